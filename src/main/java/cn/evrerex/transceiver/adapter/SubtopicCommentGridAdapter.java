/*
 * Shows up to four comment pictures in a grid using their 180x180 urls. Tapping one opens
 * ShowSubtopicDetailBigActivity with the 500x500 urls of all pictures and the tapped index.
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
import cn.evrerex.transceiver.entity.PictureList;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class SubtopicCommentGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PictureList> alColumns;
	/**
	 * Must be set through setImageLoader before the first getView, because getView calls display
	 * on it.
	 */
	private ImageLoader mImageLoader;

	public SubtopicCommentGridAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	public void setList(ArrayList<PictureList> alColumns) {
		this.alColumns = alColumns;
		notifyDataSetChanged();
	}

	public ArrayList<PictureList> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		// Caps the cell count at four. For example, 6 pictures give 4 cells, 3 give 3, and a null
		// or empty list gives 0.
		return alColumns == null || alColumns.size() <= 0 ? 0 : alColumns
				.size() <= 4 ? alColumns.size() : 4;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.subtopic_comment_grid_child,
					null);
			viewHolder = new ViewHolder();
			viewHolder.imv_comment_grid = (ImageView) convertView
					.findViewById(R.id.imv_comment_grid);
			convertView.setTag(viewHolder);
		}
		if (alColumns != null && alColumns.size() > 0) {
			if (position < alColumns.size()) {
				PictureList pictureList = alColumns.get(position);
				// Passes no load callback, so no fade-in step runs.
				mImageLoader.display( viewHolder.imv_comment_grid,pictureList.getUrl180x180(), R.drawable.circle_default_zfx , null);
				viewHolder.imv_comment_grid
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The url array is built from the whole list at tap time. It
								// includes pictures past the fourth, and position indexes into it.
								String[] bigPics = new String[alColumns.size()] ; 
								for (int i = 0; i < alColumns.size() ;i++) {
									PictureList pictureList = alColumns.get(i);
									bigPics[i] = pictureList.getUrl500x500() ;
								}								
								Intent intent = new Intent(mContext, ShowSubtopicDetailBigActivity.class);
								intent.putExtra("paths", bigPics) ;
								intent.putExtra("position", position) ;
								mContext.startActivity(intent) ;	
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
