/*
 * Hosts one fragment container and a shared bottom bar, and routes every screen change and
 * player-state change through numbered commands. Screens are pushed onto the fragment back stack
 * from the launch intent, from later intents and from commands that reach updateUI. A back-stack
 * listener and changeBottom then decide whether the player bar or the circle bar is visible.
 * Player icons, progress and favourite state are read from GetDataService, Mp3MediaPlayer and the
 * application's current AudioEntity, and changes are passed on to other pages with sendCMD. A
 * broadcast receiver handles circle playback changes and topic releases; a release first empties
 * the back stack and then runs dealReleasing.
 */
package cn.evrerex.transceiver.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.QueryBean;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.SharedReleaseInfo;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.NetUtils;
import cn.evrerex.transceiver.utils.NotifactionTools;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.SpUtil;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.versionupdate.UpdateApkVersionUtil;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.brasavel.base.BaseActivityManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private TransceiverApplication application;
	/**
	 * Static and reassigned in onCreate from getSupportFragmentManager. Every transaction, lookup
	 * and pop in this class goes through it, and the back-stack listener is registered on it.
	 */
	public static FragmentManager fm;
	private CircleImageView civ_chooseschool, civ_play;
	/**
	 * Set only by the circle_topicreleasing broadcast, and read only by dealReleasing, which
	 * forwards it with command 705.
	 */
	private SharedReleaseInfo releaseInfo;

	/** 底部播放布局 **/
	private LinearLayout ll_main_play;
	// 底部圈子按钮布局
	private RelativeLayout rl_circle_bottom;
	// 选择发布类型的对话框布局
	private View view_choose_publish;
	/**
	 * Reassigned each time showSubtopicRelease inflates a chooser. The click handler and
	 * exitAnimation() animate these views, so they always refer to the most recently shown
	 * chooser.
	 */
	private LinearLayout ll_text, ll_voice, ll_pic;
	/**
	 * Created anew for each chooser and dismissed only when an exit animation ends: either after a
	 * type is picked or after the cancel icon's two-stage exit.
	 */
	private Dialog dialog_choose;

	private ImageView playImg;
	/** 播放与暂停 **/
	private ImageView playAndPause;

	private TextView playName;

	private TextView playItemName;

	private TextView playAnchor;

	private TextView tv_fs;
	/**
	 * A scratch bundle shared by most commands sent from this class. Every use clears it before
	 * putting keys, so extras left over from one command cannot reach the next. Inside updateUI a
	 * parameter with the same name hides this field.
	 */
	private Bundle bundle = new Bundle();

	/** 中间loading **/
	private AnimationDialog dialog = null;

	/**
	 * Toggled as a pair with playAndPause: while audio loads, the progress bar is visible and the
	 * button is invisible, and the reverse otherwise.
	 */
	private ProgressBar playLoading;

	private ImageView audioCollect;// 收藏

	private SeekBar seekBar;
	/**
	 * Seek position computed in updateUI for command 526 and reset to 0 by updatePlay and by the
	 * stop reply 558.
	 */
	private int seekBarProgress = 0;

	/** 设置是否收藏 **/
	private boolean isAudioCollect = false;

	/** 播放文字view **/
	private View playView = null;
	/**
	 * Gates the play-text tap in onClick. It is public and is not assigned anywhere in this class,
	 * so it stays true unless other code changes it.
	 */
	public boolean isPlayLayoutClick = true;

	/** 正在发布 **/
	private boolean isReleasing = false;



	/**
	 * Registers the circle receiver, wires the back stack and views, starts the first data request
	 * and the update check, then opens a screen if the launch intent's "type" extra asks for one.
	 * The release flag isReleasing starts false; the receiver sets it, and the back-stack listener
	 * clears it once the pending release has been handled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layoyt);
		// Registered before any fragment work so circle broadcasts are not missed. It must stay
		// paired with the unregisterReceiver call in onDestroy.
		receiver = new ChangeStateBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("circle_changestate");
		filter.addAction("circle_topicreleasing");
		registerReceiver(receiver, filter);
		fm = getSupportFragmentManager();
		// Runs after each committed back-stack change, so the bottom bar always follows the
		// fragment now on top. A release that arrived while screens were stacked waits here until
		// the count reaches zero; dealReleasing then runs once and the flag is cleared.
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// 底部播放图标
				changeBottom();
				if (fm.getBackStackEntryCount() == 0 && isReleasing) {
					dealReleasing();
					isReleasing = false;
				}
			}
		});
		int num = fm.getBackStackEntryCount();
		LogTools.i("LQQ", "fragment   count   " + num);
		for (int i = 0; i < num; i++) {
			fm.getBackStackEntryAt(i);
		}
		// 获取手机分辨率
		DisplayMetrics metric = new DisplayMetrics();
		// Screen width in pixels, stored in the static width field before any fragment is created.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		// 初始化application对象
		application = TransceiverApplication.getInstance();
		// 初始化
		init();
		// 设置数据
		setData();

		// 版本更新
		UpdateApkVersionUtil.getInstace().setContext(MainActivity.this);
		// The checker receives this activity as its context and is told to show its dialog before
		// checkUpate is called.
		UpdateApkVersionUtil.getInstace().setIsShowDialog(true);
		UpdateApkVersionUtil.getInstace().checkUpate();

		// The launch intent may carry "type" and "id". Exactly four values, "subtopic", "fans",
		// "albumdatel" and "message", open a screen above MainFragment. A missing, empty or other
		// value leaves only the start page.
		String type = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("subtopic")) {
				String objectId = getIntent().getStringExtra("id");
				bundle.clear();
				bundle.putString("CircleId", objectId);
				LogTools.i("LHH", "onCreate    \u6253\u5f00\u5b50\u8bdd\u9898");

				FragmentTransaction fragmentTransactionSubtopicDetail = fm
						.beginTransaction();
				String subtopicDetail = SubtopicDetailFragment.class.getName();
				// An inclusive pop by tag removes an earlier detail screen and every entry above
				// it, so only one detail screen remains. The pop is queued on the manager before
				// this transaction is committed, so it runs first.
				if (fm.findFragmentByTag(subtopicDetail) != null)
					fm.popBackStack(subtopicDetail,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				SubtopicDetailFragment fragment = new SubtopicDetailFragment();
				fragment.setArguments(bundle);
				fragmentTransactionSubtopicDetail.add(R.id.fragment_container,
						fragment, subtopicDetail);
				fragmentTransactionSubtopicDetail.addToBackStack(subtopicDetail);
				fragmentTransactionSubtopicDetail.commit();
			} else if (type.equals("fans")) {
				// Reads the logged-in user's id for the fans list, so getUserParameter must return
				// a user when a "fans" intent arrives.
				UserParameter user = TransceiverApplication.getInstance().getUserParameter();
				bundle.clear();
				bundle.putString("uid", user.getUserId());
				bundle.putString("des",
						getResources().getString((R.string.nodata_space_fensi)));
				LogTools.i("LHH", "onCreate     \u6253\u5f00\u7c89\u4e1d");

				// 我的粉丝
				FragmentTransaction fragmentTransactionFans = fm
						.beginTransaction();
				String fans = FansFragment.class.getName();
				if (fm.findFragmentByTag(fans) != null)
					fm.popBackStack(fans,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FansFragment fragment = new FansFragment();
				fragment.setArguments(bundle);
				fragmentTransactionFans.add(R.id.fragment_container, fragment,
						fans);
				fragmentTransactionFans.addToBackStack(fans);
				fragmentTransactionFans.commit();
			} else if (type.equals("albumdatel")) {
				String objectId = getIntent().getStringExtra("id");
				bundle.clear();
				bundle.putString("albumId", objectId);
				AlbumDatelFragment albumDatelActivity = new AlbumDatelFragment();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				// The fragment was created a line earlier and cannot yet be held by the manager,
				// so this comparison succeeds and a fresh instance is added and pushed under its
				// class-name tag on each call.
				if (fm.findFragmentByTag(AlbumDatelFragment.class.getName()) != albumDatelActivity) {
					albumDatelActivity.setArguments(bundle);
					fragmentTransaction.add(R.id.fragment_container,
							albumDatelActivity,
							AlbumDatelFragment.class.getName());
					fragmentTransaction.addToBackStack(AlbumDatelFragment.class
							.getName());
				}
				fragmentTransaction.show(albumDatelActivity);
				fragmentTransaction.commit();
			} else if (type.equals("message")) {// 消息
				FragmentTransaction fragmentMessage = fm.beginTransaction();
				String message = MessageActivity.class.getName();
				Fragment fragment = fm.findFragmentByTag(message);
				// A message fragment that already exists is reused and only shown. A new one is
				// added with a back-stack entry named after MainFragment, not after itself.
				if (fragment == null) {
					fragment = new MessageActivity();
					fragment.setArguments(bundle);
					fragmentMessage.add(R.id.fragment_container, fragment,
							message);
					fragmentMessage.addToBackStack(MainFragment.class.getName());
				}
				fragmentMessage.show(fragment);
				fragmentMessage.commit();
			}
		}
	}

	/**
	 * Uses the tag of the fragment now in the container to pick which bar to show. Detail screens
	 * hide both bars. Label and hot-topic screens, school circle tabs other than 0, and Discovery
	 * page 3 inside MainFragment page 0 show the circle bar. Everything else shows the player bar.
	 * Example: MainFragment on page 0 with Discovery on page 3 shows the circle bar; MainFragment
	 * on page 1 shows the player bar. With an empty container nothing changes.
	 */
	private void changeBottom() {
		Fragment fragment = fm
				.findFragmentById(R.id.fragment_container);
		if (fragment != null) {
			String tag = fragment.getTag();
			if (tag.equals(SubtopicDetailFragment.class.getName())) {// 子话题详情,隐藏底部播放控件
				ll_main_play.setVisibility(View.GONE);
				rl_circle_bottom.setVisibility(View.GONE);
			} else if (tag.equals(SchoolCircleFragment.class.getName())) {// 如果是本校话题，并且处于话题列表，则隐藏话题页的底部按钮，显示播放控件
				SchoolCircleFragment schoolCircleFragment = (SchoolCircleFragment) fm
						.findFragmentByTag(tag);
				// The school circle's view pager decides the bar: item 0 keeps the player bar, and
				// any other item swaps in the circle buttons.
				if (schoolCircleFragment != null
						&& schoolCircleFragment.getViewPagerCurrentItem() == 0) {
					rl_circle_bottom.setVisibility(View.GONE);
					ll_main_play.setVisibility(View.VISIBLE);
				} else {
					ll_main_play.setVisibility(View.GONE);
					rl_circle_bottom.setVisibility(View.VISIBLE);
				}
			} else if (tag.equals(MainFragment.class.getName())) {// 如果是发现，则判断当前页，来确定是否显示播放控件
				MainFragment mainFragment = (MainFragment) fm
						.findFragmentByTag(tag);
				if (mainFragment != null && mainFragment.getCurrentPage() == 0) {
					// The cast assumes that MainFragment's current fragment on page 0 is a
					// DiscoveryActivity. Page 3 there is the circle page that dealReleasing
					// switches to.
					DiscoveryActivity discoveryActivity = (DiscoveryActivity) mainFragment
							.getCurrentFragment();
					if (discoveryActivity != null
							&& discoveryActivity.getCurrentPage() == 3) {
						ll_main_play.setVisibility(View.GONE);
						rl_circle_bottom.setVisibility(View.VISIBLE);
					} else {
						rl_circle_bottom.setVisibility(View.GONE);
						ll_main_play.setVisibility(View.VISIBLE);
					}
				} else {
					rl_circle_bottom.setVisibility(View.GONE);
					ll_main_play.setVisibility(View.VISIBLE);
				}
			} else if(tag.equals(LabelFragment.class.getName())||tag.equals(HotTopicFragment.class.getName())){
				ll_main_play.setVisibility(View.GONE);
				rl_circle_bottom.setVisibility(View.VISIBLE);
			}else {
				rl_circle_bottom.setVisibility(View.GONE);
				ll_main_play.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Slides a view in with play_bottom_in. Command 676 uses it to reveal the circle bar only when
	 * that bar is currently GONE.
	 */
	private void inAnimation(final View view) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.play_bottom_in);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is made VISIBLE before the slide-in starts, so it is drawn while it animates.
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 离开动画
	 */
	private void exitAnimation(final View view) {
		// Unlike inAnimation, the view stays visible while the slide-out plays and is set to GONE
		// only in onAnimationEnd. Without that listener the view would snap back into place once
		// the animation finished.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.play_bottom_out);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * onPageEnd here pairs with onPageStart in onResume under the same page name, so each visit to
	 * this screen is counted as one page session.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The loading dialog is created first because setData, called right after init, shows it.
		// The first updateUI call of any kind closes it.
		dialog = new AnimationDialog(this, R.style.transceiver_dialog);
		seekBar = (SeekBar) findViewById(R.id.main_play_seek);
		seekBar.setProgress(seekBarProgress);
		playAndPause = (ImageView) findViewById(R.id.main_play_and_pause);
		playAndPause.setOnClickListener(this);
		playLoading = (ProgressBar) findViewById(R.id.play_loading);
		// The loading spinner starts hidden. onResume sets the real loading state each time the
		// activity returns to the front.
		playLoading.setVisibility(View.INVISIBLE);

		playImg = (ImageView) findViewById(R.id.main_play_default_image);
		playImg.setOnClickListener(this);
		playName = (TextView) findViewById(R.id.main_play_name);
		playItemName = (TextView) findViewById(R.id.main_play_item);
		playAnchor = (TextView) findViewById(R.id.main_play_anchor);
		audioCollect = (ImageView) findViewById(R.id.main_play_collect);
		// The favourite icon starts unselected. The reply to command 543, requested from setData's
		// 635 reply or from updatePlay, sets the real state.
		audioCollect.setVisibility(View.VISIBLE);
		audioCollect
				.setBackgroundResource(R.drawable.album_datel_collect);
		audioCollect.setOnClickListener(this);
		playView = findViewById(R.id.main_play_text_layout);
		playView.setOnClickListener(this);

		ll_main_play = (LinearLayout) findViewById(R.id.main_play_layout);
		rl_circle_bottom = (RelativeLayout) findViewById(R.id.rl_cicle_bottom);

		civ_chooseschool = (CircleImageView) findViewById(R.id.civ_chooseschool);
		civ_chooseschool.setOnClickListener(this);
		civ_play = (CircleImageView) findViewById(R.id.civ_play);
		civ_play.setOnClickListener(this);
		tv_fs = (TextView) findViewById(R.id.tv_circle_fs);
		tv_fs.setOnClickListener(this);
		// 初始化fragment面板
		initFragment();
	}

	/**
	 * Created once and added by initFragment without a back-stack entry, so it is the root screen.
	 * Popping never removes it, and the entry count is zero while it is the only screen.
	 */
	MainFragment mainFragment;

	/**
	 * 初始化fragment面板
	 */
	private void initFragment() {
		// The root fragment is not added to the back stack. With only this screen present,
		// onKeyDown therefore sees zero entries and offers the exit dialog instead of popping.
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		if (mainFragment == null) {
			mainFragment = new MainFragment();
		}
		fragmentTransaction.add(R.id.fragment_container, mainFragment,
				MainFragment.class.getName());
		fragmentTransaction.show(mainFragment);
		fragmentTransaction.commit();
	}

	/**
	 * 设置界面数据
	 */
	private void setData() {
		// Shows fixed default titles and hides the anchor line, switches the service to MP3 mode,
		// then asks for page "1" of audio details with command 635. The reply makes the first
		// result the current audio.
		playName.setText("\u5c0f\u866bFM");
		playItemName.setText("\u4e13\u6ce8\u5e74\u8f7b\u7684\u8033\u6735");
		playAnchor.setVisibility(View.GONE);
		GetDataService.setIsPlayMp3(true);
		bundle.clear();
		bundle.putString("pageIndex", "1");
		sendCMD(635, bundle);
		// dialog is always non-null here because init runs first. Hiding it before
		// showAnimationDialog restarts the loading display instead of layering a second one.
		if (dialog != null) {
			dialog.hide();
		}

		dialog.showAnimationDialog();
	}

	/**
	 * Handles intents delivered to this running instance with the same four "type" values as
	 * onCreate. For subtopic, fans and albumdatel the fragment receives new Bundle(bundle), a
	 * copy, so later clear() calls on the shared field cannot empty that fragment's arguments.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String type = intent.getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("subtopic")) {
				String objectId = intent.getStringExtra("id");
				bundle.clear();
				bundle.putString("CircleId", objectId);
				LogTools.i("LHH", "onNewIntent  \u6253\u5f00\u5b50\u8bdd\u9898");

				FragmentTransaction fragmentTransactionSubtopicDetail = fm
						.beginTransaction();
				String subtopicDetail = SubtopicDetailFragment.class.getName();
				Fragment fragment = fm.findFragmentByTag(subtopicDetail);
				if (fragment != null)
					fm.popBackStack(subtopicDetail,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				SubtopicDetailFragment fragment1 = new SubtopicDetailFragment();
				fragment1.setArguments(new Bundle(bundle));
				fragmentTransactionSubtopicDetail.add(R.id.fragment_container,
						fragment1, subtopicDetail);
				fragmentTransactionSubtopicDetail.addToBackStack(subtopicDetail);
				fragmentTransactionSubtopicDetail.commit();
			} else if (type.equals("fans")) {
				UserParameter user = TransceiverApplication.getInstance().getUserParameter();
				bundle.clear();
				bundle.putString("uid", user.getUserId());
				bundle.putString("des",getResources().getString((R.string.nodata_space_fensi)));
				LogTools.i("LHH", "onNewIntent    \u6253\u5f00\u7c89\u4e1d");
				// 我的粉丝
				FragmentTransaction fragmentTransactionFans = fm
						.beginTransaction();
				String fans = FansFragment.class.getName();
				Fragment fragment = fm.findFragmentByTag(fans);
				if (fragment != null)
					fm.popBackStack(fans,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FansFragment fragment1 = new FansFragment();
				fragment1.setArguments(new Bundle(bundle));
				fragmentTransactionFans.add(R.id.fragment_container, fragment1,
						fans);
				fragmentTransactionFans.addToBackStack(fans);
				fragmentTransactionFans.commit();
			} else if (type.equals("albumdatel")) {
				String objectId = intent.getStringExtra("id");
				bundle.clear();
				bundle.putString("albumId", objectId);
				AlbumDatelFragment albumDatelActivity = new AlbumDatelFragment();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				if (fm.findFragmentByTag(AlbumDatelFragment.class.getName()) != albumDatelActivity) {
					albumDatelActivity.setArguments(new Bundle(bundle));
					fragmentTransaction.add(R.id.fragment_container,
							albumDatelActivity,
							AlbumDatelFragment.class.getName());
					fragmentTransaction.addToBackStack(AlbumDatelFragment.class
							.getName());
				}
				fragmentTransaction.show(albumDatelActivity);
				fragmentTransaction.commit();
			} else if (type.equals("message")) {// 消息
				FragmentTransaction fragmentMessage = fm.beginTransaction();
				String message = MessageActivity.class.getName();
				Fragment fragment = fm.findFragmentByTag(message);
				if (fragment == null) {
					fragment = new MessageActivity();
					fragment.setArguments(bundle);
					fragmentMessage.add(R.id.fragment_container, fragment,
							message);
					fragmentMessage.addToBackStack(MainFragment.class.getName());
				}
				fragmentMessage.show(fragment);
				fragmentMessage.commit();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Sets the loading indicator from GetDataService.isIdLoad, then refreshes the player bar and
	 * tells circle pages to redraw. Playback changes made while this screen was paused are picked
	 * up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		MobclickAgent.onResume(this);
		if (GetDataService.isIdLoad()) {
			playLoading.setVisibility(View.VISIBLE);
			playAndPause.setVisibility(View.INVISIBLE);
		} else {
			playLoading.setVisibility(View.INVISIBLE);
			playAndPause.setVisibility(View.VISIBLE);
		}
		updatePlay();
		changeState();
	}

	/**
	 * 更新播放器的状态
	 */
	private void updatePlay() {
		// 判断是否正在播放，显示播放或者暂停图标
		if (GetDataService.isPLay()
				|| Mp3MediaPlayer.isMP3Playing()) {
			// Playback counts as active if either GetDataService or Mp3MediaPlayer reports
			// playing. The cast requires circle_bottom_play to be an animation-list drawable; its
			// animation is started here and replaced by the static circle_bottom_play1 when idle.
			playAndPause.setImageResource(R.drawable.main_pause_img);
			civ_play.setBackgroundResource(R.drawable.circle_bottom_play);
			AnimationDrawable ad = (AnimationDrawable) civ_play.getBackground();
			ad.start();
		} else {
			playAndPause.setImageResource(R.drawable.main_play_img);
			civ_play.setBackgroundResource(R.drawable.circle_bottom_play1);
		}
		// With a current audio, titles are refreshed and its favourite state is requested with
		// command 543. The reply is handled in updateUI. With no current audio, the texts and the
		// seek bar keep their values.
		AudioEntity topic = application.getAudioEntity();
		if (topic != null) {
			playName.setText(topic.getName());
			playAnchor.setVisibility(View.GONE);
			playItemName.setText(topic.getBroadcaster());
			seekBar.setProgress(seekBarProgress);

			// 获取当前音频是否收藏
			bundle.clear();
			bundle.putString("audioid", topic.getId() + "");
			sendCMD(543, bundle);

			// The stored progress is shown first and then reset, so the bar ends at 0. A new 526
			// reply is needed before the bar moves again.
			seekBarProgress = 0;
			seekBar.setProgress(seekBarProgress);
		}
	}

	/**
	 * One listener serves the bottom bar and the chooser dialog's items. The shared intent is used
	 * only by the branches that open the audio player screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			// 选择学校
			case R.id.civ_chooseschool :
				Intent intentSwitch = new Intent();
				intentSwitch.setClass(this, SearchAllSchoolActivity.class);
				startActivityForResult(intentSwitch, 617);
				break;
			// 进入圈子播放页
			case R.id.civ_play :
				// Circle playback takes priority when three things hold: a record is marked 1, the
				// service's player or background player is playing, and a circle subtopic is set.
				// In that case its detail screen opens through command 1525 and the MP3 branch is
				// skipped.
				if (GetDataService.playRecorder != null && GetDataService.playRecorder.containsValue(1)) {

					if ((GetDataService.player != null && GetDataService.player.isPlaying()) || (GetDataService.bgPlayer != null && GetDataService.bgPlayer.isPlaying())) {
						if (GetDataService.circleSubtopic != null) {
							bundle.clear();
							bundle.putParcelable("circleSubtopic", GetDataService.circleSubtopic);
							sendCMD(1525, bundle);
							return;
						}
					}
				}
				// In MP3 mode the player screen is started with startActivity and a one-item list
				// holding the current audio at index 0. The same list travels both as intent
				// extras and inside "playBundle". With no current audio nothing opens.
				if (GetDataService.isPlayMp3()) {
					AudioEntity topic = application
							.getAudioEntity();
					if (topic != null) {
						bundle.clear();
						bundle.putParcelable("album", application.getTopicAlbum());
						bundle.putString("comment", "");
						intent.putExtra("index", 0);
						ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
						audioList.add(topic);
						intent.putExtra("result", audioList);
						bundle.putInt("index", 0);
						bundle.putString("albumId", application.getAlbumListPlayAlbumId());
						bundle.putParcelableArrayList("result", audioList);
						intent.setClass(this, AudioPlayFragment.class);
						intent.putExtra("playBundle", bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.fragment_slide_bottom_enter, 0);
					}
				}

				break;
			case R.id.tv_circle_fs :
				phonation();
				break;
			case R.id.ll_voice :
			case R.id.ll_text :
			case R.id.ll_pic :
				final Intent intent2 = new Intent(this,
						SubtopicReleaseActivity.class);
				// The three chooser items map to TEXT_FLAG 1, PIC_FLAG 2 and VOICE_FLAG 3 in the
				// "flag" extra. The release screen starts only after dialog_publish_out ends, and
				// the chooser is dismissed after it.
				if (v.getId() == R.id.ll_text) {
					intent2.putExtra("flag", TEXT_FLAG);
				} else if (v.getId() == R.id.ll_pic) {
					intent2.putExtra("flag", PIC_FLAG);
				} else if (v.getId() == R.id.ll_voice) {
					intent2.putExtra("flag", VOICE_FLAG);
				}
				Animation animation22 = AnimationUtils.loadAnimation(this,
						R.anim.dialog_publish_out);
				view_choose_publish.startAnimation(animation22);
				animation22.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						startActivity(intent2);
						dialog_choose.dismiss();
					}
				});
				break;
			case R.id.imv_cancel :
				// This calls the no-argument exitAnimation, which animates the chooser's items and
				// then the chooser itself. It is not the View overload used for the bottom bar.
				exitAnimation();
				break;
			// 播放与暂停
			case R.id.main_play_and_pause :
				// The tap works as a three-state switch. Playing MP3 is paused with 524. Paused
				// MP3 resumes with 525. Otherwise the current audio is sent as "topic" with 516,
				// and 537 then puts the bar into its loading state.
				if (Mp3MediaPlayer.isMP3Playing()) {// 是否正在播放
					mp3Pause();
				} else if (Mp3MediaPlayer.isMP3Pause()) {
					mp3PauseToPlay();
				} else {
					AudioEntity audio = application.getAudioEntity();
					bundle.clear();
					bundle.putParcelable("topic", audio);
					sendCMD(516, bundle);
					sendCMD(537);
				}
				break;
			case R.id.main_play_collect :// 收藏
				// 获取当前播放项目
				AudioEntity playingAudio = application.getAudioEntity();
				// isAudioCollect, set by replies 541, 542 and 543, picks the request: 542 removes
				// a favourite and 541 adds one, both keyed by "AudioId". The icon changes only
				// when the reply arrives, and nothing happens while no audio is current.
				if (playingAudio != null) {
					if (isAudioCollect) {// 收藏过了
						bundle.clear();
						bundle.putString("AudioId", playingAudio.getId() + "");
						sendCMD(542, bundle);
					} else {// 没有收藏
						bundle.clear();
						bundle.putString("AudioId", playingAudio.getId() + "");
						sendCMD(541, bundle);
					}
				}
				break;
			case R.id.main_play_text_layout :// 播放文字
				AudioEntity topic = application.getAudioEntity();
				if (isPlayLayoutClick && topic != null) {
					bundle.clear();
					bundle.putParcelable("album",
							application.getTopicAlbum());
					bundle.putString("comment", "");
					// With no album id the player gets the application's whole audio list and its
					// saved index. For example, index 2 in a list of five opens at the third item.
					// Otherwise only the current audio is sent, at index 0, together with the
					// album id.
					if (application.getAlbumListPlayAlbumId() == null) {
						int i = TransceiverApplication
								.getInstance().getPlayMp3Index();
						bundle.putInt("index", i);
						bundle.putParcelableArrayList("result",
								application.getAudioList());
						intent.setClass(this,
								AudioPlayFragment.class);
						intent.putExtra("playBundle", bundle);
						startActivity(intent);
						overridePendingTransition(
								R.anim.fragment_slide_bottom_enter, 0);
					} else {
						intent.putExtra("index", 0);
						ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
						audioList.add(topic);
						intent.putExtra("result", audioList);
						bundle.putInt("index", 0);
						bundle.putString("albumId",
								application.getAlbumListPlayAlbumId());
						bundle.putParcelableArrayList("result", audioList);
						intent.setClass(this,
								AudioPlayFragment.class);
						intent.putExtra("playBundle", bundle);
						startActivity(intent);
						overridePendingTransition(
								R.anim.fragment_slide_bottom_enter, 0);
					}
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 发布圈子话题判断
	 */
	private void phonation() {
		// Login is checked first: a guest is sent to LoginActivity. A logged-in user without a
		// college id is sent to the school search with request code 617, the same code the
		// choose-school button uses. Only a user with a college id sees the release chooser.
		boolean isLogin = Utils.isLogin(MainActivity.this);
		UserParameter user = TransceiverApplication.getInstance().getUserParameter();
		if (isLogin) {
			if (user != null && !TextUtils.isEmpty(user.getCollegeId())) {
				showSubtopicRelease();
			} else {
				Intent intentSwitch = new Intent();
				intentSwitch.setClass(this, SearchAllSchoolActivity.class);
				startActivityForResult(intentSwitch, 617);
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Each item plays its own exit animation at the same time. Only ll_pic's animation has a
	 * listener, so the chooser's own dialog_publish_out starts when that one ends, and the dialog
	 * is dismissed after that second stage.
	 */
	private void exitAnimation() {
		Animation animation14 = AnimationUtils.loadAnimation(this,
				R.anim.dialog_choose_publish_out);
		ll_text.startAnimation(animation14);
		Animation animation13 = AnimationUtils.loadAnimation(
				this, R.anim.dialog_choose_publish_out1);
		ll_voice.startAnimation(animation13);

		Animation animation12 = AnimationUtils.loadAnimation(
				this, R.anim.dialog_choose_publish_out2);
		ll_pic.startAnimation(animation12);
		animation12.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Animation animation2 = AnimationUtils.loadAnimation(
						MainActivity.this,
						R.anim.dialog_publish_out);
				view_choose_publish.startAnimation(animation2);
				animation2.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dialog_choose.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Each call inflates a new chooser and replaces the dialog and item fields, then wires the
	 * items and the cancel icon to onClick. The three items slide in with separate animations, so
	 * they can arrive one after another.
	 */
	private void showSubtopicRelease() {
		view_choose_publish = LayoutInflater.from(this).inflate(
				R.layout.subtopic_choose_dialog, null);
		ll_text = (LinearLayout) view_choose_publish.findViewById(R.id.ll_text);
		ll_text.setOnClickListener(this);
		ll_voice = (LinearLayout) view_choose_publish
				.findViewById(R.id.ll_voice);
		ll_voice.setOnClickListener(this);
		ll_pic = (LinearLayout) view_choose_publish.findViewById(R.id.ll_pic);
		ll_pic.setOnClickListener(this);
		ImageView imv_cancel = (ImageView) view_choose_publish
				.findViewById(R.id.imv_cancel);
		imv_cancel.setOnClickListener(this);
		dialog_choose = new Dialog(this, R.style.transceiver_dialog);
		dialog_choose.setContentView(view_choose_publish);
		dialog_choose.show();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.dialog_choose_publish_in);
		ll_text.startAnimation(animation);
		Animation animation1 = AnimationUtils.loadAnimation(
				this, R.anim.dialog_choose_publish_in1);
		ll_voice.startAnimation(animation1);
		Animation animation2 = AnimationUtils.loadAnimation(
				this, R.anim.dialog_choose_publish_in2);
		ll_pic.startAnimation(animation2);
		// The window attributes are applied after show(). FILL_PARENT in both directions makes the
		// chooser cover the screen, dimAmount 0 leaves the content behind it undimmed, and alpha
		// 0.97 keeps the chooser almost opaque.
		WindowManager.LayoutParams lp = dialog_choose.getWindow()
				.getAttributes();
		// 设置背景变暗程度
		lp.dimAmount = 0.0f;
		// 设置窗口透明度
		lp.alpha = 0.97f;
		// 设置Dialog宽高
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		dialog_choose.getWindow().setAttributes(lp);
	}

	/**
	 * 点播暂停
	 */
	private void pause() {
		// Sends 502 and restores the play button right away, without waiting for a reply. The 502
		// reply in updateUI later sets the play icon.
		sendCMD(502);
		playLoading.setVisibility(View.INVISIBLE);
		playAndPause.setVisibility(View.VISIBLE);
	}

	/**
	 * mp3点播暂停
	 */
	private void mp3Pause() {
		// Hides the spinner at once. The play icon and the circle-page updates 657 and 680 come
		// only when the 524 reply reaches updateUI.
		sendCMD(524);
		playLoading.setVisibility(View.INVISIBLE);
		playAndPause.setVisibility(View.VISIBLE);
	}

	/**
	 * mp3暂停转为播放
	 */
	private void mp3PauseToPlay() {
		// Nothing changes here. The pause icon and the 659 and 683 updates wait for the 525 reply.
		sendCMD(525);
	}

	/**
	 * The loading dialog is closed first for every command, including unknown ones, which return
	 * false. The parameter bundle hides the shared field, so in this method clear() and
	 * setArguments act on the bundle that arrived with the command.
	 */
	@Override
	public boolean updateUI(int cmd, Bundle bundle) {
		// 关闭中间loading
		dialog.closeAnimationDialog();
		switch (cmd) {
			case 502 :
				// 更新播放图标为 播放
				playAndPause.setImageResource(R.drawable.main_play_img);
				playLoading.setVisibility(View.INVISIBLE);
				playAndPause.setVisibility(View.VISIBLE);
				break;
			case 501 :
				// 更新播放图标为 暂停
				updatePlay();
				playAndPause.setImageResource(R.drawable.main_pause_img);
				playLoading.setVisibility(View.INVISIBLE);
				playAndPause.setVisibility(View.VISIBLE);
				break;
			case 516 :
				// 更新播放图标为 暂停
				playAndPause.setImageResource(R.drawable.main_pause_img);
				// 隐藏进度条显示 暂停图片
				AudioEntity topic = application.getAudioEntity();
				// The titles and the loading state are updated only when there is a current audio.
				// The 656 and 682 updates and the circle-icon change happen either way.
				if (topic != null) {
					playName.setText(topic.getName());
					playAnchor.setVisibility(View.GONE);
					playItemName.setText(topic.getBroadcaster());
					playLoading.setVisibility(View.INVISIBLE);
					playAndPause.setVisibility(View.VISIBLE);
				}
				sendCMD(656);
				sendCMD(682);
				// 将圈子播放记录全部标记为播放中
				if (GetDataService.playRecorder != null && GetDataService.playRecorder.size() > 0) {
					// Each existing key is set to 1, marking every circle record as playing. put
					// on a key that already exists only replaces its value, so the keySet iterator
					// stays valid during the loop.
					Iterator<String> iterator = GetDataService.playRecorder.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						GetDataService.playRecorder.put(key, 1);
					}
				}
				// The animated background is started after it is set, and changeState then tells
				// the circle pages to redraw their play markers.
				civ_play.setBackgroundResource(R.drawable.circle_bottom_play);
				((AnimationDrawable) civ_play.getBackground()).start();
				changeState();
				break;
			case 537 :// 正在加载资源
				// While audio loads, the spinner replaces the button, updatePlay refreshes titles
				// and icons, and 657 and 685 are sent on.
				playLoading.setVisibility(View.VISIBLE);
				playAndPause.setVisibility(View.INVISIBLE);
				updatePlay();
				sendCMD(657);
				sendCMD(685);
				break;
			case 524 :
				// 更新播放图标为 播放
				playAndPause.setImageResource(R.drawable.main_play_img);
				playLoading.setVisibility(View.INVISIBLE);
				playAndPause.setVisibility(View.VISIBLE);
				sendCMD(657);
				sendCMD(680);
				break;
			case 525 :
				playAndPause.setImageResource(R.drawable.main_pause_img);
				playLoading.setVisibility(View.INVISIBLE);
				playAndPause.setVisibility(View.VISIBLE);
				sendCMD(659);
				sendCMD(683);
				break;
			case 526 :
				seekBar.setVisibility(View.VISIBLE);
				// getLong returns 0 for a missing key, so a missing duration keeps the previous
				// progress instead of dividing by zero. Example: timeNow 30000 and timeAll 120000
				// give 30000*1000/120000 = 250. The same bundle is then forwarded with 684.
				Long timeAll = bundle.getLong("timeAll");
				Long timeNow = bundle.getLong("timeNow");
				if (timeAll != 0) {
					seekBarProgress = (int) (timeNow * 1000 / timeAll);
				}
				seekBar.setProgress(seekBarProgress);
				sendCMD(684, bundle);
				break;
			case 527 :
			case 529 :
			case 530 :
			case 531 :
				break;
			case 541 :
				// Reply codes for adding a favourite: "0" marks the audio collected, "-1" shows a
				// fixed failure toast, and any other code marks it not collected. A reply without
				// a status changes nothing.
				Status s = (Status) bundle.getParcelable("status");
				if (s != null) {
					if (s.getCode().equals("0")) {
						isAudioCollect = true;
						audioCollect
								.setBackgroundResource(R.drawable.album_datel_collect_touch);
					} else if (!s.getCode().equals("-1")) {
						isAudioCollect = false;
						audioCollect
								.setBackgroundResource(R.drawable.album_datel_collect);
					} else {
						ToastView.showToast("\u6536\u85cf\u5931\u8d25", this);
					}
				}
				break;
			case 542 :// 取消收藏
				s = (Status) bundle.getParcelable("status");
				if (s != null) {
					if (s.getCode().equals("0")) {// 操作成功
						isAudioCollect = false;
						audioCollect
								.setBackgroundResource(R.drawable.album_datel_collect);
						// The status code must be numeric here because it goes through
						// Integer.parseInt. A toast appears only when StatusCodeTools returns
						// non-empty text for that code and command.
						String result = StatusCodeTools.stringStates(
								Integer.parseInt(s.getCode()), cmd);
						if (!TextUtils.isEmpty(result)) {
							ToastView.showToast(result, this);
						}
					} else if (!s.getCode().equals("-1")) {
						isAudioCollect = true;
						audioCollect
								.setBackgroundResource(R.drawable.album_datel_collect_touch);
						String result = StatusCodeTools.stringStates(
								Integer.parseInt(s.getCode()), cmd);
						if (!TextUtils.isEmpty(result)) {
							ToastView.showToast(result, this);
						}
					} else {
						ToastView.showToast("\u5220\u9664\u5931\u8d25", this);
					}
				}
				break;
			case 543 :
				// Any result containing the substring "true" counts as collected, and every other
				// string counts as not collected. This keeps isAudioCollect and the icon in step.
				String result = bundle.getString("result");
				if (result.contains("true")) {
					isAudioCollect = true;
					audioCollect
							.setBackgroundResource(R.drawable.album_datel_collect_touch);
				} else {
					isAudioCollect = false;
					audioCollect
							.setBackgroundResource(R.drawable.album_datel_collect);
				}
				break;
			// 点播停止播放
			case 558 :
				// 更新播放图标为 播放
				playAndPause.setImageResource(R.drawable.main_play_img);
				// On stop, the progress goes back to 0 and 658 and 681 are sent. The circle
				// records are cleared, the circle icon is reset and changeState runs only when the
				// record map exists.
				playLoading.setVisibility(View.INVISIBLE);
				playAndPause.setVisibility(View.VISIBLE);
				seekBarProgress = 0;
				seekBar.setProgress(seekBarProgress);
				sendCMD(658);
				sendCMD(681);
				if (GetDataService.playRecorder != null) {
					GetDataService.playRecorder.clear();
					civ_play.setBackgroundResource(R.drawable.circle_bottom_play1);
					changeState();
				}
				break;
			case 635 : // 获取播放音频详情
				// Only a first element that is an AudioEntity is used. It becomes the current
				// audio, and its album id, which must be numeric for parseInt, builds an
				// AlbumEntity that carries only that id. The later clear() empties the received
				// bundle, but the list reference already taken is still held.
				ArrayList<Parcelable> topicListen = bundle
						.getParcelableArrayList("result");
				if (topicListen != null && topicListen.size() > 0
						&& topicListen.get(0) instanceof AudioEntity) {
					AudioEntity playingAudio = (AudioEntity) topicListen.get(0);
					application.setAudioEntity(playingAudio);
					AlbumEntity playingAlbum = new AlbumEntity();
					playingAlbum.setId(Integer.parseInt(playingAudio
							.getAlbumid()));
					application.setTopicAlbum(playingAlbum);
					playName.setText(playingAudio.getName());
					playAnchor.setVisibility(View.GONE);
					playItemName.setText(playingAudio.getBroadcaster());

					// 获取当前音频是否收藏
					bundle.clear();
					bundle.putString("audioid", playingAudio.getId() + "");
					sendCMD(543, bundle);
				}
				break;
			case 638 : // 退出
				// Exit order: radio index -1 is saved, the current audio is dropped, every
				// activity is closed through BaseActivityManager, and then the download service is
				// stopped.
				application.setRadioIndex(-1);
				application.setRadioPreference();
				application.setAudioEntity(null);
				BaseActivityManager.getInstance().exit(); // 退出
				stopService(new Intent(this, DownLoadService.class));
				break;
			case 676 :// 底部圈子按钮的显示与隐藏
				// A missing key reads as 0: the player bar is shown and a visible circle bar
				// slides out. A value of 1 slides the circle bar in if it is gone and leaves the
				// player bar as it is. Any other value hides both bars at once.
				int isShow = bundle.getInt("isshowcirclebottom", 0);
				if (isShow == 1) {
					if (rl_circle_bottom.getVisibility() == View.GONE) {
						inAnimation(rl_circle_bottom);
					}
				} else if (isShow == 0) {
					ll_main_play.setVisibility(View.VISIBLE);
					if (rl_circle_bottom.getVisibility() == View.VISIBLE) {
						exitAnimation(rl_circle_bottom);
					}
				} else {
					ll_main_play.setVisibility(View.GONE);
					rl_circle_bottom.setVisibility(View.GONE);
				}
				break;
			case 632 : // 获取直播播放
				ArrayList<Parcelable> radioListen = bundle
						.getParcelableArrayList("result");
				if (radioListen != null && radioListen.size() > 0) {
					boolean flag = radioListen.get(0) instanceof RadioChannel;
				}
				break;
			// 播放出错
			case 532 :
				ToastView.showToast(R.string.play_error, this);
				break;
			// Pops the top entry. popBackStack is asynchronous, so the logged count is the one
			// from before this pop takes effect.
			case 1501 :
				int count = getSupportFragmentManager().getBackStackEntryCount();
				LogTools.i("LQQ", count + "     fragmentManager  count");
				fm.popBackStack();
				break;
			// Only a first result of type GetResult is used, and its return message is shown as a
			// toast.
			case 518 :
				ArrayList<Parcelable> results = bundle
						.getParcelableArrayList("result");
				if (null != results && results.size() > 0
						&& results.get(0) instanceof GetResult) {
					GetResult favoriteResult = (GetResult) results.get(0);
					ToastView.showToast(favoriteResult.getReturnmsg(), this);
				}
				break;
			case 528 : // 超时
				ToastView.showToast(R.string.exception_timeout, this);
				break;
			case 1502 : // 专辑列表详情
				// From 1502 through 1519 the command bundle becomes the new fragment's arguments.
				// A freshly created instance is never the one found by tag, so each command adds
				// and pushes another copy under the class-name tag.
				AlbumDatelFragment albumDatelActivity = new AlbumDatelFragment();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				if (fm.findFragmentByTag(AlbumDatelFragment.class.getName()) != albumDatelActivity) {
					albumDatelActivity.setArguments(bundle);
					fragmentTransaction.add(R.id.fragment_container,
							albumDatelActivity,
							AlbumDatelFragment.class.getName());
					fragmentTransaction.addToBackStack(AlbumDatelFragment.class
							.getName());
				}
				fragmentTransaction.show(albumDatelActivity);
				fragmentTransaction.commit();
				break;
			case 1504 : // 搜索
				SearchFragment searchFragment = new SearchFragment();
				FragmentTransaction fragmentTransactionSearch = fm
						.beginTransaction();
				if (fm.findFragmentByTag(SearchFragment.class.getName()) != searchFragment) {
					searchFragment.setArguments(bundle);
					fragmentTransactionSearch.add(R.id.fragment_container,
							searchFragment, SearchFragment.class.getName());
					fragmentTransactionSearch
							.addToBackStack(SearchFragment.class.getName());
				}
				fragmentTransactionSearch.show(searchFragment);
				fragmentTransactionSearch.commit();
				break;
			case 1505 : // 跳转到搜索结果
				SearchResultFragment searchResultFragment = new SearchResultFragment();
				FragmentTransaction fragmentTransactionSearchResult = fm
						.beginTransaction();
				if (fm.findFragmentByTag(MainFragment.class.getName()) != searchResultFragment) {
					searchResultFragment.setArguments(bundle);
					fragmentTransactionSearchResult.add(
							R.id.fragment_container, searchResultFragment,
							SearchResultFragment.class.getName());
					fragmentTransactionSearchResult
							.addToBackStack(SearchResultFragment.class
									.getName());
				}
				fragmentTransactionSearchResult.show(searchResultFragment);
				fragmentTransactionSearchResult.commit();
				break;
			case 1506 : // 跳转到 搜索结果子页
				SearchChildFragment searchChildFragment = new SearchChildFragment();
				FragmentTransaction fragmentTransactionSearchChild = fm
						.beginTransaction();
				String tag = SearchChildFragment.class.getName();
				if (fm.findFragmentByTag(tag) != searchChildFragment) {
					searchChildFragment.setArguments(bundle);
					fragmentTransactionSearchChild.add(R.id.fragment_container,
							searchChildFragment, tag);
					fragmentTransactionSearchChild
							.addToBackStack(SearchChildFragment.class.getName());
				}
				fragmentTransactionSearchChild.show(searchChildFragment);
				fragmentTransactionSearchChild.commit();
				break;
			case 1508 : // 智能推荐更多
				// The recommendation screen is the one pushed screen in this group that receives
				// no arguments from the command.
				CustomRecommendFragment customRecommendFragment = new CustomRecommendFragment();
				FragmentTransaction fragmentTransactionCustomRecommend = fm
						.beginTransaction();
				String tagCustomRecommend = CustomRecommendFragment.class.getName();
				if (fm.findFragmentByTag(tagCustomRecommend) != customRecommendFragment) {
					fragmentTransactionCustomRecommend.add(
							R.id.fragment_container, customRecommendFragment,
							tagCustomRecommend);
					fragmentTransactionCustomRecommend
							.addToBackStack(CustomRecommendFragment.class.getName());
				}
				fragmentTransactionCustomRecommend.show(customRecommendFragment);
				fragmentTransactionCustomRecommend.commit();
				break;
			case 1512 :
				// 专辑分类
				ClassificationFragment classificationFragment = new ClassificationFragment();
				FragmentTransaction fragmentTransactionClassification = fm
						.beginTransaction();
				String tagClissification = ClassificationFragment.class.getName();
				if (fm.findFragmentByTag(tagClissification) != classificationFragment) {
					classificationFragment.setArguments(bundle);
					fragmentTransactionClassification.add(
							R.id.fragment_container, classificationFragment,
							tagClissification);
					fragmentTransactionClassification
							.addToBackStack(ClassificationFragment.class.getName());
				}
				fragmentTransactionClassification.show(classificationFragment);
				fragmentTransactionClassification.commit();
				break;
			case 1513 :// 分类更多显示
				AlbumClassFragment albumClassFragment = new AlbumClassFragment();
				FragmentTransaction fragmentTransactionAlbumClass = fm
						.beginTransaction();
				String tagAlbumClass = AlbumClassFragment.class.getName();
				if (fm.findFragmentByTag(tagAlbumClass) != albumClassFragment) {
					albumClassFragment.setArguments(bundle);
					fragmentTransactionAlbumClass.add(
							R.id.fragment_container, albumClassFragment,
							tagAlbumClass);
					fragmentTransactionAlbumClass
							.addToBackStack(AlbumClassFragment.class.getName());
				}
				fragmentTransactionAlbumClass.show(albumClassFragment);
				fragmentTransactionAlbumClass.commit();
				break;
			case 1514 : // 跳转进入更多排行榜
				BangDanAlbumMoreFragment bangDanAlbumMoreFragment = new BangDanAlbumMoreFragment();
				FragmentTransaction fragmentTransactionBangdanAlbum = fm
						.beginTransaction();
				String tagBangdanAlbum = BangDanAlbumMoreFragment.class.getName();
				if (fm.findFragmentByTag(tagBangdanAlbum) != bangDanAlbumMoreFragment) {
					bangDanAlbumMoreFragment.setArguments(bundle);
					fragmentTransactionBangdanAlbum
							.add(R.id.fragment_container,
									bangDanAlbumMoreFragment, tagBangdanAlbum);
					fragmentTransactionBangdanAlbum
							.addToBackStack(BangDanAlbumMoreFragment.class
									.getName());
				}
				fragmentTransactionBangdanAlbum.show(bangDanAlbumMoreFragment);
				fragmentTransactionBangdanAlbum.commit();
				break;
			case 1516 : // 最新主播
				NewestAnchorFragment newsAnchorFragment = new NewestAnchorFragment();
				FragmentTransaction fragmentTransactionAnchor = fm
						.beginTransaction();
				String tagAnchor = NewestAnchorFragment.class.getName();
				if (fm.findFragmentByTag(tagAnchor) != newsAnchorFragment) {
					newsAnchorFragment.setArguments(bundle);
					fragmentTransactionAnchor
							.add(R.id.fragment_container, newsAnchorFragment, tagAnchor);
					fragmentTransactionAnchor
							.addToBackStack(NewestAnchorFragment.class.getName());
				}
				fragmentTransactionAnchor.show(newsAnchorFragment);
				fragmentTransactionAnchor.commit();
				break;
			case 1517 :
				MyTopicFragment myTopicFragment = new MyTopicFragment();
				FragmentTransaction fragmentTransactionMyTopic = fm
						.beginTransaction();
				String tagMyTopic = MyTopicFragment.class.getName();
				if (fm.findFragmentByTag(tagMyTopic) != myTopicFragment) {
					myTopicFragment.setArguments(bundle);
					fragmentTransactionMyTopic.add(R.id.fragment_container,
							myTopicFragment, tagMyTopic);
					fragmentTransactionMyTopic
							.addToBackStack(MyTopicFragment.class
									.getName());
				}
				fragmentTransactionMyTopic.show(myTopicFragment);
				fragmentTransactionMyTopic.commit();
				break;
			case 1518 : // 我的播放记录
				ListeningRecordsFragment listeningRecordsFragment = new ListeningRecordsFragment();
				FragmentTransaction fragmentTransactionListening = fm
						.beginTransaction();
				String tagListening = ListeningRecordsFragment.class.getName();
				if (fm.findFragmentByTag(tagListening) != listeningRecordsFragment) {
					listeningRecordsFragment.setArguments(bundle);
					fragmentTransactionListening.add(R.id.fragment_container,
							listeningRecordsFragment, tagListening);
					fragmentTransactionListening
							.addToBackStack(ListeningRecordsFragment.class
									.getName());
				}
				fragmentTransactionListening.show(listeningRecordsFragment);
				fragmentTransactionListening.commit();
				break;
			case 1519 : // 我的收藏
				MyCollectionFragment myCollectionFragment = new MyCollectionFragment();
				FragmentTransaction fragmentTransactionCollection = fm
						.beginTransaction();
				String tagCollection = MyCollectionFragment.class.getName();
				if (fm.findFragmentByTag(tagCollection) != myCollectionFragment) {
					myCollectionFragment.setArguments(bundle);
					fragmentTransactionCollection.add(R.id.fragment_container,
							myCollectionFragment, tagCollection);
					fragmentTransactionCollection
							.addToBackStack(MyCollectionFragment.class
									.getName());
				}
				fragmentTransactionCollection.show(myCollectionFragment);
				fragmentTransactionCollection.commit();
				break;
			case 1520 : // 我的订阅
				// For 1520 and 1521 there is no lookup at all. Each command adds another instance
				// and another back-stack entry.
				MySubscriptionFragment mySubscriptionFragment = new MySubscriptionFragment();
				FragmentTransaction fragmentTransactionMySub = fm
						.beginTransaction();
				String tagMySub = MySubscriptionFragment.class.getName();
				mySubscriptionFragment.setArguments(bundle);
				fragmentTransactionMySub.add(R.id.fragment_container,
						mySubscriptionFragment, tagMySub);
				fragmentTransactionMySub
						.addToBackStack(MySubscriptionFragment.class
								.getName());
				fragmentTransactionMySub.show(mySubscriptionFragment);
				fragmentTransactionMySub.commit();
				break;
			case 1521 :// 我的专辑
				MyTopicAlbumFragment myTopicAlbumFragment = new MyTopicAlbumFragment();
				FragmentTransaction fragmentTransactionMyAlbum = fm
						.beginTransaction();
				String tagMyAlbum = MyTopicAlbumFragment.class.getName();
				myTopicAlbumFragment.setArguments(bundle);
				fragmentTransactionMyAlbum.add(R.id.fragment_container,
						myTopicAlbumFragment, tagMyAlbum);
				fragmentTransactionMyAlbum
						.addToBackStack(MyTopicAlbumFragment.class.getName());
				fragmentTransactionMyAlbum.show(myTopicAlbumFragment);
				fragmentTransactionMyAlbum.commit();
				break;
			case 1522 :
				// From 1522 to 1535, except 1528, 1532 and 1534, any existing screen with the tag
				// is popped inclusively before a new one is added. The stack then holds at most
				// one of each, and anything stacked above it is removed too.
				FragmentTransaction fragmentTransactionSpace = fm
						.beginTransaction();
				String tagSpace = SpaceFragment.class.getName();
				if (fm.findFragmentByTag(tagSpace) != null)
					fm.popBackStack(tagSpace,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				SpaceFragment spaceFragment = new SpaceFragment();
				spaceFragment.setArguments(bundle);
				fragmentTransactionSpace.add(R.id.fragment_container,
						spaceFragment, tagSpace);
				fragmentTransactionSpace.addToBackStack(tagSpace);
				fragmentTransactionSpace.commit();
				break;
			case 1523 :
				FragmentTransaction fragmentTransactionSchoolCircle = fm
						.beginTransaction();
				String tagSchoolCircle = SchoolCircleFragment.class.getName();
				if (fm.findFragmentByTag(tagSchoolCircle) != null)
					fm.popBackStack(tagSchoolCircle,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				SchoolCircleFragment schoolCircleFragment = new SchoolCircleFragment();
				schoolCircleFragment.setArguments(bundle);
				fragmentTransactionSchoolCircle.add(R.id.fragment_container,
						schoolCircleFragment, tagSchoolCircle);
				fragmentTransactionSchoolCircle.addToBackStack(tagSchoolCircle);
				fragmentTransactionSchoolCircle.commit();
				break;
			case 1524 :
				FragmentTransaction fragmentTransactionLabel = fm
						.beginTransaction();
				String labelCircle = LabelFragment.class.getName();
				if (fm.findFragmentByTag(labelCircle) != null)
					fm.popBackStack(labelCircle,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				LabelFragment labelFragment = new LabelFragment();
				labelFragment.setArguments(bundle);
				fragmentTransactionLabel.add(R.id.fragment_container,
						labelFragment, labelCircle);
				fragmentTransactionLabel.addToBackStack(labelCircle);
				fragmentTransactionLabel.commit();
				break;
			case 1525 :// 子话题详情
				FragmentTransaction fragmentTransactionSubtopicDetail = fm
						.beginTransaction();
				String subtopicDetail = SubtopicDetailFragment.class.getName();
				if (fm.findFragmentByTag(subtopicDetail) != null)
					fm.popBackStack(subtopicDetail,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				SubtopicDetailFragment fragment = new SubtopicDetailFragment();
				fragment.setArguments(bundle);
				fragmentTransactionSubtopicDetail.add(R.id.fragment_container,
						fragment, subtopicDetail);
				fragmentTransactionSubtopicDetail.addToBackStack(subtopicDetail);
				fragmentTransactionSubtopicDetail.commit();
				break;
			case 1527 :// 我的话题
				FragmentTransaction fragmentTransactionMySubtopic = fm
						.beginTransaction();
				String mySubtopic = MySubtopicFragment.class.getName();
				if (fm.findFragmentByTag(mySubtopic) != null)
					fm.popBackStack(mySubtopic,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				MySubtopicFragment mySubTopicFragment = new MySubtopicFragment();
				mySubTopicFragment.setArguments(bundle);
				fragmentTransactionMySubtopic.add(R.id.fragment_container,
						mySubTopicFragment, mySubtopic);
				fragmentTransactionMySubtopic.addToBackStack(mySubtopic);
				fragmentTransactionMySubtopic.commit();
				break;
			// Runs the same login, college and chooser checks as tapping the circle release
			// button.
			case 1528 :// 发圈子话题
				LogTools.i("LQQ", "nfdkslvalfkdnvalkd");
				phonation();
				break;
			case 1529 :// 关注
				FragmentTransaction fragmentTransactionAttention = fm
						.beginTransaction();
				String attention = AttentionFragment.class.getName();
				if (fm.findFragmentByTag(attention) != null)
					fm.popBackStack(attention,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				AttentionFragment attentionFragment = new AttentionFragment();
				attentionFragment.setArguments(bundle);
				fragmentTransactionAttention.add(R.id.fragment_container,
						attentionFragment, attention);
				fragmentTransactionAttention.addToBackStack(attention);
				fragmentTransactionAttention.commit();
				break;
			case 1530 :// 粉丝
				FragmentTransaction fragmentTransactionFans = fm
						.beginTransaction();
				String fans = FansFragment.class.getName();
				if (fm.findFragmentByTag(fans) != null)
					fm.popBackStack(fans,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FansFragment fansFragment = new FansFragment();
				fansFragment.setArguments(bundle);
				fragmentTransactionFans.add(R.id.fragment_container,
						fansFragment, fans);
				fragmentTransactionFans.addToBackStack(fans);
				fragmentTransactionFans.commit();
				break;
			case 1532 :// 专辑
				FragmentTransaction fragmentTransactionAlbum = fm
						.beginTransaction();
				// An album screen that already exists is reused and only shown. A new one is
				// pushed under a back-stack name taken from MainFragment, so it receives the
				// command bundle only when it is first created.
				String album = AlbumActivity.class.getName();
				Fragment fragment1 = fm.findFragmentByTag(album);
				if (fragment1 == null) {
					fragment1 = new AlbumActivity();
					fragment1.setArguments(bundle);
					fragmentTransactionAlbum.add(R.id.fragment_container,
							fragment1, album);
					fragmentTransactionAlbum
							.addToBackStack(MainFragment.class.getName());
				}
				fragmentTransactionAlbum.show(fragment1);
				fragmentTransactionAlbum.commit();
				break;
			case 1533:// 同校
				FragmentTransaction fragmentTransactionCollegeUser = fm
						.beginTransaction();
				String collegeUser = ColleageUserFragment.class.getName();
				if (fm.findFragmentByTag(collegeUser) != null)
					fm.popBackStack(collegeUser,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				ColleageUserFragment colleageUserFragment = new ColleageUserFragment();
				colleageUserFragment.setArguments(bundle);
				fragmentTransactionCollegeUser.add(R.id.fragment_container,
						colleageUserFragment, collegeUser);
				fragmentTransactionCollegeUser.addToBackStack(collegeUser);
				fragmentTransactionCollegeUser.commit();
				break;
			case 1534:// 消息
				FragmentTransaction fragmentMessage = fm.beginTransaction();
				String message = MessageActivity.class.getName();
				Fragment fragment3 = fm.findFragmentByTag(message);
				if (fragment3 == null) {
					fragment3 = new MessageActivity();
					fragment3.setArguments(bundle);
					fragmentMessage.add(R.id.fragment_container, fragment3,
							message);
					fragmentMessage.addToBackStack(MainFragment.class.getName());
				}
				fragmentMessage.show(fragment3);
				fragmentMessage.commit();
				break;
			case 1535:
				// 添加热播话题fragment
				FragmentTransaction fragmentTransactionHotTopic = fm
						.beginTransaction();
				String hotTopic = HotTopicFragment.class.getName();
				if (fm.findFragmentByTag(hotTopic) != null)
					fm.popBackStack(hotTopic,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				HotTopicFragment hotTopicFragment = new HotTopicFragment();
				hotTopicFragment.setArguments(bundle);
				fragmentTransactionHotTopic.add(R.id.fragment_container,
						hotTopicFragment, hotTopic);
				fragmentTransactionHotTopic.addToBackStack(hotTopic);
				fragmentTransactionHotTopic.commit();
				break;
			default :
				return false;
		}
		return true;
	}

	/**
	 * Offers three choices. The positive button opens the home screen and leaves playback running.
	 * The neutral button cancels the notification, stops playback with 502 and exits with 638. The
	 * negative button only cancels the dialog.
	 */
	public void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
				.setTitle("\u63d0\u793a")
				.setMessage(
						"\u60a8\u786e\u8ba4\u8981\u9000\u51fa" + getResources().getString(R.string.app_name)
								+ "\u5417?")
				.setCancelable(false)
				// setCancelable(false)在按返回键不会取消AlertDialog
				.setPositiveButton("\u540e\u53f0\u6536\u542c",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
								int id) {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addCategory(Intent.CATEGORY_HOME);
								startActivity(intent);

							}
						})
				.setNeutralButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					// Cancels the notification and stops the radio (502) before 638 starts the
					// exit in updateUI.
					public void onClick(DialogInterface dialog, int id) {
						NotifactionTools.getInstance(MainActivity.this).cancle();
						sendCMD(502);
						sendCMD(638);
					}
				})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						/* 如果取消,则直接隐藏,不做任何动作 */
						dialog.cancel();
					}
				}).create(); // 创建按钮
		// This call on the created dialog overrides the builder's setCancelable(false), so the
		// back key dismisses the prompt.
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Back with an empty stack shows the exit prompt and consumes the key. Otherwise the default
	 * handling pops a fragment. changeBottom runs first, and the back-stack listener runs it again
	 * after the pop.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			changeBottom();
			int num = getSupportFragmentManager().getBackStackEntryCount();
			if (num == 0) {
				showDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Values sent in the "flag" extra to SubtopicReleaseActivity for text, picture and voice
	 * releases.
	 */
	public final static int TEXT_FLAG = 1;
	public final static int PIC_FLAG = 2;
	public final static int VOICE_FLAG = 3;
	/** 圈子改变的广播接收器 **/
	private ChangeStateBroadCastReceiver receiver;


	/**
	 * Screen width in pixels, set in onCreate from the default display.
	 */
	public static int width;
	/** 图片显示模式（旧版话题详情读取）：0 保持布局原尺寸 **/
	public static int displayMode;


	/** 友盟SSO授权回调 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result is also passed to the social SSO handler registered for that request code.
		// Codes with no handler, such as 617 from the school search, get no further handling here.
		super.onActivityResult(requestCode, resultCode, data);

		// The social service is looked up by its descriptor on every result, so this method keeps
		// no reference to it between calls.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	/**
	 * Unregistering here pairs with the registration in onCreate. Without it the receiver would
	 * keep pointing at a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Runs only once the back stack is empty. If the root MainFragment is on top, it moves to page
	 * 0 and Discovery page 3, which changeBottom treats as the circle page, and asks for the
	 * circle bar with 676 and value 1. The release info is then always sent with 705.
	 */
	private void dealReleasing() {
		Fragment fragment = fm.findFragmentById(R.id.fragment_container);
		if (fragment != null) {
			String tag = fragment.getTag();
			// The class-name check, written with the constant first, avoids calling equals on a
			// null tag. The later cast to DiscoveryActivity still depends on the page 0 fragment
			// having that type.
			if (MainFragment.class.getName().equals(tag)) {
				MainFragment mainFragment = (MainFragment) fragment;
				mainFragment.setCurrent(0);
				((DiscoveryActivity) mainFragment.getCurrentFragment()).setCurrent(3);
				bundle.clear();
				bundle.putInt("isshowcirclebottom", 1);
				sendCMD(676, bundle);
			}
		}
		bundle.clear();
		bundle.putSerializable("releaseInfo", releaseInfo);
		sendCMD(705, bundle);
	}

	/**
	 * 通知各页面刷新圈子播放状态
	 */
	private void changeState() {
		// Seven refresh commands sent in a fixed order, so every page that shows circle play state
		// redraws after a playback change.
		sendCMD(693);
		sendCMD(694);
		sendCMD(695);
		sendCMD(696);
		sendCMD(702);
		sendCMD(697);
		sendCMD(698);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and may touch views
	 * directly. The circle icon animates only while some circle record is marked 1.
	 */
	class ChangeStateBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("circle_changestate".equals(action)) {
					if (GetDataService.playRecorder != null
							&& GetDataService.playRecorder.containsValue(1)) {
						civ_play.setBackgroundResource(R.drawable.circle_bottom_play);
						AnimationDrawable ad = (AnimationDrawable) civ_play.getBackground();
						ad.start();
					} else {
						civ_play.setBackgroundResource(R.drawable.circle_bottom_play1);
					}
					changeState();
				} else if ("circle_topicreleasing".equals(action)) {
					// The release info is stored first so dealReleasing can forward it whether it
					// runs right away or later from the back-stack listener.
					releaseInfo = (SharedReleaseInfo) intent.getSerializableExtra("releaseInfo");
					isReleasing = true;
					// With screens stacked, one 1501 pop is requested per counted entry and the
					// listener finishes the release once the count reaches zero. With an empty
					// stack the release is handled at once.
					if (fm.getBackStackEntryCount() > 0) {
						for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
							sendCMD(1501);
						}
					} else {
						dealReleasing();
						isReleasing = false;
					}

				}
			}
		}
	}

	String request = null;
	/**
	 * Created as a field during construction on the main thread, so dispatchMessage runs there.
	 * The JSON becomes a QueryBean, and only when both codes are "10000" is the order id stored
	 * under the subscriber-id key and the purchase flag set. Example of the limit: 30 days ×
	 * 86,400,000 ms = 2,592,000,000 ms, so an order 31 days old sets the flag to false.
	 */
	Handler handlerquery = new Handler() {

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			String json = msg.obj.toString();
			if (TextUtils.isEmpty(json)) {
				return;
			}
			Gson gson = new GsonBuilder().create();
			Type type = new TypeToken<QueryBean>() {}.getType();
			QueryBean queryBean = (QueryBean) gson.fromJson(json, type);
			if ("10000".equals(queryBean.getOrderCode())&&"10000".equals(queryBean.getResultCode())) {
				SpUtil.putString(MainActivity.this, getIMSI(MainActivity.this), queryBean.getOrderId());
				// The order time must parse as a long of epoch milliseconds, because it is
				// subtracted from System.currentTimeMillis.
				long lno = Long.parseLong(queryBean.getOrderTime());//订购时间
				long llocam = System.currentTimeMillis();		//本地时间
				// 订购超过30天则视为未购买
				if((llocam - lno) >= 2592000000L){
					SharePreferenceUtils.setIsBuy(MainActivity.this,"quanzhan",false);	
				}else{
					SharePreferenceUtils.setIsBuy(MainActivity.this,"quanzhan",true);
				}
			}
		}
	};
	/**
	 * The network query runs on a background thread, and its result is handed to handlerquery
	 * through msg.obj so that parsing and preference writes happen on the main thread.
	 */
	private void doQuery() {

		new Thread() {
			@Override
	        public void run() {
	            super.run();
	            request = NetUtils.queryStase(getIMSI(MainActivity.this), "", "", "");
	            Log.e("ceshi", request);
               Message msg = new Message();
               msg.obj= request;
               handlerquery.sendMessage(msg);
	        }
	    }.start();
	}

	/**
	 * Reads the SIM subscriber id from TelephonyManager and trims it. The result also serves as
	 * the preference key for the stored order id, and reading it needs the phone-state permission.
	 */
	private String getIMSI(Context context) {

		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String _imsi = mTelephonyMgr.getSubscriberId();

		return _imsi.toString().trim();
	}

}
