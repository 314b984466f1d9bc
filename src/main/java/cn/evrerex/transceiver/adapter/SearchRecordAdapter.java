/*
 * Shows the search history as a list of strings, where each row has the text and a delete icon
 * whose tap hands the row's string to a RightImgOnClick listener. The caller sets the list with
 * setList, registers the listener with setRoghtImgOnClick, and empties the list with clear or
 * listClear. getView reuses inflated rows through a ViewHolder kept in the tag, and it uses the
 * same row layout as the hot-search list.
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

import java.util.ArrayList;

public class SearchRecordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Begins as an empty modifiable list, so append works before any replacing call.
	 */
	private ArrayList<String> alColumns = new ArrayList<String>();
	private RightImgOnClick mRightImgOnClick;

	public SearchRecordAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * With append true the items are appended. With append false the caller's list is adopted itself, so
	 * both share changes. arrayList must not be null.
	 */
	public void setList(ArrayList<String> arrayList, boolean append) {

		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}

		notifyDataSetChanged();
	}

	/**设置删除操作回调*/
	public void setRoghtImgOnClick(RightImgOnClick mRightImgOnClick) {
		// The listener must be set before a delete icon is tapped, because the row's click handler
		// calls it without any check.
		this.mRightImgOnClick = mRightImgOnClick;
	}
	
	/**
	 * Empties the list silently, so a caller must notify the adapter or call clear to redraw.
	 */
	public void listClear() {
		alColumns.clear();
	}
	

	/**
	 * Returns the adapter's own list rather than a copy.
	 */
	public ArrayList<String> getAlColumns() {
		return alColumns;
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

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A reused row brings its ViewHolder in the tag.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.search_record_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgRight = (ImageView) convertView
					.findViewById(R.id.search_record_imgdelete);
			viewHolder.searchItem = (TextView) convertView
					.findViewById(R.id.search_record_item);

			convertView.setTag(viewHolder);
		}
		// Only a null entry fails instanceof in this typed list, and such a row is left as it was.
		if (alColumns != null && alColumns.size() > 0 && alColumns.get(position) instanceof String) {
			final String item = alColumns.get(position);
			
			// The listener is replaced on every bind, and the final item it captures ties each tap
			// to the string the row shows now, not one from an earlier use of the view.
			viewHolder.imgRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mRightImgOnClick.onClick(item);
				}
			});
			
			viewHolder.searchItem.setText(item);
		}

		return convertView;
	}
	private class ViewHolder {
		ImageView imgRight;
		TextView searchItem;
	}
	
	/**
	 * Receives the text of the record whose delete icon was tapped.
	 */
	public interface RightImgOnClick
	{
		public void onClick(String item);
	}


}
