/*
 * Feeds a grid of at most four albums, with each cell showing a 180x180 cover, the album's listen
 * count and the listen icon. setList always adopts the caller's list, and getCount limits the grid
 * to four cells. getView binds each one through a ViewHolder cached in the cell's tag.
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
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class BangdanNewestBangGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();

	public BangdanNewestBangGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);

	}

	/**
	 * Ignores the flag and always keeps the caller's list object, so later changes the caller
	 * makes are visible here.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean boo) {
		alColumns = arrayList;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw. clear() empties the list and notifies the grid.
	 */
	public void listClear() {
		alColumns.clear();
	}

	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	// shows at most four items
	@Override
	public int getCount() {
		// For example, 6 albums give 4 cells, 1 album gives 1, and a null or empty list gives 0.
		return alColumns != null && alColumns.size() > 0 ? alColumns.size() <= 4 ? alColumns
				.size()
				: 4
				: 0;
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
		// Recycled cells bring their ViewHolder in the tag, so the lookups run only for newly
		// inflated cells.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.bangdan_listenbang_grid_child, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.grid_child_left_img);
			viewHolder.count = (TextView) convertView.findViewById(R.id.bangdan_count);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.bangdan_icon);
			convertView.setTag(viewHolder);
		}

		// Items that are not an AlbumEntity leave the recycled cell's previous content showing.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size()) {
			if (alColumns.get(position) instanceof AlbumEntity) {
				AlbumEntity album = (AlbumEntity) alColumns.get(position);
				if (album != null) {
					PictureEntity pic = new PictureEntity();
					pic.setHeight(180);
					pic.setWidth(180);
					// Finds the first picture that PictureEntity.equals matches against the
					// 180x180 probe. Without a match, the placeholder is set directly.
					int index = album.getPictureList().indexOf(pic);
					if (index != -1) {
						PictureEntity picture = album.getPictureList().get(index);
						mImageLoader.display(viewHolder.img, picture.getUrl(),
								R.drawable.circle_default_zfx, null);
					} else {
						viewHolder.img.setImageResource(R.drawable.circle_default_zfx);
					}
					// The count is the listen count, paired with the listen icon below.
					viewHolder.count.setText(album.getListenCount());
					viewHolder.icon.setImageResource(R.drawable.main_listen_img);
				}

			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView count;
		ImageView icon;
	}
}
