/*
 * Shows the user's listening records in a pull-to-refresh list inside a ViewPager, requests pages
 * of them through numbered commands, and lets the user select and delete records. Requests go out
 * through sendCMD with a shared Bundle that carries a page index or the selected entries. Replies
 * come back through updateUI, keyed by the same command numbers, and fill the adapters, adjust
 * paging or show toasts. The flag isAlbum, set when a page is selected, decides which list, page
 * counter and adapter the refresh, load-more, edit and delete actions use. Tapping an album entry
 * hands the entry and its list to the application object and sends a play command.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.ListeningRecordsAdapter;
import cn.evrerex.transceiver.adapter.ListeningTopicRecordsAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * 听播记录
 */

public class ListeningRecordsFragment extends BaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener,OnRefreshListener {
	private ImageView bradcastLine,albumLine;
	private Button bradcastBtn,albumBtn;
	private ViewPager viewPager;
	private View bradCastView,albumView;
	private XListView bradCastListView,albumListView;
	private ListeningRecordsAdapter adapter;
	private ListeningTopicRecordsAdapter albumAdapter;
	/**
	 * One Bundle is reused for every outgoing command, and each sender clears it first so that
	 * keys from an earlier command, such as a parcelable "topic" or a "result" list, are not sent
	 * along.
	 */
	private Bundle b=new Bundle();
	/**
	 * alnumResult holds only the most recent album page received, not the whole list;
	 * onPageSelected treats null as "never loaded" when deciding whether to start a refresh.
	 */
	private ArrayList<AudioEntity> result,alnumResult;
	/**
	 * These are 1-based page indexes for the album list (currentpage) and the broadcast list
	 * (bradCurrentpage). onRefresh resets them to 1, onLoadMore increments them, and an empty
	 * later album page steps currentpage back.
	 */
	private int currentpage=1,bradCurrentpage=1;
	private TextView titleLeft,titleRight,titleCenter,tv_center,tv_right;
	private View notDataBroad,notDataAlbum;  //数据为空时显示
	private TextView tv_desBroad,tv_desAlbum;
    private LayoutInflater inflater;
    private ArrayList<View> pageViews = null;
    
    /**
     * isAlbum picks which list later actions target and changes only in onPageSelected. isEdit is
     * true while the bottom selection bar is shown and the title button reads 删除.
     */
    private boolean isAlbum=true,isEdit=false;
    private ImageView imv_check;
    private LinearLayout ll_bottom;
    private Button btn_delete;
    /**
     * refreshDeleteButton and the select-all click branch keep this flag in step with the checkbox
     * icon.
     */
    private boolean isChooseAll=false;//记录是否全选
    
    private View mView;

	/**
	 * The inflater is stored before init because init inflates the two page layouts with it.
	 * change and addViewPager run after init because they use the views that init finds, and the
	 * album tab is styled as selected first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_listen,
				container, false);
		this.inflater=inflater;
		init();
		change(R.id.search_album);
		addViewPager();
		return mView;
	}
	
	/**
	 * Reports page start and session resume to Umeng analytics. onPause ends the same page name,
	 * so the two strings must stay equal.
	 */
	@Override
	public void onResume() {
		super.onResume();
       MobclickAgent.onPageStart("ListeningRecordsActivity");
       MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ListeningRecordsActivity");
		MobclickAgent.onPause(getActivity());
	}
	
	/**
	 * Finds the title bar, the two page layouts, the bottom edit bar and the tab buttons, and
	 * wires their listeners. Both pages are inflated from the same layout, so each has its own
	 * empty-data view and list. The delete button starts disabled and the labels show zero until
	 * refreshDeleteButton runs. The album list is refreshed last, after its adapter and refresh
	 * listener are attached.
	 */
	private void init() {
        titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
        titleLeft.setBackgroundResource(R.xml.main_back_click);
        titleLeft.setOnClickListener(this);
        
        titleRight = (TextView) mView.findViewById(R.id.main_right_button);
        titleRight.setText(getResources().getString(R.string.download_edit));
        titleRight.setTextColor(getResources().getColor(R.color.white));
        titleRight.setOnClickListener(this);
        
        titleCenter=(TextView) mView.findViewById(R.id.main_center);
        titleCenter.setText(getResources().getString(R.string.listening_records_title));
        
        viewPager=(ViewPager)mView.findViewById(R.id.view_pager);
        
        bradCastView=inflater.inflate(R.layout.listen_list_view, null);
        albumView=inflater.inflate(R.layout.listen_list_view, null);
        
        notDataBroad = bradCastView.findViewById(R.id.layout_not_data);
        tv_desBroad = (TextView)bradCastView.findViewById(R.id.tv_description);
        
        notDataAlbum = albumView.findViewById(R.id.layout_not_data);
        tv_desAlbum = (TextView)albumView.findViewById(R.id.tv_description);
        
        ll_bottom=(LinearLayout) mView.findViewById(R.id.ll_bottom);
        imv_check=(ImageView) mView.findViewById(R.id.imv_check);
        TextView tv_choose=(TextView) mView.findViewById(R.id.tv_choose);
        imv_check.setOnClickListener(this);
        tv_choose.setOnClickListener(this);
        tv_center=(TextView) mView.findViewById(R.id.tv_center);
        tv_right=(TextView) mView.findViewById(R.id.tv_right);
        btn_delete=(Button) mView.findViewById(R.id.btn_delete);
        btn_delete.setEnabled(false);
        btn_delete.setOnClickListener(this);
        setChoosedText("已选0首");
        tv_right.setText("共0首");
        
        // The broadcast list sends taps and refreshes to this fragment. Its adapter gets no
        // selection callback, so the delete button and the 已选 label follow album selections only.
        bradCastListView=(XListView) bradCastView.findViewById(R.id.program_list);
        bradCastListView.setOnItemClickListener(this);
        bradCastListView.setOnRefreshListener(this);
        adapter=new ListeningRecordsAdapter(getActivity());
        bradCastListView.setAdapter(adapter);
        
        albumListView=(XListView) albumView.findViewById(R.id.program_list);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter list is read at position - 1, so a tap at position 0 of this list
				// view (the header) or past the last entry maps to no entry and is ignored.
				if (albumAdapter.getAlColumns() != null
						&& albumAdapter.getAlColumns().size() > 0
						&& position > 0 && position - 1 < albumAdapter.getAlColumns().size()
						&& albumAdapter.getAlColumns().get(position - 1) instanceof AudioEntity) {
					AudioEntity album = albumAdapter.getAlColumns().get(position - 1);
					mp3Play(album,albumAdapter.getAlColumns());
				}
			}
		});
        albumListView.setOnRefreshListener(this);
        // The click listener above reads albumAdapter only when an item is tapped, so creating the
        // adapter after it is enough.
        albumAdapter=new ListeningTopicRecordsAdapter(getActivity());
        albumAdapter.setCallBack(callBack);
        albumListView.setAdapter(albumAdapter);
        
        bradcastLine=(ImageView) mView.findViewById(R.id.search_bradcast_line);
        albumLine=(ImageView) mView.findViewById(R.id.search_album_line);
        
        bradcastBtn=(Button) mView.findViewById(R.id.search_bradcast);
        bradcastBtn.setOnClickListener(this);
        albumBtn=(Button) mView.findViewById(R.id.search_album);
        albumBtn.setOnClickListener(this);
        
        albumListView.startRefresh();
	}
	
		
	/**
	 * Stores the tapped entry and its whole list as the application's current audio and playlist,
	 * and sets the album-play id to null. It then sends command 516 with the entry under "topic".
	 */
	private void mp3Play(AudioEntity topic,ArrayList<AudioEntity> list) {
			// 设置单个播放节目 和 当前所在播放列表
			TransceiverApplication.getInstance().setAudioEntity(topic);
			TransceiverApplication.getInstance().setAudioList(list);
			TransceiverApplication.getInstance().setAlbumListPlayAlbumId(null);
			 b.clear();
			b.putParcelable("topic", topic);
			sendCMD(516,b);
		}
		
	/***
	 *装载view
	 */
    private void addViewPager() {
    	// Only the album page is added, so the pager holds a single page at position 0.
    	pageViews = new ArrayList<View>();
    	pageViews.add(albumView);
        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }
	
    /**
     * Resets both tab lines, texts and backgrounds to transparent, then styles the chosen tab as
     * selected and the other as gray on the navigation background, and moves the pager to the
     * matching index. It clears isEdit and restores the 编辑 title; isAlbum is left to
     * onPageSelected.
     */
    private void change(int id){
    	bradcastLine.setBackgroundResource(R.color.transparent);
    	albumLine.setBackgroundResource(R.color.transparent);
    	
    	bradcastBtn.setTextColor(getResources().getColor(R.color.transparent));
        albumBtn.setTextColor(getResources().getColor(R.color.transparent));
        
        bradcastBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
        albumBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
        
        isEdit=false;
        titleRight.setText("编辑");
		switch (id) {
		case R.id.search_album:
			albumLine.setBackgroundResource(R.color.search_select_line);
			albumBtn.setTextColor(getResources().getColor(R.color.search_select_line));
			bradcastBtn.setTextColor(getResources().getColor(R.color.gray_text));
			bradcastBtn.setBackgroundResource(R.drawable.main_navigation_bg);
			viewPager.setCurrentItem(0);
			break;
		case R.id.search_bradcast:
			bradcastLine.setBackgroundResource(R.color.search_select_line);
			bradcastBtn.setTextColor(getResources().getColor(R.color.search_select_line));
			albumBtn.setTextColor(getResources().getColor(R.color.gray_text));
			albumBtn.setBackgroundResource(R.drawable.main_navigation_bg);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
    }
    
    /**
     * Colors the part between the two-character prefix and the last character, which is the count.
     * For "已选12首" (length 5) the span runs from index 2 to 4 and covers "12". A text of length two
     * or less is ignored and leaves the label unchanged.
     */
    private void setChoosedText(String text){
		if(!TextUtils.isEmpty(text)&&text.length()>2){
			SpannableStringBuilder ss=new SpannableStringBuilder(text);
			ForegroundColorSpan colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.listenrecorder_choosed_text));
			ss.setSpan(colorSpan, 2, text.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_center.setText(ss);
		}
	}


	/**
	 * Keeps the tab styling and the isAlbum flag in step with the current page, and loads a list
	 * the first time its page is shown.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Repeats the styling done by change for the new position and also sets isAlbum. A list is
		 * refreshed only while its result field is still null, so returning to a page that was
		 * already loaded does not reload it.
		 */
		@Override
		public void onPageSelected(int position) {
			bradcastLine.setBackgroundResource(R.color.transparent);
			albumLine.setBackgroundResource(R.color.transparent);
			bradcastBtn.setTextColor(getResources().getColor(R.color.transparent));
			albumBtn.setTextColor(getResources().getColor(R.color.transparent));
			bradcastBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			albumBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			      isEdit=false;
			        titleRight.setText("编辑");
			switch (position) {
			case 0:
				isAlbum=true;
				albumLine.setBackgroundResource(R.color.search_select_line);
				albumBtn.setTextColor(getResources().getColor(R.color.search_select_line));
				bradcastBtn.setTextColor(getResources().getColor(R.color.gray_text));
				bradcastBtn.setBackgroundResource(R.drawable.main_navigation_bg);
				if(alnumResult==null){
					albumListView.startRefresh();
				}
				break;
			case 1:
				isAlbum=false;
				bradcastLine.setBackgroundResource(R.color.search_select_line);
				bradcastBtn.setTextColor(getResources().getColor(R.color.search_select_line));
				albumBtn.setTextColor(getResources().getColor(R.color.gray_text));
				albumBtn.setBackgroundResource(R.drawable.main_navigation_bg);
				if(result==null){
					bradCastListView.startRefresh();
				}
				break;
			default:
				break;
			}
		}

	}
	
	/******************************************************************************
	 * 数据
	 ******************************************************************************/
	private void sendBradcast(){
		// Requests page bradCurrentpage of broadcast records with command 660, sending the index
		// as a string.
		b.clear();
		b.putString("pageIndex", bradCurrentpage+"");
		sendCMD(660,b);
	}
	
	/**
	 * Requests page currentpage of album records with command 661; the reply comes back in
	 * updateUI under the same number.
	 */
	private void sendAlbum(){
		b.clear();
		b.putString("pageIndex", currentpage+"");
		sendCMD(661,b);
	}

	/**
	 * Handles replies by command number. onLoad runs first on every reply, errors included, so the
	 * active list's refresh and load-more indicators always stop. The method returns false in
	 * every case.
	 */
	@Override
	public boolean updateUI(int what, Bundle vals) {
		onLoad();
		switch (what) {
		// After broadcast records are deleted, the broadcast list is requested again at its
		// current page index, which is not reset.
		case 634:
			sendBradcast();
			break;
		// After album records are deleted, the selection and the "已选" label are cleared before the
		// list is requested again from page 1.
		case 637:
			albumAdapter.getSelect().clear();
			setChoosedText("已选0首");
			currentpage=1;
			sendAlbum();
			break;
			// 网络连接失败
		case 531:
			ToastView.showToast(R.string.networkerror, getActivity());
			break;
			// 请求超时
		case 528:
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		// Shows the message of the first GetResult in "result" and redraws the broadcast adapter;
		// a missing or empty list shows nothing.
		case 518:
			 ArrayList<Parcelable> list1 = vals
						.getParcelableArrayList("result");
				if (list1 != null && list1.size() > 0) {
					GetResult getResult = (GetResult) list1.get(0);
					ToastView.showToast(getResult.getReturnmsg(), getActivity());
					adapter.notifyDataSetChanged();
				}
			break;
		// A non-empty page updates load-more, gives the album adapter the list (false as the
		// second argument on page 1, true on later pages), updates the total label and shows the
		// list. An empty later page hides load-more, shows the all-data toast and steps
		// currentpage back. For example, if page 3 is empty the counter goes back to 2, and the
		// next load-more asks for page 3 again. An empty first page shows the empty-data view
		// instead.
		case 661:
			alnumResult=vals.getParcelableArrayList("result");
			if (alnumResult != null&&alnumResult.size()>0) {
				loadmoreresult(alnumResult.size(), albumListView,currentpage);
				if(currentpage==1){
					albumAdapter.setList(alnumResult, false);
				}else{
					albumAdapter.setList(alnumResult, true);
				}
				tv_right.setText("共"+albumAdapter.getAlColumns().size()+"首");
				albumAdapter.notifyDataSetChanged();
				notDataAlbum.setVisibility(View.GONE);
				albumListView.setVisibility(View.VISIBLE);
			}else if(currentpage>1){
				loadmoreresult(0, albumListView, currentpage);
				currentpage--;
			}else{
				notDataAlbum.setVisibility(View.VISIBLE);
				tv_desAlbum.setText(getResources().getString(R.string.me_listenrecorder));
				albumListView.setVisibility(View.GONE);
			}
			break;
		// Code "0", and any code other than "-1", is turned into text by StatusCodeTools and
		// toasted when the text is not empty. "-1" shows 删除失败. The first two branches need the
		// code to parse as an integer.
		case 542:
			Status cancleSubResult = (Status) vals
					.getParcelable("status");
			if (cancleSubResult != null) {
				if(cancleSubResult.getCode().equals("0")){
					String result = StatusCodeTools.stringStates(
							Integer.parseInt(cancleSubResult.getCode()), what);
					if(!TextUtils.isEmpty(result))
					ToastView.showToast(result, getActivity());
				}else if(!cancleSubResult.getCode().equals("-1")){
					String result = StatusCodeTools.stringStates(
							Integer.parseInt(cancleSubResult.getCode()), what);
					if(!TextUtils.isEmpty(result))
					ToastView.showToast(result, getActivity());
				}else{
					ToastView.showToast("删除失败", getActivity());
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * The right title button toggles edit mode. Entering edit mode shows the bottom bar and
	 * switches the active adapter into edit mode. Pressing it again (labelled 删除) leaves edit mode
	 * and sends the active adapter's selection for deletion: 637 for albums and 634 for
	 * broadcasts, whose replies reload the list in updateUI.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.main_left_button:
	        	sendCMD(1501);
	            break;
	        case R.id.main_right_button:
	        	if(isEdit){
	        		ll_bottom.setVisibility(View.GONE);
	        		titleRight.setText("编辑");
	        		isEdit=false;
	        		if(isAlbum){
		        		albumAdapter.setEdit(isEdit);
		        		b.clear();
		        		b.putParcelableArrayList("result", albumAdapter.getSelect());
		        		sendCMD(637,b);
	        		}else{
	        			adapter.setEdit(isEdit);
	        			b.clear();
			        	b.putParcelableArrayList("result", adapter.getSelect());
			        	sendCMD(634,b);
	        		}
	        	}else{
	        		ll_bottom.setVisibility(View.VISIBLE);
	        		isEdit=true;
	        		titleRight.setText("删除");
	        		if(isAlbum){
		        		albumAdapter.setEdit(isEdit);
	        		}else{
	        			adapter.setEdit(isEdit);
	        		}
	        	}
	        	break;
	        case R.id.tv_choose:
	        	// The checkbox image and its label both toggle select-all, on the album adapter
	        	// only. This branch switches the icon and flag itself but does not touch the
	        	// delete button or the 已选 label.
	        	case R.id.imv_check:
		        	if(albumAdapter!=null){
		        		 if(isChooseAll==true){
		        			 imv_check.setBackgroundResource(R.drawable.listenrecorder_check);
		            	     albumAdapter.chooseAll(false);
		            	     isChooseAll=false;
		                }else{
		                	 imv_check.setBackgroundResource(R.drawable.listenrecorder_checked);
		                	 albumAdapter.chooseAll(true);
		                	 isChooseAll=true;
		                }		        		 
		        	}
		        	break;
	        case R.id.search_album:
	        	change(R.id.search_album);
	        	break;
	        case R.id.search_bradcast:
	        	change(R.id.search_bradcast);
	        	break;
			// Takes the same steps as pressing the title button while editing: it leaves edit mode
			// and sends the selection for deletion.
			case R.id.btn_delete:
				ll_bottom.setVisibility(View.GONE);
        		titleRight.setText("编辑");
        		isEdit=false;
        		if(isAlbum){
	        		albumAdapter.setEdit(isEdit);
	        		b.clear();
	        		b.putParcelableArrayList("result", albumAdapter.getSelect());
	        		sendCMD(637,b);
        		}else{
        			adapter.setEdit(isEdit);
        			b.clear();
		        	b.putParcelableArrayList("result", adapter.getSelect());
		        	sendCMD(634,b);
        		}
				break;
	        default:
	        	break;
        }
	}
	
	/**
	 * Registered on the album adapter through setCallBack. It recounts the selection, enables the
	 * delete button only when at least one entry is selected, rewrites the 已选 label, and sets
	 * isChooseAll when every entry is selected. With 3 of 3 selected the box shows checked; with 2
	 * of 3 it does not. An empty list with nothing selected also counts as all selected.
	 */
	private ListeningTopicRecordsAdapter.CallBack callBack=new ListeningTopicRecordsAdapter.CallBack() {
		
		@Override
		public void refreshDeleteButton() {
			if(albumAdapter!=null){
				int selectCount=0;
				if(albumAdapter.getSelect()!=null&&albumAdapter.getSelect().size()>0){
					selectCount=albumAdapter.getSelect().size();
					btn_delete.setEnabled(true);
					btn_delete.setBackgroundResource(R.drawable.listenrecorder_delete);
				}else{
					btn_delete.setEnabled(false);
					btn_delete.setBackgroundResource(R.drawable.listenrecorder_nochoose);
				}
				String text="已选"+selectCount+"首";
				setChoosedText(text);
				if(selectCount==albumAdapter.getAlColumns().size()){
					isChooseAll=true;
					imv_check.setBackgroundResource(R.drawable.listenrecorder_checked);
				}else{
					isChooseAll=false;
					imv_check.setBackgroundResource(R.drawable.listenrecorder_check);
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.getCount();
	}
	
	/**
	 * Pull-to-refresh restarts the active list at page 1 and hides load-more until the reply shows
	 * whether a full page came back.
	 */
	@Override
	public void onRefresh() {
		if(isAlbum){
			currentpage=1;
			albumListView.hideLoadMore();
			sendAlbum();
		}else{
			bradCurrentpage=1;
			bradCastListView.hideLoadMore();
			sendBradcast();
		}
	}

	/**
	 * Advances the active list's page counter before the request is sent. updateUI undoes the
	 * album step when that page turns out empty.
	 */
	@Override
	public void onLoadMore() {
		if(isAlbum){
			currentpage++;
			sendAlbum();
		}else{
			bradCurrentpage++;
			sendBradcast();
		}
	}
	
	
	/**
	 * Stops the refresh and load-more indicators of whichever list isAlbum selects at the moment
	 * the reply arrives.
	 */
	private void onLoad() {
		if(isAlbum){
			albumListView.stopRefresh();
			albumListView.stopLoadMore();
		}else{
			bradCastListView.stopRefresh();
			bradCastListView.stopLoadMore();
		}
	}
	
	/**
	 * Treats 20 entries as a full page: 20 or more shows load-more, and 1 to 19 hides it. Zero
	 * also hides it and, past page 1, shows the all-data toast. The currentpage parameter shadows
	 * the field of the same name.
	 */
	private void loadmoreresult(int size,XListView listView,int currentpage){
		if (size > 0) {
			if (size >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else {
			listView.hideLoadMore();
			if (currentpage != 1) {
				String result = getResources().getString(R.string.all_data);
				ToastView.showToast(result, getActivity());
			}
		}
	}

}
