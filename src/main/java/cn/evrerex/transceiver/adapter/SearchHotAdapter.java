/*
 * Shows a list of plain strings, each row with its text and a right-hand icon that passes the
 * row's string to a RightImgOnClick listener when tapped. The caller fills the list with setList,
 * registers the listener with setRoghtImgOnClick, and clears with clear or listClear. getView
 * reuses inflated rows through a ViewHolder stored in the tag.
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
import java.util.List;

public class SearchHotAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Begins empty and modifiable, so appending works before any replacing setList call.
	 */
	private List<String> alColumns = new ArrayList<String>();
	private RightImgOnClick mRightImgOnClick;

	public SearchHotAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * With append true the items are appended. With append false the caller's list is adopted as is, so
	 * a later append needs that list to be modifiable.
	 */
	public void setList(List<String> arrayList, boolean append) {

		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}

		notifyDataSetChanged();
	}

	/**设置右侧图标点击回调*/
	public void setRoghtImgOnClick(RightImgOnClick mRightImgOnClick) {
		// Must be called before any icon is tapped, because the click handler calls this listener
		// directly.
		this.mRightImgOnClick = mRightImgOnClick;
	}
	
	/**
	 * Does not notify observers, so the screen updates only after a later notify.
	 */
	public void listClear() {
		alColumns.clear();
	}
	

	/**
	 * Hands out the live list, not a copy.
	 */
	public List<String> getAlColumns() {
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
		if (convertView != null) {
			// Reused rows keep their ViewHolder in the tag, so lookups happen once per inflated
			// row.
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
		// For a list of strings, instanceof is false only for null, and a null entry leaves the
		// row unchanged.
		if (alColumns != null && alColumns.size() > 0 && alColumns.get(position) instanceof String) {
			final String item = alColumns.get(position);
			
			// A fresh listener is set on every bind, replacing the one from the row's earlier
			// item, so a recycled row reports its current string.
			viewHolder.imgRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mRightImgOnClick.onClick(item);
				}
			});
			
			viewHolder.searchItem.setText(item);
			// The icon background is set on each bind, not only at inflation.
			viewHolder.imgRight.setBackgroundResource(R.drawable.circle_sanjiao);
		}

		return convertView;
	}
	private class ViewHolder {
		ImageView imgRight;
		TextView searchItem;
	}
	
	/**
	 * Gets the string of the row whose icon was tapped.
	 */
	public interface RightImgOnClick
	{
		public void onClick(String item);
	}


}
