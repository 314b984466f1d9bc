/*
 * Drives an audio playback screen for a list of topics from one album, passed in through the
 * launching intent as a list, a start index and the album. A ViewPager shows one square cover per
 * topic, and selecting a page makes that topic current and starts it through numeric commands sent
 * with sendCMD and the shared requestParams Bundle. Replies come back into updateUI under the same
 * codes and update the play icon, seek bar, time labels, comment list, and the subscribe, support
 * and collection state. The current topic and album are also stored in the application object, and
 * refreshTopic reads that item back to keep the pager and title in step. Two nested panels, for
 * comments and the topic list, are shown and hidden by toggling their views.
 */
package cn.evrerex.transceiver.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CommentListAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.SomeStatus;
import cn.evrerex.transceiver.entity.TopicAlbum;
import cn.evrerex.transceiver.entity.TopicList;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.ShareHelper;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.bratenix.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, XListViewListener {

	/**
	 * Progress is kept in thousandths of the total time; the same scale is sent under code 577
	 * when seeking.
	 */
	private SeekBar seekBar;
	private TextView nowPlayTime, allPlayTime;
	private CommentPanel commentPanel;
	private CommentListAdapter commentAdapter;
	private ImageView last15sBtn, next15sBtn;
	/**
	 * coverImg ends up pointing at the cover image of the last page built in showCoverPages.
	 */
	private ImageView coverImg, subscribeImg;
	public ViewPager viewPager;
	/**
	 * Raw list from the intent; elements are cast to TopicList wherever they are read, and the
	 * list is also read by ChannelPanel2 and PageChangeListener2.
	 */
	public ArrayList topicList;
	public TopicList currentTopic;
	private ChannelPanel2 channelPanel;
	private ImageView callbackBtn, menuBtn;
	private LayoutInflater inflater;

	private TextView playingLabel, playingNameLabel, anchorLabel, anchorName, promptText;
	TextView radioName;
	private TextView albumName;
	private ImageView playPauseBtn, lastBtn, nextBtn;
	private View bottomOneView, likeBtn, downloadBtn, subscribeBtn, shareBtn;
	ImageView supportImg;
	private TransceiverApplication app;
	private ImageLoader imageLoader;
	private Bundle requestParams = new Bundle();
	/**
	 * Pager position of the current topic, used by the previous and next buttons to pick the
	 * neighbouring page.
	 */
	int currentIndex = 0;
	private boolean isCollected = false;
	private View commentView, channelView;
	private AnimationDialog loadingDialog = null;
	/**
	 * Id of the topic that was last made current for playback; a page selection whose topic has
	 * this id does not start playback again.
	 */
	public String currentTopicId = "";
	/**
	 * Thousandths of the total time. For example, 45000 ms played of 180000 ms gives 250.
	 */
	private int progress = 0;

	private TimeExitDialog timeExitDialog = null;

	/**
	 * One-based comment page number; onRefresh resets it to 1 and onLoadMore increments it.
	 */
	private int pageIndex = 1;
	/**
	 * Screen width in pixels, used as both the width and the height so that the covers and the
	 * pager are square.
	 */
	private int coverSize = 0;
	private TopicAlbum album;
	/**
	 * Both values are in milliseconds, as the 15000 skip and the formatTime unit of 1000 assume;
	 * they are filled only by the 526 branch of updateUI.
	 */
	private long totalTime = 0, nowTime = 0;
	private boolean isSubscribed = false;
	/**
	 * Constructed as a daemon timer, so its thread does not keep the process alive.
	 */
	Timer timer = new Timer(true);
	ProgressTask progressTask = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new MessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_play_layout);

		// The display width is read before any cover is built, because showCoverPages, reached
		// through readIntentData, sizes the pages from coverSize.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		coverSize = dm.widthPixels;

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(this, null);

		app = TransceiverApplication.getInstance();

		// Views must be looked up before readIntentData and showCoverPages write into them.
		initViews();

		channelView = findViewById(R.id.radio_play_channel_view);
		channelPanel = new ChannelPanel2(channelView, this);

		commentView = findViewById(R.id.radio_play_comment_view);
		commentAdapter = new CommentListAdapter(this);
		// Both panels are created before the intent is read, since the comment branch below and
		// the pager setup use them.
		commentPanel = new CommentPanel(commentView, this, commentAdapter);
		View timeExitLayout = inflater.inflate(R.layout.time_exit_layout, null);
		timeExitLayout.setOnClickListener(this);

		// readIntentData sets topicList, album and currentTopic, so loadTopicStatus and the album
		// checks below depend on it running first.
		readIntentData();

		loadTopicStatus();

		// The album extra must be present. This sets the initial subscribe image, which a later
		// 644 reply may replace.
		if (album.getIssubscribed().equals("1")) {
			subscribeImg.setBackgroundResource(R.drawable.radio_play_dingyue_imgandtext_touch);
			isSubscribed = true;
		} else {
			subscribeImg.setBackgroundResource(R.drawable.radio_play_dingyue_imgandtext);
			isSubscribed = false;
		}

		if (null != currentTopic) {
			requestParams.clear();
			requestParams.putString("audioid", currentTopic.getId());
			// query the collection status of the topic
			sendCMD(543, requestParams);
		}

		requestParams.clear();
		requestParams.putString("albumId", album.getAlbumid());
		sendCMD(552, requestParams);
		// The intent must carry a "comment" extra; the value "comment" opens the comment panel and
		// starts a refresh, which loads page 1 through onRefresh.
		if (getIntent().getStringExtra("comment").equals("comment")) {
			commentPanel.show();
			commentPanel.listView.startRefresh();
		}

	}

	/**
	 * Splits a duration into hours, minutes and seconds, each padded to two digits. For example,
	 * time 3725000 with unit 1000 gives hour 1, minute (3725000 - 3600000) / 1000 / 60 = 2, and
	 * second 3725 - 3600 - 120 = 5, so "01:02:05".
	 */
	private String formatTime(long time, int unit) {
		long hour = time / unit / 60 / 60;
		String hourValue = hour < 10 ? ("0" + hour) : ("" + hour);
		long minute = (time - hour * 60 * 60 * unit) / unit / 60;
		String minuteValue = minute < 10 ? ("0" + minute) : ("" + minute);
		long second = (time / unit) - (hour * 60 * 60) - (minute * 60);
		String secondValue = second < 10 ? ("0" + second) : ("" + second);
		return hourValue + ":" + minuteValue + ":" + secondValue;
	}

	/**
	 * Asks for the album subscription and topic support flags of the current topic; the reply is
	 * handled in the 644 branch of updateUI.
	 */
	final void loadTopicStatus() {
		if (null != currentTopic) {
			requestParams.clear();
			requestParams.putString("topicId", currentTopic.getId());
			sendCMD(644, requestParams);
		}
	}

	/**
	 * The threshold of 20 matches the pageSize sent by loadComments. For example, 20 results
	 * enable load-more and 7 disable it. An empty result disables load-more, and it shows the "all
	 * data" toast only past page 1, so an empty first page shows no toast.
	 */
	private void updateLoadState(int resultSize) {
		if (resultSize > 0) {
			if (resultSize >= 20) {
				commentPanel.listView.enableLoadMore();
			} else {
				commentPanel.listView.disableLoadMore();
			}
		} else {
			commentPanel.listView.disableLoadMore();
			if (pageIndex != 1) {
				ToastUtil.showText(getResources().getString(R.string.all_data), this);
			}
		}
	}

	/**
	 * The name argument is not shown. The playing labels are always hidden. A non-empty anchor
	 * shows both anchor views, while an empty one hides only anchorLabel. A non-empty info string
	 * then hides the anchor views and becomes the prompt text; an empty one clears the prompt.
	 */
	private void setTitleInfo(String name, String anchor, String info) {
		playingLabel.setVisibility(View.GONE);
		playingNameLabel.setVisibility(View.GONE);
		if (TextUtils.isEmpty(anchor)) {
			anchorLabel.setVisibility(View.GONE);
		} else {
			anchorLabel.setVisibility(View.VISIBLE);
			anchorName.setVisibility(View.VISIBLE);
			anchorName.setText(anchor);
		}
		if (!TextUtils.isEmpty(info)) {
			anchorLabel.setVisibility(View.GONE);
			anchorName.setVisibility(View.GONE);
			playingLabel.setVisibility(View.GONE);
			playingNameLabel.setVisibility(View.GONE);
			promptText.setText(info);
		} else {
			promptText.setText("");
		}
	}

	/**
	 * Builds one page for each TopicList element, in list order, so page positions line up with
	 * list indices when every element is a TopicList.
	 */
	private void showCoverPages(ArrayList list, int position) {
		if (null == list) {
			return;
		}
		ArrayList views = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof TopicList) {
				TopicList topic = (TopicList) list.get(i);
				View radioView = inflater.inflate(R.layout.radio_item_view, null);
				coverImg = (ImageView) radioView.findViewById(R.id.radio_play_img);
				RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) coverImg.getLayoutParams();
				if (coverSize != 0) {
					vp.width = coverSize;
					vp.height = coverSize;
					coverImg.setLayoutParams(vp);
				}
				// The default drawable shows until the remote background image is loaded.
				imageLoader.display(topic.getBackgroundimage(), coverImg, R.drawable.topic_detail_default_img, null);
				views.add(radioView);
			}
		}
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		if (coverSize != 0) {
			rp.width = coverSize;
			rp.height = coverSize;
			viewPager.setLayoutParams(rp);
		}

		viewPager.setAdapter(new GuidePageAdapter(views));
		// The listener is attached before setCurrentItem. The first selection therefore goes
		// through PageChangeListener2, which starts nothing while the topic id equals
		// currentTopicId.
		viewPager.setOnPageChangeListener(new PageChangeListener2(this));
		viewPager.setCurrentItem(position);
	}

	/**
	 * Resumes a paused topic when it is still the current one. Otherwise it starts the current
	 * topic from the beginning, storing it and the album in the application before the play command
	 * is sent.
	 */
	private void playTopic(boolean fromStart) {
		if (fromStart) {
			// Resuming needs both a paused player and a current topic with the id that was last
			// started; any other case restarts playback from the beginning.
			if (Mp3MediaPlayer.isMP3Pause() && currentTopic.getId().equals(currentTopicId)) {
				resumePlay();
			} else {
				// The id is recorded before the play command, so that refreshTopic's own
				// setCurrentItem does not start playback a second time.
				currentTopicId = currentTopic.getId();
				allPlayTime.setText(currentTopic.getLength());
				// The topic is stored in the application before code 516 is sent, because
				// refreshTopic reads the current item back from there.
				app.setCurrentPlayItem(currentTopic);
				if (null != album) {
					TransceiverApplication.getInstance().setCurrentAlbum(album);
				}
				requestParams.clear();
				requestParams.putParcelable("topic", currentTopic);
				sendCMD(516, requestParams);
				playPauseBtn.setImageResource(R.xml.radio_pause_onclick);
				seekBar.setProgress(0);
				refreshTopic();
				// The title shows the buffering prompt until a later setTitleInfo call restores
				// the name and broadcaster.
				setTitleInfo("", "", "缓冲中···");
			}
		}
	}

	private void initViews() {
		loadingDialog = new AnimationDialog(this, R.style.transceiver_dialog);
		callbackBtn = (ImageView) findViewById(R.id.radio_callback);
		callbackBtn.setOnClickListener(this);
		menuBtn = (ImageView) findViewById(R.id.radio_menu);
		menuBtn.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		radioName = (TextView) findViewById(R.id.radio_name);
		albumName = (TextView) findViewById(R.id.album_name);
		playingLabel = (TextView) findViewById(R.id.radio_play_playing);
		playingNameLabel = (TextView) findViewById(R.id.radio_play_playing_name);
		anchorLabel = (TextView) findViewById(R.id.radio_play_anchor);
		anchorName = (TextView) findViewById(R.id.radio_play_anchor_name);
		promptText = (TextView) findViewById(R.id.radio_play_prompt);
		playPauseBtn = (ImageView) findViewById(R.id.radio_play_or_pause);
		playPauseBtn.setOnClickListener(this);
		lastBtn = (ImageView) findViewById(R.id.radio_play_last);
		lastBtn.setOnClickListener(this);
		last15sBtn = (ImageView) findViewById(R.id.radio_play_last_15s);
		last15sBtn.setOnClickListener(this);
		nextBtn = (ImageView) findViewById(R.id.radio_play_next);
		nextBtn.setOnClickListener(this);
		next15sBtn = (ImageView) findViewById(R.id.radio_play_next_15s);
		next15sBtn.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.radio_viewpager);
		likeBtn = findViewById(R.id.radio_play_bottom_two);
		likeBtn.setOnClickListener(this);
		supportImg = (ImageView) findViewById(R.id.audio_play_support_img);
		bottomOneView = findViewById(R.id.radio_play_bottom_one);
		bottomOneView.setOnClickListener(this);
		downloadBtn = findViewById(R.id.radio_play_bottom_three);
		downloadBtn.setOnClickListener(this);
		subscribeBtn = findViewById(R.id.radio_play_bottom_fore);
		subscribeBtn.setOnClickListener(this);
		shareBtn = findViewById(R.id.radio_play_bottom_fave);
		shareBtn.setOnClickListener(this);
		nowPlayTime = (TextView) findViewById(R.id.audio_now_play_time);
		allPlayTime = (TextView) findViewById(R.id.audio_all_play_time);
		subscribeImg = (ImageView) findViewById(R.id.audio_play_dingyue_img);
	}

	private void readIntentData() {
		// A null list leaves the screen without a current topic; the null checks in
		// loadTopicStatus, refreshTopic and onResume cover that case.
		topicList = getIntent().getParcelableArrayListExtra("result");
		app.setTopicList(topicList);
		if (null != topicList) {
			// With a single topic there is no neighbour, so the previous and next buttons stop
			// taking clicks.
			if (topicList.size() == 1) {
				lastBtn.setClickable(false);
				nextBtn.setClickable(false);
			}
		}
		int index = getIntent().getIntExtra("index", 0);
		album = getIntent().getParcelableExtra("album"); // topic 专辑
		// An out-of-range index or -1 leaves currentTopic null. For example, index 3 with a list
		// of 3 is rejected.
		if (null != topicList && topicList.size() > 0 && index != -1 && index < topicList.size()) {
			currentTopic = (TopicList) topicList.get(index);
			// The id is set before showCoverPages, so the initial page selection matches
			// currentTopicId and does not start playback.
			currentTopicId = currentTopic.getId();

			currentIndex = index;
			// 显示封面
			showCoverPages(topicList, index);
			// 显示内容信息
			radioName.setText(currentTopic.getName());
			if (null != album && TextUtils.isEmpty(album.getName())) {
				albumName.setText("");
			} else {
				albumName.setText(album.getName());
			}
			setTitleInfo(currentTopic.getName(), currentTopic.getBroadcaster(), "");
			allPlayTime.setText(currentTopic.getLength());
		}
	}

	private void loadComments() {
		requestParams.clear();
		// The page size "20" is the same threshold that updateLoadState uses to decide whether
		// more pages may exist.
		requestParams.putString("audioId", currentTopic.getId());
		requestParams.putString("pageIndex", pageIndex + "");
		requestParams.putString("pageSize", "20");
		sendCMD(580, requestParams);
	}

	private void pausePlay() {
		sendCMD(524);
	}

	final void stopPlay() {
		sendCMD(649);
	}

	private void resumePlay() {
		sendCMD(525);
	}

	private void refreshTopic() {
		// The application object holds the item last started by playTopic, and this method makes
		// it current here too.
		Parcelable topic = TransceiverApplication.getInstance().getCurrentPlayItem();
		if (topic instanceof TopicList) {
			currentTopic = (TopicList) topic;
			currentTopicId = currentTopic.getId();
			if (currentTopic != null) {
				// Moving the pager fires onPageSelected, but the ids already match, so playback is
				// not restarted.
				int index = topicList.indexOf(currentTopic);
				if (index != -1) {
					viewPager.setCurrentItem(index);
				}
				setTitleInfo(currentTopic.getName(), currentTopic.getBroadcaster(), "");
				// 查询节目是否收藏
				requestParams.clear();
				requestParams.putString("audioid", currentTopic.getId());
				sendCMD(543, requestParams);
			}
		}
	}

	private void resetComments() {
		commentPanel.listView.stopRefresh();
		commentPanel.listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The adapter is cleared before the request, so the reply replaces the list instead of
		// appending to it.
		pageIndex = 1;
		commentAdapter.clean();
		loadComments();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadComments();
	}

	public void sendComment(String comment) {
		// The loading dialog stays up through the 581 reply and the comment reload that follows
		// it; the 580 branch dismisses it.
		loadingDialog.showLoading();
		requestParams.clear();
		requestParams.putString("audioId", currentTopic.getId());
		requestParams.putString("content", comment);
		sendCMD(581, requestParams);
	}

	/**
	 * Sends 542 to remove a collection or 541 to add one. It marks the list entry "0" or "1" at
	 * once, without waiting for the reply, and it changes isCollected only when the entry is the
	 * current topic.
	 */
	public void setCollected(boolean isCollected, TopicList list) {
		if (!isCollected) {
			requestParams.clear();
			requestParams.putString("topicIds", list.getId());
			sendCMD(542, requestParams);
			int index = topicList.indexOf(list);
			((TopicList) topicList.get(index)).setIscollected("0");
			if (currentTopic.equals(list)) {
				this.isCollected = false;
			}
		} else {
			requestParams.clear();
			requestParams.putString("topicIds", list.getId());
			sendCMD(541, requestParams);
			int index = topicList.indexOf(list);
			((TopicList) topicList.get(index)).setIscollected("1");
			if (currentTopic.equals(list)) {
				this.isCollected = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// The index comes from the application object rather than the result intent.
			int index = app.getPlayMp3Index();
			if (null != topicList && topicList.size() > 0) {
				currentTopic = (TopicList) topicList.get(index);
				viewPager.setCurrentItem(index);
				playTopic(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.radio_callback:
			// The back button first closes the topic list panel, and it finishes the screen only
			// when that panel is not visible.
			if (channelView.getVisibility() == View.VISIBLE) {
				channelPanel.hide();
				return;
			}
			finish();
			break;
		case R.id.radio_menu:
			if (channelView.getVisibility() != View.VISIBLE) {
				channelPanel.show();
			}
			break;
		case R.id.radio_play_or_pause:
			// The player state picks the action: playing pauses, paused resumes, and anything else
			// starts the current topic.
			if (Mp3MediaPlayer.isMP3Playing()) {
				pausePlay();
			} else if (Mp3MediaPlayer.isMP3Pause()) {
				resumePlay();
			} else {
				playTopic(true);
			}
			break;
		case R.id.radio_play_last:
			int lastIndex = currentIndex - 1;
			// Only the pager is moved here; onPageSelected then changes currentTopic and starts
			// playback.
			if (lastIndex >= 0 && lastIndex < topicList.size()) {
				viewPager.setCurrentItem(lastIndex);
			}
			break;
		case R.id.radio_play_last_15s:

			if (Mp3MediaPlayer.isMP3Playing()) {
				// Works only while playing. For example, nowTime 45000 gives 30000, and with
				// totalTime 180000 the progress becomes 30000 * 1000 / 180000 = 166. Within the
				// first 15 seconds the result is not positive, so nothing is sent.
				int currentPlayTime_last = (int) (nowTime - 15000);
				if (currentPlayTime_last > 0) {
					progress = (int) (currentPlayTime_last * 1000L / totalTime);
					requestParams.clear();
					requestParams.putString("progress", progress + "");
					sendCMD(577, requestParams);
				}
			}

			break;
		case R.id.radio_play_next:
			int nextIndex = currentIndex + 1;
			if (nextIndex >= 0 && nextIndex < topicList.size()) {
				viewPager.setCurrentItem(nextIndex);
			}
			break;
		case R.id.radio_play_next_15s:

			if (Mp3MediaPlayer.isMP3Playing()) {
				// For example, nowTime 170000 with totalTime 180000 gives 185000, which is not
				// below the total, so no seek is sent near the end.
				int currentPlayTime_next = (int) (nowTime + 15000);
				// totalTime is compared first, and the division below only runs when it exceeds
				// the target, which also keeps it from being zero there.
				if (currentPlayTime_next < totalTime) {
					progress = (int) (currentPlayTime_next * 1000L / totalTime);
					requestParams.clear();
					requestParams.putString("progress", progress + "");
					sendCMD(577, requestParams);
				}
			}

			break;
		case R.id.radio_play_bottom_one:
			commentPanel.show();
			commentPanel.listView.startRefresh();
			break;
		case R.id.radio_play_bottom_two:
			requestParams.clear();
			requestParams.putString("topicid", currentTopic.getId());
			sendCMD(592, requestParams);
			break;
		case R.id.radio_play_bottom_three:
			// The download service receives type 2, the album and the current topic in one extras
			// Bundle.
			Intent myIntent = new Intent(this, DownLoadService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("downType", 2);
			bundle.putParcelable("downMessage", album);
			bundle.putParcelable("downList", currentTopic);
			myIntent.putExtras(bundle);
			startService(myIntent);
			ToastUtil.showResource(R.string.download_start, this);
			break;
		case R.id.radio_play_bottom_fore:
			// The local state is not flipped here; it changes only when the 538 or 539 reply
			// arrives.
			if (isSubscribed == true) {
				requestParams.clear();
				requestParams.putString("AlbumId", album.getAlbumid());
				sendCMD(539, requestParams);

			} else {

				requestParams.clear();
				requestParams.putString("AlbumId", album.getAlbumid());
				sendCMD(538, requestParams);

			}

			break;
		case R.id.radio_play_bottom_fave:
			if (currentTopic != null) {
				requestParams.clear();
				requestParams.putString("audioId", currentTopic.getId());
				sendCMD(550, requestParams);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the topic list panel first, then the comment panel; either case consumes the
		// key. Only with both panels closed does the screen finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (channelView.getVisibility() == View.VISIBLE) {
				channelPanel.hide();
				return true;
			}
			if (commentView.getVisibility() == View.VISIBLE) {
				commentPanel.hide();
				return true;
			}

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean updateUI(int act, Bundle data) {
		// Each reply branch reads the "result" list and acts on its first element only after
		// checking its type, so an empty or mistyped reply changes nothing.
		switch (act) {
		case 592: // support result
			ArrayList lists_support = data.getParcelableArrayList("result");
			if (lists_support != null && lists_support.size() > 0) {
				if (lists_support.get(0) instanceof Status) {
					Status getResult = (Status) lists_support.get(0);
					ToastUtil.showText(getResult.getDescription(), this);
					// Code "0" or "1026" shows the touched support image; any other code shows the
					// untouched one. The description is toasted in every case.
					if (getResult.getCode().equals("0") || getResult.getCode().equals("1026")) {
						supportImg.setBackgroundResource(R.drawable.radio_play_dianzan_imgandtext_touch);
					} else {
						supportImg.setBackgroundResource(R.drawable.radio_play_dianzan_imgandtext);
					}
				}
			}
			break;
		case 538: // subscribe result
			ArrayList lists = data.getParcelableArrayList("result");
			if (lists != null && lists.size() > 0) {
				if (lists.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) lists.get(0);
					ToastUtil.showText(getResult.getReturnmsg(), this);
					// Return value "0" means not subscribed and "1" means subscribed; any other
					// value leaves the state and image as they were.
					if (getResult.getReturnvalue().equals("0")) {
						subscribeImg.setBackgroundResource(R.drawable.radio_play_dingyue_imgandtext);
						isSubscribed = false;

					} else if (getResult.getReturnvalue().equals("1")) {
						isSubscribed = true;
						subscribeImg.setBackgroundResource(R.drawable.radio_play_dingyue_imgandtext_touch);
					}
				}
			}
			break;
		case 539: // unsubscribe result
			ArrayList unsubscribes = data.getParcelableArrayList("result");
			if (unsubscribes != null && unsubscribes.size() > 0) {
				if (unsubscribes.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) unsubscribes.get(0);
					ToastUtil.showText(getResult.getReturnmsg(), this);
					// For the unsubscribe reply the meanings are reversed: "0" keeps the album
					// subscribed and "1" marks it unsubscribed.
					if (getResult.getReturnvalue().equals("0")) {
						isSubscribed = true;
						subscribeImg.setBackgroundResource(R.drawable.radio_play_dingyue_imgandtext_touch);

					} else if (getResult.getReturnvalue().equals("1")) {
						isSubscribed = false;
						subscribeImg.setBackgroundResource(R.drawable.radio_play_dingyue_imgandtext);
					}
				}
			}
			break;
		case 541: // collect result
			ArrayList collections = data.getParcelableArrayList("result");
			if (collections != null && collections.size() > 0) {
				if (collections.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) collections.get(0);
					ToastUtil.showText(getResult.getReturnmsg(), this);
				}
			}
			break;
		case 542: // remove collection result
			ArrayList removes = data.getParcelableArrayList("result");
			if (removes != null && removes.size() > 0) {
				if (removes.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) removes.get(0);
					ToastUtil.showText(getResult.getReturnmsg(), this);
				}
			}
			break;
		case 550: // share data
			ArrayList lists2 = data.getParcelableArrayList("result");
			if (lists2 != null && lists2.size() > 0) {
				if (lists2.get(0) instanceof ShareData) {
					new ShareHelper().share((ShareData) lists2.get(0), this, 550);
				}
			}
			break;
		case 526: // play progress

			totalTime = data.getLong("timeAll");
			nowTime = data.getLong("timeNow");

			// A zero total leaves progress at its previous value. For example, 45000 of 180000
			// gives 250, with the labels "00:03:00" and "00:00:45".
			if (totalTime != 0) {
				progress = (int) ((nowTime * 1000) / totalTime);
			}
			seekBar.setProgress(progress);
			allPlayTime.setText(formatTime(totalTime, 1000));
			nowPlayTime.setText(formatTime(nowTime, 1000));
			break;
		case 516:
			playPauseBtn.setImageResource(R.xml.radio_pause_onclick);
			// When playback starts, the pager and title follow the item now stored in the
			// application.
			refreshTopic();
			break;
		case 537:
			playPauseBtn.setImageResource(R.xml.radio_pause_onclick);
			// This path also resets the seek bar to zero before refreshing the topic.
			progress = 0;
			seekBar.setProgress(progress);
			refreshTopic();
			break;
		case 524:
		case 649:
			playPauseBtn.setImageResource(R.xml.radio_play_onclick);
			break;
		case 558: // playback stopped
			playPauseBtn.setImageResource(R.xml.radio_play_onclick);
			progress = 0;
			seekBar.setProgress(progress);
			break;
		case 525:
			playPauseBtn.setImageResource(R.xml.radio_pause_onclick);
			break;
		case 543: // collection status
			ArrayList arrayList = data.getParcelableArrayList("result");
			if (null != arrayList && arrayList.size() > 0) {
				if (arrayList.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) arrayList.get(0);
					// The flag is written both to isCollected and to the list entry, so the entry
					// matches the server's answer.
					if (getResult.getReturnvalue().equals("0")) {
						isCollected = false;
						int index = topicList.indexOf(currentTopic);
						if (index != -1)
							((TopicList) topicList.get(index)).setIscollected("0");
					} else if (getResult.getReturnvalue().equals("1")) {
						isCollected = true;
						int index = topicList.indexOf(currentTopic);
						if (index != -1)
							((TopicList) topicList.get(index)).setIscollected("1");
					}
				}
			}
			break;
		case 580: // comment list
			// The refresh and load-more indicators are stopped even when the reply carries no
			// list.
			resetComments();
			if (loadingDialog.isShowing()) {
				loadingDialog.dismissLoading();
			}
			ArrayList aList = data.getParcelableArrayList("result");
			if (null != aList) {
				// A null list leaves the load-more state untouched; an empty list disables it.
				updateLoadState(aList.size());
				if (null != aList && aList.size() > 0) {
					commentAdapter.setAlColumns(aList);
					commentAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 581: // comment sent
			// After a comment is posted, the list is reloaded from page 1 and the adapter is
			// cleared, so the new comment appears in the refreshed list.
			pageIndex = 1;
			commentAdapter.clean();
			loadComments();
			break;

		case 644: // topic status

			ArrayList lis = data.getParcelableArrayList("result");
			if (lis != null && lis.size() > 0) {
				SomeStatus status = (SomeStatus) lis.get(0);
				// Both images are reset to untouched first, so a flag other than "true" ends in
				// the untouched state. isSubscribed is not changed here.
				subscribeImg.setBackgroundResource(R.drawable.radio_play_dingyue_imgandtext);
				supportImg.setBackgroundResource(R.drawable.radio_play_dianzan_imgandtext);
				if (status.getAlbumSubscribed().equals("true")) {
					subscribeImg.setBackgroundResource(R.drawable.radio_play_dingyue_imgandtext_touch);
				}
				if (status.getTopicSupported().equals("true")) {
					supportImg.setBackgroundResource(R.drawable.radio_play_dianzan_imgandtext_touch);
				}

			}

			break;

		case 531:
			ToastUtil.showResource(R.string.networkerror, this);
			break;
		case 528:
			ToastUtil.showResource(R.string.exception_timeout, this);
			break;
		case 511: // timed exit
			// The timer data is passed through unchanged to a TimeExitDialog activity.
			Parcelable timerData = data.getParcelable("result");
			Intent intent = new Intent();
			intent.setClass(this, TimeExitDialog.class);
			intent.putExtra("timer", timerData);
			startActivity(intent);
			break;
		case 532:
			ToastUtil.showResource(R.string.play_error, this);
			break;
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser) {
		// Every change is stored, including those set by the 526 branch, so progress holds the
		// last value shown on the bar.
		progress = prog;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// The seek is sent only when the drag ends, using the last progress stored by
		// onProgressChanged.
		requestParams.clear();
		requestParams.putString("progress", progress + "");
		sendCMD(577, requestParams);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AudioPlayActivity");
		MobclickAgent.onResume(this);
		// While GetDataService reports loading, the buffering prompt is shown and the play icon is
		// left alone; otherwise the title and icon follow the current topic and the player.
		if (GetDataService.isIdLoad()) {
			setTitleInfo("", "", "缓冲中···");
		} else {
			if (null != currentTopic) {
				setTitleInfo(currentTopic.getName(), currentTopic.getBroadcaster(), "");
			}
			if (Mp3MediaPlayer.isMP3Playing()) {
				playPauseBtn.setImageResource(R.xml.radio_pause_onclick);
			} else {
				playPauseBtn.setImageResource(R.xml.radio_play_onclick);
			}
		}
		// The topic is refreshed on every resume, whichever branch ran above.
		refreshTopic();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AudioPlayActivity");
		MobclickAgent.onPause(this);
	}
	/**
	 * 评论面板：评论列表（下拉刷新、加载更多）和发表评论
	 */
	static class CommentPanel {
		XListView listView;
		private View panel;

		CommentPanel(View panel, final AudioPlayActivity activity, CommentListAdapter adapter) {
			this.panel = panel;
			listView = (XListView) panel.findViewById(R.id.radio_play_comment);
			listView.setAdapter(adapter);
			// The activity receives pull-to-refresh and load-more callbacks, which drive pageIndex
			// and loadComments.
			listView.setXListViewListener(activity);
			final EditText commentEdit = (EditText) panel.findViewById(R.id.comment_edit);
			panel.findViewById(R.id.comment_submit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = commentEdit.getText().toString();
					// 空的和超过300字的评论不提交
					if (TextUtils.isEmpty(content)) {
						ToastUtil.showText("评论内容不能为空。", activity);
					} else if (content.length() > 300) {
						ToastUtil.showText("评论内容不能太长。", activity);
					} else {
						// The field is cleared before sending; a failed request therefore loses
						// the typed text.
						commentEdit.setText("");
						activity.sendComment(content);
					}
				}
			});
			TextView title = (TextView) panel.findViewById(R.id.radio_comment_program);
			title.setText("评论列表");
			// Tapping the title closes the panel.
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
		}

		void show() {
			panel.setVisibility(View.VISIBLE);
		}

		void hide() {
			panel.setVisibility(View.GONE);
		}
	}

	/**
	 * 节目列表面板：列出专辑的全部节目，点击一项翻到该页
	 */
	static class ChannelPanel2 implements AdapterView.OnItemClickListener {
		private View panel;
		private AudioPlayActivity activity;
		private ListView listView;

		ChannelPanel2(View panel, AudioPlayActivity activity) {
			this.panel = panel;
			this.activity = activity;
			listView = (ListView) panel.findViewById(R.id.play_channel_list);
			listView.setOnItemClickListener(this);
			TextView title = (TextView) panel.findViewById(R.id.radio_play_channel);
			title.setText("节目列表");
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
		}

		/**
		 * The names are rebuilt from topicList on every show, so row positions match list indices
		 * and pager pages.
		 */
		void show() {
			ArrayList<String> names = new ArrayList<String>();
			if (activity.topicList != null) {
				for (int i = 0; i < activity.topicList.size(); i++) {
					names.add(((TopicList) activity.topicList.get(i)).getName());
				}
			}
			listView.setAdapter(new ArrayAdapter<String>(activity,
					android.R.layout.simple_list_item_1, names));
			panel.setVisibility(View.VISIBLE);
		}

		void hide() {
			panel.setVisibility(View.GONE);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Moving the pager triggers onPageSelected, which changes the current topic and starts
			// it if its id differs.
			hide();
			activity.viewPager.setCurrentItem(position);
		}
	}

	/**
	 * 翻页：当前页的节目成为currentTopic，不是正在播放的节目就从头播放
	 */
	static class PageChangeListener2 implements ViewPager.OnPageChangeListener {
		private AudioPlayActivity activity;

		PageChangeListener2(AudioPlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// A position beyond the list is ignored.
			if (activity.topicList != null && activity.topicList.size() > position) {
				activity.currentIndex = position;
				activity.currentTopic = (TopicList) activity.topicList.get(position);
				activity.radioName.setText(activity.currentTopic.getName());
				// Reselecting the topic already started does not restart it, which lets
				// refreshTopic and onActivityResult move the pager without side effects.
				if (!activity.currentTopicId.equals(activity.currentTopic.getId())) {
					activity.playTopic(true);
				}
			}
		}
	}

	/**
	 * 播放进度的定时任务：每次运行通知handler
	 */
	class ProgressTask extends TimerTask {
		@Override
		public void run() {
			// Each run posts an empty message with what 0 to the activity's handler.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 界面的handler
	 */
	static class MessageHandler extends Handler {
		MessageHandler(AudioPlayActivity activity) {
		}
	}
}
