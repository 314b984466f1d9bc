/*
 * Shows albums in a grid of two columns, where list row n holds entries 2n and 2n+1 of alColumns.
 * A non-zero mark turns on check images. Their state comes from selectId, which stores each chosen
 * album id as a string. Tapping a check image adds or removes that id and refreshes the grid, and
 * removeAlbum then drops the albums whose ids are selected. Tapping a cover passes the album to
 * playCallBack. Covers load through ImageLoader, and one static LoadImageCallBack fades in each
 * path the first time it loads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.utils.Utils;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * my subscription /topic/album
 */
public class SubscriptionTopicAlbumGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Entries must be AlbumEntity for removeAlbum, which casts each one. getView skips other types
	 * through instanceof.
	 */
	private ArrayList<Parcelable> alColumns;

	/**
	 * Must be set through setPlayCallBack before a cover is tapped, because the click handlers
	 * call it without a null check.
	 */
	private ClickCallBack playCallBack;
	private LoadImageCallBack loadImageCallBack;

	// 默认mark= 0，不显示选中框mark=1显示选中框
	private int mark = 0;

	public int getMark() {
		return mark;
	}

	/**
	 * Refreshing here makes every visible row redraw its check images in the new mode.
	 */
	public void setMark(int mark) {
		this.mark = mark;
		notifyDataSetChanged();
	}

	/**
	 * Ids are stored as getId() + "", so matching elsewhere is by string equality. addSelectId
	 * does not check for duplicates.
	 */
	private ArrayList<String> selectId;

	public SubscriptionTopicAlbumGridAdapter(Context context) {
		super();
		alColumns = new ArrayList<Parcelable>();
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
		selectId = new ArrayList<String>();

	}

	public void setPlayCallBack(ClickCallBack playCallBack) {
		this.playCallBack = playCallBack;
	}

	/**
	 * When append is false, the adapter keeps the caller's list object, so later changes to it show
	 * here. When append is true, the items are appended to the current list.
	 */
	public void setList(ArrayList<Parcelable> alColumns, boolean append) {
		if (!append) {
			this.alColumns = alColumns;
		} else {
			this.alColumns.addAll(alColumns);
		}
		notifyDataSetChanged();
	}

	// 向集合中添加选中专辑的id
	public void addSelectId(String id) {
		selectId.add(id);
		notifyDataSetChanged();
	}

	// 向集合中删除选中专辑的id
	public void removeSelect(String id) {
		// remove(Object) drops only the first equal string. The refresh runs even when the id was
		// absent.
		if (selectId != null && selectId.indexOf(id) != -1) {
			selectId.remove(id);
		}
		notifyDataSetChanged();
	}

	// 删除选中的节目
	public void removeAlbum() {
		// Each selected id is compared with album.getId() + "". selectId itself is left as is;
		// clearAllid empties it separately.
		if (selectId != null && alColumns != null) {
			for (int i = 0; i < selectId.size(); i++) {
				for (int j = 0; j < alColumns.size(); j++) {
					// A non-AlbumEntity entry throws ClassCastException here.
					AlbumEntity album = (AlbumEntity) alColumns.get(j);
					if (selectId.get(i).equals(album.getId() + "")) {
						alColumns.remove(album);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	// 获取选中的ID集合
	public ArrayList<String> getSelectId() {
		return selectId;
	}

	// 清空全部已选择的ID
	public void clearAllid() {
		// Does not call notifyDataSetChanged, so visible check marks change only on the next
		// refresh.
		selectId.clear();
	}

	public void listClear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	/**
	 * 重写getCount，每行显示两列
	 * */
	@Override
	public int getCount() {
		// Two entries per row, rounded up. For example, 5 entries give 5 / 2 + 1 = 3 rows, 4
		// entries give 2 rows, and an empty list gives 0.
		return alColumns.size() % 2 == 0 ? alColumns.size() / 2 : alColumns
				.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes alColumns by the row position directly, without the two-per-row mapping that
		// getView uses.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			// A recycled row already carries its ViewHolder and its sized images.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.my_subscription_grid_three_row_child, null);
			viewHolder = new ViewHolder();
			// 列1
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.live_img);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.live_name);
			viewHolder.audioCount = (TextView) convertView
					.findViewById(R.id.live_count);
			viewHolder.checkImg = (ImageView) convertView
					.findViewById(R.id.live_check);

			viewHolder.liveUpdateTime = (TextView) convertView
					.findViewById(R.id.live_update_time);
			viewHolder.layout = convertView.findViewById(R.id.layout);
			// The cast requires both covers to sit in a RelativeLayout. Each cover is made square
			// at half the screen width minus 30. For example, a width of 1080 gives 510 by 510.
			// While MainActivity.width is 0 the layout sizes stay, and recycled rows keep whatever
			// size they got when inflated.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.img
					.getLayoutParams();
			if (MainActivity.width != 0) {
				int width = MainActivity.width / 2 - 30;
				linearParams.width = width;
				linearParams.height = width;
				viewHolder.img.setLayoutParams(linearParams);
			}
			// 列2
			viewHolder.img1 = (ImageView) convertView
					.findViewById(R.id.live_img1);
			viewHolder.liveName1 = (TextView) convertView
					.findViewById(R.id.live_name1);
			viewHolder.audioCount1 = (TextView) convertView
					.findViewById(R.id.live_count1);
			viewHolder.checkImg1 = (ImageView) convertView
					.findViewById(R.id.live_check1);

			viewHolder.liveUpdateTime1 = (TextView) convertView
					.findViewById(R.id.live_update_time1);
			viewHolder.layout1 = convertView.findViewById(R.id.layout1);
			RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) viewHolder.img1
					.getLayoutParams();
			if (MainActivity.width != 0) {
				int width = MainActivity.width / 2 - 30;
				linearParams1.width = width;
				linearParams1.height = width;
				viewHolder.img1.setLayoutParams(linearParams1);
			}

			convertView.setTag(viewHolder);
		}

		// The row's first entry is at position * 2. For example, row 2 shows entries 4 and 5.
		if (alColumns != null && alColumns.size() > 0) {

			// 第一列
			if (position * 2 < alColumns.size()
					&& alColumns.get(position * 2) instanceof AlbumEntity) {
				final AlbumEntity subscription = (AlbumEntity) alColumns
						.get(position * 2);
				if (subscription != null) {

					// The check image is reset on every bind, because a recycled row may hold the
					// other mode's state.
					if (mark == 0) {
						viewHolder.checkImg.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.checkImg.setVisibility(View.VISIBLE);
						viewHolder.checkImg
								.setImageResource(R.drawable.subscription_check);
					}

					// The picture is looked up by indexOf on this 500x500 probe. Without an
					// equal entry the default image is shown.
					PictureEntity pic = new PictureEntity();
					pic.setHeight(500);
					pic.setWidth(500);

					int index = subscription.getPictureList().indexOf(pic);
					String url = index != -1 ? subscription.getPictureList().get(index)
							.getUrl() : "";

					mImageLoader.display(viewHolder.img, url,
							R.drawable.circle_default_zfx, loadImageCallBack);

					// liveName receives the episode count and audioCount receives the album name.
					viewHolder.liveName.setText(subscription.getAudioCount()
							+ "期节目");
					String s = Utils.calculateTime(mContext,
							subscription.getUpdateTime());
					viewHolder.liveUpdateTime.setText(s + "更新");
					viewHolder.audioCount.setText(subscription.getName());
					// The listener is replaced on each bind so a recycled cover plays the album it
					// now shows.
					viewHolder.img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							playCallBack.onClickCallBack(subscription);
						}
					});

					// 选择选中框
					if (viewHolder.checkImg.getVisibility() == View.VISIBLE) {
						// A selected album's check image deselects it on tap, and an unselected
						// one selects it. Both paths refresh, and the rebind flips the drawable.
						if (selectId.indexOf(subscription.getId() + "") != -1) {
							viewHolder.checkImg
									.setImageResource(R.drawable.subscription_check_select);
							viewHolder.checkImg
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											removeSelect(subscription.getId() + "");
										}
									});

						} else {
							viewHolder.checkImg
									.setImageResource(R.drawable.subscription_check);
							viewHolder.checkImg
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											addSelectId(subscription.getId() + "");
										}
									});
						}
					}

				}

			}
			// 第二列
			if (position * 2 + 1 < alColumns.size()) {
				if (alColumns.get(position * 2 + 1) instanceof AlbumEntity) {

					final AlbumEntity subscription = (AlbumEntity) alColumns
							.get(position * 2 + 1);

					// These views are made visible again because a recycled row may have hidden
					// them in the else branch below.
					viewHolder.checkImg1.setVisibility(View.VISIBLE);
					viewHolder.img1.setVisibility(View.VISIBLE);
					viewHolder.liveName1.setVisibility(View.VISIBLE);
					viewHolder.audioCount1.setVisibility(View.VISIBLE);
					viewHolder.layout1.setVisibility(View.VISIBLE);
					if (subscription != null) {

						// mark == 0 hides the check image that was just made visible.
						if (mark == 0) {
							viewHolder.checkImg1.setVisibility(View.INVISIBLE);

						} else {
							viewHolder.checkImg1.setVisibility(View.VISIBLE);
							viewHolder.checkImg1
									.setImageResource(R.drawable.subscription_check);
						}

						PictureEntity pic = new PictureEntity();
						pic.setHeight(500);
						pic.setWidth(500);

						int index = subscription.getPictureList().indexOf(pic);
						String url = index != -1 ? subscription.getPictureList()
								.get(index).getUrl() : "";

						mImageLoader.display(viewHolder.img1,
								url, R.drawable.circle_default_zfx,
								loadImageCallBack);

						viewHolder.liveName1.setText(subscription
								.getAudioCount() + "期节目");
						String s = Utils.calculateTime(mContext,
								subscription.getUpdateTime());
						viewHolder.liveUpdateTime1.setText(s + "更新");
						viewHolder.audioCount1.setText(subscription.getName());
						viewHolder.img1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								playCallBack.onClickCallBack(subscription);
							}
						});

						// 选择选中框
						if (viewHolder.checkImg1.getVisibility() == View.VISIBLE) {
							if (selectId.indexOf(subscription.getId() + "") != -1) {
								viewHolder.checkImg1
										.setImageResource(R.drawable.subscription_check_select);
								viewHolder.checkImg1
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												removeSelect(subscription.getId()
														+ "");
											}
										});

							} else {
								viewHolder.checkImg1
										.setImageResource(R.drawable.subscription_check);
								viewHolder.checkImg1
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												addSelectId(subscription.getId() + "");
											}
										});
							}

						}

					}
				}
			} else {
				// Reached for the last row of an odd count. For example, with 5 entries row 2
				// holds only entry 4, so column two is hidden.
				viewHolder.checkImg1.setVisibility(View.INVISIBLE);
				viewHolder.img1.setVisibility(View.INVISIBLE);
				viewHolder.liveName1.setVisibility(View.INVISIBLE);
				viewHolder.audioCount1.setVisibility(View.INVISIBLE);
				viewHolder.layout1.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Fields ending in 1 belong to the second column, and the others to the first.
	 */
	private class ViewHolder {

		private TextView liveName;
		private ImageView img;
		private View layout;
		private ImageView checkImg;

		private TextView liveUpdateTime;
		private TextView audioCount;
		private ImageView checkImg1;
		private TextView liveUpdateTime1;
		private TextView audioCount1;
		private TextView liveName1;
		private ImageView img1;
		private View layout1;

	}

	/**
	 * Receives the album whose cover was tapped.
	 */
	public interface ClickCallBack {
		public void onClickCallBack(AlbumEntity compere);
	}

	/**
	 * The static list is shared by every adapter instance, so a path that has faded in once does
	 * not fade again anywhere.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			// A null bitmap is not recorded, so a later successful load of the same path still
			// fades in over 2000 ms.
			boolean isFirstDisplay = !displayedImages.contains(imagePath);
			if (bitmap != null && isFirstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(imagePath);
			}

		}
	}
}
