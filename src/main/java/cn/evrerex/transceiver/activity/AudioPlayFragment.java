/*
 * Drives a full-screen audio player screen. It takes the play list, album and starting index from
 * the intent's "playBundle", builds one swipe page per entry, and sends numbered commands through
 * sendCMD for play, pause, seek, subscribe, support, share and comments. Replies and player events
 * come back through updateUI under matching codes, where most of them update the play button, seek
 * bar, times, support icon or comment list. The current entry lives in topic, and playMp3Id holds
 * the id last played; swiping to a page whose id differs starts playback, and setPlayData resyncs
 * both from the application's playing entity.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.evrerex.transceiver.adapter.CommentListAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.BitmapBlurTools;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 音频播放页面
 *
 */
public class AudioPlayFragment extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener, OnRefreshListener{
	
	/**
	 * The one Bundle reused for every outgoing command; each sender clears it first so keys from
	 * an earlier command do not ride along. updateUI's own parameter b shadows this field.
	 */
	private Bundle b = new Bundle();
	private LayoutInflater inflater;
	private TransceiverApplication application;
	
	/**
	 * Index of the selected pager page and of topic in topiclList; previous and next step from it.
	 */
	private int currentView = 0;
	private AnimationDialog dialog = null;
	/**
	 * Id, as a string, of the entry last handed to the player or synced from it; onPageSelected
	 * compares against it to decide whether a page change must start playback.
	 */
	public String playMp3Id = "";

	private SeekBar seekbar;
	/**
	 * Last seek bar position, kept in step by onProgressChanged and sent as the seek target when a
	 * drag ends. Positions are per mille of the duration, as computed in case 526.
	 */
	private int seekBarProgress = 0;
	/**
	 * Target position for the 15-second jumps, on the same per-mille scale.
	 */
	private int wantseekBarProgress = 0;
	
	// 返回
	private ImageView leftBack;
	private ImageView rightMenu;
	private ImageView audioPlay;
	private ImageView audioPlay1;

	/**
	 * Comment page number, starting at 1 and reset by refresh and by a posted comment.
	 */
	private int pageIndex = 1;
	
	private View radioChannelView;
	private AudioPlayTopicView  channelViewControl;
	
	private View radioCommentView;
	private CommentListAdapter commentListAdapter;

	private AudioPlayCommentView commentViewContral;
	
	// 标题
	private TextView radioName;

	// 专辑名
	private TextView albumName;

	// 正在播放
	private TextView radioPlaying;

	// 电台节目名称
	private TextView radioPlayName;

	// 主播
	private TextView radioAnchor;

	// 主播名称
	private TextView radioAnchorName;

	// 提示
	private TextView radioPrompt;

	// 播放 /暂停
	private ImageView playOrPause;

	// 上一首
	private ImageView playLast;

	// 上15
	private ImageView imgLast15s;
	
	// 下一首
	private ImageView playNext;

	// 下15
	private ImageView imgNext15s;
	
	// 播放界面滑动viewpager
	public ViewPager radioViewPager;

	// 底部第二个view支持
	private View radioPlayTwo;
	// 底部第二个view支持点击
	private ImageView supportImg;
	
	// 底部第一哥view评论
	private View radioPlayOne;

	// 底部第三个view下载
	private View radioPlayThree;

	// 底部第四个view订阅
	private View radioPlayFore;

	// 底部第五个view分享
	private View radioPlayFave;

	// 节目时间
	private TextView playTimenow;
	private TextView playTimeAll;
	
	// 订阅图片
	private ImageView dingyueImg;
	
	public AudioEntity topic;
	public ArrayList<AudioEntity> topiclList;
	private AlbumEntity topicAlbum;

	private String albumId;
	private boolean isfav;

	private View radioViewpagerLayout;

	private ImageLoader mImageLoader;
	/**
	 * Screen width in pixels; zero leaves the pager layouts at their inflated size.
	 */
	private int width=0;

	/**
	 * Total and elapsed times from the latest 526 progress event, in milliseconds as
	 * getAllTime(..., 1000) reads them; the 15-second jumps compute from these.
	 */
	private long  timeAll=0;
	private long  timeNow=0;
	
	/**
	 * Whether the album counts as subscribed; the subscribe button sends 539 when true and 538
	 * when false, and the replies set it.
	 */
	private boolean isSubscribe=false;
	
	/**
	 * Opens a user's space from the comment list by sending 1522 with the uid.
	 */
	private CommentListAdapter.CallBack callBack = new CommentListAdapter.CallBack() {
		
		@Override
		public void toSpace(String uid) {
			b.clear();
			b.putString("uid", uid);
			sendCMD(1522, b);
		}
	};
	
	
	/**
	 * Order matters here: width must be known before init() sizes the pager container, inflater
	 * and application must be set before initData() builds pages and stores the list, and init()
	 * must bind the buttons before initData() changes their clickability.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Fragment主界面
		setContentView(R.layout.audio_play_layout);
		mImageLoader = ImageLoader.getIns(this);
		
		//获取手机屏幕的宽度
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		application = TransceiverApplication.getInstance();
		//初始化组件
		init();
		
		//1.频道
		radioChannelView = findViewById(R.id.radio_play_channel_view);
		channelViewControl = new AudioPlayTopicView(radioChannelView, this);
		
		//2.评论
		radioCommentView = findViewById(R.id.radio_play_comment_view);
		commentListAdapter = new CommentListAdapter(this);
		commentListAdapter.setCallBack(callBack);
		commentViewContral = new AudioPlayCommentView(radioCommentView, this,commentListAdapter);
		
		//时间播放页面
		View view = inflater.inflate(R.layout.time_exit_layout, null);
		view.setOnClickListener(this);
		
		//初始化数据,播放的数据
		initData();
		
		// With no album, or one whose issubscribed is "1", the screen starts as subscribed; only
		// an album with any other value starts unsubscribed.
		if(topicAlbum!=null && !topicAlbum.getIssubscribed().equals("1"))
			isSubscribe=false;
		else
			isSubscribe=true;
		
		
		// Queries the support state of the starting entry; the reply arrives as 703.
		if(topic!=null)
		{
			b.clear();
			b.putString("audioid", new StringBuilder(String.valueOf(topic.getId())).toString());
			sendCMD(703, b);						
		}
		
		//判断评论是否跳转
		if (getIntent().getBundleExtra("playBundle").getString("comment").equals("comment")) {
			commentViewContral.viewShow();
			commentViewContral.commentList.startRefresh();
		}
	}
	
	/**
	 * Binds views and click listeners. Setting a listener makes a view clickable, so initData must
	 * run after this to disable previous and next for a one-entry list.
	 */
	private void init() {

		//加载等待动画
		dialog = new AnimationDialog(this,R.style.transceiver_dialog);
		
		//高斯模糊后的全屏背景
		audioPlay = (ImageView) findViewById(R.id.audio_play);
		audioPlay.setOnClickListener(this);
		
		//中间图片
		audioPlay1 = (ImageView) findViewById(R.id.audio_play1);
		audioPlay1.setOnClickListener(this);
		
		radioViewpagerLayout = findViewById(R.id.radio_viewpager_layout);
		// Makes the pager container a square as wide as the screen.
		RelativeLayout.LayoutParams linearParamsViewPager = (RelativeLayout.LayoutParams) radioViewpagerLayout.getLayoutParams();
		if (width!=0) {
			linearParamsViewPager.width=width;
			linearParamsViewPager.height=width;
			radioViewpagerLayout.setLayoutParams(linearParamsViewPager);
		}
		//返回
		leftBack = (ImageView) findViewById(R.id.radio_callback);
		leftBack.setOnClickListener(this);
		//右侧
		rightMenu = (ImageView) findViewById(R.id.radio_menu);
		rightMenu.setOnClickListener(this);
		//播放进度条
		seekbar = (SeekBar) findViewById(R.id.audio_play_seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		//主题名称
		radioName = (TextView) findViewById(R.id.radio_name);
		//专辑名
		albumName = (TextView) findViewById(R.id.album_name);
		//正在直播
		radioPlaying = (TextView) findViewById(R.id.radio_play_playing);
		//直播内容名称
		radioPlayName = (TextView) findViewById(R.id.radio_play_playing_name);
		//主播
		radioAnchor = (TextView) findViewById(R.id.radio_play_anchor);
		//主播名
		radioAnchorName = (TextView) findViewById(R.id.radio_play_anchor_name);
		//提示
		radioPrompt=(TextView) findViewById(R.id.radio_play_prompt);
		
		//底部播放暂停
		playOrPause = (ImageView) findViewById(R.id.radio_play_or_pause);
		playOrPause.setOnClickListener(this);
		//底部上一曲
		playLast = (ImageView) findViewById(R.id.radio_play_last);
		playLast.setOnClickListener(this);

		//上15秒
		imgLast15s=(ImageView) findViewById(R.id.radio_play_last_15s);
		imgLast15s.setOnClickListener(this);
		
		//底部下一曲
		playNext = (ImageView) findViewById(R.id.radio_play_next);
		playNext.setOnClickListener(this);
		
		//下15秒
		imgNext15s=(ImageView) findViewById(R.id.radio_play_next_15s);
		imgNext15s.setOnClickListener(this);
		
		//播放图
		radioViewPager = (ViewPager) findViewById(R.id.radio_viewpager);
		
		//底部第二个view支持
		radioPlayTwo = findViewById(R.id.radio_play_bottom_two);
		radioPlayTwo.setOnClickListener(this);
		
		//底部第二个view支持
		supportImg=(ImageView) findViewById(R.id.audio_play_support_img); 
		
		//第一个评论
		radioPlayOne = findViewById(R.id.radio_play_bottom_one);
		radioPlayOne.setOnClickListener(this);
		
		//第三个下载
		radioPlayThree = findViewById(R.id.radio_play_bottom_three);
		radioPlayThree.setOnClickListener(this);
		
		//第四个订阅
		radioPlayFore = findViewById(R.id.radio_play_bottom_fore);
		radioPlayFore.setOnClickListener(this);
		
		//第五个分享
		radioPlayFave = findViewById(R.id.radio_play_bottom_fave);
		radioPlayFave.setOnClickListener(this);
		
		//播放时间
		playTimenow=(TextView) findViewById(R.id.audio_now_play_time);
		playTimeAll=(TextView) findViewById(R.id.audio_all_play_time);
		
		//设置订阅图片
		dingyueImg=(ImageView) findViewById(R.id.audio_play_dingyue_img);
	}
	
	/**
	 * Plays the slide-down exit animation in place of the default close transition.
	 */
	@Override
	public void finish() {
		//界面退出动画
		super.finish();
		overridePendingTransition(0, R.anim.fragment_slide_bottom_exit);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {

		//获取参数
		Bundle bundle = getIntent().getBundleExtra("playBundle");
		//播放的列
		topiclList = bundle.getParcelableArrayList("result");
		// The list from the intent is published to the application at once, before the album
		// request (520) may replace it with a fetched one.
		application.setAudioList(topiclList);
		//专辑id
		albumId = bundle.getString("albumId");
		//判断异步从接口请求播放列
		if (albumId!=null)
			send();
		// A one-entry list disables both step buttons; a later 520 reply with more entries enables
		// them again.
		if (topiclList!=null && topiclList.size()==1) {
			playLast.setClickable(false);
			playNext.setClickable(false);
		}
		
		// Index of the entry to open on, 0 by default. An index of -1 or one past the end leaves
		// topic unset and builds no pages.
		int index= bundle.getInt("index", 0);

		//播放专辑属性
		topicAlbum=bundle.getParcelable("album");
		// The album's 500x500 picture is shown first, and the entry's own 500x500 picture, if
		// found below, replaces it. indexOf looks for the list entry equal to a probe with only
		// height and width set.
		if(topicAlbum!=null && topicAlbum.getPictureList()!=null){
			PictureEntity pic = new PictureEntity();
			pic.setHeight(500);
			pic.setWidth(500);
			int i = topicAlbum.getPictureList().indexOf(pic);
			if(i != -1){
				 PictureEntity picture= topicAlbum.getPictureList().get(i);
					mImageLoader.display(audioPlay1,picture.getUrl(), R.drawable.radio_play_default,
							new LoadImageCallBack());
			}
		}
		
		if (topiclList!=null && topiclList.size() > 0 && index != -1  && index < topiclList.size()) {
			topic = topiclList.get(index);

			
			//设置屏幕背景等界面共享属性
			if(topic.getPictureList()!=null){
				PictureEntity pic = new PictureEntity();
				pic.setHeight(500);
				pic.setWidth(500);
				int i = topic.getPictureList().indexOf(pic);
				if(i != -1){
					 PictureEntity picture= topic.getPictureList().get(i);
						mImageLoader.display(audioPlay1,picture.getUrl(), R.drawable.radio_play_default,
								new LoadImageCallBack());
				}
			}
			
			// playMp3Id is set before the pages are built so that, if the pager reports the
			// starting page as selected, the ids match and onPageSelected does not start playback.
			playMp3Id = new StringBuilder(String.valueOf(topic.getId()))
					.toString();
			currentView = index;
			/**
			 * 页面添加viewpager
			 */
			addViewPagerView(topiclList,index);
			
			// 获取当前播放的主题
			radioName.setText(topic.getName());
			if (topicAlbum!=null && !TextUtils.isEmpty(topicAlbum.getName()))
				albumName.setText(topicAlbum.getName());
				else 
					albumName.setText("");
			changePlayText(topic.getName(), topic.getBroadcaster(), "");
			
			// Shows the entry's own duration text until progress events replace it with a
			// formatted time.
			playTimeAll.setText(topic.getDuration());
		}

	}

	/**
	 * Asks for the album's first page of entries with sort 1; the reply is handled as 520. An
	 * empty albumId sends nothing.
	 */
	private void send() {
		if (!TextUtils.isEmpty(albumId)) {
			b.clear();
			b.putString("albumId", albumId);
			b.putString("pageIndex", "1");
			b.putString("sort", "1");
			sendCMD(520, b);
		}
	}

	/**
	 * Dispatches replies and player events by code. Every path returns false, including the early
	 * return for a null comment list.
	 */
	@Override
	public boolean updateUI(int cmd , Bundle b) {

		switch (cmd) {
		// 控制器到主播放播放成功
		case 516:
			// Playback started: show the pause icon and resync the page, title and support state
			// with the player's entry.
			playOrPause.setImageResource(R.xml.radio_pause_onclick);
			setPlayData();
			break;
		case 511:
			{
				// Opens TimeExitDialog with the timer parcel from the reply.
				Parcelable timer=b.getParcelable("result");
				Intent intent = new Intent();
				intent.setClass(this, TimeExitDialog.class);
				intent.putExtra("timer", timer);
				startActivity(intent);
			}
		break;

		// 播放控制器获取列表专辑广播回调
		case 520: {
			// 接口请求播放列
			ArrayList<AudioEntity> list = b.getParcelableArrayList("result");
			// The fetched list is adopted only if it contains the current entry, and the pager is
			// rebuilt on that entry's index; otherwise the intent's list stays.
			int index = list.indexOf(topic);
			if (index != -1) {
				topiclList = list;
				application.setAudioList(topiclList);
				addViewPagerView(topiclList, index);
				radioViewPager.setCurrentItem(index);
				channelViewControl.serList();
				//设置播放列是否可以点击
				if (topiclList!=null && topiclList.size() > 1) {
					playLast.setClickable(true);
					playNext.setClickable(true);
				}
			}
		}
		break;
		// 播放按钮
		case 524: {
			// 524 and 525 only switch the icon, to play after a pause and to pause after a resume.
			playOrPause.setImageResource(R.xml.radio_play_onclick);
		}
		break;
		// 播放按钮
		case 525: {
			playOrPause.setImageResource(R.xml.radio_pause_onclick);
		}
		break;
		//播放进度条更新
		case 526:
		{
			timeAll=b.getLong("timeAll");
			timeNow=b.getLong("timeNow");
			
			//计算进度
			if (timeAll!=0) {
				// Progress is per mille of the duration: 50000 ms elapsed of 200000 ms gives 250.
				// A zero total keeps the previous value.
				seekBarProgress=(int) (timeNow*1000/timeAll);
			}
			
			//设置进度条位置
			seekbar.setProgress(seekBarProgress);
			
			//设置播放总时间
			playTimeAll.setText(getAllTime(timeAll, 1000));
			//设置播放时间
			playTimenow.setText(getAllTime(timeNow, 1000));
		}
		break;
		//超时
		case 528:
			ToastView.showToast(R.string.exception_timeout, AudioPlayFragment.this);
			break;
		//失败
		case 531:
			// "网络连接失败,请重新连接网络";
			ToastView.showToast(R.string.networkerror, AudioPlayFragment.this);
			break;
		case 532:
			// "播放异常";
			ToastView.showToast(R.string.play_error, AudioPlayFragment.this);
			break;
		//播放完毕
		case 537: {
			// On completion the bar resets to 0 and setPlayData follows whatever entry the
			// application now holds as playing.
			playOrPause.setImageResource(R.xml.radio_pause_onclick);
			seekBarProgress = 0;
			seekbar.setProgress(seekBarProgress);
			setPlayData();
		}
		break;
		// 返回订阅
		case 538: {
			Status status = b.getParcelable("status");
			// Code "0" means subscribed; any other code leaves the screen unsubscribed and shows
			// StatusCodeTools' message for it when one exists. The code goes through
			// Integer.parseInt, so it must be numeric.
			if (status.getCode().equals("0")) {
				// 0表示成功  异常都要提示
				isSubscribe=true;
			} else {
				isSubscribe=false;
				String result = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()),cmd);
				if(!TextUtils.isEmpty(result))
					ToastView.showToast(result, AudioPlayFragment.this);
			}
		}
			break;
		// 返回取消订阅
		case 539: {
			Status status = b.getParcelable("status");
			// Mirror of 538: success clears the flag, failure keeps it set.
			if (status.getCode().equals("0")) {
				isSubscribe=false;
			} else {		
				String result = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()),cmd);
				if(!TextUtils.isEmpty(result))
					ToastView.showToast(result, AudioPlayFragment.this);
				isSubscribe=true;
			}
		}
			break;

		// 播放停止
		case 558:
			// Stop shows the play icon and moves the bar to 0.
			playOrPause.setImageResource(R.xml.radio_play_onclick);
			seekBarProgress = 0;
			seekbar.setProgress(seekBarProgress);
			break;

			//返回评论
			case 580:
			{
                // Ends the refresh and load-more spinners and closes the posting dialog before
                // looking at the data, so they stop even when the list is null.
                onLoad();
				if (dialog.isShowing()) {
					dialog.closeAnimationDialog();
				}
				ArrayList<Parcelable> list = b.getParcelableArrayList("result");
				if (list==null) {
					return false;
				}
				// Decides from the reply size whether more pages may follow; see loadmoreresult.
				loadmoreresult(list.size());
				if ( list != null && list.size()>0 ){
					commentListAdapter.setAlColumns(list);
					commentListAdapter.notifyDataSetChanged();
				}
			}
			break;
			//请求评论 
			case 581:
			{
				// A posted comment reloads the list from page 1.
				pageIndex = 1;
				commentListAdapter.clean();
				sendCommentCmd();
			}
			break;
			//收藏
			case 703:
			{			
				String list = b.getString("result");
				if (list!=null) {
					// The support reply is a string; any text containing true shows the
					// highlighted icon, any other text the plain one.
					if (list.contains("true")) 
					{
						supportImg.setBackgroundResource(R.drawable.audio_play_support_touch);
					}else 
					{
						supportImg.setBackgroundResource(R.drawable.audio_play_support);
					}
				}				
			}
			break;
			
			//喜欢
			case 592:
			{
				Status status = b.getParcelable("status");
				if (status!=null) {
					// Success highlights the support icon; every code, success included, is passed
					// to StatusCodeTools for a possible toast.
					if (status.getCode().equals("0")) {
						supportImg.setBackgroundResource(R.drawable.audio_play_support_touch);
					}
					String result = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()),cmd);
					if(!TextUtils.isEmpty(result))
						ToastView.showToast(result, AudioPlayFragment.this);
				}			
			}
			break;
			
			case 550:
			{
				Parcelable list = b.getParcelable("result");
				if (list!=null) {
					// The share payload is cast to ShareData and handed to ThirdPartyShare with an
					// empty first argument.
					ThirdPartyShare share=new ThirdPartyShare();
					share.share("", (ShareData)list, AudioPlayFragment.this, cmd);
				}			
			}
			break;

		}
		return false;
	}
	
	//请求评论列表
	private void sendCommentCmd()
	{
		// Requests page pageIndex of the current entry's comments, 20 per page, matching the 20
		// that loadmoreresult checks. The reply is 580.
		b.clear();
		b.putString("audioId", new StringBuilder(String.valueOf(topic.getId())).toString());
		b.putString("pageIndex", "" + pageIndex);
		b.putString("pageSize", "" + 20);
		sendCMD(580, b);
	}

	/**
	 * Formats a time as HH:MM:SS, where unit is the number of units per second. Example:
	 * 3725000 with unit 1000 gives 01:02:05. Hours are not capped, so 100 hours prints as
	 * "100".
	 */
	private String getAllTime(long time,int unit) {

		long h = time /unit/ 60 / 60;		
		String strh="";
		if (h<10) {
			strh="0"+h;
		}else {
			strh=""+h;
		}
		// Minutes subtract whole hours in input units first: 3725000 minus 3600000 leaves 125000,
		// which is 2 minutes.
		long m = (time - h * 60 * 60*unit)/unit / 60;
		String strm="";
		if (m<10) {
			strm="0"+m;
		}else {
			strm=""+m;
		}
		// Seconds work in whole seconds: 3725 minus 3600 minus 120 leaves 5.
		long s = time /unit- h * 60 * 60 - m * 60;
		String strs="";
		if (s<10) {
			strs="0"+s;
		}else {
			strs=""+s;
		}
		return strh+":"+strm+":"+strs;
	}
	
	/**
	 * While GetDataService.isIdLoad() is true the text shows buffering and the play icon is left
	 * as it is; otherwise text and icon follow the current entry and Mp3MediaPlayer state.
	 * setPlayData then resyncs with the playing entry in both cases.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and end in onPause.
		MobclickAgent.onPageStart("AudioPlayActivity");
		MobclickAgent.onResume(this);
		if (GetDataService.isIdLoad()) {
			changePlayText("", "", "缓冲中···");
		} else {
			if (topic != null) {
				changePlayText(topic.getName(), topic.getBroadcaster(), "");
			}
			if (Mp3MediaPlayer.isMP3Playing()) {
				playOrPause.setImageResource(R.xml.radio_pause_onclick);
			} else {
				playOrPause.setImageResource(R.xml.radio_play_onclick);
			}
		}
		setPlayData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AudioPlayActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
			case R.id.radio_callback:
			// Back closes the topmost panel first: channel list, then comments, and only then the
			// screen.
			if (radioChannelView.getVisibility() ==  View.VISIBLE) {
				channelViewControl.playChannelHide();
			}else{
				if(commentViewContral.getCommentViewVisibility()==View.VISIBLE){
					commentViewContral.viewHide();
				} else{
					finish();
				}
			}
			break;
		// 频道列表点击
		case R.id.radio_menu:
			// The menu closes comments before opening the channel list, so the two panels do not
			// stack.
			if(commentViewContral.getCommentViewVisibility()==View.VISIBLE){
				commentViewContral.viewHide();
			} 
			if (radioChannelView.getVisibility() != View.VISIBLE) {
				channelViewControl.playChannelShow();
			}
			break;
		//底部评论点击
		case R.id.radio_play_bottom_one:
			//实现点击评论事件
			commentViewContral.viewShow();		
			commentViewContral.commentList.startRefresh();
			break;
			
		//底部支持点击
		case R.id.radio_play_bottom_two:
			//实现支持事件
			b.clear();
			// Sends a support for the current entry; the reply is 592.
			b.putString("AudioId", new StringBuilder(String.valueOf(topic.getId())).toString());
			sendCMD(592, b);
			break;
		//底部下载点击
		case R.id.radio_play_bottom_three:
			//实现下载事件
			Intent intent = new Intent(this, DownLoadService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("downType", 2);
			bundle.putParcelable("downMessage", topicAlbum);
			bundle.putParcelable("downList", topic);
			intent.putExtras(bundle);
			startService(intent);
			ToastView.showToast(R.string.download_start, AudioPlayFragment.this);
			break;
		//底部订阅点击
		case R.id.radio_play_bottom_fore:
			//实现订阅事件
			if (topicAlbum == null)
				break;
			// Toggles by the current flag; the 538 or 539 reply then sets the flag.
			if(isSubscribe)
			{
				b.clear();
				b.putString("AlbumId", new StringBuilder(String.valueOf(topicAlbum.getId())).toString());
				sendCMD(539, b);
			}else
			{
				b.clear();
				b.putString("AlbumId", new StringBuilder(String.valueOf(topicAlbum.getId())).toString());
				sendCMD(538, b);
			}
									
			break;
		//底部分享点击
		case R.id.radio_play_bottom_fave:	 
			//分享
			if (topic!=null) 
			{							
				b.clear();
				b.putString("audioId", new StringBuilder(String.valueOf(topic.getId())).toString());
				sendCMD(550, b);				
			}
			break;
		// 播放暂停点击
		case R.id.radio_play_or_pause:
			// Playback control is refused with a toast unless the quanzhan purchase flag is set.
			if (!SharePreferenceUtils.getIsBuy(this, "quanzhan")) {
				Toast.makeText(this, "请先购买全站包", Toast.LENGTH_LONG).show();
				return;
			}	
			
			// Playing pauses, paused resumes, and any other state starts the current entry.
			if (Mp3MediaPlayer.isMP3Playing()) {
				pause();
			} else {
				if (Mp3MediaPlayer.isMP3Pause()) {
					pauseToPlay();
				} else {
					play(true);
				}
			}
			break;
		// 上一曲
		case R.id.radio_play_last:
			// Previous and next only move the pager; onPageSelected then starts the entry if it
			// differs from the one playing.
			int last = currentView - 1;
			if (last >= 0 && last < topiclList.size()) {
				radioViewPager.setCurrentItem(last);
			}
			break;
		//后退15秒
		case R.id.radio_play_last_15s:
			if (Mp3MediaPlayer.isMP3Playing()) {
				// Back 15 s while playing: at 60000 ms of 300000 ms the target is 45000 ms, sent
				// as position 150. A target at or below 0 sends nothing.
				int seek=(int) (timeNow-15*1000);
				if (seek>0) 
				{
					wantseekBarProgress = (int) (seek * 1000L / timeAll);
					b.clear();
					b.putString("progress", new StringBuilder(String.valueOf(wantseekBarProgress)).toString());
					sendCMD(577, b);
				}
			}
			break;
		// 下一曲
		case R.id.radio_play_next:
			int i = currentView + 1;
			if (i >= 0 && i < topiclList.size()) {
				radioViewPager.setCurrentItem(i);
			}
			break;
		//快进15秒
		case R.id.radio_play_next_15s:
			if (Mp3MediaPlayer.isMP3Playing()) {
				// Forward 15 s is sent only while the target stays below the total; otherwise it
				// is only logged.
				int seek=(int) (timeNow+15*1000);	
				if (seek<timeAll) 
				{
					LogTools.i("LQQ", "seek时间xiao于总时间   zong  "+timeAll + "  seek  "+seek);
					wantseekBarProgress = (int) (seek * 1000L / timeAll);
					
					b.clear();
					b.putString("progress", new StringBuilder(String.valueOf(wantseekBarProgress)).toString());
					sendCMD(577, b);	
				}else 
					LogTools.i("LQQ", "seek时间大于总时间      总   " +timeAll + "  seek  " +seek);
			}
			break;
		}
	}

	/**
	 * Acts only when type is true. Publishes topic and album to the application, sends 516 with
	 * the entry, and shows the pause icon, a zeroed bar and buffering text before any reply
	 * arrives.
	 */
	private void play(boolean type) {
		if (type) {
			// When playback of the current topic is paused, play(true) resumes it through 525
			// instead of sending 516 for it.
			if (Mp3MediaPlayer.isMP3Pause() && playMp3Id.equals(
					new StringBuilder(String.valueOf(topic.getId())).toString())) {
				pauseToPlay();
			} else {
				playMp3Id = new StringBuilder(String.valueOf(topic.getId()))
						.toString();
				playTimeAll.setText(topic.getDuration());
				// setAudioEntity must come before setPlayData below, which reads the playing
				// entity back from the application and would otherwise revert topic to the
				// previous entry.
				application.setAudioEntity(topic);
				if (topicAlbum!=null) {
					TransceiverApplication.getInstance().setTopicAlbum(topicAlbum);
				}
				b.clear();
				b.putParcelable("topic", topic);
				sendCMD(516, b);

				playOrPause.setImageResource(R.xml.radio_pause_onclick);
				seekbar.setProgress(0);
				setPlayData();
				changePlayText("", "", "缓冲中···");
			}
		}
	}

	/**
	 * 524 pauses and 525 resumes; the icon changes when the matching code comes back in updateUI.
	 */
	private void pause() {
		sendCMD(524);
	}

	private void pauseToPlay() {
		sendCMD(525);
	}

	/**
	 * The playing label and name always end hidden. A non-empty anchor shows the anchor rows with
	 * its text, while an empty one hides only the label and leaves the name row as it was. A
	 * non-empty prompt hides the anchor rows and shows itself; an empty one clears the prompt.
	 */
	private void changePlayText(String playName, String anchor, String prompt) {
		
			radioPlaying.setVisibility(View.GONE);
			radioPlayName.setVisibility(View.GONE);
			if (TextUtils.isEmpty(anchor)) {
				radioAnchor.setVisibility(View.GONE);
			} else {
				radioAnchor.setVisibility(View.VISIBLE);
				radioAnchorName.setVisibility(View.VISIBLE);
				radioAnchorName.setText(anchor);
			}
			
			if (!TextUtils.isEmpty(prompt)) {
				radioAnchor.setVisibility(View.GONE);
				radioAnchorName.setVisibility(View.GONE);
				radioPlaying.setVisibility(View.GONE);
				radioPlayName.setVisibility(View.GONE);
				radioPrompt.setText(prompt);
			} else {
				radioPrompt.setText("");
			}
        
	}

	/**
	 * Turns page selection into playback of the selected entry.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions past the list end are ignored. The support icon resets to plain on each
			// selection.
			if (topiclList!=null && topiclList.size() > position) {
				
				//初始化支持
				supportImg.setBackgroundResource(R.drawable.audio_play_support);
				
				topic = topiclList.get(position);
				// 设置当前播放主题名称
				radioName.setText(topic.getName());
				currentView = position;
				// Starts playback only when the selected entry is not the one in playMp3Id, so
				// landing on the playing entry's page does not restart it.
				if (!playMp3Id.equals(
						new StringBuilder(String.valueOf(topic.getId())).toString())) {
					play(true);
				}
			}
		}
	}
	

	/**
	 * Replaces the pager adapter with one hidden placeholder page per non-null entry, sizes the
	 * pager to a screen-wide square, attaches a new page listener and selects current. Because the
	 * listener is set before setCurrentItem, that selection can reach onPageSelected.
	 */
	private void addViewPagerView(final ArrayList<AudioEntity> radioList, final int current) {
		if (radioList != null) {
			ArrayList<View> pageViews = new ArrayList<View>();
			for (int i = 0; i < radioList.size(); i++) {
				if (radioList.get(i) instanceof AudioEntity) {
					View view = inflater.inflate(R.layout.radio_item_view, null);
					view.setVisibility(View.GONE);
					pageViews.add(view);
				}
			}
	
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) radioViewPager.getLayoutParams();
			if (width!=0) {
				linearParams.width=width;
				linearParams.height=width;
				radioViewPager.setLayoutParams(linearParams);
			}
			LogTools.i("LQQ", "================================   "+width);
			radioViewPager.setAdapter(new GuidePageAdapter(pageViews));
			radioViewPager.setOnPageChangeListener(new GuidePageChangeListener());
			radioViewPager.setCurrentItem(current);
		}
	}

	/**
	 * Replaces topic with the entity the application holds as playing, when it holds one. The page,
	 * title and support query then follow the player, not the last swiped page.
	 */
	private void setPlayData() {
		// 播放对象
		AudioEntity playing = TransceiverApplication.getInstance().getAudioEntity();
		if (playing != null)
			topic = playing;
		//设置屏幕背景等界面共享属性
		if(topic!=null){
			// Reloads the 500x500 picture; its load callback also refreshes the blurred
			// background.
			if(topic.getPictureList()!=null){
				PictureEntity pic = new PictureEntity();
				pic.setHeight(500);
				pic.setWidth(500);
				int i = topic.getPictureList().indexOf(pic);
				if(i != -1){
					PictureEntity picture= topic.getPictureList().get(i);
					mImageLoader.display(audioPlay1,picture.getUrl(), R.drawable.radio_play_default,
							new LoadImageCallBack());
				}
		}
	}
		// 当前播放ID
		if (topic != null)
			playMp3Id = new StringBuilder(String.valueOf(topic.getId()))
					.toString();

		// playMp3Id is updated above before the pager moves, so the page change reported by the
		// pager matches the id and does not call play again.
		if (topic != null) {
			// 设置当前播放的id
			int i = topiclList != null ? topiclList.indexOf(topic) : -1;
			if (i != -1) {
				radioViewPager.setCurrentItem(i);
			}

			// 获取主题名称
			changePlayText(topic.getName(), topic.getBroadcaster(), "");
			//查询收藏
			b.clear();
			// Each sync re-queries the support state, answered as 703.
			b.putString("audioid", new StringBuilder(String.valueOf(topic.getId())).toString());
			sendCMD(703, b);						
		}

	}


	/**
	 * 收藏/取消收藏
	 * 
	 * @param isAdd true为添加收藏,false为取消收藏
	 */
	public void topiclListViewAdapterRightImgClick(boolean isAdd,AudioEntity audio) {
		// 541 adds and 542 removes the entry from collections; the list entry's iscollected flag
		// changes at once, without waiting for a reply.
		if (!isAdd) {
			// 取消收藏
			b.clear();
			b.putString("AudioId", new StringBuilder(String.valueOf(audio.getId())).toString());
			sendCMD(542, b);
			// audio must be in topiclList. Otherwise indexOf returns -1 and get(-1) throws.
			topiclList.get(topiclList.indexOf(audio)).setIscollected("0");
			topic.equals(audio);
		} else {
			// 添加收藏
			b.clear();
			b.putString("AudioId", new StringBuilder(String.valueOf(audio.getId())).toString());
			sendCMD(541, b);
			topiclList.get(topiclList.indexOf(audio)).setIscollected("1");
			topic.equals(audio);
		}
	}

	/**
	 * Runs after a picture loads into audioPlay1 and fills the full-screen background: above API
	 * 17 with the bitmap blurred at radius 10, otherwise with a fixed drawable. A null bitmap
	 * changes nothing.
	 */
	private class LoadImageCallBack implements ImageLoader.ImageLoadCallback {

		@Override
		public void imageLoadFinish(ImageView imgView, Bitmap bitmap,String imgUrl) {
			if (bitmap != null && audioPlay!=null) 
			{
				if (Build.VERSION.SDK_INT > 17) {
					BitmapBlurTools blur = new BitmapBlurTools();
					blur.blur(bitmap, audioPlay, 10,
							AudioPlayFragment.this);

				} 
				else {
					audioPlay.setImageResource(R.drawable.defaultplaybg_vertical);
				}

			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This also runs for programmatic setProgress calls, because fromUser is ignored.
		// seekBarProgress therefore always holds the bar's latest position.
		seekBarProgress=progress;
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * A finished drag sends the bar position as a seek (577); changes during the drag send
	 * nothing.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		b.clear();
		b.putString("progress", new StringBuilder(String.valueOf(seekBarProgress)).toString());
		sendCMD(577, b);
	}
	
	/**
	 * 发表评论
	 */
	public void commentBtnOnClick(String str){
		// The dialog closes when the 581 reply triggers a reload and the comment list reply (580)
		// arrives.
		dialog.showAnimationDialog();
		b.clear();
		b.putString("audioId", new StringBuilder(String.valueOf(topic.getId())).toString());
		b.putString("content", str);
		sendCMD(581, b);
	}
	
	
	@Override
	public void onRefresh() {
		// Refresh clears the adapter and reloads page 1, while load more asks for the next page
		// without clearing.
		pageIndex = 1;
		commentListAdapter.clean();
		sendCommentCmd();
	}
	@Override
	public void onLoadMore() {
			pageIndex = pageIndex + 1;
			sendCommentCmd();
	}
	
	/**
	 * 加载跟多时判断数据是否返回完毕
	 * @param count 当前返回页面数据大小
	 */
	private void loadmoreresult(int count){
		// A full page keeps load more on: 20 results show it, 7 hide it. An empty reply hides it
		// and, past page 1, says all data is shown.
		if (count > 0) {
			if( count >= 20 ){
				commentViewContral.commentList.showLoadMore();
			}else{
				commentViewContral.commentList.hideLoadMore();
			}
		} else{
			commentViewContral.commentList.hideLoadMore();
			if (pageIndex != 1) {
				
				ToastView.showToast(getResources().getString(R.string.all_data), AudioPlayFragment.this);
			}
			
		}
	}
	/**
	 * Stops both the pull-to-refresh and the load-more indicators.
	 */
	private void onLoad() {
		commentViewContral.commentList.stopRefresh();
		commentViewContral.commentList.stopLoadMore();
	}
	
}
