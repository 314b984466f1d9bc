/*
 * Builds ranking rows in the ranking_list_item layout from a list of Parcelable items, and only
 * RankingEntity items are drawn. Each row gets a chart title and icon chosen by the ranking type,
 * the first three album names with rank numbers, and the top album's 250x250 cover. A tap on the
 * row's play button hands the top album to the PlayCallBack set through setPlayCallBack. setList
 * replaces or appends data as in the other list adapters, and rows are reused through a ViewHolder
 * kept in the view tag.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.RankingEntity;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RankingListAdapter extends BaseAdapter {
	/**
	 * Rows in display order, indexed by position. After a replacing setList this is the caller's
	 * list object itself, not a copy.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Null until setPlayCallBack is called, and play taps are ignored while it is null.
	 */
	private PlayCallBack playCallBack;
	private LoadImageCallBack loadImageCallBack;

	public RankingListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
	}

	public void setPlayCallBack(PlayCallBack playCallBack) {
		this.playCallBack = playCallBack;
	}

	/**
	 * isLoadMore true appends listAl after the current rows. false makes listAl the adapter's
	 * list. Either way listAl must be non-null, and the view is refreshed.
	 */
	public void setList(ArrayList<Parcelable> listAl, boolean isLoadMore) {
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (isLoadMore) {
			alColumns.addAll(listAl);
		} else {
			alColumns = listAl;
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears the rows without notifying the view, unlike clear().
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
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup v) {

		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.ranking_list_item, null);

			holder = new ViewHolder();

			holder.rankImg = (ImageView) convertView.findViewById(R.id.ranging_img);

			holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_icon);
			holder.rankText = (TextView) convertView.findViewById(R.id.rank_text);

			holder.itemOne = (TextView) convertView.findViewById(R.id.item_one);

			holder.itemTwo = (TextView) convertView.findViewById(R.id.item_two);
			holder.itemThree = (TextView) convertView.findViewById(R.id.item_three);

			holder.playImg = (ImageView) convertView.findViewById(R.id.list_child_play);

			convertView.setTag(holder);
		}

		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size()) {

			if (alColumns.get(position) instanceof RankingEntity) {
				final RankingEntity rank = (RankingEntity) alColumns.get(position);
				String rankText = "";
				int imgResources = 0;
				// Types 1 to 4 each set a title and an icon. Types 5 and 6, and any other value,
				// leave an empty title and imgResources at 0, so setBackgroundResource(0) removes
				// the icon's background.
				switch (rank.getType()) {
				case 1:
					rankText = "专辑收听榜";
					imgResources = R.drawable.listen_bang;
					break;
				case 2:
					rankText = "专辑下载榜";
					imgResources = R.drawable.dowload_bang;
					break;
				case 3:
					rankText = "专辑订阅榜";
					imgResources = R.drawable.sub_bang;
					break;
				case 4:
					rankText = "新晋主播排行榜";
					imgResources = R.drawable.author_bang;
					break;
				case 5:
					rankText = "";
					break;
				case 6:
					rankText = "";
					break;
				default:
					break;
				}
				holder.rankText.setText(rankText);
				holder.rankIcon.setBackgroundResource(imgResources);
				// Resetting the three names and the cover first keeps a reused row from showing
				// the previous ranking's albums. For example, a ranking with one album leaves
				// itemTwo and itemThree empty.
				holder.itemOne.setText("");
				holder.itemTwo.setText("");
				holder.itemThree.setText("");
				holder.rankImg.setImageResource(R.drawable.circle_default_zfx);
				ArrayList<AlbumEntity> rankAlbums = rank.getAlbum();
				if (rankAlbums != null) {
					// only the first three albums are shown
					for (int i = 0; i < rankAlbums.size(); i++) {
						if (i == 3) {
							break;
						}
						// Index 0 fills the first name line and also supplies the cover. Indexes 1
						// and 2 only set their line, prefixed with the rank, such as "2." followed
						// by the name.
						switch (i) {
						case 0:
							AlbumEntity album = rankAlbums.get(i);
							holder.itemOne.setText("1." + album.getName());

							if (album != null && album.getPictureList() != null) {
								// look up the 250x250 picture by its size
								PictureEntity pic = new PictureEntity();
								pic.setHeight(250);
								pic.setWidth(250);
								// indexOf matches through PictureEntity.equals. On -1 rankImg
								// keeps the default picture.
								int index = album.getPictureList().indexOf(pic);
								if (index != -1) {
									pic = album.getPictureList().get(index);
									mImageLoader.display(holder.rankImg, pic.getUrl(), R.drawable.circle_default_zfx,
											loadImageCallBack);
								}
							}
							break;
						case 1:
							album = rankAlbums.get(i);
							holder.itemTwo.setText("2." + album.getName());
							break;
						case 2:
							album = rankAlbums.get(i);
							holder.itemThree.setText("3." + album.getName());
							break;
						case 3:
							album = rankAlbums.get(i);
							holder.itemFore.setText("4." + album.getName());
							break;

						default:
							break;
						}
					}
				}
				// A new listener is set on every bind and replaces the one left by the row's
				// previous item. It captures this row's rank and reads its albums only when
				// tapped, so the play button always plays the top album of the ranking shown now.
				holder.playImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<AlbumEntity> albums = rank.getAlbum();
						// An empty or missing album list makes the tap do nothing.
						if (playCallBack != null && albums != null && !albums.isEmpty()) {
							playCallBack.onPlayCallBack(albums.get(0));
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Fades in each URL's first successful load over 2000 ms. Its static list is shared by every
	 * RankingListAdapter and is separate from the one in RadioBangDanWeekAdapter.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imgView, Bitmap mBitmap, String mImgUrl) {
			boolean firstDisplay = !displayedImages.contains(mImgUrl);
			if (mBitmap != null && firstDisplay) {
				FadeInBitmapDisplayer.animate(imgView, 2000);
				displayedImages.add(mImgUrl);
			}
		}

	}

	private class ViewHolder {
		ImageView rankImg;
		ImageView rankIcon;
		ImageView playImg;

		TextView rankText;
		TextView itemOne;
		TextView itemTwo;
		TextView itemThree;
		TextView itemFore;
	}

	/**
	 * Receives the top album of a ranking when that ranking's play button is tapped.
	 */
	public interface PlayCallBack {
		void onPlayCallBack(AlbumEntity entity);
	}
}
