/*
 * Shows a user's subscriptions as two paged lists, radio classes and albums, and lets the owner
 * pick entries to unsubscribe. Requests go out through sendCMD with a numeric command and a
 * Bundle, and replies come back through updateUI with the same command, which fills the matching
 * adapter. The isAlbum flag decides which list refresh, load-more, stop-loading and edit mode act
 * on. Each list keeps its own page counter: it resets to 1 on refresh, goes up on load-more, and
 * goes back down when a later page comes back empty. Both lists ask for pages of 18, and a full
 * page of 18 shows the load-more footer again.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.SubscriptionRadioClassGridAdapter;
import cn.evrerex.transceiver.adapter.SubscriptionTopicAlbumGridAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubscriptionsRadioClass;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MySubscriptionFragment extends BaseFragment implements View.OnClickListener , OnRefreshListener{
	/**
	 * Shared outgoing Bundle, reused by every request method and click callback; each user clears
	 * it first so keys from the previous command do not carry over.
	 */
	private Bundle b= new Bundle();
	private ViewPager viewPager; 
	private TextView titleLeft;
	private TextView titleCenter;
	private TextView titleRight;
	private Button bradcastBtn;
	private Button albumBtn;
	private ImageView bradcastLine;
	private ImageView albumLine;
	/**
	 * Album page index; it starts at 0 but onRefresh sets it to 1 before the first album request.
	 */
	private int currentpage;
	private ArrayList<Parcelable> result;
	private SubscriptionRadioClassGridAdapter adapter;
	
	private XListView bradCastListView;
	private int bradCurrentpage=1;
	
	
	private XListView albumListView;
	private ArrayList<Parcelable> alnumResult;
	private SubscriptionTopicAlbumGridAdapter albumAdapter;


	private ArrayList<View> pageViews = null;
	private View bradCastView;
	private View albumView;
	private View mView;
	private LayoutInflater inflater;

	private View notDataBroad;
	private View notDataAlbum;
	private TextView tv_desBroad;
	private TextView tv_desAlbum;
	/**
	 * True selects the album list for refresh, load-more, onLoad and edit mode; only
	 * onPageSelected changes it.
	 */
	private boolean isAlbum=true;
	/**
	 * True means the next press of the right title button enters edit mode; false means the next
	 * press commits the selection.
	 */
	private boolean isTitleRightEdit=true;

	private String uid="";
	private String title="";
	private String des="";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must run before change, because change dereferences the buttons, lines and pager
		// that init assigns.
		mView=inflater.inflate(R.layout.activity_my_subscription, container,false);
		this.inflater=inflater;
		uid =getArguments().getString("uid");
		title =getArguments().getString("title");
		des =getArguments().getString("des");
		init();
		change(R.id.subscription_bradcast);
		addViewPager();
		return mView;
	}


	
	@Override
	public void onResume() {
		super.onResume();
		 // Page tracking start and end use the same page name, so onResume and onPause must stay
		 // paired.
		 MobclickAgent.onPageStart("MySubscriptionActivity"); //统计页面
		 MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("MySubscriptionActivity"); 
	    MobclickAgent.onPause(getActivity());
	}
	
	private void init() {
		titleLeft= (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		
		titleRight= (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setText(getResources().getString(R.string.download_edit));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);
		UserParameter user=TransceiverApplication.getInstance().getUserParameter();
		// The edit button stays visible only when no user is loaded or the logged-in user's id
		// matches the uid argument, so only the owner's own list can be edited.
		if(null!=user&&!uid.equals(user.getUserId())){
			titleRight.setVisibility(View.GONE);
		}
		
		titleCenter= (TextView) mView.findViewById(R.id.main_center);
		// A null or empty title argument falls back to the default subscription title.
		if(null!=title&&!"".equals(title)){
			titleCenter.setText(title);
		}else{
			titleCenter.setText(getResources().getString(R.string.subscription_title));
		}
		viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
		//加入两个按钮，两个listView对应的view
	    bradCastView = inflater.inflate(R.layout.list_imitate_grid_view, null);
		albumView = inflater.inflate(R.layout.list_imitate_grid_view, null);
		

		notDataBroad=bradCastView.findViewById(R.id.layout_not_data);
		tv_desBroad=(TextView) bradCastView.findViewById(R.id.tv_description);
		
		notDataAlbum=albumView.findViewById(R.id.layout_not_data);
		tv_desAlbum=(TextView) albumView.findViewById(R.id.tv_description);
		
		bradCastListView=(XListView) bradCastView.findViewById(R.id.program_list);
		bradCastListView.setOnRefreshListener(this);
		adapter=new SubscriptionRadioClassGridAdapter(getActivity());
		adapter.setPlayCallBack(new SubscriptionRadioClassGridAdapter.ClickCallBack() {
			
			@Override
			public void onClickCallBack(SubscriptionsRadioClass subscription) {
				// Opens a radio class: sends command 1512 with the class name, its id and an
				// endpoint string under mark.
				b.clear();
				b.putString("title",subscription.getName());
				b.putString("id",subscription.getId());
				b.putString("mark","http://interface.radio.example/api/radio/getradiolistbyclassid.json");
				sendCMD(1512, b);
			}
		});
		bradCastListView.setAdapter(adapter);
		
		albumListView=(XListView) albumView.findViewById(R.id.program_list);
		albumListView.setOnRefreshListener(this);
		albumAdapter=new SubscriptionTopicAlbumGridAdapter(getActivity());
		albumAdapter.setPlayCallBack(new SubscriptionTopicAlbumGridAdapter.ClickCallBack() {
			@Override
			public void onClickCallBack(AlbumEntity subscription) {
				// Sends two commands for the same album, 1502 and then 544, clearing the bundle
				// between them.
				b.clear();
				b.putString("albumId", subscription.getId()+"");
				sendCMD(1502, b);
				b.clear();
				b.putString("albumId", subscription.getId()+"");
				sendCMD(544, b);
			}
		});
		albumListView.setAdapter(albumAdapter);
		
		//要显示的线
		bradcastLine=(ImageView) mView.findViewById(R.id.subscription_bradcast_line);
		albumLine =(ImageView) mView.findViewById(R.id.subscription_album_line);
		//两个要显示的按钮
		bradcastBtn=(Button) mView.findViewById(R.id.subscription_bradcast);
		bradcastBtn.setOnClickListener(this);
		albumBtn=(Button) mView.findViewById(R.id.subscription_album);
		albumBtn.setOnClickListener(this);
		// isAlbum starts true, so this first refresh goes to the album list.
		albumListView.startRefresh();
	}


	private void addViewPager() {
		
		// Only the album view is added, so the pager holds one page, at index 0.
		pageViews = new ArrayList<View>();
		pageViews.add(albumView);
		//给adapter设置view数据
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		//给viewpager设置监听器
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}


	/**Description 按钮点击改变 
	 * @param id
	 */
	private void  change(int id) {
		// Resets both tabs to transparent first, so only the chosen tab is highlighted afterwards;
		// ids other than the two tab buttons leave everything reset.
		bradcastLine.setBackgroundResource(R.color.transparent);
		albumLine.setBackgroundResource(R.color.transparent);
		bradcastBtn.setTextColor(this.getResources().getColor(R.color.transparent));
		albumBtn.setTextColor(this.getResources().getColor(R.color.transparent));
		bradcastBtn.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		albumBtn.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		
		switch (id) {
		case R.id.subscription_bradcast:
			bradcastLine.setBackgroundResource(R.color.search_select_line);
			bradcastBtn.setTextColor(this.getResources().getColor(R.color.search_select_line));
			albumBtn.setTextColor(this.getResources().getColor(R.color.blake));
			albumBtn.setBackgroundColor(this.getResources().getColor(R.color.search_select_bg));
			viewPager.setCurrentItem(0);
			break;
		case R.id.subscription_album:
			albumLine.setBackgroundResource(R.color.search_select_line);
			albumBtn.setTextColor(this.getResources().getColor(R.color.search_select_line));
			bradcastBtn.setTextColor(this.getResources().getColor(R.color.blake));
			bradcastBtn.setBackgroundColor(this.getResources().getColor(R.color.search_select_bg));
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	/**Description 获取广播分类
	 */
	private void sendBradcast() {
		// Command 563 asks for one page of radio classes; the reply is handled by case 563 in
		// updateUI.
		b.clear();
		b.putString("pageIndex", bradCurrentpage+"");
		b.putString("pageSize", "18");
		sendCMD(563, b);
	}

	private void sendAlbum() {
		// Command 564 asks for one page of albums for the uid from the arguments; the page size 18
		// matches the full-page threshold in loadmoreresult.
		b.clear();
		b.putString("pageIndex", currentpage+"");
		b.putString("pageSize", "18");
		b.putString("Uid", uid);
		sendCMD(564, b);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Mirrors change but is driven by swipes, and it is the only place that updates isAlbum.
		 */
		@Override
		public void onPageSelected(int position) {
			//滑动时字体变化 下划线变化
			bradcastLine.setBackgroundResource(R.color.transparent);
			albumLine.setBackgroundResource(R.color.transparent);
			bradcastBtn.setTextColor(getResources().getColor(R.color.transparent));
			albumBtn.setTextColor(getResources().getColor(R.color.transparent));
			bradcastBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			albumBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			switch (position) {
			case 0:
				isAlbum=false;
				bradcastLine.setBackgroundResource(R.color.search_select_line);
				bradcastBtn.setTextColor(getResources().getColor(R.color.search_select_line));
				albumBtn.setTextColor(getResources().getColor(R.color.blake));
				albumBtn.setBackgroundColor(getResources().getColor(R.color.search_select_bg));
				// A null result means this list has never received a reply, so the first time the
				// page is shown it triggers a load.
				if(result==null){//起一次请求
					bradCastListView.startRefresh();
				}
				//所有按钮先设置默认颜色和背景，然后只把被选中的变为另一种颜色和背景
				break;
			case 1:
				isAlbum=true;
				albumLine.setBackgroundResource(R.color.search_select_line);
				albumBtn.setTextColor(getResources().getColor(R.color.search_select_line));
				bradcastBtn.setTextColor(getResources().getColor(R.color.blake));
				bradcastBtn.setBackgroundColor(getResources().getColor(R.color.search_select_bg));
				if(alnumResult==null){
					albumListView.startRefresh();
				}
				break;
			default:
				break;
			}
			
		}
	}

	@Override
	public boolean updateUI(int cmd,Bundle b) {
		// Stops the spinners on whichever list isAlbum selects, before any command is handled, so
		// timeout and network-error replies also end the loading state.
		onLoad();
		switch (cmd) {
		case 563://获取广播
			result = b.getParcelableArrayList("result");
			if(null!=result&&result.size()>0){
				// A full page keeps load-more visible: 18 items show the footer, while 7 items
				// hide it because no further page is expected.
				loadmoreresult(result.size(), bradCastListView, bradCurrentpage);				
				if(bradCurrentpage==1){
					// Page 1 replaces the adapter contents; later pages pass true to append.
					adapter.setList(result,false);
				}else{
					adapter.setList(result,true);
				}
				notDataBroad.setVisibility(View.GONE);
				bradCastListView.setVisibility(View.VISIBLE);
			}else if(bradCurrentpage>1){
				loadmoreresult(0, bradCastListView, bradCurrentpage);
				bradCurrentpage--;
			}else{
				// Empty or missing first page: shows the no-data layout with the des argument as
				// its text.
				notDataBroad.setVisibility(View.VISIBLE);
				tv_desBroad.setText(des);
				bradCastListView.setVisibility(View.GONE);
			}
		
			break;
		case 564://获取专辑
			alnumResult = b.getParcelableArrayList("result");
			if(null!=alnumResult&&alnumResult.size()>0){
				loadmoreresult(alnumResult.size(),albumListView,currentpage);
				if(currentpage==1){
					albumAdapter.setList(alnumResult,false);
				}else{
					albumAdapter.setList(alnumResult,true);
				}
				notDataAlbum.setVisibility(View.GONE);
				albumListView.setVisibility(View.VISIBLE);
			}else if(currentpage>1){
				loadmoreresult(0, albumListView, currentpage);
				currentpage--;
			}else{
				notDataAlbum.setVisibility(View.VISIBLE);
				tv_desAlbum.setText(des);
				albumListView.setVisibility(View.GONE);
			}

			break;
		case 542://删除专辑
			Status cancleSubResult = b.getParcelable("status");
			if(cancleSubResult!=null){
				// Codes "0" and any code other than "-1" both get their message from
				// StatusCodeTools; "-1" shows a fixed failure toast. parseInt throws on a
				// non-numeric code.
				if(cancleSubResult.getCode().equals("0")){
					String str = StatusCodeTools.stringStates(Integer.parseInt(cancleSubResult
							.getCode()), cmd);
					if(!TextUtils.isEmpty(str)){
						ToastView.showToast(str, getActivity());
					}
					
				}else if(!cancleSubResult.getCode().equals("-1")){	
					String str = StatusCodeTools.stringStates(Integer.parseInt(cancleSubResult
							.getCode()), cmd);
					if(!TextUtils.isEmpty(str)){
						ToastView.showToast(str, getActivity());
					}
				}else {
					ToastView.showToast("删除失败", getActivity());
				}
			}
			break;
		case 518://取消订阅广播
			ArrayList<Parcelable> list=b.getParcelableArrayList("result");
			if(null!=list&&list.size()>0){
				// Only the first element is read, and it is cast to GetResult for its return
				// message.
				GetResult r=(GetResult)list.get(0);
				ToastView.showToast(r.getReturnmsg(),getActivity());
				adapter.notifyDataSetChanged();
			}
			break;
		case 528:
			ToastView.showToast(R.string.exception_timeout,getActivity());
			break;
		case 531:
			ToastView.showToast(R.string.networkerror,getActivity());
			break;
		}
		// Returns false for every command, handled or not.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			sendCMD(1501);
			break;
		case R.id.main_right_button:
			// First press: switches the button label to cancel and puts the active adapter into
			// selection mode with mark 1.
			if(isTitleRightEdit){
				titleRight.setText("取消");
				isTitleRightEdit=false;
				if(isAlbum){
					albumAdapter.setMark(1);
				}else{
					adapter.setMark(1);
				}
			}else{
				titleRight.setText(getResources().getString(R.string.download_edit));
				isTitleRightEdit=true;
				if(isAlbum){
					// Second press on albums: with nothing selected, it only shows a toast and
					// leaves selection mode.
					if(albumAdapter.getSelectId().size()>0){
						String  channelId=albumAdapter.getSelectId().toString();
						// Strips the brackets and spaces from the collection's text form, so [12,
						// 34] becomes "12,34" for the AlbumId parameter of command 539.
						channelId=channelId.substring(1, channelId.length()-1).replace(" ", "");
						Bundle b=new Bundle();
						b.putString("AlbumId", channelId);
						sendCMD(539,b);
						// Selected items are removed locally right after the request is sent,
						// without waiting for the reply.
						albumAdapter.removeAlbum();
						albumAdapter.clearAllid();
						albumAdapter.setMark(0);
					}else{
						ToastView.showToast("没有要取消订阅的专辑",getActivity());
						albumAdapter.setMark(0);
					}
				}else{
					// The radio branch has no empty check: an empty selection gives "[]", which
					// becomes an empty classId sent with command 565.
					String  channelId=adapter.getSelectId().toString();
					channelId=channelId.substring(1, channelId.length()-1).replace(" ", "");
					Bundle b=new Bundle();
					b.putString("classId", channelId);
					sendCMD(565,b);
					adapter.removeAlbum();
					adapter.clearAllid();
					adapter.setMark(0);
				}
				
			}
			
			break;
		case R.id.subscription_bradcast:
			change(R.id.subscription_bradcast);
			break;
		case R.id.subscription_album:
			change(R.id.subscription_album);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRefresh() {
		if(isAlbum){
			// Refresh restarts at page 1 and hides load-more until a reply shows a full page.
			currentpage = 1;
			albumListView.hideLoadMore();
			sendAlbum();
		}else{
			bradCurrentpage=1;
			bradCastListView.hideLoadMore();
			sendBradcast();
		}
		
	}


	@Override
	public void onLoadMore() {
		if(isAlbum){
			// The counter goes up before the request; updateUI steps it back if that page comes
			// back empty.
			currentpage ++;
			sendAlbum();
		}else{
			bradCurrentpage++;
			sendBradcast();
		}
		
		
	}
	private void onLoad(){
		if(isAlbum){
			albumListView.stopRefresh();
			albumListView.stopLoadMore();
		}else{
			bradCastListView.stopRefresh();
			bradCastListView.stopLoadMore();
		}
	}
	/**
	 * Footer rule: a count of 18 or more shows load-more, a count of 1 to 17 hides it, and 0 hides
	 * it and shows the all-data toast unless this was page 1.
	 */
	private void loadmoreresult(int count,XListView listView,int currentpage) {
		if (count > 0) {
			if (count >= 18) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else {
			listView.hideLoadMore();
			if(currentpage!=1){
				String msg = getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		
		}
	}



}
