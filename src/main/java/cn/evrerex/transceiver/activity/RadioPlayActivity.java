/*
 * Full-screen radio player. The launching Intent supplies a parcelable channel list and a start
 * index, and each channel becomes a square page in a ViewPager. Swiping, the step buttons or the
 * channel panel move currentIndex, while playingIndex records the page last started. Playback,
 * favorites, program lists, sharing and the timer are requested through sendCMD with a numeric
 * code and the shared bundle, and updateUI handles results under the same codes to refresh the
 * play button, favorite icon, prompts and panels. Two overlay panels sit above the pager, and back
 * closes an open panel before leaving.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.RadioProgressEntity;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.ShareHelper;
import cn.evrerex.transceiver.widget.TipDialog;
import cn.evrerex.transceiver.widget.ToastUtil;

import com.brasavel.base.BaseActivity;
import com.bratenix.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RadioPlayActivity extends BaseActivity implements View.OnClickListener {
    private ChannelPanel channelPanel;
    private ProgramPanel programPanel;
    private View channelView;
    private View programView;
    /**
     * These members are read and written by ChannelPanel, ProgramPanel and PagerChangeListener2
     * through their activity reference.
     */
    public ViewPager viewPager;
    /**
     * Channel list from the Intent's "result" extra. Its order defines the page indexes, and the
     * same list is stored in the application and handed to CarPlayActivity.
     */
    public ArrayList channels;
    /**
     * Program list from command 513 for the channel on screen. Null means not fetched yet, and
     * every page change resets it to null so the menu button fetches again.
     */
    public ArrayList menuItems;
    public RadioChannel currentChannel;
    private ImageView callbackButton;
    private ImageView menuButton;
    private LayoutInflater inflater;
    private ImageView itemImage;
    private TextView playingLabel, playingName, anchorLabel, anchorName, promptText;
    TextView channelNameText;
    ImageView playPauseButton;
    private ImageView lastButton;
    private ImageView nextButton;
    private View interactiveButton;
    private View favoriteButton;
    private View switchButton;
    private View shareButton;
    private View moreButton;
    ImageView favImage;
    private ImageLoader imageLoader;
    private TransceiverApplication application;
    /**
     * Single reusable argument Bundle. Each caller that passes it to sendCMD clears it first, so
     * keys from the previous command do not carry over.
     */
    Bundle bundle = new Bundle();
    /**
     * currentIndex is the page on screen and playingIndex is the page last started by
     * playChannel(true, ...). They differ after swiping away from the playing channel, and that
     * difference decides whether the play button pauses or starts.
     */
    int currentIndex = 0;
    int playingIndex = 0;
    /**
     * True when the Intent carries a non-zero "push" extra; leaving the screen then also starts
     * MainActivity.
     */
    private boolean fromPush = false;
    /**
     * Favorite state of currentChannel as shown by favImage. It is toggled locally and overwritten
     * by the result of the 557 query.
     */
    private boolean favorite = false;
    private AnimationDialog loadingDialog = null;
    private TipDialog popupDialog = null;
    private TimeExitDialog timeExitDialog = null;
    /**
     * Screen width in pixels, set in onCreate. Pager and page images become a square of this side,
     * and 0 leaves the layout sizes unchanged.
     */
    private int screenWidth = 0;

    /**
     * Binds the player controls and routes their clicks to onClick. Must run after setContentView
     * and before initData, which writes to these views.
     */
    private void initViews() {
        loadingDialog = new AnimationDialog(this, R.style.transceiver_dialog);
        callbackButton = (ImageView) findViewById(R.id.radio_callback);
        callbackButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.radio_menu);
        menuButton.setOnClickListener(this);
        channelNameText = (TextView) findViewById(R.id.radio_name);
        playingLabel = (TextView) findViewById(R.id.radio_play_playing);
        playingName = (TextView) findViewById(R.id.radio_play_playing_name);
        anchorLabel = (TextView) findViewById(R.id.radio_play_anchor);
        anchorName = (TextView) findViewById(R.id.radio_play_anchor_name);
        promptText = (TextView) findViewById(R.id.radio_play_prompt);
        playPauseButton = (ImageView) findViewById(R.id.radio_play_or_pause);
        playPauseButton.setOnClickListener(this);
        lastButton = (ImageView) findViewById(R.id.radio_play_last);
        lastButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.radio_play_next);
        nextButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.radio_viewpager);
        favoriteButton = findViewById(R.id.radio_play_favorite);
        favoriteButton.setOnClickListener(this);
        favImage = (ImageView) findViewById(R.id.radio_play_fav_img);
        interactiveButton = findViewById(R.id.radio_play_interactive);
        interactiveButton.setOnClickListener(this);
        switchButton = findViewById(R.id.radio_play_switch);
        switchButton.setOnClickListener(this);
        shareButton = findViewById(R.id.radio_play_share);
        shareButton.setOnClickListener(this);
        moreButton = findViewById(R.id.radio_play_more);
        moreButton.setOnClickListener(this);
    }

    /**
     * An empty name hides the program label, and an empty anchor hides both anchor views. A
     * non-empty prompt hides all four and shows only the prompt, so ("", "", prompt) is the status
     * form, while a name and anchor with an empty prompt clears any earlier status text.
     */
    final void showPlayInfo(String pName, String pAnchor, String pPrompt) {
        if (TextUtils.isEmpty(pName)) {
            playingLabel.setVisibility(View.GONE);
        } else {
            playingLabel.setVisibility(View.VISIBLE);
            playingName.setVisibility(View.VISIBLE);
            playingName.setText(pName);
        }
        if (TextUtils.isEmpty(pAnchor)) {
            anchorLabel.setVisibility(View.GONE);
            anchorName.setVisibility(View.GONE);
        } else {
            anchorLabel.setVisibility(View.VISIBLE);
            anchorName.setVisibility(View.VISIBLE);
            anchorName.setText(pAnchor);
        }

        if (!TextUtils.isEmpty(pPrompt)) {

            anchorLabel.setVisibility(View.GONE);
            anchorName.setVisibility(View.GONE);
            playingLabel.setVisibility(View.GONE);
            playingName.setVisibility(View.GONE);
            promptText.setText(pPrompt);
        } else {
            promptText.setText("");
        }
    }

    /**
     * Builds one inflated page per RadioChannel entry; entries of any other type produce no page,
     * and a null list leaves the pager untouched. Each page image loads the URL from getBpicurl
     * with topic_detail_default_img as the fallback drawable, then the adapter and page listener
     * are installed and the pager moves to startIndex.
     */
    private void loadChannelPager(ArrayList channels, int startIndex) {
        if (channels != null) {
            ArrayList pages = new ArrayList();

            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i) instanceof RadioChannel) {
                    RadioChannel channel = (RadioChannel) channels.get(i);
                    View item = inflater.inflate(R.layout.radio_item_view, null);
                    itemImage = (ImageView) item.findViewById(R.id.radio_play_img);

                    RelativeLayout.LayoutParams para;
                    para = (RelativeLayout.LayoutParams) itemImage.getLayoutParams();
                    // On a 1080-pixel-wide screen each image becomes 1080 x 1080.
                    if (screenWidth != 0) {
                        para.width = screenWidth;
                        para.height = screenWidth;
                        itemImage.setLayoutParams(para);
                    }
                    imageLoader.display(channel.getBpicurl(),
                            itemImage,
                            R.drawable.topic_detail_default_img,
                            null);
                    pages.add(item);
                }
            }
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            if (screenWidth != 0) {
                para.width = screenWidth;
                para.height = screenWidth;
                viewPager.setLayoutParams(para);
            }
            viewPager.setAdapter(new GuidePageAdapter(pages));
            viewPager.setOnPageChangeListener(new PagerChangeListener2(this));
            viewPager.setCurrentItem(startIndex);
        }
    }

    /**
     * With start true, records index as playingIndex, picks that channel and sends command 501
     * with it under "radio". It then shows the pause image, stores currentIndex and the channel in
     * the application, and puts up the status prompt. With start false it only syncs the button,
     * showing the pause image if GetDataService reports playback.
     */
    private void playChannel(boolean start, int index) {
        if (start) {
            playingIndex = index;
            // With a null or empty list, currentChannel keeps its previous value, and that value
            // is what gets sent.
            if (channels != null && channels.size() > 0) {
                currentChannel = (RadioChannel) channels.get(index);
            }
            bundle.clear();
            bundle.putParcelable("radio", currentChannel);
            sendCMD(501, bundle);

            playPauseButton.setImageResource(R.xml.radio_pause_onclick);
            application.setRadioIndex(currentIndex);
            application.setCurrentPlayItem(currentChannel);
            showPlayInfo("", "", "缓冲中···");
        }
        if (GetDataService.isPLay()) {
            playPauseButton.setImageResource(R.xml.radio_pause_onclick);
        }
    }

    /**
     * Reads the extras "push", "result", "index" (default 0) and "reset". Only an index inside the
     * list builds the pager and selects a channel; RadioTopActivity can pass -1, which leaves the
     * views blank. An empty or missing "reset" starts playback with command 501, and any other
     * value only syncs the button to playback already running.
     */
    private void initData() {
        fromPush = getIntent().getIntExtra("push", 0) != 0;
        channels = this.getIntent().getParcelableArrayListExtra("result");
        // With a single channel there is nowhere to step, so previous and next stop accepting
        // clicks.
        if (channels != null && channels.size() == 1) {
            lastButton.setClickable(false);
            nextButton.setClickable(false);
        }
        application.setChannelList(channels);
        int index = this.getIntent().getIntExtra("index", 0);
        application.setRadioIndex(index);
        if (channels != null && channels.size() > 0 && index != -1 && index < channels.size()) {
            currentIndex = index;
            loadChannelPager(channels, index);
            currentChannel = (RadioChannel) channels.get(index);
            channelNameText.setText(currentChannel.getName());

            showPlayInfo(currentChannel.getName(), currentChannel.getBroadcaster(), "");
            String resetPlay = getIntent().getStringExtra("reset");
            if (TextUtils.isEmpty(resetPlay)) {
                playChannel(true, index);
            } else {
                playChannel(false, index);
            }
        }
    }

    /**
     * Sends command 502 with no bundle; case 502 of updateUI then shows the play image.
     */
    private void requestPause() {
        sendCMD(502);
    }

    /**
     * Public way to change the favorite of any listed channel. The channel must be in channels,
     * because its entry is found with indexOf. It marks userfav "1" or "0", updates favImage and
     * the favorite flag only for the channel on screen, and sends 518 with the channel id and
     * ttype "1" to add or "2" to remove.
     */
    public void setFavorite(boolean favorited, RadioChannel channel) {
        String ttype = "";
        if (favorited) {
            ttype = "1";
            ((RadioChannel) channels.get(channels.indexOf(channel))).setUserfav("1");
            if (channel.equals(currentChannel)) {
                favorite = true;
                favImage.setBackgroundResource(R.drawable.radio_play_favorite);
            }
        } else {
            ttype = "2";
            ((RadioChannel) channels.get(channels.indexOf(channel))).setUserfav("0");
            if (channel.equals(currentChannel)) {
                favorite = false;
                favImage.setBackgroundResource(R.drawable.radio_play_favorite_ingandtext);
            }
        }
        bundle.clear();
        bundle.putString("channelid", channel.getId());
        bundle.putString("ttype", ttype);
        sendCMD(518, bundle);
    }

    /**
     * Request code 100 is the CarPlayActivity launch from the car-mode click. On return it moves
     * the pager to the application's radio index and only resyncs the play button, without
     * starting playback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            int index = application.getRadioIndex();
            if (channels != null && channels.size() > 0) {
                currentChannel = (RadioChannel) channels.get(index);
                viewPager.setCurrentItem(index);
                playChannel(false, index);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.radio_callback:
                // Same order as the back key: an open channel panel closes first, then an open
                // program panel, and only then does the activity finish, opening MainActivity
                // first when launched from a push.
                Intent intent = new Intent();
                if (channelView.getVisibility() == View.VISIBLE) {
                    channelPanel.hide();
                } else if (programView.getVisibility() == View.VISIBLE) {
                    programPanel.hide();
                } else {
                    if (fromPush) {
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            case R.id.radio_menu:
                // Ignored while either panel is open. Otherwise an already fetched program list is
                // shown, or command 513 is sent with the current channel id under "RadioId" and
                // case 513 opens the panel.
                if (channelView.getVisibility() == View.VISIBLE
                        || programView.getVisibility() == View.VISIBLE) {
                } else {
                    if (menuItems != null) {
                        programPanel.show();
                    } else {
                        loadingDialog.showLoading();
                        bundle.clear();
                        bundle.putString("RadioId", currentChannel.getId());
                        sendCMD(513, bundle);
                    }

                }
                break;
            case R.id.radio_play_or_pause:
                // Pauses only when the page on screen is the playing one and the service reports
                // playback; on any other page it starts that page's channel. Example: channel 2 is
                // playing, the user swipes to page 4 and taps, so playChannel(true, 4) sets
                // playingIndex to 4.
                if (playingIndex == currentIndex) {
                    if (GetDataService.isPLay()) {
                        requestPause();
                    } else {
                        playChannel(true, currentIndex);
                    }
                } else {
                    playChannel(true, currentIndex);
                }

                break;
            case R.id.radio_play_last:
                // Bounds-checked step. Moving the pager lets PagerChangeListener2 update
                // currentIndex and currentChannel, but no playback command is sent.
                int last = currentIndex - 1;

                if (last >= 0 && last < channels.size()) {
                    viewPager.setCurrentItem(last);
                }
                break;
            case R.id.radio_play_next:
                int next = currentIndex + 1;
                if (next >= 0 && next < channels.size()) {
                    viewPager.setCurrentItem(next);
                }
                break;
            case R.id.radio_play_favorite:
                // Same toggle as setFavorite, applied to the channel on screen: flips the icon and
                // flag, updates the list entry's userfav, and sends 518 with "1" to add or "2" to
                // remove.
                String ttype = "";
                if (favorite) {
                    favImage.setBackgroundResource(R.drawable.radio_play_favorite_ingandtext);
                    favorite = false;
                    ((RadioChannel) channels.get(channels.indexOf(currentChannel))).setUserfav("0");
                    ttype = "2";
                } else {
                    favImage.setBackgroundResource(R.drawable.radio_play_favorite);
                    favorite = true;
                    ((RadioChannel) channels.get(channels.indexOf(currentChannel))).setUserfav("1");
                    ttype = "1";
                }
                bundle.clear();
                bundle.putString("channelid", currentChannel.getId());
                bundle.putString("ttype", ttype);
                sendCMD(518, bundle);
                break;
            case R.id.radio_play_switch:
                /* 切换 */
                channelPanel.show();
                break;
            case R.id.radio_play_share:
                /* 分享 */
                if (currentChannel != null) {
                    bundle.clear();
                    bundle.putString("radioId", currentChannel.getId());
                    sendCMD(576, bundle);
                }
                break;
            // Command 511 is also sent from exit_Layout; its result opens TimeExitDialog with the
            // "timer" parcelable.
            case R.id.radio_play_more:
                /* 定时 */
                sendCMD(511);
                break;
            case R.id.exit_Layout:
                sendCMD(511);
                break;
            // Launches the home screen with a new-task intent, leaving this activity running
            // behind it.
            case R.id.backstage_Layout:
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);// 回到Home界面
                popupDialog.cancel();
                break;
            case R.id.car_mode_Layout:
                // Hands the same list and the current index to CarPlayActivity with request code
                // 100, which onActivityResult handles.
                intent = new Intent();
                intent.setClass(RadioPlayActivity.this, CarPlayActivity.class);
                intent.putParcelableArrayListExtra("result", channels);
                intent.putExtra("index", currentIndex);
                startActivityForResult(intent, 100);
                popupDialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * screenWidth, inflater, imageLoader and application must exist before initData builds pages
     * and stores the list. The panels must exist before any click shows or hides them. Once a
     * channel is selected, command 557 asks for its favorite state under "uid".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_play_layout);
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this, null);
        application = TransceiverApplication.getInstance();

        initViews();
        channelView = findViewById(R.id.radio_play_channel_view);
        channelPanel = new ChannelPanel(channelView, this);
        programView = findViewById(R.id.radio_play_porgram_view);
        programPanel = new ProgramPanel(programView, this);
        View layout = inflater.inflate(R.layout.time_exit_layout, null);
        layout.setOnClickListener(this);

        initData();

        if (currentChannel != null) {
            bundle.clear();
            bundle.putString("uid", currentChannel.getId());
            sendCMD(557, bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel and consumes the key. With no panel open it finishes, first
        // opening MainActivity when launched from a push, and then passes the key to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (channelView.getVisibility() == View.VISIBLE) {
                channelPanel.hide();
                return true;
            } else if (programView.getVisibility() == View.VISIBLE) {
                programPanel.hide();
                return true;
            } else {
                if (fromPush) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page statistics started in onResume end here, so each visible period is counted
        // once.
        MobclickAgent.onPageEnd("RadioPlayActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RadioPlayActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean updateUI(int cmd, Bundle findbundle) {
        switch (cmd) {
            // 501 and 502 switch the button between the pause and play images and restore the name
            // and anchor, replacing any status prompt.
            case 501:
                playPauseButton.setImageResource(R.xml.radio_pause_onclick);
                showPlayInfo(currentChannel.getName(), currentChannel.getBroadcaster(), "");
                break;
            case 502:
                playPauseButton.setImageResource(R.xml.radio_play_onclick);
                showPlayInfo(currentChannel.getName(), currentChannel.getBroadcaster(), "");
                break;
            // Answer to the favorite query: returnvalue "0" means not a favorite and "1" means a
            // favorite. Any other value, or an empty result, leaves the icon as it is.
            case 557:
                ArrayList value = findbundle.getParcelableArrayList("result");
                if (value != null && value.size() > 0) {
                    GetResult result = (GetResult) value.get(0);
                    if (result.getReturnvalue().equals("0")) {
                        favImage.setBackgroundResource(R.drawable.radio_play_favorite_ingandtext);
                        favorite = false;
                        ((RadioChannel) channels.get(channels.indexOf(currentChannel))).setUserfav("0");
                    } else if (result.getReturnvalue().equals("1")) {
                        favImage.setBackgroundResource(R.drawable.radio_play_favorite);
                        favorite = true;
                        ((RadioChannel) channels.get(channels.indexOf(currentChannel))).setUserfav("1");
                    }
                }
                break;
            case 513:
                loadingDialog.hideLoading();
                // The list is kept even when it is empty, so a later menu tap opens an empty panel
                // instead of fetching again.
                menuItems = findbundle.getParcelableArrayList("result");
                if (menuItems != null && menuItems.size() > 0) {
                    programPanel.show();
                }
                break;
            case 576:
                Parcelable sh = findbundle.getParcelable("result");
                if (sh instanceof ShareData) {
                    ShareHelper helper = new ShareHelper();
                    helper.share((ShareData) sh, this, 549);
                }
                break;
            case 518:
                ArrayList results = findbundle.getParcelableArrayList("result");
                if (results != null && results.size() > 0) {
                    GetResult result = (GetResult) results.get(0);
                    ToastUtil.show(result.getReturnmsg(), this);
                }
                break;
            // Reloads the list and index from the launching Intent, rebuilds the pager and resyncs
            // the play button without starting playback.
            case 534:
                channels = this.getIntent().getParcelableArrayListExtra("result");
                application.setChannelList(channels);
                int index1 = this.getIntent().getIntExtra("index", 0);
                loadChannelPager(channels, index1);
                application.setRadioIndex(index1);
                if (channels != null && channels.size() > 0) {
                    currentChannel = (RadioChannel) channels.get(index1);
                    viewPager.setCurrentItem(index1);
                    playChannel(false, index1);
                }
                break;
            case 511:
                Parcelable timer = findbundle.getParcelable("result");
                Intent i = new Intent();
                i.setClass(this, TimeExitDialog.class);
                i.putExtra("timer", timer);
                startActivity(i);
                break;
            case 531:
                ToastUtil.show(R.string.networkerror, this);
                break;
            case 528:
                ToastUtil.show(R.string.exception_timeout, this);
                break;
            case 532:
                // Playback error: a toast, and an error prompt in place of the name and anchor.
                ToastUtil.show(R.string.play_error, this);
                showPlayInfo("", "", "播放错误");
            default:
                break;
        }
        return false;
    }

    /**
     * 切换电台面板：列出全部电台，点击一项翻到该页
     */
    class ChannelPanel implements AdapterView.OnItemClickListener {
        private View panel;
        private RadioPlayActivity activity;
        private ListView listView;

        ChannelPanel(View panel, RadioPlayActivity activity) {
            this.panel = panel;
            this.activity = activity;
            listView = (ListView) panel.findViewById(R.id.radio_play_channel_list);
            listView.setOnItemClickListener(this);
        }

        /**
         * Rebuilds the adapter from the current channel names on each show, so the list follows
         * any reload by case 534. A row's position equals its page index.
         */
        void show() {
            ArrayList<String> names = new ArrayList<String>();
            if (activity.channels != null) {
                for (int i = 0; i < activity.channels.size(); i++) {
                    names.add(((RadioChannel) activity.channels.get(i)).getName());
                }
            }
            listView.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1, names));
            panel.setVisibility(View.VISIBLE);
        }

        void hide() {
            panel.setVisibility(View.GONE);
        }

        /**
         * Closing first and then moving the pager lets PagerChangeListener2 switch the channel on
         * screen; no playback command is sent here.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hide();
            activity.viewPager.setCurrentItem(position);
        }
    }

    /**
     * 节目单面板：列出当前电台的节目（513的结果）
     */
    class ProgramPanel {
        private View panel;
        private RadioPlayActivity activity;
        private ListView listView;

        ProgramPanel(View panel, RadioPlayActivity activity) {
            this.panel = panel;
            this.activity = activity;
            listView = (ListView) panel.findViewById(R.id.radio_play_program_list);
        }

        /**
         * Each row reads "begin-end name" from a RadioProgressEntity, and other entries are
         * skipped. The list has no item listener, so the rows are display only.
         */
        void show() {
            ArrayList<String> names = new ArrayList<String>();
            if (activity.menuItems != null) {
                for (int i = 0; i < activity.menuItems.size(); i++) {
                    if (activity.menuItems.get(i) instanceof RadioProgressEntity) {
                        RadioProgressEntity program = (RadioProgressEntity) activity.menuItems.get(i);
                        names.add(program.getBeginTime() + "-" + program.getEndTime() + " " + program.getName());
                    }
                }
            }
            listView.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1, names));
            panel.setVisibility(View.VISIBLE);
        }

        void hide() {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * 翻页：当前页的电台成为currentChannel，节目单重新请求，收藏状态重新查询
     */
    class PagerChangeListener2 implements ViewPager.OnPageChangeListener {
        private RadioPlayActivity activity;

        PagerChangeListener2(RadioPlayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Runs for swipes, step buttons and panel picks alike. The pause image appears only for
         * the playing page while the service plays. Example: with playingIndex 1 playing,
         * selecting page 1 shows pause and page 2 shows play.
         */
        @Override
        public void onPageSelected(int position) {
            activity.currentIndex = position;
            activity.currentChannel = (RadioChannel) activity.channels.get(position);
            activity.menuItems = null;
            activity.channelNameText.setText(activity.currentChannel.getName());
            activity.showPlayInfo(activity.currentChannel.getName(),
                    activity.currentChannel.getBroadcaster(), "");
            if (position == activity.playingIndex && GetDataService.isPLay()) {
                activity.playPauseButton.setImageResource(R.xml.radio_pause_onclick);
            } else {
                activity.playPauseButton.setImageResource(R.xml.radio_play_onclick);
            }
            activity.bundle.clear();
            activity.bundle.putString("uid", activity.currentChannel.getId());
            activity.sendCMD(557, activity.bundle);
        }
    }
}
