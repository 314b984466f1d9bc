/*
 * Lists broadcast channels as rows. Each row shows the channel name and a text line built from the
 * channel name and the current program's broadcaster. Only the first row shows the picture area,
 * loaded at 180x180 through the image loader. The loader reports back to one callback, and that
 * callback fades in each image URI only the first time it loads, across every instance of this
 * adapter. setList either appends to the current list or replaces it.
 */
package cn.evrerex.transceiver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BradCastAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<RadioChannel> alColumns = new ArrayList<RadioChannel>();
	private ImageLoader mImageLoader;
	/**
	 * A single callback is shared by every row, so its state lives in the static list of URIs it
	 * has already shown.
	 */
	private LoadImageCallBack loadImageCallBack;

	public BradCastAdapter(Context c) {
		this.mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
	}

	/** 装载数据 **/
	public void setList(ArrayList<RadioChannel> alObjects, boolean append) {
		if (append) {
			// Appends to whatever list is current. After a non-append setList that is the caller's
			// list, so the caller's list grows too.
			alColumns.addAll(alObjects);
		} else {
			this.alColumns = alObjects;
		}
		notifyDataSetChanged();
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
		this.notifyDataSetChanged();
	}

	/** 返回数据集合 **/
	public ArrayList<RadioChannel> getAlColumns() {
		return alColumns;
	}

	/** 清除集合数据 **/
	public void listClear() {
		alColumns.clear();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.activity_searchresult_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLeft = (ImageView) convertView
					.findViewById(R.id.list_child_left_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.list_live_item);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);

			viewHolder.rlLeftImgLayout = convertView
					.findViewById(R.id.rlLeftImgLayout);
			convertView.setTag(viewHolder);
		}
		if (null != alColumns && alColumns.size() > 0 && position < alColumns.size()) {
			if (alColumns.get(position) instanceof RadioChannel) {
				final RadioChannel radio = alColumns.get(position);
				viewHolder.liveName.setText(radio.getName());
				// Example: name "A" and broadcaster "B" give "直播   A   主播    B". An empty name
				// with broadcaster "B" gives "   主播    B", and both empty give "".
				String content = "";
				if (!TextUtils.isEmpty(radio.getName())) {
					content = "直播   " + radio.getName();
				}
				String announcer = "";
				if (radio.getLivingProgramEntity() != null) {
					// The living program is cast to LivingProgramEntity before its broadcaster is
					// read.
					announcer = ((LivingProgramEntity) radio.getLivingProgramEntity()).getBroadcaster();
				}
				if (!TextUtils.isEmpty(announcer)) {
					content += "   主播    " + announcer;
				}

				viewHolder.itemName.setText(content);

				// Only the first row shows the channel picture
				if (position == 0) {
					// Set back to VISIBLE because a recycled view passed to position 0 may have
					// been hidden while it showed a later row.
					viewHolder.rlLeftImgLayout.setVisibility(View.VISIBLE);
					// With a null picture list the loader is not called, so the first row keeps
					// whatever image its view held before.
					if (radio.getPictureList() != null) {
						PictureEntity p = new PictureEntity();
						p.setHeight(180);
						p.setWidth(180);
						// indexOf matches by equals against a 180x180 probe. Without such an entry
						// the default picture is shown.
						int index = radio.getPictureList().indexOf(p);
						if (index != -1) {
							PictureEntity picture = radio.getPictureList().get(
									index);
							mImageLoader.display(viewHolder.imgLeft,
									picture.getUrl(),
									R.drawable.circle_default_zfx,
									loadImageCallBack);
						} else {
							// An empty URL is handed to the loader with the default drawable, so
							// it still goes through the same callback path.
							mImageLoader.display(viewHolder.imgLeft, "",
									R.drawable.circle_default_zfx,
									loadImageCallBack);
						}
					}
				} else {
					// Rows after the first collapse the image area completely, which removes its
					// space from the row layout as well.
					viewHolder.rlLeftImgLayout.setVisibility(View.GONE);
				}
			}
		}
		return convertView;

	}

	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		/**
		 * Static and synchronized, so one record of shown URIs is shared by all adapter instances
		 * and all callbacks. Entries are only added and never removed. contains scans the linked
		 * list one entry at a time.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap loadedImage,
				String imageUri) {
			// A null bitmap means nothing was loaded, so that URI is not recorded and can still
			// fade in on a later load.
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Only a URI's first successful load fades in, with duration 2000. Later loads
					// of the same URI appear without the animation.
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class ViewHolder {
		ImageView imgLeft;
		TextView itemName;
		TextView liveName;
		View rlLeftImgLayout;
	}
}
