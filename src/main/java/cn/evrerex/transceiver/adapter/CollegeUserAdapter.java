/*
 * Lists users with a round avatar, a nickname and a signature. Items come from a Parcelable list
 * that setList appends to or replaces by reference. Rows are bound only for CollegeUser entries.
 * Avatars load through the image loader with a placeholder and no load callback.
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
import cn.evrerex.transceiver.entity.CollegeUser;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class CollegeUserAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount is valid before setList is called.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;
	public CollegeUserAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader=ImageLoader.getIns(mContext);
	}
	/**
	 * @param list 列表
	 * @param append 是否追加
	 * */
	public void setList(ArrayList<Parcelable> list, boolean append) {
		// Logs the item count before the change, for example 0 on the first load.
		LogTools.log(alColumns.size()+"    adapter里边的");
		if (append) {
			alColumns.addAll(list);
		} else {
			// Replacing shares the caller's list object, so a later clear() also empties the
			// caller's list.
			alColumns=list;
		}
		notifyDataSetChanged();
	}
	/**
	 * @return 列表数据
	 * */
	public ArrayList<Parcelable> getAlColumns(){
		return alColumns;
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
		// The id is the position, so it changes as items move.
		return position;
	}

	/**
	 * Empties the backing list and refreshes the view in one call.
	 */
	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView!=null){
			// A recycled row already carries its ViewHolder as the tag.
			viewHolder=(ViewHolder) convertView.getTag();
		}else{
			convertView=mInflater.inflate(R.layout.collegeuser_item, null);
			viewHolder=new ViewHolder();
			viewHolder.civ_head=(CircleImageView) convertView.findViewById(R.id.user_head_portrait);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_signature=(TextView) convertView.findViewById(R.id.tv_signature);
			convertView.setTag(viewHolder);
		}
		
  // Range and type checks come before the cast. For example, position 4 in a list of 4 returns the
  // row without binding.
  if(alColumns!=null&& alColumns.size()>0&& position<alColumns.size() &&alColumns.get(position)instanceof CollegeUser){
	  CollegeUser collegeUser=(CollegeUser) alColumns.get(position);
	  String nickname=collegeUser.getNickname();
	  String headurl=collegeUser.getHeadurl();
	  
	  viewHolder.tv_name.setText(nickname);
	  viewHolder.tv_signature.setText(collegeUser.getSignature());
	  // circle_default_zfx stays in the avatar until the head image loads.
	  mImageLoader.display(viewHolder.civ_head, headurl, R.drawable.circle_default_zfx, null);
  }
		return convertView;
	}

	
	/**
	 * Cached child views kept in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		CircleImageView civ_head;
		TextView tv_name;
		TextView tv_signature;
	}
}
