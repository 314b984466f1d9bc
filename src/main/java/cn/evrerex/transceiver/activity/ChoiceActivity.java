/*
 * Builds the featured home tab: a list of recommended albums whose header holds a banner pager, a
 * featured album card, a featured topic card and shortcut tiles. onCreateView inflates both
 * layouts, init binds the header views and the adapter, and the first* loaders draw whatever TData
 * already caches before sending numbered commands through sendCMD for fresh data. Replies to those
 * commands come back through updateUI. Clicks on cards, banners and list rows become further
 * commands, most paired with a command 707 that carries module, type and ObjectId. The first
 * banner opens a chain of purchase dialogs that run network calls on worker threads and hand
 * results to Handlers, ending in a stored purchase flag that the banner reads on later clicks.
 */
package cn.evrerex.transceiver.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evrerex.transceiver.adapter.CustomPagerAdapter;
import cn.evrerex.transceiver.adapter.MainAlbumAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.BannerEntity;
import cn.evrerex.transceiver.entity.CircleSubtopicPraise;
import cn.evrerex.transceiver.entity.NetBean;
import cn.evrerex.transceiver.entity.QueryBean;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.Subtopic;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.NetUtils;
import cn.evrerex.transceiver.utils.PhotoViewPagerProxy;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.SpUtil;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.utils.TData;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.ToastView;
import cn.evrerex.transceiver.widget.UIRefreshHeadViewPageListView;

import com.app.imageload.display.ImageLoader;
import com.brasavel.base.BaseFragment;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页精选模块 
*/
public class ChoiceActivity extends BaseFragment implements OnClickListener,OnItemClickListener{

	/**
	 * Root of the fragment, holding the album list; the header layout is kept separately in
	 * childView and added to that list by init.
	 */
	private View mView; // 缓存Fragment view
	private AnimationDialog dialog = null;
	private ViewGroup viewPoints = null;
	private ViewPager viewPager = null;
	private ImageView[] imageViews = null;
	private ImageView imageView;
	/**
	 * Auto-scroll timer and its task. addViewPager cancels any earlier timer before starting a new
	 * one and onDestroy cancels it, so at most one of them posts ticks.
	 */
	private TimerTask task;
	private Timer timer;
	private boolean isRadioChannelPlay = false;
	/**
	 * Reused for every outgoing command: each sender clears it before filling it, so keys left by
	 * an earlier command are not sent along with the next one.
	 */
	private Bundle bundle = new Bundle() ;
	private AlertDialog alert = null;
	/**
	 * Cached reply to command 551; while it holds entries, clicking a type-0 banner sends no new
	 * 551 request.
	 */
	private ArrayList<Parcelable> bannerRadioChannel;
	private boolean isAddBanner = true;
	String albumId = "";
	
	private UIRefreshHeadViewPageListView albumListView;
	private MainAlbumAdapter albumAdapter;
	private View childView;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private View choiseAlbumView;
	private ImageView choiseAlbumImg;
	private ImageView choiseAlbumClick;
	private TextView choiseAlbumTitle;
	private TextView choiseAlbumContent;
	private View choiseTopicView;
	private TextView choiseTopicTitle;
	private TextView choiseTopicContent;
	private ImageView choiseTopicImg;
	private ImageView choiseTopicPlay;

	private TextView choiseTopicSupportCount;
	private TextView choiseTopicCommentCount;

	private ImageView choiseAlbumPlay;
	private ImageView choiseTopicClick;
	
	/**
	 * Banner entities taken from TData.bannerList. Its size sets the number of indicator dots and
	 * pages, and GuidePageChangeListener uses it to wrap page positions.
	 */
	public ArrayList<Parcelable> bannerList;
	/**
	 * Featured album and topic shown in the header cards. Both stay null until cached data is
	 * present, and the click branches that use them do nothing while they are null.
	 */
	private AlbumEntity album;
	private Subtopic topic;
	private CustomPagerAdapter mCustomPagerAdapter=null;
	private ImageView supportImg;
	private TextView topicChoise;
	private ImageView commentImg;
	private ImageView shareImg;
	private ImageView choisePhonation;
	private ImageView choiseMeet;
	private TextView everyDayChoise;
	public PhotoViewPagerProxy photoViewPagerProxy;
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		// The header layout is inflated without a parent because init attaches it to the list with
		// addHeaderView rather than to a container.
		mView = inflater.inflate(R.layout.activity_choice_like, container, false);
		childView = inflater.inflate(R.layout.activity_choice_child, null);
		this.inflater = inflater;
		mImageLoader = ImageLoader.getIns(getActivity());
		dialog = new AnimationDialog(getActivity());
		// init must run first: the loaders below write into the header views it finds, and
		// firstalbumList needs the adapter it creates.
		init();
		firstBanner();
		firstChoiseAlbum();
		firstChoiseTopic();
		firstTag();
		firstalbumList();
		LogTools.i("LQQ", "`````````````````fragment oncreateView");
		return mView;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChoiceActivity");//统计页面开始( 精选页面)
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChoiceActivity");//统计页面结束（精选 页面）
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogTools.i("LQQ", "```````````````````````fragment onActivityCreated");
		
	}
	public void back(){
		LogTools.log("onresume");
	}
	/**
	 * 第一次加载banner
	 */
	private void firstBanner() {
		// Cached banners are drawn at once. Command 503 is sent either way, so fresh data is
		// always asked for.
		if(TData.bannerList!=null){
			dialog.closeAnimationDialog();
			bannerList = TData.bannerList;
			// 初始化viewpager
			addViewPager();
			// 初始化viewpager页面布局
			addItemViewPage(bannerList);
		}
		sendCMD(503);
	}

	/**
	 * 获取专辑列表
	 */
	private void firstalbumList() {
		// Only cached albums are shown here; when TData.mainPushAlbum is null no request is sent
		// and the list stays empty.
		if(TData.mainPushAlbum!=null){
			albumAdapter.setList(TData.mainPushAlbum,false);
		}
	}
	/**
	 * 明星见面数据加载
	 */
	private void firstTag() {
		// Uses the first cached tag's cover for the meet tile, with choise_meet as the
		// placeholder. With no cached tags it requests a single tag with command 688 instead.
		if (TData.tagList!=null&&TData.tagList.size()>0){//明星见面
			TagInfo tagInfo = (TagInfo) TData.tagList.get(0);
			mImageLoader.display(choiseMeet, tagInfo.getRecommCoverPic(), R.drawable.choise_meet);
		}else{
			bundle.clear();
			bundle.putString("pageSize", "1");
			sendCMD(688,bundle);
		}
		
	}
	
	
	/**
	 * 第一专辑加载
	 */
	private void firstChoiseAlbum(){
		// Draws the first cached album: the title comes from its first audio's name when there is
		// one, and the content from its recommendation name. Command 553 with pageSize 1 and type
		// 3 is sent even when the cache was used.
		if(TData.topicNewestList!=null){
			dialog.closeAnimationDialog();
			ArrayList<Parcelable> topicNewestList = TData.topicNewestList;
			if (topicNewestList!=null && topicNewestList.size()>=1){
				album = (AlbumEntity) topicNewestList.get(0);
				if(album.getAudioList()!=null&&album.getAudioList().size()>0){
					AudioEntity audio = album.getAudioList().get(0);
					choiseAlbumTitle.setText(audio.getName());
				}
				choiseAlbumContent.setText(album.getRecommName());
				mImageLoader.display(choiseAlbumImg, album.getRecommCoverPic(), R.drawable.circle_default_zfx,new LoadImageCallBack());
			}
		}
		bundle.clear();
		bundle.putString("pageSize", "1");
		bundle.putString("type", "3");
		sendCMD(553,bundle);
	}
	
	/**
	 * Fills the topic card from the first cached subtopic, then always sends command 687 asking
	 * for page 1 with one item.
	 */
	private void firstChoiseTopic(){
		if(TData.subTopicList!=null){
			dialog.closeAnimationDialog();
			ArrayList<Parcelable> subTopicList = TData.subTopicList;
			if(subTopicList!=null&&subTopicList.size()>=1){
				topic = (Subtopic) subTopicList.get(0);
						choiseTopicTitle.setText(topic.getRecommName());
						choiseTopicContent.setText(topic.getRecommContent());
						// A count equal to "0" is not written, so the view keeps whatever text it
						// already had rather than showing 0.
						if(!topic.getSupportcount().equals("0")){
							choiseTopicSupportCount.setText(topic.getSupportcount());
						}
						if(!topic.getCommentcount().equals("0")){
							choiseTopicCommentCount.setText(topic.getCommentcount());
						}
						// The play icon shows when the topic has either a voice or a record URL;
						// otherwise it is made invisible but still keeps its space in the layout.
						if(TextUtils.isEmpty(topic.getVoice())&&TextUtils.isEmpty(topic.getRecordUrl())){
							choiseTopicPlay.setVisibility(View.INVISIBLE);
						}else{
							choiseTopicPlay.setVisibility(View.VISIBLE);
						}
						mImageLoader.display(choiseTopicImg, topic.getRecommCoverPic(), R.drawable.circle_default_zfx,new LoadImageCallBack());
			}
		}
		bundle.clear();
		bundle.putString("pageSize", "1");
		bundle.putString("pageIndex", "1");
		sendCMD(687,bundle);
	}
	
	/**
	 * 初始化viewpage页面及各控件
	 */
	private void init() {
		viewPoints = (ViewGroup) childView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) childView.findViewById(R.id.guidePages);
		// Sizes the pager to the screen width at a 5:2 ratio. With width 1080 the height is
		// 1080/5*2 = 432, and because integer division runs first, 1084 also gives 432. When
		// MainActivity.width is 0 the layout sizes stay unchanged.
		RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		if(MainActivity.width!=0){
			int width=MainActivity.width;
			linearParams.width=width;
			linearParams.height=width/5*2;
			viewPager.setLayoutParams(linearParams);
		}
		
		choiseAlbumView = childView.findViewById(R.id.choice_album_layout);
		choiseAlbumView.setOnClickListener(this);
		choiseAlbumImg = (ImageView)childView.findViewById(R.id.choise_album_img);
		choiseAlbumClick = (ImageView)childView.findViewById(R.id.choise_album_img_click);
		choiseAlbumClick.setOnClickListener(this);
		choiseTopicPlay = (ImageView)childView.findViewById(R.id.choise_topic_play);
		choiseAlbumPlay = (ImageView)childView.findViewById(R.id.choise_album_play); 
		choiseAlbumContent = (TextView)childView.findViewById(R.id.choise_album_content); 
		choiseAlbumTitle = (TextView)childView.findViewById(R.id.choise_album_title);
		choiseTopicSupportCount = (TextView)childView.findViewById(R.id.choise_topic_support_count); 
		choiseTopicCommentCount = (TextView)childView.findViewById(R.id.choise_topic_comment_count); 
		choiseTopicView = childView.findViewById(R.id.choice_topic_layout);
		choiseTopicView.setOnClickListener(this);
		choiseTopicTitle = (TextView)childView.findViewById(R.id.choise_topic_title); 
		choiseTopicContent = (TextView)childView.findViewById(R.id.choise_topic_content); 
		choiseTopicImg = (ImageView)childView.findViewById(R.id.choise_topic_img);
		choiseTopicClick = (ImageView)childView.findViewById(R.id.choise_topic_img_click);
		choiseTopicClick.setOnClickListener(this);
		supportImg = (ImageView)childView.findViewById(R.id.choise_topic_support);
		supportImg.setOnClickListener(this); 
		commentImg = (ImageView)childView.findViewById(R.id.choise_topic_comment);
		commentImg.setOnClickListener(this); 
		shareImg = (ImageView)childView.findViewById(R.id.choise_topic_share);
		shareImg.setOnClickListener(this); 
		choisePhonation = (ImageView)childView.findViewById(R.id.choise_phonation);
		choisePhonation.setOnClickListener(this); 
		choiseMeet = (ImageView)childView.findViewById(R.id.choise_meet);
		choiseMeet.setOnClickListener(this); 
		everyDayChoise = (TextView)childView.findViewById(R.id.every_day_choise);
		everyDayChoise.setOnClickListener(this); 
		topicChoise = (TextView)childView.findViewById(R.id.topic_choise);
		topicChoise.setOnClickListener(this);
		albumListView = (UIRefreshHeadViewPageListView) mView
				.findViewById(R.id.program_list);
		albumListView.setOnItemClickListener(this);
		albumAdapter = new MainAlbumAdapter(getActivity(),mImageLoader);
		// Play button on an album row. It follows the same steps as the featured album play case
		// in onClick, but reports module 4 with command 707.
		albumAdapter.setPlayCallBack(new MainAlbumAdapter.PlayCallback() {
			
			@Override
			public void onClickPlay(AlbumEntity album) {
				if(album!=null){
					TransceiverApplication.getInstance().setTopicAlbum(album);
					if(album.getAudioList()==null || album.getAudioList().size()<=0){
						return;
					}
					AudioEntity audio = album.getAudioList().get(0);
					AudioEntity par = TransceiverApplication.getInstance().getAudioEntity();
					// If the album's first audio is already the current one, a playing track is
					// left alone and a paused one gets command 525 instead of being restarted.
					if(par!=null&&par.equals(audio)){
						if(Mp3MediaPlayer.isMP3Playing()){
							return;
						}else if(Mp3MediaPlayer.isMP3Pause()){
							sendCMD(525);
							return;
						}
					}
					if(album!=null)
					{
						TransceiverApplication.getInstance().setTopicAlbum(album);
					}
					// Otherwise the audio and the album id are recorded on the application object,
					// then 516 is sent with the audio under "topic", followed by 537.
					TransceiverApplication.getInstance().setAudioEntity(audio);
					TransceiverApplication.getInstance().setAlbumListPlayAlbumId(album.getId()+"");//设置播放专辑id
					bundle.clear();
					bundle.putParcelable("topic", audio);
					sendCMD(516, bundle);
					sendCMD(537);
					bundle.clear();
					bundle.putString("module", "4");
					bundle.putString("type", "0");
					bundle.putString("ObjectId", album.getId()+"");
					sendCMD(707,bundle);
				}
				
			}
			
			// Sends the whole album under "album" with command 1513.
			@Override
			public void onClasNameClick(AlbumEntity album) {
				bundle.clear();
				bundle.putParcelable("album", album);
				sendCMD(1513,bundle);
			}
		});
		// The header sits at list position 0, so adapter items start at position 1; onItemClick
		// subtracts one for this.
		albumListView.addHeaderView(childView);
		albumListView.setAdapter(albumAdapter);
	}

	/**
	 * 收到后台更新返回
	 */
	@Override
	public boolean updateUI(int code, Bundle bundle) {
		switch (code) {
		// Codes 527 to 531 all close the loading dialog; 528 and 531 also show the timeout and
		// network error toasts.
		case 529:
			dialog.closeAnimationDialog();
			break;
		case 527:
			dialog.closeAnimationDialog();
			break;
		case 528:
			dialog.closeAnimationDialog();
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		case 530:
			dialog.closeAnimationDialog();
			break;
		case 531:
			dialog.closeAnimationDialog();
			ToastView.showToast(R.string.networkerror, getActivity());
			break;
		case 520:
			// Stores the returned audio list on the application. When the first item's album id
			// equals albumId, it raises MainActivity's isPlayLayoutClick flag.
			ArrayList<AudioEntity> data = bundle.getParcelableArrayList("result");
			if ((data != null) && (data.size() > 0)) {
				TransceiverApplication.getInstance().setAudioList(data);
				String id = data.get(0).getAlbumid();
				if(albumId.equals(id)){
					((MainActivity)getActivity()).isPlayLayoutClick = true;
				}
			}
			break;
		case 548:
			// A non-empty result closes the dialog and is re-packed under "result" as command 596.
			// An empty or missing one changes nothing.
			ArrayList<Parcelable> result1 = bundle.getParcelableArrayList("result");
			if (result1!=null&&result1.size()>0){
				dialog.closeAnimationDialog();
				bundle.clear();
				bundle.putParcelableArrayList("result", result1);
				sendCMD(596, bundle);
			}
			break;
		case 551:
			ArrayList<Parcelable> result2 = bundle.getParcelableArrayList("result");
			if (result2!=null&&result2.size()>0){
				bannerRadioChannel = result2;
			}
			break;
		case 604://请求专辑列表
			// Non-empty results are forwarded as command 606. Otherwise the status code is parsed
			// to an int and mapped, together with this reply code, to a tip that is shown only
			// when it is non-empty.
			ArrayList<Parcelable> result4 = bundle.getParcelableArrayList("result");
			if (result4!=null&&result4.size()>0){
				bundle.clear();
				bundle.putParcelableArrayList("result", result4);
				sendCMD(606, bundle);
			}else{
				Status status = (Status)bundle.getParcelable("status");
				String tip = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()),code);
				if (!TextUtils.isEmpty(tip)){
					ToastView.showToast(tip, getActivity());
				}
			}
			break;
		case 630 :
			// A status code of "0" with a non-empty support count shows the server's count and
			// returns at once. Any other outcome restyles the praise button from
			// GetDataService.subtopicPraise for the current topic.
			Status status = bundle.getParcelable("status");
			boolean isRequestTrue = "0".equals(status.getCode());
			if (isRequestTrue){
				CircleSubtopicPraise praise=bundle.getParcelable("result");
				if (!TextUtils.isEmpty(praise.getSubTopicSupportCount())){
					choiseTopicSupportCount.setText(praise.getSubTopicSupportCount());
					return false;
				}
			}
			if(topic!=null){
				if(GetDataService.subtopicPraise.containsKey(topic.getId())){
					supportImg.setBackgroundResource(R.drawable.circle_dynamic_praised);
					choiseTopicSupportCount.setTextColor(getActivity().getResources().getColor(R.color.praised_text));
					choiseTopicSupportCount.setText(GetDataService.subtopicPraise.get(topic.getId()));
				}else{
					supportImg.setBackgroundResource(R.drawable.circle_praise);
					choiseTopicSupportCount.setTextColor(getActivity().getResources().getColor(R.color.gray_text));
				}
			}
			break;
		}
		return false;
	}

	/**
	 * 初始化导航图片
	 */
	private void addViewPager() {
		if (bannerList!=null){
			// Creates one 20x20 pixel indicator dot per banner, with 40 pixels of side padding;
			// the first dot starts focused.
			imageViews = new ImageView[bannerList.size()];
			for (int i = 0; i < bannerList.size(); i++) {
				imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				imageView.setPadding(40, 0, 40, 0);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.play_page_indicator_focused);// 主页面小圆点图形
				} else {
					imageViews[i].setBackgroundResource(R.drawable.main_white_dian);
				}
				viewPoints.addView(imageViews[i]);
			}
			// Cancelling the previous timer keeps a reload from leaving two timers posting ticks.
			if (timer!=null){
				timer.cancel();
			}
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// The first tick comes after 5000 ms and then one every 5000 ms; each tick posts a
			// message with what = 1 to handler from the timer's own thread.
			timer.schedule(task, 5000, 5000);
		}else{
			sendCMD(548);
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; it receives the banner timer's ticks.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};
	/**
	 * 实现ViewPager.OnPageChangeListener接口，监听滑动按钮
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Positions are wrapped by the banner count: with 3 banners, position 4 focuses dot 1 and
		 * every other dot is reset to the plain white one.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				// 小圆点切换
				if (position % bannerList.size() < bannerList.size()) {
					imageViews[position % bannerList.size()].setBackgroundResource(R.drawable.play_page_indicator_focused);// 主页面小圆点图形
					if (position % bannerList.size() != i) {
						imageViews[i].setBackgroundResource(R.drawable.main_white_dian);
					}
				}
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.choice_album_layout:
			// Opens the album with 1502 under "albumId", then reports the open with 707.
			if (album==null) break;
			bundle.clear();
			bundle.putString("albumId",album.getId()+"");
			sendCMD(1502, bundle);
			
			bundle.clear();
			bundle.putString("module", "1");
			bundle.putString("type", "0");
			bundle.putString("ObjectId", album.getId()+"");
			sendCMD(707,bundle);
			break;
		case R.id.choise_album_img_click:
		// Same play steps as the list row's PlayCallback, differing only in the 707 module value,
		// which is 1 here.
		case R.id.choise_topic_play:
			if(album!=null){
				TransceiverApplication.getInstance().setTopicAlbum(album);
				if(album.getAudioList()==null || album.getAudioList().size()<=0){
					return;
				}
				AudioEntity audio = album.getAudioList().get(0);
				AudioEntity par = TransceiverApplication.getInstance().getAudioEntity();
				if(par!=null&&par.equals(audio)){
					if(Mp3MediaPlayer.isMP3Playing()){
						return;
					}else if(Mp3MediaPlayer.isMP3Pause()){
						sendCMD(525);
						return;
					}
				}
				if(album!=null)
				{
					TransceiverApplication.getInstance().setTopicAlbum(album);
				}
				TransceiverApplication.getInstance().setAudioEntity(audio);
				TransceiverApplication.getInstance().setAlbumListPlayAlbumId(album.getId()+"");//设置播放专辑id
				bundle.clear();
				bundle.putParcelable("topic", audio);
				sendCMD(516, bundle);
				sendCMD(537);
				bundle.clear();
				bundle.putString("module", "1");
				bundle.putString("type", "0");
				bundle.putString("ObjectId", album.getId()+"");
				sendCMD(707,bundle);
			}
			break;
		case R.id.every_day_choise://新闻
			bundle.clear();
			bundle.putInt("showView", 1);
			sendCMD(1532,bundle);
			break;
		case R.id.topic_choise://话题
			sendCMD(1535);
			break;
		// The topic card and its comment icon both open the topic's circle with 1525 under
		// "CircleId".
		case R.id.choice_topic_layout:
			if(topic!=null){
				bundle.clear();
				bundle.putString("CircleId", topic.getId());
				sendCMD(1525, bundle);
				
				bundle.clear();
				bundle.putString("module", "2");
				bundle.putString("type", "1");
				bundle.putString("ObjectId", topic.getId());
				sendCMD(707, bundle);
			}
			break;
		case R.id.choise_topic_comment:
			if(topic!=null){
				bundle.clear();
				bundle.putString("CircleId", topic.getId());
				sendCMD(1525, bundle);
				
				bundle.clear();
				bundle.putString("module", "2");
				bundle.putString("type", "1");
				bundle.putString("ObjectId", topic.getId());
				sendCMD(707, bundle);
			}
			break;
		case R.id.choise_topic_img_click:
			if(topic!=null){
				// When both a voice and a record URL are set, the record URL wins because it is
				// checked last.
				String voice = "";
				if (!TextUtils.isEmpty(topic.getVoice()))
					voice = topic.getVoice();
				if (!TextUtils.isEmpty(topic.getRecordUrl()))
					voice = topic.getRecordUrl();
				if(!TextUtils.isEmpty(voice)){
					// Playback, sent as command 524 followed by playCircle, starts when the URL
					// has no entry in GetDataService.playRecorder or its entry equals 3. Any other
					// entry skips playback, but the circle still opens below.
					if(GetDataService.playRecorder.containsKey(voice)){
						if (GetDataService.playRecorder.get(voice)==3){
							sendCMD(524);
							playCircle(voice,topic.getBackgroundVoiceUrl());
						}
					}else{
						sendCMD(524);
						playCircle(voice,topic.getBackgroundVoiceUrl());
					}
				}
			}
			// 播放后同样进入话题圈子页面
			if(topic!=null){
				bundle.clear();
				bundle.putString("CircleId", topic.getId());
				sendCMD(1525, bundle);
				
				bundle.clear();
				bundle.putString("module", "2");
				bundle.putString("type", "1");
				bundle.putString("ObjectId", topic.getId());
				sendCMD(707, bundle);
			}
			break;
		case R.id.choise_topic_support:
			if (topic==null) break;
			// On the first praise for this topic id, the count goes up locally and is stored in
			// the shared praise map before 630 is sent. An empty count gives 1, "5" gives 6, and
			// text that fails to parse leaves 0. A repeat click only reapplies the praised style.
			if(!GetDataService.subtopicPraise.containsKey(topic.getId())){
				supportImg.setBackgroundResource(R.drawable.circle_dynamic_praised);
				choiseTopicSupportCount.setTextColor(getActivity().getResources()
						.getColor(R.color.praised_text));
				int count = 0;
				if (TextUtils.isEmpty(topic.getSupportcount())){
					count = 1;
				}else{
					try {
						count = Integer.parseInt(topic.getSupportcount())+1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				choiseTopicSupportCount.setText(count+"");
				GetDataService.subtopicPraise.put(topic.getId(), count+"");
				bundle.clear();
				bundle.putString("SubTopicId", topic.getId());
				sendCMD(630,bundle);
			}else{
				supportImg.setBackgroundResource(R.drawable.circle_dynamic_praised);
				choiseTopicSupportCount.setTextColor(getActivity().getResources()
						.getColor(R.color.praised_text));
			}
			break;
		case R.id.choise_topic_share://精选分享
			if (topic==null) break;
			ShareData share = new ShareData();
			// The title is the first tag's name, or the default share label if there is none. The
			// play URL is the voice, or the record URL if there is no voice. The jump URL is the
			// configured subtopic link with the topic id appended.
			String lable = "";
			if (topic.getTagList()!=null&&topic.getTagList().size()>0)
				lable = topic.getTagList().get(0).getTagName();
			if (TextUtils.isEmpty(lable))
				lable = getActivity().getResources().getString(R.string.share_label_default);
			share .setTitle(lable);
			String content = topic.getContent();
			String video = topic.getVoice();
			if (TextUtils.isEmpty(video))
				video = topic.getRecordUrl();
			String image = topic.getCoverPic();
			String url = TransceiverApplication.getInstance().getConfiguration().getSubtopicLink() + topic.getId();
			share.setContent(content);
			share.setPicture(image);
			share.setJumpUrl(url);
			share.setPlayUrl(video);
			share.setDownloadUrl(TransceiverApplication.getInstance().getConfiguration().getDownloadUrl());
			new ThirdPartyShare().share(topic.getCreatornickname(),share,getActivity(),647);
			break;
		case R.id.choise_meet://明星见面
			// Opens the first cached tag with 1524 under "tagInfo"; when no tags are cached the
			// click does nothing.
			if (TData.tagList!=null&&TData.tagList.size()>0){
				TagInfo tagInfo = (TagInfo) TData.tagList.get(0);
				bundle.clear();
				bundle.putParcelable("tagInfo", tagInfo);
				sendCMD(1524, bundle);
				bundle.clear();
				bundle.putString("module", "3");
				bundle.putString("type", "2");
				bundle.putString("ObjectId", tagInfo.getId());
				sendCMD(707,bundle);
			}
			break;
		case R.id.choise_phonation:
			sendCMD(1528);
			break;
		}
	}
	
	/**
	 * Sends the voice URL and the background voice URL as command 700, under circle_voiceurl and
	 * circle_bgvoiceurl.
	 */
	public void playCircle(String url,String bgVoice){//播放微播
		bundle.clear();
		bundle.putString("circle_voiceurl", url);
		bundle.putString("circle_bgvoiceurl", bgVoice);
		sendCMD(700, bundle);
	}
	/**
	 * Rebuilds the banner pages: any earlier adapter is cleared and replaced, then one page per
	 * banner is inflated, sized like the pager and wired with click handlers. Items that are not
	 * BannerEntity still get a page, but with no image or handlers.
	 */
	private void addItemViewPage(ArrayList<Parcelable> listBanner) {
		// 载入导航ViewPager的各个页面
		if (mCustomPagerAdapter!=null){
			mCustomPagerAdapter.clear();
		}
		mCustomPagerAdapter = new CustomPagerAdapter();
		if (listBanner!=null&&listBanner.size()>0){
			for (int i = 0; i < listBanner.size(); i++) {
				View view = inflater.inflate(R.layout.choice_imageview, null);
				final ImageView img = (ImageView)view.findViewById(R.id.banner_img);
				// The page index stored as the tag marks the first banner; tag "0" opens the
				// purchase flow in place of the banner's own action.
				img.setTag(i);
				ImageView imgPlay = (ImageView)view.findViewById(R.id.banner_play);
				RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) img.getLayoutParams();
				if(MainActivity.width!=0){
					int width=MainActivity.width;
					linearParams.width=width;
					linearParams.height=width/5*2;
					img.setLayoutParams(linearParams);
				}
				if (listBanner.get(i) instanceof BannerEntity){
					final BannerEntity entity = (BannerEntity) listBanner.get(i);
					// The first page shows the bundled bannere drawable; the others load their
					// first picture URL with album_default as the placeholder.
					if(i == 0 ){
						img.setImageResource(R.drawable.bannere);
					}else{
						mImageLoader.display(img, entity.getPictureList().get(0).getUrl(), R.drawable.album_default,null);
					}
					
					// The play overlay appears only for types 0 and 1.
					if (entity.getType() ==0 || entity.getType() ==1){
						imgPlay.setVisibility(View.VISIBLE);
					}else{
						imgPlay.setVisibility(View.INVISIBLE);
					}
					
					img.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(img.getTag().toString().equals("0")){
								// If the stored "quanzhan" purchase flag is set, only a toast
								// appears; otherwise MyDialogOne starts the purchase chain.
								if(SharePreferenceUtils.getIsBuy(getActivity(), "quanzhan")){
									Toast.makeText(getActivity(), "已购买全站包", 1).show();
								}else{
									new MyDialogOne(getActivity()).show();
								}
							}else{
								Intent intent = new Intent();
								if (entity.getType() == 1){//1为图集 0为单音频 2为 链接  3为文本 
									bundle.clear();
									bundle.putString("albumId", entity.getId());
									sendCMD(1502, bundle);
									
									bundle.clear();
									bundle.putString("module", "0");
									bundle.putString("type", "0");
									bundle.putString("ObjectId", entity.getId());
									sendCMD(707,bundle);
								}else if(entity.getType() == 0 ){
									// Type 0 sends command 551 with "dataId" only while no channel
									// data is cached; the reply fills bannerRadioChannel in
									// updateUI.
									if (bannerRadioChannel==null||bannerRadioChannel.size()<=0){
										bundle.clear();
										bundle.putString("dataId", entity.getId());
										sendCMD(551,bundle);
										isRadioChannelPlay = false;
									}
								}else if(entity.getType() == 2){
									intent.setClass(ChoiceActivity.this.getActivity(), WebViewActivity.class);
									intent.putExtra("url", entity.getUrl());
									intent.putExtra("title", entity.getName());
									startActivity(intent);
								}else if(entity.getType() == 4){//活动
									intent.setClass(ChoiceActivity.this.getActivity(), EvensActivity.class);
									intent.putExtra("activityid", entity.getId());
									intent.putExtra("title", entity.getName());
									startActivity(intent);
									
									bundle.clear();
									bundle.putString("module", "0");
									bundle.putString("type", "3");
									bundle.putString("ObjectId", entity.getId());
									sendCMD(707, bundle);
								}else if (entity.getType() == 3){//banner展示文字
									// Shows the banner's name and content in an AlertDialog built
									// from the banner_text_dialog layout.
									View view = inflater.inflate(R.layout.banner_text_dialog, null);
									TextView tv = (TextView)view.findViewById(R.id.banner_text_title);
									tv.setText(entity.getName());
									TextView tvContent = (TextView)view.findViewById(R.id.banner_text_message);
									tvContent.setText(entity.getContent());
									alert = new AlertDialog(ChoiceActivity.this.getActivity());
									alert.setContextView(view);
									alert.show();
								}else if (entity.getType()== 5){//类型  5:圈子
									bundle.clear();
									bundle.putString("CircleId", entity.getId());
									sendCMD(1525, bundle);
									
									bundle.clear();
									bundle.putString("module", "0");
									bundle.putString("type", "1");
									bundle.putString("ObjectId", entity.getId());
									sendCMD(707,bundle);
								}
							}
						}
					});
					imgPlay.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Type 1 plays the banner's first audio. The audio is tagged with the
							// banner id, and a minimal AlbumEntity, holding that id parsed as an
							// int and the picture list, becomes the topic album before 516 and 537
							// are sent.
							if (entity.getType() ==1){//播放图集第一条
								AudioEntity audio = entity.getAudioList().get(0);
								audio.setAlbumid(entity.getId());
								TransceiverApplication.getInstance().setAudioEntity(audio);
								AlbumEntity topicAlbum = new AlbumEntity();
								topicAlbum.setId(Integer.parseInt(entity.getId()));
								topicAlbum.setPictureList(entity.getPictureList());
								TransceiverApplication.getInstance().setTopicAlbum(topicAlbum);
								TransceiverApplication.getInstance().setAlbumListPlayAlbumId(entity.getId()+"");//设置播放专辑id
								bundle.clear();
								bundle.putParcelable("topic", audio);
								sendCMD(516, bundle);
								sendCMD(537);
								bundle.clear();
								bundle.putString("module", "0");
								bundle.putString("type", "0");
								bundle.putString("ObjectId", entity.getId());
								sendCMD(707,bundle);
							}
						}
					});
				}

				mCustomPagerAdapter.addView(view);
				mCustomPagerAdapter.notifyDataSetChanged();
				viewPager.setAdapter(mCustomPagerAdapter);
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());
			}
		}
		
	}

	@Override
	public void onDestroy() {
		// Stops the banner timer so that no ticks are posted after the fragment is destroyed.
		if (timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Passed to the header card image loads; its finish callback takes no action.
	 */
	private class LoadImageCallBack implements ImageLoader.ImageLoadCallback {

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 skips the header at position 0, so with items present, position 3 opens
		// adapter item 2. The open is reported with 707 module 4.
		if (albumAdapter.getAlColumns().size()>0){
			AlbumEntity album = (AlbumEntity) albumAdapter.getItem(position-1);
			if(album!=null){
				bundle.clear();
				bundle.putString("albumId",album.getId()+"");
				sendCMD(1502, bundle);
				
				bundle.clear();
				bundle.putString("module", "4");
				bundle.putString("type", "0");
				bundle.putString("ObjectId", album.getId()+"");
				sendCMD(707,bundle);
			}
		}
	}
	
	/**
	 * Progress dialog shared by the purchase steps: MyDialogThree's constructor creates and shows
	 * it, doQuery and mhander show it again, and both reply handlers dismiss it.
	 */
	private ProgressDialog pdialog;
	/**
	 * Raw reply text of the last purchase request or query, written on a worker thread just before
	 * it is posted to a handler.
	 */
	String request;
	/**
	 * Reads the subscriber id from TelephonyManager and trims it. It is sent with each purchase
	 * request and used as the key for the stored order id.
	 */
	private String getIMSI(Context mContext) {

		TelephonyManager mTelephonyMgr = (TelephonyManager)
		mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi=mTelephonyMgr.getSubscriberId();
		return imsi.toString().trim();
	}
	/**
	 * Phone number accepted by MyDialogOne; MyDialogTwo, MyDialogThree and doQuery's caller read
	 * it from here.
	 */
	String phoneNumber ="";
	String code ="";
	//购买后查询
	private void doQuery(final Context context,final String imsi,final String phone,final String orderid){
		pdialog.show();
				new Thread(){
	
					@Override
					public void run() {
						super.run();
						request = NetUtils.queryStase(imsi,phone,orderid,"");
						Message msg = new Message();
						msg.obj = request;
						handlerquery.sendMessage(msg);
					}
				}.start();
				
	}
	//点击购买时候的第一个对话框 输入手机号码的窗口
	public class MyDialogOne extends Dialog{

		
		public MyDialogOne(Context context) {
			super(context, R.style.transceiver_dialog);
		}
		
		/**
		 * First purchase step. It requires the agreement box to be ticked, a non-empty phone
		 * number and an isMobile match, checked in that order with one toast for the first
		 * failure. On success it stores the number, opens MyDialogTwo and closes itself. Tapping
		 * the protocol text opens MyDialogFour.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_one);
			setCancelable(false);
			Button okButton = (Button)findViewById(R.id.btn_ok);
			Button cancleButton = (Button)findViewById(R.id.btn_cancle);
			final EditText etPhone = (EditText) findViewById(R.id.et_phone);
			TextView tvProtocol = (TextView) findViewById(R.id.tv_protocol);
			final CheckBox cb = (CheckBox) findViewById(R.id.cb_protocol);
			tvProtocol.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new MyDialogFour(getContext()).show();
				}
			});
			okButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(android.view.View v) {
					if(!cb.isChecked()){
						Toast.makeText(getActivity(), "请同意包月协议", 0).show();
					}else if(TextUtils.isEmpty(etPhone.getText())){
						Toast.makeText(getActivity(), "请输入手机号码", 0).show();
					}else if(!isMobile(etPhone.getText().toString())){
						Toast.makeText(getActivity(), "请输入正确格式的手机号码", 0).show();
					}else{
						phoneNumber = etPhone.getText().toString();
						new MyDialogTwo(getContext()).show();
						dismiss();
					}
				}
			});
			cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(android.view.View v) {
					dismiss();
				}
			});
		}
		
		
	}
	
	//点击购买时候的第一个对话框 点击确定时候跳出的第二个对话框
	public class MyDialogTwo extends Dialog{

		public Context context;
		public String request;
		
		public MyDialogTwo(Context context) {
			super(context,R.style.transceiver_dialog);
			this.context = context;
		}
		
		/**
		 * Second step, a plain yes or no: yes opens MyDialogThree with phoneNumber, and both
		 * buttons close this dialog.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_two);
			setCancelable(false);
			Button okButton = (Button)findViewById(R.id.btn_ok);
			Button cancleButton = (Button)findViewById(R.id.btn_cancle);
			TextView textTv = (TextView) findViewById(R.id.textTv);
			textTv.setText("是否确定购买？");
			okButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(android.view.View v) {
					new MyDialogThree(context, phoneNumber).show();
					dismiss();	
				}
			});
			cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(android.view.View v) {
					dismiss();
				}
			});
		}
		
	}
	
	
	
	//点击dialog2时候弹出的第三个dialog 本机的号码是否是需要办理业务的号码
	public class MyDialogThree extends Dialog{

		Context context;
		String phone;
		/**
		 * Building this dialog also creates pdialog through ProgressDialog.show as non-cancelable,
		 * before this dialog itself is shown.
		 */
		public MyDialogThree(Context context,String phoneNumber) {
			super(context,R.style.transceiver_dialog);
			this.context = context;
			this.phone = phoneNumber;
			pdialog=ProgressDialog.show(context, null, "请稍候");
			pdialog.setCancelable(false);
			
		}
		
		/**
		 * Receives the purchase reply and parses the JSON into NetBean. Result code "10000" passes
		 * the order id to doQuery and closes this dialog; any other code shows the message
		 * followed by the code. An empty reply shows a request error toast.
		 */
		Handler mhander = new Handler(){
			@Override
			public void dispatchMessage(android.os.Message msg) {
				pdialog.show();
				String string = msg.obj.toString();
				if (!TextUtils.isEmpty(string)) {
					NetBean bean = new GsonBuilder().create().fromJson(
							string, new TypeToken<NetBean>() {
							}.getType());

					if ("10000".equals(bean.getResultCode())) {
						doQuery(context,getIMSI(context),phoneNumber,bean.getOrderId());
						dismiss();
					} else {
						Toast.makeText(getContext(), "" + bean.getResultMsg()+bean.getResultCode(), 0).show();
					}
				} else {
					Toast.makeText(getContext(), "请求错误~~!", 0).show();
				}
			
				pdialog.dismiss();
			};
			
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_three);
			setCancelable(false);
			Button okButton = (Button)findViewById(R.id.btn_ok);
			okButton.setText("二次确认");
			Button cancleButton = (Button)findViewById(R.id.btn_cancle);
			EditText dialog_tsy = (EditText) findViewById(R.id.dialog_tsy);
			dialog_tsy.setVisibility(View.GONE);
			TextView textTv = (TextView) findViewById(R.id.textTv);
			textTv.setVisibility(View.VISIBLE);
			textTv.setText("确定购买小虫fm15元包月业务,本次购买不含通讯费取消则不扣费。");
			// The second confirmation sends the IMSI and phone through NetUtils.getHttpRequest on
			// a worker thread, keeping the network call off the UI thread, and posts the reply to
			// mhander.
			okButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(android.view.View v) {
					new Thread(){

						@Override
						public void run() {
							super.run();
							request = NetUtils.getHttpRequest(getIMSI(context),phoneNumber);
							Message msg = new Message();
							msg.obj = request;
							mhander.sendMessage(msg);
						}
					}.start();
					
				}
			});
			cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(android.view.View v) {
					dismiss();
				}
			});
		}
		
	}
	
	//包月协议对话框
		public class MyDialogFour extends Dialog{

			public Context context;
			public String request;
			
			public MyDialogFour(Context context) {
				super(context,R.style.transceiver_dialog);
				this.context = context;
			}
			
			/**
			 * Shows the agreement layout; both of its buttons only close it.
			 */
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.dialog_four);
				setCancelable(false);
				Button okButton = (Button)findViewById(R.id.btn_ok);
				Button cancleButton = (Button)findViewById(R.id.btn_cancle);
				okButton.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(android.view.View v) {
						dismiss();
					}
				});
				cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(android.view.View v) {
						dismiss();
					}
				});
			}
			
		}
		/**
		 * Parses the order query reply into QueryBean. Only when both the order code and the
		 * result code are "10000" is the order id saved under the IMSI and the purchase flag
		 * updated; otherwise the message and code are shown.
		 */
		Handler handlerquery = new Handler() {
			
			@Override
			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);
				String string = msg.obj.toString();
				if (!TextUtils.isEmpty(string)) {
					QueryBean bean = new GsonBuilder().create().fromJson(string,
							new TypeToken<QueryBean>() {
							}.getType());
					
					if ("10000".equals(bean.getOrderCode()) && "10000".equals(bean.getResultCode())) {
						SpUtil.putString(getActivity(), getIMSI(getActivity()),bean.getOrderId() );
						//判断订购时间，然后显示具体信息
						if ((System.currentTimeMillis()-Long.parseLong(bean.getOrderTime()))>=(30L*24*60*60*1000)){ //过期提示用户重新订购业务
							SharePreferenceUtils.setIsBuy(getActivity(), "quanzhan", false);
							
						}else{
							//未过期显示用户正常订购
							SharePreferenceUtils.setIsBuy(getActivity(), "quanzhan", true);
							Toast.makeText(getActivity(), "支付成功", 0).show();
						}
					}else{
						Toast.makeText(getActivity(), "" + bean.getResultMsg()+bean.getResultCode(), 0).show();
					}
				} else {
					Toast.makeText(getActivity(), "请求错误~~!", 0).show();
				}
				pdialog.dismiss();
			};
		};
	/**
	 * Null or empty input returns false. "13800000000" matches, while "12800000000" fails on its
	 * second digit and a ten-digit number fails on length, since matches needs the whole string to
	 * fit.
	 */
	public static boolean isMobile(String number) { 
		String num = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。 
		if (TextUtils.isEmpty(number)) { 
		return false; 
		} else { 
		return number.matches(num); 
		} 
	} 
}
