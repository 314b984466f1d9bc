/*
 * Binds TopicAlbum entries to rows showing a cover, name, brief and three counters. setItems
 * replaces or extends a list the adapter owns, getItems exposes that same list, and getView draws
 * each row from it using recycled holders.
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
import cn.evrerex.transceiver.entity.TopicAlbum;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 我的专辑（旧版界面）：专辑列表，封面、名称、简介、节目数、收听数、订阅数
 */
public class TopicAlbumAdapter2 extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> items = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;

	public TopicAlbumAdapter2(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getIns(context);
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void setItems(ArrayList<Parcelable> list, boolean append) {
		// Replacing builds a new list instead of clearing, so a list returned earlier by getItems
		// keeps its old contents. A null input adds nothing but still notifies.
		if (!append) {
			items = new ArrayList<Parcelable>();
		}
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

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
		ImageView imgLeft;
		TextView itemName;
		TextView liveName;
		ImageView oneIcon;
		TextView oneCount;
		ImageView twoIcon;
		TextView twoCount;
		ImageView threeIcon;
		TextView threeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.album_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLeft = (ImageView) convertView.findViewById(R.id.list_child_left_img);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.list_live_item);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
			viewHolder.oneIcon = (ImageView) convertView.findViewById(R.id.list_one_icon);
			viewHolder.oneCount = (TextView) convertView.findViewById(R.id.list_one_count);
			viewHolder.twoIcon = (ImageView) convertView.findViewById(R.id.list_two_icon);
			viewHolder.twoCount = (TextView) convertView.findViewById(R.id.list_two_count);
			viewHolder.threeIcon = (ImageView) convertView.findViewById(R.id.list_three_icon);
			viewHolder.threeCount = (TextView) convertView.findViewById(R.id.list_three_count);
			convertView.setTag(viewHolder);
		}
		// The size check guards positions past the end. Entries that are not TopicAlbum leave the
		// recycled row as it was.
		if (position < items.size() && items.get(position) instanceof TopicAlbum) {
			TopicAlbum album = (TopicAlbum) items.get(position);
			viewHolder.liveName.setText(album.getName());
			viewHolder.itemName.setText(album.getBrief());
			// The three icon and count pairs are set on every bind: listen icon with hit count,
			// subscribe icon with subscribe count, download icon with audio count. Example: an
			// album with 120 hits shows 120 beside the listen icon.
			viewHolder.oneIcon.setImageResource(R.drawable.album_list_listen_icon);
			viewHolder.oneCount.setText(album.getHitcount());
			viewHolder.twoIcon.setImageResource(R.drawable.album_list_subscribe);
			viewHolder.twoCount.setText(album.getSubscribecount());
			viewHolder.threeIcon.setImageResource(R.drawable.bangdan_download);
			viewHolder.threeCount.setText(album.getAudiocount());
			// The cover goes to the left image, with album_default as the loader's default image.
			mImageLoader.display(viewHolder.imgLeft, album.getCover(), R.drawable.album_default);
		}
		return convertView;
	}
}
