/*
 * Lists recommended radio channels in a pull-to-refresh list, one page per request, and submits
 * subscription changes. A refresh goes back to page 1 and a load-more moves to the next page; both
 * send command 507 with the page number. updateUI fills the adapter from the 507 reply. Replies
 * 528 and 531 show timeout or network-error toasts and roll back a pending load-more. The right
 * title button sends comma-joined added and removed channel ids with command 523 and then sends
 * 1501, as the left button does.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CustomRecommendAdapter;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 描述：自定义推荐Fragment
 */
public class CustomRecommendFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	private TextView titleLeft;

	private TextView titleCenter;

	private TextView titleRight;

	private Bundle b = new Bundle();

	private ArrayList<Parcelable> result;// 获取将要显示的电台结果集

	private XListView list;

	private View mView;

	private View notData;

	/**
	 * A 1-based page number sent as the pageIndex string. It changes only in onRefresh, onLoadMore
	 * and the error rollbacks.
	 */
	private int currentpage = 1;
	/**
	 * True only between onLoadMore and its reply, so an error reply rolls back the page only when
	 * a load-more was pending, never after a refresh.
	 */
	private boolean loadingMore = false;// 加载更多请求未返回

	private CustomRecommendAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_customrecommend, container,false);
		init();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and end in onPause, so page timing follows the fragment's
		// visibility.
		MobclickAgent.onPageStart("CustomRecommendActivity");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CustomRecommendActivity");
		MobclickAgent.onPause(getActivity());
	}

	private void init() {
		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);

		titleRight = (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.gren_btn_click);
		titleRight.setText(getResources().getString(R.string.recommend_complete));
		titleRight.setTextAppearance(getActivity(), R.style.complete_btn);
		titleRight.setOnClickListener(this);

		titleCenter = (TextView) mView.findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.recommend_custom));

		notData = mView.findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);

		list = (XListView) mView.findViewById(R.id.recommend_list);
		list.setOnRefreshListener(CustomRecommendFragment.this);
		list.setOnItemClickListener(this);
		adapter = new CustomRecommendAdapter(getActivity());
		list.setAdapter(adapter);
		list.startRefresh();
	}

	/**
	 * 描述：发送命令
	 */
	private void send() {
		b.clear();
		b.putString("pageIndex", currentpage + "");

		sendCMD(507, b);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// Both the refresh and load-more indicators stop on every reply, including the error
		// commands.
		onLoad();
		switch (cmd) {
		case 507:
			loadingMore = false;
			result = b.getParcelableArrayList("result");
			if (result != null && result.size() > 0) {
				loadmoreresult(result.size());
				if (currentpage == 1) {
					// The second argument is false only for page 1 and true for every later page.
					adapter.setList(result, false);
				} else {
					adapter.setList(result, true);
				}

				notData.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			} else if (currentpage != 1) {
				// An empty later page keeps the pages already loaded and only ends load-more.
				loadmoreresult(0);
			} else {
				// An empty first page hides the list.
				notData.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
			break;
		case 528:
			if (loadingMore) {
				loadingMore = false;
				// Undoes the increment from onLoadMore. For example, a failed load of page 3
				// returns currentpage to 2, so the next load-more asks for page 3 again.
				currentpage--;
			}
			ToastView.showToast(R.string.exception_timeout,
					getActivity());
			break;

		case 531:
			if (loadingMore) {
				loadingMore = false;
				currentpage--;
			}
			ToastView.showToast(R.string.networkerror,
					getActivity());
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_right_button:
			// 提交订阅后继续执行返回
			submitChannelChanges(adapter.getAlColumns());
		case R.id.main_left_button:
			sendCMD(1501);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position < adapter.getCount()) {
		}

	}

	/**
	 * 描述：设置加载更多
	 */
	private void loadmoreresult(int i) {
		if (i > 0) {
			// A page of 20 or more items keeps load-more available and fewer hides it: 20 items
			// show it, 13 hide it.
			if (i >= 20) {
				list.showLoadMore();
			} else {
				list.hideLoadMore();
			}
		} else {
			list.hideLoadMore();
			// For an empty page, the all-data toast appears only after page 1; an empty first page
			// is shown through the no-data view instead.
			if (currentpage != 1) {
				String msg = getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		}
	}

	/**
	 * 提交电台订阅与取消订阅
	 * 
	 */
	private void submitChannelChanges(ArrayList<Parcelable> channels) {

		String add = "";
		String delete = "";

		StringBuffer addChannels = new StringBuffer();
		StringBuffer deleteChannels = new StringBuffer();

		for (int i = 0; i < channels.size(); i++) {

			RadioChannel radio = (RadioChannel) channels.get(i);

			// Any value other than "1" puts the id into the delete list. Each id gets a trailing
			// comma, which the substring calls below strip.
			if (radio.getIssubscribed().equals("1")) {
				addChannels.append(radio.getId() + ",");
			} else {
				deleteChannels.append(radio.getId() + ",");
			}
		}

		LogTools.log(addChannels.toString());

		// Additions and deletions are computed independently; an empty list is sent as an empty
		// string. For example, ids 3 (subscribed) plus 5 and 7 give
		// add "3" and delete "5,7".
		if (addChannels.length() != 0) {

			if (addChannels.length() != 0)
				add = addChannels.substring(0, addChannels.length() - 1);
		}

		if (deleteChannels.length() != 0)
			delete = deleteChannels.substring(0, deleteChannels.length() - 1);

		b.clear();
		b.putString("addchannelIds", add);
		b.putString("deletechannelIds", delete);
		sendCMD(523, b);
	}

	@Override
	public void onRefresh() {
		// Clearing loadingMore means an error reply to this refresh will not push the page number
		// below 1.
		list.hideLoadMore();
		currentpage = 1;
		loadingMore = false;
		send();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so send carries the new page number.
		currentpage++;
		loadingMore = true;
		send();
	}

	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
	}

}
