/*
 * Plays short sounds from the app's raw resources through a single MediaPlayer field, and gives
 * the Uri of the default notification sound.
 */
package com.app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

public class PlayerAudio {

	Context context;
	public PlayerAudio(Context context) {
		this.context = context;
	}

	public Uri getDefaultRingtoneUri(){
		return RingtoneManager.getActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION);
	}
	
	
	private MediaPlayer mMediaPlayer;
	/**
	 * Stops the current sound but keeps the player; the next startPlayer call releases it.
	 */
	public void stopPlayer(){
		//停止警报声音
        if(mMediaPlayer!=null){
        	mMediaPlayer.stop();
        }
	}
	
	
	/**
	 *生成播放器 说明警报消息
	 * @param rawID  警报声音
	 */
	public void startPlayer(int rawID){
		// Builds an android.resource Uri from the package name and raw resource id. It then
		// releases any previous player and sets the music stream volume to 12 without showing
		// volume UI, before playing once.
		Uri mUri = Uri.parse("android.resource://" + context.getPackageName()
                + "/" + rawID);

        if(mMediaPlayer!=null){
        	mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(context, mUri);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        mMediaPlayer.setLooping(false);

        mMediaPlayer.start();

	}
}
