/*
 * Lays out province entries in a four-column grid and pads the cell count up to a multiple of
 * four, so the last row is filled with blank cells. getView binds each province name and sends
 * taps to OnGridItemClick with that RadioProvince. Padding cells get empty text and no listener,
 * and the last cell of each row gets its own background. setList adopts the caller's list and
 * leaves notifying to the caller when notify is false.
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
import cn.evrerex.transceiver.entity.RadioProvince;

import java.util.ArrayList;

/**
 * 点播城市列表适配器
 * 
 */
public class ExpandableGridAdapter extends BaseAdapter{
	private ArrayList<? extends Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private OnGridItemClick onGridItemClick;//gridView item点击事件回调
	private Context mContext;
	
	public ExpandableGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setOnGridItemClick(OnGridItemClick onGridItemClick) {
		this.onGridItemClick = onGridItemClick;
	}
	/**
	 * This keeps the caller's list object rather than a copy. The list is redrawn only when notify is
	 * true; otherwise the caller has to notify.
	 */
	public void setList(ArrayList<? extends Parcelable> arrayList,boolean notify) {
		this.alColumns = arrayList;
		if(notify){
			notifyDataSetChanged();
		}
	}
	public void listClear(){
		// Unlike clear(), this does not notify, so the grid keeps showing the old cells until the
		// caller calls notifyDataSetChanged.
		alColumns.clear();
	}
	public ArrayList<? extends Parcelable> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		int i = 0;
		if(alColumns!=null&&alColumns.size()>0){
			// Example: 6 provinces gives yu=2 and addnum=2, for 8 cells; 8 gives 8; an empty or
			// null list gives 0.
			int yu = alColumns.size()%4;//除以4，计算余数
			int addnum = 0;
			if(yu!=0){//余数不等于0的情况，表明个数不是4的倍数
				addnum = 4-yu;
			}
			i = alColumns.size()+addnum;//加上不足4个以空内容补位
		}		
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Padding positions past the real entries return null.
		return position < alColumns.size() ? alColumns.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void clear(){
		alColumns.clear();
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.expandlist_gride_child, null);
			viewHolder = new ViewHolder();
			viewHolder.gridText = (TextView) convertView.findViewById(R.id.grid_child_text);
			convertView.setTag(viewHolder);
		}
		if(alColumns!=null&&alColumns.size()>0){
			if(position<alColumns.size()){
				if(alColumns.get(position) instanceof RadioProvince){//点播城市
					final RadioProvince province = (RadioProvince) alColumns.get(position);
					viewHolder.gridText.setText(province.getName());
					// The listener is replaced on every bind so a reused cell reports its current
					// province. An entry that is not a RadioProvince leaves the reused cell's
					// previous text and listener in place.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onGridItemClick.onItemClick(province);
						}
					});
				}
			}else{
				// A padding cell may be a reused view that showed a province before, so both its
				// text and its listener are cleared.
				viewHolder.gridText.setText("");
				convertView.setOnClickListener(null);
			}
		}
		// Positions 3, 7, 11 and so on are the fourth cell of a row and get bg2, while all others
		// get bg1. The background is set on every bind because reused views move between columns.
		if((position+1)%4==0&&position!=0){//每一行最后一项背景
			viewHolder.gridText.setBackgroundResource(R.drawable.gridview_item_bg2);
		}else{
			viewHolder.gridText.setBackgroundResource(R.drawable.gridview_item_bg1);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView gridText;
	}
	public interface OnGridItemClick {//接口向activity回调，由activity接收处理点击事件
		public void onItemClick(RadioProvince province);
	}
}
