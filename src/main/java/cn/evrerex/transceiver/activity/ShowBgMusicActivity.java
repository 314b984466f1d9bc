/*
 * Lets the user pick a background music track and preview it, from one of two sources. When
 * isSystem is 1 the tracks come from a server list, requested 20 at a time through command 654;
 * otherwise they come from the device's external media store. Refresh and load-more both go
 * through getBgMusic. Server replies arrive later in updateUI, which replaces or appends to
 * musicInfos and the adapter; the media-store path rebuilds the whole list at once. Tapping a row
 * plays a preview in a shared MediaPlayer and records its path, "complete" returns that path to
 * the caller, and a "subtopic_pause" broadcast stops the preview.
 */
package cn.evrerex.transceiver.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.ShowBgMusicAdapter;
import cn.evrerex.transceiver.entity.MusicInfo;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseActivity;

import java.util.ArrayList;

/**
 * 广播背景
 * 
 */
public class ShowBgMusicActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnRefreshListener {
	
	private XListView xlv_showbgmusic;
	/**
	 * Created on the first tap and reused through reset(); set back to null whenever stopPlay or
	 * onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Stays empty until a row is tapped; tv_complete will not finish while it is empty.
	 */
	private String choosedMusicPath="";
	private ShowBgMusicAdapter adapter;
	private PauseBroadcastReceiver receiver;
	private int isSystem = 0;//是否为系统背景音乐(0为否)
	private Bundle b = new Bundle();
	/**
	 * Kept in the same order as the adapter rows, so the item at list position p is musicInfos
	 * index p-1.
	 */
	private ArrayList<Parcelable> musicInfos = new ArrayList<Parcelable>();
	/**
	 * 1-based page index sent as pageIndex; onRefresh resets it to 1 and onLoadMore adds one.
	 */
	private int currentpage = 1;
	private String classId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showbgmusic);
		receiver = new PauseBroadcastReceiver();
		IntentFilter filter = new IntentFilter("subtopic_pause");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, filter);
		// getBgMusic treats only 1 as the server source; any other value reads the media store.
		isSystem = getIntent().getIntExtra("isSystem", 0);
		classId = getIntent().getStringExtra("classId");
		init();
	}

	private void init() {
		ImageView imv_back = (ImageView) findViewById(R.id.imv_back);
		imv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setOnClickListener(this);
		if(isSystem == 0){
			tv_title.setText(R.string.choosebgmusic_ext);
		}
		else{
			tv_title.setText(R.string.choosebgmusic_system);
		}

		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		
		xlv_showbgmusic = (XListView) findViewById(R.id.lv_showmusic);
		xlv_showbgmusic.setOnItemClickListener(this);
		xlv_showbgmusic.setOnRefreshListener(this);
		adapter = new ShowBgMusicAdapter(this);
		xlv_showbgmusic.setAdapter(adapter);
		xlv_showbgmusic.startRefresh();
	}
	
	private void getBgMusic(){
		ContentResolver resolver = getContentResolver();
		String WHERE = null;
		// The server reply is handled in updateUI, which is also where the refresh indicators are
		// stopped for this path.
		if(isSystem == 1){
			getSystemVoice();
		}
		else{
			// The media-store path finishes synchronously, so the indicators can stop before the
			// query runs.
			xlv_showbgmusic.stopLoadMore();
			xlv_showbgmusic.stopRefresh();
			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			// With no selection, every external audio row is returned, sorted by title key.
			Cursor c = resolver.query(uri, null, WHERE, null, MediaStore.Audio.Media.TITLE_KEY);
			// A null cursor leaves the list empty, with no rows added.
			musicInfos = new ArrayList<Parcelable>();
			while (c != null && c .moveToNext()) {
				String path = c .getString (c .getColumnIndex(MediaStore.Audio.Media.DATA ));
				String title = c .getString (c .getColumnIndex(MediaStore.Audio.Media.TITLE ));
				String duration = c .getString (c .getColumnIndex(MediaStore.Audio.Media.DURATION ));
				String author = c .getString (c .getColumnIndex(MediaStore.Audio.Media.ARTIST ));
				MusicInfo musicInfo = new MusicInfo();
				musicInfo .setName(title);
				musicInfo .setArtist(author);
				// DURATION is in milliseconds, so "185400" gives 185400/1000 = 185 seconds by
				// integer division. A null or unparsable value leaves 0.
				int duration_int = 0;
				try {
					duration_int = Integer .parseInt(duration);
					duration_int = Math.round(duration_int/1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				musicInfo .setDuration(Utils.changeTimeFormat(duration_int));
				musicInfo .setUrl(path);
				musicInfos.add(musicInfo);
			}
			if (c != null) {
				c .close();
			}
			// As in updateUI, false is passed when the list is replaced and true when a page is
			// appended.
			adapter.setList(musicInfos, false);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click first stops a playing preview, so leaving or confirming does not keep the
		// music running.
		stopPlay();
		switch (v.getId()) {
		case R.id.imv_back:
		case R.id.tv_title:
			finish();
			break;
		case R.id.tv_complete:
			if(!TextUtils.isEmpty(choosedMusicPath)){
				Intent intent = new Intent(ShowBgMusicActivity.this,SubtopicReleaseActivity.class);
				intent.putExtra("choosedMusicPath", choosedMusicPath);
				// The explicit component does not affect delivery: the calling activity receives
				// this intent with result code 2 and reads the path from it.
				setResult(2,intent);
				finish();
			}
			else{
				ToastView.showToast(R.string.choose_music_tip, ShowBgMusicActivity.this);
			}
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/**放音乐的时候屏蔽掉播放电台的功能**/
		sendCMD(502);
		sendCMD(524);
		sendCMD(701);
		
		// Position 0 is not a data row; tapping position 3, for example, selects musicInfos index
		// 2.
		if(position > 0){
			adapter.setSelectItem(position-1);
			adapter.notifyDataSetChanged();
		}
		
		stopPlay();
		if(position > 0 && position <= musicInfos.size()){
			MusicInfo musicInfo = (MusicInfo) musicInfos.get(position-1);
			choosedMusicPath = musicInfo .getUrl();
			if(mediaPlayer == null){
				mediaPlayer = new MediaPlayer();
			}
			// prepareAsync() readies the file off the UI thread. If it fails, the path stays chosen but
			// nothing plays.
			try {
				// reset() returns a reused player to the idle state, so setDataSource can be
				// called again.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(choosedMusicPath);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Playback begins only once asynchronous preparation completes.
						mp.start();
					}
				});
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void stopPlay(){
		// Only a player that is currently playing is stopped and released here.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer .stop();
			mediaPlayer .release();
			mediaPlayer = null;
		}
	}
	
	private void getSystemVoice(){
		// Cleared so that keys from an earlier request don't carry over.
		b .clear();
		b .putString("ClassId", classId);
		b .putString("Sort", "1");
		// The page size of 20 matches the threshold loadmoreresult uses to decide whether another
		// page may exist.
		b .putString("pageSize", "20");
		b .putString("pageIndex", currentpage+"");
		sendCMD(654, b);
	}
	@Override
	public boolean updateUI(int cmd, Bundle b) {
		switch (cmd) {
		case 654:
			xlv_showbgmusic.stopLoadMore();
			xlv_showbgmusic.stopRefresh();
			Status status = b.getParcelable("status");
			// Only status code "0" counts as success; any other code leaves the list unchanged.
			if("0".equals(status.getCode())){
				ArrayList<Parcelable> result = b.getParcelableArrayList("result");
				if(result!= null && result.size() > 0){
					loadmoreresult(result.size());
					// Page 1 replaces musicInfos with a copy of the result. Later pages are
					// appended to both musicInfos and the adapter so that tapped positions stay
					// aligned.
					if (currentpage == 1) {
						musicInfos = new ArrayList<Parcelable>(result);
						adapter .setList(result, false);
					} else {
						musicInfos.addAll(result);
						adapter.setList(result, true);
					}
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onRefresh() {
		currentpage = 1;
		getBgMusic();
		// For the server source, the reply arrives after this call, and loadmoreresult may show
		// load-more again.
		xlv_showbgmusic .hideLoadMore();
	}

	@Override
	public void onLoadMore() {
		currentpage = currentpage + 1;
		getBgMusic();
	}
	/**
	 * A full page shows load-more: 20 rows shows it, while 13 rows hides it because no further
	 * page is expected.
	 */
	private void loadmoreresult(int size) {
		if (size > 0) {
			if (size >= 20) {
				xlv_showbgmusic .showLoadMore();
			} else {
				xlv_showbgmusic .hideLoadMore();
			}

		} else {
			xlv_showbgmusic.hideLoadMore();
			if (currentpage != 1) {
				getResources().getString(R.string.all_data);
			} 
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (mediaPlayer != null) {
			// Unlike stopPlay, this releases the player even if it is paused or still preparing.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	class PauseBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && "subtopic_pause".equals(intent.getAction())){
				stopPlay();
			}
		}
		
	}
}
