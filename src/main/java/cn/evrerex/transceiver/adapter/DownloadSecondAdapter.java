/*
 * Lists audio entries for download, and each row shows listen count, name, duration, support count
 * and a select toggle. setList makes the caller's own list object the backing list and notifies.
 * Selections are kept in a separate select list and matched by equals. Each bound row's toggle
 * either adds its audio to that list or removes it, then redraws, so the toggle image and its next
 * action both flip. getSelect returns that live list so the caller can act on the chosen entries.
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
import cn.evrerex.transceiver.entity.AudioEntity;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 二级下载音频列表
 * 
 */
public class DownloadSecondAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	/**
	 * Chosen entries, compared by equals through indexOf and remove; created in the constructor
	 * and not replaced afterward.
	 */
	private ArrayList<Parcelable> select;

	public DownloadSecondAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		select = new ArrayList<Parcelable>();
	}

	public void setList(ArrayList<Parcelable> arrayList, boolean boo) {

		alColumns = arrayList;
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying, and after setList this also empties the caller's own
	 * list object; clear also notifies.
	 */
	public void listClear() {
		alColumns.clear();
	}

	public ArrayList<Parcelable> getAlColumns() {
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
		return position;
	}

	public void clear() {
		alColumns.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Adds with no duplicate check; getView only offers this path for audio that is not already
	 * selected.
	 */
	public void addSelect(Parcelable parcelable) {
		select.add(parcelable);
		this.notifyDataSetChanged();
	}

	/**
	 * remove(Object) drops only the first equal entry; an audio that is not in the list leaves it
	 * unchanged, but the view still redraws.
	 */
	public void removeSelect(Parcelable parcelable) {
		if (select != null && select.indexOf(parcelable) != -1) {
			select.remove(parcelable);
		}
		this.notifyDataSetChanged();
	}

	public ArrayList<Parcelable> getSelect() {
		return select;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.download_second_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rightImg = (ImageView) convertView
					.findViewById(R.id.download_select);
			viewHolder.listenCount = (TextView) convertView
					.findViewById(R.id.download_playcount_text);
			viewHolder.albumName = (TextView) convertView
					.findViewById(R.id.download_topic_name);
			viewHolder.length = (TextView) convertView
					.findViewById(R.id.download_length_text);
			viewHolder.support = (TextView) convertView
					.findViewById(R.id.download_support_text);
			convertView.setTag(viewHolder);
		}
		// Positions past the end of the list, or entries that are not AudioEntity, leave the row
		// unbound.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size()
				&& alColumns.get(position) instanceof AudioEntity) {
			final AudioEntity audio = (AudioEntity) alColumns.get(position);
			viewHolder.listenCount
					.setText(audio.getListenCount()+"");
			viewHolder.albumName.setText(audio.getName());
			viewHolder.length.setText(audio.getDuration());
			viewHolder.support.setText(audio.getSupportCount()+"");
			convertView.setBackgroundResource(R.xml.listview_item_bg_click);
			// Selected rows show the selected image and remove the audio on tap, others show the
			// unselected image and add it; a new listener is set on each bind, so a recycled
			// toggle acts on the audio its row shows now.
			if (select.indexOf(audio) != -1) {
				viewHolder.rightImg
						.setBackgroundResource(R.drawable.download_select);
				viewHolder.rightImg
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								removeSelect(audio);
								
							}
						});
			}else{
				viewHolder.rightImg
				.setBackgroundResource(R.drawable.donwload_no_select);
				viewHolder.rightImg
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addSelect(audio);
								
							}
						});
			}

		}
		return convertView;
	}

	private class ViewHolder {
		TextView listenCount, albumName, length, support;
		ImageView rightImg;
	}

}
