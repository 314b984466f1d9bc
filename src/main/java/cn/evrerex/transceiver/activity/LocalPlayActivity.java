/*
 * Shows the downloaded audio files of one book, whose ID comes from the intent, drives their
 * downloads through DownLoadService, and plays finished files through commands sent with sendCMD.
 * getLocalData loads the records, passes those not in state 4 to the service with downType 4, and
 * builds mTopicList in the same order as the adapter rows so that mp3Play can index it by
 * position. A row tap either plays a state-4 file, sends the record to the service with downType
 * 3, or adds a delete flag, and the title button switches between those modes and deleteBook.
 * updateUI reflects player commands in the play button and seek bar. downReceiver is registered in
 * onResume and unregistered in onStop, and it pushes download state changes into the adapter.
 */
package cn.evrerex.transceiver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.LocalPlayAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.db.BookDownloadDB;
import cn.evrerex.transceiver.db.BookDownloadDB.DownloadRecord;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief 本地图书下载列表
 */
public class LocalPlayActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private ListView listView;
	private ImageView playOrPause;
	private ImageView mainImage;
	private SeekBar seekBar;
	private TextView playName;
	private View playView;

	private LocalPlayAdapter adapter;

	/**
	 * Rows of the book as returned by queryRecordOfBook; deleteBook replaces this with
	 * adapter.getAllList().
	 */
	private ArrayList<DownloadRecord> mDownloadRecordList = new ArrayList<DownloadRecord>();

	/**
	 * Records whose state is not 4, handed to DownLoadService on each load.
	 */
	private ArrayList<DownloadRecord> mList = new ArrayList<DownloadRecord>();
	/**
	 * One AudioEntity per record, in row order, including state-4 records.
	 */
	private ArrayList<AudioEntity> mTopicList = new ArrayList<AudioEntity>();
	/**
	 * 无记录视图
	 */
	private View notData;

	private String id;
	private String name;
	private Object mLock = new Object();
	/**
	 * Keeps the last computed progress, so a report with timeAll 0 leaves the bar where it was.
	 */
	private int seekBarProgress = 0;

	private TransceiverApplication application;
	/**
	 * Cleared on each handled tap in tap mode and reset by mHandler 2000 ms later, so taps in
	 * between are dropped.
	 */
	private boolean bOnClick = true;
	/**
	 * Any message resets bOnClick; its what is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			bOnClick = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localplay);
		application = TransceiverApplication.getInstance();
		init();
		// getLocalData needs id, which init() reads from the "ID" extra, so init() must run first.
		getLocalData();
		initPlay();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LocalPlayActivity"); // 统计页面
		MobclickAgent.onResume(this);
		registerDownReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LocalPlayActivity");
		MobclickAgent.onPause(this);
	}

	private void initPlay() {
		// If audio is already playing when the screen opens, the play bar appears with the current
		// name and a pause icon.
		if (Mp3MediaPlayer.isMP3Playing()) {
			AudioEntity topicL = application.getAudioEntity();
			if (topicL != null) {
				playName.setText(topicL.getName());
			}
			playOrPause.setImageResource(R.drawable.main_pause_img);
			playView.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		id = getIntent().getStringExtra("ID");
		name = getIntent().getStringExtra("NAME");
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setText(getResources().getString(R.string.download_edit));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(name);
		notData = findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);

		// 播放相关
		playView = findViewById(R.id.local_play_view);
		playOrPause = (ImageView) findViewById(R.id.main_play_and_pause);
		playOrPause.setVisibility(View.VISIBLE);
		playOrPause.setOnClickListener(this);
		playOrPause.setImageResource(R.drawable.main_play_img);
		playName = (TextView) findViewById(R.id.main_play_name);
		mainImage = (ImageView) findViewById(R.id.main_play_default_image);
		seekBar = (SeekBar) findViewById(R.id.main_play_seek);

		listView = (ListView) findViewById(R.id.recommend_list);
		listView.setOnItemClickListener(this);
		adapter = new LocalPlayAdapter(this);

		listView.setAdapter(adapter);
	}

	private void getLocalData() {
		mDownloadRecordList = BookDownloadDB.getInstance(this)
				.queryRecordOfBook(id);
		if (mDownloadRecordList != null) {
			mList.clear();
			mTopicList.clear();
			for (DownloadRecord dr : mDownloadRecordList) {
				// State-4 records are left out of mList but still get an AudioEntity below, so
				// mTopicList stays aligned with the rows.
				if (4 != dr.state) {
					mList.add(dr);
				}
				AudioEntity audio = new AudioEntity();
				audio.setDuration(dr.storedPath);
				// fileId must parse as an int; Integer.parseInt throws NumberFormatException
				// otherwise.
				audio.setId(Integer.parseInt(dr.fileId));
				audio.setName(dr.fileName);
				PictureEntity pic = new PictureEntity();
				// Each entry gets a single 500x500 picture pointing at the record's cover.
				pic.setHeight(500);
				pic.setWidth(500);
				pic.setUrl(dr.cover);
				ArrayList<PictureEntity> picList = new ArrayList<PictureEntity>();
				picList.add(pic);
				audio.setPictureList(picList);
				audio.setAlbumid(dr.bookId);
				audio.setUrl(dr.storedPath);
				mTopicList.add(audio);
			}
			Intent intent = new Intent(this, DownLoadService.class);
			Bundle bundle = new Bundle();
			// downType 4 sends the unfinished records under "downMesssage"; this runs on every
			// load, including the reloads after a delete.
			bundle.putInt("downType", 4);
			bundle.putParcelableArrayList("downMesssage", mList);
			intent.putExtras(bundle);
			startService(intent);
			adapter.clear();
			// The delete flags are rebuilt with the rows, so no flag is left on a row that moved up.
			adapter.setDeleteList(new ArrayList<Boolean>());
			adapter.setList(mDownloadRecordList);
		} else {
			adapter.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			// 编辑状态
			if (adapter.isEdit()) {
				adapter.setEdit(false);
				adapter.notifyDataSetChanged();
				titleRight.setText(getResources().getString(
						R.string.download_delete));
			} else {
				// 删除动作
				if (!deleteBook()) {
					ToastView.showToast(R.string.download_point,
							LocalPlayActivity.this);
					getLocalData();
					adapter.notifyDataSetChanged();
				} else {
					getLocalData();
					adapter.setEdit(true);
					adapter.notifyDataSetChanged();
					titleRight.setText(getResources().getString(
							R.string.download_edit));
				}
			}
			break;
		case R.id.main_play_and_pause:// 播放按钮
			// Whether the button pauses or resumes is decided by asking Mp3MediaPlayer at click
			// time.
			if (Mp3MediaPlayer.isMP3Playing()) {
				mp3Pause();
			} else {
				mp3PauseToPlay();
			}
			break;
		default:
			break;
		}
	}

	// 暂停播放
	private void mp3Pause() {
		// Code 524 is also handled in updateUI's 524 branch, which shows the play icon.
		sendCMD(524);
		playOrPause.setVisibility(View.VISIBLE);
	}

	// 恢复播放
	private void mp3PauseToPlay() {
		sendCMD(525);
	}

	// 播放
	private void mp3Play(int position) {
		// The full list goes to the application together with the chosen entry.
		application.setAudioList(mTopicList);
		// position indexes mTopicList. It is only valid as an adapter position from the latest
		// getLocalData.
		AudioEntity topic = mTopicList.get(position);
		application.setAudioEntity(topic);
		// 设置当前书籍信息
		AlbumEntity topicAlbum = new AlbumEntity();
		// albumid holds the record's bookId string, so it must be numeric here.
		topicAlbum.setId(Integer.parseInt(topic.getAlbumid()));
		application.setTopicAlbum(topicAlbum);
		Bundle b = new Bundle();
		b.putParcelable("topic", topic);
		// Command 516 carries the entry under "topic"; updateUI's 516 branch shows its name and
		// the play bar.
		sendCMD(516, b);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		if (adapter.isEdit()) {
			if (bOnClick) {
				bOnClick = false;
				mHandler.sendEmptyMessageDelayed(1, 2000);
				// Adapter items are DownloadRecord objects.
				DownloadRecord dr = (DownloadRecord) adapter.getItem(position);
				if (dr.state == 4) {
					mp3Play(position);
				} else {
					// 音频文件
					Intent intent = new Intent(this, DownLoadService.class);
					Bundle bundle = new Bundle();
					// downType 3 sends only this record to the service.
					bundle.putInt("downType", 3);
					bundle.putParcelable("downMesssage", dr);
					intent.putExtras(bundle);
					startService(intent);
					// The local state changes before any broadcast arrives: 1 becomes 2; 2, 3 and
					// 0 become 1; any other value stays. The row is then redrawn.
					switch (dr.state) {
					case 1:
						dr.state = 2;
						break;
					case 2:
					case 3:
					case 0:
						dr.state = 1;
						break;
					default:
						break;
					}
					adapter.upDateDownload(dr);
				}
			}
		} else {
			// 添加删除
			adapter.addDelete(position);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle bundle) {
		switch (cmd) {
		case 516:
			playOrPause.setVisibility(View.VISIBLE);
			AudioEntity topicL = application.getAudioEntity();
			if (topicL != null) {
				playName.setText(topicL.getName());
			}
			playOrPause.setImageResource(R.drawable.main_pause_img);
			playView.setVisibility(View.VISIBLE);
			break;
		case 524:
			playOrPause.setVisibility(View.VISIBLE);
			playOrPause.setImageResource(R.drawable.main_play_img);
			break;
		case 525:
		case 537:
			playOrPause.setImageResource(R.drawable.main_pause_img);
			playOrPause.setVisibility(View.VISIBLE);
			break;
		case 532:
			playOrPause.setVisibility(View.VISIBLE);
			playOrPause.setImageResource(R.drawable.main_play_error);
			ToastView.showToast(R.string.play_error, LocalPlayActivity.this);
			break;
		case 526:
			// Bundle.getLong yields 0 for a missing key. For example, timeNow 30000 and timeAll
			// 120000 give a progress of 30000*1000/120000 = 250.
			Long timeAll = bundle.getLong("timeAll");
			Long timeNow = bundle.getLong("timeNow");
			if (timeAll != 0) {
				seekBarProgress = (int) (timeNow * 1000 / timeAll);
			}
			seekBar.setProgress(seekBarProgress);
			return false;
		}
		return false;
	}

	private boolean deleteBook() {
		List<Boolean> deleteList = adapter.getDeleteList();
		// The rows are taken from the adapter, so each flag lines up with the record it marks.
		mDownloadRecordList = adapter.getAllList();
		if (deleteList != null && mDownloadRecordList != null) {
			for (int j = 0; j < mDownloadRecordList.size(); j++) {
				// The flag list can be shorter than the rows; rows without a flag count as
				// unmarked.
				if (deleteList.size() > j && deleteList.get(j)) {
					// A marked row in state 1 stops the pass at once, leaving later marked rows
					// untouched.
					if (mDownloadRecordList.get(j).state == 1) {
						return false;
					}
					String path = mDownloadRecordList.get(j).storedPath;
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					synchronized (mLock) {
						BookDownloadDB.getInstance(this).deleteRecordOfFile(
								mDownloadRecordList.get(j).fileId);
					}
				}
			}
		}
		// true whenever no marked row was in state 1, including when nothing was marked.
		return true;
	}

	@Override
	protected void onStop() {
		// Undoes the registration made in registerDownReceiver from onResume.
		unregisterReceiver(downReceiver);
		super.onStop();
	}

	/** 下载广播接收器 */
	private BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// Broadcasts without extras or without a "data" record are ignored.
			if (mBundle != null) {
				DownloadRecord dRecord = (DownloadRecord) mBundle
						.getParcelable("data");
				if (dRecord != null) { // 下载状态更改
					adapter.upDateDownload(dRecord);
				}
			}
		}
	};

	private void registerDownReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrerex.broadcastreceiver.DOWNSENDBROADCAST");
		// The highest priority puts this receiver first for ordered broadcasts of this action.
		filter.setPriority(Integer.MAX_VALUE);
		// 注册自定义广播
		registerReceiver(downReceiver, filter);
	}

}
