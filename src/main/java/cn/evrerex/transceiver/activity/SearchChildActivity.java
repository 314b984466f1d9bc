/*
 * Runs the second-level search screen: an editable search box, and a paged list of past searches
 * with per-item delete and delete-all. Searching, through the button or the keyboard's search
 * action, opens SearchResultActivity with the typed text; tapping a history row opens it with that
 * row's text. History pages are requested with command 566, single deletes with 568, and
 * delete-all with 569, all through sendCMD. updateUI reloads page 1 after either delete reply. The
 * params bundle and page counter are shared between the activity and its delete listener.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import cn.evrerex.transceiver.adapter.SearchHistoryAdapter;
import cn.evrerex.transceiver.adapter.SearchRecordAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @description 二级搜索页面
 */
public class SearchChildActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {
	/**
	 * Package-private so SearchRecordDeleteListener can reuse it. Every sender clears it before
	 * filling it.
	 */
	Bundle params = new Bundle();
	/**
	 * Starts at 0, so the request sent from initViews carries page 0. Its reply takes the
	 * non-first-page branches until onRefresh or a delete reply sets page to 1.
	 */
	private int page = 0;
	private XListView historyList; // 搜索历史列表
	private SearchHistoryAdapter historyAdapter; // 搜索历史适配器
	private ImageButton searchButton;
	private TextView backButton;
	private TextView deleteAllButton;
	private String keyword = "";
	private ArrayList results = null;
	private LayoutInflater inflater;
	private TransceiverApplication app;
	EditText searchEdit;

	// 显示XList列表没有数据后的应对策略
	private void finishLoading(int responseSize, XListView resultList,
			int currentPage) {
		// Same 20-row rule as the landing screen, but the list and page come in as arguments. For
		// example, finishLoading(0, historyList, 1) disables load-more without a toast.
		if (responseSize > 0) {
			if (responseSize >= 20) { // 每次请求20个数据记录
				resultList.enableLoadMore();
			} else {
				resultList.disableLoadMore();
			}
		} else {
			resultList.disableLoadMore();
			if (currentPage != 1) { // page为1时不需要显示没有更多数据
				ToastUtil
						.show(getResources().getString(R.string.all_data), SearchChildActivity.this);
			}
		}
	}

	private void initViews() {
		// 搜索历史
		historyList = (XListView) findViewById(R.id.search_record_list);
		historyAdapter = new SearchHistoryAdapter(this);
		// Row-level delete buttons call back into this listener, which sends command 568 with the
		// row's text.
		historyAdapter.setDeleteListener(new SearchRecordDeleteListener(this));
		historyList.setOnItemClickListener(this);
		historyList.setAdapter(historyAdapter);
		historyList.setXListViewListener(this);

		backButton = (TextView) findViewById(R.id.search_left_button);
		backButton.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setText(keyword);
		// The keyboard's search action is routed to the same validation as the search button.
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		searchButton = (ImageButton) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);
		deleteAllButton = (TextView) findViewById(R.id.search_record_delete_all);
		deleteAllButton.setOnClickListener(this);

		requestHistory();

	}

	private void requestDeleteAll() {
		// Delete-all carries no parameters; its reply (569) triggers a reload of page 1 in
		// updateUI.
		sendCMD(569);
	}

	private void requestHistory() {
		params.clear();
		// The page goes out as a string under "searchRecordCurrentPage".
		params.putString("searchRecordCurrentPage", page + "");
		sendCMD(566, params);
	}

	private void stopListRefresh() {
		historyList.stopRefresh();
		historyList.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Load-more is turned off first; the reply's size decides whether it comes back on.
		page = 1;
		historyList.disableLoadMore();
		requestHistory();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestHistory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_left_button: // 返回按钮
			// 隐藏软件盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			finish();
			break;
		case R.id.search_btn:
			String string = searchEdit.getText().toString();
			// Null or empty text shows a hint toast instead of searching; text made only of spaces
			// is still sent.
			if (TextUtils.isEmpty(string)) {
				ToastUtil
						.show(R.string.search_string, SearchChildActivity.this);
			} else {
				Intent intent = new Intent(this, SearchResultActivity.class);
				intent.putExtra("key", string);
				startActivity(intent);
			}
			break;
		case R.id.search_record_delete_all:
			requestDeleteAll();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchchild_layoyt_old);
		app = TransceiverApplication.getInstance();
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The "key" extra may be absent, since SearchActivity starts this screen without one.
		keyword = getIntent().getStringExtra("key");
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Nothing opens if there is no data, or if position minus 2 equals the adapter's last
		// index. For example, with getCount() of 5, a tap at position 6 is ignored.
		if (historyAdapter.getData() == null || historyAdapter.getData().size() <= 0
				|| (position - 2) == (historyAdapter.getCount() - 1)) {
			return;
		}

		Intent intent = new Intent(this, SearchResultActivity.class);
		// The keyword is read at position minus 1, so position 1 opens item 0.
		intent.putExtra("key", historyAdapter.getData().get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchChildActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchChildActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from the result screen. The old rows are cleared
		// and the list re-enters its refreshing state.
		historyAdapter.clearData();
		historyList.startRefresh();
	}

	@Override
	public boolean updateUI(int currentCMD, Bundle bundle) {
		stopListRefresh();
		switch (currentCMD) {
		case 566: // 搜索历史
			ArrayList<String> records = bundle.getStringArrayList("result");
			// A non-empty page shows the delete-all button, then replaces the list on page 1 or
			// passes true to setData for later pages.
			if (records != null && records.size() > 0) {
				deleteAllButton.setVisibility(View.VISIBLE);
				finishLoading(records.size(), historyList, page);
				if (page == 1) {
					historyAdapter.setData(records, false);
				} else {
					historyAdapter.setData(records, true);
				}
			} else {
				finishLoading(0, historyList, page);
				if (page == 1) {
					// INVISIBLE hides delete-all but keeps its space in the layout.
					deleteAllButton.setVisibility(View.INVISIBLE);
					historyAdapter.clearData();
					historyAdapter.notifyDataSetChanged();
				}
			}
			break;
		// After a delete reply the list is emptied at once and the first page is requested
		// again. page is reset to 1 here.
		case 568:
		case 569:
			historyAdapter.clearData();
			historyAdapter.notifyDataSetChanged();
			page = 1;
			requestHistory();
			break;
		default:
			break;
		}
		// Returns true whether or not the command was handled.
		return true;
	}

	/**
	 * 删除单条搜索记录
	 */
	private static class SearchRecordDeleteListener implements SearchRecordAdapter.RightImgOnClick {
		/**
		 * Holds the activity to reach its shared params and sendCMD.
		 */
		private SearchChildActivity activity;

		SearchRecordDeleteListener(SearchChildActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(String item) {
			// The shared bundle is cleared first, so only the "record" key goes with command 568.
			activity.params.clear();
			activity.params.putString("record", item);
			activity.sendCMD(568, activity.params);
		}
	}

	/**
	 * 输入法的搜索键与搜索按钮相同
	 */
	private static class SearchEditorActionListener implements TextView.OnEditorActionListener {
		private SearchChildActivity activity;

		SearchEditorActionListener(SearchChildActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action is handled; any other editor action does nothing here.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				activity.onClick(activity.searchButton);
			}
			// Returning false leaves the editor action unconsumed, even after a search was
			// started.
			return false;
		}
	}
}
