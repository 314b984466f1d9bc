/*
 * Paged fan list for the user id passed in the fragment arguments. A refresh resets to page 1 and
 * a load-more moves to the next page; both send command 641 with the user id, page index and page
 * size 20. updateUI handles the 641 reply, choosing between load-more visibility, list replacement
 * or adding, and the empty view. Tapping a row sends command 1522 with that fan's id, and the back
 * icon sends 1501. One Bundle is cleared and reused for every outgoing command.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.FansAdapter;
import cn.evrerex.transceiver.entity.Fans;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;

import java.util.ArrayList;

/**
 * 粉丝列表对象
 */
public class FansFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnRefreshListener {

	/** 布局文件对象 */
	private View view;
	/** 返回 */
	private ImageView imv_back;
	private TextView tv_title;
	private TextView tv_des;

	private FansAdapter adapter;
	private XListView xlv_fans;
	/** 当前页 */
	private int currentPage = 1;
	private Bundle b = new Bundle();
	public boolean isPlayLayoutClick = true;
	private View notData;
	private String uid = "";
	private String title = "";
	private String des = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fans, container, false);
		// Requires arguments to be set. The title falls back to a default when missing or empty,
		// and des is shown only when page 1 comes back empty.
		uid = getArguments().getString("uid");
		title = getArguments().getString("title");
		des = getArguments().getString("des");

		init();
		return view;
	}

	
	
	/** 初始化 */
	private void init() {
		imv_back = (ImageView) view.findViewById(R.id.imv_back);
		imv_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		if (title != null && !"".equals(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText("我的粉丝");
		}
		tv_des = (TextView) view.findViewById(R.id.tv_description);
		xlv_fans = (XListView) view.findViewById(R.id.program_list);
		xlv_fans.setOnRefreshListener(this);
		xlv_fans.setOnItemClickListener(this);
		xlv_fans.setDivider(null);
		adapter = new FansAdapter(getActivity());
		xlv_fans.setAdapter(adapter);
		// Puts the list into its refresh state as soon as the screen opens.
		xlv_fans.startRefresh();
		notData = view.findViewById(R.id.layout_not_data);

	}


	/** 获取粉丝列表数据 */
	private void getFansList() {
		b.clear();
		b.putString("userid", uid);
		b.putString("pageIndex", currentPage + "");
		// The page size must match the threshold of 20 in loadmoreresult, which decides whether
		// another page may exist.
		b.putString("pageSize", "20");
		sendCMD(641, b);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from the first page, and load-more stays hidden until the
		// reply decides whether to show it.
		currentPage = 1;
		getFansList();
		xlv_fans.hideLoadMore();
	}

	@Override
	public void onLoadMore() {
		// 获取下一页数据表示处于加载更多状态
		currentPage++;
		getFansList();

	}

	/** 停止刷新 */
	private void onLoad() {
		if (xlv_fans != null) {
			xlv_fans.stopLoadMore();
			xlv_fans.stopRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有下拉刷新头部，数据项从 position 1 开始
		if (adapter.getAlColumns() != null
				&& adapter.getAlColumns().size() > 0 && position >= 1
				&& position - 1 < adapter.getAlColumns().size()
				&& adapter.getAlColumns().get(position - 1) instanceof Fans) {
			Fans fans = (Fans) adapter.getAlColumns().get(position - 1);
			b.clear();
			b.putString("uid", fans.getId());
			sendCMD(1522, b);
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// Indicators stop for every incoming command, not only 641.
		onLoad();
		switch (cmd) {
		
		case 641:
			ArrayList<Parcelable> fansList = b.getParcelableArrayList("result");
			if (fansList != null && fansList.size() > 0) {
				notData.setVisibility(View.GONE);
				// A page of 20 items shows load-more and a page of 7 hides it. Page 1 replaces the
				// adapter contents; later pages pass true to setList.
				loadmoreresult(fansList.size(), xlv_fans, currentPage);
				if (currentPage == 1) {
					adapter.setList(fansList, false);
				} else {
					adapter.setList(fansList, true);
				}
				xlv_fans.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				// An empty result hides "load more"; on page 1 it clears the list and shows the
				// no-data view with the description text.
				loadmoreresult(0, xlv_fans, currentPage);
				if (currentPage == 1) {
					adapter.setList(new ArrayList<Parcelable>(), false);
					adapter.notifyDataSetChanged();
					notData.setVisibility(View.VISIBLE);
					tv_des.setText(des);
				}
			}
			break;

		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imv_back:
			sendCMD(1501);
			break;
		}

	}

	/** 判断加载更多的结果 */
	private void loadmoreresult(int listSize, XListView listView,
			int currentPage) {
		if (listSize > 0) {
			if (listSize >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else {// 无数据的情况下
			listView.hideLoadMore();
			if (currentPage != 1) {
				ToastView.showToast(getResources().getString(R.string.all_data), getActivity());
			}
		}
	}

}
