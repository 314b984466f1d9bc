/*
 * Shows comments with avatar, nickname, relative time, text and an optional voice clip, playing at
 * most one clip at a time. The adapter tracks the playing row's position and that row's icon
 * animation. voiceClick starts or stops playback, and stopVoice releases the player, resets the
 * animation and clears the position. Before a clip starts, the CommentActionListener is asked to
 * pause other playback. A tap on an avatar hands the commenter's id to the same listener.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.Comment;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.MyGridView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 子话题详情（旧版界面）：评论列表，头像、昵称、时间、内容、语音
 */
public class CommentListAdapter2 extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ArrayList<Parcelable> comments = new ArrayList<Parcelable>();
	private CommentActionListener callback;
	/**
	 * Created for each clip and released in stopVoice, so at most one player exists; it is null
	 * whenever nothing is playing.
	 */
	private MediaPlayer player;
	// 正在播放的语音图标动画
	private AnimationDrawable animationDrawable;
	// 正在播放的评论位置，-1为没有
	private int playingPosition = -1;

	public CommentListAdapter2(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getIns(context);
	}

	public void setCommentCallback(CommentActionListener callback) {
		this.callback = callback;
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void updateComments(ArrayList<Parcelable> list, boolean append) {
		// Replacing builds a new list, and a null list adds nothing, so updateComments(null,
		// false) empties the comments.
		if (!append) {
			comments = new ArrayList<Parcelable>();
		}
		if (list != null) {
			comments.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 停止评论语音的播放
	 */
	public void stopVoice() {
		// Releasing discards the player entirely, so the next clip creates a new one rather than
		// resetting this one.
		if (player != null) {
			player.release();
			player = null;
		}
		if (animationDrawable != null) {
			animationDrawable.stop();
			// Selecting frame 0 returns the stopped icon to its first frame so it looks idle.
			animationDrawable.selectDrawable(0);
			animationDrawable = null;
		}
		playingPosition = -1;
	}

	/** 播放或停止一条评论的语音 */
	private void voiceClick(int position, String voiceUrl, Drawable background) {
		// Tapping the row that is playing works as a stop toggle. Any other row first stops the
		// current clip: with row 2 playing, a tap on row 5 stops row 2 and starts row 5.
		if (position == playingPosition) {
			stopVoice();
			return;
		}
		stopVoice();
		if (callback != null) {
			callback.pause();
		}
		// stopVoice just ran and always leaves player null, so a new player is created for every
		// clip.
		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(voiceUrl);
			// Playback starts only once asynchronous preparation completes, which keeps loading
			// the URL off the UI thread.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// A clip that reaches its end resets everything, just as a manual stop does.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			player.prepareAsync();
			// The position is recorded as soon as preparation is requested. A second tap while the
			// clip is still buffering therefore already stops it.
			playingPosition = position;
			// The animation only runs when the voice icon's background is an AnimationDrawable;
			// otherwise the clip plays with a static icon.
			if (background instanceof AnimationDrawable) {
				animationDrawable = (AnimationDrawable) background;
				animationDrawable.start();
			}
		} catch (Exception e) {
			// Any setup failure, such as a bad data source, is logged and fully reset, so no row
			// stays marked as playing.
			e.printStackTrace();
			stopVoice();
		}
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		CircleImageView civ_head;
		TextView tv_comment_name;
		TextView tv_comment_time;
		TextView tv_comment_content;
		MyGridView gv_comment_pic;
		ImageView imv_voice_play;
		TextView tv_voice_time;
		RelativeLayout rl_comment_voice;
		RelativeLayout rl_contentvoice;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.circle_subtopic_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.user_head_portrait);
			viewHolder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			viewHolder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			viewHolder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.gv_comment_pic = (MyGridView) convertView.findViewById(R.id.gv_comment_pic);
			viewHolder.imv_voice_play = (ImageView) convertView.findViewById(R.id.imv_comment_voice);
			viewHolder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
			viewHolder.rl_comment_voice = (RelativeLayout) convertView.findViewById(R.id.rl_comment_voice);
			viewHolder.rl_contentvoice = (RelativeLayout) convertView.findViewById(R.id.rl_contentvoice);
			convertView.setTag(viewHolder);
		}
		// Positions past the list, and items that are not Comment, are returned without binding.
		if (position >= comments.size() || !(comments.get(position) instanceof Comment)) {
			return convertView;
		}
		final Comment comment = (Comment) comments.get(position);
		// "0"为实名评论，否则为匿名
		if ("0".equals(comment.getIsAnonymous())) {
			mImageLoader.display(viewHolder.civ_head, comment.getCommenterheadurl(), R.drawable.circle_default_zfx);
		} else {
			viewHolder.civ_head.setImageResource(R.drawable.subtopic_comment_anonymous);
		}
		// The avatar stays clickable even for anonymous comments; the callback is skipped only
		// when there is no commenter id.
		viewHolder.civ_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null && !TextUtils.isEmpty(comment.getCommenter())) {
					callback.toSpace(comment.getCommenter());
				}
			}
		});
		viewHolder.tv_comment_name.setText(comment.getCommenternickname());
		viewHolder.tv_comment_time.setText(Utils.calculateTime(mContext, comment.getCommenttime()));
		String content = comment.getContent();
		// The text is reset before Utils.dealContent renders the content into the view, so a
		// reused row starts from empty text.
		viewHolder.tv_comment_content.setText("");
		Utils.dealContent(mContext, content, viewHolder.tv_comment_content);
		viewHolder.tv_comment_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
		// The picture grid is always hidden in this list.
		viewHolder.gv_comment_pic.setVisibility(View.GONE);

		final String voiceUrl = comment.getVoiceurl();
		// Without a voice URL, the voice area is hidden and the duration cleared, so a reused row
		// shows no leftover clip.
		if (TextUtils.isEmpty(voiceUrl)) {
			viewHolder.rl_comment_voice.setVisibility(View.GONE);
			viewHolder.imv_voice_play.setVisibility(View.GONE);
			viewHolder.tv_voice_time.setText("");
		} else {
			viewHolder.rl_comment_voice.setVisibility(View.VISIBLE);
			viewHolder.imv_voice_play.setVisibility(View.VISIBLE);
			viewHolder.tv_voice_time.setText(TextUtils.isEmpty(comment.getDuration()) ? ""
					: Utils.getDuration(comment.getDuration()));
			// One listener serves both the voice area and the icon. It passes the icon's current
			// background so voiceClick animates the icon of the row that was tapped.
			View.OnClickListener playClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					voiceClick(position, voiceUrl, viewHolder.imv_voice_play.getBackground());
				}
			};
			viewHolder.rl_comment_voice.setOnClickListener(playClick);
			viewHolder.imv_voice_play.setOnClickListener(playClick);
		}
		// The content-and-voice container is hidden only when the comment has neither text nor a
		// voice clip.
		viewHolder.rl_contentvoice.setVisibility(TextUtils.isEmpty(content) && TextUtils.isEmpty(voiceUrl)
				? View.GONE : View.VISIBLE);
		return convertView;
	}
}
