/*
 * Shows AlbumClass names as text cells in a grid, taking its items from the list passed to
 * setList. A tap on a cell's text goes to the GridItemClick set by setGridItemClick, together with
 * the class and its position. Cells at positions 3, 7, 11 and so on use a second background, so
 * each group of four ends with a different look.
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

public class AlbumClassGridAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private GridItemClick gridItemClick;

	// 构造函数
	public AlbumClassGridAdapter(Context c)
	{
		this.mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(ArrayList<Parcelable> list, boolean isRefresh)
	{
		// Keeps the caller's list itself rather than a copy, so listClear and clear also empty the
		// caller's list.
		this.alColumns = list;
		// With isRefresh false the grid is not redrawn until the caller triggers
		// notifyDataSetChanged.
		if (isRefresh)
			notifyDataSetChanged();
	}

	public void listClear()
	{
		// Unlike clear, this does not notify, so the grid keeps showing old cells until the next
		// refresh.
		alColumns.clear();
	}

	public void setGridItemClick(GridItemClick clickEvent)
	{
		gridItemClick = clickEvent;
	}

	public ArrayList<Parcelable> getAlColumns()
	{
		return alColumns;
	}

	public int getCount()
	{
		return alColumns != null ? alColumns.size() : 0;
	}

	public Object getItem(int position)
	{
		return alColumns != null ? alColumns.get(position) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public void clear()
	{
		alColumns.clear();
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// 重用convertView
		if (convertView != null)
		{
			holder = (ViewHolder) convertView.getTag();
		} else
		{
			convertView = mInflater.inflate(R.layout.expandlist_gride_child,
					null);
			holder = new ViewHolder();
			holder.gridText = (TextView) convertView
					.findViewById(R.id.grid_child_text);
			convertView.setTag(holder);
		}

		// Only AlbumClass entries within range are bound; for any other entry a recycled cell
		// keeps its previous text and listener.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size()
				&& alColumns.get(position) instanceof AlbumClass)
		{
			final AlbumClass albumClass = (AlbumClass) alColumns.get(position);
			holder.gridText.setTextColor(mContext.getResources().getColor(
					R.color.gray_text));
			holder.gridText.setText(albumClass.getName());
			holder.gridText.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// gridItemClick must be set before cells are tapped, or this call
							// throws NullPointerException.
							gridItemClick.onItemClick(albumClass, position);
						}
					});
		}
		
		// 每行的最后一个背景要换下
		if ((position + 1) % 4 == 0 && position!=0)
		{
				holder.gridText
						.setBackgroundResource(R.drawable.gridview_item_bg2);
		} else
		{
				holder.gridText
						.setBackgroundResource(R.drawable.gridview_item_bg1);
		}

		return convertView;
	}

	private class ViewHolder
	{
		TextView gridText;
	}
	/*点击gridItem时回调接口*/
	public static interface GridItemClick
	{
		public void onItemClick(AlbumClass albumClass, int position);
	}
}
