/*
 * Feeds a grid with album category cells. setItems replaces or extends the list of Parcelable
 * items and refreshes the grid. getView then fills each recycled or newly inflated cell with the
 * name and icon of the TopicAlbumClass at that position, and the image loader set up in the
 * constructor loads the icon.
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
import cn.evrerex.transceiver.entity.TopicAlbumClass;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 频道（旧版界面）：专辑分类的格子，图标和名称
 */
public class TopicAlbumClassAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> items = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;

	public TopicAlbumClassAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getIns(context);
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void setItems(ArrayList<Parcelable> list, boolean append) {
		if (!append) {
			// A fresh list is made instead of calling clear(), so a list returned earlier by
			// getItems keeps its old contents.
			items = new ArrayList<Parcelable>();
		}
		// With append false, a null list empties the grid; with append true it only triggers a
		// refresh.
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<Parcelable> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			// A recycled cell brings its holder in the tag, so no findViewById lookups are
			// repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.me_collect_grid_child, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.grid_child_left_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.grid_child_itemname);
			convertView.setTag(viewHolder);
		}
		// Items of other types, or a position past the list, leave the cell untouched, so a
		// recycled cell keeps whatever name and icon it showed before.
		if (position < items.size() && items.get(position) instanceof TopicAlbumClass) {
			TopicAlbumClass albumClass = (TopicAlbumClass) items.get(position);
			viewHolder.name.setText(albumClass.getName());
			mImageLoader.display(viewHolder.img, albumClass.getIcon(), R.drawable.music);
		}
		return convertView;
	}
}
