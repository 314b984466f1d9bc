/*
 * Lists the downloaded books from BookDownloadDB, each with the number of its file records, and
 * lets the user mark books and delete their files and records. onResume reloads the list through
 * getLocalData. The right title button switches the adapter between a tap-to-open mode and a
 * marking mode, and pressing it in marking mode runs deleteBook and then reloads.
 * mDownloadRecordList is shared by getLocalData, deleteBook and onItemClick, and each of them
 * indexes it by the same positions as the adapter rows.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.DownLocalAdapter;
import cn.evrerex.transceiver.db.BookDownloadDB;
import cn.evrerex.transceiver.db.BookDownloadDB.DownloadRecord;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief 本地已下载书籍列表
 */
public class LocalDownLoadActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private ListView listView;
	private TextView tv_des;

	private DownLocalAdapter adapter;
	/**
	 * 下载文件记录
	 */
	private List<DownloadRecord> mDownloadRecordList;
	/**
	 * 无记录视图
	 */
	private View notData;

	/**
	 * Synchronizes the passes in getLocalData and deleteBook that walk mDownloadRecordList and
	 * query the database.
	 */
	private Object mLock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the per-book counts after returning from
		// LocalPlayActivity, where single files of a book can be deleted.
		getLocalData();
		MobclickAgent.onPageStart("LocalDownLoadActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LocalDownLoadActivity");
		MobclickAgent.onPause(this);
	}

	private void init() {
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setText(getResources().getString(R.string.download_edit));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.download_title));
		tv_des = (TextView) findViewById(R.id.tv_description);
		notData = findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.recommend_list);
		listView.setOnItemClickListener(this);
		adapter = new DownLocalAdapter(this);
		listView.setAdapter(adapter);
	}

	private void getLocalData() {
		mDownloadRecordList = BookDownloadDB.getInstance(this)
				.queryBookRecords();
		// Only a null result shows the empty-state view; an empty non-null list takes this branch,
		// so no rows are shown and notData stays hidden.
		if (mDownloadRecordList != null) {
			notData.setVisibility(View.GONE);
			// 获取父组件的下载文件的总数
			synchronized (mLock) {
				for (int i = 0; i < mDownloadRecordList.size(); i++) {
					// 获取子组件下载的文件
					ArrayList<DownloadRecord> downfileList = BookDownloadDB
							.getInstance(this).queryRecordOfBook(
									mDownloadRecordList.get(i).bookId);
					// fileSum is overwritten with the count of the book's file records, so a book
					// with 3 records from queryRecordOfBook shows 3.
					mDownloadRecordList.get(i).fileSum = downfileList.size();
				}
			}
			adapter.clear();
			adapter.setList(mDownloadRecordList);
		} else {
			adapter.clear();
			notData.setVisibility(View.VISIBLE);
			tv_des.setText(getResources().getString(R.string.me_download));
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
				deleteBook();
				getLocalData();
				// setEdit(true) returns taps to opening the book.
				adapter.setEdit(true);
				adapter.notifyDataSetChanged();
				titleRight.setText(getResources().getString(
						R.string.download_edit));
			}
			break;
		default:
			break;
		}
	}

	private void deleteBook() {
		List<Boolean> deleteList = adapter.getDeleteList();

		if (deleteList != null) {
			for (int i = 0; i < deleteList.size(); i++) {
				// Flags are matched by position to mDownloadRecordList, so the list must not be
				// reloaded between selection and deletion. All files returned by
				// queryRecordOfBook are removed from disk. deleteRecordOfBook then drops the
				// book's records.
				if (deleteList.get(i)) {
					synchronized (mLock) {
						String bookid = mDownloadRecordList.get(i).bookId;
						ArrayList<DownloadRecord> downfileList = BookDownloadDB
								.getInstance(this)
								.queryRecordOfBook(bookid);

						if (downfileList != null) {
							for (int j = 0; j < downfileList.size(); j++) {
								String path = downfileList.get(j).storedPath;
								// Records without a storedPath are skipped; any other path is
								// deleted only if the file exists.
								if (path == null) {
									continue;
								}
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
							}
						}
						// 删目录下单文件的SQL
						BookDownloadDB.getInstance(this).deleteRecordOfBook(
								bookid);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With isEdit() true a tap opens the book; otherwise it adds a delete flag for that row.
		if (adapter.isEdit()) {
			// 开始播发
			Intent intent = new Intent(LocalDownLoadActivity.this,
					LocalPlayActivity.class);
			// LocalPlayActivity.init reads these "ID" and "NAME" extras.
			intent.putExtra("ID", mDownloadRecordList.get(position).bookId);
			intent.putExtra("NAME", mDownloadRecordList.get(position).bookName);
			startActivity(intent);
		} else {
			// 添加删除
			adapter.addDelete(position);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle bundle) {
		// Returns false for every command, so this screen reacts to none of them.
		return false;
	}

}
