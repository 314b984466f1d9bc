/*
 * Lists collected radio channels, with each row showing the channel name, a prefixed live label
 * and a delete button. Data comes in through setList, which either appends or adopts the caller's
 * list. getView binds each RadioChannel and passes a tap on the delete button to the
 * RightImgOnClick listener, with false and that channel.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.RadioChannel;

import java.util.ArrayList;

public class MyCollectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, but after setList with append false it is the caller's list object, which
	 * getAlColumns returns as is.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private Context mContext;
	private RightImgOnClick mRightImgOnClick;

	public MyCollectionAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * With append true, entries are appended. With false, the caller's own list is adopted, so later
	 * clear and listClear calls empty that list too. Both paths refresh the view.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean append) {
		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}
		notifyDataSetChanged();
	}

	public void setRoghtImgOnClick(RightImgOnClick rightImgOnClick) {
		mRightImgOnClick = rightImgOnClick;
	}

	/**
	 * Empties the list without notifyDataSetChanged, unlike clear, so the view refreshes only when
	 * the caller triggers it.
	 */
	public void listClear() {
		alColumns.clear();
	}

	public ArrayList<Parcelable> getAlColumns() {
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
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.activity_collection_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgRight = (TextView) convertView
					.findViewById(R.id.list_child_right_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.list_live);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);
			convertView.setTag(viewHolder);
		}
		if (alColumns != null && alColumns.size() > 0) {
			if (alColumns.get(position) instanceof RadioChannel) {
				final RadioChannel radio = (RadioChannel) alColumns
						.get(position);
				// The button's background, label and text style are set again on every bind, so a
				// recycled row always shows the delete look.
				viewHolder.imgRight.setBackgroundResource(R.drawable.gray_btn_cancle);
				viewHolder.imgRight.setText(mContext.getResources().getString(R.string.delete));
				viewHolder.imgRight.setTextAppearance(mContext, R.style.greey_btn_text);
	
				viewHolder.imgRight.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The listener must be set through setRoghtImgOnClick before a
								// tap, and this adapter always passes false as the flag.
								mRightImgOnClick.onClick(false, radio);
							}
						});
				viewHolder.liveName.setText(radio.getName());
				// A null or empty name gives an empty label instead of the bare prefix; for a name
				// N the label is the main_live string followed by N.
				if (!TextUtils.isEmpty(radio.getName())) {
					viewHolder.itemName
							.setText(mContext.getResources().getString(
									R.string.main_live)
									+ radio.getName());
				} else {
					viewHolder.itemName
							.setText("");
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		/**
		 * 正在直播:
		 */
		TextView itemName;
		/**
		 * 节目直播
		 */
		TextView liveName;
		TextView imgRight;
	}

	public interface RightImgOnClick {
		public void onClick(boolean boo, RadioChannel radio);
	}
}
