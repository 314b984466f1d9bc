/*
 * Shows the user's paged search history in a pull-to-refresh list, and turns the typed text, the
 * search button or a tapped history row into a search request (command 1505). Requests go out
 * through sendCMD with the shared Bundle b. Results come back into updateUI under the same command
 * number: 566 fills the list page by page, while 568 and 569 (delete one or all records) clear the
 * adapter and reload from page 1. currentPage is shared by onRefresh, onLoadMore, getSearchRecord
 * and updateUI. updateUI reads it to choose how the adapter is set and whether to step back a
 * page.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.evrerex.transceiver.adapter.SearchRecordAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索子页面
 */
public class SearchChildFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, OnRefreshListener {

	// -------------------------------------搜索控件---------------------------------------
	/**
	 * 后退按钮
	 */
	private TextView leftBack;
	/**
	 * 搜索框
	 */
	private EditText searchEdit;
	/**
	 * 搜索按钮
	 */
	private ImageButton searchBtn;
	/**
	 * 搜索记录列表
	 */
	private XListView recordListView;
	
	/**
	 * 删除全部搜索记录
	 */
	private TextView deleteAll;

	// -------------------------------------数据--------------------------------------------

	/**
	 * 搜索记录Adapter
	 */
	private SearchRecordAdapter adapter;

	/**
	 * 当前请求的页面
	 */
	private int currentPage = 0;

	/**
	 * mApp
	 */
	private TransceiverApplication application;
	
	/**
	 * 当前view
	 */
	private View mView;

	private LayoutInflater mInflater;
	
	/**
	 * Initial search text, read from the "key" argument. getArguments() returns null when no
	 * arguments were set, so the fragment must be created with an arguments Bundle or onCreateView
	 * throws NullPointerException.
	 */
	private String key = "";
	
	/**
	 * Reused for every outgoing command. Each sender clears it first, so keys from an earlier
	 * command such as "record" or "searchRecordCurrentPage" are not sent along.
	 */
	private Bundle b = new Bundle();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    mView = inflater.inflate(R.layout.activity_searchchild_layoyt, container, false);
		application = TransceiverApplication.getInstance();
		mInflater = inflater;
		key = getArguments().getString("key");

		// init() must run before startRefresh, because it looks up recordListView and attaches the
		// adapter and refresh listener.
		init();
		recordListView.startRefresh();
		return mView;
	}
	
	/**
	 * 统计打点
	 */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchChildActivity"); // 统计页面
        MobclickAgent.onResume(getActivity());
    }

	/**
	 * 统计打点
	 */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchChildActivity");
        MobclickAgent.onPause(getActivity());
    }

	private ArrayList<String> bradcastList = null;

	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		// Wires all views and then sends a first record request, while currentPage is still 0
		// because no refresh has yet set it to 1.
		recordListView = (XListView) mView.findViewById(R.id.search_record_list);
		
		adapter = new SearchRecordAdapter(getActivity());
		// The adapter's right-image callback hands back the record text, which is sent as command
		// 568. Its result in updateUI clears the list and refreshes.
		adapter.setRoghtImgOnClick(new SearchRecordAdapter.RightImgOnClick() {
			
			@Override
			public void onClick(String item) {
				// 删除单条搜索记录
				b.clear();
				b.putString("record", item);
				sendCMD(568, b);
			}
		});
		
		recordListView.setOnItemClickListener(this);
		recordListView.setAdapter(adapter);
		recordListView.setOnRefreshListener(this);
		
		// 左按钮
		leftBack = (TextView) mView.findViewById(R.id.search_left_button);
		leftBack.setOnClickListener(this);
		// 搜索Edit
		searchEdit = (EditText) mView.findViewById(R.id.search_edit);
		searchEdit.setText(key);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled. Returning false leaves the event
				// unconsumed, so the editor's default handling still runs.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					String searchString = searchEdit.getText().toString();
					// Empty text shows a hint toast and sends nothing, the same check the search
					// button applies in onClick.
					if (TextUtils.isEmpty(searchString)) {
						ToastView.showToast(R.string.search_string,
								getActivity());
					} else {
						// 执行搜索
						b.clear();
						b.putString("key", searchString);
						sendCMD(1505, b);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		// 搜索
		searchBtn = (ImageButton) mView.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		//删除全部搜索记录
		deleteAll = (TextView) mView.findViewById(R.id.search_record_delete_all);
		deleteAll.setOnClickListener(this);

		getSearchRecord();
	}
	
	//删除全部搜索记录
	private void deleteAll(){
		sendCMD(569);
	}
	
	//获取搜索记录
	private void getSearchRecord(){
		b.clear();
		// The page number travels as a string, so page 2 is sent as "2".
		b.putString("searchRecordCurrentPage", currentPage + "");
		sendCMD(566, b);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// Every response, whatever its command, first stops both the refresh and load-more
		// indicators. The parameter b here is the response Bundle and hides the field of the same
		// name.
		onLoad();
		switch (cmd) {
		case 566: // 获取搜索记录
			ArrayList<String> list = b.getStringArrayList("result");
			if (null != list && list.size() > 0) {
				deleteAll.setVisibility(View.VISIBLE);
				// Pages with items reach this call here; an empty later page reaches it below,
				// where its empty-page toast fires.
				loadmoreresult(list.size(), recordListView, currentPage);
				// Page 1 is passed to setList with false and every other page with true.
				if (currentPage == 1) {
					adapter.setList(list, false);
				} else {
					adapter.setList(list, true);
				}
			}else if (currentPage > 1) {
				loadmoreresult(0, recordListView, currentPage);
				// Stepping back after an empty page makes the next load-more ask for the same page
				// again. For example, an empty page 3 sets currentPage to 2, and the next
				// onLoadMore requests 3 once more.
				currentPage--;
			}else{
				// Reached only for an empty or missing result on page 1 or below, so the
				// delete-all control is hidden when no history came back.
				deleteAll.setVisibility(View.INVISIBLE);
			}
			break;
		case 568: // 删除单条搜索记录
		case 569: // 删除全部搜索记录
			// After deleting one record or all of them, the list is emptied and fetched again
			// starting from page 1.
			adapter.clear();
			adapter.notifyDataSetChanged();
			onRefresh();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String text = "";
		if (adapter.getAlColumns() != null && adapter.getAlColumns().size() > 0) {
			// List positions run one ahead of adapter indexes, so position 1 maps to item 0.
			// Position 0 and position getCount()+1 are skipped. With 5 items, positions 1 to 5
			// search items 0 to 4, and position 6 does nothing.
			if(position > 0 && position-2 != adapter.getCount()-1){
				text = adapter.getAlColumns().get(position-1);
				b.clear();
				b.putString("key", text);
				sendCMD(1505, b);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_left_button:
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard tied to the search field's window before sending 1501.
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			sendCMD(1501);
			break;
		case R.id.search_btn:
			String s = searchEdit.getText().toString();
			if (TextUtils.isEmpty(s)) {
				ToastView.showToast(R.string.search_string, getActivity());
			} else {
				b.clear();
				b.putString("key", s);
				sendCMD(1505, b);
			}
			break;
		case R.id.search_record_delete_all:
			deleteAll();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the next 566 result go to setList with false, and it keeps the
		// empty-page toast in loadmoreresult from firing.
		currentPage = 1;
		recordListView.hideLoadMore();
		getSearchRecord();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so updateUI sees the page that was asked for;
		// an empty reply undoes this step.
		currentPage++;
		getSearchRecord();
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		recordListView.stopRefresh();
		recordListView.stopLoadMore();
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
		// Twenty or more items count as a full page and show load more, while fewer hide it.
		// Example: 20 results keep load more visible and 7 hide it. Zero on page 3 hides it and
		// shows the all_data toast, while zero on page 1 shows no toast.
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
