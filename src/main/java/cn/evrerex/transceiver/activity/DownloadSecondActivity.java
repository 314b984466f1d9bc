/*
 * Batch-download screen for one album. onCreate reads the album and its item list from intent
 * extras and builds the screen only when both are present and the list is non-empty; otherwise
 * init() is skipped, leaving the layout without text or listeners. The list is shown through
 * DownloadSecondAdapter. Each download button starts DownLoadService with downType 1, the album,
 * and either every adapter item or only the selected ones, then shows a start toast.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.DownloadSecondAdapter;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DownloadSecondActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 标题 button */
	private TextView titleLeft, titleRight, titleCenter;
	private Button downloadAllTopic, downloadSelectTopic;
	/** 对于此页面 专辑 */
	private TextView albumName, topicSize;
	private AlbumEntity album;

	/**
	 * This empty list is replaced in onCreate by the "result" extra, which can be null.
	 */
	private ArrayList<Parcelable> list = new ArrayList<Parcelable>();

	private DownloadSecondAdapter adapter;
	private View notData;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_second);

		album = getIntent().getParcelableExtra("topicAlbum");
		list = getIntent().getParcelableArrayListExtra("result");
		// Guards init(), which calls album.getName() and list.size() and would fail on a null
		// album or list.
		if (album != null && list != null && list.size() > 0) {
			init();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DownloadSecondActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownloadSecondActivity");
		MobclickAgent.onPause(this);
	}

	private void init() {
		// 设置标题
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);

		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setVisibility(View.INVISIBLE);

		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText("批量下载");

		albumName = (TextView) findViewById(R.id.download_second_album_name);
		albumName.setText(album.getName());

		topicSize = (TextView) findViewById(R.id.download_second_topic_size);
		// For a list of 12 items this shows "总共12期".
		topicSize.setText("总共" + list.size() + "期");

		downloadAllTopic = (Button) findViewById(R.id.download_alltopic);
		downloadAllTopic.setOnClickListener(this);

		downloadSelectTopic = (Button) findViewById(R.id.download_selecttopic);
		downloadSelectTopic.setOnClickListener(this);

		notData = findViewById(R.id.layout_not_data);
		// The no-data view is always hidden here, because init() only runs with a non-empty list.
		notData.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.recommend_list);
		listView.setOnItemClickListener(this);

		adapter = new DownloadSecondAdapter(this);
		listView.setAdapter(adapter);
		adapter.setList(list, true);

	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.download_alltopic:
			// 下载全部
			Intent intentAll = new Intent(this, DownLoadService.class);
			Bundle bundleAll = new Bundle();
			bundleAll.putInt("downType", 1);
			bundleAll.putParcelable("downMessage", album);
			bundleAll.putParcelableArrayList("downList", adapter.getAlColumns());
			intentAll.putExtras(bundleAll);
			startService(intentAll);
			ToastView.showToast(getResources().getString(
					R.string.download_start), this);
			break;
		case R.id.download_selecttopic:
			Intent intent = new Intent(this, DownLoadService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("downType", 1);
			bundle.putParcelable("downMessage", album);
			bundle.putParcelableArrayList("downList", adapter.getSelect());
			intent.putExtras(bundle);
			startService(intent);
			ToastView.showToast(getResources().getString(
					R.string.download_start), this);

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
