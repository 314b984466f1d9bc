/*
 * Shows a paged list of items fetched with command 522, one page per request. A pull-to-refresh
 * resets pageIndex to 1, and loading more increments it. updateUI then uses pageIndex to choose
 * between the page-1 and later-page handling of the reply. Tapping a row opens RadioPlayActivity
 * with the adapter's whole list and the tapped index.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.RecommendListAdapter;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InternationalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener{
	public ArrayList dataList;
	private XListView listView;
	private RecommendListAdapter adapter;
	private View emptyView;
	private TextView leftButton, rightButton;// 左、右按钮
	private TextView titleView; // 中间标题

	/**
	 * One-based page counter, shared by requestPage and updateUI.
	 */
	private int pageIndex = 1;
	private Bundle requestBundle = new Bundle();
	
	/**
	 * The footer is shown only when a page brings 20 or more items, which is taken to mean more
	 * may follow. For example, 20 items shows it and 7 hides it. An empty page beyond the first
	 * also shows the all-data message.
	 */
	private void updateFooter(int size) {
		if (size > 0) {
			if (size >= 20) {
				listView.showLoadMoreFooter();
			} else {
				listView.hideLoadMoreFooter();
			}
		} else {
			listView.hideLoadMoreFooter();
			
			if (pageIndex != 1) {
				ToastUtil.show(this.getResources().getString(R.string.all_data), this);
			}
		}
	}
	
	private void initViews(){
		emptyView = findViewById(R.id.layout_not_data);
		emptyView.setVisibility(View.GONE);
		
		leftButton = (TextView) findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setBackgroundResource(R.xml.main_search_btn_click);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.main_center);
		titleView.setText("国际");
		
		listView = (XListView) findViewById(R.id.recommend_list);
		
		listView.setXListViewListener(this);
		adapter = new RecommendListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Pull-to-load is enabled before the first refresh starts; updateUI stops the refresh
		// state when a reply arrives.
		setLoadMoreEnabled();
		listView.startRefresh();
	}
	
	private void requestPage() {
		// Cleared so no stale keys go out; the page number is sent as text.
		requestBundle.clear();
		requestBundle.putString("pageIndex",  "" + pageIndex);
		sendCMD(522, requestBundle);
	}
	
	private void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		pageIndex = 1;
		requestPage();
		// The footer stays hidden until the page-1 reply decides it through updateUI.
		listView.hideLoadMoreFooter();
	}

	@Override
	public void onLoadMore() {
		// The counter moves ahead before the request and stays there even if that page comes back
		// empty.
		pageIndex ++;
		requestPage();
	}
	
	public void setLoadMoreEnabled() {
		listView.enablePullLoad();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customrecommend_old);
		
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The rows appear offset by one, so position - 1 is the data index. For example, with 10
		// items, positions 1 to 10 open indexes 0 to 9, and position 11, one row past the last
		// item, is ignored.
		if(position  -2 != adapter.getCount()-1){
			Intent intent = new Intent(this, RadioPlayActivity.class);
			intent.putParcelableArrayListExtra("result", adapter.getDataList());
			intent.putExtra("index", (position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd("InternationalActivity");
		MobclickAgent.onPause(this);
		}

	@Override
	public void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("InternationalActivity");
		MobclickAgent.onResume(this);
		
		}

	@Override
	public boolean updateUI(int cmd, Bundle data) {
		// Both spinners stop on every reply, whatever its command.
		stopRefreshing();
		
		switch (cmd) {
		case 522:
			// Replaced on every 522 reply, so it holds only the latest page, not the whole list.
			dataList = data.getParcelableArrayList("result");
			if (dataList != null && dataList.size() > 0) {
				updateFooter(dataList.size());
				if (pageIndex == 1) {
					adapter.setData(dataList, false);
				} else {
					adapter.setData(dataList, true);
				}
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				// An empty reply on page 1 hides the list and shows the empty view; on a later
				// page the loaded items stay and the footer reports the end of the data.
				updateFooter(0);
				if (pageIndex == 1) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
		return false;
	}

}
