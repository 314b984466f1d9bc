/*
 * Shows one picture full screen, taken from the "path" argument and loaded at the display's pixel
 * size, and tapping it closes the host activity. The bitmap loaded in onCreateView is recycled by
 * the same path in onDestroyView, so both calls rely on the path field set here.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evrerex.transceiver.utils.LoadImageUtils;

public class ShowBigPictureFragment extends Fragment {
	private LoadImageUtils loadImageUtils;
	private int width;
	private int height;
	private String path = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_choosepicture, container, false);
		loadImageUtils = new LoadImageUtils(getActivity());
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		ImageView imv_item = (ImageView) view.findViewById(R.id.imv_item);
		imv_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		// Requires arguments that carry a "path" entry.
		path = getArguments().getString("path");
		loadImageUtils.loadHttpBitmap(path, imv_item,
				R.drawable.circle_default_cover, width, height);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Recycled before super.onDestroyView() runs.
		loadImageUtils.recyleBitmap(path);
		super.onDestroyView();
	}

}
