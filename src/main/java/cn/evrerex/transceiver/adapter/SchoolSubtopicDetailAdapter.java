/*
 * Binds Comment items from a list of Parcelables into rows showing an avatar, nickname, relative
 * time, text, a picture grid and a voice clip button, and plays one voice clip at a time through a
 * single shared MediaPlayer. A voice tap first checks the network and may show a tip dialog.
 * voiceClick then starts, switches or stops playback depending on prePosition and whether the
 * row's animation is running. play prepares a fresh player on a worker thread, and the handler
 * turns the START and STOP messages into closing the loading dialog and running or resetting the
 * tapped row's AnimationDrawable. The player field is shared with that worker thread and guarded
 * by synchronized(this) in play and stop.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.Comment;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.Config;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.MyGridView;

import com.app.imageload.display.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 专题详情的数据适配器
 */
public class SchoolSubtopicDetailAdapter extends BaseAdapter {

	/** 开始加载动画 **/
	public final static int START = 2;
	/** 停止加载动画 **/
	public final static int STOP = 1;
	/**
	 * Replaced by each play call and released and nulled by stop; the worker thread compares its
	 * own player against this field to learn whether it is still the current one.
	 */
	private MediaPlayer player;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private PauseCallBack callBack;
	/**
	 * Background drawable of the row whose clip was tapped last; START runs it and STOP rewinds it
	 * to frame 0.
	 */
	private AnimationDrawable animationDrawable = null;
	/**
	 * Position of the last tapped voice row; -1 until the first tap, so the first tap always takes
	 * the new-clip branch of voiceClick.
	 */
	private int prePosition = -1;

	/**
	 * Maximum text width in pixels for a row without voice; stays 0 until setWidth is called.
	 */
	private int width = 0;

	private AlertDialog alertDialog;

	/**
	 * Loading dialog shown at the start of every play and closed on START or in playFailed.
	 */
	private AnimationDialog dialog;

	handler handler = new handler();

	/**
	 * START is sent from the worker thread after prepare and handled after voiceClick has
	 * returned, so animationDrawable already holds the new row's drawable by then.
	 */
	class handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				dialog.closeAnimationDialog();
				animationDrawable.start();
				break;
			// STOP can arrive from completion or from playFailed, possibly after stop() has
			// already reset the drawable; rewinding to frame 0 restores the idle icon.
			case STOP:
				if (animationDrawable != null) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * The image loader, width and callback are not set here; getView and the click handlers use
	 * them, so setImageLoader, setWidth and setCallBack must run before rows are shown or tapped.
	 */
	public SchoolSubtopicDetailAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new AnimationDialog(mContext, R.style.transceiver_dialog);
	}

	public void setCallBack(PauseCallBack callBack) {
		this.callBack = callBack;
	}

	public void setImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * append true adds to the current list; false replaces it with the caller's list object
	 * itself, so later changes to that list show through.
	 */
	public void setList(ArrayList<Parcelable> list, boolean append) {
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (append) {
			this.alColumns.addAll(list);
		} else
			this.alColumns = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike clear, this does not notify the list, so the view refreshes only on the next notify.
	 */
	public void listClear() {
		this.alColumns.clear();
	}

	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	public int getCount() {
		return alColumns.size();
	}

	@Override
	public Object getItem(int position) {
		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.circle_subtopic_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.civ_head = (CircleImageView) convertView
					.findViewById(R.id.user_head_portrait);
			viewHolder.tv_comment_name = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			viewHolder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			viewHolder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			viewHolder.gv_comment_pic = (MyGridView) convertView
					.findViewById(R.id.gv_comment_pic);
			viewHolder.imv_voice_play = (ImageView) convertView
					.findViewById(R.id.imv_comment_voice);
			viewHolder.tv_voice_time = (TextView) convertView
					.findViewById(R.id.tv_voice_time);
			viewHolder.rl_comment_voice = (RelativeLayout) convertView
					.findViewById(R.id.rl_comment_voice);
			viewHolder.rl_contentvoice = (RelativeLayout) convertView
					.findViewById(R.id.rl_contentvoice);

			convertView.setTag(viewHolder);
		}

		// Only Comment entries are bound; any other entry leaves the row's views as they were.
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()
				&& alColumns.get(position) instanceof Comment) {
			final Comment comment = (Comment) alColumns.get(position);

			// The value "0" shows the commenter's head image with a default placeholder; any other
			// value, null included, shows the anonymous icon.
			if ("0".equals(comment.getIsAnonymous())) {
				mImageLoader.display(viewHolder.civ_head,
						comment.getCommenterheadurl(),
						R.drawable.circle_default_zfx, null);
			} else {
				viewHolder.civ_head
						.setImageResource(R.drawable.subtopic_comment_anonymous);
			}
			viewHolder.tv_comment_name.setText(comment.getCommenternickname());
			viewHolder.tv_comment_time.setText(Utils.calculateTime(mContext,comment.getCommenttime()));
			String content = comment.getContent();
			// Cleared first so a recycled row does not keep the previous comment's text before
			// Utils.dealContent fills it.
			viewHolder.tv_comment_content.setText("");
			Utils.dealContent(mContext, content, viewHolder.tv_comment_content);
			viewHolder.civ_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.toSpace(comment.getCommenter());

				}
			});

			// Both flags are needed because the combined text-and-voice block is hidden only when
			// both are empty.
			boolean content_isempty = false;
			boolean voice_isempty = false;
			if (TextUtils.isEmpty(content)) {
				viewHolder.tv_comment_content.setVisibility(View.GONE);
				content_isempty = true;
			} else {
				viewHolder.tv_comment_content.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(comment.getVoiceurl())) {
				viewHolder.rl_comment_voice.setVisibility(View.GONE);
				// Without voice the text may use the full width; with voice 100dp is reserved,
				// e.g. width 720 px at density 2 gives 720 - 200 = 520 px. The cast means the
				// context must be an Activity.
				viewHolder.tv_comment_content.setMaxWidth(width);
				voice_isempty = true;
			} else {
				viewHolder.rl_comment_voice.setVisibility(View.VISIBLE);
				viewHolder.tv_comment_content.setMaxWidth(width
						- Utils.dip2px(100.0F, (Activity) mContext));
			}

			if (content_isempty && voice_isempty) {
				viewHolder.rl_contentvoice.setVisibility(View.GONE);
			} else
				viewHolder.rl_contentvoice.setVisibility(View.VISIBLE);

			if (comment.getPictureList() == null
					|| comment.getPictureList().size() == 0) {
				viewHolder.gv_comment_pic.setVisibility(View.GONE);
			} else {
				viewHolder.gv_comment_pic.setVisibility(View.VISIBLE);
			}

			// Utils.getDuration formats the duration string; an empty duration blanks the label so
			// a recycled row shows no old time.
			if (!TextUtils.isEmpty(comment.getDuration())) {
				viewHolder.tv_voice_time.setText(Utils.getDuration(comment
						.getDuration()));
			} else {
				viewHolder.tv_voice_time.setText("");
			}

			if (comment.getPictureList() != null
					&& comment.getPictureList().size() > 0) {
				// A new grid adapter is built on every bind of a row with pictures.
				SubtopicCommentGridAdapter adapter = new SubtopicCommentGridAdapter(
						mContext);
				adapter.setImageLoader(mImageLoader);
				adapter.setList(comment.getPictureList());
				viewHolder.gv_comment_pic.setAdapter(adapter);
			}

			// The listener captures the final position, comment and viewHolder, so each bind
			// installs a listener for the row's current comment.
			viewHolder.rl_comment_voice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int type = Utils.getNetType(mContext);
							// -1: no network available
							if (type == -1) {
								networkTip(type, null);
								return;
							}
							// With this preference on (default true) and a network type other than
							// Config.WIFI, playback waits for the confirm button in the tip dialog.
							boolean warnOffWifi = mContext.getSharedPreferences("more_set", Context.MODE_PRIVATE).getBoolean("more_listenenvironment_set", true);
							if (warnOffWifi && type != Config.WIFI) {
								// Playback starts only from the callback, which the tip dialog's
								// continue button runs.
								networkTip(type, new GetDataService.NetworkCallback() {
									@Override
									public void callback() {
										voiceClick(position,comment.getVoiceurl(),viewHolder.imv_voice_play.getBackground());
									}
								});
							}else{
								// On WiFi, or with the preference off, playback starts at once.
								voiceClick(position,comment.getVoiceurl(),viewHolder.imv_voice_play.getBackground());
							}
						}
					});
		}
		return convertView;
	}

	/** 播放click事件 **/
	private void voiceClick(int position, String voiceUrl, Drawable background) {
		// Decides by position: a different row rewinds the old animation, releases the player and
		// plays the new clip; the same row toggles, stopping while its animation runs and
		// replaying otherwise. E.g. tap row 3 then row 5: 3 != 5, row 3 rewinds and row 5 plays
		// with prePosition 5; tapping row 5 again while animating stops it.
		callBack.pause();
		if (prePosition != position) {
			if (animationDrawable != null) {
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
				// stop() releases and nulls the player, hence the null check below.
				stop();
			}

			if (player == null) {
				player = new MediaPlayer();
			}

			play(voiceUrl);
			// Assigned after play() returns; the START message runs later on the handler, so it
			// still finds this drawable.
			animationDrawable = (AnimationDrawable) background;
			prePosition = position;
		} else {
			// The animation stops on STOP after completion or failure, so tapping a finished clip
			// plays it again.
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
				stop();
			} else {
				if (player == null) {
					player = new MediaPlayer();
				}
				play(voiceUrl);
			}
		}
	}

	/** 网络提示dialog */
	private void networkTip(final int type, final GetDataService.NetworkCallback callback) {
		// type -1 shows no-network text and a settings button; any other type shows not-WiFi text
		// and a continue button that runs callback when it is not null. alertDialog holds the
		// newest dialog, and both buttons dismiss it.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.network_tip, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
		if (type == -1) {
			tv_content.setText(mContext.getResources().getString(
					R.string.network_no_content));
			tv_set.setText(mContext.getResources().getString(R.string.setBtn));
		} else {
			tv_content.setText(mContext.getResources().getString(
					R.string.network_notwifi_content));
			tv_set.setText(mContext.getResources().getString(
					R.string.continueBtn));
		}
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (type == -1) {
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);    
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
					mContext.startActivity(intent);
				}else
					if (callback != null)
						callback.callback();
			}
		});
		alertDialog = new AlertDialog(mContext);
		alertDialog.setContextView(view);
		// Shown as a system alert window type rather than a plain dialog window.
		alertDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
	}

	private void play(final String voiceUrl) {
		// Under the lock any previous player is released and a fresh one is installed. The local
		// current keeps the worker thread on its own instance even if a later tap or stop()
		// replaces player.
		dialog.showAnimationDialog();
		final MediaPlayer current;
		synchronized (this) {
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			current = player;
		}

		// prepare() blocks while the data source loads, so it runs off the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				current.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						handler.sendEmptyMessage(STOP);
					}
				});

				current.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Only the player that is still current sends START, so a superseded
						// prepare does not close the dialog or start the animation.
						if (mp == player) {
							handler.sendEmptyMessage(START);
						}
					}
				});
				try {
					current.reset();
					current.setDataSource(voiceUrl);
					current.prepare();
					// Starts only under the lock and only if still current, because stop() or a
					// newer play may have released or replaced it meanwhile; otherwise it falls
					// through to playFailed.
					synchronized (SchoolSubtopicDetailAdapter.this) {
						if (current == player) {
							current.start();
							return;
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after any caught exception or when this player was superseded.
				playFailed(current);

			}
		}).start();
	}

	/** Closes the loading dialog and resets the animation unless a newer player has taken over. */
	private void playFailed(final MediaPlayer mp) {
		// Posted to the handler so the comparison with player and the dialog call run on the
		// handler's thread; a null player means stop() ran, and mp == player means this attempt is
		// still current.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (player == null || player == mp) {
					dialog.closeAnimationDialog();
					handler.sendEmptyMessage(STOP);
				}
			}
		});
	}

	/**
	 * The player is released and nulled whatever its state; the animation is reset either way.
	 */
	public void stop() {
		// Takes the same lock as play, so the worker's check-then-start cannot interleave with
		// this release.
		synchronized (this) {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
		}

		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
		}
	}

	/**
	 * toSpace runs when an avatar is tapped and pause runs before every voice click; praise is not
	 * called in this adapter.
	 */
	public interface PauseCallBack {
		/** 进入别人空间 **/
		public void toSpace(String userUid);
		
		/** 停止播放 **/
		public void pause();
		
		/** 点赞成功 **/
		public void praise();

	}

	/**
	 * Views are looked up once per inflated row and kept in its tag for reuse.
	 */
	private class ViewHolder {
		CircleImageView civ_head;
		TextView tv_comment_name, tv_comment_time, tv_comment_content,
				tv_voice_time;
		RelativeLayout  rl_contentvoice;
		MyGridView gv_comment_pic;
		RelativeLayout rl_comment_voice;
		ImageView imv_voice_play;

	}
}
