/*
 * Channel-name pager that reports a thousand pages per channel so the user can swipe round the
 * list repeatedly. Each page is a fresh white, centred TextView holding the channel's name and
 * frequency. The page is built when the pager asks for it and removed when it pages out.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evrerex.transceiver.entity.RadioChannel;

import java.util.ArrayList;

/**
 * 车载模式：频道名称的ViewPager，页数是频道数的1000倍，
 * 第position页显示第position % 频道数 个频道，可以左右循环滑动
 */
public class CarPlayPagerAdapter extends PagerAdapter {
	private ArrayList<Parcelable> channels;
	private Activity activity;

	public CarPlayPagerAdapter(ArrayList<Parcelable> channels, Activity activity) {
		super();
		this.channels = channels;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// With 5 channels the pager reports 5000 pages. A null list gives 0 pages, and an empty
		// list also gives 0, which keeps the modulo in instantiateItem from dividing by zero.
		return channels == null ? 0 : channels.size() * 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView text = new TextView(activity);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(30);
		text.setTextColor(Color.WHITE);
		// The modulo maps any page back to a channel; with 5 channels, page 7 shows channel 2.
		Parcelable item = channels.get(position % channels.size());
		if (item instanceof RadioChannel) {
			RadioChannel channel = (RadioChannel) item;
			text.setText(channel.getName() + "\n" + channel.getFm());
		}
		container.addView(text);
		return text;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
