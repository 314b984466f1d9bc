/*
 * Shows a list of comments, each row with the commenter's avatar, nickname, content and a relative
 * time that Utils.calculateTime computes from the comment time. Callers fill the backing list
 * through setAlColumns and empty it through clean, and neither of these notifies, so
 * notifyDataSetChanged must follow before the list view changes. getView reuses rows through a
 * ViewHolder kept in the view tag, binds only CommentInfos items, and passes a tap on an avatar to
 * the CallBack set by setCallBack.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.CommentInfos;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private LoadImageCallBack loadImageCallBack;
	/**
	 * Backing list read by getCount, getItem and getView; it accepts any Parcelable, but only
	 * CommentInfos entries are bound.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private CallBack callBack;
	private Context mContext;
	private ImageLoader mImageLoader;

	public CommentListAdapter(Context context) {
		this.mContext = context;
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return alColumns.size();
	}

	/**
	 * Appends rather than replaces, so loading a second page of 10 after a first page of 10 gives
	 * 20 rows.
	 */
	public void setAlColumns(ArrayList<Parcelable> arrayList) {
		this.alColumns.addAll(arrayList);
	}

	@Override
	public Object getItem(int position) {
		return alColumns.get(position);
	}

	public void clean() {
		this.alColumns.clear();
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so an item's id changes when rows are inserted or removed ahead
		// of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgHead = (CircleImageView) convertView
					.findViewById(R.id.item_head_portrait);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.item_message);
			viewHolder.item_nickName = (TextView) convertView
					.findViewById(R.id.item_nickName);
			convertView.setTag(viewHolder);
		}
		// Entries of any other type leave the row as it was inflated or recycled.
		if (alColumns.get(position) instanceof CommentInfos) {
			final CommentInfos comment = (CommentInfos) alColumns.get(position);
			viewHolder.time.setText(Utils.calculateTime(mContext, comment.getCommentTime()));
			viewHolder.message.setText(comment.getContent());
			viewHolder.item_nickName.setText(comment.getCommenterNickName());
			mImageLoader.display(viewHolder.imgHead,
					comment.getCommenterHeadUrl(),
					R.drawable.circle_default_zfx, null);
			// A new listener is set on each bind, so a recycled avatar forwards the commenter of
			// the row it shows now and not the row it showed before.
			viewHolder.imgHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored when the commenter id is null or empty.
					if(!TextUtils.isEmpty(comment.getCommenter())){
						callBack.toSpace(comment.getCommenter());
					}
				}
			});
		}
		return convertView;
	}

	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String url) {
			boolean firstDisplay = !displayedImages.contains(url);
			if (bitmap != null && firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(url);
			}
		}
	}

	private class ViewHolder {
		TextView item_nickName;
		CircleImageView imgHead;
		TextView time;
		TextView message;
	}

	/**
	 * Implemented by the host, which receives the commenter id when an avatar is tapped.
	 */
	public interface CallBack {
		void toSpace(String id);
	}
}
