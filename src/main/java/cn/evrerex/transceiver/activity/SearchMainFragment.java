/*
 * Presents the hot search word list as an embedded screen: init clears the search layout's
 * background, hides the left title button and calls normalHeadView on the list before wiring
 * listeners. Paging works as onRefresh or onLoadMore setting currentPage, then sendHot sending
 * command 547 with "pageIndex", then updateUI turning the 547 result into non-empty words for the
 * adapter. Timeout (528) and no-network (531) results show a toast and also stop the list
 * indicators. sendHot and mSearchHotWordsList are public, so other code can ask for a reload or
 * read the last parsed words.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.SearchHotAdapter;
import cn.evrerex.transceiver.entity.SearchHotWords;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchMainFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener, OnRefreshListener {

	// -------------------------------------搜索--------------------------------------------
	/**
	 * 搜索layout
	 */
	private View searchLayout;
	/**
	 * 搜索框
	 */
	private TextView searchEdit = null;
	/**
	 * 搜索按钮
	 */
	private ImageButton searchBtn = null;
	/**
	 * 标题左按钮
	 */
	private TextView titleLeft = null;
	/**
	 * 热点搜索列表
	 */
	private XListView hotListView;

	// -------------------------------------数据--------------------------------------------
	/**
	 * 当前view
	 */
	private View mView;
	/**
	 * 分发数据Bundle
	 */
	private Bundle b = new Bundle();
	/**
	 * 热点List
	 */
	private SearchHotAdapter adapter;
	/**
	 * 搜索热点词
	 */
	public String[] mSearchHotWordsList;
	/**
	 * 请求的当前页
	 */
	private int currentPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_search, container, false);
		init();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 统计打点
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity"); // 统计页面
		MobclickAgent.onResume(getActivity());
	}

	/**
	 * 统计打点
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * 初始化
	 */
	private void init() {
		searchLayout = mView.findViewById(R.id.search_layout);
		// A resource id of 0 removes the layout's background.
		searchLayout.setBackgroundResource(0);
		titleLeft = (TextView) mView.findViewById(R.id.search_left_button);
		titleLeft.setOnClickListener(this);
		// A GONE view cannot be tapped, which is why onClick has no branch for this button even
		// though its listener is set above.
		titleLeft.setVisibility(View.GONE);
		searchEdit = (TextView) mView.findViewById(R.id.search_edit);
		searchEdit.setOnClickListener(this);
		searchBtn = (ImageButton) mView.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		hotListView = (XListView) mView.findViewById(R.id.search_hot_list);
		hotListView.normalHeadView();
		hotListView.setOnItemClickListener(this);
		hotListView.setOnRefreshListener(this);
		adapter = new SearchHotAdapter(getActivity());
		hotListView.setAdapter(adapter);
		// Starts the refresh as the last step of setup, with currentPage still 0.
		hotListView.startRefresh();
	}

	/**
	 * 请求热点搜索
	 */
	public void sendHot() {
		// The shared Bundle is cleared so that a "key" left by a hot-word tap is not sent with the
		// page request.
		b.clear();
		b.putString("pageIndex", currentPage + "");
		sendCMD(547, b);
	}

	/**
	 * 请求本地热点（空实现）
	 */
	public void sendLocal() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
		case R.id.search_edit:
			// 进入搜索子页面
			sendCMD(1506);
			break;
		case R.id.search_hot_refresh_img:
		case R.id.search_hot_refresh_text:
			sendHot();
			break;
		case R.id.hot_text1:
		case R.id.hot_text2:
		case R.id.hot_text3:
		case R.id.hot_text4:
		case R.id.hot_text5:
		case R.id.hot_text6:
		case R.id.hot_text7:
		case R.id.hot_text8:
			// The tapped view's visible text becomes the search key for 1505.
			TextView tv = (TextView) v;
			b.clear();
			b.putString("key", tv.getText().toString());
			sendCMD(1505, b);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		List<String> list = null;
		SearchHotWords hotWords = null;
		switch (cmd) {

		case 528: // 连接超时
			ToastView.showToast(R.string.exception_timeout, getActivity());
			// Unlike the hot-word screen, a timeout or missing network also stops the refresh and
			// load-more indicators here.
			onLoad();
			break;
		case 531: // 无网络
			ToastView.showToast(R.string.networkerror, getActivity());
			onLoad();
			break;
		case 547: // 热点搜索
			// The 547 response stops the refresh indicators, as do timeout and no-network.
			onLoad();
			Parcelable p = b.getParcelable("result");
			if (p != null) {
				// The word string loses its quotes and square brackets and is split on commas, so
				// ["a","b"] gives a and b, while [] gives one empty string that the loop below
				// drops.
				hotWords = (SearchHotWords) p;
				// 取出每个热点词
				mSearchHotWordsList = hotWords.getWord()
						.replace("\"", "").replace("[", "").replace("]", "")
						.split(",");

				if (mSearchHotWordsList.length > 0) {
					list = new ArrayList<String>();
					for (String word : mSearchHotWordsList) {
						// Keeps only non-empty words, so "a,,b" gives a and b, and an empty result
						// leaves the list empty.
						if (word.length() > 0) {
							list.add(word);
						}
					}

					// The count is taken after filtering, so 20 pieces with one empty one give 19
					// words and hide load more, and zero words on a later page show the all_data
					// toast.
					loadmoreresult(list.size(), hotListView, currentPage);
					// Page 1 goes to setList with false and later pages with true.
					if (currentPage == 1) {
						adapter.setList(list, false);
					} else {
						adapter.setList(list, true);
					}
				}
			}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Back to page 1, so the next result is set with false and an empty one shows no toast.
		currentPage = 1;
		hotListView.hideLoadMore();
		sendHot();
	}

	@Override
	public void onLoadMore() {
		// Advanced before sending, so updateUI reads the page that was requested.
		currentPage++;
		sendHot();
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// hotListView is null until init() runs in onCreateView. The guard skips the calls in that
		// case.
		if (hotListView != null) {
			hotListView.stopRefresh();
			hotListView.stopLoadMore();
		}

	}

	/**
	 * 判断数据是否加载完
	 * 
	 * @param count
	 *            每页加载条数
	 * @param listView
	 *            ListView
	 * @param currentpage
	 *            当前页数
	 */
	private void loadmoreresult(int count, XListView listView, int currentpage) {
		// listView is hotListView, which is null until init runs; in that case neither the
		// load-more state nor the toast changes.
		if (listView != null) {
			if (count > 0) {
				if (count >= 20) {
					listView.showLoadMore();
				} else {
					listView.hideLoadMore();
				}
			} else {
				listView.hideLoadMore();
				if (currentpage != 1) {
					String msg = getResources().getString(R.string.all_data);
					ToastView.showToast(msg, getActivity());
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String keyString = "";
		// position must be between 1 and the list size: with 3 words, positions 1 to 3 search
		// words 0 to 2, and positions 0 or 4 do nothing.
		if (position > 0 && adapter.getAlColumns().size() >= position) {
			keyString = adapter.getAlColumns().get(position - 1);
			b.clear();
			b.putString("key", keyString);
			sendCMD(1505, b);
		}
	}
}
