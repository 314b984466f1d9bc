/*
 * Full-screen pager over the picture paths passed in "pictures", where the user can delete
 * pictures or crop one as the cover. index holds the 1-based position of the current page, kept in
 * step by the page listener and shown as "index/size". Every exit (back icon, title tap, back key,
 * deleting the last picture, a crop result) returns result code 3 with the current list, so the
 * caller sees deletions. A crop result also adds coverIndex and the cropped path.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.ChoosePictureViewPagerAdapter;
import cn.evrerex.transceiver.widget.UITabViewPager;
import cn.evrerex.transceiver.widget.AlertDialog;

import java.io.File;
import java.util.ArrayList;

public class SubtopicSetCoverActivity extends FragmentActivity implements
		View.OnClickListener {

	private ChoosePictureViewPagerAdapter adapter;
	/**
	 * Request code for the crop screen, matched in onActivityResult.
	 */
	public static final int RESULT_GETCOVER_IMAGE = 0x7c7;
	private UITabViewPager viewPager;
	private FragmentManager fm;
	private Button btn_setcover;
	private TextView tv_title;
	/**
	 * 1-based position; list access uses index - 1.
	 */
	private int index = 1;
	private int width;
	private ArrayList<String> choosed = new ArrayList<String>();
	/**
	 * Created in onCreate if it does not already exist.
	 */
	private final String DATAPATH = Environment.getExternalStorageDirectory()
			+ "/xiaochong/";
	private AlertDialog alert;
	private boolean canSetCover = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setcover);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		fm = getSupportFragmentManager();
		File f = new File(DATAPATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		choosed = getIntent().getStringArrayListExtra("pictures");
		// Defaults to false, which hides the set-cover button.
		canSetCover = getIntent().getBooleanExtra("canSetCover", false);
		init();
	}

	private void init() {
		ImageView imv_back = (ImageView) findViewById(R.id.imv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		imv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		btn_setcover = (Button) findViewById(R.id.btn_setcover);
		btn_setcover.setOnClickListener(this);
		if (canSetCover) {
			btn_setcover.setVisibility(View.VISIBLE);
		} else {
			btn_setcover.setVisibility(View.GONE);
		}
		ImageView imv_delete = (ImageView) findViewById(R.id.imv_delete);
		imv_delete.setOnClickListener(this);
		viewPager = (UITabViewPager) findViewById(R.id.guidePages);
		adapter = new ChoosePictureViewPagerAdapter(this, fm);
		adapter.setParameters(choosed);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// For example, "1/4" when four pictures are passed in.
		tv_title.setText(index + "/" + choosed.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
		case R.id.tv_title:
			Intent intent = new Intent(SubtopicSetCoverActivity.this,
					SubtopicReleaseActivity.class);
			intent.putExtra("pictures", choosed);
			setResult(3, intent);
			finish();
			break;
		case R.id.btn_setcover:
			// Only the image bounds are decoded. The shorter side, capped at the screen width,
			// becomes the square crop size. For example, 3000x2000 on a 1080-pixel screen gives
			// 1080, and 800x600 gives 600.
			if (index <= choosed.size() && index >= 1) {
				String path = choosed.get(index - 1);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int minLine = Math.min(options.outWidth, options.outHeight);
				if (minLine > width) {
					minLine = width;
				}
				Intent intentToCrop = new Intent(SubtopicSetCoverActivity.this,
						CropImageActivity.class);
				intentToCrop.putExtra("PATH", path);
				intentToCrop.putExtra("width", minLine);
				intentToCrop.putExtra("height", minLine);
				startActivityForResult(intentToCrop, RESULT_GETCOVER_IMAGE);
			}
			break;
		case R.id.imv_delete:
			tipDelete();
			break;
		case R.id.tv_cancel:
			if (alert != null && alert.isShowing()) {
				alert.dismiss();
			}
			break;
		case R.id.tv_ok:
			if (alert != null && alert.isShowing()) {
				alert.dismiss();
			}
			// index is first turned into the zero-based position to remove. It is reset to 1 when
			// it reaches 0 so the title stays 1-based.
			if (index >= 1) {
				index--;
				choosed.remove(index);
				// Removing the last picture returns at once with the empty list.
				if (choosed.size() == 0) {
					Intent intentToBack = new Intent(
							SubtopicSetCoverActivity.this,
							SubtopicReleaseActivity.class);
					intentToBack.putExtra("pictures", choosed);
					setResult(3, intentToBack);
					finish();
				} else {
					adapter.setParameters(choosed);
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(index);
					if (index == 0) {
						index = 1;
					}
					tv_title.setText(index + "/" + choosed.size());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog's buttons use ids tv_ok and tv_cancel, so their clicks are handled by this
	 * activity's onClick.
	 */
	private void tipDelete() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.tip_deletesubtopic, null);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		alert = new AlertDialog(this);
		alert.setContextView(view);
		alert.show();
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The pager position is 0-based; index is kept 1-based.
			index = position + 1;
			tv_title.setText(index + "/" + choosed.size());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result is ignored and the screen stays open.
		if (data != null) {
			switch (requestCode) {
			case RESULT_GETCOVER_IMAGE:
				String cropImage = data.getStringExtra("PATH");
				if (!TextUtils.isEmpty(cropImage)) {
					// coverIndex is zero-based, and the same cropped path is sent as both the big
					// and the small cover.
					int coverIndex = index - 1;
					Intent intentToBack = new Intent(
							SubtopicSetCoverActivity.this,
							SubtopicReleaseActivity.class);
					intentToBack.putExtra("pictures", choosed);
					intentToBack.putExtra("coverIndex", coverIndex);
					intentToBack.putExtra("bigCover", cropImage);
					intentToBack.putExtra("smallCover", cropImage);
					setResult(3, intentToBack);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intentToBack = new Intent(SubtopicSetCoverActivity.this,
					SubtopicReleaseActivity.class);
			intentToBack.putExtra("pictures", choosed);
			setResult(3, intentToBack);
			finish();
			// The back key is consumed and returns the list in the same way as the back icon.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
