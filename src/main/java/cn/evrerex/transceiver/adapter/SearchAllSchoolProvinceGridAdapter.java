/*
 * Fills a 4-column grid with province names and pads the item count up to a full last row of
 * blank, non-clickable cells. Taps on filled cells go to the OnGridItemClick listener given to
 * setGridItemClick, and the last cell of each row gets a different background.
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
import cn.evrerex.transceiver.entity.ProvinceDistrictInfos;

import java.util.ArrayList;

public  class SearchAllSchoolProvinceGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private OnGridItemClick onGridItemClick;
	
	public SearchAllSchoolProvinceGridAdapter(Context c) {
		this.mContext = c;
		mInflater = (LayoutInflater) mContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list is always replaced; notify only decides whether the grid is refreshed.
	 */
	public void setList(ArrayList<Parcelable> list, boolean notify) {
		this.alColumns = list;
		if(notify)
			this.notifyDataSetChanged();
	}
	
	/**
	 * Must be set before a filled cell is tapped, since the click handler calls it without a null
	 * check.
	 */
	public void setGridItemClick(OnGridItemClick onGridItemClick){
		 this.onGridItemClick = onGridItemClick;
	}
	
	public void listClear() {
		this.alColumns.clear();
	}
	
	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	// pads the count up to a multiple of 4 so every row is full
	public int getCount() {
		// E.g. 10 provinces: 10 % 4 = 2, so 2 blanks are added for 12 cells; 8 gives 8; a null or
		// empty list gives 0.
		int num = 0;
		if(alColumns!=null && alColumns.size()>0){
			int yu=  alColumns.size()%4;
			int addnum = 0;
			if(yu != 0){
				addnum = 4 - yu;
			}
			num = alColumns.size()+addnum;
		}
		return num;
	}

	@Override
	public Object getItem(int position) {
		return alColumns.get(position);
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
		final ViewHolder viewHolder;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.expandlist_gride_child, null);
			viewHolder = new ViewHolder();
			viewHolder.gridText = (TextView) convertView.findViewById(R.id.grid_child_text);
			
			convertView.setTag(viewHolder);
		}

		// Padded positions at or beyond the list size fall to the else branch.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size() && alColumns.get(position) instanceof ProvinceDistrictInfos) {
			final ProvinceDistrictInfos provinceDistrictInfos = (ProvinceDistrictInfos) alColumns.get(position);
			viewHolder.gridText.setText(provinceDistrictInfos.getProvincename());
			//设置了带有数据的行的点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onGridItemClick.onItemClick(provinceDistrictInfos);
				}
			});
		} else {
			// Blanking and unhooking the listener keeps a recycled cell that once showed a
			// province from showing its text or reacting to taps.
			viewHolder.gridText.setText("");
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		
		
		//每行最后一格使用不同的背景
		if((position + 1 )%4==0 && position != 0){
			viewHolder.gridText.setBackgroundResource(R.drawable.gridview_item_bg2);
		}else{
			viewHolder.gridText.setBackgroundResource(R.drawable.gridview_item_bg1);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView gridText;			//省份名称
	}
	
	/**
	 * Receives the province of a tapped filled cell.
	 */
	public  interface OnGridItemClick{
		public void onItemClick(ProvinceDistrictInfos infos);
	}
}
