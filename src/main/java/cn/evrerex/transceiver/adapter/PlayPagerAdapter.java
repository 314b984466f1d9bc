/*
 * Feeds a ViewPager with one ImageView per page showing a channel picture. A new view is built for
 * every page requested and removed when the pager destroys it, so nothing is cached between pages.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 电台播放页（旧版界面）：频道图片的ViewPager，页数是频道数的1000倍，
 * 第position页显示第position % 频道数 个频道，可以左右循环滑动
 */
public class PlayPagerAdapter extends PagerAdapter {
	private ArrayList<Parcelable> channels;
	private Activity activity;
	private ImageLoader mImageLoader;

	public PlayPagerAdapter(ArrayList<Parcelable> channels, Activity activity) {
		super();
		this.channels = channels;
		this.activity = activity;
		mImageLoader = ImageLoader.getIns(activity);
	}

	@Override
	public int getCount() {
		// With 3 channels this reports 3000 pages. An empty or null list gives 0, so
		// instantiateItem is never called with a zero divisor.
		return channels == null ? 0 : channels.size() * 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Example: with 3 channels, page 1001 maps to index 1001 % 3 = 2, the third channel.
		Parcelable item = channels.get(position % channels.size());
		// Entries that are not RadioChannel still get a page, showing the default picture.
		if (item instanceof RadioChannel) {
			RadioChannel channel = (RadioChannel) item;
			mImageLoader.display(image, channel.getBpicurl(), R.drawable.radio_play_default);
		} else {
			image.setImageResource(R.drawable.radio_play_default);
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
