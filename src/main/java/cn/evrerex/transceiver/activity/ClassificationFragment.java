/*
 * Lists the items of one class or one region in pages; the kind is chosen by the "mark" argument
 * matching one of two fixed endpoint strings. A class sends command 506 with ClassId and pindex,
 * and a region sends 514 with RegionId and pageIndex. Both carry the "id" argument, and their
 * replies are handled identically. currentpage and loadingMore together decide how a reply or
 * failure changes paging, and the title buttons send commands 1501 and 1504 without data.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.ClassificationAdapter;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ClassificationFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,OnRefreshListener{
	private View mView;
	private XListView listView;
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private ClassificationAdapter adapter;
	private ArrayList<Parcelable> result; 
	private int currentpage = 1;
	/**
	 * Lets the error branches tell a failed load-more apart from a failed refresh.
	 */
	private boolean loadingMore = false;// 加载更多请求未返回
	private Bundle b = new Bundle();
	private String id;
	private String c;
	private String title;
	private View notData;
	private String mark = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_customrecommend, container,false);
		// All four arguments are read before init(), which uses the title; send() later needs mark
		// and id.
		id = getArguments().getString("id");
		c = getArguments().getString("c");
		title = getArguments().getString("title");
		mark = getArguments().getString("mark");
		init();
		return mView;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassificationActivity");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassificationActivity");
		MobclickAgent.onPause(getActivity());
	}

	private void init(){
		titleLeft = (TextView)mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.main_search_btn_click);
		titleRight.setOnClickListener(this);
		titleCenter = (TextView)mView.findViewById(R.id.main_center);
		titleCenter.setText(title);
		listView = (XListView)mView.findViewById(R.id.recommend_list);
		listView.setOnRefreshListener(this);
		
		adapter = new ClassificationAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		notData = mView.findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);
		listView.startRefresh();
	}
	
	private void send(){
		// If mark matches neither string, no request is sent.
		if (mark.equals("http://interface.radio.example/api/radio/getradiolistbyclassid.json")) {
			b.clear();
			b.putString("ClassId", id);
			// The class request names its page key pindex, while the region request uses
			// pageIndex.
			b.putString("pindex", currentpage+"");
			sendCMD(506,b);
		}else if (mark.equals("http://interface.radio.example/api/radio/getradioregionlist.json")) {
			b.clear();
			b.putString("RegionId", id);
			b.putString("pageIndex", currentpage + "");
			sendCMD(514, b);
		}
	}
	
	@Override
	public boolean updateUI(int command, Bundle b) {
		// Both indicators stop before any branch, so every reply ends the spinner.
		onLoad();
		switch (command) {
		// Responses 506 and 514 are handled alike. Page 1 replaces the list, later pages append,
		// and an empty first page shows the no-data view.
		case 506:
			loadingMore = false;
			result = b.getParcelableArrayList("result");
			if(result != null && result.size()>0){
				loadmoreresult(result.size());
				if (currentpage == 1) {
					adapter.setList(result, false);
				} else {
					adapter.setList(result, true);
				}
				notData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else if (currentpage != 1) {
				loadmoreresult(0);
				// An empty later page steps currentpage back so the next load-more asks for that
				// page again. For example, an empty page 4 leaves currentpage at 3.
				currentpage--;
			}else{
				notData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
			
		case 514:
			loadingMore = false;
			result = b.getParcelableArrayList("result");
			if(result != null && result.size()>0){
				 loadmoreresult(result.size());
				if (currentpage == 1) {
					adapter.setList(result, false);
				} else {
					adapter.setList(result, true);
				}
				notData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				
			}else if (currentpage != 1) {
				loadmoreresult(0);
				currentpage--;
			}else{
				notData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		//网络异常
		case 528:
			// Only a pending load-more is undone. After a refresh loadingMore is false, so page 1
			// is never lowered to 0.
			if (loadingMore) {
				loadingMore = false;
				currentpage--;
			}
			ToastView.showToast(R.string.exception_timeout,getActivity());
			break;
		//无网络
		case 531:
			if (loadingMore) {
				loadingMore = false;
				currentpage--;
			}
			ToastView.showToast(R.string.networkerror,getActivity());
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			// Both title buttons only send a command, with no bundle attached.
			sendCMD(1501);
			break;
		case R.id.main_right_button:
			sendCMD(1504);
			break;
		}
	}
	/**
	 * 根据返回的条数显示或隐藏加载更多
	 * @param num
	 */
	private void loadmoreresult(int num){
		if (num > 0) {
			// 20 counts as a full page. 20 or more items show load more and fewer hide it; an
			// empty later page also shows the all-data toast.
			if (num >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else{
			listView.hideLoadMore();
			if(currentpage!=1){
				String msg =  getResources().getString(R.string.all_data);
				ToastView.showToast(msg,getActivity());
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		adapter.getCount();
	}

	@Override
	public void onRefresh() {
		currentpage = 1;
		// Clears the flag so a failure reply that arrives after the reset cannot decrement page 1.
		loadingMore = false;
		send();
		listView.hideLoadMore();
	}
	
	@Override
	public void onLoadMore() {
		currentpage++;
		// Set together with the increment so an error reply can roll back exactly this step.
		loadingMore = true;
		send();
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	
}
