/*
 * Lets the user pick interests from a grid. On start it shows a loading dialog and sends 503, and
 * updateUI fills the grid adapter from the result list and forwards that list under 600. The
 * listen button sends the adapter's selected ids as a comma-separated classId under 517. Every
 * updateUI call closes the dialog first, whatever the code.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CheckLikeGridAdapter;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 按喜好选择
 * 
 */

public class CheckLikeActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Public static screen width in pixels, set in onCreate before init creates the grid adapter.
	 */
	public static int width;
	private TextView imgBtnTitleLeft;//标题左按钮
	private TextView imgBtnTitleRight;//标题右按钮
	private TextView textTitleCenter;//标题
	private Button btnListen;//立即收听按钮
	private GridView gView;
	private CheckLikeGridAdapter adapter;
	private AnimationDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_like);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;//屏幕宽度
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CheckLikeActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CheckLikeActivity");
		MobclickAgent.onPause(this);
	}
	
	private void init(){
		dialog = new AnimationDialog(this, R.style.transceiver_dialog);
		imgBtnTitleLeft = (TextView)findViewById(R.id.main_left_button);
		imgBtnTitleLeft.setVisibility(View.INVISIBLE);
		imgBtnTitleRight = (TextView)findViewById(R.id.main_right_button);
		imgBtnTitleRight.setVisibility(View.INVISIBLE);
		textTitleCenter = (TextView)findViewById(R.id.main_center);
		textTitleCenter.setText(R.string.check_like_title);
		btnListen = (Button)findViewById(R.id.check_like_btn);
		btnListen.setOnClickListener(this);
		gView = (GridView)findViewById(R.id.check_like_grid);
		adapter = new CheckLikeGridAdapter(this);
		gView.setAdapter(adapter);
		
		dialog.showAnimationDialog();
		sendCMD(503);
	}

	@Override
	public boolean updateUI(int what, Bundle b) {
		dialog.closeAnimationDialog();
		// Read before the switch, so it may be null for the error codes; only 503 uses it.
		ArrayList<Parcelable> list = b.getParcelableArrayList("result"); 
		switch (what) {
		case 503:
			// A missing or empty list leaves the grid unchanged and forwards nothing.
			if(list != null && list.size() > 0){
				adapter.setList(list,true);
				b.clear();
				b.putParcelableArrayList("result", list);
				sendCMD(600, b);
			}
			break;
		case 528:
			ToastView.showToast(R.string.exception_timeout,
					CheckLikeActivity.this);
			break;
		case 531:
			ToastView.showToast(R.string.networkerror, CheckLikeActivity.this);
			break;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_like_btn:
			dialog.showAnimationDialog();
			// Cuts the first and last characters and removes spaces; for example, a string "[3, 7,
			// 12]" becomes "3,7,12", and "[]" becomes an empty string.
			String channelId = adapter.getSelectId().toString();
			channelId = channelId.substring(1, channelId.length()-1).replace(" ", "");
			Bundle bundle = new Bundle();
			bundle.putString("classId", channelId);
			sendCMD(517, bundle);
			break;

		default:
			break;
		}
	}

}
