/*
 * Lists downloaded books from BookDownloadDB records and shows each book's name and file count
 * with a handle image on the right. A parallel list of Boolean flags, matched to the records by
 * position, marks rows chosen for deletion; setList and clear keep the two lists the same length.
 * While isEdit is true every row shows an arrow, and while it is false the handle shows each row's
 * flag as selected or not.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.db.BookDownloadDB;

import java.util.ArrayList;
import java.util.List;

public class DownLocalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BookDownloadDB.DownloadRecord> alColumns = new ArrayList<BookDownloadDB.DownloadRecord>();
	/**
	 * Index i flags record i; setDeleteList can install a list of another length, and getView then
	 * draws missing flags as unselected.
	 */
	private List<Boolean> deleteList = new ArrayList<Boolean>();
	private Context mContext;
	/**
	 * Starts true, so rows show the arrow until setEdit(false) is called; setEdit does not notify.
	 */
	private boolean isEdit =true;

	public DownLocalAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public List<Boolean> getDeleteList() {
		return deleteList;
	}

	public void setDeleteList(List<Boolean> deleteList) {
		this.deleteList = deleteList;
	}

	/**
	 * New false flags are appended after the existing ones, so the flags
	 * line up one-to-one with the records. Example: with flags [true], adding 2 records gives
	 * [true, false, false].
	 */
	public void setList(List<BookDownloadDB.DownloadRecord> downList) {
		alColumns.addAll(downList);
		for (int i = 0; i < downList.size(); i++) {
			deleteList.add(false);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alColumns.size();
	}

	@Override
	public Object getItem(int position) {
		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Toggles one flag in place without notifying, e.g. flags [false, true] with position 0 become
	 * [true, true]; a position outside the flag list throws IndexOutOfBoundsException.
	 */
	public void addDelete(int position) {
		deleteList.set(position, !deleteList.get(position));
	}

	public void clear() {
		this.alColumns.clear();
		deleteList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.down_local_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgHandle = (ImageView) convertView
					.findViewById(R.id.down_handle_img);
			viewHolder.downName = (TextView) convertView
					.findViewById(R.id.down_name);
			viewHolder.downNum = (TextView) convertView
					.findViewById(R.id.down_num);
			convertView.setTag(viewHolder);
		}
		if(isEdit){
			viewHolder.imgHandle
			.setBackgroundResource(R.drawable.listen_jiantou);
		}else{
			// Covers a flag list shorter than the record list; with 3 records and 2 flags, row 2
			// is drawn unselected.
			if (deleteList.size() > position) {
				if (deleteList.get(position)) {
					viewHolder.imgHandle
							.setBackgroundResource(R.drawable.download_select);
				} else {
					viewHolder.imgHandle
							.setBackgroundResource(R.drawable.donwload_no_select);
				}
			} else {
				viewHolder.imgHandle
						.setBackgroundResource(R.drawable.donwload_no_select);
			}
		}

		viewHolder.downName.setText(alColumns.get(position).bookName);
		// Shows fileSum followed by a fixed suffix.
		viewHolder.downNum.setText(alColumns.get(position).fileSum + "个音频");
		return convertView;
	}

	private class ViewHolder {
		TextView downName;
		TextView downNum;
		ImageView imgHandle;
	}
}
