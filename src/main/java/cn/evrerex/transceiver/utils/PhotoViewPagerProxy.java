/*
 * Auto-advances a ViewPager on a background timer while tracking the user's page and scroll state.
 * The pager listener keeps index and onPageScrolling current and forwards events to
 * OnPhotoChangedListener. ChangeThread wakes every three seconds and skips the step while a scroll
 * is in progress. Otherwise it advances index with wraparound and posts a message, so the Handler
 * sets the page on the thread that built the proxy. startChangePhoto replaces any running thread,
 * and stopChangePhoto ends it.
 */
package cn.evrerex.transceiver.utils;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

public class PhotoViewPagerProxy {

	ViewPager viewPager;

	/**
	 * Written by both the pager listener and ChangeThread, hence volatile.
	 */
	volatile int index = 0;

	int childCount = 0;
	volatile boolean onPageScrolling = false;
	
	private volatile boolean run = true;

	OnPhotoChangedListener mOnPhotoChangedListener;

	/**
	 * Built without a Looper argument, so it binds to the constructing thread's looper, and
	 * setCurrentItem runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(index);
		}
	};

	public PhotoViewPagerProxy(ViewPager viewPager, int pageSize,
			OnPhotoChangedListener onPhotoChangedListener) {
		super();
		this.viewPager = viewPager;
		childCount = pageSize;
		this.mOnPhotoChangedListener = onPhotoChangedListener;
		// Replaces any page-change listener already set on the pager.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				if (mOnPhotoChangedListener != null)
					mOnPhotoChangedListener.onPhotoChanged(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					onPageScrolling = false;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					onPageScrolling = true;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					onPageScrolling = true;
					break;
				default:
					break;
				}
				
				if (mOnPhotoChangedListener != null) {
					mOnPhotoChangedListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	volatile ChangeThread changeThread;

	/**
	 * 开始自动切换图片
	 */
	public void startChangePhoto() {

		// run starts out true, so even the first call goes through stopChangePhoto, which only
		// drops the old thread reference.
		if (run) {
			stopChangePhoto();
		}
		
		changeThread = new ChangeThread();
		run = true;
		changeThread.start();
	}

	/**
	 * The old thread is not interrupted. It sees the cleared reference and exits after at most one
	 * more 3-second sleep.
	 */
	public void stopChangePhoto() {
		run = false;
		if(changeThread!=null){
			changeThread=null;
		}

	}

	class ChangeThread extends Thread {
		@Override
		public void run() {
			// a replaced thread stops even when run was set back to true
			while (run && changeThread == this) {

				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Rechecked after sleeping so that a stopped or replaced thread does not advance
				// the page one extra time.
				if (!run || changeThread != this) {
					break;
				}

				if (!onPageScrolling) {
					// With childCount 3, index runs 0, 1, 2, 0. A childCount of 0 or 1 keeps index
					// at 0.
					if (index < (childCount - 1)) {
						index = index + 1;
					} else {
						index = 0;
					}
					handler.obtainMessage().sendToTarget();
				}

			}
		}
	}

	public interface OnPhotoChangedListener {
		void onPhotoChanged(int index);

		void onPageScrollStateChanged(int state);
	}
}
