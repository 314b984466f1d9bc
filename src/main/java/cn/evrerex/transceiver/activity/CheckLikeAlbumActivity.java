/*
 * Shows a paged list of channels for the user to subscribe to or unsubscribe from, then submits
 * the changes. Refresh resets currentpage to 1 and load-more increments it, and both go through
 * send, which requests that page under 507. updateUI calls setList differently for page 1 and
 * later pages, shows the empty view when page 1 has no data, and steps the page back on a timeout
 * or network error. The done button splits the adapter's channels by their subscribed flag into
 * two id lists, sends them under 523 and closes the activity.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CheckLikeAlbumAdapter;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CheckLikeAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnRefreshListener {

	private TextView titleLeft;// 标题左按钮
	private TextView titleRight;// 标题右按钮
	private TextView titleCenter;// 标题
	private XListView list;
	private CheckLikeAlbumAdapter adapter;
	private ArrayList<Parcelable> result;
	private Bundle b = new Bundle();
	/**
	 * Empty-state view, shown only when the first page comes back empty.
	 */
	private View notData;
	/**
	 * 1-based page index sent as pageIndex.
	 */
	private int currentpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customrecommend);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CheckLikeAlbumActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CheckLikeAlbumActivity");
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
		notData =  findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);
		list = (XListView) findViewById(R.id.recommend_list);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(this);
		
		adapter = new CheckLikeAlbumAdapter(this);
		
		list.setAdapter(adapter);
		list.startRefresh();
	}

	/**
	 * Refills the shared bundle with only the current page number before sending 507.
	 */
	private void send() {
		b.clear();
		b.putString("pageIndex", currentpage + "");
		sendCMD(507, b);
	}

	@Override
	public boolean updateUI(int what, Bundle b) {
		// Both spinners stop on every reply, before the code is checked.
		onLoad();
		switch (what) {
			case 507:
				result = b.getParcelableArrayList("result");
				if (result != null && result.size() > 0) {
					loadmoreresult(result.size());
					// Page 1 and later pages call setList with different flags.
					if (currentpage == 1) {
						adapter.setList(result, false);
					} else {
						adapter.setList(result, true);
					}
					notData.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
				} else if (currentpage != 1) {
					loadmoreresult(0);
				} else {
					notData.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
				break;
			case 528:
				// Steps back but never below 1; for example, a failed load of page 4 leaves 3, so
				// the next load-more retries page 4.
				if (currentpage > 1) {
					currentpage -= 1;
				}
				ToastView.showToast(R.string.exception_timeout, CheckLikeAlbumActivity.this);
				break;
			case 531:
				if (currentpage > 1) {
					currentpage -= 1;
				}
				ToastView.showToast(R.string.networkerror, CheckLikeAlbumActivity.this);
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
				// Changes are built from the adapter's current list, and then the screen closes.
				submitChannelChanges(adapter.getAlColumns());
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.getCount();
	}

	/**
	 * 20 or more items shows load-more and 1 to 19 hides it; 0 also hides it and, past page 1,
	 * shows the all-data toast.
	 */
	private void loadmoreresult(int size) {
		if (size > 0) {
			if (size >= 20) {
				list.showLoadMore();
			} else {
				list.hideLoadMore();
			}
		} else {
			list.hideLoadMore();
			if (currentpage != 1) {
				String msg = this.getResources().getString(R.string.all_data);
				ToastView.showToast(msg, CheckLikeAlbumActivity.this);
			}
		}
	}

	private void submitChannelChanges(ArrayList<Parcelable> channels) {
		StringBuffer addChannels = new StringBuffer();
		StringBuffer deleteChannels = new StringBuffer();
		// Each entry is cast to RadioChannel, so the adapter list must hold only channels; an
		// issubscribed value of "1" puts the id in the add list, and anything else puts it in the
		// delete list.
		for (int i = 0; i < channels.size(); i++) {
			RadioChannel radio = ((RadioChannel) channels.get(i));
			if (radio.getIssubscribed().equals("1")) {
				addChannels.append(radio.getId() + ",");
			} else {
				deleteChannels.append(radio.getId() + ",");
			}
		}
		LogTools.log(addChannels.toString());
		String add = "";
		String delete = "";
		// Each non-empty buffer loses its trailing comma; for example, subscribed ids 5 and 9 give
		// "5,9". An empty buffer stays an empty string, and the request is sent even when both are
		// empty.
		if (addChannels.length() != 0 || deleteChannels.length() != 0) {
			if (addChannels.length() != 0) {
				add = addChannels.substring(0, addChannels.length() - 1);
			}
			if (deleteChannels.length() != 0) {
				delete = deleteChannels.substring(0, deleteChannels.length() - 1);
			}
		}
		b.clear();
		b.putString("addchannelIds",add);
		b.putString("deletechannelIds",delete );
		sendCMD(523, b);
	}

	@Override
	public void onRefresh() {
		list.hideLoadMore();
		// Reset before sending, so send asks for page 1.
		currentpage = 1;
		send();
	}

	@Override
	public void onLoadMore() {
		// Advances before sending, and updateUI's error cases step it back.
		currentpage += 1;
		send();
	}

	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
	}

}
