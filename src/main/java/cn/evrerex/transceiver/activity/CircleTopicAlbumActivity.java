/*
 * Shows a paged list of albums for a fixed circle, loaded through command 613. Pull-to-refresh
 * resets to page 1 and load-more advances the page. updateUI receives every reply: it replaces the
 * list on page 1, appends on later pages, and steps the page back on the two network-error
 * commands. Tapping an album opens its detail screen and also sends command 544 with the same id,
 * while page analytics start in onResume and end in onPause.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.BangDanDayAdapter;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CircleTopicAlbumActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnRefreshListener {
	private XListView listView;
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private BangDanDayAdapter adapter;
	private ArrayList<Parcelable> result;
	private int currentpage = 1;
	/**
	 * One bundle is reused for every request and cleared before each fill, so no key from an
	 * earlier request carries into the next.
	 */
	private Bundle b = new Bundle();
	private ImageLoader imageLoader;
	private View notData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customrecommend);
		imageLoader = ImageLoader.getIns(this);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CircleTopicAlbumActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CircleTopicAlbumActivity");
		MobclickAgent.onPause(this);
	}

	private void init(){
		titleLeft = (TextView)findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView)findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.main_search_btn_click);
		titleRight.setVisibility(View.GONE);
		titleCenter = (TextView)findViewById(R.id.main_center);
		titleCenter.setText("圈子专辑");
		
		listView = (XListView)findViewById(R.id.recommend_list);
		listView.setOnRefreshListener(this);
		
		adapter = new BangDanDayAdapter(this,imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		//无数据
		notData = findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);
		listView.startRefresh();
	}
	
	private void send(){
		b.clear();
		b.putString("collegeId", "1960");
		// pageIndex is sent as a string built from currentpage, which onRefresh or onLoadMore sets
		// before calling here.
		b.putString("pageIndex", currentpage+"");
		sendCMD(613,b);
	}
	
	@Override
	public boolean updateUI(int command, Bundle b) {
		// Stops both the refresh and load-more indicators before any branch runs, so every reply,
		// including errors, ends the spinner.
		onLoad();
		switch (command) {
		case 613:
			result = b.getParcelableArrayList("result");
			// A missing or empty result on page 1 shows the no-data view and hides the list; on a
			// later page it keeps the list and reports that all data is loaded.
			if(result != null && result.size()>0){
				loadmoreresult(result.size());
				if (currentpage == 1) {
					adapter.setList(result, false);
				} else {
					adapter.setList(result, true);
				}
				notData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else if(currentpage != 1){
				loadmoreresult(0);
			}else{
				notData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		//网络异常
		case 528:
			// Undoes the load-more increment so the next attempt asks for the same page. For
			// example, a failed page 3 goes back to 2, and the next load-more requests 3 again;
			// page 1 is never lowered.
			if (currentpage > 1) currentpage--;
			ToastView.showToast(R.string.exception_timeout,CircleTopicAlbumActivity.this);
			break;
		//无网络
		case 531:
			if (currentpage > 1) currentpage--;
			ToastView.showToast(R.string.networkerror,CircleTopicAlbumActivity.this);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		}
	}
	
	/**
	 * 根据返回的条数显示或隐藏加载更多
	 * @param num
	 */
	private void loadmoreresult(int num){
		// 20 is treated as a full page. 20 or more items show "load more" and 1 to 19 hide it; 0
		// also hides it and, past page 1, shows the all-data toast.
		if (num > 0) {
			if (num >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else{
			listView.hideLoadMore();
			if(currentpage!=1){
				ToastView.showToast(getResources().getString(R.string.all_data),CircleTopicAlbumActivity.this);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions are offset by one from adapter items. Position 0 is ignored, and position
		// p maps to item p-1 when it is within range.
		if (position > 0 && adapter.getAlColumns() != null && adapter.getAlColumns().size() > 0&& position-1 < adapter.getAlColumns().size()) {
			Intent intent = new Intent();
			intent.setClass(CircleTopicAlbumActivity.this, AlbumDatelFragment.class);
			if (adapter.getAlColumns().get(position - 1) instanceof AlbumEntity) {
				AlbumEntity album = (AlbumEntity) adapter.getAlColumns().get(position - 1);
				intent.putExtra("albumId", album.getId()+"");
  				startActivity(intent);
				b.clear();
				b.putString("albumId", album.getId()+"");
				// The album id is sent as command 544 right after the detail screen is started.
				sendCMD(544, b);
			}
		}
	}
	

	@Override
	public void onRefresh() {
		currentpage = 1;
		send();
		// Load more stays hidden until the page-1 reply decides its state through loadmoreresult.
		listView.hideLoadMore();
	}
	
	@Override
	public void onLoadMore() {
		// Incremented before send() so the request carries the next page number.
		currentpage++;
		send();
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
}
