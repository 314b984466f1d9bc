/*
 * Feeds a list view with circle topic rows, each showing a subtopic count, a title, content text
 * and a large picture from the image loader. The backing list holds Parcelable items, and rows are
 * filled only for CircleTopic entries. Rows for other item types are returned as inflated or
 * recycled, with no new text set. Images report to a callback whose record of faded paths is
 * static, so a path fades in once across every instance of this adapter.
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
import cn.evrerex.transceiver.entity.CircleTopic;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CircleTopicAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so that getCount works before the first setList. After a setList with append
	 * false, this field refers to the caller's own list object.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;
	private PlayCallBack playCallBack;

	public CircleTopicAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every row binding goes through this one loader reference.
		mImageLoader = ImageLoader.getIns(mContext);

		// A single callback is shared by all rows of this adapter.
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * When append is true the items are appended to the current list. Otherwise the given list itself
	 * becomes the backing list, so a later clear() or listClear() empties the caller's list too.
	 * It must not be null, because getCount reads its size.
	 */
	public void setList(ArrayList<Parcelable> list, boolean append) {
		// Logs the size before the change. For example, it prints 20 when 20 items are shown and
		// another page is about to be appended.
		LogTools.log(alColumns.size()+"    adapter里边的");
		if (append) {
			alColumns.addAll(list);
		} else {
			alColumns = list;
		}
		notifyDataSetChanged();
	}
	public void setPlayCakkBack(PlayCallBack listener){
		playCallBack=listener;
	}

	/**
	 * Unlike clear(), this does not call notifyDataSetChanged, so the list view is not told about
	 * the change here.
	 */
	public void listClear() {
		this.alColumns.clear();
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
		// The id is the position itself, so an item's id shifts when items before it are inserted
		// or removed.
		return position;
	}

	/**
	 * Stored as the row view's tag, so a recycled row reuses these references instead of calling
	 * findViewById again.
	 */
	private class ViewHolder {
		ImageView topicImage;// 图片
		ImageView albumPlay;// 播放
		TextView count;// 专辑数量
		TextView title;// 标题
		TextView content;// 内容
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A non-null convertView was inflated by this method earlier and already carries its
		// ViewHolder as its tag.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.circle_topic_item, null);
			viewHolder = new ViewHolder();

			viewHolder.topicImage = (ImageView) convertView
					.findViewById(R.id.circle_topic_img);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.circle_topic_count);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.circle_topic_ite_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.circle_topic_ite_content);
			convertView.setTag(viewHolder);
		}

		// Checks size, bounds and type before the cast. For example, with 3 items, position 3
		// fails position < size and the row comes back unbound.
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()
				&& alColumns.get(position) instanceof CircleTopic) {
			final CircleTopic topic = (CircleTopic)alColumns.get(position);
			viewHolder.count.setText(topic.getSubtopiccount());
			viewHolder.title.setText(topic.getTitle());
			viewHolder.content.setText(topic.getContent());
			// The placeholder drawable is shown until the bitmap arrives, and loadImageCallBack is
			// told when the load finishes.
			mImageLoader.display(viewHolder.topicImage, topic.getBigpic(),R.drawable.circle_default_zfx,
					loadImageCallBack);
		}

		return convertView;
	}


	public interface PlayCallBack{
		public void play(AlbumEntity album);
	}
	private static class LoadImageCallBack implements
			ImageLoader.ImageLoadCallback {
		/**
		 * Static and synchronized, so the record is shared by all adapter instances and by
		 * whichever thread reports a finished load. In the shown code, entries are only ever
		 * added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			// Only the first finish with a non-null bitmap for a path runs the fade (duration
			// argument 2000) and records the path. Later finishes for that path show the image
			// without fading. A null bitmap records nothing, so a later successful load still
			// fades.
			if (bitmap != null && !displayedImages.contains(imagePath)) {
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(imagePath);
			}
		}
	}
}
