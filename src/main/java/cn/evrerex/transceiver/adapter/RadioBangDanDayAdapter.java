/*
 * Shows a list of radio channels. Each row has the channel name, the name of its current live
 * program, its listen and collection counts, and a picture. setList either appends to the held
 * list or replaces it, then refreshes. listClear empties the list without a refresh, while clear
 * also refreshes. getView inflates a row once, caches its views in ViewHolder, and asks the shared
 * ImageLoader for each RadioChannel's 300 by 300 picture, falling back to the default drawable.
 * The loader's callback fades a picture in only the first time its URL loads.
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

/**
 * 电台集合适配器
 */
public class RadioBangDanDayAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Starts empty so getCount and setList's log work before any data arrives; after a replace it
	 * is the caller's own list.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;

	public RadioBangDanDayAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(context);
		loadImageCallBack = new LoadImageCallBack();
	}

	public void setList(ArrayList<Parcelable> arrayList, boolean append) {
		// Logs the size before the change is applied.
		LogTools.log(alColumns.size()+"    adapter里边的");
		// When append is true the new items are appended to the current list. Otherwise the caller's
		// list replaces it by reference, and later changes to that list show through. The view is
		// notified in both cases.
		if (append) {
			alColumns.addAll(arrayList);
		} else {
			this.alColumns = arrayList;
		}

		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so rows stay on screen until a later refresh; clear refreshes at once.
	 */
	public void listClear() {
		alColumns.clear();
	}

	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		// Counts every item, including ones that are not RadioChannel, which getView does not
		// fill.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.album_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.albumImg = (ImageView) convertView.findViewById(R.id.list_child_left_img);
			viewHolder.oneIcon = (ImageView) convertView.findViewById(R.id.list_one_icon);
			viewHolder.twoIcon = (ImageView) convertView.findViewById(R.id.list_two_icon);
			viewHolder.threeIcon = (ImageView) convertView.findViewById(R.id.list_three_icon);
			viewHolder.oneCount = (TextView) convertView.findViewById(R.id.list_one_count);
			viewHolder.twoCount = (TextView) convertView.findViewById(R.id.list_two_count);
			viewHolder.threeCount = (TextView) convertView.findViewById(R.id.list_three_count);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
			viewHolder.liveItemName = (TextView) convertView.findViewById(R.id.list_live_item);
			convertView.setTag(viewHolder);

		}
		if (null != alColumns && alColumns.size() > 0 && position < alColumns.size()&& alColumns.get(position) instanceof RadioChannel) {
			final RadioChannel channel = (RadioChannel) alColumns.get(position);

			// Defaults to empty text when there is no live program, so a recycled row does not
			// keep another channel's program name.
			String itemName = "";
			if (channel.getLivingProgramEntity() != null) {
				LivingProgramEntity livingProgramEntity = (LivingProgramEntity) channel.getLivingProgramEntity();
				itemName = livingProgramEntity.getName();
			}
			viewHolder.liveItemName.setText(itemName);
			viewHolder.liveName.setText(channel.getName());
			viewHolder.oneIcon.setImageResource(R.drawable.album_list_listen_icon);
			viewHolder.twoIcon.setImageResource(R.drawable.album_list_subscribe);
			// The third icon and count are hidden on every bind, so each row shows only the listen
			// and collection counts.
			viewHolder.threeIcon.setVisibility(View.GONE);
			viewHolder.oneCount.setText(channel.getListenCount());
			viewHolder.twoCount.setText(channel.getCollectionCount());
			viewHolder.threeCount.setVisibility(View.GONE);

			// 加载电台图片
			if (channel.getPictureList() != null) {
				// Looks up the 300 by 300 entry through PictureEntity's equals. If none matches,
				// the default picture is shown.
				PictureEntity pic = new PictureEntity();
				pic.setHeight(300);
				pic.setWidth(300);
				int i = channel.getPictureList().indexOf(pic);
				if (i != -1) {
					PictureEntity pictureEntity = channel.getPictureList().get(i);
					mImageLoader.display(viewHolder.albumImg, pictureEntity.getUrl(), R.drawable.album_default, loadImageCallBack);
				} else {
					// An empty URL still goes through the loader with the default drawable, so a
					// recycled image is replaced by the default.
					mImageLoader.display(viewHolder.albumImg, "", R.drawable.album_default, loadImageCallBack);
				}
			}else{
				mImageLoader.display(viewHolder.albumImg, "", R.drawable.album_default, loadImageCallBack);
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

	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		/**
		 * Static, so one list of seen URLs is shared by every instance of this adapter for the
		 * life of the process; it is synchronized so it can be used from more than one thread.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView view, Bitmap bit, String url) {
			// A failed load gives a null bitmap, so nothing fades and the URL is not recorded; a
			// later successful load can still fade in.
			if (null != bit) {
				boolean isFirstDisplay = !displayedImages.contains(url);
				// Only the first successful load of a URL fades in; later loads of the same URL,
				// for example when scrolling back, appear at once.
				if (isFirstDisplay) {
					FadeInBitmapDisplayer.animate(view, 2000);
					displayedImages.add(url);
				}
			}
		}

	}
}
