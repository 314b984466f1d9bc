/*
 * Binds a list of channels to rows showing the channel name, its current live program and its
 * logo. setData appends to or replaces the list. All three getters return that same list object,
 * so changes made through any of them are seen by the adapter on its next notify.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.LivingProgramEntity;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 电台列表适配器（旧版界面：国际、本地、分类电台）：台名、正在直播的节目、台标
 */
public class RecommendListAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;

	public RecommendListAdapter(Activity context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void setData(ArrayList list, boolean append) {
		if (append) {
			dataList.addAll(list);
		} else {
			// Replacing copies the caller's list, so later changes to that list do not reach the
			// adapter. Both branches require a non-null list.
			dataList = new ArrayList<Parcelable>(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		dataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * getData, getDataList and getItems each return the adapter's own list, not a copy.
	 */
	public ArrayList<Parcelable> getData() {
		return dataList;
	}

	public ArrayList<Parcelable> getDataList() {
		return dataList;
	}

	public ArrayList<Parcelable> getItems() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView imgLeft;
		TextView itemName;
		TextView liveName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.activity_recommend_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLeft = (ImageView) convertView
					.findViewById(R.id.list_child_left_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.list_live_item);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);
			convertView.setTag(viewHolder);
		}
		// Entries that are not RadioChannel leave the recycled row as it was.
		if (dataList.get(position) instanceof RadioChannel) {
			RadioChannel radio = (RadioChannel) dataList.get(position);
			viewHolder.liveName.setText(radio.getName());
			String programName = "";
			// The instanceof check also rules out null, so a channel with no live program shows an
			// empty second line.
			if (radio.getLivingProgramEntity() instanceof LivingProgramEntity) {
				programName = ((LivingProgramEntity) radio
						.getLivingProgramEntity()).getName();
			}
			if (!TextUtils.isEmpty(programName)) {
				// Example: a live program named News shows as the main_live string followed by
				// News. Otherwise the text is cleared, so a recycled row drops the old program.
				viewHolder.itemName.setText(mContext
						.getString(R.string.main_live) + programName);
			} else {
				viewHolder.itemName.setText("");
			}
			mImageLoader.display(viewHolder.imgLeft, radio.getLogourl(),
					R.drawable.circle_default_zfx, null);
		}
		return convertView;
	}
}
