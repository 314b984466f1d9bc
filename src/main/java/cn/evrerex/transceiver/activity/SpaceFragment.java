/*
 * Shows one user's profile space: a header with avatar, background, signature, counters and a
 * follow button, above a paged list of that user's footprint items. Each request fills the shared
 * Bundle b and passes it with a command number to sendCMD; updateUI handles results by the same
 * numbers (560 user info, 679 footprints, 645 follow check, 608 follow, 609 unfollow). init wires
 * the views and fires the first three requests, and onRefresh and onLoadMore move currentpage
 * before asking for more footprints. Adapter callbacks in playCallBack turn list actions into
 * further commands.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.SpaceFragmentAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.IsAttention;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.entity.UserInfo;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The fragment is its own click, item-click and pull-to-refresh listener, so one onClick switch
 * serves both the list header and the floating menu.
 */
public class SpaceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	 /**
	  * Views inside the list header (mView); the counter views here share ids with the
	  * floating-menu copies below, but are looked up in a different parent.
	  */
	 private TextView tv_title,tv_zuji_value,tv_zhuanji,tv_zhuanji_value,tv_dingyue,tv_dingyue_value,tv_fensi,tv_fensi_value,
				tv_guanzhu,tv_guanzhu_value,tv_attention,tv_signature,tv_des; 
	 /**
	  * Copies of the header counters in ll_menu, looked up from the fragment root; the 560 handler
	  * fills both sets so they always show the same numbers.
	  */
	 private TextView tv_menu_zuji_value,tv_menu_zhuanji_value,tv_menu_dingyue_value,tv_menu_fensi_value,tv_menu_guanzhu_value;
			 
	 private XListView listView; 
	 private ImageLoader mImageLoader;
	 /**
	  * One Bundle reused by every request; each sender clears it first so keys from the previous
	  * command do not travel with the next one.
	  */
	 private Bundle b = new Bundle();
	 private ImageView userBg;
	 private CircleImageView userHeadPortrait;
	 private TextView userName; 
	 private View view,mView;
	 public UserInfo userInfo = new UserInfo(); 
	 private String uid ="";//用户id
	 private TransceiverApplication application;
	 private SpaceFragmentAdapter adapter;
	 /**
	  * Local follow state, set from the 645, 608 and 609 responses and read by the follow button
	  * to pick between 609 and 608.
	  */
	 private boolean isAttention = false;
	 /**
	  * Footprint page number, starting at 1; the 679 handler reads it to decide between replacing
	  * and appending the list.
	  */
	 private int currentpage = 1;
	 private View notData;
	 private int width = 0;
	 private RelativeLayout top_layout;
	 private LinearLayout ll_function;//遮盖
	 private LinearLayout ll_menu;//头部选项
	 /**
	  * The arguments must carry "uid", the user whose space is shown; the root view must be
	  * inflated before init, which looks up every child through it.
	  */
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mImageLoader = ImageLoader.getIns(getActivity()); 
		uid = getArguments().getString("uid");
		view =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_space, container,false);
		//设置宽高
		DisplayMetrics metric = new DisplayMetrics();
		// Screen width in pixels, later handed to the adapter so it can size its rows.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		application = TransceiverApplication.getInstance(); 
		init();
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpaceActivity");
		Log.e("appdebug","SpaceFragment------------>onPause");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpaceActivity");
	}
	
	/**
	 * Binds the fixed top bar, the floating menu and the list header, then installs the adapter
	 * and starts the three initial requests.
	 */
	private void init(){
		tv_title = (TextView) view.findViewById(R.id.text_album_datel_name);
		ImageView imv_back = (ImageView) view.findViewById(R.id.img_album_datel_callback);
		imv_back.setOnClickListener(this);
		top_layout = (RelativeLayout) view.findViewById(R.id.top_layout);
		listView = (XListView) view.findViewById(R.id.xlv_space);
		//头部
		ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
		tv_menu_zuji_value = (TextView) view.findViewById(R.id.tv_zuji_value);
		TextView tv_menu_zhuanji = (TextView) view.findViewById(R.id.tv_zhuanji);
		tv_menu_zhuanji_value = (TextView) view.findViewById(R.id.tv_zhuanji_value);
		tv_menu_zhuanji.setOnClickListener(this);
		tv_menu_zhuanji_value.setOnClickListener(this);
		
		TextView tv_menu_dingyue = (TextView) view.findViewById(R.id.tv_dingyue);
		tv_menu_dingyue_value = (TextView) view.findViewById(R.id.tv_dingyue_value);
		tv_menu_dingyue.setOnClickListener(this);
		tv_menu_dingyue_value.setOnClickListener(this);
		
		TextView tv_menu_fensi = (TextView) view.findViewById(R.id.tv_fensi);
		tv_menu_fensi_value = (TextView) view.findViewById(R.id.tv_fensi_value);
		tv_menu_fensi.setOnClickListener(this);
		tv_menu_fensi_value.setOnClickListener(this);
		
		
		TextView tv_menu_guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
		tv_menu_guanzhu_value = (TextView) view.findViewById(R.id.tv_guanzhu_value);
		tv_menu_guanzhu.setOnClickListener(this);
		tv_menu_guanzhu_value.setOnClickListener(this);
		
		//header
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.space_header, null);
		userBg = (ImageView) mView.findViewById(R.id.space_user_bg);
		ll_function = (LinearLayout) mView.findViewById(R.id.ll_function);
		// When MainActivity.width is known, the background becomes full width with height three
		// fifths of it, dividing first: width 1080 gives 1080/5 = 216, times 3 = 648.
		android.widget.RelativeLayout.LayoutParams linearParams =(android.widget.RelativeLayout.LayoutParams) userBg.getLayoutParams();
		if (MainActivity.width != 0) {
			linearParams.width =  MainActivity.width;
			linearParams.height = MainActivity.width/5*3;
			userBg.setLayoutParams(linearParams);
		}
		
		userHeadPortrait = (CircleImageView)mView.findViewById(R.id.user_head_portrait);
		userHeadPortrait.setOnClickListener(this);
		userName = (TextView) mView.findViewById(R.id.space_user_name);
		
		tv_attention = (TextView)mView.findViewById(R.id.tv_attention);
		tv_attention.setOnClickListener(this);
		//如果是用户本人空间，就不显示关注
		UserParameter user = TransceiverApplication.getInstance().getUserParameter();
		// With no logged-in user the follow button keeps the visibility set in the layout.
		if (user != null) {
			if(user.getUserId().equals(uid)){
				tv_attention.setVisibility(View.GONE);
			}else{
				tv_attention.setVisibility(View.VISIBLE);
			}
		}
		
		tv_signature = (TextView) mView.findViewById(R.id.space_signature);
		tv_zuji_value = (TextView) mView.findViewById(R.id.tv_zuji_value);
		
		tv_zhuanji = (TextView)mView.findViewById(R.id.tv_zhuanji);
		tv_zhuanji_value = (TextView)mView.findViewById(R.id.tv_zhuanji_value);
		tv_zhuanji.setOnClickListener(this);
		tv_zhuanji_value.setOnClickListener(this);
		
		tv_dingyue = (TextView)mView.findViewById(R.id.tv_dingyue);
		tv_dingyue_value = (TextView)mView.findViewById(R.id.tv_dingyue_value);
		tv_dingyue.setOnClickListener(this);
		tv_dingyue_value.setOnClickListener(this);
		
		tv_fensi = (TextView)mView.findViewById(R.id.tv_fensi);
		tv_fensi_value = (TextView)mView.findViewById(R.id.tv_fensi_value);
		tv_fensi.setOnClickListener(this);
		tv_fensi_value.setOnClickListener(this);
		
		tv_guanzhu = (TextView)mView.findViewById(R.id.tv_guanzhu);
		tv_guanzhu_value = (TextView)mView.findViewById(R.id.tv_guanzhu_value);
		tv_guanzhu.setOnClickListener(this);
		tv_guanzhu_value.setOnClickListener(this);
		
		notData = mView.findViewById(R.id.layout_not_data);
		tv_des = (TextView)mView.findViewById(R.id.tv_description);
		
		listView.addHeaderView(mView);
		listView.setPadding(0, -5, 0, 0);
		// The inflated header becomes a list header, so list positions after it belong to
		// footprint rows.
		listView.setHeadViewVisible(false);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		adapter = new SpaceFragmentAdapter(getActivity());
		adapter.setScreenWidth(width);
		adapter.setPlayCakkBack(playCallBack);
		adapter.setImageLoader(mImageLoader);
		listView.setAdapter(adapter);
		// User info, first footprint page and follow state are requested independently; their
		// results may be handled in any order, since each case in updateUI touches different
		// views.
		getUserInfo();
		getFootMarkList();
		getIsAttention();
		listView.startRefresh();
		listView.setOnScrollListener(new  AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
     
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            	// 头部滚出可见区域后显示悬浮菜单
            	int height = ll_function.getHeight()+top_layout.getHeight();
            	// height is the header function strip plus the top bar. With height 300 and first
            	// visible position 1, a first child bottom of 250 shows the menu and 400 hides it;
            	// at position 2 or beyond with bottom above height neither branch runs and the
            	// menu keeps its state.
            	if (listView.getFirstVisiblePosition() >= 1 && listView.getChildAt(0).getBottom() <= height) {
					ll_menu.setVisibility(View.VISIBLE);
				}
            	else if (listView.getFirstVisiblePosition() <=1) {
					ll_menu.setVisibility(View.GONE);
				}
            	
            }
        });
          
	}
	
	/**
	 * Pull-to-refresh restarts at page 1; hiding load-more here lets the 679 result decide again
	 * whether another page exists.
	 */
	@Override
	public void onRefresh() {
		currentpage = 1;
		getFootMarkList();
		listView.hideLoadMore();
	}
	
	/**
	 * Ends both the refresh and load-more animations; updateUI calls it first for every command,
	 * related or not.
	 */
	private void onLoad() {
		if (null != listView) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	
	/**
	 * 获取用户信息
	 * */
	private void getUserInfo(){
		// Request 560; the key is "Uid" with a capital U, unlike the "userid" keys elsewhere.
		b.clear();
		b.putString("Uid", uid);
		sendCMD(560, b);
	}
	/**
	 * 获取足迹
	 */
	private void getFootMarkList(){
		// Request 679 with a fixed page size of 20, the same number loadmoreresult compares the
		// returned count against.
		b.clear();
		b.putString("pageIndex", currentpage+"");
		b.putString("pageSize", "20");
		b.putString("userid", uid);
		sendCMD(679, b);
	}
	
	/**
	 * 判断用户是否关注另一用户
	 */
	private void getIsAttention(){
		
		// The follow check needs both ids, so it is only sent when a user is logged in; otherwise
		// isAttention stays false.
		UserParameter user = TransceiverApplication.getInstance().getUserParameter();
		if (user != null) {
			b.clear();
			b.putString("friendId", uid);
			b.putString("userid", user.getUserId());
			sendCMD(645, b);
		}
		
	}
	
	
	
	/**
	 * Adapter callbacks; each one turns a row action into a command, most of them through the
	 * shared bundle.
	 */
	private SpaceFragmentAdapter.PlayCallBack playCallBack = new SpaceFragmentAdapter.PlayCallBack() {
		@Override
		public void toSubtopicDetail(CircleSubtopic subTopic) {
			b.clear();
			b.putParcelable("circleSubtopic", subTopic);
			sendCMD(1525, b);
		}

		@Override
		public void toSpace(String touid) {
			b.clear();
			b.putString("uid", touid);
			sendCMD(1522, b);
		}

		@Override
		public void pause() {
			//暂停播放
			sendCMD(502);
			//音频暂停
			sendCMD(524);
		}

		@Override
		public void pauseCircle() {
			sendCMD(701);
		}
		
		@Override
		public void play(String album_id,AudioEntity entity) {
		    // Tapping the entry already loaded either does nothing while it plays or resumes with
		    // 525 when paused, relying on AudioEntity.equals to recognise it.
		    AudioEntity audioEntity = application.getAudioEntity();
		    if (audioEntity != null && audioEntity.equals(entity)) {
		    	// 已经开始播放
		    	if (Mp3MediaPlayer.isMP3Playing()) {
		    		return;
		    	}
		    	// 暂停的话，点击从暂停的位置播放
		    	else if (Mp3MediaPlayer.isMP3Pause()) {
		    		sendCMD(525);
		    		return;
		    	}
		    }
		    // For a new entry the audio list is dropped and the entry and album id are stored on
		    // the application before 516 is sent with it.
		    application.setAudioList(null);
			// 否则重新设置要播放的topic
		    application.setAudioEntity(entity);
		    TransceiverApplication.getInstance().setAlbumListPlayAlbumId(album_id);
			b.clear();
			b.putParcelable("topic", entity);
			sendCMD(516, b);
		}

		@Override
		public void playCircle(String voiceurl, String bgvoiceurl) {
			b.clear();
			b.putString("circle_voiceurl", voiceurl);
			b.putString("circle_bgvoiceurl", bgvoiceurl);
			sendCMD(700, b);
		}

		/**
		 * 赞专辑
		 */
		@Override
		public void praiseAlbum(String audioId) {
			praiseAlbumRequest(audioId);
		}

		/**
		 * 赞动态
		 */
		@Override
		public void praiseSubtopic(String subtopicId) {
			praise(subtopicId);
		}

		/**
		 * 按标签查询动态
		 */
		@Override
		public void showSubtopicByTag(TagInfo tag) {
			showDynamicByTag(tag);
		}

		@Override
		public void toAlbumDetail(String albumId) {
			b.clear();
			b.putString("albumId", albumId+"");
			sendCMD(1502, b);

			// Two commands go out for one tap, 1502 then 544, and the bundle is cleared and
			// refilled between them.
			b.clear();
			b.putString("albumId", albumId+"");
			sendCMD(544, b);
		}
	};
	/**
	 * 赞
	 * */
	private void praise(String subtopicId){
		b.clear();
		b.putString("SubTopicId", subtopicId);
		sendCMD(630,b);
	}
	/**
	 * 专辑赞
	 * */
	private void praiseAlbumRequest(String audioId) {
		b.clear();
		b.putString("AudioId", audioId);
		sendCMD(592,b);
	}
	
	private void showDynamicByTag(TagInfo tag){
		b.clear();
		b.putParcelable("tagInfo", tag);
		sendCMD(1524,b);
	}
	
	
	/**
	 * The page number is advanced before the request, so the 679 handler sees the new page and
	 * appends.
	 */
	@Override
	public void onLoadMore() {
		currentpage ++;
		getFootMarkList();
	}
	
	/**
	 * count at or above 20 (a full page) keeps load-more visible; 7 or 0 hides it. On an empty
	 * later page the all-data string is read but not shown.
	 */
	private void loadmoreresult(int count,XListView listView,int pageIndex){
		if (count > 0) {
			if (count >= 20) {
				listView.showLoadMore();
			}else{
				listView.hideLoadMore();
			}
		}else {
			listView.hideLoadMore();
			if (pageIndex != 1) {
				String tipString = getResources().getString(R.string.all_data);
			}
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * The parameter b hides the field b, so inside this method b is the response bundle.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean updateUI(int cmd, Bundle b) {
		onLoad();
		switch (cmd) {
			case 560:
				Status states = b.getParcelable("status");
				// Only status code "0" updates the header; any other code leaves it as it was.
				if ("0".equals(states.getCode())) {
					UserInfo  loadedUser = b.getParcelable("result");
					if (loadedUser != null) {
						userInfo = loadedUser;
						UserParameter loginUser = TransceiverApplication.getInstance().getUserParameter();
						String userId = loginUser != null ? loginUser.getUserId() : null;
						// userId is null when nobody is logged in, so equals fails and the title
						// becomes the nickname plus 的空间; the own space shows 我的.
						if(userInfo.getUserId().equals(userId)){
							tv_title.setText("我的");
						}else{
							tv_title.setText(userInfo.getNickName()+"的空间");
						}
						mImageLoader.display(userHeadPortrait,userInfo.getHeadUrl(),R.drawable.circle_default_zfx,null);
						mImageLoader.display(userBg,userInfo.getSpaceImgUrl(),R.drawable.me_user_bg,null);
						userName.setText(userInfo.getNickName());
						if (!TextUtils.isEmpty(userInfo.getSignature())) {
							tv_signature.setText(userInfo.getSignature());
						}else{
							String s = getResources().getString(R.string.space_signature);
							tv_signature.setText(s);
						}
						
						tv_zuji_value.setText(userInfo.getDynamicCount());
						tv_menu_zuji_value.setText(userInfo.getDynamicCount());
						tv_zhuanji_value.setText(userInfo.getAlbumCount());
						tv_menu_zhuanji_value.setText(userInfo.getAlbumCount());
						tv_dingyue_value.setText(userInfo.getSubscribeCount());
						tv_menu_dingyue_value.setText(userInfo.getSubscribeCount());
						tv_fensi_value.setText(userInfo.getFollowerCount());
						tv_menu_fensi_value.setText(userInfo.getFollowerCount());
						tv_guanzhu_value.setText(userInfo.getFriendCount());
						tv_menu_guanzhu_value.setText(userInfo.getFriendCount());
					}else{
						userHeadPortrait.setBackgroundResource(R.drawable.circle_default_zfx);
						userName.setText("");
					}
				}
				break;

			case 697:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			
			case 679:
				Status sta = b.getParcelable("status");
				if ("0".equals(sta.getCode())) {
					ArrayList<Parcelable> myResult = b.getParcelableArrayList("result");
					if (myResult != null && myResult.size() > 0) {
						notData.setVisibility(View.GONE);
						loadmoreresult(myResult.size(), listView, currentpage);
						// Page 1 replaces the list (false) and later pages are appended (true).
						if (currentpage == 1) {
							adapter.setList(myResult, false);
						}else {
							adapter.setList(myResult, true);
						}
						listView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}else{
						// An empty first page shows the no-data panel with its text, while an
						// empty later page only hides load-more, leaving earlier rows in place.
						loadmoreresult(0, listView, currentpage);
						if (currentpage == 1) {
							notData.setVisibility(View.VISIBLE);
							String s = getResources().getString(R.string.nodata_space_zuji);
							tv_des.setText(s);
						}
					}
				}else {
					loadmoreresult(0, listView, currentpage);
					"1010".equals(sta.getCode());
				}
				break;
			// Follow result: success marks the user followed, and any other code puts the button
			// back to the unfollowed look.
			case 608:
				Status addStatus = b.getParcelable("status");
				if ("0".equals(addStatus.getCode())) {
					isAttention = true;
					tv_attention.setBackgroundResource(R.drawable.dynamic_attentioned);
					tv_attention.setText(R.string.dynamic_attentioned);
				}else {
					tv_attention.setBackgroundResource(R.drawable.dynamic_attention_space);
					tv_attention.setText(R.string.dynamic_attention);
					isAttention = false;
				}
				break;
			// Unfollow result, the mirror of 608: failure restores the followed look and state.
			case 609:
				Status cancelStatus = b.getParcelable("status");
				if ("0".equals(cancelStatus.getCode())) {
					isAttention = false;
					tv_attention.setBackgroundResource(R.drawable.dynamic_attention_space);
					tv_attention.setText(R.string.dynamic_attention);
				}else {
					tv_attention.setBackgroundResource(R.drawable.dynamic_attentioned);
					tv_attention.setText(R.string.dynamic_attentioned);
					isAttention = true;
				}
				break;
			case 645://是否关注
				Status stas = b.getParcelable("status");
				if (stas != null && "0".equals(stas.getCode())) {
					IsAttention attention = b.getParcelable("result");
					String value = attention.getValue();
					if (!TextUtils.isEmpty(value)) {
						try {
							// Boolean.parseBoolean gives true only for "true" in any letter case
							// and false for any other text, so an unexpected value shows as not
							// followed; an empty value leaves the button unchanged.
							boolean rst = Boolean.parseBoolean(value);
							if (rst) {
								tv_attention.setBackgroundResource(R.drawable.dynamic_attentioned);
								tv_attention.setText(R.string.dynamic_attentioned);
								isAttention = true;
							}else{
								tv_attention.setBackgroundResource(R.drawable.dynamic_attention_space);
								tv_attention.setText(R.string.dynamic_attention);
								isAttention = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
				
			default:
				break;
		}
		return false;
	}

	/**
	 * The header and the floating menu both route their counter clicks here, since each pair of
	 * ids shares one case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_album_datel_callback://返回
			sendCMD(1501);
			break;
		// Each counter opens a list for this uid, titled with the nickname held in userInfo and
		// given a no-data text for an empty result.
		case R.id.tv_guanzhu_value:
		case R.id.tv_guanzhu://关注的人
			b.clear();
			b.putString("uid", uid);
			b.putString("title", userInfo.getNickName()+"关注的人");
			b.putString("des", getResources().getString(R.string.nodata_space_guanzhu));
			sendCMD(1529,b);
			break;
		case R.id.tv_fensi_value:
		case R.id.tv_fensi://粉丝
			b.clear();
			b.putString("uid", uid);
			b.putString("title", userInfo.getNickName()+"的粉丝");
			b.putString("des", getResources().getString(R.string.nodata_space_fensi));
			sendCMD(1530,b);
			break;
		case R.id.tv_dingyue:
		case R.id.tv_dingyue_value://订阅
			b.clear();
			b.putString("uid", uid);
			b.putString("title", userInfo.getNickName()+"的订阅");
			b.putString("des", getResources().getString(R.string.nodata_space_dingyue));
			sendCMD(1520,b);
			break;
		case R.id.tv_zhuanji_value:
		case R.id.tv_zhuanji://专辑
			b.clear();
			b.putString("uid", uid);
			b.putString("title", userInfo.getNickName()+"的专辑");
			b.putString("des", getResources().getString(R.string.nodata_space_zhuanji));
			sendCMD(1521,b);
			break ;
		case R.id.tv_attention:
			// Without a login the tap opens LoginActivity instead of sending a request.
			if (Utils.isLogin(getActivity())) {
				b.clear();
				// Already followed sends 609 to unfollow; otherwise 608 follows; the button look
				// changes only when the result reaches updateUI.
				if (isAttention) {//如果已经关注 取消关注
					isAttention = false;
					b.putString("friendId", uid);
					sendCMD(609, b);
				}else{
					isAttention = false;
					b.putString("friendId", uid);
					sendCMD(608, b);
				}
			}else{
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
	
	
}
