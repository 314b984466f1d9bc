/*
 * Binds a list of Parcelable rows to album_list_child rows for a monthly ranking list. Callers
 * load rows through setList, which either replaces or appends them. getView reads the same
 * alColumns list through a ViewHolder kept in each row's tag. Only AlbumEntity items are drawn,
 * with the album name, its first audio's name, three fixed icons with listen, download and
 * subscribe counts, and a 250x250 cover fetched through the ImageLoader. The cover callback fades
 * each image path in the first time it loads, and it records those paths in a static list shared
 * by every instance of this adapter.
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
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 月排行榜
 */
public class BangDanMonthAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Obtained once from ImageLoader.getIns in the constructor, and every cover request in getView
	 * goes through it.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Holds the rows. When setList is called with append false, this becomes the caller's own list
	 * object, so later changes the caller makes appear here, and clear() empties the caller's list
	 * too.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	/**
	 * One callback instance serves every cover load. Its record of faded paths is static, so other
	 * instances of this adapter share it.
	 */
	private LoadImageCallBack loadImageCallBack;

	public BangDanMonthAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * With append true, the new items are appended after the current rows. With append false, arrayList
	 * itself is adopted. Both paths then redraw the list.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean append) {
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the rows without calling notifyDataSetChanged, so the list keeps showing the old
	 * rows until something else triggers a redraw. clear() does both steps.
	 */
	public void listClear() {
		alColumns.clear();
	}

	/**
	 * Returns the backing list itself rather than a copy, so edits made through it are not
	 * announced to the view until someone calls notifyDataSetChanged.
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
		// The id is just the position, so an id names a different item once the list is replaced.
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, so the nine findViewById
		// lookups run only once per inflated row.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// With a null root, the inflated layout gets no LayoutParams from a parent at this
			// point.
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

		// A position past the end, or an item that is not an AlbumEntity, returns the recycled
		// view untouched, so it still shows whatever row it last displayed.
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()) {
			if (alColumns.get(position) instanceof AlbumEntity) {
				AlbumEntity album = (AlbumEntity) alColumns.get(position);
				viewHolder.liveName.setText(album.getName());
				// A missing or empty audio list, or a null first element, clears the item name.
				AudioEntity firstAudio = (album.getAudioList() == null || album.getAudioList().isEmpty())
						? null : album.getAudioList().get(0);
				if (firstAudio != null) {
					viewHolder.liveItemName.setText(firstAudio.getName());
				} else {
					viewHolder.liveItemName.setText("");
				}
				// The three icons are reset on every bind, so a recycled row always shows the
				// listen, download and subscribe set.
				viewHolder.oneIcon.setImageResource(R.drawable.album_list_listen_icon);
				viewHolder.twoIcon.setImageResource(R.drawable.bangdan_download);
				viewHolder.threeIcon.setImageResource(R.drawable.album_list_subscribe);

				viewHolder.oneCount.setText(album.getListenCount());
				viewHolder.twoCount.setText(album.getDownloadCount());
				viewHolder.threeCount.setText(album.getSubscribeCount());

				// look up the 250x250 picture of the album
				PictureEntity pic = new PictureEntity();
				pic.setHeight(250);
				pic.setWidth(250);

				// indexOf compares entries with PictureEntity.equals against the size-only probe.
				// A null picture list is mapped to -1, so it falls through to the placeholder just
				// as a list with no 250x250 entry does.
				int index = album.getPictureList() == null ? -1 : album.getPictureList().indexOf(pic);
				if (index != -1) {
					PictureEntity picture = album.getPictureList().get(index);
					// circle_default_zfx shows until the load finishes, and loadImageCallBack is
					// then told the result for this path.
					mImageLoader.display(viewHolder.albumImg, picture.getUrl(),
							R.drawable.circle_default_zfx, loadImageCallBack);
				} else {
					viewHolder.albumImg.setImageResource(R.drawable.circle_default_zfx);
				}
			}
		}

		return convertView;
	}

	private class ViewHolder {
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

	/**
	 * Fades a cover in over 2000 ms the first time its path finishes with a bitmap, then remembers
	 * the path. Later loads of the same path, such as a row scrolling back into view, skip the
	 * animation. A null bitmap is neither animated nor recorded, so a path whose first load fails
	 * still fades in when a later load succeeds.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		/**
		 * Static, so every instance of this adapter shares it and each distinct path stays in it
		 * for as long as the class is loaded. contains scans the LinkedList one element at a time,
		 * and synchronizedList makes each single call atomic.
		 */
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
