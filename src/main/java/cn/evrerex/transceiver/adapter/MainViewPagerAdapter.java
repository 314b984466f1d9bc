/*
 * Builds one page per banner up front and hands those ready-made views to a ViewPager. The
 * constructor inflates every page through addItemPage and stores it in mapViews keyed by position,
 * so getCount, instantiateItem and destroyItem only look views up rather than create them. Each
 * BannerEntity page shows its first picture, shows a play icon for types 0 and 1, and sends taps
 * on the image or the play icon to the ItemOnClick listener.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.BannerEntity;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainViewPagerAdapter extends PagerAdapter {
	/**
	 * Maps each position to its prebuilt page; its size is the page count, so a null or empty list
	 * gives zero pages.
	 */
	private Map<Integer, View> mapViews = new HashMap<Integer, View>();
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	/**
	 * Reassigned on every pass of addItemPage, so it only refers to the holder of the page being
	 * built.
	 */
	ViewHolder viewHolder;
	private ImageLoader mImageLoader;
	private ItemOnClick itemOnClick;

	public MainViewPagerAdapter(ArrayList<Parcelable> list, Context context) {
		alColumns = list;
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		addItemPage();
	}

	@Override
	public int getCount() {
		return mapViews.size();
	}

	public void setOnItemClick(ItemOnClick onItemClick) {
		itemOnClick = onItemClick;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	/**
	 * Keys run from 0 to size minus one, so a second call replaces pages at the same positions
	 * rather than adding more. A page is still created for an item that is not a BannerEntity, but
	 * it gets no image, no play icon state and no listeners.
	 */
	public void addItemPage() {
		if (alColumns != null && alColumns.size() > 0) {
			for (int i = 0; i < alColumns.size(); i++) {
				View view = inflater.inflate(R.layout.choice_imageview, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) view
						.findViewById(R.id.banner_name);
				viewHolder.tvName.setText("xxxxxxxxxxxxxxxxxxxxxxxxxx");
				viewHolder.img = (ImageView) view.findViewById(R.id.banner_img);
				viewHolder.imgPlay = (ImageView) view
						.findViewById(R.id.banner_play);
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.img
						.getLayoutParams(); // 取控件img当前的布局参数
				// Skipped while the screen width is still 0, which leaves the layout's own size.
				// Otherwise the image fills the width at a 5:2 ratio: width 1080 gives height
				// (1080/5)*2 = 432, and because the integer division comes first, 1083 also gives
				// 432.
				if (MainActivity.width != 0) {
					int width = MainActivity.width;
					linearParams.width = width;// 控件的宽强制设成
					linearParams.height = (width / 5) * 2;// 控件的高强制设成
					viewHolder.img.setLayoutParams(linearParams);
				}
				if (alColumns.get(i) instanceof BannerEntity) {
					final BannerEntity entity = (BannerEntity) alColumns
							.get(i);
					// Assumes the banner has at least one picture, since index 0 is read;
					// album_default is the placeholder.
					mImageLoader.display(viewHolder.img, entity
							.getPictureList().get(0).getUrl(),
							R.drawable.album_default, null);
					if (entity.getType() == 0 || entity.getType() == 1) {
						viewHolder.imgPlay.setVisibility(View.VISIBLE);
					} else {
						viewHolder.imgPlay.setVisibility(View.INVISIBLE);
					}
					viewHolder.img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// itemOnClick is read at click time, so setOnItemClick must be called
							// before the user can tap a page.
							itemOnClick.onImgClick(entity);
						}
					});
					viewHolder.imgPlay
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									itemOnClick.onPlayClick(entity);
								}
							});
				}

				mapViews.put(i, view);
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Log.d("TipsPagerAdapter", "instantiateItem is called   " + position);

		((ViewPager) container).addView(mapViews.get(position));
		return mapViews.get(position);

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		Log.d("TipsPagerAdapter", "destroyItem is called   " + position);

		// Only detaches the view from the pager; the page stays in mapViews so it can be added
		// again when the user swipes back.
		if (mapViews.containsKey(position)) {
			((ViewPager) container).removeView(mapViews.get(position));
		}
	}

	@Override
	public void startUpdate(View container) {

	}

	public interface ItemOnClick {
		public void onImgClick(BannerEntity banner);

		public void onPlayClick(BannerEntity banner);
	}

	private class ViewHolder {
		TextView tvName;
		ImageView img;
		ImageView imgPlay;
	}
}
