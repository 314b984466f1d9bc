/*
 * Shows one row per fan, with nickname, signature and a head image loaded through the shared
 * ImageLoader. setList either appends the given entries or adopts the caller's list, then redraws.
 * Rows are reused through a ViewHolder tag, and only entries that are Fans instances are bound.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.Fans;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 粉丝列表适配器
 * 
 */
public class FansAdapter extends BaseAdapter{
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	
	public FansAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}
	/**
	 * The log reports the size before the change. When append is true, entries are appended. When it
	 * is false, the caller's list object is kept, so changes made through getAlColumns or by the
	 * caller reach the adapter.
	 */
	public void setList(ArrayList<Parcelable> arrayList,boolean append) {
		LogTools.log(alColumns.size()+"    adapter里边的");
		if(append){
			alColumns.addAll(arrayList);
		}else{
			this.alColumns = arrayList;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// One row per entry with no padding, so an empty list shows no rows.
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
	public void clear(){
		alColumns.clear();
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A reused row already holds its ViewHolder, so its child views are not looked up again.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.fans_item, null);
			viewHolder = new ViewHolder();
			viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.user_head_portrait);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
			viewHolder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
			convertView.setTag(viewHolder);
		}
		if(alColumns!=null&&alColumns.size()>0){
			if(position<alColumns.size()){
				// A list entry that is not a Fans leaves a reused row showing whatever fan it held
				// before.
				if(alColumns.get(position) instanceof Fans){
					Fans fans = (Fans) alColumns.get(position);
					String nickName= fans.getNickname();
					String headUrl= fans.getHeadurl();
					viewHolder.tv_name.setText(nickName);
					viewHolder.tv_signature.setText(fans.getSignature());
					// The head image is requested on every bind, with
					// R.drawable.circle_default_zfx passed as the default image and no load
					// callback.
					mImageLoader.display(viewHolder.civ_head, headUrl, R.drawable.circle_default_zfx,null);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		CircleImageView civ_head;
		TextView tv_name;
		TextView tv_signature;
		TextView tv_attention;
	}
}
