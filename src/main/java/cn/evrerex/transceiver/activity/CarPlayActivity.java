/*
 * Shows a looping, zoomed carousel of radio channels taken from the application object and keeps
 * the chosen channel in step with it. initViews fills the pager, jumps to the starting channel and
 * posts a delayed handler message that records that channel and shows its name. Each page
 * selection maps the pager position back to a channel and requests its programme list with command
 * 513. When that channel differs from the stored radio index, it also sends command 501 to play
 * it. Replies arrive in updateUI, which hides the loading dialog and shows the programme currently
 * playing; the params bundle is shared by both requests.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CarPlayPagerAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.data.DataManager;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.RadioProgressEntity;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.LogUtil;
import cn.evrerex.transceiver.utils.ZoomOutPageTransformer;
import cn.evrerex.transceiver.widget.ToastUtil;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarPlayActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleView = null;
    private TextView rightButton = null;
    private TextView leftButton = null;
    TransceiverApplication app = null;
    AnimationDialog loadingDialog = null;
    ViewPager channelPager;
    private LayoutInflater inflater = null;
    /**
     * Channel index, not pager position: onPageSelected stores the pager position modulo the
     * channel count, so once a page is selected it stays within 0..size-1; it is -1 until then.
     */
    int currentPosition = -1;
    /**
     * Channel list from the application object; elements are cast to RadioChannel, and its size is
     * the modulus applied to every pager position.
     */
    ArrayList channels = null;
    private ArrayList radioItems = null;
    private TextView channelView;
    private TextView authorView;
    RadioChannel currentChannel = null;
    RelativeLayout pagerLayout;
    View rootView = null;
    DataManager dataManager = null;
    /**
     * Request bundle reused by the 513 and 501 requests; each sender clears it before filling it.
     */
    Bundle params = new Bundle();
    private ProgressBar loadingBar;
    private List pendingItems = null;
    TextView nameView;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.main_center);
        titleView.setText(getResources()
                .getString(R.string.car_play_title));
        leftButton = (TextView) findViewById(R.id.main_left_button);
        leftButton.setOnClickListener(this);
        leftButton.setBackgroundResource(R.xml.main_back_click);
        rightButton = (TextView) findViewById(R.id.main_right_button);
        rightButton.setBackgroundResource(R.xml.main_search_btn_click);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.INVISIBLE);
        channelView = (TextView) findViewById(R.id.car_play_channel);
        channelView.setText("");
        nameView = (TextView) findViewById(R.id.car_play_name);
        nameView.setText("");
        authorView = (TextView) findViewById(R.id.car_play_aucher);
        authorView.setText("");

        loadingBar = (ProgressBar) findViewById(R.id.play_loading);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        channelPager = (ViewPager) findViewById(R.id.car_play_gallery_channel);
        pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);
        // Three pages kept on each side plus a negative margin let neighbouring channels show
        // beside the current one, scaled by ZoomOutPageTransformer.
        channelPager.setOffscreenPageLimit(3);
        channelPager.setPageMargin(-100);
        channelPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
        channelPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Touches on the surrounding layout are handed to the pager, so a swipe that starts
        // outside the pager's own bounds still moves it.
        pagerLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return channelPager.dispatchTouchEvent(event);
            }
        });

        channels = app.getChannelList();
        channelPager.setAdapter(new CarPlayPagerAdapter(channels, this));
        if (channels != null && channels.size() > 0) {
            int index = -1;
            // An "index" extra from the caller wins; without it the index last stored in the
            // application is reused.
            if (getIntent().getIntExtra("index", -1) != -1) {
                index = getIntent().getIntExtra("index", 0);
            } else {
                index = app.getRadioIndex();
            }
            // Only an index below the list size selects a page and posts the handler message;
            // otherwise the pager is left as is.
            if (index < channels.size()) {
                // Stored before the page is set, so if setCurrentItem triggers onPageSelected, the
                // comparison there finds the same index and no play command is sent for the
                // channel already chosen.
                app.setRadioIndex(index);
                currentChannel = (RadioChannel) channels.get(index);
                // 从中间开始，便于左右循环滑动
                channelPager.setCurrentItem(index + (channels.size() * 300));
                // After 500 ms the handler shows the channel name and records it through
                // switchChannel(false), which sends no play command.
                new CarPlayHandler(this, true).sendEmptyMessageDelayed(0,
                        500);
            }
        }
    }

    /**
     * Records the current index and channel in the application; with sendCmd true it first sends
     * command 501 carrying the channel and shows the loading dialog, which updateUI hides on the
     * reply.
     */
    final void switchChannel(boolean sendCmd) {
        if (sendCmd) {
            // params is shared with the 513 request. Clearing it stops "RadioId" from travelling
            // with 501.
            params.clear();
            params.putParcelable("radio",
                    currentChannel);
            sendCMD(501,
                    params);
            loadingDialog.showLoading();
        }
        LogUtil.log(currentPosition + "   gallery");
        // Runs in both modes, so the next onPageSelected compares against this index and skips a
        // repeat play command.
        app.setRadioIndex(currentPosition);
        app.setCurrentPlayItem(currentChannel);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.main_left_button:
                finish();
                break;
            case R.id.main_right_button:
                intent.setClass(this,
                        SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_play_layout);
        app = TransceiverApplication.getInstance();
        dataManager = DataManager.getInstance(this);
        loadingDialog = new AnimationDialog(this,
                R.style.transceiver_dialog);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CarPlayActivity"); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CarPlayActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean updateUI(int cmd, Bundle datas) {
        // Every reply, including errors and unknown commands, closes the loading dialog opened by
        // a page change or a play request.
        loadingDialog.hideLoading();
        switch (cmd) {

            case 513:
                radioItems = datas
                        .getParcelableArrayList("result");
                if (radioItems != null) {
                    // Cleared first so that a list without a playing item leaves both fields blank
                    // instead of showing the previous channel's programme.
                    channelView.setText("");
                    authorView.setText("");
                    // ArrayList.indexOf compares with RadioProgressEntity.equals. This probe sets only the
                    // play flag "1", so which item matches depends on how RadioProgressEntity compares.
                    RadioProgressEntity playingItem = new RadioProgressEntity();
                    playingItem.setPlay("1");
                    int position = radioItems.indexOf(playingItem);
                    // -1 means no item matched, and the fields then stay empty.
                    if (position != -1) {
                        playingItem = (RadioProgressEntity) radioItems.get(position);
                        channelView.setText(playingItem.getName());
                        authorView.setText(playingItem.getBroadcaster());
                    }
                }
                break;
            case 532:
                // A 532 reply only shows a toast; the index and channel already stored by
                // switchChannel stay as they are.
                ToastUtil.show(R.string.play_error,
                        this);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 进入页面后延时处理：refresh为true时显示当前频道名，并记录当前频道
     */
    static class CarPlayHandler extends Handler {
        private CarPlayActivity activity;
        private boolean refresh;

        CarPlayHandler(CarPlayActivity activity, boolean refresh) {
            this.activity = activity;
            this.refresh = refresh;
        }

        @Override
        public void handleMessage(Message msg) {
            // Does nothing when initViews found no channel or when refresh is false.
            if (refresh && activity.currentChannel != null) {
                activity.nameView.setText(activity.currentChannel.getName());
                activity.switchChannel(false);
            }
        }
    }

    /**
     * Turns pager selections into channel changes; positions are reduced modulo the channel count
     * so the offset positions set in initViews wrap onto the real list.
     */
    static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        final CarPlayActivity activity;

        public MyOnPageChangeListener(CarPlayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Invalidates the surrounding layout on each scroll step so it is redrawn while the
            // pages move.
            if (activity.pagerLayout != null) {
                activity.pagerLayout.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (activity.channels != null) {
                if (activity.channels.size() > 0) {
                    // Example: with 5 channels, position 1503 gives channel index 3.
                    activity.currentPosition = position % activity.channels.size();
                }
                LogUtil.log(activity.currentPosition + "   滑动了");
                if (activity.channels.size() > 0) {
                    activity.nameView.setText("");
                    activity.currentChannel = (RadioChannel) activity.channels.get(activity.currentPosition);
                    activity.nameView.setText(activity.currentChannel.getName());
                    activity.loadingDialog.showLoading();
                    // Cleared so that a "radio" entry left by an earlier 501 request does not
                    // travel with 513.
                    activity.params.clear();
                    activity.params.putString("RadioId", activity.currentChannel.getId());
                    // Asks for the programme list of the channel now shown; the reply is handled
                    // under 513 in updateUI.
                    activity.sendCMD(513,
                            activity.params);
                    // 需要切换
                    if (activity.currentPosition != activity.app.getRadioIndex()) {
                        activity.switchChannel(true);
                    }
                }
            }
        }
    }
}
