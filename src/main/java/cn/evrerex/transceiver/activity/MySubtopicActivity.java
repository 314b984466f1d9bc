/*
 * Shows the signed-in user's own posts as a paged list and a mini player bar for whatever the
 * application is currently playing. The list is fetched 20 items at a time with command 627, using
 * the uid taken from the launching intent. Replies come back through updateUI under the number of
 * the command that was sent, and that method fills the adapter, changes the footer, or updates the
 * player bar. Long-pressing a post stores it in selectedSubtopic and opens a dialog whose share
 * and delete views route back through the same onClick. Every request reuses the single params
 * bundle, which each sender clears first, while pageIndex and collected carry state between a
 * request and its reply.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CircleSubtopicAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.TopicList;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.ShareHelper;
import cn.evrerex.transceiver.widget.TipDialog;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.brasavel.base.BaseActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * One instance serves as the click, item-click, long-press and pull-to-refresh listener, so each
 * callback below has to tell apart its sources by view id or by list position.
 */
public class MySubtopicActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListViewListener {
    private TextView backButton;
    private TextView centerTitle;
    private XListView listView;
    private CircleSubtopicAdapter subtopicAdapter;
    /**
     * One-based page number sent as "pindex". Refresh, resume and a successful delete set it back
     * to 1, and load-more increments it. The reply handler for 627 reads it again to choose
     * between replacing and appending the data.
     */
    private int pageIndex = 1;
    private SeekBar playSeekBar;
    private ImageView playPauseButton;
    private ImageView defaultImage;
    private ImageView collectButton;
    private ProgressBar loadingBar;
    private TextView nameText;
    private TextView itemText;
    private TextView anchorText;
    /**
     * 包括直播节目和音频节目外框
     */
    private View textLayout = null;
    /**
     * 获取UI的参数
     */
    private Bundle params = new Bundle();
    /**
     * Last playback position computed in reply 526 as timeNow * 1000 / timeAll. For example, 30000
     * of 120000 gives 250. updatePlayerInfo and reply 558 set it back to 0.
     */
    private int progress = 0;
    private TransceiverApplication app;
    private View emptyLayout;
    private TextView descriptionText;
    //分享对话框
    private TipDialog shareDialog;
    /**
     * Post picked by the last long press. The share and delete branches of onClick read it after
     * the dialog has been shown.
     */
    private CircleSubtopic selectedSubtopic;
    /**
     * Whether the current play item is collected. Replies 541, 542, 543 and 557 set it, and the
     * radio branch of the collect click flips it locally. It decides which request the next
     * collect click sends.
     */
    private boolean collected = false;
    /**
     * 当前是否需要开启新的播放页面
     */
    public boolean playAudio = true;
    /**
     * Replaced in onCreate by the intent extra "uid" and sent as the "Uid" parameter of every list
     * request.
     */
    private String uid="";
    /**
     * Enables load-more only after a full page, because the request asks for 20 items. A reply of
     * 20 enables it and a reply of 7 disables it. A reply of 0 disables it, and the "all data"
     * toast is shown only when the page is not the first, so an empty first page stays silent.
     */
    private void updateListFooter(int resultSize, XListView listView, int pageIndex) {
        if (resultSize > 0) {
            if (resultSize >= 20) {
                listView.enableLoadMore();
            } else {
                listView.disableLoadMore();
            }
        } else {
            listView.disableLoadMore();
            if (pageIndex != 1) {
                ToastUtil.show(getResources().getString(R.string.all_data),
                    this);
            }
        }
    }

    /**
     * Binds the views of activity_mysubtopic and must therefore run after setContentView. The back
     * button, the list, the play controls, the collect icon and the text area all report to this
     * activity, so onClick dispatches on view id. It also caches the application singleton that
     * the player methods read.
     */
    private void initViews() {
        backButton = (TextView) findViewById(R.id.main_left_button);
        backButton.setBackgroundResource(R.xml.main_back_click);
        backButton.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.main_center);
        centerTitle.setText("我的帖子");
        listView = (XListView) findViewById(R.id.program_list);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDivider(null);
        // The adapter starts empty. Rows appear only once reply 627 calls setData.
        subtopicAdapter = new CircleSubtopicAdapter(this);
        subtopicAdapter.setOptionEnabled(false);
        listView.setAdapter(subtopicAdapter);
        listView.enableRefresh();
        // The seek bar stays hidden until a progress reply (526) shows it.
        playSeekBar = (SeekBar) findViewById(R.id.main_play_seek);
        playSeekBar.setProgress(0);
        playSeekBar.setVisibility(View.GONE);
        playPauseButton = (ImageView) findViewById(R.id.main_play_and_pause);
        playPauseButton.setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.play_loading);
        loadingBar.setVisibility(View.INVISIBLE);
        defaultImage = (ImageView) findViewById(R.id.main_play_default_image);
        defaultImage.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.main_play_name);
        itemText = (TextView) findViewById(R.id.main_play_item);
        anchorText = (TextView) findViewById(R.id.main_play_anchor);
        collectButton = (ImageView) findViewById(R.id.main_play_collect);
        collectButton.setVisibility(View.VISIBLE);
        collectButton.setBackgroundResource(R.drawable.album_datel_collect);
        collectButton.setOnClickListener(this);
        // Clicking the title and anchor area opens the full player screen for the current item,
        // handled in onClick.
        textLayout = findViewById(R.id.main_play_text_layout);
        textLayout.setOnClickListener(this);
        app = TransceiverApplication.getInstance();
        emptyLayout = findViewById(R.id.layout_not_data);
        descriptionText = (TextView) findViewById(R.id.tv_description);
    }

    /**
     * Syncs the mini player with the current play item. The icon shows "play" only when neither
     * GetDataService nor Mp3MediaPlayer reports playback. A TopicList fills the texts and asks for
     * its collect state. A RadioChannel sets the collect icon straight from its userfav flag.
     */
    private void updatePlayerInfo() {
        if (!GetDataService.isPLay()
            && !Mp3MediaPlayer.isMP3Playing()) {//如果当前没有在播放
            playPauseButton.setImageResource(R.drawable.main_play_img);
        } else {
            playPauseButton.setImageResource(R.drawable.main_pause_img);
        }
        Parcelable playData = app.getCurrentPlayItem();
        if (playData instanceof TopicList) {
            TopicList topic = (TopicList) playData;
            if (topic != null) {
                nameText.setText(topic.getName());
                anchorText.setVisibility(View.GONE);
                itemText.setText(topic.getBroadcaster());
                playSeekBar.setProgress(progress);
                // Clearing params first keeps keys left over from earlier commands out of this
                // request.
                params.clear();
                params.putString("topicId", topic.getId());
                // The reply arrives as case 543, which sets collected and the collect icon for
                // this topic.
                sendCMD(543, params);
                // The seek bar is shown with the old progress and then set back to 0 and hidden. A
                // new topic therefore starts from an empty bar until reply 526 reports progress
                // again.
                progress = 0;
                playSeekBar.setProgress(progress);
                playSeekBar.setVisibility(View.GONE);
            }
        } else if (playData instanceof RadioChannel) {
            playSeekBar.setVisibility(View.GONE);
            RadioChannel channel = (RadioChannel) playData;
            if (channel != null) {
                nameText.setText(channel.getName());
                itemText.setText(channel.getName());
                anchorText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(channel.getBpicurl())) {
                    channel.getLogourl();
                }
                // Only "0" counts as not collected. Any other value shows the collected icon and
                // is rewritten as "1", so the flag afterwards holds only "0" or "1".
                if (channel.getUserfav().equals("0")) {//如果是未收藏在电台
                    collectButton.setBackgroundResource(R.drawable.album_datel_collect);
                    channel.setUserfav("0");
                } else {
                    collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
                    channel.setUserfav("1");
                }
            }
        }
    }

    /**
     * Requests one page of the user's posts. The page size "20" has to stay in step with the
     * threshold in updateListFooter. The reply is handled by case 627 in updateUI.
     */
    private void loadSubtopicList() {
        params.clear();
        params.putString("pindex", pageIndex + "");
        params.putString("psize", "20");
        params.putString("Uid", uid);
        sendCMD(627, params);
    }

    /**
     * Called at the top of updateUI for every reply, so the refresh and load-more spinners stop
     * whatever command answered.
     */
    private void finishListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Starts the current radio channel with command 501 and does nothing for any other item type.
     * The loading bar replaces the play button until reply 501 or 532 restores it.
     */
    private void playRadio() {
        Parcelable playData = app.getCurrentPlayItem();
        if (playData instanceof RadioChannel) {
            RadioChannel channel = (RadioChannel) playData;
            if (channel != null) {
                params.clear();
                params.putParcelable("radio", channel);
                sendCMD(501, params);
                loadingBar.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends 502 and restores the button at once. Reply 502 then switches the icon to "play".
     */
    private void pausePlayback() {
        sendCMD(502);
        loadingBar.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sends 524 for MP3 playback. Reply 524 sets the "play" icon.
     */
    private void stopPlayback() {
        sendCMD(524);
        loadingBar.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sends 525 and leaves the loading bar alone. Reply 525 switches the icon to "pause".
     */
    private void resumePlayback() {
        sendCMD(525);
    }

    /**
     * Reloads from the first page. Load-more stays off until the reply's size re-enables it
     * through updateListFooter.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadSubtopicList();
        listView.disableLoadMore();
    }

    /**
     * pageIndex is raised before the request. If the reply is empty, the footer is disabled and
     * the "all data" toast shows, but the index stays at the new value.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        loadSubtopicList();
    }

    /**
     * Handles the activity's own views and the share and delete views of the dialog. The Intent is
     * built up front but only the text-area branch uses it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.main_left_button:
                finish();
                break;
            // The dialog is dismissed first, then the selected post's title, content, small
            // picture and voice URL are handed to ShareHelper with the code 647.
            case R.id.share_Layout: {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                ShareData shareData = new ShareData();
                shareData.setTitle(selectedSubtopic.getTitle());
                shareData.setContent(selectedSubtopic.getContent());
                shareData.setImage(selectedSubtopic.getSmallpic());
                shareData.setFileurl(selectedSubtopic.getVoice());
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.share(shareData, this, 647);
                break;
            }
            // Outside MP3 mode, a playing stream is paused and anything else starts the current
            // radio channel. In MP3 mode, playing stops with 524, paused resumes with 525, and
            // otherwise the current TopicList is started.
            case R.id.main_play_and_pause: {
                if (!GetDataService.isPlayMp3()) {
                    if (GetDataService.isPLay()) {
                        pausePlayback();
                    } else {
                        playRadio();
                    }
                } else {
                    if (Mp3MediaPlayer.isMP3Playing()) {
                        stopPlayback();
                    } else if (Mp3MediaPlayer.isMP3Pause()) {
                        resumePlayback();
                    } else {
                        Parcelable playData = app.getCurrentPlayItem();
                        if (playData instanceof TopicList) {
                            TopicList topic = (TopicList) playData;
                            params.clear();
                            params.putParcelable("topic", topic);
                            // 516 is sent before 537. Reply 537 shows the loading bar and
                            // refreshes the bar, and reply 516 hides the loading bar and fills the
                            // topic texts.
                            sendCMD(516, params);
                            sendCMD(537);
                        }
                    }
                }
                break;
            }

            // For a topic, the request depends on collected: 542 when it is set, 541 when it is
            // not. The icon then changes only when the reply comes back. For a radio channel, the
            // icon, collected and userfav flip at once, and 518 carries ttype "2" when
            // uncollecting and "1" when collecting.
            case R.id.main_play_collect: {
                Parcelable playData = app.getCurrentPlayItem();
                if (playData instanceof TopicList) {
                    TopicList topic = (TopicList) playData;
                    if (playData != null) {
                        if (collected) {
                            params.clear();
                            params.putString("topicIds", topic.getId());
                            sendCMD(542, params);
                        } else {
                            params.clear();
                            params.putString("topicIds", topic.getId());
                            sendCMD(541, params);
                        }
                    }
                } else if (playData instanceof RadioChannel) {
                    RadioChannel channel = (RadioChannel) playData;
                    String ttype;
                    if (collected) {
                        ttype = "2";
                        collectButton.setBackgroundResource(R.drawable.album_datel_collect);
                        collected = false;
                        channel.setUserfav("0");
                    } else {
                        ttype = "1";
                        collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
                        collected = true;
                        channel.setUserfav("1");
                    }
                    params.clear();
                    params.putString("channelid", channel.getId());
                    params.putString("ttype", ttype);
                    sendCMD(518, params);
                }
                break;
            }
            // Opens the full player for the current item. A radio channel goes to
            // RadioPlayActivity with the app's channel list, and a topic goes to AudioPlayActivity
            // only while playAudio is true.
            case R.id.main_play_text_layout: {
                Parcelable playData = app.getCurrentPlayItem();
                if (playData instanceof RadioChannel && app.getChannelList() != null) {
                    intent.setClass(this, RadioPlayActivity.class);
                    intent.putParcelableArrayListExtra("result", app.getChannelList());
                    // indexOf gives -1 when the playing channel is not in the list, and the extra
                    // then falls back to 0.
                    int index = app.getChannelList().indexOf(playData);
                    intent.putExtra("index", index == -1 ? 0 : index);
                    intent.putExtra("reset", "1");
                    startActivity(intent);
                } else if (playData instanceof TopicList && playAudio) {
                    TopicList topic = (TopicList) playData;
                    intent.setClass(this, AudioPlayActivity.class);
                    intent.putExtra("album", app.getCurrentAlbum());
                    intent.putExtra("comment", "");
                    // A non-empty stored topic list is passed with the stored MP3 index. When
                    // there is no list at all, the single topic is wrapped in a new list at index
                    // 0. A list that exists but is empty starts nothing.
                    if (topic != null && app.getTopicList() != null
                        && app.getTopicList().size() > 0) {
                        intent.putExtra("index", TransceiverApplication.getInstance().getPlayMp3Index());
                        intent.putExtra("result", app.getTopicList());
                        startActivity(intent);
                    } else if (topic != null && app.getTopicList() == null) {
                        intent.putExtra("index", 0);
                        ArrayList<TopicList> topicList = new ArrayList<TopicList>();
                        topicList.add(topic);
                        intent.putExtra("result", topicList);
                        startActivity(intent);
                    }
                }
                break;
            }
            // Dismisses the dialog before sending the delete request, so the reply toast is not
            // hidden behind it.
            case R.id.delete_Layout:
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                //删除该帖子
                deleteSubtopic();
                break;
        }
    }

    /**
     * uid is read before initViews. The list itself is not requested here, because onResume, which
     * always follows onCreate, loads page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysubtopic);
        uid = getIntent().getStringExtra("uid");
        initViews();

    }

    /**
     * List positions are one ahead of data indices, so position 1 opens data item 0. The creator
     * is set to the signed-in user's id before the post is passed to SchoolSubtopicDetailActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, SchoolSubtopicDetailActivity.class);
        if (subtopicAdapter.getData() != null && subtopicAdapter.getData().size() > 0 &&
            position - 1 < subtopicAdapter.getData().size() &&
            subtopicAdapter.getData().get(position - 1) instanceof CircleSubtopic) {
            CircleSubtopic subtopic = (CircleSubtopic) subtopicAdapter.getData()
                .get(position - 1);
            UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
            if (userParameter != null) {
                subtopic.setCreator(userParameter.getUserId());
            }
            intent.putExtra("circleSubtopic", subtopic);
            startActivity(intent);
        }
    }

    /**
     * 分享和删除该帖子的提示框
     */
    private void showShareDialog() {
        // Inflated without a parent. Each long press builds a new TipDialog, and the shareDialog
        // field always holds the latest one so onClick can dismiss it.
        View shareView = LayoutInflater.from(this).inflate(R.layout.share_delete_layout, null);
        View share = shareView.findViewById(R.id.share_Layout);
        View delete = shareView.findViewById(R.id.delete_Layout);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
        shareDialog = new TipDialog(this);
        shareDialog.setDialogView(shareView);
        shareDialog.show();
    }

    /**
     * 删除该帖子
     */
    private void deleteSubtopic() {
        params.clear();
        params.putString("subtopicId", selectedSubtopic.getId());
        sendCMD(648, params);
    }

    /**
     * Uses the same index shift and bounds check as onItemClick before storing the post and
     * opening the dialog.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (subtopicAdapter.getData() != null && subtopicAdapter.getData().size() > 0 &&
            position - 1 < subtopicAdapter.getData().size() &&
            subtopicAdapter.getData().get(position - 1) instanceof CircleSubtopic) {
            selectedSubtopic = (CircleSubtopic) subtopicAdapter.getData().get(position - 1);
            //显示分享和删除帖子对话框
            showShareDialog();
        }
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    /**
     * Ends the Umeng page and session that onResume started.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MySubtopicActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * On each return to the screen, the first page of posts is requested, the loading bar follows
     * GetDataService.isIdLoad, and a playing radio channel has its collect state re-queried with
     * 557. The bar is then refreshed from the current item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MySubtopicActivity");
        MobclickAgent.onResume(this);
        // The list is requested again from the first page on every resume.
        pageIndex = 1;
        loadSubtopicList();
        if (GetDataService.isIdLoad()) {
            loadingBar.setVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.INVISIBLE);
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
            playPauseButton.setVisibility(View.VISIBLE);
        }
        Parcelable playData = app.getCurrentPlayItem();
        if (playData instanceof RadioChannel) {//判断当前播放的内容是直播还是点播内容
            RadioChannel channel = (RadioChannel) playData;
            if (channel != null) {
                params.clear();
                // The channel id goes under the key "uid" for this request. The reply is case 557.
                params.putString("uid", channel.getId());
                sendCMD(557, params);
            }
        }
        updatePlayerInfo();
    }

    /**
     * Receives every reply by command number and returns false in every case. The result and
     * firstResult locals are shared by the cases that read a "result" list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean updateUI(int cmd, Bundle bundle) {
        ArrayList result = null;
        Object firstResult = null;
        finishListRefresh();
        switch (cmd) {
            //播放直播内容成功
            case 501:
                // Refreshing the bar first redraws the texts and the collect icon before the
                // loading state is cleared.
                updatePlayerInfo();
                playSeekBar.setVisibility(View.GONE);
                playPauseButton.setImageResource(R.drawable.main_pause_img);
                loadingBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                break;
            case 502://暂停
                playSeekBar.setVisibility(View.GONE);
                playPauseButton.setImageResource(R.drawable.main_play_img);
                loadingBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                break;
            case 516: {
                playPauseButton.setImageResource(R.drawable.main_pause_img);
                Parcelable playData = app.getCurrentPlayItem();
                if (playData instanceof TopicList) {
                    TopicList topic = (TopicList) playData;
                    if (topic != null) {
                        nameText.setText(topic.getName());
                        anchorText.setVisibility(View.GONE);
                        itemText.setText(topic.getBroadcaster());
                        loadingBar.setVisibility(View.INVISIBLE);
                        playPauseButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 524:
                playPauseButton.setImageResource(R.drawable.main_play_img);
                loadingBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                break;
            case 525://播放点播成功后
                playPauseButton.setImageResource(R.drawable.main_pause_img);
                loadingBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                break;
            case 526://更新进度回调
                playSeekBar.setVisibility(View.VISIBLE);
                // The boxed values are compared with 0 by unboxing. When timeAll is 0, the
                // division is skipped and the bar keeps the previous progress.
                Long timeAll = bundle.getLong("timeAll");
                Long timeNow = bundle.getLong("timeNow");
                if (timeAll != 0) {
                    progress = (int) (timeNow * 1000 / timeAll);
                }
                playSeekBar.setProgress(progress);
                break;
            /** 超时:连接、读取等 */
            case 528:
                ToastUtil.show(R.string.exception_timeout, this);
                break;
            /** 网络不可用, 提示:请重新设置网络 */
            case 531:
                ToastUtil.show(R.string.networkerror, this);
                break;
            // The error icon is set after updatePlayerInfo, so it replaces the play or pause icon
            // that method chose.
            case 532://播放出错的回调
                updatePlayerInfo();
                playPauseButton.setImageResource(R.drawable.main_play_error);
                loadingBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                ToastUtil.show(R.string.play_error, this);
                break;
            case 537:
                loadingBar.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                updatePlayerInfo();
                break;
            // The reply's message is shown as a toast in every case. Only return value "0" or "1"
            // changes state: "0" shows uncollected and "1" shows collected. Any other value leaves
            // collected unchanged.
            case 541:
                //添加点播为收藏节目
                result = bundle.getParcelableArrayList("result");
                if (result != null) {
                    if (result.size() > 0 && result.get(0) instanceof GetResult) {
                        firstResult = result.get(0);
                        ToastUtil.show(((GetResult) firstResult).getReturnmsg(), this);
                        if (((GetResult) firstResult).getReturnvalue().equals("0")) {
                            collectButton.setBackgroundResource(R.drawable.album_datel_collect);
                            collected = false;
                        } else if (((GetResult) firstResult).getReturnvalue().equals("1")) {
                            collected = true;
                            collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
                        }
                    }
                }
                break;
            // The codes here mean the reverse of case 541. "0" keeps the item collected and "1"
            // clears it.
            case 542://删除收藏中的该音频节目
                result = bundle.getParcelableArrayList("result");
                if (result != null) {
                    if (result.size() > 0 && result.get(0) instanceof GetResult) {
                        firstResult = result.get(0);
                        ToastUtil.show(((GetResult) firstResult).getReturnmsg(), this);
                        if (((GetResult) firstResult).getReturnvalue().equals("0")) {
                            collected = true;
                            collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
                        } else if (((GetResult) firstResult).getReturnvalue().equals("1")) {
                            collected = false;
                            collectButton.setBackgroundResource(R.drawable.album_datel_collect);
                        }
                    }
                }
                break;
            // Same mapping as case 541, but without a toast, because this query runs quietly each
            // time a topic is shown.
            case 543://是否是收藏的音频
                result = bundle.getParcelableArrayList("result");
                if (result != null) {
                    if (result.size() > 0 && result.get(0) instanceof GetResult) {
                        firstResult = result.get(0);
                        if (((GetResult) firstResult).getReturnvalue().equals("0")) {
                            collected = false;
                            collectButton.setBackgroundResource(R.drawable.album_datel_collect);
                        } else if (((GetResult) firstResult).getReturnvalue().equals("1")) {
                            collected = true;
                            collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
                        }
                    }
                }
                break;
            // Updates the channel's userfav along with the icon and stores the channel back as the
            // current item. updatePlayerInfo and the next collect click then see the same state.
            case 557://是否是收藏的直播电台
                result = bundle.getParcelableArrayList("result");
                if (result != null) {
                    if (result.size() > 0 && result.get(0) instanceof GetResult) {
                        firstResult = result.get(0);
                        Object object = app.getCurrentPlayItem();
                        if (object instanceof RadioChannel) {
                            RadioChannel channel = (RadioChannel) object;
                            if (((GetResult) firstResult).getReturnvalue().equals("0")) {
                                collected = false;
                                collectButton.setBackgroundResource(R.drawable.album_datel_collect);
                                channel.setUserfav("0");
                            } else if (((GetResult) firstResult).getReturnvalue().equals("1")) {
                                collected = true;
                                collectButton.setBackgroundResource(R.drawable.album_datel_collect_touch);
                                channel.setUserfav("1");
                            }
                            app.setCurrentPlayItem(channel);
                        }
                    }
                }
                break;
            // Puts the bar back into its stopped state: hidden seek bar, "play" icon, and progress
            // 0.
            case 558:
                playSeekBar.setVisibility(View.GONE);
                playPauseButton.setImageResource(R.drawable.main_play_img);
                loadingBar.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                progress = 0;
                playSeekBar.setProgress(progress);
                break;
            //获取我的帖子列表
            case 627:
                result = bundle.getParcelableArrayList("result");
                // An empty reply to a later page only updates the footer. A null reply, or an empty
                // first page, leaves the footer and the adapter untouched and only shows the empty
                // layout with its description.
                if (result != null && result.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    updateListFooter(result.size(), listView, pageIndex);
                    // Refresh, resume and a successful delete all set pageIndex to 1 before
                    // requesting, so their replies go down this branch.
                    if (pageIndex == 1) {
                        subtopicAdapter.setData(result, false);
                    } else {
                        subtopicAdapter.setData(result, true);
                    }
                    listView.setVisibility(View.VISIBLE);
                    subtopicAdapter.notifyDataSetChanged();
                } else if (result != null && pageIndex != 1) {
                    updateListFooter(0, listView, pageIndex);
                } else {
                    //没有帖子的情况下展现为现在空的情况
                    emptyLayout.setVisibility(View.VISIBLE);
                    descriptionText.setText(getResources().getString(R.string.me_mysubtopic));
                }
                break;
            // Clears the play index, the play list and the current item, closes every activity
            // through BaseActivityManager, and stops DownLoadService.
            case 638:
                app.setPlayMp3Index(-1);
                app.clearPlayList();
                app.setCurrentPlayItem((Parcelable) null);
                BaseActivityManager.getInstance().exit();
                Intent outIntent = new Intent(MySubtopicActivity.this,
                    DownLoadService.class);
                stopService(outIntent);
                break;
            // A successful delete reloads page 1, so reply 627 replaces the adapter's data instead
            // of appending to it.
            case 648://删除某个帖子
                result = bundle.getParcelableArrayList("result");
                if (result != null && result.size() > 0) {
                    // Only code "0" counts as success and triggers a reload from the first page.
                    // Any other code, or an empty or null reply, shows the failure toast.
                    if ("0".equals(((Status) result.get(0)).getCode())) {//删除成功
                        ToastUtil.show(R.string.delete_subtopic_success, MySubtopicActivity.this);
                        //刷新帖子列表
                        pageIndex = 1;
                        loadSubtopicList();
                    } else {
                        ToastUtil.show(R.string.delete_subtopic_fail, MySubtopicActivity.this);
                    }
                } else {
                    ToastUtil.show(R.string.delete_subtopic_fail, MySubtopicActivity.this);
                }
                break;
        }
        // The same false is returned for handled and unhandled command numbers alike.
        return false;
    }
}
