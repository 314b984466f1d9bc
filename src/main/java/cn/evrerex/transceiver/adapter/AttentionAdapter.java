/*
 * Lists followed users (Attention items) with an avatar, nickname and signature. A cancel button
 * removes the row and reports the user's id to a CallBack. The isMySelf flag chooses whether each
 * row shows the cancel button or a triangle icon instead. setList appends or replaces the list and
 * refreshes, and clear empties it and refreshes.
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
import cn.evrerex.transceiver.entity.Attention;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class AttentionAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Empty until setList is called. After a replacing call it is the caller's list, so removals
	 * from a cancel tap also change that list.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private CallBack callBack;
	/**
	 * Defaults to true, so rows show the cancel button until this is set otherwise.
	 */
	private boolean isMySelf=true;

	public AttentionAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
	
	/**
	 * Does not refresh. Rows already on screen change only when they are next bound.
	 */
	public void setIsMySelf(boolean isMySelf) {
	    this.isMySelf = isMySelf;
    }

	/**
	 * If append is true, the new items are appended to the current list. If false, the caller's list
	 * is kept by reference. The view is refreshed either way.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean append) {
		// Logs the size before the update.
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (append) {
			// Appends to the current list, which after a replace is the caller's own.
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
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
	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}
	/**
	 * 清除数据
	 */
	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView为空时，则新建一个View
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.attention_item, null);
			viewHolder = new ViewHolder();
			viewHolder.civ_head = (CircleImageView) convertView
					.findViewById(R.id.user_head_portrait);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_signature = (TextView) convertView
					.findViewById(R.id.tv_signature);
			viewHolder.tv_cancelAttention = (TextView) convertView
					.findViewById(R.id.tv_cancelAttention);
			viewHolder.imv_sanjiao = (ImageView) convertView
					.findViewById(R.id.imv_sanjiao);
			convertView.setTag(viewHolder);
		}
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()
				&& alColumns.get(position) instanceof Attention) {
			// The avatar loads without a finish callback, with circle_default_zfx as the default
			// image.
			final Attention attention = (Attention) alColumns.get(position);
			String nickName = attention.getNickname();
			String headUrl = attention.getHeadurl();
			viewHolder.tv_name.setText(nickName);
			viewHolder.tv_signature.setText(attention.getSignature());
			mImageLoader.display(viewHolder.civ_head, headUrl, R.drawable.circle_default_zfx, null);
			viewHolder.tv_cancelAttention.setOnClickListener(new View.OnClickListener() {
				// Nothing happens on a tap unless a CallBack is set. The row is removed by the
				// position captured when it was bound, then the view refreshes, and only then is
				// the id reported.
				@Override
				public void onClick(View v) {
					if(callBack!=null){
					    alColumns.remove(position);
						notifyDataSetChanged();
						callBack.cancelAttention(attention.getId());
					}
				}
			});
			// The flag swaps which control is visible on each bind, so reused rows always match
			// the current setting.
			if (isMySelf) {
			    viewHolder.imv_sanjiao.setVisibility(View.GONE);
                viewHolder.tv_cancelAttention.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imv_sanjiao.setVisibility(View.VISIBLE);
                viewHolder.tv_cancelAttention.setVisibility(View.GONE);
            }
		}
		return convertView;
	}

	/**
	 * Receives the id of the user whose row was removed.
	 */
	public interface CallBack {
		public void cancelAttention(String id);
	}

	private class ViewHolder {
		CircleImageView civ_head;
		TextView tv_name;
		TextView tv_signature;
		TextView tv_cancelAttention;
		ImageView imv_sanjiao;
	}

}
