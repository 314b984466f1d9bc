/*
 * Feeds a grid with AlbumClass items held in a Parcelable list, drawing each one as a single text
 * cell. The text color depends on the item's user order, and every fourth cell gets a second
 * background. Tapping the text passes the item and its position to the GridItemClick listener.
 * Cells are reused through a ViewHolder kept in each view's tag, and the list is replaced through
 * setList or emptied through clear or listClear.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumClass;

import java.util.ArrayList;

public class AlbumClassGridClassAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 before setList is called; after setList this is the caller's
	 * own list object.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private GridItemClick gridItemClick;
	public AlbumClassGridClassAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list by reference, so the caller's later changes show here too. notify
	 * decides whether views refresh now.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean notify) {
		alColumns = arrayList;
		if (notify) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the current list, which may be the caller's list, without notifying, so the grid
	 * shows the change only on its next refresh.
	 */
	public void listClear() {
		alColumns.clear();
	}

	public void setGridItemClick(GridItemClick gridItemClick) {
		this.gridItemClick = gridItemClick;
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
		// The id is just the position, so ids shift when items are added or removed.
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView为空时，则新建一个View
		ViewHolder viewHolder;
		// A reused view already carries the holder set in its tag when it was first inflated, so
		// the lookup by id happens once per view.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.expandlist_gride_child,
					null);
			viewHolder = new ViewHolder();
			viewHolder.gridText = (TextView) convertView
					.findViewById(R.id.grid_child_text);
			convertView.setTag(viewHolder);
		}
		// Cells whose item is not an AlbumClass keep the text, color and listener left on the
		// reused view.
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()
				&& alColumns.get(position) instanceof AlbumClass) {
			final AlbumClass albumClass = (AlbumClass) alColumns.get(position);
			// Only the exact string "1" selects red; any other value selects gray. The value must
			// not be null, because equals is called on it.
			if(albumClass.getUserorder().equals("1")){
				viewHolder.gridText.setTextColor(mContext.getResources().getColor(com.app.frame.R.color.red));
			}else{
				viewHolder.gridText.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			}
			viewHolder.gridText.setText(albumClass.getName());
			// The listener is set again on every bind, so a reused cell reports its current item
			// and position. gridItemClick must be set through setGridItemClick before the first
			// tap.
			viewHolder.gridText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gridItemClick.onItemClick(albumClass,position);
				}
			});
			
			
		}
		// (position+1)%4 is 0 for positions 3, 7, 11 and so on, so the last cell of each group of
		// four gets bg2 and the others get bg1. This runs for every cell, including ones without
		// an AlbumClass.
		if(((position+1)%4==0)&&(position!=0)){
			viewHolder.gridText.setBackgroundResource(R.drawable.gridview_item_bg2);
		}else{
			viewHolder.gridText.setBackgroundResource(R.drawable.gridview_item_bg1);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView gridText;
	}

	/**
	 * Receives the tapped AlbumClass and its grid position.
	 */
	public interface GridItemClick{
		public void onItemClick(AlbumClass album,int position);
	}
}
