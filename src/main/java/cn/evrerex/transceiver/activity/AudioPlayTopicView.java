/*
 * Drives the program list panel of AudioPlayFragment, filling it from the fragment's topiclList.
 * Tapping a row moves the fragment's radioViewPager to the same index and hides the panel. A
 * right-image tap goes to topiclListViewAdapterRightImgClick and then redraws the rows.
 * playChannelShow animates the panel in, arms a layout listener, and reloads the list. serList
 * only reloads it.
 */
package cn.evrerex.transceiver.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.AudioTopicListViewAdapter;
import cn.evrerex.transceiver.entity.AudioEntity;

public class AudioPlayTopicView {
	public AudioPlayTopicView(View view, AudioPlayFragment activity) {
		this.view = view;
		this.activity = activity;
		if (view != null) {
			init();
		}
	}

	private ListView playChannelList = null;
	private AudioTopicListViewAdapter adapter = null;
	private TextView hideChannelView;
	/**
	 * Holds the most recently registered layout listener, so the next show can unregister it
	 * before adding a new one.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

	private void init() {
		playChannelList = (ListView) view.findViewById(R.id.play_channel_list);
		adapter = new AudioTopicListViewAdapter(activity);
		playChannelList.setAdapter(adapter);
		playChannelList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						// The row position is used directly as the pager index, so the list order
						// must match the page order.
						activity.radioViewPager
							.setCurrentItem(position);
						playChannelHide();
					}
		});
		
		
		adapter.setRoghtImgOnClick(new AudioTopicListViewAdapter.RightImgOnClick() {
			@Override
			public void onClick(boolean isRight, AudioEntity radio) {
				activity.topiclListViewAdapterRightImgClick(isRight,radio);
				// Redraws after the fragment has handled the click, so the rows reflect any state
				// it changed.
				adapter.notifyDataSetChanged();
			}
		});
		hideChannelView = (TextView) view.findViewById(R.id.radio_play_channel);
		hideChannelView.setText("节目列表");
		hideChannelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playChannelHide();
			}
		});

	}

	private View view;
	private AudioPlayFragment activity;

	public void playChannelShow() {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(activity,R.anim.play_channel_list_show);
			view.startAnimation(animation);
			// Refreshes the adapter after a layout pass that has data. It removes itself only once
			// the count is above 0, so it stays registered while the list is empty. Each call to
			// playChannelShow replaces the previously registered one.
			ViewTreeObserver.OnGlobalLayoutListener cGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (adapter.getCount() > 0) {
						adapter.notifyDataSetChanged();
						playChannelList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			};
			if (layoutListener != null) {
				playChannelList.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			}
			layoutListener = cGlobalLayoutListener;
			playChannelList.getViewTreeObserver().addOnGlobalLayoutListener(
					cGlobalLayoutListener);
			// The data is loaded after the listener is attached, so the layout pass that follows
			// can see a non-zero count.
			adapter.setList(activity.topiclList, true);
		}
	}
	
	/**
	 * Reloads the list from topiclList without changing visibility or running an animation.
	 */
	public void serList() {
		adapter.setList(activity.topiclList, true);
	}

	public void playChannelHide() {
		if (view != null) {
			Animation animation = AnimationUtils.loadAnimation(activity,R.anim.play_channel_list_hide);
			view.startAnimation(animation);
			// As in the comment panel, the view becomes GONE right after the hide animation
			// starts.
			view.setVisibility(View.GONE);
		}
	}

}
