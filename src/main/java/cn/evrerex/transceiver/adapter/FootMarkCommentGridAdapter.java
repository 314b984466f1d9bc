/*
 * Shows thumbnails for at most the first four pictures of a comment. A tap on any thumbnail opens
 * ShowSubtopicDetailBigActivity with the large-size URLs of all pictures and the index of the
 * tapped one. The list starts out null and stays that way until setList is called, and getCount
 * and getView treat null as empty.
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

/**
 * 足迹评论图片gridView适配器
 * 
 */
public class FootMarkCommentGridAdapter extends BaseAdapter{
	/**
	 * Null until setList is called, in which case getCount returns 0 and no cells are built.
	 */
	private ArrayList<PictureList> alColumns ;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	
	public FootMarkCommentGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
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
		int i = 0;
		if(alColumns!=null&&alColumns.size()>0){
			// The count is capped at four: 7 pictures give 4 cells, 3 pictures give 3, and 0 give
			// 0.
			if(alColumns.size()<=4){
				i = alColumns.size();
			}else{
				i=4;
			}
		}
		return i;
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
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.footmark_comment_grid_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imv_comment_grid = (ImageView) convertView.findViewById(R.id.imv_comment_grid);
			convertView.setTag(viewHolder);
		}
		if(alColumns!=null&&alColumns.size()>0){
			if(position<alColumns.size()){
				PictureList pictureList = alColumns.get(position);
				mImageLoader.display(viewHolder.imv_comment_grid,pictureList.getUrl180x180(), R.drawable.circle_default_zfx,null);
				viewHolder.imv_comment_grid.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The paths are built from the whole list when the tap happens, not from
						// the four cells shown. With 7 pictures, 7 large URLs are sent, and
						// tapping the third cell sends position 2.
						String[] bigPics = new String[alColumns.size()];
						for (int i = 0; i < alColumns.size(); i++) {
							PictureList pictureList = alColumns.get(i);
							bigPics [i] = pictureList.getUrl500x500();//多张图片
						}
						Intent intent = new Intent(mContext, ShowSubtopicDetailBigActivity.class);
						intent.putExtra("paths",bigPics );
						// position is the final getView parameter captured by the listener, so it
						// matches the index of the tapped thumbnail in the paths array.
						intent.putExtra("position",position );
						mContext.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView imv_comment_grid;
	}
}
