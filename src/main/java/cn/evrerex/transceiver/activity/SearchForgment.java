/*
 * Puts the search landing screen in a fragment: it uses the same layout and hot-word header as
 * SearchActivity, but hides the back button and clears the search bar's background. It sends no
 * request when its view is created. Results and hot words arrive only after reloadList, a
 * pull-down, or a call to the public requestTopWords and requestSearchPage. Replies come into
 * updateUI under the same command numbers as in the activity, with the page counter deciding
 * first-page versus later-page handling. A later page that comes back empty keeps the list visible
 * instead of showing the no-data layout.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.RecommendListAdapter;
import cn.evrerex.transceiver.entity.SearchHotWords;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 搜索首页
 */
public class SearchForgment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener {
	private TextView searchEdit = null; // 档次搜索栏
	private ImageButton searchButton = null; // 搜索按钮
	private XListView resultList = null; // 搜索结果列表
	private RecommendListAdapter adapter = null; // 搜索结果适配器
	public ArrayList results; // 搜索结果
	private TextView titleView = null; // 搜索结果为空标题
	/**
	 * 1-based page index, reset by onRefresh and raised by onLoadMore before each page request.
	 */
	private int page = 1;
	/**
	 * Shared by both public request methods; each clears it so only its own key is sent.
	 */
	private Bundle params = new Bundle();
	private View headerView;
	private TextView localText;
	private TextView hotRefreshText;
	private ImageView hotRefreshImg;
	private View hotLayout;;
	public List hotWords;
	private TextView hotText1;
	private TextView hotText2;
	private TextView hotText3;
	private TextView hotText4;
	private TextView hotText5;
	private TextView hotText6;
	private TextView hotText7;
	private TextView hotText8;
	private View notDataLayout;
	private LayoutInflater inflater;
	private View searchLayout;
	private TextView backButton;
	private View rootView;
	private MainActivity mainActivity;

	// 显示XList列表没有数据后的应对策略
	private void finishLoading(int responseSize) {
		if (responseSize > 0) {
			// For example, 20 rows enable load-more, 12 disable it, and 0 on a later page disable
			// it and show the all-data toast.
			if (responseSize >= 20) { // 每次请求20个数据记录
				resultList.enableLoadMore();
			} else {
				resultList.disableLoadMore();
			}
		} else {
			resultList.disableLoadMore();
			if (page != 1) { // page为1时不需要显示没有更多数据
				ToastUtil
						.show(getResources().getString(R.string.all_data),
								getActivity());
			}
		}
	}

	private void initViews() {

		searchLayout = rootView.findViewById(R.id.search_layout);
		// Resource id 0 removes the search bar's background inside the fragment.
		searchLayout.setBackgroundResource(0);

		backButton = (TextView) rootView.findViewById(R.id.search_left_button);
		backButton.setOnClickListener(this);
		// The fragment has no screen of its own to close, so the back control is hidden although
		// its listener is still set.
		backButton.setVisibility(View.GONE);
		// 搜索栏
		searchEdit = (TextView) rootView.findViewById(R.id.search_edit); // 搜索栏
		searchEdit.setOnClickListener(this);
		// 搜索按钮
		searchButton = (ImageButton) rootView.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);
		// 该类描述布局
		notDataLayout = rootView.findViewById(R.id.layout_not_data);
		notDataLayout.setVisibility(View.GONE);

		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then added as the list header, so data rows start at position 2
		// in onItemClick.
		headerView = inflater.inflate(R.layout.search_list_head, null);

		// 搜索到的专辑列表下拉刷新上拉加载更多
		resultList = (XListView) rootView.findViewById(R.id.search_list);
		resultList.setXListViewListener(this);
		resultList.addHeaderView(headerView);
		adapter = new RecommendListAdapter(getActivity());
		resultList.setOnItemClickListener(this);
		resultList.setAdapter(adapter);

		localText = (TextView) headerView.findViewById(R.id.search_local_text);
		hotRefreshText = (TextView) headerView
				.findViewById(R.id.search_hot_refresh_text);
		hotRefreshImg = (ImageView) headerView
				.findViewById(R.id.search_hot_refresh_img);
		hotLayout = headerView.findViewById(R.id.search_hot_layout);
		hotRefreshText.setOnClickListener(this);
		hotRefreshImg.setOnClickListener(this);
		// 热搜的8个词
		hotText1 = (TextView) headerView.findViewById(R.id.hot_text1);
		hotText2 = (TextView) headerView.findViewById(R.id.hot_text2);
		hotText3 = (TextView) headerView.findViewById(R.id.hot_text3);
		hotText4 = (TextView) headerView.findViewById(R.id.hot_text4);
		hotText5 = (TextView) headerView.findViewById(R.id.hot_text5);
		hotText6 = (TextView) headerView.findViewById(R.id.hot_text6);
		hotText7 = (TextView) headerView.findViewById(R.id.hot_text7);
		hotText8 = (TextView) headerView.findViewById(R.id.hot_text8);

		hotText1.setOnClickListener(this);
		hotText2.setOnClickListener(this);
		hotText3.setOnClickListener(this);
		hotText4.setOnClickListener(this);
		hotText5.setOnClickListener(this);
		hotText6.setOnClickListener(this);
		hotText7.setOnClickListener(this);
		hotText8.setOnClickListener(this);

	}

	// 显示热搜词汇
	private void showHotWords() {
		// The eight slots are filled only when at least eight words arrived. Otherwise the slots
		// and the layout's visibility stay as they were.
		if (hotWords.size() >= 8) {
			// Runs only with eight or more words; fewer leaves the earlier words and the layout's
			// visibility in place.
			hotLayout.setVisibility(View.VISIBLE);
			hotText1.setText(((SearchHotWords) hotWords.get(0)).getName());

			hotText2.setText(((SearchHotWords) hotWords.get(1)).getName());

			hotText3.setText(((SearchHotWords) hotWords.get(2)).getName());

			hotText4.setText(((SearchHotWords) hotWords.get(3)).getName());

			hotText5.setText(((SearchHotWords) hotWords.get(4)).getName());

			hotText6.setText(((SearchHotWords) hotWords.get(5)).getName());

			hotText7.setText(((SearchHotWords) hotWords.get(6)).getName());

			hotText8.setText(((SearchHotWords) hotWords.get(7)).getName());

		}
	}

	private void stopListRefresh() {
		resultList.stopRefresh();
		resultList.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 first makes the page reply replace the list, and the hot words are
		// fetched again too.
		page = 1;
		requestSearchPage();
		requestTopWords();
		resultList.disableLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The new page number is in place before the request, so updateUI judges the reply by it.
		page++;
		requestSearchPage();
	}

	public void reloadList() {
		// A public entry point for reloading from outside the fragment; it puts the list into its
		// refreshing state.
		resultList.startRefresh();
	}

	// 申请热搜词汇
	public void requestTopWords() {
		params.clear();
		params.putString("topnumber", "10");
		sendCMD(547, params);
	}

	// 申请搜索结果
	public void requestSearchPage() {
		params.clear();
		params.putString("pageIndex", page + "");
		sendCMD(521, params);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a MainActivity; any other host makes this cast throw.
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both controls open SearchChildActivity with no keyword passed.
		case R.id.search_edit: // 搜索栏
		case R.id.search_btn:
			// 搜索按钮
			Intent intent = new Intent(getActivity(), SearchChildActivity.class);
			startActivity(intent);
			break;
		case R.id.search_hot_refresh_text: // 热搜词汇刷新
		case R.id.search_hot_refresh_img:
			// Refreshes only the hot-word header; the result list is untouched.
			requestTopWords();
			break;
		case R.id.hot_text1:// 热搜词汇
		case R.id.hot_text2:
		case R.id.hot_text3:
		case R.id.hot_text4:
		case R.id.hot_text5:
		case R.id.hot_text6:
		case R.id.hot_text7:
		case R.id.hot_text8:
			Intent searchIntent = new Intent(getActivity(), SearchResultActivity.class);
			// The tapped slot's displayed text is sent as the search "key".
			searchIntent.putExtra("key", ((TextView) v).getText());
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment's view is inflated without a parent, and initViews runs before it is
		// returned so every field is bound from it.
		rootView = inflater.inflate(R.layout.activity_search_old, null);
		initViews();
		return rootView;
	}

	// XList条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 is the header, and an empty adapter ignores every tap.
		if (adapter.getCount() == 0 || position == 1) {
			return;
		}
		// For example, with 20 items a tap at position 22 gives index 20, so nothing opens.
		if (position - 2 >= adapter.getData().size()) {
			return;
		}
		Intent intent = new Intent(getActivity(), RadioPlayActivity.class);
		intent.putParcelableArrayListExtra("result", adapter.getData());
		intent.putExtra("index", position - 2); // 点击的序号
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports under the page name "SearchActivity", the same name the activity uses.
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity"); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长
	}

	@Override
	public boolean updateUI(int currentCMD, Bundle bundle) {
		// Each reply ends both list indicators before the command is examined.
		stopListRefresh();
		switch (currentCMD) {
		case 521: // 搜索结果
			results = bundle.getParcelableArrayList("result");
			// On the first page, an empty or missing result swaps the list for the no-data layout.
			if (results != null && results.size() > 0) {
				// A non-empty page sets load-more from its size, then replaces the list on page 1
				// or passes true to setData for later pages.
				finishLoading(results.size());
				if (page == 1) {
					adapter.setData(results, false);
				} else {
					adapter.setData(results, true);
				}
				notDataLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
			} else if (page != 1) {
				// An empty or missing later page only disables load-more and shows the all-data
				// toast; the rows already shown stay visible.
				finishLoading(0);
			} else {
				// On page 1 the no-data layout replaces the list, but its description text is not
				// set here.
				notDataLayout.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
			}
			break;
		case 528: // 搜索结果异常
			ToastUtil.show(R.string.exception_timeout, getActivity());
			break;
		case 531: // 搜索结果网络异常
			ToastUtil.show(R.string.networkerror, getActivity());
			break;
		case 547: // 搜索热词
			ArrayList hotWordsResult = bundle.getParcelableArrayList("result");
			// A null or empty reply keeps the previous hot words.
			if (hotWordsResult != null && hotWordsResult.size() > 0) {
				hotWords = hotWordsResult;
				showHotWords();
			}
			break;
		default:
			break;
		}
		// Returns false for every command, unlike the activity version.
		return false;
	}
}
