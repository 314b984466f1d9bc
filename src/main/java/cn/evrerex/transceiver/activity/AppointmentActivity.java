/*
 * Shows the user's reservations in a list, or an empty-state layout when there are none. initViews
 * sets up the title bar and list, then sends command 510 and shows a loading dialog; updateUI
 * hides the dialog and fills the adapter from the reply. Tapping a row opens RadioPlayActivity
 * with the whole result list and the tapped position.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.AppiontmentAdapter;
import cn.evrerex.transceiver.utils.AnimationDialog;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AppointmentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleText, backButton, rightButton, emptyText;
	private ListView listView;
	private AppiontmentAdapter adapter;
	/**
	 * The last list received for command 510; item clicks pass it on whole, so it must match the
	 * rows the adapter shows.
	 */
	private ArrayList results;
	private Button loadMoreButton;
	private View emptyLayout;
	private AnimationDialog loadingDialog = null;

	private void initViews() {
		backButton = (TextView) findViewById(R.id.main_left_button);
		backButton.setBackgroundResource(R.xml.main_back_click);
		backButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.main_center);
		titleText.setText(getResources().getString(
				R.string.main_left_my_reservation));
		loadingDialog = new AnimationDialog(this, R.style.transceiver_dialog);
		emptyLayout = findViewById(R.id.layout_not_data);
		emptyLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.collection_list);
		emptyText = (TextView) findViewById(R.id.tv_description);

		View foot = this.getLayoutInflater().inflate(R.layout.load_more_layout,
				null);
		loadMoreButton = (Button) foot.findViewById(R.id.imgBtnLoadMore);
		loadMoreButton.setOnClickListener(this);
		//noinspection ConstantConditions
		((View) loadMoreButton.getParent()).setVisibility(View.GONE);
		// The footer sits below the data rows and there is no header, so a row's position equals
		// its index in results.
		listView.addFooterView(foot);
		listView.setOnItemClickListener(this);
		adapter = new AppiontmentAdapter(this);
		listView.setAdapter(adapter);
		// The request goes out during initViews, so the loading dialog stays up until updateUI
		// runs for any reply.
		sendCMD(510);
		loadingDialog.showLoading();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position is used unchanged as the index into results, relying on the list having no
		// header row.
		Intent intent = new Intent(this, RadioPlayActivity.class);
		intent.putParcelableArrayListExtra("result", results);
		intent.putExtra("index", position);
		startActivity(intent);

	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("AppointmentActivity");
		 MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("AppointmentActivity");
		 MobclickAgent.onResume(this);
	}

	@Override
	public boolean updateUI(int cmd, Bundle packet) {
		// The dialog is hidden for every reply, including commands this switch ignores.
		loadingDialog.hideLoading();
		switch (cmd) {
			case 510:
				results = packet.getParcelableArrayList("result");
				// A null or empty result swaps the list for the empty layout with the
				// no-reservation text.
				if (results != null && results.size() > 0) {
					adapter.setList(results, true);
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					emptyText.setText(getResources().getString(R.string.me_appointment));
					listView.setVisibility(View.GONE);
				}
				break;
		}
		return true;
	}
}
