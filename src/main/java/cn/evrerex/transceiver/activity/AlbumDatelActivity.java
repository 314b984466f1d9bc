/*
 * Shows one album's detail page: a header with the album's cover, author, counts and
 * subscribe/follow state, then a pageable, sortable list of its topics, plus a bottom player bar
 * for whatever the application is playing. Requests to the data layer go out through sendCMD with
 * a numeric code and the shared params Bundle, and replies come back into updateUI, most under the
 * same code that was sent. Playback state lives in TransceiverApplication and Mp3MediaPlayer, and
 * syncPlayingTopic copies it into this screen on resume and after play events. onCreate must
 * measure the screen and create the inflater before initViews, which builds the header, wires
 * listeners and sends the first album request.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.TopicAlbum;
import cn.evrerex.transceiver.entity.TopicList;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.ShareHelper;
import cn.evrerex.transceiver.utils.DateFormatUtils;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.TipDialog;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.bratenix.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 专辑详情页面
 */
public class AlbumDatelActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, XListViewListener {
	private ImageView backButton;
	private ImageView coverImage;
	private TextView titleText;
	private TextView updateTimeText;
	private TextView listenCountText;
	private ImageView playImage;
	XListView listView;
	private AudioListAdapter audioAdapter;

	private View playLayout;
	private ProgressBar playLoading;
	private ImageView playPauseButton;
	private ImageView playOrPauseImage;
	private TextView playNameText;
	private TextView playItemText;
	private TextView anchorText;
	private ImageView collectButton;
	private SeekBar progressSeekBar;
	private ImageView playDefaultImage;

	private ImageLoader imageLoader;

	private TextView sortButton;
	
	
	private TextView broadcasterText;
	TextView contentText;
	private TextView downloadCountText;
	private TextView likeCountText;
	private ImageView likeImage;

	private TextView albumCountText;
	private CircleImageView headPortrait;

	View topLayout;

	private LayoutInflater inflater;
	private View headerView;
	private String albumId;

	private TopicAlbum album;
	/**
	 * 1-based page of topics that loadTopics requests. It is reset to 1 on refresh and on re-sort
	 * and incremented by onLoadMore. The 520 reply checks it to choose between replacing and
	 * appending.
	 */
	private int pageIndex = 1;

	/**
	 * Holds the last topic page received. After page 1 arrives, the adapter holds this same
	 * ArrayList instance as its data.
	 */
	ArrayList resultList = null;

	private TransceiverApplication application;

	/**
	 * The topic last seen as the application's current play item. Only syncPlayingTopic sets it,
	 * and it stays null until a TopicList is playing; several navigation branches do nothing while
	 * it is null.
	 */
	private TopicList currentTopic;
	/**
	 * Scratch Bundle reused for every sendCMD call in this class. Each sender clears it before
	 * filling it, so a request carries only the keys put just before it.
	 */
	private Bundle params = new Bundle();




	/**
	 * Mirrors the album's subscribe flag. It picks between commands 539 and 538 when the like
	 * button is pressed, and their replies rewrite it.
	 */
	private boolean albumSubscribed = false;
	/**
	 * Collect state of the playing topic. It is filled from the 543 reply, set by the 541 and 542
	 * replies, and picks which of those two commands the collect button sends.
	 */
	private boolean topicCollected = false;
	/**
	 * Playback position scaled by 1000, taken from the 526 reply. It is kept so syncPlayingTopic
	 * can restore the seek bar, and the 537 and 558 replies reset it to 0.
	 */
	private int playProgress = 0;

	private View downloadButton;
	private View likeButton;
	private View shareButton;

	private View playArea;
	private TipDialog moreDialog = null;

	/**
	 * The topic whose "more" dialog was opened last. The dialog's share, support, comment and
	 * download entries all act on it.
	 */
	TopicList moreTopic = null;

	private int topicIndex = 0;

	RelativeLayout coverBottomLayout;
	RelativeLayout titleBottomLayout;
	LinearLayout functionBarLayout;
	/**
	 * Display width in pixels. onCreate measures it before initViews uses it to make the cover
	 * square; 0 leaves the layout's own size.
	 */
	private int screenWidth = 0;

	/**
	 * True when the launching intent carries a nonzero "push" extra. In that case, leaving by the
	 * back key or the back button starts MainActivity first.
	 */
	private boolean pushLaunched = false;
	private String sortOrder = "0";  //默认 0降序，1升序
	/**
	 * Whether the user follows the album's author. It is set from the album's attention flag and
	 * from the 608 and 609 replies.
	 */
	private boolean following = false;
	
	/**
	 * Static copy of the playing topic's id, written by syncPlayingTopic. Because it is static and
	 * public, it is shared across instances and readable from other classes.
	 */
	public static String currentTopicId = "";

	/**
	 * Turns load-more on only when a page comes back full, which here means 20 or more items. 20
	 * items enable it, 7 disable it, and 0 disable it and show the all-data toast except on page
	 * 1. For example, a load-more for page 3 that returns nothing shows the toast, while an empty
	 * first page stays silent.
	 */
	private void updateListFooter(int resultSize) {
		if (resultSize > 0) {
			if (resultSize >= 20)
				listView.enableLoadMore();
			else
				listView.disableLoadMore();
		} else {
			listView.disableLoadMore();
			if(pageIndex!=1){
				ToastUtil.showText(this.getResources()
						.getString(R.string.all_data), this);
			}
		}
	}

	/**
	 * Starts a topic in this album's context. The application first receives the topic, the
	 * adapter's whole list and the album; then command 516 carries the topic. The header and bar
	 * show the loading spinner until the 516 reply swaps it for the pause icon. The bar slides in
	 * if it was GONE, and syncPlayingTopic refreshes its labels from the new current item.
	 */
	private void playAlbumTopic(TopicList topic) {

		progressSeekBar.setProgress(0);

		application.setCurrentPlayItem(topic);
		application.setTopicList(audioAdapter.getData());
		if (album != null) {
			TransceiverApplication.getInstance().setCurrentAlbum(album);
		}
		params.clear();
		params.putParcelable("topic", topic);
		sendCMD(516, params);

		playOrPauseImage.setVisibility(View.VISIBLE);
		playImage.setVisibility(View.INVISIBLE);
		playLoading.setVisibility(View.VISIBLE);
		playPauseButton.setVisibility(View.INVISIBLE);

		if (playLayout.getVisibility() == View.GONE) {
			showPlayList();
		}

		syncPlayingTopic();
	}

	/**
	 * Builds a fresh dialog for one topic on each call, titled with the topic name and showing the
	 * comment count in the comment entry. All four entries use this activity as their listener, so
	 * their clicks reach onClick, which reads the topic from moreTopic; callers set moreTopic
	 * first.
	 */
	final void showMoreMenu(TopicList topic) {
		View moreView = inflater.inflate(R.layout.handle_more_layout, null);
		View downView = moreView.findViewById(R.id.down_Layout);
		View shareView = moreView.findViewById(R.id.share_Layout);
		View commentView = moreView.findViewById(R.id.comment_Layout);
		View supportView = moreView.findViewById(R.id.support_Layout);
		TextView message = (TextView) commentView
				.findViewById(R.id.comment_message);
		message.setText("评论（" + topic.getCommentcount() + "）");
		downView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		supportView.setOnClickListener(this);
		TextView titleView = (TextView) moreView.findViewById(R.id.view_title);
		titleView.setText(topic.getName());

		moreDialog = new TipDialog(this);
		moreDialog.setContent(moreView);
		moreDialog.show();
	}

	/**
	 * Must run after inflater and screenWidth are set. Views come from two places: the activity
	 * layout (title bar, list, bottom player bar) and the inflated headerView, which becomes the
	 * list header. The method ends by sending command 552 for the album details and putting the
	 * list into its refresh state.
	 */
	private void initViews() {
		topLayout = findViewById(R.id.top_layout);
		// The title bar starts hidden; the scroll listener and stopRefreshing reveal it.
		topLayout.setVisibility(View.INVISIBLE);
		listView = (XListView) findViewById(R.id.album_audio_list);
		listView.setOnItemClickListener(this);
		titleText = (TextView) findViewById(R.id.text_album_datel_name);
		backButton = (ImageView) findViewById(R.id.img_album_datel_callback);
		backButton.setOnClickListener(this);

		headerView = inflater.inflate(R.layout.layout_album_detail, null);
		coverImage = (ImageView) headerView.findViewById(R.id.img_album_cover);
		sortButton = (TextView) headerView.findViewById(R.id.album_sort);
		sortButton.setOnClickListener(this);
		
		
		headPortrait = (CircleImageView) headerView
				.findViewById(R.id.user_head_portrait);
		headPortrait.setOnClickListener(this);
		
		//关注按钮
		followButton = (TextView) headerView.findViewById(R.id.album_datel_guanzhu);
		followButton.setOnClickListener(this);
		
		// Any nonzero "push" extra counts as a push launch; a missing extra reads as 0.
		pushLaunched = getIntent().getIntExtra("push", 0) != 0;

		RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage
				.getLayoutParams();

		// Makes the cover square at full screen width; for example, 1080 px wide gives a 1080×1080
		// cover.
		if (screenWidth != 0) {
			coverParams.width = screenWidth;
			coverParams.height = screenWidth ;
			coverImage.setLayoutParams(coverParams);
		}

		coverImage.setImageResource(R.drawable.topic_detail_default_img);
		broadcasterText = (TextView) headerView
				.findViewById(R.id.album_datel_brodcaster);
		updateTimeText = (TextView) headerView
				.findViewById(R.id.album_datel_updatetime);
		contentText = (TextView) headerView.findViewById(R.id.album_content);
		downloadCountText = (TextView) headerView
				.findViewById(R.id.tv_album_download);
		likeCountText = (TextView) headerView.findViewById(R.id.tv_album_like);
		albumCountText = (TextView) headerView.findViewById(R.id.album_count);
		likeImage = (ImageView) headerView.findViewById(R.id.img_album_like);
		listenCountText = (TextView) headerView.findViewById(R.id.tv_listen);

		playImage = (ImageView) headerView.findViewById(R.id.album_datel_play);
		playImage.setOnClickListener(this);

		// playArea and playLayout are looked up from the same id, so both fields refer to the one
		// bottom bar view.
		playArea = findViewById(R.id.play_layout);
		playArea.setOnClickListener(this);

		collectButton = (ImageView) findViewById(R.id.main_play_collect);
		collectButton.setVisibility(View.VISIBLE);
		collectButton.setBackgroundResource(R.drawable.album_datel_collect);
		collectButton.setOnClickListener(this);

		playDefaultImage = (ImageView) findViewById(R.id.main_play_default_image);
		playLoading = (ProgressBar) findViewById(R.id.play_loading);
		playLoading.setVisibility(View.INVISIBLE);

		playPauseButton = (ImageView) findViewById(R.id.main_play_and_pause);
		playPauseButton.setOnClickListener(this);
		progressSeekBar = (SeekBar) findViewById(R.id.main_play_seek);
		playLayout = findViewById(R.id.play_layout);
		playNameText = (TextView) findViewById(R.id.main_play_name);
		playItemText = (TextView) findViewById(R.id.main_play_item);
		anchorText = (TextView) findViewById(R.id.main_play_anchor);
		playOrPauseImage = (ImageView) headerView
				.findViewById(R.id.album_datel_playorpause);
		playOrPauseImage.setOnClickListener(this);

		Intent intent = getIntent();
		albumId = intent.getStringExtra("albumId");

		downloadButton = headerView.findViewById(R.id.album_download);
		downloadButton.setOnClickListener(this);

		likeButton = headerView.findViewById(R.id.album_like);
		likeButton.setOnClickListener(this);

		shareButton = headerView.findViewById(R.id.album_share);
		shareButton.setOnClickListener(this);

		coverBottomLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_cover_bottom);

		titleBottomLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_title_bottom);

		functionBarLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_functionbar);
		// The header is added before setAdapter, which follows below. The -80 top padding shifts
		// the list content up by 80 pixels.
		listView.addHeaderView(headerView);
		listView.setPadding(0, -80, 0, 0);
		listView.setHeadViewVisible(false);

		audioAdapter = new AudioListAdapter(this);
		// Row buttons report here; onDownClick does nothing.
		audioAdapter.setCallBack(new AudioListAdapter.AudioListCallBack() {

			@Override
			public void onDownClick(TopicList topic) {

			}

			@Override
			public void onCommentClick(TopicList topic) {
				// The topic's position in the current list becomes the index passed to the player
				// screen, and a topic not in the list (-1) opens nothing. The screen opens only
				// when something is already playing and the list is non-empty.
				int index = audioAdapter.getData().indexOf(topic);
				if (index != -1) {
					Intent intent = new Intent();
					intent.setClass(AlbumDatelActivity.this,
							AudioPlayActivity.class);
					intent.putExtra("album", album);
					intent.putExtra("comment", "comment");
					if (currentTopic != null) {
						if (audioAdapter.getData() != null
								&& audioAdapter.getData().size() > 0) {
							intent.putExtra("index", index);
							intent.putExtra("result",
									audioAdapter.getData());
							startActivity(intent);
						}
					}

				}
			}

			@Override
			public void onMoreClick(TopicList topic) {
				moreTopic = topic;
				showMoreMenu(topic);
			}

			@Override
			public void onSupportClick(TopicList topic) {
				// Acts as the row's play/pause toggle. If the topic has the same id as the playing
				// item, it pauses (524) when playing, resumes (525) when paused, and otherwise
				// plays again. A different topic, or nothing playing, starts this topic.
				Parcelable playing = application.getCurrentPlayItem();
				if (playing instanceof TopicList) {
					TopicList mainTopic = (TopicList) playing;
					if (mainTopic != null
							&& mainTopic.getId() != null
							&& mainTopic.getId()
									.equals(topic.getId())) {
						if ((Mp3MediaPlayer.isMP3Playing())) {
							sendCMD(524);
						} else if ((Mp3MediaPlayer.isMP3Pause())) {
							sendCMD(525);
						} else {
							playAlbumTopic(topic);
						}
					} else {
						playAlbumTopic(topic);
					}
				} else {
					playAlbumTopic(topic);
				}
			}

		});
		listView.setAdapter(audioAdapter);
		listView.setXListViewListener(this);
		// Album details are requested here on their own; the 552 reply fills the header through
		// bindAlbumInfo.
		params.clear();
		params.putString("albumId", albumId);
		sendCMD(552, params);
		listView.startRefresh();

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Position 0 is the header; while it is at the top the title bar animates out, and
				// once scrolled past it animates in. The visibility checks keep the animation from
				// restarting on every scroll event.
				int position = view.getFirstVisiblePosition();
				if (position == 0) {
					if (topLayout.getVisibility() == View.VISIBLE) {
						Animation animation = AnimationUtils.loadAnimation(
								AlbumDatelActivity.this,
								R.anim.play_datel_title_hide);
						topLayout.startAnimation(animation);
						topLayout.setVisibility(View.INVISIBLE);
					}
				} else {
					if (topLayout.getVisibility() != View.VISIBLE) {
						showTitleBar();
					}
				}
			}
		});
	}

	/**
	 * Copies the album into the header. It uses imageLoader, which onCreate creates only after
	 * initViews, so it runs from the 552 reply.
	 */
	private void bindAlbumInfo() {
		if (album != null) {
			titleText.setText(album.getName());

			broadcasterText.setText(album.getNickname());
			// -1 remains when parsing fails, and then the raw update time is shown. Return values
			// 0, 1 and 2 become the one-, two- and three-days-ago labels; any other value leaves
			// the text as it was.
			int timeStamp = -1;
			try {
				timeStamp = DateFormatUtils.isYeaterday(album.getUpdatetime(), null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (timeStamp == -1) {
				updateTimeText.setText(album.getUpdatetime());
			} else {
				if (timeStamp == 0) {
					updateTimeText.setText("一天前");
				} else if (timeStamp == 1) {
					updateTimeText.setText("两天前");
				} else if (timeStamp == 2) {
					updateTimeText.setText("三天前");
				}
			}

			listenCountText.setText("收听" + album.getHitcount());

			imageLoader.display(album.getBackgroundimage(), coverImage,
					R.drawable.topic_detail_default_img, null);
			imageLoader.display(album.getHeadurl(), headPortrait,
					R.drawable.default_head_portrait, null);
			contentText.setText(album.getBrief());
			downloadCountText.setText(getResources().getString(
					R.string.album_download)
					+ album.getDownloadcount());
			likeCountText.setText(getResources().getString(
					R.string.album_like)
					+ album.getSubscribecount());
			albumCountText.setText("总共" + album.getAudiocount() + "期");

			// The string flag "1" means subscribed (and, below, followed); any other value counts
			// as not.
			if (album.getIssubscribed().equals("1")) {
				albumSubscribed = true;
				likeImage
						.setBackgroundResource(R.drawable.album_list_subscribe_touch);
			} else {
				albumSubscribed = false;
				likeImage
						.setBackgroundResource(R.drawable.album_list_subscribe);
			}
			if(album.getIsattention().equals("1")){
				followButton.setBackgroundResource(R.xml.album_datel_guanzhu_cancle);
				following = true;
			}else{
				following = false;
				followButton.setBackgroundResource(R.xml.album_datel_guanzhu);
			}
			
		}

	}

	/**
	 * Reads the application's current play item; anything that is not a TopicList, including null,
	 * leaves the screen untouched. Otherwise it records the topic here and in currentTopicId and
	 * redraws the rows. It then sends command 543 to ask whether the topic is collected (the reply
	 * sets the collect button), fills the bar's name and broadcaster line, and restores the last
	 * known progress.
	 */
	private void syncPlayingTopic() {
		Object currentTopic = TransceiverApplication.getInstance().getCurrentPlayItem();

		if (currentTopic instanceof TopicList) {
			TopicList topic = (TopicList) currentTopic;
			if (topic != null) {
				this.currentTopic = topic;
				currentTopicId = this.currentTopic.getId();
				audioAdapter.notifyDataSetChanged();
				params.clear();
				params.putString("topicId", topic.getId());
				sendCMD(543, params);
				playNameText.setText(topic.getName());
				anchorText.setVisibility(View.GONE);
				// The broadcaster line is the localized anchor label plus the name, or empty when
				// the topic has none.
				if (topic.getBroadcaster() != null)

				{
					playItemText.setText(getResources()
							.getString(R.string.main_anchor)
							+ topic.getBroadcaster());
				} else {
					playItemText.setText("");
				}
				progressSeekBar.setProgress(playProgress);
			}
		}
	}

	/**
	 * Requests one page with command 520, using the current albumId, pageIndex and sortOrder. With
	 * an empty or missing album id nothing is sent.
	 */
	private void loadTopics() {
		if (!TextUtils.isEmpty(albumId)) {
			params.clear();
			params.putString("albumId", albumId);
			params.putString("pageIndex", String.valueOf(pageIndex));
			params.putString("sort", sortOrder);
			sendCMD(520, params);
		}
	}

	/**
	 * Command 549 asks for the album's share data; the 549 reply hands it to ShareHelper.
	 */
	private void shareAlbum() {
		if (album != null) {
			params.clear();
			params.putString("albumId", album.getAlbumid());
			sendCMD(549, params);
		}
	}

	/**
	 * Command 550 asks for the share data of moreTopic, the topic whose dialog is open.
	 */
	private void shareTopic() {
		if (album != null) {
			params.clear();
			params.putString("topicId", moreTopic.getId());
			sendCMD(550, params);
		}
	}

	/**
	 * Sends the pause command and shows the bar's play/pause button right away; the 524 reply
	 * changes the icon images.
	 */
	private void pausePlayback() {
		sendCMD(524);

		playOrPauseImage.setVisibility(View.VISIBLE);
		playLoading.setVisibility(View.INVISIBLE);
		playPauseButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Only sends 525; the 525 reply sets the pause icons.
	 */
	private void resumePlayback() {
		sendCMD(525);
	}

	/**
	 * Slides the bottom player bar in; playAlbumTopic uses it when the bar is GONE.
	 */
	private void showPlayList() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.play_channel_list_show);
		playLayout.startAnimation(animation);
		playLayout.setVisibility(View.VISIBLE);
	}

	private void showTitleBar() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.play_datel_title_show);
		topLayout.startAnimation(animation);
		topLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Ends both the pull-to-refresh and load-more indicators. The topic-page reply and codes
	 * 527–531 call it, and it also reveals the title bar if it is still hidden.
	 */
	private void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		if (topLayout.getVisibility() == View.INVISIBLE) {
			showTitleBar();
		}
	}

	/**
	 * Pull-to-refresh reloads from page 1. Load-more stays off until updateListFooter sees a full
	 * page in the reply.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadTopics();
		listView.disableLoadMore();
	}

	/**
	 * Advances the page before loading; for example, after page 1 the request asks for page 2, and
	 * the reply appends it.
	 */
	@Override
	public void onLoadMore() {
		pageIndex++;
		loadTopics();
	}

	private TextView followButton;
	/**
	 * One dispatcher, keyed on view id, for clicks on the header, bar, title and "more" dialog.
	 * Dialog entries act on moreTopic. Toggles such as like, collect and follow send one of two
	 * commands chosen by the current flag, and the final state of the flag comes from the reply.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// playLayout
		case R.id.play_layout:
			// The bar opens the player screen at the application's stored play index, but only
			// when something is playing and the list has items.
			Intent intent = new Intent();
			intent.setClass(AlbumDatelActivity.this, AudioPlayActivity.class);
			intent.putExtra("album", album);
			intent.putExtra("comment", "");
			if (currentTopic != null) {
				if (audioAdapter.getData() != null
						&& audioAdapter.getData().size() > 0) {
					intent.putExtra("index", TransceiverApplication.getInstance()
							.getPlayMp3Index());
					intent.putExtra("result",
							audioAdapter.getData());
					startActivity(intent);
				}
			}
			break;
		case R.id.img_album_datel_callback:
			// Same push handling as onKeyDown: go to MainActivity before finishing.
			if (pushLaunched) {
				intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.main_play_collect:
			// Collect acts on the playing topic, not on a list row. topicCollected picks command
			// 542 when the topic is already collected, and 541 otherwise.
			Object playingTopic = application.getCurrentPlayItem();
			if (playingTopic instanceof TopicList) {
				TopicList topic = (TopicList) playingTopic;
				if (playingTopic != null) {
					if (topicCollected) {
						params.clear();
						params.putString("topicIds", topic.getId());
						sendCMD(542, params);
					} else {
						params.clear();
						params.putString("topicIds", topic.getId());
						sendCMD(541, params);
					}
				}
			}
			break;
		case R.id.album_sort:
				// Flips between descending "0" and ascending "1" with a matching icon. It then
				// reloads from page 1, so the reply replaces the list.
				if(sortOrder.equals("1")){
					sortOrder = "0";
					sortButton.setBackgroundResource(R.drawable.topic_album_sortdown);
				}else{
					sortButton.setBackgroundResource(R.drawable.topic_album_sort);
					sortOrder = "1";
				}
			pageIndex = 1;		
			loadTopics();
		break;
		case R.id.album_share:
			shareAlbum();
			break;
		case R.id.album_download:
			// Opens DownloadSecondActivity with the album and the topics loaded so far.
			if (album != null) {
				Intent downintent = new Intent(AlbumDatelActivity.this,
						DownloadSecondActivity.class);
				downintent.putExtra("topicAlbum", album);
				downintent.putExtra("result",
						audioAdapter.getData());
				startActivity(downintent);
			}
			break;
		case R.id.album_like:
			if (album != null) {
				// Sends 539 when already subscribed and 538 otherwise; the flag and icon change
				// only in the reply.
				if (albumSubscribed) {
					params.clear();
					params.putString("AlbumId", album.getAlbumid());
					sendCMD(539, params);
				} else {
					params.clear();
					params.putString("AlbumId", album.getAlbumid());
					sendCMD(538, params);
				}
			}
			break;
		case R.id.album_datel_guanzhu:
			if(album!=null){
				// Follow works on the author's user id: 609 while following, 608 otherwise. The
				// flag shown afterwards comes from the 608 or 609 reply.
				params.clear();
				params.putString("friendId", album.getUserid());
				if(following){
					following = false;
					sendCMD(609,params);
				}else{
					following = false;
					sendCMD(608,params);
				}
			}
			 
			break;
		case R.id.album_datel_play:
			// The header's play button starts the first loaded topic and does nothing when the
			// list is empty.
			if (audioAdapter.getData() != null
					&& audioAdapter.getData().size() > 0) {

				if (audioAdapter.getData().get(0) instanceof TopicList) {
					TopicList firstTopic = (TopicList) audioAdapter.getData().get(
							0);
					playAlbumTopic(firstTopic);
				}
			}
			break;
		case R.id.album_datel_playorpause:
		case R.id.main_play_and_pause:
			// The header and bar play/pause buttons share this toggle. When the player is neither
			// playing nor paused, it plays currentTopic again.
			if ((Mp3MediaPlayer.isMP3Playing())) {
				pausePlayback();
			} else if ((Mp3MediaPlayer.isMP3Pause())) {
				resumePlayback();
			} else {
				playAlbumTopic(currentTopic);
			}
			break;
		case R.id.support_Layout:
			// 支持
			params.clear();
			params.putString("topicid", moreTopic.getId());
			sendCMD(592, params);
			break;
		case R.id.comment_Layout:
			// Same as the row comment callback, but for moreTopic.
			int index = audioAdapter.getData().indexOf(moreTopic);
			if (index != -1) {
				Intent commentintent = new Intent();
				commentintent.setClass(AlbumDatelActivity.this,
						AudioPlayActivity.class);
				commentintent.putExtra("album", album);
				commentintent.putExtra("comment", "comment");
				if (currentTopic != null) {
					if (audioAdapter.getData() != null
							&& audioAdapter.getData().size() > 0) {
						commentintent.putExtra("index", index);
						commentintent.putExtra("result",
								audioAdapter.getData());
						startActivity(commentintent);
					}
				}
			}
			break;
		case R.id.share_Layout:
			shareTopic();
			if (moreDialog != null) {
				moreDialog.dismiss();
				moreDialog = null;
			}
			break;
		case R.id.down_Layout:
			// Downloads a single topic: DownLoadService receives downType 2 with the album and
			// that one topic. The dialog then closes and a start toast appears.
			intent = new Intent(AlbumDatelActivity.this,
					DownLoadService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("downType", 2);
			bundle.putParcelable("downMessage", album);
			bundle.putParcelable("downList", moreTopic);
			intent.putExtras(bundle);
			startService(intent);
			if (moreDialog != null) {
				moreDialog.dismiss();
				moreDialog = null;
			}
			ToastUtil.showResource(R.string.download_start, AlbumDatelActivity.this);
			break;
		case R.id.user_head_portrait:
			if (album != null) {
				Intent infointent = new Intent(AlbumDatelActivity.this,
						SpaceActivity.class);
				infointent.putExtra("uid", album.getUserid());
				startActivity(infointent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters here: initViews needs the screen width and the inflater, so they are set
	 * first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		application = TransceiverApplication.getInstance();
		initViews();

		imageLoader = new ImageLoader(this, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * List positions 0 and 1 are header rows, so a row's data index is position - 2; tapping
	 * position 2 selects the first topic. Tapping the topic that is currently playing does
	 * nothing, and tapping it while paused resumes it. Any other tap opens the player screen at
	 * that index (when something was already playing), starts the tapped topic and stores its
	 * index in the application.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (audioAdapter.getData() != null) {
			// The bounds check keeps position - 2 inside the adapter; with 5 topics, positions 2
			// to 6 are accepted.
			if (audioAdapter.getData().size() > 0 && position > 1
					&& position - 2 < audioAdapter.getCount()) {

				if (audioAdapter.getData().get(position - 2) instanceof TopicList) {
					TopicList topic = (TopicList) audioAdapter.getData().get(
							position - 2);
					Object playing = application.getCurrentPlayItem();

					if (playing instanceof TopicList) {
						TopicList mainTopic = (TopicList) playing;
						if (playing != null
								&& mainTopic.equals(topic)) {
							if ((Mp3MediaPlayer.isMP3Playing())) {
								return;
							} else if ((Mp3MediaPlayer.isMP3Pause())) {
								sendCMD(525);
								return;
							}
						}
					}

					Intent intent = new Intent();
					intent.setClass(AlbumDatelActivity.this,
							AudioPlayActivity.class);
					intent.putExtra("album", album);
					intent.putExtra("comment", "");
					if (currentTopic != null) {
						if (audioAdapter.getData() != null
								&& audioAdapter.getData().size() > 0) {
							intent.putExtra("index", position - 2);
							intent.putExtra("result",
									audioAdapter.getData());
							startActivity(intent);
						}
					}

					playAlbumTopic((TopicList) audioAdapter.getData().get(
							position - 2));
					application.setPlayMp3Index(position - 2);
				}
			}
		}
	}

	/**
	 * For a push launch, back first opens MainActivity and finishes; the default handler still
	 * receives the event afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pushLaunched) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AlbumDatelActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * When the application's current album is this one, the header shows the play/pause control
	 * instead of the play button. It shows the spinner while GetDataService reports loading, and
	 * otherwise the icon that matches Mp3MediaPlayer's state. For any other album the bar is
	 * hidden and the plain play button returns. The bar labels are then refreshed from the current
	 * play item.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if ((application.getCurrentAlbum() != null)
				&& application.getCurrentAlbum().getAlbumid().equals(albumId)) {

			if (GetDataService.isIdLoad()) {
				playOrPauseImage.setVisibility(View.VISIBLE);
				playImage.setVisibility(View.INVISIBLE);
				playLoading.setVisibility(View.VISIBLE);
				playPauseButton.setVisibility(View.INVISIBLE);
			} else {
				playOrPauseImage.setVisibility(View.VISIBLE);
				playImage.setVisibility(View.INVISIBLE);
				playLoading.setVisibility(View.INVISIBLE);
				playPauseButton.setVisibility(View.VISIBLE);

				if ((Mp3MediaPlayer.isMP3Playing())) {
					playOrPauseImage
							.setImageResource(R.xml.school_subtopics_detail_pause);
					playPauseButton
							.setImageResource(R.drawable.main_pause_img);
				} else {
					playOrPauseImage
							.setImageResource(R.xml.school_subtopics_detail_play);
					playPauseButton.setImageResource(R.drawable.main_play_img);
				}
			}
		} else {
			playLayout.setVisibility(View.GONE);
			playOrPauseImage.setVisibility(View.INVISIBLE);
			playImage.setVisibility(View.VISIBLE);
		}

		syncPlayingTopic();
		MobclickAgent.onPageStart("AlbumDatelActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Receives replies and player events as a code plus a Bundle, and always returns false. Most
	 * replies carry an ArrayList under "result" whose first element decides the outcome. A
	 * missing, empty or differently typed result changes nothing.
	 */
	@Override
	public boolean updateUI(int returnCode, Bundle bundle) {
		switch (returnCode) {
		case 516:
			playOrPauseImage.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.INVISIBLE);
			playLoading.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			playOrPauseImage
					.setImageResource(R.xml.school_subtopics_detail_pause);
			playPauseButton.setImageResource(R.drawable.main_pause_img);
			syncPlayingTopic();
			break;
		// Every topic gets this page's album id before it reaches the adapter. Page 1 replaces the
		// list and later pages append to it. An empty or missing result leaves the list untouched
		// and switches load-more off.
		case 520:
			stopRefreshing();
			resultList = bundle.getParcelableArrayList("result");
			updateListFooter(resultList == null ? 0 : resultList.size());
			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					TopicList topic = (TopicList) resultList.get(i);
					topic.setAlbumid(albumId);
				}
				if (pageIndex == 1) {
					audioAdapter.setData(resultList, false);
				} else {
					audioAdapter.setData(resultList, true);
				}
			}

			break;
		case 524:
			playOrPauseImage.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.INVISIBLE);
			playLoading.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			playOrPauseImage
					.setImageResource(R.xml.school_subtopics_detail_play);
			playPauseButton.setImageResource(R.drawable.main_play_img);
			break;

		case 525:
			playOrPauseImage
					.setImageResource(R.xml.school_subtopics_detail_pause);
			playOrPauseImage.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.INVISIBLE);
			playLoading.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			playPauseButton.setImageResource(R.drawable.main_pause_img);
			break;

		case 526:
			// Progress is scaled by 1000: for example, timeNow 30000 of timeAll 120000 gives 250.
			// A zero total keeps the previous value instead of dividing by zero.
			Long timeAll = bundle.getLong("timeAll");
			Long timeNow = bundle.getLong("timeNow");
			if (timeAll != 0) {
				playProgress = (int) (timeNow * 1000L / timeAll);
			}
			progressSeekBar.setProgress(playProgress);
			break;
		case 537:
			// Shows loading with progress at zero, then reloads the bar from the new current play
			// item.
			playOrPauseImage.setVisibility(View.VISIBLE);
			playOrPauseImage
					.setImageResource(R.xml.school_subtopics_detail_pause);
			playLoading.setVisibility(View.VISIBLE);
			playPauseButton.setVisibility(View.INVISIBLE);

			playProgress = 0;
			progressSeekBar.setProgress(playProgress);

			syncPlayingTopic();
			break;
		case 538:
			// Return value "0" shows the album as not subscribed and "1" as subscribed. The album
			// object's flag is updated to match, so a later bind agrees with it.
			ArrayList resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof GetResult) {
					GetResult result = (GetResult) object;
					String message = result.getReturnmsg();
					ToastUtil.showText(message, this);

					if (result.getReturnvalue().equals("0")) {

						likeImage
								.setBackgroundResource(R.drawable.album_list_subscribe);
						albumSubscribed = false;
						album.setIssubscribed("0");
					} else if (result.getReturnvalue().equals("1")) {
						albumSubscribed = true;
						likeImage
								.setBackgroundResource(R.drawable.album_list_subscribe_touch);
						album.setIssubscribed("1");
					}

				}
			}
			break;
		case 539:
			// For 539 the mapping is the other way round: "0" shows subscribed and "1" not
			// subscribed.
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof GetResult) {
					GetResult result = (GetResult) object;
					String message = result.getReturnmsg();
					ToastUtil.showText(message, this);
					if (result.getReturnvalue().equals("0")) {
						albumSubscribed = true;

						likeImage
								.setBackgroundResource(R.drawable.album_list_subscribe_touch);
						if (album != null) {
							album.setIssubscribed("1");
						}
					} else if (result.getReturnvalue().equals("1")) {
						albumSubscribed = false;
						likeImage
								.setBackgroundResource(R.drawable.album_list_subscribe);
						if (album != null) {
							album.setIssubscribed("0");
						}

					}

				}
			}
			break;
		case 541:
			// "1" marks the playing topic collected and "0" not collected.
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof GetResult) {
					GetResult result = (GetResult) object;
					String message = result.getReturnmsg();
					ToastUtil.showText(message, this);
					if (result.getReturnvalue().equals("0")) {
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect);
						topicCollected = false;
					} else if (result.getReturnvalue().equals("1")) {
						topicCollected = true;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect_touch);
					}
				}
			}
			break;
		case 608:
			// Code "0" switches the button to the cancel-follow look; any other code restores the
			// follow look.
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof Status) {
					Status result = (Status) object;
					String message = result.getDescription();
					ToastUtil.showText(message, this);
					if (result.getCode().equals("0")) {
						following = true;
						followButton.setBackgroundResource(R.xml.album_datel_guanzhu_cancle);
					} else {
						followButton.setBackgroundResource(R.xml.album_datel_guanzhu);
						following = false;
					}
				}
			}
			break;
		case 609:
			// Code "0" switches the button to the follow look; any other code keeps the
			// cancel-follow look.
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof Status) {
					Status result = (Status) object;
					String message = result.getDescription();
					ToastUtil.showText(message, this);
					if (result.getCode().equals("0")) {
						following = false;
						followButton.setBackgroundResource(R.xml.album_datel_guanzhu);
					} else {
						followButton.setBackgroundResource(R.xml.album_datel_guanzhu_cancle);
						following = true;
					}
				}
			}
			break;
		case 558:
			// Returns both controls to the play icon and resets progress to zero.
			playOrPauseImage.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.INVISIBLE);
			playLoading.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			playOrPauseImage
					.setImageResource(R.xml.school_subtopics_detail_play);
			playPauseButton.setImageResource(R.drawable.main_play_img);

			playProgress = 0;
			progressSeekBar.setProgress(playProgress);
			break;
		case 542:
			// Like 539, the mapping is the other way round: "0" shows collected and "1" not
			// collected.
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof GetResult) {
					GetResult result = (GetResult) object;
					String message = result.getReturnmsg();
					ToastUtil.showText(message, this);
					if (result.getReturnvalue().equals("0")) {

						topicCollected = true;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect_touch);
					} else if (result.getReturnvalue().equals("1")) {
						topicCollected = false;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect);
					}
				}
			}
			break;
		case 543:
			// Answers the query sent by syncPlayingTopic and sets the collect state without a
			// toast.
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof GetResult) {
					GetResult result = (GetResult) object;
					if (result.getReturnvalue().equals("0")) {
						topicCollected = false;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect);
					} else if (result.getReturnvalue().equals("1")) {
						topicCollected = true;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect_touch);
					}
				}
			}
			break;
		case 552:
			// Album details arrive here. The album field stays null until then, so most album
			// actions check for null first.
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof TopicAlbum) {
					album = (TopicAlbum) object;
					bindAlbumInfo();

				}
			}
			break;
		case 549:
		case 550:
			// Both share replies go through ShareHelper, which also receives the return code.
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof ShareData) {
					ShareData data = (ShareData) object;
					new ShareHelper().share(data, this, returnCode);

				}
			}
			break;
		case 527:
			// Codes 527–531 end the loading indicators; 528 and 531 also show timeout and
			// network-error toasts.
			stopRefreshing();
			break;
		case 528:
			stopRefreshing();
			ToastUtil.showResource(R.string.exception_timeout, this);
			break;
		case 529:
			stopRefreshing();
			break;
		case 530:
			stopRefreshing();
			break;
		case 531:
			stopRefreshing();
			ToastUtil.showResource(R.string.networkerror, this);
			break;
		case 592:
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				Object object = resultList.get(0);
				if (object instanceof Status) {
					Status result = (Status) object;
					ToastUtil.showText(result.getDescription(), this);
				}
			}
			break;
		default:
			break;
		}

		return false;
	}
	/**
	 * 专辑节目列表的适配器：每行一个节目（TopicList），行内的播放、评论、更多、下载交给回调
	 */
	static class AudioListAdapter extends BaseAdapter {

		/**
		 * Row actions forwarded to the activity; each one receives the row's own topic.
		 */
		interface AudioListCallBack {
			void onDownClick(TopicList topic);

			void onCommentClick(TopicList topic);

			void onMoreClick(TopicList topic);

			void onSupportClick(TopicList topic);
		}

		private LayoutInflater inflater;
		/**
		 * Rows are TopicList items. The list starts empty, and getView casts each element to
		 * TopicList.
		 */
		private ArrayList data = new ArrayList();
		private AudioListCallBack callBack;

		AudioListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		void setCallBack(AudioListCallBack callBack) {
			this.callBack = callBack;
		}

		ArrayList getData() {
			return data;
		}

		/**
		 * append为true时追加在后面，否则替换为list
		 */
		void setData(ArrayList list, boolean append) {
			// Replacing keeps the caller's list object rather than a copy, so later appends go
			// into that same list.
			if (append) {
				data.addAll(list);
			} else {
				data = list;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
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

		/**
		 * Reuses convertView when one is given. Each call therefore rebinds all four text fields
		 * and replaces all four click listeners, each capturing this row's topic; otherwise a
		 * recycled row would report the topic it showed before. initViews sets the callback before
		 * setAdapter, so it is in place when rows are drawn.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.album_audio_list_child, null);
			}
			final TopicList topic = (TopicList) data.get(position);
			((TextView) convertView.findViewById(R.id.list_audio_name)).setText(topic.getName());
			((TextView) convertView.findViewById(R.id.list_audio_length)).setText(topic.getLength());
			((TextView) convertView.findViewById(R.id.list_audio_content)).setText(topic.getListencount());
			((TextView) convertView.findViewById(R.id.list_audio_support)).setText(topic.getSupportcount());
			// The left image goes to onSupportClick, which the activity uses as the row's
			// play/pause toggle.
			convertView.findViewById(R.id.list_child_left_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onSupportClick(topic);
				}
			});
			convertView.findViewById(R.id.list_child_right_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onMoreClick(topic);
				}
			});
			convertView.findViewById(R.id.audio_white_comment).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onCommentClick(topic);
				}
			});
			convertView.findViewById(R.id.audio_white_download).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onDownClick(topic);
				}
			});
			return convertView;
		}
	}
}
