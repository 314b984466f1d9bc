/*
 * Shows another user's space page: a header with that user's profile, counts and follow button
 * above a paged list of their posts, plus a bottom play bar that mirrors the app-wide current play
 * item. Requests to the backend and player go out through sendCMD with a numeric command and the
 * shared argsBundle. Replies come back through updateUI under the same number, which updates the
 * views and the isAttention, isCollected, pageIndex and playProgress state. onCreate reads the
 * "uid" extra and builds the views; each onResume then re-requests the profile, the first page and
 * the follow status before redrawing the play bar.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CircleSubtopicAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.IsAttention;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.TopicList;
import cn.evrerex.transceiver.entity.UserInfo;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.brasavel.base.BaseActivityManager;
import com.bratenix.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * One onClick switch, keyed by view id, serves the header links, the follow button and every play
 * bar control; the XListView refresh and load-more callbacks drive paging.
 */
public class SpaceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener {
	private TextView attentionView, signatureView, zujiValueView,
			zhuanjiView, zhuanjiValueView, dingyueView, dingyueValueView,
			fensiView, fensiValueView, guanzhuView, guanzhuValueView;
	private ImageView userBgImage;
	private View headerView;
	private CircleImageView headPortrait;
	private TextView userNameView;
	private ImageLoader headImageLoader, bgImageLoader;
	XListView listView;
	private CircleSubtopicAdapter adapter;
	/**
	 * Shared by every request: each sender clears it, fills it and calls sendCMD, so keys from an
	 * earlier request never reach a later one.
	 */
	private Bundle argsBundle = new Bundle();
	/**
	 * Filled from the "uid" extra in onCreate and sent as Uid or friendId; it is also passed on to
	 * the count screens.
	 */
	private String userId = "";
	/**
	 * Mirrors the server's follow state; set from the 645, 608 and 609 replies, and read when the
	 * follow button is clicked to choose between 608 and 609.
	 */
	private boolean isAttention = false;
	/**
	 * One-based page of posts: onRefresh and onResume reset it to 1, onLoadMore raises it, and an
	 * empty reply for a later page lowers it again; 1 means the reply replaces the list, higher
	 * means it is appended.
	 */
	private int pageIndex = 1;
	private View notDataLayout;
	private TextView descriptionView;
	TextView albumNameView;
	View topLayout;

	/** 底部播放栏控件 */
	private ImageView playDefaultImage, playPauseButton, collectButton;
	private View playTextLayout = null;
	private TextView playNameView, playItemView, playAnchorView;
	private SeekBar playSeekBar;
	private ProgressBar playLoading;
	/**
	 * Set by the 526 reply as thousandths of the track length, and reset to 0 whenever the bar
	 * shows a new or stopped item.
	 */
	private int playProgress = 0;
	private TransceiverApplication app;
	/**
	 * Favourite state of the current play item, set by the 543, 541, 542 and 557 replies and
	 * flipped locally when a radio channel is toggled.
	 */
	private boolean isCollected = false;
	/**
	 * Stays null until the 560 reply arrives; until then the count links ignore clicks, because
	 * their titles need the nickname.
	 */
	public UserInfo userInfo;
	/**
	 * Opening the audio player from the play bar text is allowed only while this is true.
	 */
	public boolean audioPlayEnabled = true;

	/**初始化视图*/
	private void initViews() {
		topLayout = findViewById(R.id.top_layout);
		albumNameView = (TextView) findViewById(R.id.text_album_datel_name);
		ImageView backView = (ImageView) findViewById(R.id.img_album_datel_callback);
		backView.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.xlv_space);
		// Inflated without a parent so it can be attached as a list header; every view inside it
		// must be found through headerView, not the activity.
		headerView = LayoutInflater.from(this).inflate(R.layout.space_header,
				null);

		userBgImage = (ImageView) headerView.findViewById(R.id.space_user_bg);
		// 设置宽度固定
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) userBgImage
				.getLayoutParams();
		// A width of 0 keeps the layout's own size. Otherwise the background is given a 5:3 shape,
		// and the division comes first, so 1080 gives 216 * 3 = 648 and 1082 also gives 648.
		if (MainActivity.width != 0) {
			layoutParams.width = MainActivity.width;
			layoutParams.height = (MainActivity.width / 5) * 3;
			userBgImage.setLayoutParams(layoutParams);
		}

		headPortrait = (CircleImageView) headerView
				.findViewById(R.id.user_head_portrait);
		headPortrait.setOnClickListener(this);
		userNameView = (TextView) headerView.findViewById(R.id.space_user_name);
		attentionView = (TextView) headerView.findViewById(R.id.tv_attention);
		attentionView.setOnClickListener(this);
		signatureView = (TextView) headerView
				.findViewById(R.id.space_signature);

		zujiValueView = (TextView) headerView.findViewById(R.id.tv_zuji_value);
		zhuanjiView = (TextView) headerView.findViewById(R.id.tv_zhuanji);
		zhuanjiValueView = (TextView) headerView
				.findViewById(R.id.tv_zhuanji_value);
		zhuanjiView.setOnClickListener(this);
		zhuanjiValueView.setOnClickListener(this);

		dingyueView = (TextView) headerView.findViewById(R.id.tv_dingyue);
		dingyueValueView = (TextView) headerView
				.findViewById(R.id.tv_dingyue_value);
		dingyueView.setOnClickListener(this);
		dingyueValueView.setOnClickListener(this);

		fensiView = (TextView) headerView.findViewById(R.id.tv_fensi);
		fensiValueView = (TextView) headerView.findViewById(R.id.tv_fensi_value);
		fensiView.setOnClickListener(this);
		fensiValueView.setOnClickListener(this);

		guanzhuView = (TextView) headerView.findViewById(R.id.tv_guanzhu);
		guanzhuValueView = (TextView) headerView
				.findViewById(R.id.tv_guanzhu_value);
		guanzhuView.setOnClickListener(this);
		guanzhuValueView.setOnClickListener(this);

		notDataLayout = headerView.findViewById(R.id.layout_not_data);
		descriptionView = (TextView) headerView
				.findViewById(R.id.tv_description);

		// The header takes list positions ahead of the adapter items, which is why onItemClick
		// offsets positions by 2.
		listView.addHeaderView(headerView);
		listView.setPadding(0, -20, 0, 0);
		listView.setHeadViewVisible(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new CircleSubtopicAdapter(this);
		adapter.setSpaceMode(true);
		listView.setAdapter(adapter);
		listView.initFooter();
		// The listener shows the title text only after the header has scrolled out of view.
		listView.setOnScrollListener(new SpaceScrollListener(this));

		playSeekBar = (SeekBar) findViewById(R.id.main_play_seek);
		playSeekBar.setProgress(0);
		playSeekBar.setVisibility(View.GONE);
		playPauseButton = (ImageView) findViewById(R.id.main_play_and_pause);
		playPauseButton.setOnClickListener(this);
		// 播放时下载的进度条
		playLoading = (ProgressBar) findViewById(R.id.play_loading);
		playLoading.setVisibility(ProgressBar.INVISIBLE);
		playDefaultImage = (ImageView) findViewById(R.id.main_play_default_image);
		playDefaultImage.setOnClickListener(this);
		playNameView = (TextView) findViewById(R.id.main_play_name);
		playItemView = (TextView) findViewById(R.id.main_play_item);
		playAnchorView = (TextView) findViewById(R.id.main_play_anchor);
		collectButton = (ImageView) findViewById(R.id.main_play_collect);
		collectButton.setVisibility(View.VISIBLE);
		collectButton.setBackgroundResource(R.drawable.album_datel_collect);
		collectButton.setOnClickListener(this);
		playTextLayout = findViewById(R.id.main_play_text_layout);
		playTextLayout.setOnClickListener(this);
		// Must be set before onResume runs, since onResume and updatePlayBar read the current play
		// item from it.
		app = TransceiverApplication.getInstance();
	}

	/**结束刷新*/
	private void stopListRefresh() {
		// Called at the top of every updateUI, so any reply, including a playback one, ends a
		// pending refresh or load-more spinner.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**请求用户信息*/
	private void requestUserInfo() {
		argsBundle.clear();
		argsBundle.putString("Uid", userId);
		// The 560 reply fills userInfo and every header field.
		sendCMD(560, argsBundle);
	}

	/**请求新的轨迹*/
	private void requestTrackList() {
		argsBundle.clear();
		argsBundle.putString("pindex", pageIndex + "");
		// The page size of 20 must match the threshold in updateLoadState, which treats a full
		// page as a sign that more pages may exist.
		argsBundle.putString("psize", "20");
		argsBundle.putString("Uid", userId);
		sendCMD(627, argsBundle);
	}

	/**请求是否已经 关注了该博主*/
	private void requestAttention() {
		argsBundle.clear();
		argsBundle.putString("friendId", userId);
		// The 645 reply sets isAttention and the follow button background.
		sendCMD(645, argsBundle);
	}

	// ///////////////////////////底部播放控件/////////////////////////////////////////
	/**加载底部播放控件*/
	private void updatePlayBar() {
		// The icon shows pause when either the stream service or the MP3 player reports playing.
		if (GetDataService.isPLay() || Mp3MediaPlayer.isMP3Playing()) {
			// 如果当前是播放状态，按钮为暂停
			playPauseButton.setImageResource(R.drawable.main_pause_img);
		} else {
			// 如果当前是暂停状态，按钮为播放
			playPauseButton.setImageResource(R.drawable.main_play_img);
		}
		// Only TopicList and RadioChannel items are drawn; any other item, or none, leaves the bar
		// text as it was.
		Parcelable parcelable = app.getCurrentPlayItem();
		if (parcelable instanceof TopicList) {
			TopicList newTrack = (TopicList) parcelable;
			if (newTrack != null) {
				playNameView.setText(newTrack.getName());
				playAnchorView.setVisibility(View.GONE);
				playItemView.setText(newTrack.getBroadcaster());
				playSeekBar.setProgress(playProgress);
				// 查询当前专辑的收藏状态
				argsBundle.clear();
				argsBundle.putString("topicId", newTrack.getId());
				sendCMD(543, argsBundle);
				// Progress starts again from zero, and the seek bar stays hidden until a 526
				// progress reply shows it.
				playProgress = 0;
				playSeekBar.setProgress(playProgress);
				playSeekBar.setVisibility(View.GONE);
			}
		} else if (parcelable instanceof RadioChannel) {
			playSeekBar.setVisibility(View.GONE);
			RadioChannel channel = (RadioChannel) parcelable;
			if (channel != null) {
				playNameView.setText(channel.getName());
				playItemView.setText(channel.getName());
				playAnchorView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(channel.getBpicurl())) {
					String url = channel.getLogourl();
				}
				// A userfav of "0" shows the empty icon and any other value shows the filled one,
				// stored back as "1". isCollected is not set here; the 557 reply sent from
				// onResume sets it.
				if (channel.getUserfav().equals("0")) {
					collectButton
							.setBackgroundResource(R.drawable.album_datel_collect);
					channel.setUserfav("0");
				} else {
					collectButton
							.setBackgroundResource(R.drawable.album_datel_collect_touch);
					channel.setUserfav("1");
				}
			}
		}
	}

	/**
	 * Sends the current channel with 501 and swaps the button for the spinner; the 501, 502 or 532
	 * reply swaps them back.
	 */
	private void startRadioPlay() {
		Parcelable parcelable = app.getCurrentPlayItem();
		if (parcelable instanceof RadioChannel) {
			RadioChannel channel = (RadioChannel) parcelable;
			if (channel != null) {
				argsBundle.clear();
				argsBundle.putParcelable("radio", channel);
				sendCMD(501, argsBundle);
				playLoading.setVisibility(ProgressBar.VISIBLE);
				playPauseButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void stopPlayback() {
		// The button is restored at once; the 502 reply also switches its icon to play.
		sendCMD(502);
		playLoading.setVisibility(ProgressBar.INVISIBLE);
		playPauseButton.setVisibility(View.VISIBLE);

	}

	private void pausePlayback() {
		sendCMD(524);
		playLoading.setVisibility(ProgressBar.INVISIBLE);
		playPauseButton.setVisibility(View.VISIBLE);
	}

	private void resumePlayback() {
		// Only the 525 reply changes the button, which then shows pause.
		sendCMD(525);
	}
	/**下拉刷新*/
	@Override
	public void onRefresh() {
		// Starts again from page 1 so the reply replaces the list. Load-more stays off until that
		// reply re-enables it for a full page.
		pageIndex = 1;
		requestTrackList();
		listView.disableLoadMore();
	}
	/**上拉加载更多*/
	@Override
	public void onLoadMore() {
		// The page is advanced before the response arrives and is stepped back when the page
		// comes back empty.
		pageIndex++;
		requestTrackList();
	}
	/**根据返回条数更新加载更多的状态*/
	private void updateLoadState(int count, XListView listView, int pageIndex) {
		if (count > 0) {
			if (count >= 20) {
				listView.enableLoadMore();
			} else {
				listView.disableLoadMore();
			}
		} else {
			listView.disableLoadMore();
			if (pageIndex != 1) {
				ToastUtil.show(this.getResources().getString(
						R.string.all_data), this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Built up front so each navigation case only has to set its target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_album_datel_callback:
			this.finish();
			break;
		case R.id.main_play_and_pause:
			// Outside MP3 mode the button toggles the stream: stop it when playing, start the
			// current channel otherwise. In MP3 mode a playing track is paused, a paused one is
			// resumed, and one that is neither is restarted.
			if (!GetDataService.isPlayMp3()) {
				if (GetDataService.isPLay()) {
					// 如果当前是播放状态，按钮为暂停
					stopPlayback();
				} else {
					// 如果当前是暂停状态，按钮为播放
					startRadioPlay();
				}
			} else {
				if (Mp3MediaPlayer.isMP3Playing()) {
					pausePlayback();
				} else if (Mp3MediaPlayer.isMP3Pause()) {
					resumePlayback();
				} else {
					Parcelable parcelable = app.getCurrentPlayItem();
					if (parcelable instanceof TopicList) {
						TopicList topicList = (TopicList) parcelable;
						argsBundle.clear();
						argsBundle.putParcelable("topic", topicList);
						// 516 starts the stored TopicList, and the 537 reply then shows the
						// spinner and redraws the bar.
						sendCMD(516, argsBundle);
						sendCMD(537);
					}
				}
			}
			break;
		case R.id.main_play_collect:
			Parcelable parcelable1 = app.getCurrentPlayItem();
			if (parcelable1 instanceof TopicList) {
				TopicList topic = (TopicList) parcelable1;
				if (parcelable1 != null)
					if (isCollected) {
						argsBundle.clear();
						argsBundle.putString("topicIds", topic.getId());
						sendCMD(542, argsBundle);
					} else {
						argsBundle.clear();
						argsBundle.putString("topicIds", topic.getId());
						sendCMD(541, argsBundle);
					}
			} else if (parcelable1 instanceof RadioChannel) {
				RadioChannel channel = (RadioChannel) parcelable1;
				String ttype = "0";
				// For a channel, the icon and isCollected flip at once, before the 518 request
				// goes out. ttype is "2" when the channel was collected and "1" when it was not.
				if (isCollected) {
					ttype = "2";
					collectButton
							.setBackgroundResource(R.drawable.album_datel_collect);
					isCollected = false;
				} else {
					ttype = "1";
					collectButton
							.setBackgroundResource(R.drawable.album_datel_collect_touch);
					isCollected = true;
				}
				argsBundle.clear();
				argsBundle.putString("channelid", channel.getId());
				argsBundle.putString("ttype", ttype);
				sendCMD(518, argsBundle);
			}
			break;
		case R.id.main_play_text_layout:
			Parcelable parcelable2 = app.getCurrentPlayItem();
			// Opens the radio player at the current channel's place in the app's channel list.
			// indexOf compares with equals, and a channel not found falls back to 0.
			if (parcelable2 instanceof RadioChannel
					&& app.getChannelList() != null) {
				// 如果是在播放状态进入电台播放界面
				intent.setClass(SpaceActivity.this, RadioPlayActivity.class);
				intent.putParcelableArrayListExtra("result",
						app.getChannelList());
				int index = app
						.getChannelList().indexOf(
								parcelable2);
				if (index == -1) {
					index = 0;
				}
				intent.putExtra("index", index);
				intent.putExtra("reset", "1");
				startActivity(intent);
			} else if (parcelable2 instanceof TopicList) {
				if (audioPlayEnabled) {
					TopicList topic = (TopicList) parcelable2;
					intent.setClass(SpaceActivity.this,
							AudioPlayActivity.class);
					intent.putExtra("album", app.getCurrentAlbum());
					intent.putExtra("comment", "");

					// With a non-empty app topic list, the list and the app's MP3 index are
					// passed. With no list, the single current topic is wrapped at index 0. With
					// an empty list nothing is opened.
					if (topic != null && app.getTopicList() != null
							&& app.getTopicList().size() > 0) {
						int selectedAudioIndex = TransceiverApplication.getInstance()
								.getPlayMp3Index();
						intent.putExtra("index", selectedAudioIndex);
						intent.putExtra("result", app.getTopicList());
						startActivity(intent);
					} else if (topic != null && app.getTopicList() == null) {
						intent.putExtra("index", 0);
						ArrayList<Parcelable> newList = new ArrayList<Parcelable>();
						newList.add(topic);
						intent.putExtra("result", newList);
						startActivity(intent);
					}
				}
			}
			break;

		case R.id.tv_attention:// 关注或取关注
			argsBundle.clear();
			argsBundle.putString("friendId", userId);
			// The command depends on isAttention at click time; the final state and background
			// come from the 608 or 609 reply in updateUI.
			if (isAttention) {
				isAttention = false;
				sendCMD(609, argsBundle);
			} else {
				isAttention = false;
				sendCMD(608, argsBundle);
			}
			break;
		case R.id.tv_zhuanji:
		case R.id.tv_zhuanji_value:
			// Each count link opens a list screen for userId, titled with the nickname plus a
			// suffix and carrying an empty-data message.
			if (userInfo == null)
				break;
			intent.setClass(SpaceActivity.this, MyTopicAlbumActivity.class);
			intent.putExtra("uid", userId);
			intent.putExtra("title", userInfo.getNickname() + "的专辑");
			intent.putExtra("des",
					getResources().getString(R.string.nodata_space_zhuanji));
			startActivity(intent);
			break;
		case R.id.tv_dingyue:
		case R.id.tv_dingyue_value:
			if (userInfo == null)
				break;
			intent.setClass(SpaceActivity.this, MySubscriptionActivity.class);
			intent.putExtra("uid", userId);
			intent.putExtra("title", userInfo.getNickname() + "的订阅");
			intent.putExtra("des",
					getResources().getString(R.string.nodata_space_dingyue));
			startActivity(intent);
			break;
		case R.id.tv_fensi:
		case R.id.tv_fensi_value:
			if (userInfo == null)
				break;
			intent.setClass(SpaceActivity.this, FansActivity.class);
			intent.putExtra("uid", userId);
			intent.putExtra("title", userInfo.getNickname() + "的粉丝");
			intent.putExtra("des",
					getResources().getString(R.string.nodata_space_fensi));
			startActivity(intent);
			break;
		case R.id.tv_guanzhu:
		case R.id.tv_guanzhu_value:
			if (userInfo == null)
				break;
			intent.setClass(SpaceActivity.this, AttentionActivity.class);
			intent.putExtra("uid", userId);
			intent.putExtra("title", userInfo.getNickname() + "关注的人");
			intent.putExtra("des",
					getResources().getString(R.string.nodata_space_guanzhu));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**创建*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space);
		headImageLoader = new ImageLoader(this, null);
		bgImageLoader = new ImageLoader(this, null);
		// getStringExtra yields null when "uid" is absent. initViews must run here because
		// onResume relies on the views and app that it sets up.
		userId = getIntent().getStringExtra("uid");
		initViews();
	}
	/**列表项的单击方法*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, SchoolSubtopicDetailActivity.class);
		CircleSubtopic subtopic = null;
		// No list data means the click is ignored.
		if (adapter.getDataList() == null || adapter.getDataList().size() <= 0)
			return;
		// Adapter item i sits at list position i + 2, so positions 0 and 1 are ignored; for
		// example, position 2 opens item 0. Items that are not CircleSubtopic are skipped.
		if (position > 1 && (position - 2) < adapter.getCount()) {
			if (adapter.getDataList().get(position - 2) instanceof CircleSubtopic) {
				subtopic = (CircleSubtopic) adapter.getDataList().get(
						position - 2);
			} else {
				return;
			}
			// The viewed user's id is written into the subtopic as its creator before it is handed
			// to the detail screen.
			subtopic.setCreator(userId);
		} else {
			return;
		}
		intent.putExtra("circleSubtopic", subtopic);
		startActivity(intent);
	}
	/**暂停时的方法*/
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume; the two calls must stay paired.
		MobclickAgent.onPageEnd("SpaceActivity");
		MobclickAgent.onPause(this);
	}
	/**重新显示到前台的方法*/
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpaceActivity");
		MobclickAgent.onResume(this);
		// Each resume reloads the profile, page 1 and the follow status, so counts changed on a
		// child screen show up on return.
		requestUserInfo();
		// Reset before the request so its reply replaces the list rather than appending to it.
		pageIndex = 1;
		requestTrackList();
		requestAttention();
		// 获得播放按钮的当前状态
		if (GetDataService.isIdLoad()) {
			playLoading.setVisibility(ProgressBar.VISIBLE);
			playPauseButton.setVisibility(View.INVISIBLE);
		} else {
			playLoading.setVisibility(ProgressBar.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
		}
		Parcelable parcelable = app.getCurrentPlayItem();
		if (parcelable instanceof RadioChannel) {
			RadioChannel channel = (RadioChannel) parcelable;
			if (channel != null) {
				argsBundle.clear();
				// The channel id travels under the key "uid"; the 557 reply sets the collect state
				// and stores userfav on the channel.
				argsBundle.putString("uid", channel.getId());
				sendCMD(557,
						argsBundle);
			}
		}
		// For a track this also sends 543 to fetch its favourite state.
		updatePlayBar();
	}
	/**更新视图的方法*/
	@Override
	public boolean updateUI(int cmd, Bundle bundle) {
		stopListRefresh();
		ArrayList<Parcelable> resultList = null;
		switch (cmd) {
		case 627:
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				notDataLayout.setVisibility(View.GONE);
				updateLoadState(resultList.size(), listView, pageIndex);
				// A page of 1 replaces the adapter data (false) and a later page appends to it
				// (true).
				if (pageIndex == 1) {
					adapter.setDataList(resultList, false);
				} else {
					adapter.setDataList(resultList, true);
				}
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				// An empty later page steps pageIndex back, so the next load-more asks for the
				// same page again: page 3 empty becomes 2, and the next onLoadMore requests 3. An
				// empty page 1 shows the empty-data layout.
				updateLoadState(0, listView, pageIndex);
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					notDataLayout.setVisibility(View.VISIBLE);
					descriptionView.setText(getResources().getString(
							R.string.nodata_space_zuji));
				}
			}
			break;
		case 560:
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				if (resultList.get(0) instanceof UserInfo) {
					userInfo = (UserInfo) resultList.get(0);
					// The title text set here is what the scroll listener shows once the header is
					// scrolled away.
					albumNameView.setText(userInfo.getNickname() + "的空间");
					headImageLoader.display(userInfo.getHeadurl(), headPortrait,
							R.drawable.default_head_portrait, null);
					bgImageLoader.display(userInfo.getSpaceimgurl(),
							userBgImage, R.drawable.me_user_bg, null);
					userNameView.setText(userInfo.getNickname());
					if (!TextUtils.isEmpty(userInfo.getSignature())) {
						signatureView.setText(userInfo.getSignature());
					} else {
						signatureView.setText(getResources().getString(
								R.string.space_signature));
					}
					zujiValueView.setText(userInfo.getSubtopiccount());
					zhuanjiValueView.setText(userInfo.getAlbumcount());
					dingyueValueView.setText(userInfo.getSubscribecount());
					fensiValueView.setText(userInfo.getFollowercount());
					guanzhuValueView.setText(userInfo.getFriendcount());
				}
			} else {
				// With no profile in the reply, the head portrait falls back to the default image
				// and the name is cleared.
				headPortrait
						.setBackgroundResource(R.drawable.default_head_portrait);
				userNameView.setText("");
			}
			break;
		case 608:// 关注
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				if (resultList.get(0) instanceof Status) {
					Status followStatus = (Status) resultList.get(0);
					ToastUtil.show(followStatus.getDescription(), this);
					// Status code "0" confirms the follow; any other code restores the unfollowed
					// look. The description is shown either way.
					if (followStatus.getCode().equals("0")) {
						isAttention = true;
						attentionView
								.setBackgroundResource(R.xml.space_attentioned);
					} else {
						attentionView
								.setBackgroundResource(R.xml.space_attention);
						isAttention = false;
					}
				}
			}
			break;
		case 609:// 取消关注
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				if (resultList.get(0) instanceof Status) {
					Status getResult = (Status) resultList.get(0);
					ToastUtil.show(getResult.getDescription(), this);
					// Code "0" confirms the unfollow; any other code keeps the followed look.
					if (getResult.getCode().equals("0")) {
						isAttention = false;
						attentionView
								.setBackgroundResource(R.xml.space_attention);
					} else {
						attentionView
								.setBackgroundResource(R.xml.space_attentioned);
						isAttention = true;
					}
				}
			}
			break;
		case 645:
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				IsAttention attentionReply = (IsAttention) resultList.get(0);
				try {
					// Boolean.parseBoolean gives true only for "true" in any case; every other
					// value, null included, counts as not following.
					isAttention = Boolean.parseBoolean(attentionReply.getValue());
					if (isAttention) {
						attentionView
								.setBackgroundResource(R.xml.space_attentioned);
					} else {
						attentionView
								.setBackgroundResource(R.xml.space_attention);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Each player state reply puts the button back, with the matching icon, and hides the
		// spinner.
		case 502: // 停止播放
			playSeekBar.setVisibility(View.GONE);
			playPauseButton.setImageResource(R.drawable.main_play_img);
			playLoading.setVisibility(ProgressBar.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			break;
		case 524: // 暂停播放
			playPauseButton.setImageResource(R.drawable.main_play_img);
			playLoading.setVisibility(ProgressBar.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			break;
		case 525:
			playPauseButton.setImageResource(R.drawable.main_pause_img);
			playLoading.setVisibility(ProgressBar.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			break;
		// Fills the bar text from the current topic once playback has started.
		case 516: // 启动播放
			playPauseButton.setImageResource(R.drawable.main_pause_img);
			Parcelable parcelable = app.getCurrentPlayItem();
			if (parcelable instanceof TopicList) {
				TopicList topicList = (TopicList) parcelable;
				if (topicList != null) {
					playNameView.setText(topicList.getName());
					playAnchorView.setVisibility(View.GONE);
					playItemView.setText(topicList.getBroadcaster());
					playLoading.setVisibility(ProgressBar.INVISIBLE);
					playPauseButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 526:
			playSeekBar.setVisibility(View.VISIBLE);
			// Missing values read as 0. The product is taken in long before dividing, so 45000 of
			// 180000 gives 250. A total of 0 skips the division and keeps the previous progress.
			Long timeAll = bundle.getLong("timeAll");
			Long timeNow = bundle.getLong("timeNow");
			if (timeAll.longValue() != 0) {
				playProgress = (int) (timeNow * 1000L / timeAll);
			}
			playSeekBar.setProgress(playProgress);
			break;
		case 537:
			playLoading.setVisibility(ProgressBar.VISIBLE);
			playPauseButton.setVisibility(View.INVISIBLE);
			// updatePlayBar also sends 543 for a track, so its collect icon is refreshed.
			updatePlayBar();
			break;
		case 543:
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				if (resultList.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) resultList.get(0);
					// "0" marks the track as not collected and "1" as collected; any other value
					// leaves the state unchanged.
					if (getResult.getReturnvalue().equals("0")) {
						isCollected = false;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect);
					} else if (getResult.getReturnvalue().equals("1")) {
						isCollected = true;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect_touch);
					}
				}
			}
			break;
		case 542:
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				if (resultList.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) resultList.get(0);
					ToastUtil.show(getResult.getReturnmsg(), this);
					// Here "0" leaves the item marked collected and "1" marks it uncollected, the
					// reverse of the 541 and 543 mapping.
					if (getResult.getReturnvalue().equals("0")) {
						isCollected = true;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect_touch);
					} else if (getResult.getReturnvalue().equals("1")) {
						isCollected = false;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect);
					}
				}
			}
			break;
		case 541:
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				if (resultList.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) resultList.get(0);
					ToastUtil.show(getResult.getReturnmsg(), this);
					if (getResult.getReturnvalue().equals("0")) {
						isCollected = false;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect);
					} else if (getResult.getReturnvalue().equals("1")) {
						isCollected = true;
						collectButton
								.setBackgroundResource(R.drawable.album_datel_collect_touch);
					}
				}
			}
			break;
		case 501:
			// Radio has no progress, so the seek bar is hidden after the bar is redrawn.
			updatePlayBar();
			playSeekBar.setVisibility(View.GONE);
			playPauseButton.setImageResource(R.drawable.main_pause_img);
			playLoading.setVisibility(ProgressBar.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			break;
		case 558:
			playSeekBar.setVisibility(View.GONE);
			playPauseButton.setImageResource(R.drawable.main_play_img);
			playLoading.setVisibility(ProgressBar.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			// A stopped item shows a progress of zero.
			playProgress = 0;
			playSeekBar.setProgress(playProgress);
			break;
		case 557:
			resultList = bundle
					.getParcelableArrayList("result");
			if (resultList != null && resultList.size() > 0) {
				if (resultList.get(0) instanceof GetResult) {
					GetResult getResult = (GetResult) resultList.get(0);
					Parcelable parcelable3 = app.getCurrentPlayItem();
					if (parcelable3 instanceof RadioChannel) {
						RadioChannel channel = (RadioChannel) parcelable3;
						if (getResult.getReturnvalue().equals("0")) {
							isCollected = false;
							collectButton
									.setBackgroundResource(R.drawable.album_datel_collect);
							channel.setUserfav("0");
						} else if (getResult.getReturnvalue().equals("1")) {
							isCollected = true;
							collectButton
									.setBackgroundResource(R.drawable.album_datel_collect_touch);
							channel.setUserfav("1");
						}
						// The channel is stored back so later redraws read its updated userfav.
						app.setCurrentPlayItem(channel);
					}
				}
			}
			break;
		case 528:// 异常
			ToastUtil.show(R.string.exception_timeout, this);
			break;
		case 531:
			ToastUtil.show(R.string.networkerror, this);
			break;
		case 532:
			// The bar is redrawn first, because updatePlayBar sets the play or pause icon and
			// would otherwise overwrite the error icon.
			updatePlayBar();
			playPauseButton.setImageResource(R.drawable.main_play_error);
			playLoading.setVisibility(ProgressBar.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			ToastUtil.show(R.string.play_error, this);
			break;
		case 638:
			// Clears the user and the current play item, closes every activity known to
			// BaseActivityManager and stops the download service.
			app.setUserId(-1);
			app.clearUserInfo();
			app.setCurrentPlayItem(null);
			BaseActivityManager.getInstance().exit();
			this.stopService(new Intent(this, DownLoadService.class));
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 头部滚出可见区域后在标题栏显示空间名
	 */
	private static class SpaceScrollListener implements AbsListView.OnScrollListener {
		/**
		 * A static class with an explicit reference to the activity, used to reach albumNameView.
		 */
		private SpaceActivity spaceActivity;

		SpaceScrollListener(SpaceActivity spaceActivity) {
			this.spaceActivity = spaceActivity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Once the first visible row is past position 0, the header is off screen and the
			// title is shown; back at the top it is hidden again.
			if (firstVisibleItem >= 1) {
				spaceActivity.albumNameView.setVisibility(View.VISIBLE);
			} else {
				spaceActivity.albumNameView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
