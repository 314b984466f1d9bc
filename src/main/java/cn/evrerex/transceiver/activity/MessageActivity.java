/*
 * Shows a list of messages behind a loading dialog until data is in place. The list comes from the
 * fragment arguments under messageList. When that key is absent, the list is requested through
 * sendCMD and delivered to updateUI under result. Tapping an item either opens a web page or sends
 * the item's album id onward, depending on its type. The back button hands control back through
 * sendCMD.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.MessageAdapter;
import cn.evrerex.transceiver.entity.MessageInfo;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseFragment;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MessageActivity extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ArrayList<Parcelable> messageList;// 消息对象
	private View mView;
	private ListView listView;
	private MessageAdapter adapter;
	private TextView titleRight, titleLeft, titleCenter, tv_des;
	private boolean isPush = false;

	private AnimationDialog dialog;
	private View notData;

	Bundle b = new Bundle();
	Intent intent = new Intent();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_message, container, false);
		// init must run first because initData uses the adapter and dialog that init creates.
		init();
		initData();
		return mView;
	}

	private void initData() {
		// A missing messageList key leaves the list null, which triggers a fetch instead of a
		// direct fill.
		messageList = getArguments().getParcelableArrayList("messageList");
		if (messageList == null) {
			// The dialog stays open until updateUI runs for the reply.
			sendCMD(579);
		} else {
			adapter.setAlColumns(messageList);
			adapter.notifyDataSetChanged();
			// No request follows in this branch, so the dialog is closed here instead of in
			// updateUI.
			dialog.closeAnimationDialog();
		}
	}

	private void init() {
		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.gren_btn_click);
		titleRight.setText(getResources().getString(R.string.download_edit));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);
		titleRight.setVisibility(View.GONE);
		titleCenter = (TextView) mView.findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.message_title));

		notData = mView.findViewById(R.id.layout_not_data);
		// Hidden until a fetch returns no rows.
		notData.setVisibility(View.GONE);
		listView = (ListView) mView.findViewById(R.id.recommend_list);
		listView.setOnItemClickListener(this);
		adapter = new MessageAdapter(getActivity());
		listView.setAdapter(adapter);
		
		dialog = new AnimationDialog(getActivity(), R.style.transceiver_dialog);
		// Shown at once; initData or updateUI closes it.
		dialog.showAnimationDialog();
		tv_des = (TextView) mView.findViewById(R.id.tv_description);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			sendCMD(1501);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MessageInfo info = (MessageInfo) adapter.getItem(position);
		// Items with an empty type do nothing. Type 2 opens its url with its title in a web view,
		// type 3 sends its object id as albumId, and any other type is ignored.
		if (!TextUtils.isEmpty(info.getType())) {
			switch (Integer.parseInt(info.getType())) {
			case 2:
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("url", info.getUrl());
				intent.putExtra("title", info.getTitle());
				startActivity(intent);
				break;
			case 3:
				// The shared bundle is cleared so that only albumId goes out.
				b.clear();
				b.putString("albumId", info.getObjectId().toString());
				sendCMD(1502, b);
				break;
			}
		}
	}

	private void play() {

	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		dialog.closeAnimationDialog();
		switch (cmd) {
		case 528:
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		case 531:
			ToastView.showToast(R.string.networkerror, getActivity());
			break;
		case 578:
			ArrayList<Parcelable> parcelable = b
					.getParcelableArrayList("result");
			if (parcelable != null)
				parcelable.size();
			break;
		case 579:
			ArrayList<Parcelable> result = b
					.getParcelableArrayList("result");
			// An empty or missing result shows the no-data panel with its description and leaves
			// the adapter's current rows in place.
			if (result != null && result.size() > 0) {
				notData.setVisibility(View.GONE);
				adapter.setAlColumns(result);
				adapter.notifyDataSetChanged();
			} else {
				notData.setVisibility(View.VISIBLE);
				tv_des.setText(getResources().getString(R.string.me_mymessage));
			}
			break;
		default:
			break;
		}
		return false;
	}
}
