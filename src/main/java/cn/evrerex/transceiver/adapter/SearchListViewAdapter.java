/*
 * Lists search hits held as Parcelable objects and renders only RadioChannel entries, showing the
 * channel name and its FM value in two text views. setList appends to the list or replaces it,
 * clear or listClear empty it, and getView binds rows, recycling inflated views through a tag-held
 * ViewHolder.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.RadioChannel;

import java.util.ArrayList;

public class SearchListViewAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	/**
	 * Typed as Parcelable so mixed result objects can be stored, but getView draws only
	 * RadioChannel entries.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	
	public SearchListViewAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * With append true the items are appended. With append false the caller's list becomes the adapter's
	 * own. alObjects must not be null.
	 */
	public void setList(ArrayList<Parcelable> alObjects,
			boolean append) {
		
		if (append) {
			alColumns.addAll(alObjects);
		}else {
			alColumns = alObjects;
		}
		
		notifyDataSetChanged();
	}

	/**
	 * Skips notifyDataSetChanged, so the view keeps stale rows until another notify.
	 */
	public void listClear() {
		alColumns.clear();
	}

	/**
	 * Gives out the live list, so outside edits need a notify to show.
	 */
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

		// Ids are positions and are not tied to an item.
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// The tag set at inflation holds the ViewHolder, so a recycled row skips its lookups.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.search_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.search_channel_hz);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.search_child_img);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.search_channel_title);
			convertView.setTag(viewHolder);
		}
		// Entries that are not RadioChannel, null included, are not bound, so a recycled row keeps
		// the text it showed before.
		if (alColumns != null && alColumns.size() > 0 && alColumns.get(position) instanceof RadioChannel) {
			RadioChannel channel = (RadioChannel) alColumns.get(position);
			viewHolder.tvTitle.setText(channel.getName());
			viewHolder.tvContent.setText(channel.getFm());
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView image;
		TextView tvTitle;
		TextView tvContent;
	}

}
