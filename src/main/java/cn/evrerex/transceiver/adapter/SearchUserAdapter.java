/*
 * Feeds a list view with user search results, each row showing the user's name and a round head
 * image loaded through ImageLoader. setList appends to the list or swaps it, clear and listClear
 * empty it, and getView binds rows while reusing inflated views through a ViewHolder stored as the
 * tag. Unlike the audio and broadcaster lists, image loads here pass no callback, so no fade-in is
 * run by this adapter.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.User;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class SearchUserAdapter extends BaseAdapter {
	private Context mContext;
	
	private LayoutInflater mInflater;
	/**
	 * Empty at start, so the list shows nothing until setList is called.
	 */
	private ArrayList<User> alColumns=new ArrayList<User>();
	private ImageLoader mImageLoader;

	public SearchUserAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The loader is fetched once and used for every row.
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * With append true the items are appended. With append false the caller's list becomes the adapter's
	 * own, sharing later changes. arrayList must not be null.
	 */
	public void setList(ArrayList<User> arrayList, boolean append) {
		
		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}

		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so rows on screen stay until the next notify.
	 */
	public void listClear() {
		alColumns.clear();
	}
	

	/**
	 * Exposes the live backing list, not a copy.
	 */
	public ArrayList<User> getAlColumns() {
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

		// The position serves as the id, so ids move when items are added or removed ahead of a
		// row.
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Recycled rows hold their ViewHolder in the tag, avoiding repeat lookups.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_searchuser_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLeft = (CircleImageView) convertView.findViewById(R.id.user_head_portrait);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.list_live_item);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
			viewHolder.rlLeftImgLayout = convertView.findViewById(R.id.rlLeftImgLayout);
			convertView.setTag(viewHolder);
		}
		// instanceof on this typed list fails only for null. A null entry or a position beyond the
		// size leaves the row's old content in place.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size() && alColumns.get(position) instanceof User) {
			User user = alColumns.get(position);
			viewHolder.liveName.setText(user.getName());

			// The load callback is null, so the first-display fade used by the audio and
			// broadcaster adapters does not run here.
			mImageLoader.display(viewHolder.imgLeft, user.getHeadUrl(), R.drawable.circle_default_zfx,null);
		}
		return convertView;
	}

	private class ViewHolder {
		View rlLeftImgLayout;
		CircleImageView imgLeft;
		TextView liveName;
		TextView itemName;
	}
}
