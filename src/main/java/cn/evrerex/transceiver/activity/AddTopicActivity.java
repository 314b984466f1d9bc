/*
 * Shows a paged, pull-to-refresh list of radio channels whose subscribe state the user can change
 * through the adapter. Refreshing resets the page to 1, loading more increments it, and both send
 * command 507 with "pageIndex". updateUI replaces or appends the adapter's data and toggles the
 * empty view. On timeout (528) or network error (531) it moves the page back by one. The right
 * title button sends every adapter channel to command 523, split by subscribe state into add and
 * delete id lists, then finishes.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CustomRecommendAdapter;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索电台(添加专属电台)
 * 
 */
public class AddTopicActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnRefreshListener {
	private TextView titleLeft;

	private TextView titleRight;

	private TextView titleCenter;

	private XListView list;
	private View notData;
	private Bundle b = new Bundle();
	/**
	 * The page most recently requested; it starts at 1 and is changed by onRefresh, onLoadMore and
	 * the error branches in updateUI.
	 */
	private int currentpage = 1;
	private CustomRecommendAdapter adapter;
	private ArrayList<Parcelable> result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customrecommend);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddTopicActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddTopicActivity");
		MobclickAgent.onPause(this);
	}

	private void init() {
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);

		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.gren_btn_click);
		titleRight.setText(getResources().getString(R.string.recommend_complete));
		titleRight.setTextAppearance(this, R.style.complete_btn);
		titleRight.setOnClickListener(this);

		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.recommend_custom));

		notData = findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);
		list = (XListView) findViewById(R.id.recommend_list);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(this);

		adapter = new CustomRecommendAdapter(this);
		list.setAdapter(adapter);
		// The first data request starts through the list's refresh rather than a direct call to
		// send.
		list.startRefresh();
	}

	/**
	 * 请求专属推荐列表
	 */
	private void send() {
		b.clear();
		b.putString("pageIndex", currentpage + "");
		sendCMD(507, b);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {

		// Both list indicators stop for every command that reaches updateUI, including the error
		// ones.
		onLoad();
		switch (cmd) {
		case 507:
			result = b.getParcelableArrayList("result");
			if (result != null && result.size() > 0) {
				loadmoreresult(result.size());
				// Page 1 calls setList with false and later pages call it with true.
				if (currentpage == 1) {
					adapter.setList(result, false);
				} else {
					adapter.setList(result, true);
				}
				notData.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			} else {
				loadmoreresult(0);
				// The empty view replaces the list only on page 1; an empty later page just hides
				// load-more.
				if (currentpage == 1) {
					notData.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			}
			break;
		case 528:
			// Moving back one page makes the next load-more ask for the same page again: if page 3
			// fails, currentpage drops to 2 and onLoadMore asks for 3.
			if (currentpage > 1) {
				currentpage--;
			}
			ToastView.showToast(R.string.exception_timeout, this);
			break;
		case 531:
			if (currentpage > 1) {
				currentpage--;
			}
			ToastView.showToast(R.string.networkerror, this);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			submitChannelChanges(adapter.getAlColumns());
			// finish runs right after command 523 is sent, without waiting for a reply.
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * item click
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		adapter.getCount();
	}

	/**
	 * 加载更多
	 * 
	 * @param length
	 *            本次获取的listview数据长度
	 */
	private void loadmoreresult(int length) {
		if (length > 0) {
			// A full page is taken to be 20 items, so 20 or more shows load-more and any fewer
			// hides it.
			if (length >= 20) {
				list.showLoadMore();
			} else {
				list.hideLoadMore();
			}
		} else {
			list.hideLoadMore();
			if (currentpage != 1) {
				ToastView.showToast(
						getResources().getString(R.string.all_data), this);
			}
		}
	}

	/**
	 * 提交电台订阅与取消订阅
	 */
	private void submitChannelChanges(ArrayList<Parcelable> channels) {

		// Each channel goes into exactly one list: ids whose issubscribed is "1" are added and all
		// others are deleted. For ids 5 and 7 subscribed and 9 not, this gives add "5,7" and
		// delete "9".
		StringBuffer addChannels = new StringBuffer();
		StringBuffer deleteChannels = new StringBuffer();
		for (int i = 0; i < channels.size(); i++) {
			RadioChannel radio = (RadioChannel) channels.get(i);
			if (radio.getIssubscribed().equals("1")) {
				addChannels.append(radio.getId() + ",");
			} else {
				deleteChannels.append(radio.getId() + ",");
			}
		}
		
		LogTools.log(addChannels.toString());
		String add = "";
		String delete = "";
		// The trailing comma is cut off; an empty builder leaves the string empty.
		if (addChannels.length() != 0) {
			if (addChannels.length() != 0) {
				add = addChannels.substring(0, addChannels.length() - 1);
			}
		}
		if (deleteChannels.length() != 0) {
			delete = deleteChannels
					.substring(0, deleteChannels.length() - 1);
		}
		b.clear();
		b.putString("addchannelIds", add);
		b.putString("deletechannelIds", delete);
		/**
		 * 提交我的专属推荐电台列表
		 */
		sendCMD(523, b);
	}

	@Override
	public void onRefresh() {
		// Load-more stays hidden until the first page's size shows whether more data exists.
		list.hideLoadMore();
		currentpage = 1;
		send();
	}

	@Override
	public void onLoadMore() {
		currentpage++;
		send();

	}

	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
	}

}
