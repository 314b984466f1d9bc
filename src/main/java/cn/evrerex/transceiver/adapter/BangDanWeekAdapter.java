/*
 * Binds Parcelable rows to album_list_child rows for a weekly ranking list, drawing only
 * AlbumEntity items. setList replaces or appends the rows in alColumns. getView fills a ViewHolder
 * cached in each row's tag with the album name, the first audio's name, three fixed icons with
 * listen, download and subscribe counts, and the cover at album.getUrl250x250(). The ImageLoader
 * is handed in by the caller rather than looked up here.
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
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 周排行榜
 */
public class BangDanWeekAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Supplied by whoever constructs the adapter, so the caller decides which loader instance, and
	 * which cache, these covers go through.
	 */
	private ImageLoader mImageLoader;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LoadImageCallBack loadImageCallBack;

	public BangDanWeekAdapter(Context c, ImageLoader mImageLoader) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mImageLoader = mImageLoader;
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * With append true, the new items are appended. With append false, the caller's list object is
	 * adopted, so later changes to it are seen here. Both paths redraw.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean append) {
		// Logs the row count before the change, not after it.
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the rows without notifying the view. Call clear() or notifyDataSetChanged so the
	 * list redraws.
	 */
	public void listClear() {
		alColumns.clear();
	}

	/**
	 * Returns the live backing list, so a caller who edits it must also notify the adapter.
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
		// The id is the position, so ids move to other items whenever the list is replaced.
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuses the ViewHolder stored in a recycled row's tag, so the view lookups happen only
		// when a row is first inflated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.album_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.albumImg = (ImageView) convertView
					.findViewById(R.id.list_child_left_img);
			viewHolder.oneIcon = (ImageView) convertView
					.findViewById(R.id.list_one_icon);
			viewHolder.twoIcon = (ImageView) convertView
					.findViewById(R.id.list_two_icon);
			viewHolder.threeIcon = (ImageView) convertView
					.findViewById(R.id.list_three_icon);
			viewHolder.oneCount = (TextView) convertView
					.findViewById(R.id.list_one_count);
			viewHolder.twoCount = (TextView) convertView
					.findViewById(R.id.list_two_count);
			viewHolder.threeCount = (TextView) convertView
					.findViewById(R.id.list_three_count);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);
			viewHolder.liveItemName = (TextView) convertView
					.findViewById(R.id.list_live_item);
			convertView.setTag(viewHolder);
		}

		// Positions past the end and items that are not an AlbumEntity return the recycled view as
		// it was, still showing its previous row.
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()) {
			if (alColumns.get(position) instanceof AlbumEntity) {
				AlbumEntity album = (AlbumEntity) alColumns.get(position);
				viewHolder.liveName.setText(album.getName());
				// An album with no audio clears the item name. The null check also covers a null
				// first element.
				AudioEntity firstAudio = album.getAudioList().isEmpty() ? null
						: album.getAudioList().get(0);
				if (firstAudio != null) {
					viewHolder.liveItemName.setText(firstAudio.getName());
				} else {
					viewHolder.liveItemName.setText("");
				}
				// Set on every bind so that a recycled row always shows this fixed trio of icons.
				viewHolder.oneIcon.setImageResource(R.drawable.album_list_listen_icon);
				viewHolder.twoIcon.setImageResource(R.drawable.bangdan_download);
				viewHolder.threeIcon.setImageResource(R.drawable.album_list_subscribe);
				viewHolder.oneCount.setText(album.getListenCount());
				viewHolder.twoCount.setText(album.getDownloadCount());
				viewHolder.threeCount.setText(album.getSubscribeCount());

				// The cover URL comes straight from the album rather than from a search of its
				// picture list. circle_default_zfx is shown until the load completes.
				mImageLoader.display(viewHolder.albumImg, album.getUrl250x250(),
						R.drawable.circle_default_zfx, null);
			}
		}

		return convertView;
	}

	/**
	 * Holds the nine views of one row, looked up once and reused through the row's tag.
	 */
	private static class ViewHolder {
		ImageView albumImg;
		ImageView oneIcon;
		ImageView twoIcon;
		ImageView threeIcon;
		TextView oneCount;
		TextView twoCount;
		TextView threeCount;
		TextView liveName;
		TextView liveItemName;
	}

	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap loadedImage,
				String imagePath) {
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imagePath);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imagePath);
				}
			}
		}

	}
}
