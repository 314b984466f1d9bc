/*
 * Turns a list of Parcelable items into rows of the album_list_child layout, and only RadioChannel
 * items are drawn: each shows the channel name, its current program name, listen and subscription
 * counts, and a 300x300 cover. Callers pass data to setList, which either replaces or appends it
 * and then refreshes the list view. getView reuses row views through a ViewHolder kept in each
 * view's tag. Covers are loaded through the shared ImageLoader, and LoadImageCallBack fades an
 * image in only the first time its URL loads.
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
import cn.evrerex.transceiver.entity.LivingProgramEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RadioBangDanWeekAdapter extends BaseAdapter {
	/**
	 * Holds the rows in display order, and a position indexes straight into it. After setList with
	 * isLoadMore false this is the caller's own list object, so a change made through either
	 * reference shows in both.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;

	public RadioBangDanWeekAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * With isLoadMore true the new items go after the current ones, so 10 rows plus 10 passed in
	 * gives 20 rows. Otherwise the list is swapped for listAl. Both branches need listAl to be
	 * non-null.
	 */
	public void setList(ArrayList<Parcelable> listAl, boolean isLoadMore) {
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (isLoadMore) {
			alColumns.addAll(listAl);
		} else {
			alColumns = listAl;
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list but does not call notifyDataSetChanged, so the view keeps its old rows
	 * until something else refreshes it; clear() does both.
	 */
	public void listClear() {
		alColumns.clear();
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
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup v) {

		ViewHolder holder = null;

		// A reused row already carries the holder set when it was first inflated, so the
		// findViewById lookups run once per row view, not once per bind.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.album_list_child, null);

			holder = new ViewHolder();

			holder.albumImg = (ImageView) convertView.findViewById(R.id.list_child_left_img);

			holder.oneIcon = (ImageView) convertView.findViewById(R.id.list_one_icon);
			holder.twoIcon = (ImageView) convertView.findViewById(R.id.list_two_icon);
			holder.threeIcon = (ImageView) convertView.findViewById(R.id.list_three_icon);

			holder.oneCount = (TextView) convertView.findViewById(R.id.list_one_count);
			holder.twoCount = (TextView) convertView.findViewById(R.id.list_two_count);
			holder.threeCount = (TextView) convertView.findViewById(R.id.list_three_count);

			holder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
			holder.liveItemName = (TextView) convertView.findViewById(R.id.list_live_item);

			convertView.setTag(holder);
		}

		// Skips binding when position is past the end of the list, and the row is returned
		// unchanged.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size()) {

			if (alColumns.get(position) instanceof RadioChannel) {
				RadioChannel channel = (RadioChannel) alColumns.get(position);
				// Starts empty when the channel has no living program, so a reused row does not
				// keep the previous channel's program name.
				String itemName = "";
				if (channel.getLivingProgramEntity() != null) {
					itemName = ((LivingProgramEntity) channel.getLivingProgramEntity()).getName();
				}
				holder.liveItemName.setText(itemName);
				holder.liveName.setText(channel.getName());

				holder.oneIcon.setImageResource(R.drawable.album_list_listen_icon);
				holder.twoIcon.setImageResource(R.drawable.album_list_subscribe);
				// Channel rows use two of the three stat slots, so the third icon and count are
				// hidden.
				holder.threeIcon.setVisibility(View.GONE);

				holder.oneCount.setText(channel.getListenCount());
				holder.twoCount.setText(channel.getCollectionCount());
				holder.threeCount.setVisibility(View.GONE);

				if (channel.getPictureList() != null) {
					// look up the 300x300 picture by its size
					PictureEntity pic = new PictureEntity();
					pic.setHeight(300);
					pic.setWidth(300);
					// indexOf matches through PictureEntity.equals. A -1 result shows the
					// album_default placeholder.
					int i = channel.getPictureList().indexOf(pic);
					if (i != -1) {
						pic = channel.getPictureList().get(i);

						mImageLoader.display(holder.albumImg, pic.getUrl(), R.drawable.album_default, loadImageCallBack);
					} else {
						mImageLoader.display(holder.albumImg, "", R.drawable.album_default, loadImageCallBack);
					}
				} else {
					// A channel with no picture list takes the same path as a list with no 300x300
					// entry: an empty URL with the album_default resource.
					mImageLoader.display(holder.albumImg, "", R.drawable.album_default, loadImageCallBack);
				}
			}
		}
		return convertView;
	}

	/**
	 * displayedImages is static, so it is shared by every adapter of this class. A URL fades in
	 * over 2000 ms only on its first load that returns a bitmap; later loads of the same URL show
	 * without animation.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imgView, Bitmap mBitmap, String mImgUrl) {
			boolean firstDisplay = !displayedImages.contains(mImgUrl);
			// A null bitmap leaves the URL unrecorded, so a later successful load of it still
			// fades in.
			if (mBitmap != null && firstDisplay) {
				FadeInBitmapDisplayer.animate(imgView, 2000);
				displayedImages.add(mImgUrl);
			}
		}

	}

	private class ViewHolder {
		ImageView albumImg;
		ImageView oneIcon, twoIcon, threeIcon;

		TextView oneCount, twoCount, threeCount;
		TextView liveName, liveItemName;
	}
}
