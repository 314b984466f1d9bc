/*
 * Feeds a list view with broadcaster search results, where each row shows a name and a round head
 * image loaded through ImageLoader. setList and clear change the backing list. getView binds rows,
 * reusing inflated views through a tag-held ViewHolder. A nested callback fades in each head image
 * only on the first successful load of its path.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.BroadcasterList;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchBroadcastAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so the list shows no rows until setList runs. With append false, setList swaps
	 * in the caller's list object.
	 */
	private ArrayList<BroadcasterList> alColumns = new ArrayList<BroadcasterList>();
	private ImageLoader mImageLoader;
	/**
	 * Created once in the constructor and passed to every display call, so all rows report to one
	 * callback.
	 */
	private LoadImageCallBack loadImageCallBack;

	public SearchBroadcastAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * With append true the items are appended. With append false the caller's list is adopted itself, so
	 * the two share later changes. arrayList must not be null.
	 */
	public void setList(ArrayList<BroadcasterList> arrayList, boolean append) {

		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}

		notifyDataSetChanged();
	}

	/**
	 * Unlike clear, this does not notify observers, so the list view redraws only on a later
	 * notify.
	 */
	public void listClear() {
		alColumns.clear();
	}

	/**
	 * The returned list is the adapter's own. Editing it changes what getCount and getView see,
	 * but nothing redraws until a notify.
	 */
	public ArrayList<BroadcasterList> getAlColumns() {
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

		// Position doubles as id, so ids do not stay with an item when the list changes.
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Reused rows already hold a ViewHolder in their tag, which saves repeated view lookups.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.activity_searchuser_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLeft = (CircleImageView) convertView.findViewById(R.id.user_head_portrait);
			viewHolder.itemName = (TextView)  convertView.findViewById(R.id.list_live_item);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
			viewHolder.rlLeftImgLayout = convertView.findViewById(R.id.rlLeftImgLayout);
			convertView.setTag(viewHolder);
		}
		// With a typed list, only a null entry fails instanceof. That case, or a position past the
		// end, leaves the row as it was.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size() 
				&& alColumns.get(position) instanceof BroadcasterList) {
			BroadcasterList broadcaster = alColumns.get(position);
			viewHolder.liveName.setText(broadcaster.getName());

			// The head URL goes to the loader with the default drawable and the shared callback.
			mImageLoader.display(viewHolder.imgLeft, broadcaster.getHeadUrl(), R.drawable.circle_default_zfx,loadImageCallBack);
		}
		return convertView;
	}

	private class ViewHolder {
		View rlLeftImgLayout;
		CircleImageView imgLeft;
		TextView liveName;
		TextView itemName;
	}
	
	/**LOGO加载监听*/
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback{
		
		/**
		 * A static list that belongs to this nested class alone and lives across adapter
		 * instances. Each contains or add call is synchronized on its own.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imagePath) {
			if (bitmap != null) {
				// Example: a path loaded with a bitmap for the first time fades in over 2000 and
				// is recorded, while a repeat load skips the fade. A null bitmap changes nothing.
				boolean firstDisplay = !displayedImages.contains(imagePath);
				if (firstDisplay) { // if image was not loaded in this session
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imagePath);
				}
			}
		}
	}
}
