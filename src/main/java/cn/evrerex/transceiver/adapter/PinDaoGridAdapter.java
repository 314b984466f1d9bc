/*
 * Feeds a three-column grid of album cells from a list of Parcelable items, padding the count so
 * the last row is filled out. The list is held by reference: setList swaps it, and listClear or
 * clear empty it. Each of these refreshes the grid, except setList with notify false. getView
 * inflates a cell once per recycled view and caches its image views in ViewHolder. It sizes each
 * new cell to a third of MainActivity.width and asks the shared ImageLoader for the album's 72 by
 * 72 picture. Slots past the real list are drawn as empty cells.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumClass;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class PinDaoGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so that the size checks work before setList runs; after setList it is the
	 * caller's own list.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Passed to the ImageLoader only for albums that have no picture list, and its finish hook
	 * does nothing.
	 */
	private LoadImageCallBack loadImageCallBack;

	public PinDaoGridAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(context);
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * Keeps the caller's list itself rather than a copy. The grid is refreshed only when notify is
	 * true, so with false the caller must notify later.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean notify) {
		this.alColumns = arrayList;

		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void listClear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		// Rounds the size up to a multiple of three. For example, 7 items give yu 1 and a count of
		// 7 + 2 = 9, while 6 items give 6. A null or empty list gives 0, so padding cells never
		// appear on their own.
		if (null != alColumns && alColumns.size() > 0) {
			int yu = alColumns.size() % 3;

			return alColumns.size() + (yu == 0 ? 0 : 3 - yu);
		} else {
			return 0;
		}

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
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_check_like_griditem, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.check_like_grid_img);
			viewHolder.imgSelect = (ImageView) convertView.findViewById(R.id.check_like_grid_select);

			// 设置img的宽高为屏幕宽度的三分之一
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams(); // 取控件img当前的布局参数
			// Sizing runs only when a cell is first inflated, so recycled cells keep it; when
			// width is 0 the layout's own size stays.
			if (MainActivity.width != 0) {
				linearParams.width = MainActivity.width / 3;
				linearParams.height = MainActivity.width / 3;
				viewHolder.img.setLayoutParams(linearParams);
			}

			convertView.setTag(viewHolder);

		}

		// Clears any picture left in a recycled cell, so padding slots and non-album items show
		// blank.
		viewHolder.img.setImageDrawable(null);
		if (null != alColumns && alColumns.size() > 0 && position < alColumns.size()&& alColumns.get(position) instanceof AlbumClass) {
			final AlbumClass albumClass = (AlbumClass) alColumns.get(position);

			// 加载专辑图片
			PictureEntity pic = new PictureEntity();
			pic.setHeight(72);
			pic.setWidth(72);
			if (albumClass.getPictureList() != null) {
				// indexOf uses PictureEntity's equals to match the 72 by 72 entry; with no match
				// nothing is loaded and the cell stays blank.
				int i = albumClass.getPictureList().indexOf(pic);
				if (i != -1) {
					PictureEntity pictureEntity = albumClass.getPictureList().get(i);
					if (pictureEntity != null && mImageLoader != null) {
						// Positions 1 and 2 show fixed drawables instead of the loaded URL, but
						// only once a 72 by 72 entry was found and the loader exists.
						if (position == 1) {
							viewHolder.img.setImageResource(R.drawable.music);
						} else if (position == 2) {
							viewHolder.img.setImageResource(R.drawable.speak);
						} else {
							mImageLoader.display(viewHolder.img, pictureEntity.getUrl(), R.drawable.circle_default_zfx, null);
						}
					}
				}
			} else {
				mImageLoader.display(viewHolder.img, "", R.drawable.circle_default_zfx,loadImageCallBack);
			}
		}
		// The background is set for every position, padding slots included, so empty cells still
		// look like grid cells.
		convertView.setBackgroundResource(R.drawable.gridview_item_bg3);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		ImageView imgSelect;
	}

	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {

		@Override
		public void imageLoadFinish(ImageView view, Bitmap bit, String url) {

		}
	}

	public interface SelectImgOnClick {
		public void onClick(boolean isSelect, String url);
	}

}
