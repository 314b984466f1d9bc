/*
 * Shows subtopic rows and plays the voice clip of at most one of them through a single MediaPlayer
 * that is created on first use. The field playing marks the active row, and only play and
 * stopPlayback write it. Both call notifyDataSetChanged, so getView redraws the pause or play
 * icon. The play icon toggles between the two methods. play always runs stopPlayback before
 * starting a new clip, so the listener gets onStop for the old subtopic before onPlay for the new
 * one. The completion callback also ends in stopPlayback.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 话题主题下的子话题列表（旧版本 SchoolSubTopicsActivity 的"最新"页，热门、我的页是它的子类）：
 * 发布人、时间、内容、赞和评论数，点播放图标播放话题的声音。
 */
public class NewSubtopicsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds entries of any type. getView binds only CircleSubtopic entries; any other entry leaves
	 * the inflated or recycled row as it was.
	 */
	private ArrayList data = new ArrayList();
	private ImageLoader mImageLoader;
	/**
	 * Null until the first clip with a usable URL is played, and reused after that, so
	 * getMediaPlayer may return null.
	 */
	private MediaPlayer mediaPlayer;
	/** 正在播放的话题 */
	private CircleSubtopic playing;
	private SubtopicPlayListener playListener;
	private SubtopicActionListener actionListener;

	public NewSubtopicsAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * @param list 话题
	 * @param append 是否追加
	 */
	public void setData(ArrayList list, boolean append) {
		// Appending adds into the current list. Replacing stores the caller's list object itself,
		// so later changes to it, or to the list returned by getData, show up in the adapter. A
		// null replacement makes getCount return 0.
		if (append) {
			data.addAll(list);
		} else {
			data = list;
		}
		notifyDataSetChanged();
	}

	public ArrayList getData() {
		return data;
	}

	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	public void setPlayListener(SubtopicPlayListener playListener) {
		this.playListener = playListener;
	}

	public void setActionListener(SubtopicActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * 停止列表里正在播放的声音
	 */
	public void stopPlayback() {
		// The player is stopped only if it is playing. A clip that is still preparing is left
		// alone, but clearing playing below makes onPrepared skip start().
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (playing != null) {
			// playing is cleared before the callback, so both the listener and the redraw see no
			// active row.
			CircleSubtopic stopped = playing;
			playing = null;
			if (playListener != null) {
				playListener.onStop(stopped);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Same as stopPlayback, under another name.
	 */
	public void stopPlaying() {
		stopPlayback();
	}

	private void play(CircleSubtopic subtopic) {
		// voice is preferred and recordUrl is the fallback. With neither set the call does
		// nothing, which matches getView hiding the play icon in that case.
		String url = subtopic.getVoice();
		if (TextUtils.isEmpty(url)) {
			url = subtopic.getRecordUrl();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Ends any current clip first, so the previous subtopic's onStop fires before this one's
		// onPlay.
		stopPlayback();
		if (playListener != null) {
			playListener.onPlay(subtopic);
		}
		// The completion and prepared listeners are installed once, when the player is created,
		// and serve every later clip.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayback();
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// prepareAsync finishes later. If the row was stopped in the meantime, playing
					// is null and the clip is not started.
					if (playing != null) {
						mp.start();
					}
				}
			});
		}
		try {
			// reset puts the shared player back to idle, so a new data source can be set whatever
			// state the last clip left it in.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			// playing is set only after the source is accepted. On an exception it stays null,
			// because stopPlayback already cleared it, and the listener gets onStop right after
			// onPlay.
			playing = subtopic;
		} catch (Exception e) {
			e.printStackTrace();
			if (playListener != null) {
				playListener.onStop(subtopic);
			}
		}
		// Redraws so the pressed row switches to the pause icon, or stays on play if starting
		// failed.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.circle_subtopic_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (CircleImageView) convertView.findViewById(R.id.civ_headImage);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.praise = (TextView) convertView.findViewById(R.id.tv_praise);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.more = (ImageView) convertView.findViewById(R.id.imv_more);
			viewHolder.play = (ImageView) convertView.findViewById(R.id.imv_play);
			convertView.setTag(viewHolder);
		}
		// The play icon's visibility, image and click listener are set on every bind, because the
		// row may be recycled from another subtopic.
		if (data.get(position) instanceof CircleSubtopic) {
			final CircleSubtopic subtopic = (CircleSubtopic) data.get(position);
			mImageLoader.display(viewHolder.head, subtopic.getCreatorheadurl(), R.drawable.circle_default_zfx, null);
			viewHolder.nickname.setText(subtopic.getCreatornickname());
			viewHolder.time.setText(Utils.calculateTime(mContext, subtopic.getCreatetime()));
			viewHolder.content.setText(subtopic.getContent());
			viewHolder.praise.setText(subtopic.getSupportcount());
			viewHolder.comment.setText(subtopic.getCommentcount());
			boolean hasVoice = !TextUtils.isEmpty(subtopic.getVoice())
					|| !TextUtils.isEmpty(subtopic.getRecordUrl());
			viewHolder.play.setVisibility(hasVoice ? View.VISIBLE : View.GONE);
			// This is an identity comparison. After setData replaces the list with equal but new
			// objects, no row shows pause even though the old clip may still be playing.
			viewHolder.play.setBackgroundResource(subtopic == playing
					? R.xml.school_subtopics_detail_pause : R.xml.school_subtopics_detail_play);
			viewHolder.play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the active row stops it; tapping any other row switches playback to
					// that row.
					if (subtopic == playing) {
						stopPlayback();
					} else {
						play(subtopic);
					}
				}
			});
			// 没有回调时不接管条目点击，列表自己的 OnItemClickListener 照常收到
			if (actionListener != null) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionListener.onOpen(subtopic);
					}
				});
			}
			// The more icon always gets a listener, but it does nothing while actionListener is
			// null.
			viewHolder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onMore(subtopic);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		CircleImageView head;
		TextView nickname;
		TextView time;
		TextView content;
		TextView praise;
		TextView comment;
		ImageView more;
		ImageView play;
	}
}
