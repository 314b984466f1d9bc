/*
 * Shows one sub-topic in detail: a header with cover, author, text, picture grid, audio button,
 * praise and share controls, above a pull-to-refresh list of comments. The sub-topic arrives
 * either as a parcelable argument or is fetched by id with request 616. Either way initData fills
 * the header from circleSubtopic, and setDatas derives the audio URL and picture arrays from it.
 * Requests go out through sendCMD with the shared Bundle b, and replies come back through updateUI
 * under the same command numbers. Audio and praise state are read from static maps in
 * GetDataService, and play-button changes go through the handler's messages 1, 2 and 4.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.SchoolSubtopicDetailAdapter;
import cn.evrerex.transceiver.adapter.SubtopicPicGridAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.CircleSubtopicPraise;
import cn.evrerex.transceiver.entity.IsAttention;
import cn.evrerex.transceiver.entity.PictureList;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.Subtopic;
import cn.evrerex.transceiver.entity.SubtopicSupport;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.MyGridView;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnClickListener for the clickable header, toolbar and dialog views, and
 * OnRefreshListener so the XListView drives comment paging through onRefresh and onLoadMore.
 */
public class SubtopicDetailFragment extends BaseFragment implements OnClickListener, OnRefreshListener {
    private View view;
    private XListView listView;
    private ImageView imv_back, imv_cover, imv_playorpause, imv_praise;
    private CircleImageView civ_head;
    private TextView tv_name, tv_time, tv_comment, tv_praise, tv_content, tv_guanzhu, tv_delete, tv_des, tv_praise_des;
    private MyGridView gv_topic_pic;
    private SubtopicPicGridAdapter topicPicAdapter;
    /**
     * Page number sent with each comment request. onRefresh and onActivityResult reset it to 1,
     * onLoadMore increments it, and the 628 reply uses it to choose between replacing and
     * appending.
     */
    private int currentpage = 1;// 当前分页数
    /**
     * One request Bundle reused by every sendCMD call. Each request method clears it before adding
     * keys, so parameters from an earlier request are not sent again.
     */
    private Bundle b = new Bundle();
    private SchoolSubtopicDetailAdapter adapter;
    /**
     * Holds the last list received from either the comment reply (628) or the praise-user reply
     * (650). Each reply overwrites it, so its contents depend on which reply came last.
     */
    ArrayList<Parcelable> result = null;
    public static final int RESULT_EDIT_COMMENT = 3;
    public static final int RESULT_CHOOSE_IMAGE = 4;
    private final String SAVE_PATH = Environment.getExternalStorageDirectory() + "/xiaochong/";
    private View headView;
    private ImageLoader imageLoader;
    private View notData;
    /**
     * Decides in onClick whether the follow button sends the cancel request (609) or the add
     * request (608). It is updated from the 608, 609 and 645 replies and from the sub-topic's own
     * follow flag in initData.
     */
    private boolean isAttention = false;// 关注状态
    private int width = 0;
    private AnimationDialog dialog;
    private AlertDialog alert;
    private LayoutInflater mInflater;
    private LinearLayout ll_praise_person;
    private RelativeLayout rl_subtopic_item_praise, rl_subtopic_item_share;

    /**
     * Main audio URL, filled by setDatas. It is the key looked up in GetDataService.playRecorder,
     * and an empty value hides the play button.
     */
    private String voice = "";
    /**
     * Set only when a type "4" sub-topic has no voice and falls back to its record URL. It is sent
     * together with voice whenever playback is requested.
     */
    private String bgVoice = "";

    /**
     * Starts as the "CircleId" argument and is replaced by the sub-topic's object id once setDatas
     * runs. It keys the praise map and the comment and praise-user requests.
     */
    private String subtopicId = "";
    /**
     * Null until supplied by the arguments or built from the 616 reply. Most click handlers check
     * it first and do nothing while it is missing.
     */
    private CircleSubtopic circleSubtopic;
    /**
     * Parallel to smallPics: index i holds the 500x500 and the 180x180 URL of the same picture,
     * and both arrays go to the grid adapter together.
     */
    private String[] bigPics;
    private String[] smallPics;
    /**
     * Makes sure the empty-comments view is added as a list header at most once; adding the same
     * header view again would put it in the list twice.
     */
    private boolean isAddNoDataView = false;
    int x;
    int y;

    /**
     * Measures the screen width before init runs, because initData and the comment adapter size
     * images from it. Requires non-null arguments carrying "CircleId" and, optionally, a
     * "circleSubtopic" parcelable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subtopicdetail, container, false);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        // Creates the external save directory when it is missing; mkdirs also creates any absent
        // parent folders.
        File file = new File(SAVE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        dialog = new AnimationDialog(getActivity(), R.style.transceiver_dialog);
        // The no-data view is only inflated here. The 628 reply attaches it as a list header when
        // the comment adapter ends up empty.
        notData = inflater.inflate(R.layout.not_data_img, null);
        tv_des = (TextView) notData.findViewById(R.id.tv_description);
        tv_des.setText(getResources().getString(R.string.topic_comment_default));
        Bundle bb = getArguments();
        subtopicId = bb.getString("CircleId");
        circleSubtopic = (CircleSubtopic) bb.getParcelable("circleSubtopic");
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
        return view;
    }

    /**
     * Derives the picture arrays, the current subtopicId and the audio URLs from circleSubtopic,
     * so it may only run once circleSubtopic is set. Example: a type "4" sub-topic with an empty
     * voice takes its record URL as voice and its background URL as bgVoice. Type "5" leaves voice
     * untouched, and any other type uses the first entry of its audio list.
     */
    private void setDatas() {
        ArrayList<PictureList> pictureLists = circleSubtopic.getPictureList();
        String type = circleSubtopic.getType();
        subtopicId = circleSubtopic.getObjectId();
        // With no pictures, the arrays keep whatever they held before (null on first use), and
        // that is what the grid adapter receives.
        if (pictureLists != null && pictureLists.size() > 0) {
            bigPics = new String[pictureLists.size()];
            smallPics = new String[pictureLists.size()];
            for (int i = 0; i < pictureLists.size(); i++) {
                PictureList pictureList = pictureLists.get(i);
                bigPics[i] = pictureList.getUrl500x500();
                smallPics[i] = pictureList.getUrl180x180();
            }
        }
        if ("4".equals(type)) {// 一段音频一段文本
            voice = circleSubtopic.getVoice();
            if (TextUtils.isEmpty(voice)) {
                voice = circleSubtopic.getRecordUrl();
                bgVoice = circleSubtopic.getBackgroundVoiceUrl();
            }
        } else if ("5".equals(type)) {// 纯文本
        } else {
            // Checking for both null and empty means a sub-topic without audio leaves voice as it
            // was, so the play button stays hidden while voice is still empty.
            if (circleSubtopic.getAudioList() != null && circleSubtopic.getAudioList().size() > 0) {
                voice = circleSubtopic.getAudioList().get(0).getUrl();
            }
        }
    }

    /**
     * onPageStart here is paired with onPageEnd in onPause under the same page name, so
     * MobclickAgent can time the visit.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolSubtopicDetailActivity"); // 统计页面
        MobclickAgent.onResume(getActivity()); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolSubtopicDetailActivity");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 初始化
     */
    private void init() {
        // Binds the header and toolbar views and wires the list and its adapter, then decides how
        // to get the data. With no sub-topic argument it requests the content with 616 and checks
        // the follow status only when that reply arrives; otherwise it checks the follow status
        // right away. The praise-user list (650) is requested in both cases using subtopicId.
        imageLoader = ImageLoader.getIns(getActivity());
        listView = (XListView) view.findViewById(R.id.album_audio_list);
        listView.setOffsetRadio(4.5f);
        imv_back = (ImageView) view.findViewById(R.id.imv_back);
        imv_back.setOnClickListener(this);
        // The header layout is inflated without a parent and added with addHeaderView, so its
        // views scroll with the comments. The avatar, name, time and follow button are looked up
        // in the fragment layout instead.
        headView = mInflater.inflate(R.layout.layout_subtopic_item_detail, null);
        imv_cover = (ImageView) headView.findViewById(R.id.imv_cover);
        imv_playorpause = (ImageView) headView.findViewById(R.id.imv_playorpause);
        imv_playorpause.setOnClickListener(this);
        civ_head = (CircleImageView) view.findViewById(R.id.user_head_portrait);
        civ_head.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_comment = (TextView) headView.findViewById(R.id.tv_subtopic_item_comment);
        tv_praise = (TextView) headView.findViewById(R.id.tv_subtopic_item_praise);
        imv_praise = (ImageView) headView.findViewById(R.id.imv_subtopic_item_praise);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        tv_content.setVisibility(View.GONE);
        tv_delete = (TextView) headView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        ll_praise_person = (LinearLayout) headView.findViewById(R.id.ll_praise_person);
        gv_topic_pic = (MyGridView) headView.findViewById(R.id.gv_topic_pic);
        topicPicAdapter = new SubtopicPicGridAdapter(getActivity());
        tv_guanzhu = (TextView) view.findViewById(R.id.tv_attention);
        tv_guanzhu.setOnClickListener(this);
        tv_praise_des = (TextView) headView.findViewById(R.id.tv_praise_des);
        rl_subtopic_item_praise = (RelativeLayout) headView.findViewById(R.id.rl_subtopic_item_praise);
        rl_subtopic_item_share = (RelativeLayout) headView.findViewById(R.id.rl_subtopic_item_share);
        rl_subtopic_item_praise.setOnClickListener(this);
        rl_subtopic_item_share.setOnClickListener(this);

        Button btn_comment = (Button) view.findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);
        // initData runs before the header is attached and the adapter set. With a sub-topic
        // argument the header is filled here; with none, only the praise map and play state are
        // applied, and the 616 reply fills the rest.
        initData();
        listView.addHeaderView(headView);
        adapter = new SchoolSubtopicDetailAdapter(getActivity());
        adapter.setWidth(width);
        adapter.setImageLoader(imageLoader);
        // The adapter reports praise taps, avatar taps and pauses back through callBack, defined
        // at the end of the class.
        adapter.setCallBack(callBack);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setOnRefreshListener(this);
        listView.setSelection(0);
        if (circleSubtopic == null) {
            getSubtopicContent();
        } else {
            checkAttention();
        }
        getSubtopicSupportList();
        listView.startRefresh();
    }

    /**
     * Fills the header from circleSubtopic, then applies local state: follow label, follow-button
     * visibility, audio button, picture grid, and the praise count from
     * GetDataService.subtopicPraise. It runs first from init and again from the 616 reply, so each
     * branch sets both the shown and the hidden case.
     */
    private void initData() {
        if (circleSubtopic != null) {
            // The default cover box is full width at a 5:3 ratio; on a 1080-pixel-wide screen that
            // is 1080 x 648.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imv_cover.getLayoutParams();
            params.width = width;
            params.height = width * 3 / 5;

            // When the server gives positive image dimensions the box becomes square (1080 x 1080
            // on the same screen); the values themselves only need to be positive. A parse error
            // leaves the 5:3 box.
            if (!TextUtils.isEmpty(circleSubtopic.getImgwidth())
                    && !TextUtils.isEmpty(circleSubtopic.getImgheight())) {
                try {
                    // These locals shadow the width field, which is why the assignments below use
                    // this.width.
                    int width = Integer.parseInt(circleSubtopic.getImgwidth());
                    int height = Integer.parseInt(circleSubtopic.getImgheight());
                    if (width > 0 && height > 0) {
                        params.width = this.width;
                        params.height = this.width;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            imv_cover.setLayoutParams(params);
            // Reuses the square-or-not outcome above to pick the placeholder shown until the cover
            // loads.
            if (params.width == params.height) {
                imageLoader.display(imv_cover, circleSubtopic.getCover(),
                        R.drawable.circle_default_zfx);
            } else {
                imageLoader.display(imv_cover, circleSubtopic.getCover(),
                        R.drawable.circle_default_cover);
            }
            imageLoader.display(civ_head, circleSubtopic.getCreatorheadurl(), R.drawable.circle_default_zfx, null);
            tv_name.setText(circleSubtopic.getCreatornickname());
            tv_time.setText(Utils.calculateTime(getActivity(), circleSubtopic.getCreatetime()));
            tv_comment.setText(circleSubtopic.getCommentcount());
            tv_praise.setText(circleSubtopic.getSupportcount());
            if (TextUtils.isEmpty(circleSubtopic.getContent())) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(circleSubtopic.getContent());
            }
            // Only "0" counts as not followed; any other value, including null, shows the followed
            // state.
            if ("0".equals(circleSubtopic.getIsAttention())) {// 未关注
                tv_guanzhu.setBackgroundResource(R.drawable.dynamic_attention_space);
                tv_guanzhu.setText(R.string.dynamic_attention);
                isAttention = false;
            } else {// 已关注
                tv_guanzhu.setBackgroundResource(R.drawable.dynamic_attentioned);
                tv_guanzhu.setText(R.string.dynamic_attentioned);
                isAttention = true;
            }

            UserParameter user = TransceiverApplication.getInstance().getUserParameter();
            if (user != null) {
                // The follow button is hidden when the signed-in user is the author. With no
                // signed-in user it keeps its current visibility.
                if (user.getUserId().equals(circleSubtopic.getCreator())) {// 自己话题
                    tv_guanzhu.setVisibility(View.GONE);
                } else {
                    tv_guanzhu.setVisibility(View.VISIBLE);
                }
            }
            // 更新音频状态
            if (!TextUtils.isEmpty(voice)) {
                if (GetDataService.playRecorder.containsKey(voice)) {
                    if (GetDataService.playRecorder.get(voice) == 1) {
                        handler.sendEmptyMessage(1);
                    } else if (GetDataService.playRecorder.get(voice) == 2) {
                        handler.sendEmptyMessage(4);
                    }
                }
            }
            // setDatas fills voice here, so the visibility checks below and changePlayState at the
            // end see the current audio URL.
            setDatas();
            // The cover stays visible when there is audio even without a cover URL, because the
            // play button sits on it.
            if (TextUtils.isEmpty(circleSubtopic.getCover())
                    && TextUtils.isEmpty(voice)) {
                imv_cover.setVisibility(View.GONE);
            } else {
                imv_cover.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(voice)) {
                imv_playorpause.setVisibility(View.VISIBLE);
            } else {
                imv_playorpause.setVisibility(View.GONE);
            }
            topicPicAdapter.setList(smallPics);
            topicPicAdapter.setBigPics(bigPics);
            gv_topic_pic.setAdapter(topicPicAdapter);
        }

        // A sub-topic praised in this session is kept in the static map with its count, so that
        // count and the praised colours override the server count while the app runs. This check
        // also runs without a sub-topic, using the argument id.
        if (GetDataService.subtopicPraise.containsKey(subtopicId)) {
            imv_praise.setBackgroundResource(R.drawable.circle_dynamic_praised);
            tv_praise.setTextColor(getActivity().getResources().getColor(R.color.praised_text));
            tv_praise.setText(GetDataService.subtopicPraise.get(subtopicId));
        } else {
            imv_praise.setBackgroundResource(R.drawable.circle_praise);
            tv_praise.setTextColor(getActivity().getResources().getColor(R.color.gray));
        }
        changePlayState();
    }

    /**
     * Uses subtopicId, which is still the argument id if the sub-topic has not loaded yet.
     */
    private void getSubtopicSupportList() {// 获取子话题点赞用户列表
        b.clear();
        b.putString("subtopicId", subtopicId);
        sendCMD(650, b);
    }

    /**
     * Requests one page of 20 comments for currentpage; updateUI case 628 handles the reply. This
     * page size must match the 20 that loadmoreresult compares against to decide whether another
     * page may exist.
     */
    private void getSubtopicComments() {
        b.clear();
        b.putString("subtopicId", subtopicId);
        b.putString("pageIndex", currentpage + "");
        b.putString("pageSize", "20");
        sendCMD(628, b);
    }

    /**
     * Reads the creator, so circleSubtopic must already be set; it is called from init only when
     * the argument was present, and otherwise from the 616 reply. Nothing is sent when no user is
     * signed in, so the follow state then stays as initData set it.
     */
    private void checkAttention() {
        UserParameter user = TransceiverApplication.getInstance().getUserParameter();
        if (user != null) {
            b.clear();
            b.putString("friendId", circleSubtopic.getCreator());
            b.putString("userid", user.getUserId());
            sendCMD(645, b);
        }
    }

    private void addAttention() {// 添加关注
        if (circleSubtopic == null) {
            return;
        }
        b.clear();
        b.putString("friendId", circleSubtopic.getCreator());
        sendCMD(608, b);
    }

    /**
     * Expects circleSubtopic to be set, since it reads the creator without a null check.
     */
    private void cancelAttention() {// 取消关注
        b.clear();
        b.putString("friendId", circleSubtopic.getCreator());
        sendCMD(609, b);
    }

    /**
     * 获取子话题内容
     */
    private void getSubtopicContent() {
        // Asks for the first page of content for this sub-topic id; the 616 reply uses only its
        // first item.
        b.clear();
        b.putString("pageIndex", "1");
        b.putString("pageSize", "20");
        b.putString("subTopicId", subtopicId);
        b.putString("Sort", "1");
        sendCMD(616, b);
    }

    /**
     * Copies the fields the header needs from a Subtopic into a new CircleSubtopic and sets its
     * type to "4". setDatas therefore treats it as audio plus text: voice if present, otherwise
     * the record URL with its background track.
     */
    private CircleSubtopic subtopicToDynamic(Subtopic subtopic) {
        CircleSubtopic circleSubtopic = new CircleSubtopic();
        circleSubtopic.setObjectId(subtopic.getId());
        circleSubtopic.setType("4");
        circleSubtopic.setCover(subtopic.getCoverPic());
        circleSubtopic.setContent(subtopic.getContent());
        circleSubtopic.setVoice(subtopic.getVoice());
        circleSubtopic.setRecordUrl(subtopic.getRecordUrl());
        circleSubtopic.setBackgroundVoiceUrl(subtopic.getBackgroundVoiceUrl());
        circleSubtopic.setCreator(subtopic.getCreator());
        circleSubtopic.setCreatornickname(subtopic.getCreatornickname());
        circleSubtopic.setCreatorheadurl(subtopic.getCreatorheadurl());
        circleSubtopic.setSupportcount(subtopic.getSupportcount());
        circleSubtopic.setCommentcount(subtopic.getCommentcount());
        circleSubtopic.setCreatetime(subtopic.getCreatetime());
        circleSubtopic.setPictureList(subtopic.getPictureList());
        circleSubtopic.setTagList(subtopic.getTagList());
        return circleSubtopic;
    }

    /**
     * Handles the reply to each command number this fragment sends. The Bundle carries a "status"
     * parcelable whose code "0" marks success, plus a "result" entry. The method returns false in
     * every case.
     */
    @Override
    public boolean updateUI(int cmd, Bundle b) {
        switch (cmd) {
            case 608:// 添加关注
                Status status = b.getParcelable("status");
                // A failed add puts the button back to not-followed, so the label reflects the
                // server's last answer rather than the tap.
                if ("0".equals(status.getCode())) {
                    isAttention = true;
                    tv_guanzhu.setBackgroundResource(R.drawable.dynamic_attentioned);
                    tv_guanzhu.setText(R.string.dynamic_attentioned);
                } else {
                    isAttention = false;
                    tv_guanzhu.setBackgroundResource(R.drawable.dynamic_attention_space);
                    tv_guanzhu.setText(R.string.dynamic_attention);
                }
                break;
            case 609:// 取消关注
                Status status2 = b.getParcelable("status");
                if ("0".equals(status2.getCode())) {
                    isAttention = false;
                    tv_guanzhu.setBackgroundResource(R.drawable.dynamic_attention_space);
                    tv_guanzhu.setText(R.string.dynamic_attention);
                } else {
                    isAttention = true;
                    tv_guanzhu.setBackgroundResource(R.drawable.dynamic_attentioned);
                    tv_guanzhu.setText(R.string.dynamic_attentioned);
                }
                break;
            // Commands 527 to 531 only end the list's refresh and load-more indicators.
            case 527:
                onLoad();
                break;
            case 528:
                onLoad();
                break;
            case 529:
                onLoad();
                break;
            case 530:
                onLoad();
                break;
            case 531:
                onLoad();
                break;
            case 616:// 子话题内容
                Status st = b.getParcelable("status");
                if ("0".equals(st.getCode())) {
                    ArrayList<Parcelable> subtopicList = b.getParcelableArrayList("result");
                    if (subtopicList != null && subtopicList.size() > 0) {
                        Subtopic subtopic = (Subtopic) subtopicList.get(0);
                        // The fetched sub-topic replaces the null one. The header is then filled
                        // and, now that the creator is known, the follow status is requested.
                        circleSubtopic = subtopicToDynamic(subtopic);
                        initData();
                        changePlayState();
                        checkAttention();
                    }
                }
                break;
            case 628:// 子话题评论列表
                if (dialog != null && dialog.isShowing()) {
                    dialog.closeAnimationDialog();
                }
                onLoad();
                Status status3 = b.getParcelable("status");
                int num = 0;
                if ("0".equals(status3.getCode())) {
                    result = b.getParcelableArrayList("result");
                    if (result != null && result.size() > 0) {
                        // This shows the running total; a second page of 7 comments after a first
                        // page of 20 shows 27.
                        tv_comment.setText((currentpage == 1 ? 0 : adapter.getCount()) + result.size() + "");
                        num = result.size();
                        // Page 1 replaces the adapter's list (after a refresh or a new comment);
                        // later pages are appended with the true flag.
                        if (currentpage == 1) {
                            adapter.setList(result, false);
                        } else {
                            adapter.setList(result, true);
                        }
                    }
                } else {
                    if ("1010".equals(status3.getCode())) {// 数据为空
                    }
                }
                // The empty view is removed as soon as the adapter holds comments, and added once
                // while it holds none.
                if (adapter.getAlColumns() != null && adapter.getAlColumns().size() != 0) {
                    listView.removeHeaderView(notData);
                } else {
                    if (!isAddNoDataView) {
                        listView.addHeaderView(notData);
                        isAddNoDataView = true;
                    }
                }
                // num stays 0 when the status fails or the list is empty. That hides load more
                // and, beyond page 1, shows the all-loaded toast.
                loadmoreresult(num);
                break;
            case 630:// 点赞
                Status status4 = b.getParcelable("status");
                // The server count replaces the count shown at tap time, and the praise-user list
                // is fetched again so the new avatar appears.
                if ("0".equals(status4.getCode())) {
                    CircleSubtopicPraise circleSubtopicPraise = b.getParcelable("result");
                    if (!TextUtils.isEmpty(circleSubtopicPraise.getSubTopicSupportCount())) {
                        tv_praise.setText(circleSubtopicPraise.getSubTopicSupportCount());
                        getSubtopicSupportList();
                    }
                }
                break;
            case 631:
                if (dialog != null && dialog.isShowing()) {
                    dialog.closeAnimationDialog();
                }
                break;
            case 645:// 当前用户是否关注话题作者
                Status status5 = b.getParcelable("status");
                if ("0".equals(status5.getCode())) {

                    IsAttention isAttention2 = b.getParcelable("result");
                    String value = isAttention2.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // parseBoolean returns true only for "true" in any letter case; every
                            // other value reads as not followed. The result is written back to
                            // circleSubtopic as "1" or "0", so a later initData shows the same
                            // state.
                            isAttention = Boolean.parseBoolean(value);

                            if (isAttention) {
                                tv_guanzhu.setBackgroundResource(R.drawable.dynamic_attentioned);
                                tv_guanzhu.setText(R.string.dynamic_attentioned);
                                isAttention = true;
                                circleSubtopic.setIsAttention("1");
                            } else {
                                tv_guanzhu.setBackgroundResource(R.drawable.dynamic_attention_space);
                                tv_guanzhu.setText(R.string.dynamic_attention);
                                isAttention = false;
                                circleSubtopic.setIsAttention("0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            case 647:// 分享
                break;
            case 648:// 删除自己的子话题
                Status status6 = b.getParcelable("status");
                if ("0".equals(status6.getCode())) {
                    ToastView.showToast(R.string.delete_subtopic_success, getActivity());
                    // After a successful delete it sends the same command 1501 as the back button.
                    sendCMD(1501);
                }
                break;
            case 650:// 获取子话题点赞用户列表
                Status status7 = b.getParcelable("status");
                if ("0".equals(status7.getCode())) {
                    result = b.getParcelableArrayList("result");
                    // Every praiser avatar shares these 30 by 30 dp params with a 5 dp right
                    // margin.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            Utils.dip2px(30, getActivity()), Utils.dip2px(30, getActivity()));
                    params.setMargins(0, 0, Utils.dip2px(5, getActivity()), 0);
                    // Old avatars are removed first, so repeated replies (such as the one after a
                    // praise) do not stack.
                    ll_praise_person.removeAllViews();
                    // With no praisers, the label keeps its previous text.
                    if (result.size() > 0) {
                        tv_praise_des.setText(result.size() + "人赞过");
                    }
                    for (int i = 0; i < result.size(); i++) {
                        SubtopicSupport subtopicSupport = (SubtopicSupport) result.get(i);
                        CircleImageView civ_praiseperson = new CircleImageView(getActivity());
                        civ_praiseperson.setLayoutParams(params);
                        imageLoader.display(civ_praiseperson, subtopicSupport.getCreatorHeadUrl(), R.drawable.circle_default_zfx);
                        // Tapping an avatar sends command 1522 with that praiser's creator id, the
                        // same command the author's avatar sends.
                        civ_praiseperson.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                SubtopicDetailFragment.this.b.clear();
                                SubtopicDetailFragment.this.b.putString("uid", subtopicSupport.getCreator());
                                sendCMD(1522, SubtopicDetailFragment.this.b);
                            }
                        });
                        ll_praise_person.addView(civ_praiseperson);
                    }
                } else {
                    if ("1010".equals(status7.getCode())) {// 数据为空
                    }
                }
                break;

            case 693:// 通知更改音频播放状态

                changePlayState();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Sets the header button from voice's playRecorder entry. Value 1 posts message 1 (pause
     * icon); value 2 posts message 4 (loading animation, button disabled). Any other value, a
     * missing entry or an empty voice posts message 2 (play icon). It then stops the comment
     * adapter's playback and redraws its rows.
     */
    private void changePlayState() {
        if (!TextUtils.isEmpty(voice)) {
            if (GetDataService.playRecorder.containsKey(voice)) {
                if (GetDataService.playRecorder.get(voice) == 1) {
                    handler.sendEmptyMessage(1);
                } else if (GetDataService.playRecorder.get(voice) == 2) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        } else {
            handler.sendEmptyMessage(2);
        }
        if (adapter != null) {
            adapter.stop();
            adapter.notifyDataSetChanged();
        }
    }

    private void stopMediaPlayer() {
        if (adapter != null) {
            adapter.stop();
        }
    }

    /**
     * Follow, comment and praise are login-gated: when Utils.isLogin is false they open
     * LoginActivity instead of acting.
     */
    @Override
    public void onClick(View v) {
        String label = "";
        switch (v.getId()) {
            case R.id.imv_back:
                sendCMD(1501);
                break;
            case R.id.user_head_portrait:
                if (circleSubtopic != null) {
                    b.clear();
                    b.putString("uid", circleSubtopic.getCreator());
                    sendCMD(1522, b);
                }
                break;
            case R.id.tv_attention://关注按钮
                if (Utils.isLogin(getActivity())) {
                    if (isAttention) {
                        cancelAttention();
                    } else {
                        addAttention();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_comment:
                // Stops comment playback first, then titles the comment screen with the first tag
                // name or the default label. The screen is started for RESULT_EDIT_COMMENT so
                // onActivityResult can reload the comments.
                if (Utils.isLogin(getActivity())) {
                    if(circleSubtopic!=null){
                        stopMediaPlayer();
                        if (circleSubtopic.getTagList() != null && circleSubtopic.getTagList().size() > 0) {
                            label = circleSubtopic.getTagList().get(0).getTagName();
                        }
                        if (TextUtils.isEmpty(label)) {// 如果没有标签
                            label = getResources().getString(R.string.share_label_default);
                        }
                        Intent intent = new Intent(getActivity(), SubtopicCommentActivity.class);
                        intent.putExtra("circleSubtopicId", circleSubtopic.getObjectId());
                        intent.putExtra("title", label);
                        // Because the fragment itself starts the screen, the result comes back to
                        // this fragment's onActivityResult.
                        this.startActivityForResult(intent, RESULT_EDIT_COMMENT);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.imv_playorpause:
                if (!TextUtils.isEmpty(voice)) {
                    playOrPauseVoice();
                }
                break;
            case R.id.tv_delete:
                tipDelete();
                break;
            case R.id.rl_subtopic_item_praise:// 点赞
                if (Utils.isLogin(getActivity())) {
                    if (circleSubtopic != null) {
                        // Praise only goes one way: once the id is in the map, further taps do
                        // nothing.
                        if (!GetDataService.subtopicPraise.containsKey(circleSubtopic.getObjectId())) {
                            imv_praise.setBackgroundResource(R.drawable.circle_dynamic_praised);
                            tv_praise.setTextColor(getActivity().getResources().getColor(R.color.praised_text));
                            // The count is shown before the server answers: an empty count shows 1
                            // and "12" shows 13. If the count does not parse, the exception skips
                            // the increment and 0 is shown.
                            int praiseCount = 0;
                            if (TextUtils.isEmpty(circleSubtopic.getSupportcount())) {
                                praiseCount = 1;
                            } else {
                                try {
                                    praiseCount = Integer.parseInt(circleSubtopic.getSupportcount());
                                    praiseCount += 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            tv_praise.setText(praiseCount + "");
                            // The praise is recorded before sending, so a later initData shows it
                            // as praised even before reply 630 arrives.
                            GetDataService.subtopicPraise.put(circleSubtopic.getObjectId(), praiseCount + "");
                            praiseComment();
                        }
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_subtopic_item_share:// 分享
                if (circleSubtopic != null) {
                    ShareData share = new ShareData();
                    if (circleSubtopic.getTagList() != null && circleSubtopic.getTagList().size() > 0) {
                        label = circleSubtopic.getTagList().get(0).getTagName();
                    }
                    if (TextUtils.isEmpty(label)) {// 如果没有标签
                        label = getResources().getString(R.string.share_label_default);
                    }
                    share.setTitle(label);
                    String content = circleSubtopic.getContent();
                    // The audio falls back to the record URL as in setDatas, but the audio list
                    // used by other types is not consulted.
                    String playUrl = circleSubtopic.getVoice();
                    if (TextUtils.isEmpty(playUrl)) {
                        playUrl = circleSubtopic.getRecordUrl();
                    }
                    String picture = circleSubtopic.getCover();
                    // The jump link is the configured sub-topic link with the object id appended.
                    String jumpUrl = TransceiverApplication.getInstance().getConfiguration().getSubtopicLink() +
                            circleSubtopic.getObjectId();
                    share.setContent(content);
                    share.setPicture(picture);
                    share.setJumpUrl(jumpUrl);
                    share.setPlayUrl(playUrl);
                    share.setDownloadUrl(TransceiverApplication.getInstance().getConfiguration().getDownloadUrl());
                    // 647 is the command code handed to the share helper; case 647 in updateUI
                    // does nothing.
                    new ThirdPartyShare().share(circleSubtopic.getCreatornickname(), share, getActivity(), 647);
                }
                break;
            // tv_cancel lives in the delete dialog built by tipDelete; its click reaches this
            // switch through the fragment listener.
            case R.id.tv_cancel:
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                }
                break;

            default:
                break;
        }

    }

    /**
     * setOnClickListener keeps only the last listener, so OK runs the anonymous listener that
     * dismisses and deletes, while cancel is handled by onClick.
     */
    private void tipDelete() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tip_deletesubtopic, null);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_ok.setOnClickListener(new OnClickListener() {// 确定删除

            @Override
            public void onClick(View v) {
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                }
                deleteSubtopic();
            }
        });
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        alert = new AlertDialog(getActivity());
        alert.setContextView(view);
        alert.show();
    }

    private void deleteSubtopic() {// 删除自己的子话题
        if (circleSubtopic == null) {
            return;
        }
        b.clear();
        b.putString("subtopicId", circleSubtopic.getObjectId());
        sendCMD(648, b);
    }

    /**
     * 暂停/播放音频
     */
    private void playOrPauseVoice() {
        // A playRecorder value of 1 sends 701, and 3 sends 700 with both URLs. Other values, such
        // as 2, send nothing, and with no entry 700 is sent. Example: a tap while the value is 2
        // does nothing, and message 4 has disabled the button in that state anyway.
        if (GetDataService.playRecorder.containsKey(voice)) {// 包含该音频，才有播放索引
            if (GetDataService.playRecorder.get(voice) == 1) {
                // 停止播放
                sendCMD(701);
            } else if (GetDataService.playRecorder.get(voice) == 3) {
                // 开始播放
                b.clear();
                b.putString("circle_voiceurl", voice);
                b.putString("circle_bgvoiceurl", bgVoice);
                sendCMD(700, b);
            }
        } else {
            // 如果没在播放中
            b.clear();
            b.putString("circle_voiceurl", voice);
            b.putString("circle_bgvoiceurl", bgVoice);
            sendCMD(700, b);
        }
    }

    /**
     * Any return from the comment screen, whatever the resultCode, reloads comments from page 1 so
     * a new comment shows up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_EDIT_COMMENT:
                currentpage = 1;
                getSubtopicComments();
                break;
            default:
                break;
        }
    }

    //点赞一条动态
    private void praiseComment() {
        // Sends praise request 630 for the sub-topic. It needs circleSubtopic, which the praise
        // click checks before calling.
        result = null;
        b.clear();
        b.putString("SubTopicId", circleSubtopic.getObjectId());
        sendCMD(630, b);
    }

    @Override
    public void onDestroyView() {
        // Stops comment audio before the view is torn down.
        if (adapter != null) {
            adapter.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and hides load more until the reply shows whether a
        // full page came back.
        currentpage = 1;
        getSubtopicComments();
        listView.hideLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the 628 reply appends that page to the list.
        currentpage++;
        getSubtopicComments();
    }


    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    /**
     * Updates the play button for messages posted by initData and changePlayState. The no-argument
     * constructor ties it to the looper of the thread that creates the fragment. Message 3 and
     * unknown values change nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Messages 1 and 2 both re-enable the button that message 4 disabled.
                imv_playorpause.setEnabled(true);
                imv_playorpause.setAnimation(null);
                imv_playorpause.setBackgroundResource(R.xml.school_subtopics_detail_pause);
            } else if (msg.what == 2) {
                imv_playorpause.setEnabled(true);
                imv_playorpause.setAnimation(null);
                imv_playorpause.setBackgroundResource(R.xml.school_subtopics_detail_play);
            } else if (msg.what == 3) {

            } else if (msg.what == 4) {
                // Disabled while loading, so no new play request can be sent until message 1 or 2
                // enables the button again.
                imv_playorpause.setEnabled(false);
                imv_playorpause.setBackgroundResource(R.drawable.circle_play_loading);
                Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.play_loading);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                imv_playorpause.setAnimation(operatingAnim);
            } else {

            }
        }
    };

    /**
     * With the page size of 20: 20 comments show load more, and 7 hide it. 0 on page 3 hides it
     * and toasts that all data is loaded; 0 on page 1 only hides it.
     */
    private void loadmoreresult(int resultlen) {
        if (resultlen > 0) {
            if (resultlen >= 20) {
                listView.showLoadMore();
            } else {
                listView.hideLoadMore();
            }
        } else {
            listView.hideLoadMore();
            if (currentpage != 1) {
                ToastView.showToast(getResources().getString(R.string.all_data), getActivity());
            }
        }
    }

    /**
     * Receives the comment rows' praise, avatar and pause events.
     */
    private SchoolSubtopicDetailAdapter.PauseCallBack callBack = new SchoolSubtopicDetailAdapter.PauseCallBack() {

        @Override
        public void praise() {// 评论点赞点击回调
            // A praise tap in a comment row goes through the header's praise button, which sends
            // the 630 request with the sub-topic id.
            SubtopicDetailFragment.this.onClick(rl_subtopic_item_praise);
        }

        // Opens a commenter's space with the same command 1522 used for avatars, reusing the
        // shared bundle.
        @Override
        public void toSpace(String uid) {// 进入空间

            b.clear();
            b.putString("uid", uid);
            SubtopicDetailFragment.this.sendCMD(1522, b);
        }

        // Sends 502, 524 and 701 in that order, and sets the header icon to play directly instead
        // of through the handler.
        @Override
        public void pause() {
            sendCMD(502);
            sendCMD(524);
            sendCMD(701);
            if (imv_playorpause != null) {
                imv_playorpause.setBackgroundResource(R.xml.school_subtopics_detail_play);
            }
        }
    };
}
