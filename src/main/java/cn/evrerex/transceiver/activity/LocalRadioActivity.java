/*
 * Shows a paged list of local radio recommendations in one XListView. Pull-to-refresh and
 * load-more set currentPage and send command 521 with it as "pageIndex". updateUI receives the
 * answer, replaces or adds to the adapter data, and sets load-more and the empty view. Timeouts
 * and network errors step currentPage back so the failed page is asked for again. The right title
 * button opens SearchActivity, and list item clicks open RadioPlayActivity.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.RecommendListAdapter;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LocalRadioActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, XListViewListener {

	private TextView leftButton;
	private TextView rightButton;
	private TextView titleText;
	private XListView recommendList;
	private RecommendListAdapter recommendAdapter;
	private ArrayList recommendResults;

	private View emptyLayout;
	/**
	 * 1-based page index, sent as the "pageIndex" string; 1 means the next response replaces the
	 * list.
	 */
	private int currentPage = 1;
	private Bundle requestParams = new Bundle();

	private String keyword = "";

	// A full page (20 items) means more data may follow
	private void updateListState(int size) {
		if (size > 0) {
			if (size >= 20) {
				recommendList.enableLoadMore();
			} else {
				recommendList.disableLoadMore();
			}
		} else {
			recommendList.disableLoadMore();
			if (currentPage != 1) {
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

		titleText = (TextView) findViewById(R.id.main_center);
		titleText.setText(getResources().getString(R.string.main_local));

		emptyLayout = findViewById(R.id.layout_not_data);
		emptyLayout.setVisibility(View.GONE);
		recommendList = (XListView) findViewById(R.id.recommend_list);
		recommendList.setXListViewListener(this);
		recommendAdapter = new RecommendListAdapter(this);
		recommendList.setAdapter(recommendAdapter);
		recommendList.setOnItemClickListener(this);
		// Starts the first load as soon as the views exist; onCreate does nothing else after this.
		recommendList.startRefresh();

	}

	private void requestRecommendPage() {
		requestParams.clear();
		requestParams.putString("pageIndex", currentPage + "");
		sendCMD(521, requestParams);
	}

	private void stopLoading() {
		recommendList.stopRefresh();
		recommendList.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the answer replace the list, and load-more is turned off until a full page
		// arrives.
		currentPage = 1;
		requestRecommendPage();
		recommendList.disableLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Advances the page before sending; if the request times out or fails, updateUI steps it
		// back.
		currentPage++;
		requestRecommendPage();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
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
		setContentView(R.layout.activity_customrecommend_old);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position equal to the adapter count plus one is ignored; with 8 items, position 9
		// does nothing. Otherwise RadioPlayActivity receives all items and position minus one as
		// its index.
		if ((position - 2) != recommendAdapter.getCount() - 1) {
			Intent intent = new Intent(LocalRadioActivity.this,
					RadioPlayActivity.class);
			intent.putParcelableArrayListExtra("result",
					recommendAdapter.getItems());
			intent.putExtra("index", position - 1);
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LocalRadioActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LocalRadioActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean updateUI(int command, Bundle bundle) {
		// Ends the refresh and load-more state on every answer, errors included.
		stopLoading();
		switch (command) {
		case 528:
			ToastUtil.show(R.string.exception_timeout, this);
			// Undoes the step from onLoadMore. If loading page 3 times out, currentPage returns to
			// 2 and the next load-more asks for 3 again. Page 1 is never lowered.
			if (currentPage > 1) {
				currentPage--;
			}
			break;
		case 531:
			ToastUtil.show(R.string.networkerror, this);
			if (currentPage > 1) {
				currentPage--;
			}
			break;
		case 521:
			recommendResults = bundle.getParcelableArrayList("result");
			// A null or empty result shows the empty view only on page 1; later pages end paging.
			if (null != recommendResults && recommendResults.size() > 0) {
				updateListState(recommendResults.size());
				if (currentPage == 1) {
					// Page 1 replaces the adapter data; later pages are passed with true.
					recommendAdapter.setData(recommendResults, false);
				} else {
					recommendAdapter.setData(recommendResults, true);
				}
				emptyLayout.setVisibility(View.GONE);
				recommendList.setVisibility(View.VISIBLE);
			} else if (currentPage != 1) {
				updateListState(0);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				recommendList.setVisibility(View.GONE);
			}

			break;
		}
		return false;
	}

}
