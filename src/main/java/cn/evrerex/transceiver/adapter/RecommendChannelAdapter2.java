/*
 * Extends RecommendListAdapter by wiring the right-hand icon of each bound row to report that
 * row's position to a listener.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evrerex.transceiver.activity.R;

/**
 * 推荐电台列表适配器（旧版界面 RecommendActivity）：台名、正在直播的节目、台标；点击右侧图标回调listener
 */
public class RecommendChannelAdapter2 extends RecommendListAdapter {
	private RecommendListener listener;

	/**
	 * 点击条目右侧图标的回调
	 */
	public interface RecommendListener {
		void onChannelClick(int position);
	}

	public RecommendChannelAdapter2(Activity context) {
		super(context);
	}

	public void setListener(RecommendListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent inflates or recycles the row and binds it. Only the click handler is added
		// here, and it is replaced on every bind so a recycled row reports its current position.
		convertView = super.getView(position, convertView, parent);
		ImageView imgRight = (ImageView) convertView
				.findViewById(R.id.list_child_right_img);
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the rows were drawn still
				// receives the click.
				if (listener != null) {
					listener.onChannelClick(position);
				}
			}
		});
		return convertView;
	}
}
