/*
 * Runs the search landing screen: a header above the result list shows up to eight hot words, and
 * the list below pages through results. Tapping the search bar or button opens
 * SearchChildActivity, and tapping a hot word opens SearchResultActivity. Requests go out through
 * sendCMD with the shared params bundle: 547 for hot words, 521 for a result page. updateUI
 * handles the replies under those same command numbers. The page field links the steps: onRefresh
 * resets it to 1, onLoadMore raises it, and updateUI reads it to tell a first page from a later
 * one.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.RecommendListAdapter;
import cn.evrerex.transceiver.entity.SearchHotWords;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 搜索首页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener {
	private TextView searchEdit = null; // 档次搜索栏
	private ImageButton searchButton = null; // 搜索按钮
	private XListView resultList = null; // 搜索结果列表
	private RecommendListAdapter adapter = null; // 搜索结果适配器
	private ArrayList results; // 搜索结果
	private TextView titleView = null; // 搜索结果为空标题
	private TextView descriptionText; // 搜索结果为空描述
	/**
	 * 1-based index of the last result page requested, sent as "pageIndex". A reply is always
	 * judged against the current value, so it must be set before each request.
	 */
	private int page = 1;
	/**
	 * One bundle is shared by both request methods; each clears it first, so a hot-word request
	 * never carries "pageIndex" and a page request never carries "topnumber".
	 */
	private Bundle params = new Bundle();
	private View headerView;
	private TextView localText;
	private TextView hotRefreshText;
	private ImageView hotRefreshImg;
	private View hotLayout;;
	/**
	 * Holds SearchHotWords items, assigned only from a non-empty 547 reply, so showHotWords never
	 * sees it null.
	 */
	private List hotWords;
	private TextView hotText1;
	private TextView hotText2;
	private TextView hotText3;
	private TextView hotText4;
	private TextView hotText5;
	private TextView hotText6;
	private TextView hotText7;
	private TextView hotText8;
	private View notDataLayout;
	private TextView leftButton;
	private LayoutInflater inflater;
	// 显示XList列表没有数据后的应对策略
	private void finishLoading(int responseSize) {
		// A full page of 20 means more may follow. For example, 20 rows enable load-more, 7 rows
		// disable it, and 0 rows on page 3 disable it and show the all-data toast.
		if (responseSize > 0) {
			if (responseSize >= 20) { // 每次请求20个数据记录
				resultList.enableLoadMore();
			} else {
				resultList.disableLoadMore();
			}
		} else {
			resultList.disableLoadMore();
			if (page != 1) { // page为1时不需要显示没有更多数据
				ToastUtil
						.show(getResources().getString(R.string.all_data), SearchActivity.this);
			}
		}
	}

	private void initViews() {
		// 左上角退出按钮
		leftButton = (TextView) findViewById(R.id.search_left_button);
		leftButton.setOnClickListener(this);
		// 搜索栏
		searchEdit = (TextView) findViewById(R.id.search_edit); // 搜索栏
		searchEdit.setOnClickListener(this);
		// 搜索按钮
		searchButton = (ImageButton) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);
		// 该类描述布局
		notDataLayout = findViewById(R.id.layout_not_data);
		notDataLayout.setVisibility(View.GONE);
		descriptionText = (TextView) findViewById(R.id.tv_description);

		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.search_list_head, null);

		// 搜索到的专辑列表下拉刷新上拉加载更多
		resultList = (XListView) findViewById(R.id.search_list);
		resultList.setXListViewListener(this);
		// The inflated header holds the hot-word area and sits above the result rows, which is why
		// onItemClick shifts positions before indexing the data.
		resultList.addHeaderView(headerView);
		adapter = new RecommendListAdapter(this);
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

		// Puts the list into its refreshing state; onCreate sends the first requests right after
		// initViews returns.
		resultList.startRefresh();
	}

	// 申请热搜词汇
	private void requestTopWords() {
		params.clear();
		// Ten words are requested, but showHotWords fills only the first eight.
		params.putString("topnumber", "10");
		sendCMD(547, params);
	}

	// 申请搜索结果
	private void requestSearchPage() {
		params.clear();
		params.putString("pageIndex", page + "");
		sendCMD(521, params);
	}

	// 显示热搜词汇
	private void showHotWords() {
		// The eight slots are filled only when at least eight words arrived. A list of fewer than
		// eight leaves the slots and the layout's visibility as they were.
		if (hotWords.size() >= 8) {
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
		// Both indicators are stopped, because a reply may end either a pull-down refresh or a
		// load-more.
		resultList.stopRefresh();
		resultList.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 before the request makes its reply replace the list rather than follow
		// it. Load-more stays off until finishLoading sees the reply's size.
		page = 1;
		requestSearchPage();
		requestTopWords();
		resultList.disableLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The increment comes before the request, so updateUI sees the new page number when the
		// reply arrives.
		page++;
		requestSearchPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_left_button: // 退出按钮
			// 隐藏软件盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the search bar's window token before the screen
			// closes.
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			finish();
			break;
		// The search bar is a plain TextView here, so tapping it and tapping the button both just
		// open the second-level search screen, with no keyword passed.
		case R.id.search_edit: // 搜索栏
		case R.id.search_btn:
			// 搜索按钮
			Intent intent = new Intent(SearchActivity.this,
					SearchChildActivity.class);
			startActivity(intent);
			break;
		case R.id.search_hot_refresh_text: // 热搜词汇刷新
		case R.id.search_hot_refresh_img:
			// Reloads only the hot words; the result list and page stay as they are.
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
			Intent searchIntent = new Intent(this, SearchResultActivity.class);
			// The tapped slot's own text becomes the "key" extra, so the search uses whatever word
			// is currently shown in that slot.
			searchIntent.putExtra("key", ((TextView) v).getText());
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_old);
		// initViews must run before the requests, because updateUI touches the views it finds.
		initViews();
		requestTopWords();
		requestSearchPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// XList条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Data rows start at position 2, so position 2 maps to item 0. Position 1 is the inflated
		// header and is skipped, as is any tap while the adapter is empty.
		if (adapter.getCount() == 0 || position == 1) {
			return;
		}
		// Positions past the data are ignored. For example, with 20 items, position 22 gives index
		// 20, which is not below 20, so nothing opens.
		if (position - 2 >= adapter.getData().size()) {
			return;
		}
		Intent intent = new Intent(this, RadioPlayActivity.class);
		// The whole loaded list and the tapped index go to RadioPlayActivity, so the player
		// receives every loaded row, not just the tapped one.
		intent.putParcelableArrayListExtra("result", adapter.getData());
		intent.putExtra("index", position - 2); // 点击的序号
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the Umeng page and session timing opened in onResume under the same page name.
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public boolean updateUI(int currentCMD, Bundle bundle) {
		// Each reply ends the refresh and load-more indicators, whichever command it answers,
		// including the hot-word reply.
		stopListRefresh();
		switch (currentCMD) {
		case 521: // 搜索结果
			results = bundle.getParcelableArrayList("result");
			// A missing result, or an empty first page, swaps the list for the no-data layout.
			if (results != null && (results.size() > 0 || page != 1)) {
				// On a later page with zero rows, this path disables load-more, shows the all-data
				// toast, and still passes the empty list to setData.
				finishLoading(results.size());
				// setData gets false for page 1 and true for any later page.
				if (page == 1) {
					adapter.setData(results, false);
				} else {
					adapter.setData(results, true);
				}
				notDataLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
			} else {
				// A null reply lands here on any page, and the list is hidden in favour of the
				// no-data layout with its search message.
				notDataLayout.setVisibility(View.VISIBLE);
				descriptionText.setText(getResources().getString(
						R.string.nodata_search));
				resultList.setVisibility(View.GONE);
			}
			break;
		case 528: // 搜索结果异常
			ToastUtil.show(R.string.exception_timeout,
							SearchActivity.this);
			break;
		case 531: // 搜索结果网络异常
			ToastUtil.show(R.string.networkerror,
							SearchActivity.this);
			break;
		case 547: // 搜索热词
			ArrayList hotWordsResult = bundle.getParcelableArrayList("result");
			// A null or empty hot-word reply leaves the previous words and slots unchanged.
			if (hotWordsResult != null && hotWordsResult.size() > 0) {
				hotWords = hotWordsResult;
				showHotWords();
			}
			break;
		default:
			break;
		}
		// true is returned for every command, whether or not it was handled.
		return true;
	}
}
