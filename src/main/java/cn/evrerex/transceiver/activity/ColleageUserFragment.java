/*
 * Shows the members of one circle, 20 per page, requested with command 699 using the collegeId,
 * title and des arguments given at creation. Refresh resets to page 1 and load-more advances the
 * page. A reply is processed only when its status code is "0"; it replaces the list on page 1 and
 * appends on later pages. An empty first page clears the list, shows the no-data view and fills in
 * the circle description. Tapping a member sends command 1522 with that member's uid, and the back
 * button sends 1501.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CollegeUserAdapter;
import cn.evrerex.transceiver.entity.CollegeUser;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;

import java.util.ArrayList;

/**
 * 圈子人-fragment
 */
public class ColleageUserFragment extends BaseFragment implements
View.OnClickListener, AdapterView.OnItemClickListener,OnRefreshListener{

	private TextView titleCenter;
	private TextView titleLeft;
	private XListView xlv_attention;
	private CollegeUserAdapter adapter;
	private View notData;
	private int currentPage = 1;
	private Bundle b = new Bundle();
	public boolean isPlayLayoutClick = true;
	private View view;
	private String collegeId = ""; // 圈子id
	private String collegeName = ""; // 圈子名称
	private String des=""; //圈子描述
	private TextView tv_des;//圈子描述展示


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_colleageuser, container, false);
		collegeId = getArguments().getString("collegeId");
		collegeName = getArguments().getString("title");
		des = getArguments().getString("des");
		init();
		return view;
	}

	private void init() {
		titleLeft = (TextView) view.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleCenter = (TextView) view.findViewById(R.id.main_center);
		titleCenter.setText(collegeName);

		//圈子描述
		tv_des=(TextView) view.findViewById(R.id.tv_description);

		xlv_attention = (XListView) view.findViewById(R.id.program_list);
		xlv_attention.setOnRefreshListener(this);
		xlv_attention.setOnItemClickListener(this);
		xlv_attention.setDivider(null);

		adapter = new CollegeUserAdapter(getActivity());
		xlv_attention.setAdapter(adapter);
		xlv_attention.startRefresh();

		notData = view.findViewById(R.id.layout_not_data);
	}

	@Override
	public void onRefresh() {
		// Starts over at page 1 and hides load more until the reply's size decides its state.
		currentPage = 1;
		getColleageUsers();
		xlv_attention.hideLoadMore();
	}

	/**
	 * 拉取网络数据
	 */
	private void getColleageUsers() {
		b.clear();
		b.putString("collegeId", collegeId);
		b.putString("pageIndex", currentPage + "");
		// The page size of 20 matches the threshold in loadmoreresult, so a full page keeps load
		// more available.
		b.putString("pageSize", "20");
		sendCMD(699, b);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so pageIndex carries the next page.
		currentPage++;
		getColleageUsers();
	}

	private void onLoad() {
		xlv_attention.stopLoadMore();
		xlv_attention.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions are offset by one from adapter items. Position 0 is skipped, and position p
		// reads item p-1 when it is in range.
		if (adapter.getAlColumns() != null&& adapter.getAlColumns().size() > 0&& position > 0&& position - 1 < adapter.getAlColumns().size()) {
			if (adapter.getAlColumns().get(position - 1) instanceof CollegeUser) {
				CollegeUser collegeUser = (CollegeUser) adapter.getAlColumns().get(position - 1);
				b.clear();
				b.putString("uid", collegeUser.getId());
				sendCMD(1522, b);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean updateUI(int command, Bundle b) {
		// Indicators stop for every command before the switch, including commands that are not
		// handled.
		onLoad();
		switch (command) {
		case 699:
			Status status = (Status) b.getParcelable("status");
			// Any other status code leaves the list, the no-data view and the load-more state
			// unchanged.
			if ("0".equals(status.getCode())) {
				ArrayList<Parcelable> collegeUsers = b.getParcelableArrayList("result");
				if (collegeUsers != null && collegeUsers.size() > 0) {
					notData.setVisibility(View.GONE);
					loadmoreresult(collegeUsers.size(),xlv_attention,currentPage);
					if (currentPage == 1) {
						adapter.setList(collegeUsers, false);
					} else {
						adapter.setList(collegeUsers, true);
					}
					xlv_attention.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					// An empty result hides "load more"; only an empty first page clears the list and
					// shows the circle description.
					loadmoreresult(0,xlv_attention,currentPage);
					if (currentPage == 1) {
						adapter.setList(new ArrayList<Parcelable>(), false);
						adapter.notifyDataSetChanged();
						notData.setVisibility(View.VISIBLE);
						tv_des.setText(des);
					}
				}
			}
			break;
		}
		return false;
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			sendCMD(1501);
			break;
		}
	}

	/**
	 * 根据返回的条数显示或隐藏加载更多
	 * @param num
	 */
	private void loadmoreresult(int num,XListView listView,int currentPage){
		// Takes the list and page as parameters. With num 20 or more load more shows and 1 to 19
		// hides it; 0 also hides it and, past page 1, shows the all-data toast.
		if (num > 0) {
			if (num >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else {
			listView.hideLoadMore();
			if (currentPage != 1) {
				ToastView.showToast(getResources().getString(R.string.all_data), getActivity());
			}
		}
	}
}
