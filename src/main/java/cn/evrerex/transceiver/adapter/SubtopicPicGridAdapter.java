/*
 * Shows up to four picture urls as thumbnails. Tapping one opens ShowSubtopicDetailBigActivity
 * with the separate bigPics array and the tapped position, and nothing opens until bigPics is set
 * and non-empty.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.ShowSubtopicDetailBigActivity;

import com.app.imageload.display.ImageLoader;

public class SubtopicPicGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] alColumns = null;
	/**
	 * The tapped thumbnail's index is passed as the start position into this array, so its order
	 * should match alColumns.
	 */
	private String[] bigPics = null;
	private ImageLoader mImageLoader;

	public SubtopicPicGridAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Unlike SubtopicCommentGridAdapter, the loader is obtained here, so no setter call is
		// needed.
		mImageLoader = ImageLoader.getIns( mContext);
	}

	public void setList(String[] alColumns) {
		this.alColumns = alColumns;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not refresh, but the click handler reads this field at tap time, so a later call still
	 * takes effect.
	 */
	public void setBigPics(String[] bigPics ){
		this.bigPics = bigPics ;
	}
	
	public String[] getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		// Caps the cell count at four. For example, 7 urls give 4 cells, 2 give 2, and a null or
		// empty array gives 0.
		return alColumns == null || alColumns.length <= 0 ? 0 : alColumns.length <= 4 ? alColumns.length : 4; 
	}

	@Override
	public Object getItem(int position) {
		return alColumns[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.subtopic_pic_grid_child,
					null);
			viewHolder = new ViewHolder();
			viewHolder.imv_comment_grid = (ImageView) convertView
					.findViewById(R.id.imv_comment_grid);
			convertView.setTag(viewHolder);
		}
		if (alColumns != null && alColumns.length > 0) {
			if (position < alColumns.length) {
				String pic_url = alColumns[position];
				// Passes no load callback, so no fade-in step runs.
				mImageLoader.display( viewHolder.imv_comment_grid,  pic_url, R.drawable.circle_default_zfx , null);
				viewHolder.imv_comment_grid
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(bigPics != null && bigPics.length > 0 ){
									Intent intent = new Intent(mContext, ShowSubtopicDetailBigActivity.class);
									intent.putExtra("paths", bigPics) ;
									intent.putExtra("position", position) ;
									mContext.startActivity(intent) ;	
								}
							}
						});
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imv_comment_grid;
	}
}
