/*
 * Lists radio channels as rows, each with a subscribe toggle button. Each row shows the channel
 * name, a line with the localized live prefix before the name, and a 180x180 picture. getView
 * stores each row's channel on its button as a tag. One shared click listener reads that tag back,
 * flips the channel's subscribed flag in the backing list and refreshes the list. setList appends
 * to the current list or replaces it.
 */
package cn.evrerex.transceiver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class CheckLikeAlbumAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * After a non-append setList this is the caller's list, so the toggle, clear() and listClear()
	 * all change that list directly.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;

	public CheckLikeAlbumAdapter(Context c) {
		this.mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/** 装载数据 **/
	public void setList(ArrayList<Parcelable> alObjects, boolean append) {
		if (append) {
			// Appends to whatever list is current, growing the caller's list if an earlier call
			// stored it.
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
	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	/** 清除集合数据 **/
	public void listClear() {
		alColumns.clear();
	}

	// Toggles the subscribed flag of the tapped channel
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is set on the button during the last bind of that row, so a recycled button
			// always refers to the channel it currently shows.
			final RadioChannel radio = (RadioChannel) v.getTag();
			// Example: "0" becomes "1", "1" becomes "0", and any other value also becomes "0".
			String subscribed = "0";
			if (radio.getIssubscribed().equals("0")) {
				subscribed = "1";
			}
			((RadioChannel) alColumns.get(alColumns.indexOf(radio)))
					.setIssubscribed(subscribed);
			// The refresh rebinds the rows, so the button switches between the minus and add
			// images.
			notifyDataSetChanged();
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.activity_recommend_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLeft = (ImageView) convertView
					.findViewById(R.id.list_child_left_img);
			viewHolder.imgRight = (ImageView) convertView
					.findViewById(R.id.list_child_right_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.list_live_item);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);
			convertView.setTag(viewHolder);
		}
		if (null != alColumns && alColumns.size() > 0) {
			if (alColumns.get(position) instanceof RadioChannel) {
				final RadioChannel radio = (RadioChannel) alColumns
						.get(position);
				// The tag and the listener are set again on every bind, because a recycled view's
				// button would otherwise still carry an earlier channel.
				viewHolder.imgRight.setTag(radio);
				// Only "1" counts as subscribed and shows the minus image. Every other value shows
				// the add button.
				if (radio.getIssubscribed().equals("1")) {
					viewHolder.imgRight
							.setImageResource(R.drawable.custom_recommend_minus);
				} else {
					viewHolder.imgRight
							.setImageResource(R.xml.custom_recommend_add_btn_click);
				}
				viewHolder.imgRight.setOnClickListener(onclick);

				viewHolder.liveName.setText(radio.getName());
				if (!TextUtils.isEmpty(radio.getName())) {
					// The live prefix comes from string resources, and the empty else branch
					// clears text left over from a recycled row.
					viewHolder.itemName.setText(mContext.getResources()
							.getString(R.string.main_live) + radio.getName());
				} else {
					viewHolder.itemName.setText("");
				}

				if (radio.getPictureList() != null) {
					PictureEntity p = new PictureEntity();
					p.setHeight(180);
					p.setWidth(180);
					// indexOf matches by equals against a 180x180 probe. Without such an entry the
					// default drawable is shown.
					int index = radio.getPictureList().indexOf(p);
					if (index != -1) {
						PictureEntity picture = radio.getPictureList().get(
								index);
						// Uses the loader's three-argument display, which takes no load callback.
						mImageLoader.display(viewHolder.imgLeft,
								picture.getUrl(),
								R.drawable.circle_default_zfx);
					} else {
						mImageLoader.display(viewHolder.imgLeft, "",
								R.drawable.circle_default_zfx);
					}
				} else {
					// With no picture list the loader still runs with an empty URL and the default
					// drawable, so a recycled row does not keep an old picture.
					mImageLoader.display(viewHolder.imgLeft, "",
							R.drawable.circle_default_zfx);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imgLeft;
		ImageView imgRight;
		TextView itemName;
		TextView liveName;
	}
}
