/*
 * Shows a paged list of recommended channels that ends with one custom-recommend row after each
 * reply. A pull-down or a return from the custom screen resets to page 1, and a pull-up advances
 * the page; each sends command 505 with the page index. updateUI then appends the custom row and
 * either replaces or extends the adapter's data. Tapping a channel opens the player with the
 * loaded channels, and tapping the trailing row opens the custom screen for a result.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.RecommendChannelAdapter2;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

// 主界面下的主题推荐
public class RecommendActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleView;
	private XListView listView;
	private View emptyView;

	RecommendChannelAdapter2 adapter;
	/**
	 * Holds only the latest page from the reply plus its custom row, not the whole list.
	 */
	private ArrayList channelList;// 推荐主题频道列表

	/**
	 * 1-based page number sent as a string; refresh, load more and the custom-screen return all
	 * change it.
	 */
	private int pageIndex = 1;
	Bundle params = new Bundle();

	// 更新加载数据状态
	private void updateLoadState(int dataSize) {
		if (dataSize > 0) {
			if (dataSize >= 20) {
				listView.enableLoadMore();
			} else {
				listView.disableLoadMore();
			}
		} else {
			listView.disableLoadMore();
			if (pageIndex != 1) {
				ToastUtil.show(getResources().getString(R.string.all_data), this);
			}
		}
	}

	private void initViews() {
		leftButton = (TextView) findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setBackgroundResource(R.xml.main_search_btn_click);
		rightButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.main_center);
		titleView.setText(getResources().getString(R.string.recommend_title));

		emptyView = findViewById(R.id.layout_not_data);
		emptyView.setVisibility(View.GONE);

		listView = (XListView) findViewById(R.id.recommend_list);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new RecommendChannelAdapter2(this);

		adapter.setListener(new RecommendAdapterListener(this));

		listView.setAdapter(adapter);
		listView.startRefresh();
	}

	// 请求推荐列表
	private void requestList() {
		params.clear();
		params.putString("pageIndex", pageIndex + "");
		sendCMD(505, params);
	}

	private void stopListRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * 下拉时刷新数据
	 */
	@Override
	public void onRefresh() {
		// Paging stays off until a reply turns it back on through updateLoadState.
		listView.disableLoadMore();
		pageIndex = 1;
		requestList();
	}

	/**
	 * 上拉时加载更多数据
	 */
	@Override
	public void onLoadMore() {
		pageIndex++;
		requestList();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so any result from the custom screen, a cancel
		// included, clears the list and reloads page 1.
		if (requestCode == 101) {
			pageIndex = 1;
			adapter.clearData();
			requestList();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Row positions are one ahead of adapter indexes, so position 1 is item 0. With 5 channels
		// plus the custom row (count 6), positions 1 to 5 open the player and position 6 opens the
		// custom screen.
		if (position - 1 < adapter.getCount() - 1) {
			intent.setClass(this, RadioPlayActivity.class);
			ArrayList list = new ArrayList(adapter.getData());
			// Drops the trailing custom row so the player gets only channels; the index still
			// matches because that row is last.
			list.remove(list.size() - 1);
			intent.putParcelableArrayListExtra("result", list);
			intent.putExtra("index", position - 1);
			startActivity(intent);
		} else if (position - 1 == adapter.getCount() - 1) {
			intent.setClass(this, CustomRecommendActivity.class);
			startActivityForResult(intent, 101);// 返回执行onActivityResult()
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecommendActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RecommendActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean updateUI(int cmd, Bundle data) {
		// Indicators stop for every reply, errors included.
		stopListRefresh();
		switch (cmd) {
		case 505:
			channelList = data.getParcelableArrayList("result");
			if (channelList != null && channelList.size() > 0) {
				updateLoadState(channelList.size());

			} else {
				channelList = new ArrayList();
				updateLoadState(0);
			}
			// 增加自定义推荐项
			RadioChannel customRadio = new RadioChannel();
			customRadio.setName(getResources().getString(
					R.string.recommend_custom));
			customRadio.setName(getResources().getString(
					R.string.recommend_check));
			customRadio.setId("-1");
			channelList.add(customRadio);

			if (pageIndex == 1) {
				adapter.setData(channelList, false);
			} else {
				// Drop the trailing custom entry of the earlier pages so it stays the last row.
				ArrayList allList = new ArrayList(adapter.getData());
				// Example: page 1 shows 20 channels plus the custom row (21 rows); a page-2 reply
				// of 5 becomes 20 + 5 + custom = 26 rows.
				allList.remove(allList.size() - 1);
				allList.addAll(channelList);
				adapter.setData(allList, false);
			}
			break;

		case 528:
			ToastUtil.show(R.string.exception_timeout, this);
			break;

		case 531:
			ToastUtil.show(R.string.networkerror, this);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * 点击推荐条目右侧图标：与点击条目相同
	 */
	class RecommendAdapterListener implements RecommendChannelAdapter2.RecommendListener {
		private RecommendActivity activity;

		RecommendAdapterListener(RecommendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChannelClick(int position) {
			// Adds one to the adapter index so onItemClick's minus-one mapping picks the same item
			// as a row tap; the null views are never read there.
			activity.onItemClick(null, null, position + 1, position + 1);
		}
	}
}
