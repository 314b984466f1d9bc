/*
 * Shows a paged list of the fans of the user whose id comes in the "uid" extra, below a mini
 * player bar that mirrors the app-wide current play item. onResume resets to page 1 and calls
 * requestFans. Pull-to-refresh and load-more change pageIndex and then call requestFans. Replies
 * come back through updateUI, which either replaces or extends the adapter's list. Player taps
 * send numbered commands, and updateUI handles the matching numbers by toggling the loading bar,
 * play image, progress and collect state. One shared Bundle and the collected flag are shared
 * between the click handlers and the reply handling.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.FansAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.Fans;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.TopicList;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.brasavel.base.BaseActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The activity is its own click handler for the header and player bar, its own row click handler,
 * and the refresh and load-more listener for the list.
 */
public class FansActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {
	private TextView backButton;
	private TextView titleText;
	private XListView listView;
	private FansAdapter adapter;
	private SeekBar progressSeekBar;
	private ImageView playPauseButton;
	private ImageView coverImage;
	private ImageView collectButton;
	private ProgressBar loadingBar;
	private TextView playNameText;
	private TextView playItemText;
	private TextView playAnchorText;
	private TextView descriptionText;
	private View emptyLayout;
	private TransceiverApplication app;

	/**
	 * One-based page number. It is reset to 1 on refresh and resume and increased on load-more.
	 * updateUI reads it when a reply arrives to decide between replacing and appending.
	 */
	private int pageIndex = 1;

	private View playTextLayout = null;
	/**
	 * Reused for every outgoing command and cleared before each fill, so keys from the previous
	 * command never reach the next one. updateUI's own parameter of the same name hides this field
	 * inside that method.
	 */
	private Bundle params = new Bundle();
	/**
	 * Playback position in thousandths of the track, computed in case 526. For example, 50000 of
	 * 200000 gives 250.
	 */
	private int playProgress = 0;
	/**
	 * Mirrors which collect image is showing. A collect tap uses it to choose between adding and
	 * removing.
	 */
	private boolean collected = false;
	/**
	 * Public flag. Tapping the player text opens the topic player only while it is true.
	 */
	public boolean autoPlay = true;

	/**
	 * A full page of 20 rows, the same size requestFans asks for, keeps load-more on, and a
	 * shorter page turns it off. An empty reply also turns it off and shows the "all data" toast,
	 * but only past page 1. For example, 0 rows on page 3 shows the toast, while 12 rows on page 1
	 * just disables load-more.
	 */
	private void updateListFooter(int count, XListView listView, int currentPage) {
		if (count > 0) {
			if (count >= 20) {
				listView.enableLoadMore();
			} else {
				listView.disableLoadMore();
			}
		} else {
			listView.disableLoadMore();
			if (currentPage != 1) {
				ToastUtil.showText(getResources().getString(R.string.all_data), this);
			}
		}
	}

	/**
	 * These three are filled from the intent in onCreate before initViews reads title; description
	 * is shown only when the first page comes back empty.
	 */
	private String userId = "";
	private String title = "";
	private String description = "";

	/**
	 * Binds the header, list and player bar and must run after setContentView. It also stores app,
	 * which every player method and onResume use. If the title extra is null or empty, a fixed
	 * title is shown instead.
	 */
	private void initViews() {
		backButton = (TextView) findViewById(R.id.main_left_button);
		backButton.setBackgroundResource(R.xml.main_back_click);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.main_center);
		if (title != null && !"".equals(title)) {
			titleText.setText(title);
		} else {
			titleText.setText("我的粉丝");
		}
		descriptionText = (TextView) findViewById(R.id.tv_description);

		listView = (XListView) findViewById(R.id.program_list);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		adapter = new FansAdapter(this);
		listView.setAdapter(adapter);
		listView.initState();

		progressSeekBar = (SeekBar) findViewById(R.id.main_play_seek);
		progressSeekBar.setProgress(0);
		progressSeekBar.setVisibility(View.GONE);
		playPauseButton = (ImageView) findViewById(R.id.main_play_and_pause);
		playPauseButton.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.play_loading);
		loadingBar.setVisibility(View.INVISIBLE);
		coverImage = (ImageView) findViewById(R.id.main_play_default_image);
		coverImage.setOnClickListener(this);
		playNameText = (TextView) findViewById(R.id.main_play_name);
		playItemText = (TextView) findViewById(R.id.main_play_item);
		playAnchorText = (TextView) findViewById(R.id.main_play_anchor);
		collectButton = (ImageView) findViewById(R.id.main_play_collect);
		collectButton.setVisibility(View.VISIBLE);
		collectButton.setBackgroundResource(R.drawable.album_datel_collect);
		collectButton.setOnClickListener(this);
		playTextLayout = findViewById(R.id.main_play_text_layout);
		playTextLayout.setOnClickListener(this);
		// Later lifecycle calls such as onResume rely on this reference already being set.
		app = TransceiverApplication.getInstance();

		emptyLayout = findViewById(R.id.layout_not_data);

	}

	/**
	 * The pause image shows if either the radio service or the MP3 player reports playing. For a
	 * topic, it shows the name and broadcaster, hides and zeroes the progress bar, and asks for
	 * the collect state with 543; case 543 then sets the button. For a radio channel, the collect
	 * state comes straight from the channel's userfav field.
	 */
	private void refreshPlayInfo() {
		if (GetDataService.isPLay() || Mp3MediaPlayer.isMP3Playing()) {
			playPauseButton.setImageResource(R.drawable.main_pause_img);
		} else {
			playPauseButton.setImageResource(R.drawable.main_play_img);
		}
		Parcelable object = app.getCurrentPlayItem();
		if (object instanceof TopicList) {
			TopicList audioItem = (TopicList) object;
			if (audioItem != null) {
				playNameText.setText(audioItem.getName());
				playAnchorText.setVisibility(View.GONE);
				playItemText.setText(audioItem.getBroadcaster());
				progressSeekBar.setProgress(playProgress);
				params.clear();
				params.putString("topicId", audioItem.getId());
				sendCMD(543, params);
				this.playProgress = 0;
				progressSeekBar.setProgress(playProgress);
				progressSeekBar.setVisibility(View.GONE);
			}
		} else if (object instanceof RadioChannel) {
			progressSeekBar.setVisibility(View.GONE);
			RadioChannel channelItem = (RadioChannel) object;
			if (channelItem != null) {
				playNameText.setText(channelItem.getName());
				playItemText.setText(channelItem.getName());
				playAnchorText.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(channelItem.getBpicurl())) {
					channelItem.getLogourl();
				}
				// Only "0" counts as not collected. Any other value is treated as collected and
				// rewritten to "1" on the channel.
				if (channelItem.getUserfav().equals("0")) {
					collectButton.setBackgroundResource(R.drawable.album_datel_collect);
					collected = false;
					channelItem.setUserfav("0");
				} else {
					collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
					collected = true;
					channelItem.setUserfav("1");
				}
			}
		}
	}

	/**
	 * Sends the user id with the page to fetch, 20 to a page.
	 */
	private void requestFans() {
		params.clear();
		params.putString("userid", userId);
		params.putString("pageIndex", pageIndex + "");
		params.putString("pageSize", "20");
		sendCMD(641, params);
	}

	/**
	 * Called at the start of every updateUI, so any reply, even one for another command, stops the
	 * refresh and load-more indicators.
	 */
	private void finishListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Works only when the current item is a radio channel. The loading bar replaces the play
	 * button until a 501, 502 or 532 reply puts it back.
	 */
	private void playRadio() {
		Parcelable obj = app.getCurrentPlayItem();
		if (obj instanceof RadioChannel) {
			RadioChannel currentChannel = (RadioChannel) obj;
			if (currentChannel != null) {
				params.clear();
				params.putParcelable("radio", currentChannel);
				sendCMD(501, params);
				loadingBar.setVisibility(View.VISIBLE);
				playPauseButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Restores the play button at once instead of waiting for the 502 reply.
	 */
	private void pausePlayback() {
		sendCMD(502);
		loadingBar.setVisibility(View.INVISIBLE);
		playPauseButton.setVisibility(View.VISIBLE);
	}

	private void stopTopicPlayback() {
		sendCMD(524);
		loadingBar.setVisibility(View.INVISIBLE);
		playPauseButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the button alone; case 525 switches it to the pause image.
	 */
	private void resumeTopicPlayback() {
		sendCMD(525);
	}

	@Override
	public void onRefresh() {
		// Load-more stays off until the 641 reply turns it back on through updateListFooter for a
		// full page.
		this.pageIndex = 1;
		requestFans();
		listView.disableLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request, so the 641 reply is read as a later page and
		// appended.
		this.pageIndex++;
		requestFans();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		// Without an MP3 loaded, this toggles the radio between pause and play. With one, a
		// playing track is stopped with 524 and a paused one resumed with 525. Otherwise the
		// current topic is sent with 516 and followed by 537, whose reply shows the loading state.
		case R.id.main_play_and_pause:
			if (!GetDataService.isPlayMp3()) {
				if (GetDataService.isPLay()) {
					pausePlayback();
				} else {
					playRadio();
				}
			} else {
				if (Mp3MediaPlayer.isMP3Playing()) {
					stopTopicPlayback();
				} else if (Mp3MediaPlayer.isMP3Pause()) {
					resumeTopicPlayback();
				} else {
					Parcelable currentAlbum = app.getCurrentPlayItem();
					if (currentAlbum instanceof TopicList) {
						TopicList audioItem = (TopicList) currentAlbum;
						params.clear();
						params.putParcelable("topic", audioItem);
						sendCMD(516, params);
						sendCMD(537);
					}
				}
			}
			break;
		// For a topic, 542 removes and 541 adds, and the button changes only when their replies
		// arrive. For a radio channel, the flag and image flip before 518 is sent, with ttype "2"
		// to remove and "1" to add.
		case R.id.main_play_collect:
			// 判断是收藏专辑还是收藏频道，收藏后要改变收藏按钮的状态
			Parcelable object = app.getCurrentPlayItem();
			if (object instanceof TopicList) {
				TopicList audioItem = (TopicList) object;
				if (object != null) {
					if (collected) {
						params.clear();
						params.putString("topicIds", audioItem.getId());
						sendCMD(542, params);
					} else {
						params.clear();
						params.putString("topicIds", audioItem.getId());
						sendCMD(541, params);
					}
				}
			} else if (object instanceof RadioChannel) {
				RadioChannel radioItem = (RadioChannel) object;
				String type = "1";// 喜欢
				if (collected) {
					type = "2";// 取消喜欢
					collectButton.setBackgroundResource(R.drawable.album_datel_collect);
					collected = false;
				} else {
					type = "1";// 喜欢
					collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
					collected = true;
				}
				params.clear();
				params.putString("channelid", radioItem.getId());
				params.putString("ttype", type);
				sendCMD(518, params);
			}
			break;
		// Opens the full player. For radio, it passes the app's channel list and the current
		// channel's position, and a missing channel (-1) falls back to 0. For a topic, it uses the
		// stored MP3 index when the app has a non-empty topic list. With no list it wraps the
		// single item in a one-element list at index 0. An empty but non-null list opens nothing.
		case R.id.main_play_text_layout:
			Parcelable play = app.getCurrentPlayItem();
			if (play instanceof RadioChannel && app.getChannelList() != null) {
				intent.setClass(this, RadioPlayActivity.class);
				intent.putParcelableArrayListExtra("result", app.getChannelList());
				int index = app.getChannelList().indexOf(play);
				index = index == -1 ? 0 : index;
				intent.putExtra("index", index);
				intent.putExtra("reset", "1");
				startActivity(intent);
			} else {
				if (play instanceof TopicList && autoPlay) {
					TopicList currentAudio = (TopicList) play;
					intent.setClass(this, AudioPlayActivity.class);
					intent.putExtra("album", app.getCurrentAlbum());
					intent.putExtra("comment", "");
					if (currentAudio != null && app.getTopicList() != null && app.getTopicList().size() > 0) {
						intent.putExtra("index", TransceiverApplication.getInstance().getPlayMp3Index());
						intent.putExtra("result", app.getTopicList());
						startActivity(intent);
					} else if (currentAudio != null && app.getTopicList() == null) {
						intent.putExtra("index", 0);
						ArrayList<TopicList> temp=new ArrayList<TopicList>();
						temp.add(currentAudio);
						intent.putExtra("result",temp);
						startActivity(intent);
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		// The extras must be read before initViews so the title fallback sees them.
		userId = getIntent().getStringExtra("uid");
		title = getIntent().getStringExtra("title");
		description = getIntent().getStringExtra("des");
		initViews();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, SpaceActivity.class);
		// Row positions are shifted by one from the adapter list: position 3 opens item 2, and
		// position 0 never opens anything. The bounds check skips positions past the end of the
		// list and rows that are not Fans.
		if (adapter.getAlColumns() != null && adapter.getAlColumns().size() > 0 && position > 0 && (position - 1) < adapter.getAlColumns().size()) {
			if (adapter.getAlColumns().get(position - 1) instanceof Fans) {
				intent.putExtra("uid", ((Fans) adapter.getAlColumns().get(position - 1)).getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FansActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FansActivity");
		MobclickAgent.onResume(this);

		// The list reloads from page 1 every time the screen returns to the foreground.
		this.pageIndex = 1;
		requestFans();

		// The loading bar follows the service's load flag so the bar matches a load that started
		// on another screen.
		if (GetDataService.isIdLoad()) {
			loadingBar.setVisibility(View.VISIBLE);
			playPauseButton.setVisibility(View.INVISIBLE);
		} else {
			loadingBar.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
		}
		Parcelable channelObj = app.getCurrentPlayItem();
		if (channelObj instanceof RadioChannel) {
			RadioChannel currentChannel = (RadioChannel) channelObj;
			if (currentChannel != null) {
				// The radio collect-state request sends the channel id under the key "uid"; the
				// reply is case 557.
				params.clear();
				params.putString("uid", currentChannel.getId());
				sendCMD(557, params);
			}
		}
		refreshPlayInfo();
	}

	@Override
	public boolean updateUI(int command, Bundle params) {
		finishListLoading();
		switch (command) {
		case 531:
			ToastUtil.showResource(R.string.networkerror, this);
			break;
		case 641:
			// The second argument to setList is false only for page 1 and true for later pages.
			ArrayList<Parcelable> list = params.getParcelableArrayList("result");
			if (list != null && list.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				updateListFooter(list.size(), listView, pageIndex);
				if (pageIndex == 1) {
					adapter.setList(list, false);
				} else {
					adapter.setList(list, true);
				}
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				// An empty first page shows the empty layout with the "des" extra. The list
				// visibility is left as it was.
				updateListFooter(0, listView, pageIndex);
				if (pageIndex == 1) {
					emptyLayout.setVisibility(View.VISIBLE);
					descriptionText.setText(description);
				}
			}
			break;
		// Clears the play index, the play list and the current item, closes every activity known
		// to BaseActivityManager, and stops the download service.
		case 638:
			app.setPlayMp3Index(-1);
			app.clearPlayList();
			app.setCurrentPlayItem((Parcelable) null);
			BaseActivityManager.getInstance().exit();
			stopService(new Intent(this, DownLoadService.class));
			break;
		// 改变播放按钮状态，开始加载
		case 537:
			loadingBar.setVisibility(View.VISIBLE);
			playPauseButton.setVisibility(View.INVISIBLE);
			refreshPlayInfo();
			break;
		// 专题播放成功后改变播放按钮状态
		case 516:
			playPauseButton.setImageResource(R.drawable.main_pause_img);
			Parcelable channelObj = app.getCurrentPlayItem();
			if (channelObj instanceof TopicList) {
				TopicList audioItem = (TopicList) channelObj;
				if (audioItem != null) {
					playNameText.setText(audioItem.getName());
					playAnchorText.setVisibility(View.GONE);
					playItemText.setText(audioItem.getBroadcaster());
					loadingBar.setVisibility(View.INVISIBLE);
					playPauseButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		// 专题停止播放后改变播放按钮状态，播放结束
		case 524:
			playPauseButton.setImageResource(R.drawable.main_play_img);
			loadingBar.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			break;
		// 专题继续播放后改变播放按钮状态，播放中
		case 525:
			playPauseButton.setImageResource(R.drawable.main_pause_img);
			loadingBar.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			break;
		case 526:
			progressSeekBar.setVisibility(View.VISIBLE);

			// The multiplication is done in long arithmetic before dividing, so large times do not
			// overflow int. When timeAll is 0, the previous progress is kept.
			Long timeAll = params.getLong("timeAll");
			Long timeNow = params.getLong("timeNow");
			if (timeAll != 0) {
				playProgress = (int) (1000 * timeNow / timeAll);
			}
			progressSeekBar.setProgress(playProgress);
			break;
		// 电台播放成功后改变播放按钮状态，播放中
		case 501:
			refreshPlayInfo();
			progressSeekBar.setVisibility(View.GONE);
			playPauseButton.setImageResource(R.drawable.main_pause_img);
			loadingBar.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			break;
		// 电台暂停后改变播放按钮状态，播放结束
		case 502:
			progressSeekBar.setVisibility(View.GONE);
			playPauseButton.setImageResource(R.drawable.main_play_img);
			loadingBar.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			break;
		// 连接超时
		case 528:
			ToastUtil.showResource(R.string.exception_timeout, this);
			break;
		// 音频播放异常，改变播放按钮状态
		case 532:
			refreshPlayInfo();
			playPauseButton.setImageResource(R.drawable.main_play_error);
			loadingBar.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			ToastUtil.showResource(R.string.play_error, this);
			break;
		// 收藏专辑
		case 541:
			ArrayList<GetResult> listTopic = params.getParcelableArrayList("result");
			if (listTopic != null && listTopic.size() > 0) {
				if (listTopic.get(0) instanceof GetResult) {
					GetResult albumResult = listTopic.get(0);
					ToastUtil.showText(albumResult.getReturnmsg(), this);
					if (albumResult.getReturnvalue().equals("0")) {
						collectButton.setBackgroundResource(R.drawable.album_datel_collect);
						collected = false;
					} else if (albumResult.getReturnvalue().equals("1")) {
						collected = true;
						collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
					}
				}
			}
			break;
		// 删除专辑
		case 542:
			ArrayList<GetResult> list3 = params.getParcelableArrayList("result");
			if (list3 != null && list3.size() > 0) {
				if (list3.get(0) instanceof GetResult) {
					GetResult result = list3.get(0);
					ToastUtil.showText(result.getReturnmsg(), this);
					if (result.getReturnvalue().equals("0")) {
						collected = true;
						collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
					} else if (result.getReturnvalue().equals("1")) {
						collected = false;
						collectButton.setBackgroundResource(R.drawable.album_datel_collect);
					}
				}
			}
			break;
		// 根据专题获取收藏状态
		case 543:
			ArrayList<GetResult> list2 = params.getParcelableArrayList("result");
			if (list2 != null && list2.size() > 0) {
				if (list2.get(0) instanceof GetResult) {
					GetResult result = list2.get(0);
					if (result.getReturnvalue().equals("0")) {
						collected = false;
						collectButton.setBackgroundResource(R.drawable.album_datel_collect);
					} else if (result.getReturnvalue().equals("1")) {
						collected = true;
						collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
					}

				}
			}
			break;
		// 获取电台收藏状态
		case 557:
			ArrayList<GetResult> listRadio = params.getParcelableArrayList("result");
			if (listRadio != null && listRadio.size() > 0) {
				if (listRadio.get(0) instanceof GetResult) {
					GetResult result = listRadio.get(0);
					Parcelable object = app.getCurrentPlayItem();
					if (object instanceof RadioChannel) {
						RadioChannel channel = (RadioChannel) object;
						if (result.getReturnvalue().equals("0")) {
							collected = false;
							collectButton.setBackgroundResource(R.drawable.album_datel_collect);
							channel.setUserfav("0");
						} else if (result.getReturnvalue().equals("1")) {
							collected = true;
							collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
							channel.setUserfav("1");
						}
						app.setCurrentPlayItem(channel);
					}
				}
			}
			break;
		// 资源播放结束停播和资源播放结束
		case 558:
			progressSeekBar.setVisibility(View.GONE);
			playPauseButton.setImageResource(R.drawable.main_play_img);
			loadingBar.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);
			this.playProgress = 0;
			progressSeekBar.setProgress(playProgress);
			break;
		default:
			break;
		}

		// Returns false for every command, handled or not.
		return false;
	}

}
