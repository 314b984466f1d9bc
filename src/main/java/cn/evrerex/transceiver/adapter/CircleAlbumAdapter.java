/*
 * Lists albums, each row showing a cover, the album name, and the name and broadcaster of its
 * first audio. A play button on each row hands that album to PlayCallBack. Rows are sized from the
 * width passed to setWidth, so it must be set before rows are drawn. setList either appends to or
 * replaces the shown list.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.widget.CircleImageView;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class CircleAlbumAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	private PlayCallBack playCallBack;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();// 真实要显示的列表
	/**
	 * Stays 0 until setWidth is called, which gives the cover zero size.
	 */
	private int width=0;

	public CircleAlbumAdapter(Context c) {
		this.mContext = c;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * 播放监听
	 * 
	 * @param callback
	 */
	public void setPlayCakkBack(PlayCallBack callback) {
		this.playCallBack = callback;
	}
	
	public void setWidth(int width){
		this.width=width;
	}

	/**
	 * When append is true the entries are appended. Otherwise the caller's list is kept itself, so a
	 * later clear() also empties the caller's list.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean append) {
		// Logs the size from before this change is applied.
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike clear(), this does not call notifyDataSetChanged, so the view keeps showing the old
	 * rows until the next refresh.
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
		return this.alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 清空
	 */
	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.circlealbum, null);
			viewHolder = new ViewHolder();
			viewHolder.imv_album = (ImageView) convertView.findViewById(R.id.imv_album);
			viewHolder.civ_play = (CircleImageView) convertView.findViewById(R.id.civ_play);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		}
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size() && alColumns.get(position)instanceof AlbumEntity) {
			// For example, a width of 1000 gives a 1000x400 cover and a 500 px maximum for each
			// text line.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, width*2/5);
			viewHolder.imv_album.setLayoutParams(params);
			viewHolder.tv_name.setMaxWidth((width)/2);
			viewHolder.tv_content.setMaxWidth((width)/2);
			final AlbumEntity circleAlbum = (AlbumEntity) alColumns.get(position);
			AudioEntity firstAudio = null;
			// The first audio supplies both subtitle texts and decides whether the play button
			// shows.
			if (circleAlbum.getAudioList() != null && circleAlbum.getAudioList().size() > 0)
				firstAudio = circleAlbum.getAudioList().get(0);
			// The cover is reset to the default before any load, so a recycled row never keeps an
			// old cover, including when no picture matches.
			viewHolder.imv_album.setImageResource(R.drawable.album_default);
			if  (circleAlbum.getPictureList() != null) {
				// indexOf compares with equals against a 500x200 probe. If no picture matches, the
				// default cover is shown.
				PictureEntity pic=new PictureEntity();
				pic.setHeight(200);
				pic.setWidth(500);
				int i=circleAlbum.getPictureList().indexOf(pic);
				if(i!=-1){
					PictureEntity picture=circleAlbum.getPictureList().get(i);
					mImageLoader.display(viewHolder.imv_album, picture.getUrl(), R.drawable.album_default,null);
				}
				
			}
			viewHolder.tv_title.setText(circleAlbum.getName());
			if (firstAudio != null) {
				viewHolder.tv_name.setText(firstAudio.getName());
				viewHolder.tv_content.setText(firstAudio.getBroadcaster());
			} else {
				viewHolder.tv_name.setText("");
				viewHolder.tv_content.setText("");
			}
			// Clears any animation left on a recycled play button.
			viewHolder.civ_play.setAnimation(null);
			viewHolder.civ_play.setBackgroundResource(R.xml.school_subtopics_detail_play);

			String voice = "";
			if (firstAudio != null) {
				voice = firstAudio.getUrl();
			}
			// The button is hidden when there is no first audio or its URL is empty; the click
			// listener is set either way.
			if (TextUtils.isEmpty(voice)) {
				viewHolder.civ_play.setVisibility(View.GONE);
			} else {
				viewHolder.civ_play.setVisibility(View.VISIBLE);
			}
			viewHolder.civ_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// playCallBack must be set through setPlayCakkBack before a tap.
					playCallBack.play(circleAlbum);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imv_album;
		CircleImageView civ_play;
		TextView tv_title;
		TextView tv_name;
		TextView tv_content;
	}


	public interface PlayCallBack {
		public void play(AlbumEntity album);
	}
}
