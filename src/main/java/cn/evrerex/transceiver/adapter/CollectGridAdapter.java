/*
 * Fills a grid of favourites from a Parcelable list, binding only MyFavorite entries. Each cell
 * shows the favourite's name and an image whose source depends on the type string. Type "1" uses
 * the background image. Type "2" and any other type use the logo url, but other types get a
 * different placeholder.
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
import cn.evrerex.transceiver.entity.MyFavorite;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class CollectGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount works before setList; setList then replaces it with the caller's
	 * list.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;

	public CollectGridAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);

	}

	/**
	 * The flag is ignored, and the given list replaces the backing list by reference.
	 */
	public void setList(ArrayList<Parcelable> list, boolean is) {
		alColumns = list;
		notifyDataSetChanged();
	}

	/**
	 * No notifyDataSetChanged here; clear() is the method that also refreshes the grid.
	 */
	public void listClear() {
		this.alColumns.clear();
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
		// Returns the position as the id.
		return position;
	}

	private class ViewHolder {
		ImageView img;// 图片
		TextView itemName;// item中的名字

	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			// Recycled cells already hold their ViewHolder as the tag.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.me_collect_grid_child, null);
			viewHolder = new ViewHolder();

			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.grid_child_left_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.grid_child_itemname);
			convertView.setTag(viewHolder);
		}
		// Binding happens only when the position is in range and the item is a MyFavorite.
		if (alColumns != null
				&& alColumns.size() > 0
				&& position < alColumns.size()
				&& alColumns.get(position) instanceof MyFavorite) {
			MyFavorite myFavorite = (MyFavorite) alColumns.get(position);
			if (myFavorite != null) {
				// Types are compared as strings, and equals is called on getType, so a favourite
				// must have a non-null type. For example, type "3" falls through to the last
				// branch.
				if(myFavorite.getType().equals("1")){
					mImageLoader.display(viewHolder.img, myFavorite.getBackgroundimage(), R.drawable.circle_default_zfx, null);
					viewHolder.itemName.setText(myFavorite.getName());
				}else if(myFavorite.getType().equals("2")){
					mImageLoader.display(viewHolder.img, myFavorite.getLogourl(), R.drawable.circle_default_zfx, null);
					viewHolder.itemName.setText(myFavorite.getName());
				}else{
					// This branch shows me_none as the placeholder instead of circle_default_zfx
					// until the logo loads.
					mImageLoader.display(viewHolder.img,myFavorite.getLogourl(),R.drawable.me_none,null);
					viewHolder.itemName.setText(myFavorite.getName());
				}
			}
		}
		return convertView;
	}
}
