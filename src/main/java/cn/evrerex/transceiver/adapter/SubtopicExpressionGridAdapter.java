/*
 * Shows every drawable in Config.EXPRESSION_BITMAPS as one grid cell, so the count and items come
 * straight from that array.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.utils.Config;

public class SubtopicExpressionGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	
	public SubtopicExpressionGridAdapter(Context context) {
		super();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return Config.EXPRESSION_BITMAPS.length;
	}

	@Override
	public Object getItem(int position) {
		// The element is used in getView as a drawable resource id.
		return Config.EXPRESSION_BITMAPS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// Only the first inflation looks up the image view and stores it in a ViewHolder tag.
			// Recycled cells reuse that holder.
			convertView = mInflater.inflate(R.layout.subtopic_expression_grid_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imv_comment_grid = (ImageView) convertView.findViewById(R.id.imv_comment_grid);
			convertView.setTag(viewHolder);
		}
		if (Config.EXPRESSION_BITMAPS != null && Config.EXPRESSION_BITMAPS.length > 0) {
			if (position < Config.EXPRESSION_BITMAPS.length) {
				// The drawable is set as the background, so it is drawn across the view's bounds
				// and replaced on every bind.
				viewHolder.imv_comment_grid.setBackgroundResource(Config.EXPRESSION_BITMAPS[position]);
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView imv_comment_grid;
	}
}
