/*
 * Binds a list of AlbumEntity and RadioChannel items to rows that show a square cover, a listener
 * count, a name and a one-line brief. The cover side is a third of MainActivity.width, set once
 * when a row is inflated, and the overlay image above it is sized to match but kept invisible.
 * Each bound row wires two taps: the play button passes the item and the whole list to
 * PlayCallBack, and the cover passes the item, its position and the list to PlayImgCallBack. Both
 * callbacks must be set before a row is tapped, because the handlers call them without a null
 * check. Covers come from a fixed-size picture in the item's list, falling back to a default
 * drawable.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class ChoiceAlbumAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shown rows; setList swaps in the caller's list, so in-place changes such as listClear reach
	 * that list too.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();// 点播列表
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private PlayCallBack playCallBack;
	private PlayImgCallBack playImgCallBack;

	public ChoiceAlbumAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * boo is ignored; the adapter always redraws.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean boo) {
		alColumns = arrayList;
		notifyDataSetChanged();
	}

	public void setPlayCallBack(PlayCallBack playCallBack) {
		this.playCallBack = playCallBack;
	}

	public void setPlayImgCallBack(PlayImgCallBack playImgCallBack) {
		this.playImgCallBack = playImgCallBack;
	}

	/**
	 * Unlike clear, this does not notify the view, so the caller must call notifyDataSetChanged
	 * before the rows match the list again.
	 */
	public void listClear() {
		alColumns.clear();

	}

	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getItem and getView are not asked for any position.
		return alColumns != null ? alColumns.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws for a position outside the list; getCount keeps the positions it reports in
		// range.
		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	/**
	 * position is final so the cover's click handler can pass it to PlayImgCallBack.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.album_child, null);
			viewHolder = new ViewHolder();
			viewHolder.albumImg = (ImageView) convertView
					.findViewById(R.id.album_img);
			viewHolder.albummeng = (ImageView) convertView
					.findViewById(R.id.album_meng);
			// The overlay is hidden once at inflate time and nothing in this adapter shows it
			// again, so recycled rows keep it hidden.
			viewHolder.albummeng.setVisibility(View.INVISIBLE);
			viewHolder.listenCount = (TextView) convertView
					.findViewById(R.id.album_listen_count);
			viewHolder.albumName = (TextView) convertView
					.findViewById(R.id.album_name);
			viewHolder.albumBrief = (TextView) convertView
					.findViewById(R.id.album_brief);
			viewHolder.albumPlay = (ImageView) convertView
					.findViewById(R.id.album_play);

			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.albumImg
					.getLayoutParams(); // 取控件imageview当前的布局参数
			RelativeLayout.LayoutParams linearParamsM = (RelativeLayout.LayoutParams) viewHolder.albummeng
					.getLayoutParams();
			// A width of 0 keeps the layout's own size. For example, a width of 1080 gives a
			// 360-pixel square cover and overlay.
			if (MainActivity.width != 0) {
				int width = MainActivity.width / 3;
				linearParams.width = width;// 控件的宽高设为屏幕宽度的三分之一
				linearParams.height = width;
				viewHolder.albumImg.setLayoutParams(linearParams);

				linearParamsM.width = width;
				linearParamsM.height = width;
				viewHolder.albummeng.setLayoutParams(linearParamsM);
			}
			convertView.setTag(viewHolder);
		}

		// The play drawable is set for every row once the list has items, whatever the item type.
		if (alColumns != null && alColumns.size() > 0) {
			viewHolder.albumPlay
					.setBackgroundResource(R.xml.school_subtopics_detail_play);
			if (position < alColumns.size()) {
				if (alColumns.get(position) instanceof AlbumEntity) {
					final AlbumEntity album = (AlbumEntity) alColumns
							.get(position);
					// For example, a count of 12 shows "12人收听".
					viewHolder.listenCount.setText(album.getListenCount()
							+ "人收听");
					viewHolder.albumName.setText(album.getName());
					// The brief shows the first audio's name, and is empty for an album with no audio.
					AudioEntity firstAudio = album.getAudioList().isEmpty() ? null
							: album.getAudioList().get(0);
					viewHolder.albumBrief.setText(firstAudio != null ? firstAudio.getName() : "");
					PictureEntity pic = new PictureEntity();
					pic.setHeight(250);
					pic.setWidth(250);
					// If no picture equals the 250x250 probe, the default drawable is shown.
					int idx = album.getPictureList().indexOf(pic);
					PictureEntity picture = idx != -1 ? album.getPictureList()
							.get(idx) : null;
					mImageLoader.display(viewHolder.albumImg,
							picture != null ? picture.getUrl() : "",
							R.drawable.circle_default_zfx, null);
					convertView
							.setBackgroundResource(R.xml.listview_item_bg_click);
					// album is captured at bind time, while alColumns is read from the field at
					// tap time, so the list passed is the adapter's current one.
					viewHolder.albumPlay
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									playCallBack.onPlayCallBack(album,
											alColumns);
								}
							});
					viewHolder.albumImg
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									playImgCallBack.onPlayImgCallBack(album,
											position, alColumns);
								}
							});
				} else if (alColumns.get(position) instanceof RadioChannel) {
					final RadioChannel radio = (RadioChannel) alColumns
							.get(position);
					viewHolder.listenCount.setText(radio.getListenCount()
							+ "人收听");
					viewHolder.albumName.setText(radio.getName());
					// Radios have no separate brief, so the name fills both text lines.
					viewHolder.albumBrief.setText(radio.getName());
					if (radio.getPictureList() != null) {
						PictureEntity pic = new PictureEntity();
						pic.setHeight(300);
						pic.setWidth(300);
						// If no picture matches 300x300, or the list is null, the default
						// drawable is shown.
						int i = radio.getPictureList().indexOf(pic);
						if (i != -1) {
							PictureEntity picture = radio.getPictureList().get(
									i);
							mImageLoader.display(viewHolder.albumImg,
									picture.getUrl(),
									R.drawable.circle_default_zfx, null);
						} else {
							mImageLoader.display(viewHolder.albumImg, "",
									R.drawable.circle_default_zfx, null);
						}
					} else {
						mImageLoader.display(viewHolder.albumImg, "",
								R.drawable.circle_default_zfx, null);
					}
					// Both item types get the same clickable row background.
					convertView
							.setBackgroundResource(R.xml.listview_item_bg_click);

					viewHolder.albumPlay
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									playCallBack.onPlayCallBack(radio,
											alColumns);
								}
							});
					viewHolder.albumImg
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									playImgCallBack.onPlayImgCallBack(radio,
											position, alColumns);
								}
							});

				}

			}

		}

		return convertView;
	}

	/**
	 * Stored as the row's tag on inflate and read back when the row is recycled.
	 */
	private class ViewHolder {
		TextView listenCount;
		TextView albumName;
		TextView albumBrief;
		ImageView albumImg;
		ImageView albumPlay;
		ImageView albummeng;
	}

	/**
	 * Receives the tapped item and the adapter's whole list.
	 */
	public interface PlayCallBack {
		public void onPlayCallBack(Parcelable obj,
				ArrayList<Parcelable> alColumns);
	}

	/**
	 * Also receives the item's position within the list passed alongside it.
	 */
	public interface PlayImgCallBack {
		public void onPlayImgCallBack(Parcelable obj, int index,
				ArrayList<Parcelable> alColumns);
	}

}
