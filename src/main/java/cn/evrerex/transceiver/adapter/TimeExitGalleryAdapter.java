/*
 * Supplies text rows for a gallery that looks endless: the count is twenty times the list size,
 * and each position maps back to an entry by modulo. One position can be drawn larger and in a
 * different colour, but only while the change-view flag is set.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;

import java.util.ArrayList;

public class TimeExitGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> alColumns = new ArrayList<String>();
	/**
	 * A position in the repeated range, not an index into the list; -1 highlights nothing.
	 */
	private int selectItem = -1;
	private boolean isChangeView = false;

	public TimeExitGalleryAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public boolean isChangeView() {
		return isChangeView;
	}

	/**
	 * Does not notify; the new flag shows on the next redraw, for example the one setSelectItem
	 * triggers.
	 */
	public void setChangeView(boolean isChangeView) {
		this.isChangeView = isChangeView;
	}

	/**
	 * Redraws only when the selection actually changes.
	 */
	public void setSelectItem(int select) {
		if (selectItem != select) {
			selectItem = select;
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the caller's list object. With notify false the view is not told to redraw.
	 */
	public void setList(ArrayList<String> galleryList, boolean notify) {
		alColumns = galleryList;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void listClear() {
		alColumns.clear();
	}

	public ArrayList<String> getAlColumns() {
		return alColumns;
	}

	/**
	 * With 3 entries, the gallery reports 60 positions.
	 */
	@Override
	public int getCount() {
		// the list is repeated to make the gallery look endless
		return alColumns.size()*20;
	}

	@Override
	public Object getItem(int position) {
		// Position 47 with 3 entries maps to entry 47 % 3 = 2.
		return alColumns.get(position % alColumns.size());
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.play_sortgallery_child,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.gallery_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Position 0 gives index 0 either way; other positions wrap the same way as in getItem.
		int index=0;
		if (position!=0) {
			index = position%alColumns.size();
		}
		
		if (alColumns.get(index) instanceof String) {
			viewHolder.tvTitle.setText(alColumns.get(index));
			// selectItem is compared with the raw position, so only that one copy of the entry is
			// highlighted, not every repeat of it.
			if (position == selectItem && isChangeView) {
				viewHolder.tvTitle.setTextColor(mContext.getResources()
						.getColor(R.color.greey));
				viewHolder.tvTitle.setTextSize(20);
			} else {
				viewHolder.tvTitle.setTextColor(mContext.getResources()
						.getColor(R.color.gray));
				viewHolder.tvTitle.setTextSize(16);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle;
	}

}
