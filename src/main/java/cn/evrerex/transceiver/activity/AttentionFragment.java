/*
 * Shows a paged list of the users followed by the user whose uid arrives in the fragment
 * arguments. Page requests go out as command 640 with a page index and a page size of 20, and the
 * responses come back through updateUI. The shared currentPage counter decides whether a response
 * replaces the rows or is appended to them. A non-empty "title" argument marks the list as someone
 * else's, and the adapter is told this through setIsMySelf. A cancel from the adapter sends 609, a
 * row tap sends 1522 with the row's id, and the back button sends 1501.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.AttentionAdapter;
import cn.evrerex.transceiver.entity.Attention;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;

import java.util.ArrayList;

public class AttentionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,OnRefreshListener {
	private TextView titleLeft;
	private TextView titleCenter;
	private XListView xlv_attention;
	private View view;
	private TextView tv_des;
	private AttentionAdapter adapter;
	/**
	 * One-based page index. It is changed before each request and read again in updateUI to choose
	 * between replacing and appending.
	 */
	private int currentPage = 1;
	/**
	 * Scratch bundle reused by every outgoing command. Each sender clears it first, so keys from
	 * an earlier command are not carried along. The updateUI parameter of the same name shadows
	 * it.
	 */
	private Bundle b = new Bundle();
	private View notData;
	
	public boolean isPlayLayoutClick = true;
	private String uid = "";
	private String title = "";
	private String des = "";
	private boolean isMySelf = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_attention, container, false);
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments bundle that carries uid, title and des.
		uid = this.getArguments().getString("uid");
		title = this.getArguments().getString("title");
		des = this.getArguments().getString("des");
		init();
		return view;
	}

	private void init() {
		titleLeft = (TextView) view.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleCenter = (TextView) view.findViewById(R.id.main_center);
		// Both a null and an empty title fall back to the fixed heading and keep isMySelf true.
		if(title!=null&&!"".equals(title)){
			isMySelf = false;
			titleCenter.setText(title);
		}else{
			titleCenter.setText("我关注的人");
		}
		tv_des = (TextView)view.findViewById(R.id.tv_description);
		xlv_attention = (XListView) view.findViewById(R.id.program_list);
		xlv_attention.setOnRefreshListener(this);
		xlv_attention.setOnItemClickListener(this);
		xlv_attention.setDivider(null);
		adapter = new AttentionAdapter(getActivity());
		adapter.setCallBack(new AttentionAdapter.CallBack() {
			
			@Override
			public void cancelAttention(String friendId) {
				deleteAttention(friendId);
			}
		});
		// isMySelf is settled by the title check above, so this call must stay after it.
		adapter.setIsMySelf(isMySelf);
		xlv_attention.setAdapter(adapter);
		xlv_attention.startRefresh();
		notData = view.findViewById(R.id.layout_not_data);
		
	}
	private void deleteAttention(String friendId){
		b.clear();
		b.putString("friendId", friendId);
		sendCMD(609, b);
	}
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the adapter's rows instead of appending
		// to them.
		currentPage = 1;
		getAttentionList();
		xlv_attention.hideLoadMore();
	}
	private void getAttentionList() {
		b.clear();
		b.putString("userid", uid);
		b.putString("pageIndex", currentPage + "");
		// The size 20 must match the threshold in loadmoreresult; otherwise a full page would not
		// be recognised as one.
		b.putString("pageSize", "20");
		sendCMD(640, b);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent and is rolled back in updateUI if the
		// response returns a non-zero status.
		currentPage++;
		getAttentionList();
	}

	private void onLoad() {
		if (xlv_attention != null) {
			xlv_attention.stopLoadMore();
			xlv_attention.stopRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header row, so data items start at position 1
		if(adapter.getAlColumns()!=null&&adapter.getAlColumns().size()>0&&position-1>=0&&position-1<adapter.getAlColumns().size()){
			if(adapter.getAlColumns().get(position-1) instanceof Attention){
				Attention attention = (Attention)adapter.getAlColumns().get(position-1);
				b.clear();
				b.putString("uid", attention.getId());
				sendCMD(1522,b);
			}
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// Both the refresh and load-more indicators are stopped for every command, 609 included.
		onLoad();
		switch (cmd) {
		case 640:
			if ("0".equals(((Status) b.getParcelable("status")).getCode())) {
				ArrayList<Parcelable> arrayList = b.getParcelableArrayList("result");
				if (arrayList != null && arrayList.size() > 0) {
					notData.setVisibility(View.GONE);
					// For example, if page 1 returns 20 rows, load-more is shown and the list is
					// replaced. If page 2 then returns 7 rows, load-more is hidden and the 7 rows
					// are appended.
					loadmoreresult(arrayList.size(), xlv_attention, currentPage);
					if (currentPage == 1) {
						adapter.setList(arrayList, false);
					} else {
						adapter.setList(arrayList, true);
					}
					xlv_attention.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					// An empty result hides load-more. Only page 1 shows the no-data view with the
					// "des" text. Rows already in the adapter are left in place.
					loadmoreresult(0, xlv_attention, currentPage);
					if (currentPage == 1) {
						notData.setVisibility(View.VISIBLE);
						tv_des.setText(des);
					}
				}
			} else if (currentPage > 1) {
				// On page 1 a failed status changes nothing, so the counter stays at 1 and the
				// list keeps its rows.
				currentPage--;
			}
			break;
		case 609:
			if ("0".equals(((Status) b.getParcelable("status")).getCode())) {
			}
			break;
		default:
			break;
		}

		// Returns false for every command.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			sendCMD(1501);
			break;
		}
	}

	/**
	 * A full page (20 or more rows) shows load-more, because more may follow. 1 to 19 rows hide
	 * it. Zero rows also hide it and, past page 1, show the all_data toast. It uses the page
	 * passed in rather than reading the field.
	 */
	private void loadmoreresult(int resultSize, XListView listview,
			int currentpage) {

		if (resultSize > 0) {
			if (resultSize >= 20) {
				listview.showLoadMore();
			} else {
				listview.hideLoadMore();
			}
		} else {
			listview.hideLoadMore();
			if (currentpage != 1) {
				ToastView.showToast(getResources().getString(R.string.all_data), getActivity());
			}
		}
	}
}
