/*
 * Shows a grid of live channels and a grid of recommended albums, then prepares six cached lists
 * before moving on to MainActivity. onCreate requests both grids (607, 610), and the reply for
 * each command number comes back through updateUI. The listen button sends six list requests plus
 * the ids shown in the grids. Each reply sets one of six flags. Once all six are true, the
 * activity opens MainActivity and finishes. The switch buttons refresh the grids: channels by a
 * new 607 request, albums by picking again from the list already held.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.AlbumGridAdapter;
import cn.evrerex.transceiver.adapter.ChannelGridAdapter;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.LogUtil;
import cn.evrerex.transceiver.utils.RadioCache;
import cn.evrerex.transceiver.widget.MyGridView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuessYouLikeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Width of the default display in pixels, written in onCreate; because it is static it holds
	 * the value from the most recently created instance.
	 */
	public static int screenWidth;
	
	private TextView leftButton, rightButton;// 左、右按钮
	private TextView centerTitle; // 中间标题
	private Button listenButton; // 开始收听
	private Bundle requestBundle = new Bundle();
	
	/**
	 * One flag per list the listen button requests; a flag turns true only once its RadioCache
	 * list is stored, and updateUI checks all six after every reply.
	 */
	private boolean firstListLoaded = false;
	private boolean secondListLoaded = false;
	private boolean thirdListLoaded = false;
	private boolean fourthListLoaded = false;
	private boolean fifthListLoaded = false;
	private boolean sixthListLoaded = false;
	
	/**
	 * Created in onCreate before initViews, so it exists by the time the listen button can be
	 * clicked.
	 */
	private AnimationDialog loadingDialog = null;
	
	/**
	 * Must run after setContentView, since every view is looked up in the layout; it creates both
	 * adapters that onClick and updateUI later rely on.
	 */
	private void initViews(){
		leftButton = (TextView) findViewById(R.id.main_left_button);
		leftButton.setVisibility(View.INVISIBLE);
		centerTitle = (TextView) findViewById(R.id.main_center);
		centerTitle.setText("猜你喜欢");
		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setVisibility(View.INVISIBLE);
		
		listenButton = (Button)findViewById(R.id.guess_you_like_listen);
		listenButton.setOnClickListener(this);
		
		// 初始化电台列表
		switchButton = (TextView)findViewById(R.id.item_switch);
		switchButton.setOnClickListener(this);
		channelClassName = (TextView)findViewById(R.id.item_class_name);
		channelClassName.setText("直播电台");
		channelGrid = (MyGridView)findViewById(R.id.item_grid);
		channelAdapter = new ChannelGridAdapter(this);
		channelGrid.setAdapter(channelAdapter);
		// 初始化专辑列表
		albumSwitchButton = (TextView)findViewById(R.id.item_topicalbum_switch);
		albumSwitchButton.setOnClickListener(this);
		
		albumClassName = (TextView)findViewById(R.id.item_topicalbum_class_name);
		albumClassName.setText("专辑推荐");
		albumGrid = (MyGridView)findViewById(R.id.item_topicalbum_grid);
		albumAdapter = new AlbumGridAdapter(this);
		albumGrid.setAdapter(albumAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requests the channel list again; the 607 reply in updateUI replaces the grid contents.
		case R.id.item_switch:
			sendCMD(607);
			break;
		case R.id.guess_you_like_listen:
			// The dialog is dismissed only when all six lists have loaded, in updateUI.
			loadingDialog.showLoading();
			
			sendCMD(593);
			sendCMD(595);
			sendCMD(597);
			sendCMD(599);
			sendCMD(602);
			sendCMD(605);
			
			// The adapter's id list is turned into comma-separated text: "[12, 34, 56]" drops its
			// brackets and spaces to become "12,34,56".
			if (channelAdapter.getChannelIds().size() > 0) {
				String channelIds = channelAdapter.getChannelIds().toString();
				channelIds = channelIds.substring(1, channelIds.length() -1).replace(" ", "");
				LogUtil.log("radioId           " + channelIds);
				// requestBundle is shared, so it is cleared before each use to drop keys from the
				// previous request.
				requestBundle.clear();
				requestBundle.putString("channelIds", channelIds);
				requestBundle.putString("ttype", "3");
				// Command 518 (512 + 6).
				sendCMD(512 + 6, requestBundle);
			}
			
			if (albumAdapter.getAlbumIds().size() > 0) {
				String albumIds = albumAdapter.getAlbumIds().toString();
				albumIds = albumIds.substring(1, albumIds.length() -1).replace(" ", "");
				LogUtil.log("albumId           " + albumIds);
				requestBundle.clear();
				requestBundle.putString("AlbumId", albumIds);
				sendCMD(538, requestBundle);
			}

			break;
			
		// Unlike the channel switch, this sends no request: it picks again from the albums kept
		// from the last 610 reply.
		case R.id.item_topicalbum_switch:
			// The size check keeps pickRandomItems away from an empty list, where every index
			// would be 0 and get(0) would throw.
			if (albumList != null && albumList.size() > 0) {
				albumAdapter.setData(pickRandomItems(albumList), true);
			}
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guess_you_like_layout);
		
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		loadingDialog = new AnimationDialog(this, R.style.transceiver_dialog);
		
		initViews();
		
		// Fills the two grids; the six list requests wait for the listen button.
		sendCMD(607);
		sendCMD(610);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd("GuessYouLikeActivity");
		MobclickAgent.onPause(this);
		}

	@Override
	public void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("GuessYouLikeActivity");
		MobclickAgent.onResume(this);
		
		}
	
	@Override
	public boolean updateUI(int cmd, Bundle data) {
		switch (cmd) {
		case 593:
			ArrayList list = data.getParcelableArrayList("result");
			if (list == null || list.size() <= 0) {
				// The reply bundle is reused as the fallback request, so it is cleared first.
				data.clear();
				data.putString("pageSize", "6");
				sendCMD(553, data);
				secondListLoaded = false;
			} else {
				RadioCache.secondList = data.getParcelableArrayList("result");
				secondListLoaded = true;
			}
			break;
			
		case 553:
			RadioCache.secondList = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", RadioCache.secondList);
			
			sendCMD(594, data);
			secondListLoaded = true;
			break;
			
		case 595:
			ArrayList resultList2 = data.getParcelableArrayList("result");
			if (resultList2 == null || resultList2.size() <= 0) {
				firstListLoaded = false;
				// This fallback is sent with no parameters.
				sendCMD(548);
			} else {
				RadioCache.firstList = data.getParcelableArrayList("result");
				firstListLoaded = true;
			}
			break;
		case 548:
			RadioCache.firstList = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", RadioCache.firstList);
			
			sendCMD(596, data);
			firstListLoaded = true;
			break;
			
		case 597:
			ArrayList list2 = data.getParcelableArrayList("result");
			if (list2 == null || list2.size() <= 0) {
				thirdListLoaded = false;
				data.clear();
				data.putString("pageIndex", "1");
				sendCMD(535, data);
				break;
			} else {
				RadioCache.thirdList = data.getParcelableArrayList("result");
				thirdListLoaded = true;
			}
			// 没有 break，继续执行 case 535
		case 535:
			RadioCache.thirdList = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", RadioCache.thirdList);
			
			sendCMD(598, data);
			thirdListLoaded = true;
			break;
			
		case 599:
			ArrayList list1 = data.getParcelableArrayList("result");
			if (list1 == null || list1.size() <= 0) {
				sixthListLoaded = false;
				sendCMD(503);
				break;
			} else {
				RadioCache.sixthList = data.getParcelableArrayList("result");
				if (RadioCache.sixthList != null) {
					if (RadioCache.sixthList.size() > 0) {
					}
				}
				sixthListLoaded = true;
			}
			// 没有 break，继续执行 case 503
		case 503:
			RadioCache.sixthList = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", RadioCache.sixthList);
			
			sendCMD(600, data);
			// The first entry of the cached list is removed after the 600 command has been sent.
			if (RadioCache.sixthList != null && RadioCache.sixthList.size() > 0) {
				RadioCache.sixthList.remove(0);
			} 
			sixthListLoaded = true;
			break;
			
		case 602:
			ArrayList list5 = data.getParcelableArrayList("result");
			if (list5 == null || list5.size() <= 0) {
				fourthListLoaded = false;
				data.clear();
				data.putString("pageSize", "6");
				sendCMD(601, data);
			} else {
				RadioCache.fourthList = data.getParcelableArrayList("result");
				fourthListLoaded = true;
			}
			break;
		case 601:
			RadioCache.fourthList = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", RadioCache.fourthList);
			
			sendCMD(603, data);
			fourthListLoaded = true;
			break;

		case 605:
			ArrayList list6 = data.getParcelableArrayList("result");
			if (list6 == null || list6.size() <= 0) {
				fifthListLoaded = false;
				data.clear();
				data.putString("pageSize", "6");
				data.putString("sort", "1");
				data.putString("isPropose", "1");
				sendCMD(604, data);
			} else {
				RadioCache.fifthList = list6;
				fifthListLoaded = true;
			}
			break;
		case 604:
			RadioCache.fifthList = data.getParcelableArrayList("result");
			data.clear();
			data.putParcelableArrayList("result", RadioCache.fifthList);
			
			sendCMD(606, data);
			fifthListLoaded = true;
			break;
			
		case 607:
			// The field is replaced even by a null reply, but the grid is changed only when the
			// list has items.
			channelList = data.getParcelableArrayList("result");
			if (channelList != null && channelList.size() > 0) {
				channelAdapter.setData(channelList, true);
			}
			break;
		case 610:
			// Kept in a field so the album switch button can pick again without a new request.
			albumList = data.getParcelableArrayList("result");
			if (albumList != null && albumList.size() > 0) {
				albumAdapter.setData(pickRandomItems(albumList), true);
			}
			break;

		default:
			break;
		}
		
		// Runs after every reply, including the 607 and 610 grid replies. So the move to
		// MainActivity happens on whichever reply completes the last of the six lists.
		if (firstListLoaded && secondListLoaded && thirdListLoaded && sixthListLoaded && fourthListLoaded && fifthListLoaded) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			loadingDialog.dismissLoading();
		}
		
		return false;
	}

	private TextView switchButton;
	private TextView channelClassName;
	private MyGridView channelGrid;
	private ChannelGridAdapter channelAdapter;
	private ArrayList channelList;
	
	private TextView albumSwitchButton;
	private TextView albumClassName;
	private MyGridView albumGrid;
	private AlbumGridAdapter albumAdapter;
	private ArrayList albumList;
	
	
	/**
	 * Returns six items drawn at random, by index, from sourceArr, which must not be empty. With
	 * more than six items it starts over whenever two indexes match, so all six are distinct. With
	 * six or fewer, repeats are allowed: a list of 4 can only yield indexes 0 to 3, so at least
	 * two of the six picks repeat.
	 */
	public ArrayList pickRandomItems(final ArrayList sourceArr){
		int randomNum1 = (int) (Math.random() * sourceArr.size());
		int randomNum2 = (int) (Math.random() * sourceArr.size());
		int randomNum3 = (int) (Math.random() * sourceArr.size());
		int randomNum4 = (int) (Math.random() * sourceArr.size());
		int randomNum5 = (int) (Math.random() * sourceArr.size());
		int randomNum6 = (int) (Math.random() * sourceArr.size());
		//防止随机数重复
		int randomIndexes[] = new int[6];
		randomIndexes[0] = randomNum1;
		randomIndexes[1] = randomNum2;
		randomIndexes[2] = randomNum3;
		randomIndexes[3] = randomNum4;
		randomIndexes[4] = randomNum5;
		randomIndexes[5] = randomNum6;
		if(sourceArr.size()>6){
			for(int i = 0;i < randomIndexes.length ; i++){
				for(int k = i+1;k<randomIndexes.length ; k++){
					if(randomIndexes[i] == randomIndexes[k]){
						return pickRandomItems(sourceArr);
					}
				}
			}
		}
		ArrayList randomList = new ArrayList(); 
		randomList.clear();
		randomList.add(sourceArr.get(randomNum1));
		randomList.add(sourceArr.get(randomNum2));
		randomList.add(sourceArr.get(randomNum3));
		randomList.add(sourceArr.get(randomNum4));
		randomList.add(sourceArr.get(randomNum5));
		randomList.add(sourceArr.get(randomNum6));
		return randomList;
	}
}
