/*
 * Shows a pull-to-refresh list of hot search words and routes taps either to another screen or to
 * a search. onRefresh and onLoadMore set currentPage and call sendHot, which sends command 547
 * with the page as "pageIndex". updateUI then splits the 547 result into words and passes them to
 * the adapter with false on page 1 and true otherwise. Tapping the search field or button sends
 * 1506 instead of searching here, while a hot-word row or hot_text view sends its text as "key"
 * with 1505. Timeout (528) and no-network (531) results only show a toast.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

/**
 * 搜索
 */
public class SearchFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener, OnRefreshListener {

	// -------------------------------------搜索--------------------------------------------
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
	private String[] mSearchHotWordsList;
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
		titleLeft = (TextView) mView.findViewById(R.id.search_left_button);
		titleLeft.setOnClickListener(this);
		searchEdit = (TextView) mView.findViewById(R.id.search_edit);
		searchEdit.setOnClickListener(this);
		searchBtn = (ImageButton) mView.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		hotListView = (XListView) mView.findViewById(R.id.search_hot_list);
		hotListView.setOnItemClickListener(this);
		hotListView.setOnRefreshListener(this);
		adapter = new SearchHotAdapter(getActivity());
		hotListView.setAdapter(adapter);

		// Unlike the search-record screen, init sends no request directly, and currentPage stays 0
		// until onRefresh or onLoadMore changes it.
		hotListView.startRefresh();
	}

	/**
	 * 请求热点搜索
	 */
	private void sendHot() {
		b.clear();
		// The page goes out as text and is "0" before any refresh.
		b.putString("pageIndex", currentPage + "");
		sendCMD(547, b);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_left_button:
			// 关闭键盘
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard tied to the search field's window before sending 1501.
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			sendCMD(1501);
			break;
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
			// These views are cast to TextView, and their visible text becomes the search key.
			TextView tv = (TextView) v;
			b.clear();
			b.putString("key", tv.getText().toString());
			sendCMD(1505, b);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean updateUI(int cmd, Bundle b) {
		List<String> list = null;
		SearchHotWords hotWords = null;
		switch (cmd) {

		case 528: // 连接超时
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		case 531: // 无网络
			ToastView.showToast(R.string.networkerror, getActivity());
			break;
		case 547: // 热点搜索
			// Only the 547 branch stops the refresh and load-more indicators; the 528 and 531
			// branches leave them as they are.
			onLoad();
			Parcelable p = b.getParcelable("result");
			if (p != null) {
				// Removes the quotes and square brackets from the word string and splits it on
				// commas; for example ["a","b"] becomes a and b. split drops trailing empty pieces
				// but always returns at least one element, so [] gives one empty string, which
				// this screen keeps as an item.
				hotWords = (SearchHotWords) p;
				// 取出每个热点词
				mSearchHotWordsList = hotWords.getWord()
						.replace("\"", "").replace("[", "").replace("]", "")
						.split(",");

				if (mSearchHotWordsList.length > 0) {
					list = new ArrayList<String>();
					list.addAll(Arrays.asList(mSearchHotWordsList));

					// The word count decides load more: 20 or more words show it, and fewer hide
					// it.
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
		return true;
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 means the next 547 result is set with false, and an empty result shows no
		// toast.
		currentPage = 1;
		hotListView.hideLoadMore();
		sendHot();
	}

	@Override
	public void onLoadMore() {
		// Unlike the search-record screen, nothing steps the page back after a short reply, so
		// each load-more asks for the next page number.
		currentPage++;
		sendHot();
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		hotListView.stopRefresh();
		hotListView.stopLoadMore();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String keyString = "";
		// position must be at least 1 and no larger than the list size. With 3 words, positions 1
		// to 3 search words 0 to 2, and positions 0 or 4 do nothing.
		if (position > 0 && adapter.getAlColumns().size() >= position) {
			keyString = adapter.getAlColumns().get(position - 1);
			b.clear();
			b.putString("key", keyString);
			sendCMD(1505, b);
		}
	}
}
