/*
 * Lists every image the media store reports, newest _ID first, in a grid, and opens a full-screen
 * pager at the tapped picture. The grid adapter holds the selected paths. Both the adapter's own
 * callback and the pager's check toggle change that list, and both refresh the complete button the
 * same way. The `pictures` list backs both the grid and the pager, so a position means the same
 * image in each. `picture` tracks the image currently shown in the pager, and the complete button
 * returns the selection to the caller with result code 4.
 */
package cn.evrerex.transceiver.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.ChoosePictureViewPagerAdapter;
import cn.evrerex.transceiver.adapter.ChoosePicturesAdapter;
import cn.evrerex.transceiver.widget.UITabViewPager;
import cn.evrerex.transceiver.widget.ToastView;

import java.util.ArrayList;

public class ChoosePicturesActivity extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView tv_title;
	private Button btn_complete;
	private ImageView imv_choose;
	private RelativeLayout rl_choose;
	private ChoosePicturesAdapter adapter;
	private ChoosePictureViewPagerAdapter viewpageAdapter;
	private UITabViewPager viewPager;
	private GridView gv_choosepictures;
	private FragmentManager fm;
	/**
	 * 当前选中的图片
	 */
	private String picture;
	/**
	 * 所有图片的路径
	 */
	private ArrayList<String> pictures;
	/**
	 * Upper limit on selected pictures. onCreate replaces it with the caller's "kxCount" extra and
	 * falls back to 4 when the extra is absent.
	 */
	private int kxCount = 4;//可选中的个数  默认是4
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosepictures);
		fm = getSupportFragmentManager();
		// Read before init(), because the adapter's limit and the button label both use kxCount.
		kxCount = getIntent().getIntExtra("kxCount", 4);
		
		init();
	}
	
	private void init() {
		ImageView imv_back = (ImageView) findViewById(R.id.imv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		imv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		
		imv_choose = (ImageView) findViewById(R.id.imv_choose);
		rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
		LinearLayout ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
		ll_choose.setOnClickListener(this);
		
		gv_choosepictures = (GridView) findViewById(R.id.gv_choosepictures);
		gv_choosepictures.setOnItemClickListener(this);
		
		viewPager = (UITabViewPager) findViewById(R.id.guidePages);
		adapter = new ChoosePicturesAdapter(this);
		// The grid adapter calls this with the current selection size. With kxCount 4 and two
		// chosen, the button is enabled and reads the complete label plus "(2/4)"; with zero it is
		// disabled and the counter is dropped.
		ChoosePicturesAdapter.ChooseCallBack callBack = new ChoosePicturesAdapter.ChooseCallBack() {
			@Override
			public void callBack(int pictureCount) {
				if(pictureCount > 0){
					btn_complete.setEnabled(true);
					btn_complete.setBackgroundResource(R.drawable.dynamic_attention_space);
					btn_complete.setText(getResources().getString(R.string.choosepicture_complete)+"("+pictureCount+"/"+kxCount+")");
				}else{
					btn_complete.setEnabled(false);
					btn_complete.setBackgroundResource(R.drawable.dynamic_attentioned);
					btn_complete.setText(R.string.choosepicture_complete);
				}
			}
		};
		// The same list instance later goes to the pager adapter, which keeps grid and pager
		// positions aligned.
		pictures = getPicturePaths();
		adapter.setList(pictures);
		adapter.setChooseCallBack(callBack,kxCount);
		gv_choosepictures.setAdapter(adapter);
	}
	
	
	private ArrayList<String> getPicturePaths() {
		ArrayList<String> pictures = new ArrayList<String>();
		ContentResolver cr = getContentResolver();
		// A null projection returns all columns, and ordering by _ID descending puts the most
		// recently added rows first.
		Cursor mCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,null, null, MediaStore.Images.Media._ID +" desc");
		// A null cursor leaves the list empty instead of failing.
		while (mCursor != null && mCursor.moveToNext()) {
		    // 获取图片的路径 
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			pictures.add(path);
		}
		if(mCursor != null){
			mCursor.close();
		}
		return pictures;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
		case R.id.tv_title:
			// Back acts in two steps. From the grid it closes the screen; from the pager it
			// returns to the grid, hides the check bar and restores the title.
			if(gv_choosepictures.isShown()){
				finish();
			}else {
				gv_choosepictures.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				rl_choose.setVisibility(View.GONE);
				tv_title.setText(R.string.choosepicture_picture);
			}
			break;
		case R.id.btn_complete:
			// The caller receives the chosen paths under the "choosed" extra with result code 4.
			ArrayList<String> choosedPictures = adapter.getChoosedPictures();
			Intent intent = new Intent(this, SubtopicDetailFragment.class);
			intent.putExtra("choosed", choosedPictures);
			setResult(4, intent);
			finish();
			break;
		case R.id.ll_choose:
			ArrayList<String> choosed = adapter.getChoosedPictures();
			// The check image's view id is used as a flag: 1 means the shown picture is selected
			// and 0 means it is not. onItemClick and onPageSelected set it whenever the shown
			// picture changes.
			if(imv_choose.getId() == 1){
				imv_choose.setBackgroundResource(R.drawable.picture_choose_check);
				imv_choose.setId(0);
				// Removal is by value, so the path string is matched rather than an index.
				choosed.remove(picture);
				adapter.setChoosedPictures(choosed);
			}else{
				// A picture is added only while the selection is below the limit. With kxCount 4
				// and four already chosen, a toast is shown and the early return skips the button
				// update.
				if(kxCount > choosed.size()){
					imv_choose.setBackgroundResource(R.drawable.picture_choose_checked);
					imv_choose.setId(1);
					choosed.add(picture);
					adapter.setChoosedPictures(choosed);
				}else{
					ToastView.showToast(R.string.choosepicture_tip,ChoosePicturesActivity.this);
					return;
				}
			}
			// Same button update as the adapter callback, using the selection size after this
			// toggle.
			if(choosed.size() > 0){
				btn_complete.setEnabled(true);
				btn_complete.setBackgroundResource(R.drawable.dynamic_attention_space);
				btn_complete.setText(getResources().getString(R.string.choosepicture_complete)+"("+choosed.size()+"/"+kxCount+")");
			}else{
				btn_complete.setEnabled(false);
				btn_complete.setBackgroundResource(R.drawable.dynamic_attentioned);
				btn_complete.setText(R.string.choosepicture_complete);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Switches to pager mode: the grid is hidden, and the pager and check bar are shown.
		gv_choosepictures.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		rl_choose.setVisibility(View.VISIBLE);
		ArrayList<String> choosed = adapter.getChoosedPictures();
		picture = pictures.get(position);
		if(choosed.contains(picture)){
			imv_choose.setBackgroundResource(R.drawable.picture_choose_checked);
			imv_choose.setId(1);
		}else{
			imv_choose.setBackgroundResource(R.drawable.picture_choose_check);
			imv_choose.setId(0);
		}
		// The pager adapter is built once, on the first tap, and reused after that; later taps
		// only move the pager to the tapped position.
		if(viewpageAdapter == null){
			viewpageAdapter = new ChoosePictureViewPagerAdapter(this,fm);
			viewpageAdapter.setParameters(pictures);
			viewPager.setAdapter(viewpageAdapter);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}
		viewPager.setCurrentItem(position);
		// The title shows the 1-based position over the total, e.g. position 0 of 37 images gives
		// "1/37".
		tv_title.setText((position+1)+"/"+pictures.size());
	}
	
	/**
	 * Keeps `picture`, the check flag and the title in step with the page swiped to, so the check
	 * toggle always acts on the visible image.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			ArrayList<String> choosed = adapter.getChoosedPictures();
			picture = pictures.get(position);
			if(choosed.contains(picture)){
				imv_choose.setBackgroundResource(R.drawable.picture_choose_checked);
				imv_choose.setId(1);
			}else{
				imv_choose.setBackgroundResource(R.drawable.picture_choose_check);
				imv_choose.setId(0);
			}
			tv_title.setText((position+1)+"/"+pictures.size());
		}
	}
	
}
