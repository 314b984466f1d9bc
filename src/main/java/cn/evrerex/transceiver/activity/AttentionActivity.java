/*
 * Shows the people a user follows as a list loaded twenty rows per page, with a playback bar for
 * the radio channel or audio topic that the application singleton holds as current. Requests go
 * out through sendCMD as numbered commands, and all of them share the one requestParams bundle,
 * which each request clears before filling it. updateUI handles results by the same numbers: 640
 * fills the list, 541, 542, 543 and 557 sync the collect button, and the rest mirror play state.
 * onCreate must read the intent extras before initViews, because the title depends on them.
 * onResume reloads page one and re-reads play state each time the screen returns.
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

import cn.evrerex.transceiver.adapter.AttentionAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.Attention;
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
 * 我的关注
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListViewListener {

    private TextView backButton;
    private TextView titleText;

    private TextView descriptionText;
    private XListView programList;
    private AttentionAdapter adapter;
    /**
     * One-based page index of the follow list; refresh and onResume reset it to 1, and each
     * load-more adds one.
     */
    private int page = 1;
    /**
     * Single bundle reused by every request; each caller clears it first, so leftover keys from an
     * earlier command are not sent.
     */
    private Bundle requestParams = new Bundle();
    private SeekBar playSeek;
    private ImageView playAndPause, defaultImage;
    private ImageView collectButton;
    private ProgressBar playLoading;

    private TextView playName;
    private TextView playItem;
    private TextView playAnchor;

    private View notDataLayout;

    private TransceiverApplication application;
    /**
     * Last seek position computed from the 526 progress message; it stays unchanged when the total
     * time is zero.
     */
    private int playProgress = 0;
    /**
     * Whether the current item is collected; the collect click reads it to choose between adding
     * and cancelling, and the status replies set it.
     */
    private boolean collected = false;
    /**
     * Only when true does a tap on the text area open the audio player for a current topic.
     */
    public boolean audioMode = true;
    /**
     * Intent extras "uid", "title" and "des"; a missing extra leaves the field null.
     */
    private String userId = "";
    private String title = "";
    private String desc = "";
    private View textLayout = null;

    /**
     * Decides paging from the row count of the latest reply, matching the page size of 20 sent in
     * requestAttentionList: 20 rows enable load-more, 7 rows disable it as the last page, and 0
     * rows disable it too.
     */
    private void updateLoadState(int size, XListView xlistView, int page) {
        if (size > 0) {
            if (size >= 20) {
                xlistView.enableLoadMore();
            } else {
                xlistView.disableLoadMore();
            }
        } else {
            xlistView.disableLoadMore();
            // An empty reply to a later page means the list is exhausted, so the all-data toast
            // appears; an empty first page shows no toast.
            if (page != 1) {
                ToastUtil.show(getResources().getString(R.string.all_data), this);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Binds the views and listeners; it runs in onCreate after the extras are read, and
        // onResume relies on playLoading and application being set here.
        backButton = (TextView) findViewById(R.id.main_left_button);
        backButton.setBackgroundResource(R.xml.main_back_click);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.main_center);
        // Uses the "title" extra when present and non-empty, otherwise the fixed default heading.
        if(title != null && !"".equals(title)){
            titleText.setText(title);
        }else{
            titleText.setText("我关注的人");
        }
        descriptionText = (TextView) findViewById(R.id.tv_description);

        programList = (XListView) findViewById(R.id.program_list);
        programList.setXListViewListener(this);
        programList.setOnItemClickListener(this);
        programList.setDivider(null);
        adapter = new AttentionAdapter(this);
        programList.setAdapter(adapter);
        // Shows the refresh header at once; updateUI stops it when any reply comes in.
        programList.showRefreshing();

        /*
         * 控制栏
         */

        playSeek = (SeekBar) findViewById(R.id.main_play_seek);
        // The seek bar stays hidden until a 526 progress message makes it visible.
        playSeek.setProgress(0);
        playSeek.setVisibility(View.GONE);
        playAndPause = (ImageView) findViewById(R.id.main_play_and_pause);

        playAndPause.setOnClickListener(this);
        playLoading = (ProgressBar) findViewById(R.id.play_loading);
        playLoading.setVisibility(View.INVISIBLE);
        defaultImage = (ImageView) findViewById(R.id.main_play_default_image);
        defaultImage.setOnClickListener(this);
        playName = (TextView) findViewById(R.id.main_play_name);
        playItem = (TextView) findViewById(R.id.main_play_item);
        playAnchor = (TextView) findViewById(R.id.main_play_anchor);
        collectButton = (ImageView) findViewById(R.id.main_play_collect);
        collectButton.setVisibility(View.VISIBLE);
        // 默认为未收藏
        collectButton.setBackgroundResource(R.drawable.album_datel_collect);
        collectButton.setOnClickListener(this);

        textLayout = findViewById(R.id.main_play_text_layout);
        textLayout.setOnClickListener(this);

        // Shared application object holding the current play item, play lists and play index read
        // across this screen.
        application = TransceiverApplication.getInstance();
        notDataLayout = findViewById(R.id.layout_not_data);
    }

    /*
     * 更新播放信息
     */

    private void updatePlayInfo() {
        // Shows the pause icon while either the radio service or the MP3 player reports playing,
        // else the play icon.
        if (GetDataService.isPLay() || Mp3MediaPlayer.isMP3Playing()) {// 电台或音频正在播放
            playAndPause.setImageResource(R.drawable.main_pause_img);
        } else {
            playAndPause.setImageResource(R.drawable.main_play_img);
        }

        // Refreshes the text and collect state for whichever type the current item is; any other
        // type, or null, changes only the icon.
        Parcelable tmpParcelable = application.getCurrentPlayItem();
        if (tmpParcelable instanceof TopicList) {

            TopicList tmpTopic = (TopicList) tmpParcelable;
            if (tmpTopic != null) {
                playName.setText(tmpTopic.getName());
                playAnchor.setVisibility(View.GONE);
                playItem.setText(tmpTopic.getBroadcaster());
                playSeek.setProgress(playProgress);

                // Asks for the topic's collect status; the 543 reply sets collected and the
                // button.
                requestParams.clear();
                requestParams.putString("topicId", tmpTopic.getId());
                sendCMD(543, requestParams);

                // Progress is reset and the bar hidden here, so a fresh 526 message is needed to
                // show it again.
                playProgress = 0;
                playSeek.setProgress(playProgress);
                playSeek.setVisibility(View.GONE);
            }
        } else if (tmpParcelable instanceof RadioChannel) {
            playSeek.setVisibility(View.GONE);

            RadioChannel tmpChannel = (RadioChannel) tmpParcelable;
            if (tmpChannel != null) {

                playName.setText(tmpChannel.getName());
                playItem.setText(tmpChannel.getName());

                playAnchor.setVisibility(View.GONE);

                String picUrl = tmpChannel.getBpicurl();
                if (!TextUtils.isEmpty(picUrl)) {
                    picUrl = tmpChannel.getLogourl();
                }

                // Any value other than "0" counts as collected and is stored back as "1"; only the
                // icon changes, since collected is set by the 557 reply.
                if (tmpChannel.getUserfav().equals("0")) {
                    collectButton
                            .setBackgroundResource(R.drawable.album_datel_collect);
                    tmpChannel.setUserfav("0");
                } else {
                    collectButton
                            .setBackgroundResource(R.drawable.album_datel_collect_touch);
                    tmpChannel.setUserfav("1");
                }
            }
        }
    }

    /**
     * 发送请求 获取数据
     */
    private void requestAttentionList() {

        // Requests one page of the follow list for userId; the 640 reply is handled in updateUI.
        requestParams.clear();
        requestParams.putString("userid", userId);
        requestParams.putString("pageIndex", page + "");
        // Must stay equal to the 20-row threshold in updateLoadState, or paging would stop early
        // or ask for pages that do not exist.
        requestParams.putString("pageSize", "20");
        sendCMD(640, requestParams);

    }

    /**
     * 结束下拉刷新 和 上拉加载
     */
    private void stopListLoading() {
        // Both are stopped because updateUI calls this for every command and cannot tell whether a
        // refresh or a load-more was pending.
        programList.stopRefresh();
        programList.stopLoadMore();
    }

    /**
     * 播放广播
     */
    private void playRadio() {

        /* 执行命令 */
        Parcelable tmpParcelable = application.getCurrentPlayItem();
        // Starts the current channel only when it is a RadioChannel; for any other item nothing is
        // sent and the button stays as it is.
        if (tmpParcelable instanceof RadioChannel) {

            RadioChannel tmpChannel = (RadioChannel) tmpParcelable;
            if (tmpChannel != null) {
                requestParams.clear();
                requestParams.putParcelable("radio", tmpChannel);
                this.sendCMD(501, requestParams);
                // The spinner replaces the play button until a 501, 532 or 502 result restores it.
                playLoading.setVisibility(View.VISIBLE);
                playAndPause.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 停止播放电台
     */
    private void stopRadio() {
        // Stop is sent without parameters and the button comes back at once, without waiting for
        // the 502 reply.
        this.sendCMD(502);
        playLoading.setVisibility(View.INVISIBLE);
        playAndPause.setVisibility(View.VISIBLE);
    }

    private void pauseAudio() {
        // Pauses audio; the 524 reply then switches the icon to play.
        this.sendCMD(524);
        playLoading.setVisibility(View.INVISIBLE);
        playAndPause.setVisibility(View.VISIBLE);
    }

    private void resumeAudio() {
        // Leaves the spinner alone; the 525 reply sets the pause icon and shows the button.
        this.sendCMD(525);
    }

    /*
     * 下拉刷新
     */

    @Override
    public void onRefresh() {
        // Restarts from page one; load-more stays off until the reply's row count turns it back on
        // through updateLoadState.
        page = 1;
        requestAttentionList();
        programList.disableLoadMore();
    }

    /*
     * 上拉加载
     */

    @Override
    public void onLoadMore() {
        // Asks for the next page; if it comes back empty, updateLoadState shows the all-data
        // toast.
        page = page + 1;
        requestAttentionList();
    }

    @Override
    public void onClick(View view) {
        // Only the text-layout case uses this intent.
        Intent intent = new Intent();
        switch (view.getId()) {

            case R.id.main_left_button:// 返回
                this.finish();
                break;
            case R.id.main_play_and_pause:// 播放 暂停
                // When the service is not in MP3 mode the button toggles the radio; otherwise it
                // pauses, resumes or starts audio in that order of checks.
                if (!GetDataService.isPlayMp3()) {// 电台
                    if (GetDataService.isPLay()) {
                        stopRadio();
                    } else {
                        playRadio();
                    }
                } else {
                    /* 如果正在播放，暂停 */
                    if (Mp3MediaPlayer.isMP3Playing()) {
                        pauseAudio();
                    } else if (Mp3MediaPlayer.isMP3Pause()) {
                        resumeAudio();
                    } else {
                        // Neither playing nor paused, so the current topic is started from
                        // scratch.
                        Parcelable tmpParcelable = application.getCurrentPlayItem();
                        if (tmpParcelable instanceof TopicList) {
                            TopicList tmpTopic = (TopicList) tmpParcelable;
                            requestParams.clear();
                            requestParams.putParcelable("topic", tmpTopic);
                            // 516 starts the topic and 537 then triggers the buffering state,
                            // which shows the spinner and refreshes the bar.
                            sendCMD(516, requestParams);
                            sendCMD(537);
                        }
                    }
                }
                break;
            case R.id.main_play_collect:// 收藏

                Parcelable tmpParcelable2 = application.getCurrentPlayItem();
                if (tmpParcelable2 instanceof TopicList) {// 音频
                    TopicList tmpTopic = (TopicList) tmpParcelable2;
                    if (tmpParcelable2 != null) {

                        // For topics the button is not changed here; the 541 or 542 reply sets it
                        // from the server result.
                        if (collected) {
                            requestParams.clear();
                            requestParams.putString("topicIds", tmpTopic.getId());
                            sendCMD(542, requestParams);
                        } else {
                            requestParams.clear();
                            requestParams.putString("topicIds", tmpTopic.getId());
                            sendCMD(541, requestParams);
                        }
                    }
                } else if (tmpParcelable2 instanceof RadioChannel) {// 收藏电台
                    String ttype;
                    // 2:取消收藏，1:添加收藏
                    RadioChannel tmpChannel = (RadioChannel) tmpParcelable2;
                    // For radio the icon and flag flip at once, before the request, with ttype "2"
                    // to cancel or "1" to add as sent in 518.
                    if (collected) {
                        ttype = "2";
                        collectButton
                                .setBackgroundResource(R.drawable.album_datel_collect);
                        collected = false;
                    } else {
                        ttype = "1";
                        collectButton
                                .setBackgroundResource(R.drawable.album_datel_collect_touch);
                        collected = true;
                    }

                    requestParams.clear();
                    requestParams.putString("channelid", tmpChannel.getId());
                    requestParams.putString("ttype", ttype);
                    sendCMD(518, requestParams);

                }
                break;
            case R.id.main_play_text_layout:

                Parcelable tmpParcelable3 = application.getCurrentPlayItem();
                // Opens the radio player only when a channel list exists, passing the whole list
                // and the position of the current channel.
                if (tmpParcelable3 instanceof RadioChannel && application.getChannelList() != null) {
                    intent.setClass(this, RadioPlayActivity.class);

                    intent.putParcelableArrayListExtra("result",
                            application.getChannelList());

                    // indexOf matches by equals, and a channel not in the list falls back to index
                    // 0.
                    int tmpIndex = application.getChannelList().indexOf(tmpParcelable3);
                    intent.putExtra("index", tmpIndex == -1 ? 0 : tmpIndex);
                    intent.putExtra("reset", "1");

                    startActivity(intent);
                    // 点开详情页
                } else if (tmpParcelable3 instanceof TopicList && audioMode) {

                    // Opens the audio player with the current album and an empty comment.
                    TopicList tmpTopic = (TopicList) tmpParcelable3;
                    intent.setClass(this, AudioPlayActivity.class);
                    intent.putExtra("album", application.getCurrentAlbum());
                    intent.putExtra("comment", "");
                    if (tmpTopic != null && application.getTopicList() != null
                            && application.getTopicList().size() > 0) {

                        // With a non-empty topic list the stored MP3 index and the full list are
                        // passed; with a null list the single topic is wrapped at index 0, and
                        // with an empty list nothing opens.
                        intent.putExtra("index", TransceiverApplication.getInstance()
                                .getPlayMp3Index());
                        intent.putExtra("result", application.getTopicList());

                        startActivity(intent);

                    } else if (tmpTopic != null && application.getTopicList() == null) {

                        intent.putExtra("index", 0);

                        ArrayList<Object> arrayList = new ArrayList<Object>();
                        arrayList.add(tmpTopic);
                        intent.putExtra("result", arrayList);

                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initViews because initViews sets the title from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        userId = getIntent().getStringExtra("uid");
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("des");
        initViews();
    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position,
                            long id) {
        // Opens the followed user's space with that entry's id.
        Intent intent = new Intent(this, SpaceActivity.class);
        // 列表头占第0位
        if (adapter.getAlColumns() != null && adapter.getAlColumns().size() > 0 && (position - 1) >= 0 && (position - 1) < adapter.getAlColumns().size() && adapter.getAlColumns().get(position - 1) instanceof Attention) {
            // Row 0 is the header, so position 3 maps to adapter index 2; the bounds and type
            // checks skip the header and any non-Attention row.
            Attention attention = (Attention) adapter.getAlColumns().get(position - 1);
            intent.putExtra("uid", attention.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng analytics page and session tracking, ended here and started again in onResume.
        MobclickAgent.onPageEnd("AttentionActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AttentionActivity");
        MobclickAgent.onResume(this);
        // Reloads the first page on every return to the screen, so changes made elsewhere show up.
        page = 1;
        requestAttentionList();
        // Matches the spinner to the service's loading flag, since playback may have changed while
        // the screen was away.
        if (GetDataService.isIdLoad()) {
            playLoading.setVisibility(View.VISIBLE);
            playAndPause.setVisibility(View.INVISIBLE);
        } else {
            playLoading.setVisibility(View.INVISIBLE);
            playAndPause.setVisibility(View.VISIBLE);
        }
        Parcelable channelParcelable = application.getCurrentPlayItem();
        if (channelParcelable instanceof RadioChannel) {
            RadioChannel radioChannel = (RadioChannel) channelParcelable;
            if (radioChannel != null) {
                requestParams.clear();
                // Asks for the current channel's collect status under the key "uid"; the 557 reply
                // sets the button and stores the status on the channel.
                requestParams.putString("uid", radioChannel.getId());
                sendCMD(557, requestParams);
            }
        }
        updatePlayInfo();
    }

    @Override
    public boolean updateUI(int command, Bundle message) {
        // Every reply ends list loading, including playback replies.
        stopListLoading();
        switch (command) {
            case 640:// 关注列表
                ArrayList list = message
                        .getParcelableArrayList("result");
                if (list != null && list.size() > 0) {
                    notDataLayout.setVisibility(View.GONE);
                    // Load-more is judged by the size of the new page.
                    updateLoadState(list.size(), programList, page);
                    // The first page passes false and later pages pass true, so the adapter can
                    // tell a fresh list from a follow-on page.
                    if (page == 1) {
                        adapter.setList(list, false);
                    } else {
                        adapter.setList(list, true);
                    }
                    programList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page shows the no-data layout with the text passed in as "des".
                    // It does not clear the rows already in the adapter.
                    updateLoadState(0, programList, page);
                    if (page == 1) {
                        notDataLayout.setVisibility(View.VISIBLE);
                        descriptionText.setText(desc);
                    }
                }
                break;
            case 532:// 播放失败
                // The play info is refreshed first and the error icon is set afterwards so that it
                // is not overwritten.
                updatePlayInfo();
                playAndPause.setImageResource(R.drawable.main_play_error);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                ToastUtil.showRes(R.string.play_error, this);
                break;
            case 541:// 添加收藏
                ArrayList<Parcelable> collectList = message
                        .getParcelableArrayList("result");
                // Reply to adding a topic to the collection: the message is toasted, then "0"
                // marks it uncollected and "1" collected; any other value leaves the button as it
                // is.
                if (collectList != null && collectList.size() > 0
                        && collectList.get(0) instanceof GetResult) {
                    GetResult getResult = (GetResult) collectList.get(0);
                    ToastUtil.show(getResult.getReturnmsg(), this);
                    if (getResult.getReturnvalue().equals("0")) {
                        collectButton
                                .setBackgroundResource(R.drawable.album_datel_collect);
                        collected = false;
                    }
                    else if (getResult.getReturnvalue().equals("1")) {

                        collected = true;
                        collectButton
                                .setBackgroundResource(R.drawable.album_datel_collect_touch);

                    }
                }
                break;
            case 557:// 电台收藏状态
                ArrayList<Parcelable> channellist = message
                        .getParcelableArrayList("result");
                if (channellist != null && channellist.size() > 0
                        && channellist.get(0) instanceof GetResult) {
                    GetResult getResult = (GetResult) channellist.get(0);
                    // The status applies only when the current item is still a radio channel.
                    Parcelable channelParcelable = application.getCurrentPlayItem();
                    if (channelParcelable instanceof RadioChannel) {
                        RadioChannel radioChannel = (RadioChannel) channelParcelable;
                        // 未收藏
                        if (getResult.getReturnvalue().equals("0")) {
                            collected = false;
                            collectButton
                                    .setBackgroundResource(R.drawable.album_datel_collect);
                            radioChannel.setUserfav("0");
                        } else if (getResult.getReturnvalue().equals("1")) {
                            // 已经收藏
                            collected = true;
                            collectButton
                                    .setBackgroundResource(R.drawable.album_datel_collect_touch);
                            radioChannel.setUserfav("1");
                        }
                        // Writes the channel with its updated userfav back to the application, so
                        // updatePlayInfo shows the same status later.
                        application.setCurrentPlayItem(radioChannel);
                    }
                }
                break;
            case 516: // 启动播放 音频
                // Audio has started: pause icon, topic name and broadcaster, spinner hidden.
                this.playAndPause.setImageResource(R.drawable.main_pause_img);
                Parcelable tmpParcelable2 = application.getCurrentPlayItem();
                if (tmpParcelable2 instanceof TopicList) {
                    TopicList tmpTopic = (TopicList) tmpParcelable2;
                    if (tmpTopic != null) {
                        playName.setText(tmpTopic.getName());
                        playAnchor.setVisibility(View.GONE);
                        playItem.setText(tmpTopic.getBroadcaster());
                        playLoading.setVisibility(View.INVISIBLE);
                        playAndPause.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 531: // 网络异常
                ToastUtil.showRes(R.string.networkerror, this);
                break;
            case 537: // 缓冲loading
                // Buffering shows the spinner; updatePlayInfo here also re-sends the 543
                // collect-status query for a topic.
                playLoading.setVisibility(View.VISIBLE);
                playAndPause.setVisibility(View.INVISIBLE);
                updatePlayInfo();
                break;
            case 528:// 播放超时

                ToastUtil.showRes(R.string.exception_timeout, this);
                break;
            case 524:// 暂停
                this.playAndPause.setImageResource(R.drawable.main_play_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                break;
            case 525:// 播放
                this.playAndPause.setImageResource(R.drawable.main_pause_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                break;

            case 558:
                // Hides the seek bar, resets progress to zero and shows the play icon.
                playSeek.setVisibility(View.GONE);
                this.playAndPause.setImageResource(R.drawable.main_play_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                playProgress = 0;
                playSeek.setProgress(playProgress);
                break;
            case 526:// 进度条
                playSeek.setVisibility(View.VISIBLE);
                Long timeAll = message.getLong("timeAll");
                Long timeNow = message.getLong("timeNow");
                // Progress is scaled by 1000: timeNow 30000 and timeAll 120000 give 250; a zero
                // total keeps the previous value instead of dividing.
                if (timeAll != 0) {
                    playProgress = (int) ((timeNow * 1000) / timeAll);
                }
                playSeek.setProgress(playProgress);
                break;
            /*
             * 当前播放电台
             */
            case 501:
                // The radio is now playing: play info refreshed, seek bar hidden, pause icon
                // shown.
                updatePlayInfo();
                playSeek.setVisibility(View.GONE);
                this.playAndPause.setImageResource(R.drawable.main_pause_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                break;
            /*
             * 播放停止
             */
            case 502:
                // Playback stopped: seek bar hidden and play icon shown without the spinner.
                playSeek.setVisibility(View.GONE);
                this.playAndPause.setImageResource(R.drawable.main_play_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                break;
            case 638:// 退出
                // Exit clears play state, so no index, list or current item remains, then closes
                // all activities through BaseActivityManager and stops the download service.
                application.setPlayMp3Index(-1);
                application.clearPlayList();
                application.setCurrentPlayItem((Parcelable) null);
                BaseActivityManager.getInstance().exit();
                this.stopService(new Intent(AttentionActivity.this, DownLoadService.class));
                break;

            case 543: {// 音频收藏状态
                ArrayList<Parcelable> collectLis = message
                        .getParcelableArrayList("result");
                // Audio collect-status reply: "0" means uncollected and "1" collected, with no
                // toast.
                if (collectLis != null && collectLis.size() > 0
                        && collectLis.get(0) instanceof GetResult) {
                    GetResult getResult = (GetResult) collectLis.get(0);
                    // 未收藏
                    if (getResult.getReturnvalue().equals("0")) {
                        collected = false;
                        collectButton
                                .setBackgroundResource(R.drawable.album_datel_collect);
                    }
                    // 已经收藏
                    else if (getResult.getReturnvalue().equals("1")) {

                        collected = true;
                        collectButton
                                .setBackgroundResource(R.drawable.album_datel_collect_touch);
                    }
                }
            }
            break;
            case 542:// 取消收藏
            {
                ArrayList<Parcelable> collectLis = message
                        .getParcelableArrayList("result");
                // Reply to cancelling: the message is toasted, then "0" marks the topic collected
                // and "1" uncollected, the reverse of the 541 and 543 mapping.
                if (collectLis != null && collectLis.size() > 0
                        && collectLis.get(0) instanceof GetResult) {
                    GetResult getResult = (GetResult) collectLis.get(0);
                    ToastUtil.show(getResult.getReturnmsg(), this);
                    if (getResult.getReturnvalue().equals("0")) {
                        collected = true;
                        collectButton
                                .setBackgroundResource(R.drawable.album_datel_collect_touch);
                    }
                    else if (getResult.getReturnvalue().equals("1")) {
                        collected = false;
                        collectButton
                                .setBackgroundResource(R.drawable.album_datel_collect);
                    }
                }
            }
            break;

            default:
                break;
        }
        // Returns false for every command.
        return false;
    }
}
