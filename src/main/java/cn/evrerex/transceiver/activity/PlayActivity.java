/*
 * Drives the radio play screen: a looping pager of channel pages, a two-page guide pager that
 * holds the player view and the program list, a slide-up channel list, and program reservation
 * dialogs. Swiping the channel pager runs MyOnPageChangeListener, which sets currentIndex and
 * currentChannel and either fills the program list from programCache or requests code 513. Play,
 * status, program and favourite requests go out through sendCMD with codes 501, 502, 513 and 518,
 * and updateUI handles the same codes. Delayed startup and the car-mode return use
 * PlayDelayHandler, which calls refreshPlayState after 500 ms. The static channel list,
 * playingChannelId and playPending are shared by the activity and its listener classes.
 */
package cn.evrerex.transceiver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.ChannelListAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.PlayPagerAdapter;
import cn.evrerex.transceiver.adapter.ProgramListAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.db.AlarmOrder;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.RadioItem;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.LogUtil;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.DateFormatUtils;
import cn.evrerex.transceiver.utils.ZoomOutPageTransformer;
import cn.evrerex.transceiver.widget.AlertDialogBuilder;
import cn.evrerex.transceiver.widget.ToastUtil;

import com.brasavel.base.BaseActivity;
import com.bratenix.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds the screen state that the nested listener classes read and write through their activity
 * reference.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static so that MyOnPageChangeListener reads it as PlayActivity.channels; it is set from the
	 * "result" intent extra in initViews and again in updateUI case 534.
	 */
	static ArrayList channels;
	private TransceiverApplication app;
	private View playView, programTitle;
	// 1列表
	private View programView;
	private ImageView indicator;
	private ImageView pullUpButton,// 弹出动画
			pullDownButton;// 收回动画
	private TextView leftButton;// 返回
	private TextView centerTitle;
	private View channelListView;// 频道列表界面
	// 2频道list
	RelativeLayout pagerLayout;
	ViewPager channelPager;
	ListView programList, channelList;
	View emptyView;
	ProgramListAdapter programAdapter = null;
	ArrayList programs = null;
	ChannelListAdapter channelAdapter = null;
	private ImageButton timeOffButton, collectButton, carModeButton;
	ImageButton playingButton;
	// 3播放
	ImageView playButton;
	ProgressBar loadingBar;// 加载动画
	ImageView bgImage;// 背景图
	TextView channelNameView, broadcasterView;
	AnimationDialog loadingDialog = null;
	RadioChannel currentChannel;

	/**
	 * Mirrors the favourite icon. The onClick toggle flips it, and updateUI case 513 resets it
	 * from the userfav field of the last program item.
	 */
	private boolean collected = false;
	/**
	 * Id of the channel believed to be playing. The sentinel "-1000" is set when the intent
	 * carries a "reset" extra, and onPageSelected then treats no channel as playing.
	 */
	String playingChannelId = "0";
	ImageLoader imageLoader;
	/**
	 * Position in channels, not a pager position. It is kept as a pager position modulo
	 * channels.size() in onPageSelected.
	 */
	int currentIndex = 0;
	/**
	 * One Bundle is reused for every request, so each command path clears it before putting its
	 * arguments.
	 */
	Bundle requestArgs = new Bundle();
	/**
	 * Maps a channel id to its program list. updateUI case 513 fills it, and onPageSelected reads
	 * it so that returning to a channel skips another 513 request.
	 */
	HashMap programCache = new HashMap();
	private boolean pushLaunch = false;
	private LayoutInflater inflater = null;
	/**
	 * Set true only by the 532 error case. While it is true, the next tap on the play button
	 * replays even if the channel already matches playingChannelId.
	 */
	boolean playPending = false;
	private ViewPager guidePager = null;
	private ArrayList pageViews = null;
	/**
	 * One dot per guide page. initIndicators sizes it from pageViews, so it has two entries, one
	 * for playView and one for programView.
	 */
	ImageView[] indicators = null;
	private ViewGroup indicatorGroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_layout);
		app = TransceiverApplication.getInstance();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
		initIndicators();
	}

	private TextView rightButton = null;

	/**
	 * Must run before initIndicators, because initIndicators adds playView and programView, which
	 * are inflated here, to the guide pager.
	 */
	private void initViews() {
		loadingDialog = new AnimationDialog(this, R.style.transceiver_dialog);
		// PlayActivity
		playView = inflater.inflate(R.layout.activity_play_view, null);
		programView = inflater.inflate(R.layout.progress_list_view, null);
		indicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);
		guidePager = (ViewPager) findViewById(R.id.guidePages);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 频道ViewPager
		channelPager = (ViewPager) findViewById(R.id.play_gallery_channel);
		// 容器
		pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);
		// With a page margin of -100, neighbouring channel pages overlap and show at the sides.
		// Keeping three pages on each side alive keeps them drawn while the transformer scales
		// them.
		channelPager.setOffscreenPageLimit(3);
		channelPager.setPageMargin(-100);
		channelPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		channelPager.setPageTransformer(true, new ZoomOutPageTransformer());
		// Touches on the outer container are forwarded to the pager, so a drag that starts on a
		// visible side page still swipes.
		pagerLayout.setOnTouchListener(new PlayTouchListener(this));
		// header
		leftButton = (TextView) findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setVisibility(View.INVISIBLE);
		centerTitle = (TextView) findViewById(R.id.main_center);
		centerTitle.setText(getResources().getString(R.string.app_name));
		// 弹出动画
		pullUpButton = (ImageView) findViewById(R.id.play_pull_up);
		pullUpButton.setOnClickListener(this);

		pullDownButton = (ImageView) findViewById(R.id.play_pull_down);
		pullDownButton.setOnClickListener(this);
		// 频道列表,2
		channelListView = findViewById(R.id.play_channel_view);
		channelList = (ListView) findViewById(R.id.play_channel_list);
		channelAdapter = new ChannelListAdapter(this);
		channelList.setAdapter(channelAdapter);
		channelList.setOnItemClickListener(new ChannelItemClickListener(this));
		channelAdapter.setOnChannelSelectListener(new ChannelSelectListener(
				this));
		// 定时休眠
		timeOffButton = (ImageButton) playView.findViewById(R.id.play_time_off);
		timeOffButton.setOnClickListener(this);
		// 收藏
		collectButton = (ImageButton) playView.findViewById(R.id.play_collect);
		collectButton.setOnClickListener(this);
		// 车载模式
		carModeButton = (ImageButton) playView.findViewById(R.id.play_car_mode);
		carModeButton.setOnClickListener(this);
		// playingAnimation
		playingButton = (ImageButton) playView.findViewById(R.id.playing);
		playingButton.setOnClickListener(this);
		playingButton.setBackgroundResource(R.anim.playing_bg);
		playingButton.setClickable(true);
		AnimationDrawable anim = (AnimationDrawable) playingButton
				.getBackground();
		if (anim != null) {
			anim.start();
		}
		playingButton.setVisibility(View.INVISIBLE);
		// play,3
		playButton = (ImageView) playView.findViewById(R.id.play_play_img);
		playButton.setOnClickListener(this);
		loadingBar = (ProgressBar) playView.findViewById(R.id.play_loading);
		loadingBar.setVisibility(View.INVISIBLE);
		// bgImage
		bgImage = (ImageView) playView.findViewById(R.id.play_img_bg);
		channelNameView = (TextView) playView
				.findViewById(R.id.play_channel_name);
		broadcasterView = (TextView) playView
				.findViewById(R.id.play_aucher_name);
		// Program
		programTitle = programView.findViewById(R.id.progtam_title);
		programTitle.setVisibility(View.VISIBLE);
		TextView headName = (TextView) programView
				.findViewById(R.id.list_live_name);
		headName.setText("节目列表");
		emptyView = programView.findViewById(R.id.layout_not_data);
		emptyView.setVisibility(View.GONE);
		programList = (ListView) programView.findViewById(R.id.program_list);
		programList.setOnItemClickListener(this);
		programAdapter = new ProgramListAdapter(this);
		programList.setAdapter(programAdapter);
		// 组件初始化
		imageLoader = new ImageLoader(this, null);
		// Any nonzero "push" extra marks a launch from a notification. Back and the left button
		// then open MainActivity before finishing.
		pushLaunch = getIntent().getIntExtra("push", 0) != 0;
		channels = getIntent().getParcelableArrayListExtra("result");
		channelPager.setAdapter(new PlayPagerAdapter(channels, this));
		app.setChannelList(channels);
		// An index of -1 skips the channel setup below entirely, and currentChannel is then left
		// null.
		int currentIndex = getIntent().getIntExtra("index", 0);
		app.setRadioIndex(currentIndex);
		if (channels != null && channels.size() > 0 && currentIndex != -1) {
			currentChannel = (RadioChannel) channels.get(currentIndex);
			int count = channels.size();
			// The pager position is the channel index plus whole laps of the list. With 8 channels
			// and index 3 the item is 8*500+3 = 4003, and onPageSelected maps it back with 4003 %
			// 8 = 3.
			channelPager.setCurrentItem(count * 500 + currentIndex);
			// With no "reset" extra, the chosen channel is recorded as playing and starts after
			// 500 ms. With the extra present, nothing is marked as playing and the delayed call
			// only syncs the button.
			String reset = getIntent().getStringExtra("reset");
			if (TextUtils.isEmpty(reset)) {
				playingChannelId = ((RadioChannel) channels.get(currentIndex))
						.getId();
				Handler refreshHandler = new PlayDelayHandler(this, true);
				refreshHandler.sendEmptyMessageDelayed(0, 500);
			} else {
				playingChannelId = "-1000";
				Handler timer = new PlayDelayHandler(this, false);
				timer.sendEmptyMessageDelayed(0, 500);
			}
		}
	}

	/**
	 * First syncs the play icon with the service: a pause icon shows only while it plays and is
	 * not loading an id. With play true it then sends 501 with the current channel under "radio",
	 * shows the loading bar in place of the button, and records the index and channel in the
	 * application. The loading bar is hidden again by updateUI when the 501, 502 or 532 result
	 * arrives.
	 */
	private void refreshPlayState(boolean play) {
		playPending = false;
		// Reads currentChannel without a null check, so callers rely on initViews or a page change
		// having set it.
		if (GetDataService.isPLay() && !GetDataService.isIdLoad()) {
			playButton.setImageResource(R.drawable.play_pause);
			playingChannelId = currentChannel.getId();
		} else {
			playButton.setImageResource(R.drawable.play_play);
		}
		if (play) {
			requestArgs.clear();
			requestArgs.putParcelable("radio", currentChannel);// 6
			sendCMD(501, requestArgs);// 7
			loadingBar.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			playingChannelId = currentChannel.getId();
			LogUtil.log(currentIndex + "   gallery");
			app.setRadioIndex(currentIndex);
			app.setCurrentPlayItem(currentChannel);
		}
		playingButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends status code 502; updateUI case 502 then shows the play icon and clears playPending.
	 */
	private void requestStatus() {
		sendCMD(502);
	}

	/**
	 * Builds one 20x20 dot per guide page, with the first one focused to match the guide pager's
	 * initial page 0.
	 */
	private void initIndicators() {
		pageViews = new ArrayList();
		pageViews.add(playView);
		pageViews.add(programView);
		indicators = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			indicator = new ImageView(this);
			indicator.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			indicator.setPadding(20, 0, 20, 0);
			indicators[i] = indicator;
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.play_page_indicator_focused);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.play_page_indicator);
			}
			indicatorGroup.addView(indicators[i]);
		}
		guidePager.setAdapter(new GuidePageAdapter(pageViews));// 4适配器
		guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));// 5监听器
	}

	// 弹出
	private void showChannelList() {
		// Made visible before the slide-in animation starts, because an animation on a GONE view
		// would not be drawn.
		channelListView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.play_channel_list_show);
		channelListView.startAnimation(anim);
		// Scrolling to currentIndex waits for the next layout pass, since setSelection on a list
		// that has not laid out its new data may not land on the row.
		final ChannelLayoutListener listener = new ChannelLayoutListener(this);
		channelList.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		// cAdapter
		channelAdapter.setChannels(channels, true);
	}

	// 收回
	void hideChannelList() {
		// The view is hidden right after the slide-out animation is started.
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.play_channel_list_hide);
		channelListView.startAnimation(anim);
		channelListView.setVisibility(View.GONE);
	}

	// 预约
	public void reserveItem(RadioItem selectedItem) {
		// Builds today's date plus the item's begin time, for example "<today> 20:30", parses it
		// as yyyy-MM-dd HH:mm, and stores the millis as the channel's start time. A value under 10
		// from getTimeMin only shows a toast. Otherwise a dialog asks to replace an existing alarm
		// at that time or to add a new one.
		try {
			String dateTime = DateFormatUtils.getCurrentDate()
					+ " "
					+ selectedItem.getBegintime()
							.trim();
			Long selectTime = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.CHINA).parse(dateTime).getTime();
			currentChannel.setStarttime(selectTime);
			// Appends the date-time string to the item name that onItemClick has just stored in
			// the channel's reservation name.
			currentChannel.setReservationitemname(currentChannel
					.getReservationitemname() + dateTime);// 其实是个时间
			long min = DateFormatUtils.getTimeMin(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm", Locale.CHINA).parse(dateTime).getTime());
			// The reservation toast shows when getTimeMin returns less than 10 for the parsed
			// time, and no dialog opens.
			if (min < 10)
				ToastUtil.show(R.string.reservation, this);
			else {
				AlarmOrder db = AlarmOrder.getIns();
				// Checked before any insert, so that a clash offers replacement rather than
				// depending on the SQLiteConstraintException caught below.
				boolean hasTime = db.getIsExist(selectTime);
				if (hasTime) {
					AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
							this);
					dialogBuilder.setMessage("该时间点已经有预约了，是否要替换");
					dialogBuilder.setTitle("节目预约");
					dialogBuilder.setPositiveButton("替换",
							new ReplaceClickListener(this));
					dialogBuilder.setNegativeButton("取消",
							new CancelReplaceListener(this));
					Dialog dia = dialogBuilder.create();
					dia.show();
				} else {
					AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
							this);
					dialogBuilder.setMessage("该节目还没开始，是否要预约");
					dialogBuilder.setTitle("节目预约");
					dialogBuilder.setPositiveButton("预约",
							new ReserveClickListener(this));
					dialogBuilder.setNegativeButton("取消",
							new CancelReserveListener(this));
					Dialog dia = dialogBuilder.create();
					dia.show();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			ToastUtil.show("预约失败!", this);
		} catch (SQLiteConstraintException e) {// UNIQUE约束异常
			e.printStackTrace();
			ToastUtil.show("该时间的预约已存在!", this);
		}
	}

	/**
	 * Request code 100 is the car-mode screen started from onClick. The index is read back from
	 * the application rather than from the result Intent, and the pager is rebuilt and moved to
	 * that channel. After 500 ms the play button is synced without starting playback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			int selectIndex = app.getRadioIndex();
			if (channels != null && channels.size() > 0) {
				currentChannel = (RadioChannel) channels
						.get(selectIndex);
				playingChannelId = ((RadioChannel) channels.get(selectIndex))
						.getId();
				channelPager.setAdapter(new PlayPagerAdapter(channels, this));
				// Uses the same index-plus-500-laps scheme as initViews, so onPageSelected's
				// modulo maps the position back to selectIndex.
				channelPager.setCurrentItem(selectIndex + channels.size() * 500);
				Handler refreshHandler = new PlayDelayHandler(this, false);
				refreshHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_left_button:
			if (pushLaunch) {// 从通知启动
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.play_collect:// 收藏功能
			// "1" is sent when the channel was not yet a favourite and "2" when it was. The icon
			// and flag flip at once, before the 518 reply, whose message is only shown as a toast.
			String cmd;
			if (collected) {
				cmd = "2";
				collectButton
						.setBackgroundResource(R.xml.play_collect_btn_click);
				collected = false;
			} else {
				cmd = "1";
				collectButton
						.setBackgroundResource(R.xml.play_collected_btn_click);
				collected = true;
			}
			requestArgs.clear();
			requestArgs.putString("channelid", currentChannel.getId());
			requestArgs.putString("ttype", cmd);
			sendCMD(518, requestArgs);
			break;
		case R.id.play_play_img:// 播放按钮
			// Starts playback when the visible channel is not the one recorded as playing, or
			// after an error left playPending set. On the playing channel, a tap sends a status
			// request while the service plays, and otherwise starts playback again.
			if (!currentChannel.getId().equals(playingChannelId)
					|| playPending) {
				refreshPlayState(true);
			} else {
				if (GetDataService.isPLay()) {
					playingButton.setVisibility(View.INVISIBLE);
					requestStatus();
				} else {
					refreshPlayState(true);
				}
			}
			break;
		case R.id.play_time_off:// 定时退出
			intent.setClass(this, TimingExitActivity.class);
			startActivity(intent);
			break;
		case R.id.play_car_mode:
			intent.setClass(this, CarPlayActivity.class);// 车载模式
			intent.putParcelableArrayListExtra("result", channels);
			intent.putExtra("index", currentIndex);
			// The result comes back to onActivityResult with request code 100.
			startActivityForResult(intent, 100);
			break;
		case R.id.playing:// 点击播放中的
			// Returns to the playing channel: the adapter is rebuilt and the pager jumps to the
			// index the application last recorded.
			channelPager.setAdapter(new PlayPagerAdapter(channels, this));// 重新刷新界面
			channelPager.setCurrentItem(channels.size() * 500
					+ app.getRadioIndex());
			break;
		case R.id.play_pull_up:
			showChannelList();
			break;
		case R.id.play_pull_down:
			hideChannelList();
			break;
		}
	}

	/**
	 * Position indexes the programs list shown in the program page.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		RadioItem selectedItem = (RadioItem) programs.get(position);
		currentChannel.setReservationitemname(selectedItem.getItemname());
		// A play flag of "1" marks the item airing now, which cannot be reserved.
		if (selectedItem.getPlay().equals("1")) {
			ToastUtil.show(R.string.reservation_playing, this);
		} else {
			// The probe item finds the first entry equal to one whose play flag is "1", under
			// RadioItem's own equality. With that item at index 5, position 3 gives 2 < 5 and is
			// refused as already aired, while position 6 gives 5 < 5, which is false, and goes on
			// to reservation. With no match, indexOf gives -1, and no position passes the check.
			RadioItem item = new RadioItem();
			item.setPlay("1");
			if (position - 1 < programs.indexOf(item)) {
				ToastUtil.show(R.string.reservation_played, this);
			} else {
				reserveItem(selectedItem);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open channel list and consumes the key, so the screen stays
			// open.
			if (channelListView.getVisibility() == View.VISIBLE) {
				hideChannelList();
				return true;
			}
			if (pushLaunch) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlayActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PlayActivity");
		MobclickAgent.onResume(this);// 统计时长
		// Restores the loading bar or the play button from the service's loading flag, since
		// playback state can change while the screen is paused.
		if (GetDataService.isIdLoad()) {
			loadingBar.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.INVISIBLE);
		} else {
			loadingBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives results keyed by the codes sent through sendCMD. The loading dialog opened for a
	 * 513 request is dismissed on every result, and it always returns false.
	 */
	@Override
	public boolean updateUI(int opCode, Bundle operationArgs) {
		loadingDialog.dismiss();
		switch (opCode) {
		case 501:
			loadingBar.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.play_pause);
			playPending = false;
			break;
		case 502:
			loadingBar.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.play_play);
			playPending = false;
			break;
		case 532:// 异常
			loadingBar.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.play_error);
			ToastUtil.show(R.string.play_error, this);
			// Marks the error so that the next play tap replays through refreshPlayState(true)
			// even on the same channel.
			playPending = true;
			break;
		case 531:
			ToastUtil.show(R.string.networkerror, this);
			break;
		case 513:// pages
			// The server list ends with one extra entry whose userfav field gives the favourite
			// state. It is removed before display, so 25 returned entries show 24 programs.
			programs = operationArgs.getParcelableArrayList("result");
			if (programs != null) {
				ProgramLayoutListener listener = new ProgramLayoutListener(this);
				programList.getViewTreeObserver().addOnGlobalLayoutListener(
						listener);
				if (programs.size() > 0) {
					RadioItem radioItem = (RadioItem) programs.get(programs
							.size() - 1);
					LogUtil.log(radioItem.getUserfav() + "   userfav");
					if (radioItem.getUserfav().equals("0")) {
						collectButton
								.setBackgroundResource(R.xml.play_collect_btn_click);
						collected = false;
					} else {
						collectButton
								.setBackgroundResource(R.xml.play_collected_btn_click);
						collected = true;
					}
					programs.remove(programs.size() - 1);
				}
				programAdapter.setPrograms(programs, true);
				channelNameView.setText("");
				broadcasterView.setText("");
				RadioItem item = new RadioItem();
				item.setPlay("1");
				// The channel name and broadcaster text show the item flagged as airing now, and
				// stay empty when no item has play "1".
				int index = programs.indexOf(item);
				if (index != -1) {
					RadioItem tempItem = ((RadioItem) programs.get(index));
					channelNameView.setText(tempItem.getItemname());
					broadcasterView.setText(tempItem.getBroadcaster());
				}
				// Cached under currentChannel at the time the reply arrives. onPageSelected then
				// reuses this list for that channel id.
				programCache.put(currentChannel.getId(), programs);
				if (programs.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					programList.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					programList.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 528:
			ToastUtil.show(R.string.exception_timeout, this);
			break;
		case 518:
			ArrayList results = operationArgs.getParcelableArrayList("result");
			if (results != null && results.size() > 0) {
				ToastUtil.show(((GetResult) results.get(0)).getReturnmsg(), this);
			}
			break;
		case 534:
			// Re-reads the channels and index from the launch intent, as initViews does, but
			// always starts playback after 500 ms.
			channels = this.getIntent().getParcelableArrayListExtra("result");
			channelPager.setAdapter(new PlayPagerAdapter(channels, this));
			app.setChannelList(channels);
			int currentIndex = getIntent().getIntExtra("index", 0);
			app.setRadioIndex(currentIndex);
			if (channels != null && channels.size() > 0 && currentIndex != -1) {
				currentChannel = (RadioChannel) channels.get(currentIndex);
				channelPager.setCurrentItem(channels.size() * 500
						+ currentIndex);
				playingChannelId = ((RadioChannel) channels.get(currentIndex))
						.getId();
				Handler timer = new PlayDelayHandler(this, true);
				timer.sendEmptyMessageDelayed(0, 500);
			}
			break;
		}
		return false;
	}

	/**
	 * 频道翻页容器的触摸交给ViewPager，从两侧露出的相邻页开始拖动也能翻页
	 */
	class PlayTouchListener implements View.OnTouchListener {
		/**
		 * Forwards every event to channelPager and returns the pager's answer as the touch result.
		 */
		private PlayActivity activity;

		PlayTouchListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return activity.channelPager.dispatchTouchEvent(event);
		}
	}

	/**
	 * 点击频道列表中的一项：收起列表并翻到该频道
	 */
	class ChannelItemClickListener implements AdapterView.OnItemClickListener {
		private PlayActivity activity;

		ChannelItemClickListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only moves the pager. The page-change listener then updates currentIndex,
			// currentChannel and the program list for the new channel.
			activity.hideChannelList();
			activity.channelPager.setCurrentItem(channels.size() * 500 + position);
		}
	}

	/**
	 * 频道列表右侧按钮：收起列表，翻到该频道并播放
	 */
	class ChannelSelectListener implements ChannelListAdapter.OnChannelSelectListener {
		private PlayActivity activity;

		ChannelSelectListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChannelSelect(RadioChannel channel, int position) {
			// Unlike the item click, this one also starts playback.
			activity.hideChannelList();
			activity.channelPager.setCurrentItem(channels.size() * 500 + position);
			// Index and channel are set directly rather than left to onPageSelected, so
			// refreshPlayState plays the chosen channel even when no page change is reported, for
			// example when the pager was already on it.
			activity.currentIndex = position;
			activity.currentChannel = channel;
			activity.refreshPlayState(true);
		}
	}

	/**
	 * 播放页和节目单页之间翻页时，更新页面指示点
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		private PlayActivity activity;

		GuidePageChangeListener(PlayActivity activity) {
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
			// Exactly one dot, the one at the selected position, gets the focused drawable.
			for (int i = 0; i < activity.indicators.length; i++) {
				if (i == position) {
					activity.indicators[i]
							.setBackgroundResource(R.drawable.play_page_indicator_focused);
				} else {
					activity.indicators[i]
							.setBackgroundResource(R.drawable.play_page_indicator);
				}
			}
		}
	}

	/**
	 * 频道列表布局完成后，滚到当前频道
	 */
	class ChannelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private PlayActivity activity;

		ChannelLayoutListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGlobalLayout() {
			// Removed on the first call, so the list jumps to the current channel once per
			// showChannelList and later layouts do not pull it back.
			activity.channelList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			activity.channelList.setSelection(activity.currentIndex);
		}
	}

	/**
	 * 节目单布局完成后，滚到正在直播的节目
	 */
	class ProgramLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private PlayActivity activity;

		ProgramLayoutListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGlobalLayout() {
			// Removed on first call, so the jump to the airing program happens once per 513
			// result.
			activity.programList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			if (activity.programs != null) {
				RadioItem item = new RadioItem();
				item.setPlay("1");
				int index = activity.programs.indexOf(item);
				if (index != -1) {
					activity.programList.setSelection(index);
				}
			}
		}
	}

	/**
	 * 进入页面后延时处理：play为true时播放当前频道，否则只同步播放按钮
	 */
	static class PlayDelayHandler extends Handler {
		/**
		 * Keeps a strong reference to the activity and calls refreshPlayState on the thread whose
		 * looper created the handler, which is the UI thread in every caller shown.
		 */
		private PlayActivity activity;
		private boolean play;

		PlayDelayHandler(PlayActivity activity, boolean play) {
			this.activity = activity;
			this.play = play;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.refreshPlayState(play);
		}
	}

	/**
	 * 该时间点已有预约：替换
	 */
	class ReplaceClickListener implements DialogInterface.OnClickListener {
		private PlayActivity activity;

		ReplaceClickListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Replaces the existing alarm at the reserved time with the current channel, whose
			// start time and name reserveItem has already filled in.
			AlarmOrder.getIns().replaceAlarm(activity.currentChannel);
			dialog.dismiss();
			ToastUtil.show("预约成功!", activity);
		}
	}

	/**
	 * Dismisses the replace dialog and leaves the existing alarm in place.
	 */
	class CancelReplaceListener implements DialogInterface.OnClickListener {
		private PlayActivity activity;

		CancelReplaceListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * 确认预约该节目
	 */
	class ReserveClickListener implements DialogInterface.OnClickListener {
		private PlayActivity activity;

		ReserveClickListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Adds an alarm for the current channel, using the start time and reservation name
			// that reserveItem set.
			AlarmOrder.getIns().addAlarm(activity.currentChannel);
			dialog.dismiss();
			ToastUtil.show("预约成功!", activity);
		}
	}

	/**
	 * Dismisses the reserve dialog without adding an alarm.
	 */
	class CancelReserveListener implements DialogInterface.OnClickListener {
		private PlayActivity activity;

		CancelReserveListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs on each channel swipe and drives the playing screen from the selected page.
	 */
	static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		final PlayActivity activity;

		public MyOnPageChangeListener(PlayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Redraws the container during a scroll so that the side pages, which the transformer
			// scales, update while they are drawn outside the pager's own page.
			if (this.activity.pagerLayout != null)
				this.activity.pagerLayout.invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Turns the looping pager position back into a channel index, for example 4003 % 8 =
			// 3. An empty list leaves currentIndex unchanged, and it would otherwise divide by
			// zero.
			if (PlayActivity.channels.size() > 0)
				this.activity.currentIndex = (position % PlayActivity.channels.size());
			// A new page clears any earlier play error, so the error state does not carry over to
			// another channel.
			this.activity.playPending = false;
			LogUtil.log(this.activity.currentIndex + "   滑动了");
			if (PlayActivity.channels.size() > 0) {
				this.activity.currentChannel = ((RadioChannel)PlayActivity.channels.get(this.activity.currentIndex));
				// 查缓存
				if (this.activity.programCache.containsKey(this.activity.currentChannel.getId())) {
					this.activity.channelNameView.setText("");
					this.activity.broadcasterView.setText("");
					RadioItem item = new RadioItem();
					item.setPlay("1");
					this.activity.programs = ((ArrayList)this.activity.programCache.get(this.activity.currentChannel.getId()));
					if ((this.activity.programs != null) && (this.activity.programs.size() > 0)) {
						this.activity.programAdapter.setPrograms(this.activity.programs, true);
						int index = this.activity.programs.indexOf(item);
						if (index != -1) {
							RadioItem playingItem = (RadioItem)this.activity.programs.get(index);
							this.activity.channelNameView.setText(playingItem.getItemname());
							this.activity.broadcasterView.setText(playingItem.getBroadcaster());
						}
						this.activity.emptyView.setVisibility(View.GONE);
						this.activity.programList.setVisibility(View.VISIBLE);
					} else {
						this.activity.emptyView.setVisibility(View.VISIBLE);
						this.activity.programList.setVisibility(View.GONE);
					}
				} else {
					this.activity.loadingDialog.show();
					this.activity.requestArgs.clear();
					this.activity.requestArgs.putString("ChannelId", this.activity.currentChannel.getId());
					this.activity.sendCMD(513, this.activity.requestArgs);
				}
				// The default image is set first so that the previous channel's picture is not
				// left showing while the new one loads.
				this.activity.bgImage.setImageResource(R.drawable.play_default_img);
				String imageUrl = this.activity.currentChannel.getBpicurl();
				// The logo URL is used when the channel has no background picture URL.
				if (TextUtils.isEmpty(imageUrl))
					imageUrl = this.activity.currentChannel.getLogourl();
				this.activity.imageLoader.display(imageUrl, this.activity.bgImage, R.drawable.play_default_img);
				// Three button states follow. On the channel that is playing, a pause icon shows.
				// On another channel while something plays, a play icon shows along with the
				// playing indicator, which leads back to the playing channel. When nothing plays,
				// or the id is "-1000", only the play icon shows.
				if (GetDataService.isPLay())
					if (!this.activity.playingChannelId.equals("-1000")) {
						if (this.activity.currentChannel.getId().equals(this.activity.playingChannelId)) {
							this.activity.playingButton.setVisibility(View.INVISIBLE);
							this.activity.loadingBar.setVisibility(View.GONE);
							this.activity.playButton.setVisibility(View.VISIBLE);
							this.activity.playButton.setImageResource(R.drawable.play_pause);
						} else {
							this.activity.playingButton.setVisibility(View.VISIBLE);
							this.activity.loadingBar.setVisibility(View.GONE);
							this.activity.playButton.setVisibility(View.VISIBLE);
							this.activity.playButton.setImageResource(R.drawable.play_play);
						}
					} else {
						this.activity.playingButton.setVisibility(View.INVISIBLE);
						this.activity.loadingBar.setVisibility(View.GONE);
						this.activity.playButton.setVisibility(View.VISIBLE);
						this.activity.playButton.setImageResource(R.drawable.play_play);
					}
				else {
					this.activity.playingButton.setVisibility(View.INVISIBLE);
					this.activity.loadingBar.setVisibility(View.GONE);
					this.activity.playButton.setVisibility(View.VISIBLE);
					this.activity.playButton.setImageResource(R.drawable.play_play);
				}
			}
		}
	}
}
