/*
 * Feeds message rows to a list view, with each row showing a MessageInfo's title, creation time,
 * content and source. Callers replace the data with setAlColumns. getView binds the item at a
 * position into a recycled or newly inflated row, and that row's child views are cached in a
 * ViewHolder stored as its tag.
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
import cn.evrerex.transceiver.entity.MessageInfo;

import java.util.ArrayList;

/**
 * @ClassName:MessageAdapter
 * @Description:消息列表适配器
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Owned by the adapter, because setAlColumns copies into it instead of keeping the caller's
	 * list.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();

	public MessageAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return alColumns.size();
	}

	/**
	 * Copies the given entries, so later changes to the caller's list do not reach the adapter,
	 * and the argument must not be null. It does not call notifyDataSetChanged, so the caller has
	 * to refresh the view afterwards.
	 */
	public void setAlColumns(ArrayList<Parcelable> mAlColumns) {
		if (alColumns.size() > 0) {
			alColumns.clear();
		}
		alColumns.addAll(mAlColumns);
	}

	@Override
	public Object getItem(int position) {
		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.message_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgHead = (ImageView) convertView
					.findViewById(R.id.item_head_portrait);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_title);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.item_time);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.item_message);
			viewHolder.from = (TextView) convertView
					.findViewById(R.id.item_from);
			convertView.setTag(viewHolder);
		}
		// Items that are not MessageInfo are left unbound.
		if (alColumns.get(position) instanceof MessageInfo) {
			MessageInfo mi = (MessageInfo) alColumns.get(position);
			viewHolder.title.setText(mi.getTitle());
			viewHolder.time.setText(mi.getCreateTime());
			viewHolder.message.setText(mi.getContent());
			viewHolder.from.setText(mi.getFrom());
		}

		return convertView;
	}

	private class ViewHolder {
		/**
		 * 方形头像
		 */
		ImageView imgHead;
		/**
		 * 消息标题
		 */
		TextView title;
		/**
		 * 时间
		 */
		TextView time;
		/**
		 * 消息内容
		 */
		TextView message;
		/**
		 * 消息来源
		 */
		TextView from;
	}
}
