/*
 * Shows a pull-to-refresh, paged list of circle subtopics for the one tag passed in the fragment
 * arguments, and turns row actions from the list adapter into numbered commands. Each action fills
 * the single shared Bundle and calls sendCMD. Replies come back through updateUI under the same
 * command number, where command 675 feeds pages of subtopics into the adapter. onRefresh and
 * onLoadMore move a 1-based page counter and request that page, and every reply stops both list
 * indicators. The list view and adapter are built in onCreateView, which updateUI and the paging
 * callbacks rely on.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CircleFragmentAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;

import java.util.ArrayList;

public class LabelFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {

    private View view;
    private TagInfo tagInfo;
    private ImageLoader imageLoader;
    private TransceiverApplication application;
    private XListView xlv_label;
    private CircleFragmentAdapter adapter;

    /**
     * Screen size in pixels, zero until onCreateView reads it. It is handed to the adapter in
     * init, so it must be read first.
     */
    private int width = 0;
    private int height = 0;

    /**
     * One Bundle reused for every outgoing command. Each sender clears it before filling it, so
     * keys from an earlier command never ride along with the next.
     */
    private Bundle b = new Bundle();
    /**
     * 1-based page index for command 675. It is reset by onRefresh and advanced by onLoadMore.
     */
    private int currentpage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment_label布局
        view = inflater.inflate(R.layout.fragment_label, container, false);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度（像素）
        height = metric.heightPixels; // 屏幕高度（像素）

        // The arguments must carry a TagInfo under "tagInfo". init reads its name and the paging
        // request reads its id.
        tagInfo = getArguments().getParcelable("tagInfo");
        imageLoader = ImageLoader.getIns(getActivity());
        application = TransceiverApplication.getInstance();
        // 初始化控件
        init();
        return view;
    }

    private void init() {
        TextView tv_back = (TextView) view.findViewById(R.id.main_left_button);
        tv_back.setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.main_center);
        tv_title.setText(tagInfo.getTagName());

        xlv_label = (XListView) view.findViewById(R.id.circle_topic_list);
        // The refresh listener is registered before startRefresh at the end of init, so the first
        // page request goes through this fragment's onRefresh.
        xlv_label.setOnRefreshListener(this);
        adapter = new CircleFragmentAdapter(getActivity());
        adapter.setIsLabelFragment(true);
        adapter.setScreenWH(width, height);
        adapter.setPlayCakkBack(playCallBack);
        adapter.setImageLoader(imageLoader);
        xlv_label.setAdapter(adapter);
        xlv_label.startRefresh();
    }

    private CircleFragmentAdapter.PlayCallBack playCallBack = new CircleFragmentAdapter.PlayCallBack() {

        @Override
        public void toSubtopicDetail(CircleSubtopic circleSubtopic) {
            b.clear();
            b.putParcelable("circleSubtopic", circleSubtopic);
            sendCMD(1525, b);
        }

        @Override
        public void toSpace(String uid) {
            b.clear();
            b.putString("uid", uid);
            sendCMD(1522, b);
        }

        @Override
        public void reportDynamic(String circleSubtopicId) {
            reportSubtopic(circleSubtopicId);
        }

        @Override
        public void praiseSubtopic(String subtopicId) {
            praise(subtopicId);
        }

        @Override
        public void praiseAlbum(String albumId) {
            // 点赞电台接口，目前无此功能
        }

        @Override
        public void attention(String friendId) {
            addAttention(friendId);
        }

        @Override
        public void cancelAttention(String friendId) {
            deleteAttention(friendId);
        }

        @Override
        public void attentionAll(String friendId) {
            // 全部关注，暂未实现
        }

        @Override
        public void toAlbumDetail(String albumId) {
            // Two commands go out back to back. The shared bundle is cleared and refilled with the
            // same album id before the second one.
            b.clear();
            b.putString("albumId", albumId + "");
            sendCMD(1502, b);

            b.clear();
            b.putString("albumId", albumId + "");
            sendCMD(544, b);
        }

        @Override
        public void play(String audioId, AudioEntity voiceTopic) {
            // 如果当前音频与点击的音频相同：正在播放则不处理，处于暂停状态则从暂停处继续播放
            AudioEntity temp = application.getAudioEntity();
            // instanceof is false for null, so a missing current entity skips straight to starting
            // playback. If the entity equals the clicked one, it returns while playing, or sends
            // 525 and returns while paused. In any other state it falls through and restarts.
            if (temp instanceof AudioEntity) {
                if (temp != null && temp.equals(voiceTopic)) {
                    if (Mp3MediaPlayer.isMP3Playing()) {
                        return;
                    } else if (Mp3MediaPlayer.isMP3Pause()) {
                        sendCMD(525);
                        return;
                    }
                }
            }
            // Starting a new item clears the stored audio list and records the new entity and id
            // before command 516 carries the entity under "topic".
            application.setAudioList(null);
            application.setAudioEntity(voiceTopic);
            TransceiverApplication.getInstance().setAlbumListPlayAlbumId(audioId);
            b.clear();
            b.putParcelable("topic", voiceTopic);
            sendCMD(516, b);
        }

        @Override
        public void pause() {
            sendCMD(502);
            sendCMD(524);
        }

        @Override
        public void playCircle(String url, String backgroundUrl) {
            b.clear();
            // 圈子电台时，给多媒体服务中圈子电台的url赋值
            b.putString("circle_voiceurl", url);
            b.putString("circle_bgvoiceurl", backgroundUrl);
            sendCMD(700, b);
        }

        @Override
        public void pauseCircle() {
            // 停止圈子电台播放
            sendCMD(701);
        }

        @Override
        public void subscribeAlbum(String audioId) {
            subscribeAlbumRequest(audioId);
        }

        @Override
        public void unSubscribeAlbum(String audioId) {
            unSubscribeAlbumRequest(audioId);
        }

        @Override
        public void showSubtopicByTag(TagInfo tagInfo) {
            // 标签点击事件
            showDynamicByTag(tagInfo);
        }

    };

    private void showDynamicByTag(TagInfo tagInfo) {
        b.clear();
        b.putParcelable("tagInfo", tagInfo);
        sendCMD(1524, b);
    }

    private void getSubtopicByTagList() {
        UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
        // Without a user parameter no request is sent for the page. The page size of 20 sent here
        // is the threshold loadmoreresult uses to decide whether another page may exist.
        if (userParameter != null) {
            b.clear();
            b.putString("TagId", tagInfo.getId());
            b.putString("Sort", "1");
            b.putString("userid", userParameter.getUserId());
            b.putString("pageIndex", currentpage + "");
            b.putString("pageSize", "20");
            sendCMD(675, b);
        }
    }

    private void addAttention(String friendId) {
        b.clear();
        b.putString("friendId", friendId);
        sendCMD(608, b);
    }

    private void deleteAttention(String friendId) {
        b.clear();
        b.putString("friendId", friendId);
        sendCMD(609, b);
    }

    private void subscribeAlbumRequest(String audioId) {
        b.clear();
        b.putString("AlbumId", audioId);
        sendCMD(538, b);
    }

    private void unSubscribeAlbumRequest(String audioId) {
        b.clear();
        b.putString("AlbumId", audioId);
        sendCMD(539, b);
    }

    private void praise(String circleSubtopicId) {
        b.clear();
        b.putString("SubTopicId", circleSubtopicId);
        sendCMD(630, b);
    }

    private void reportSubtopic(String circleSubtopicId) {
        b.clear();
        b.putString("SubTopicId", circleSubtopicId);
        sendCMD(631, b);
    }

    @Override
    public boolean updateUI(int command, Bundle bundle) {
        // 收到任何结果都结束刷新和加载更多
        onLoadStop();
        switch (command) {
        case 608:

        {
            Status status = bundle.getParcelable("status");
            if ("0".equals(status.getCode())) {
            }
        }
            break;
        case 538:

        {
            Status status = bundle.getParcelable("status");
            if ("0".equals(status.getCode())) {
            }
        }
            break;
        case 539:
        {
            Status status = bundle.getParcelable("status");
            if ("0".equals(status.getCode())) {
            }
        }
            break;
        case 609:
        {
            Status status = bundle.getParcelable("status");
            if ("0".equals(status.getCode())) {
            }
        }
            break;
        case 675:
        {
            Status status = bundle.getParcelable("status");
            // Only a status code of "0" is handled. Any other code ends the load with the list and
            // footer unchanged.
            if ("0".equals(status.getCode())) {
                ArrayList<Parcelable> list = bundle.getParcelableArrayList("result");
                // A null or empty result leaves the shown list as it was and hides the load-more
                // footer.
                loadmoreresult(list == null ? 0 : list.size());
                if (list != null && list.size() > 0) {
                    // Each item is rewritten in place before the list reaches the adapter. The
                    // type is set to "4", the server id moves to objectId, and id becomes the
                    // empty string.
                    for (int i = 0; i < list.size(); i++) {
                        CircleSubtopic circleSubtopic = (CircleSubtopic) list.get(i);
                        // 设置类型，并将id移到objectId
                        circleSubtopic.setType("4");
                        circleSubtopic.setObjectId(circleSubtopic.getId());
                        circleSubtopic.setId("");
                    }
                    // setList gets false only for page 1 and true for any later page.
                    if (currentpage == 1) {
                        adapter.setList(list, false);
                    } else {
                        adapter.setList(list, true);
                    }
                }
            }
        }
            break;
        case 702:
            // Command 702 only redraws the current rows, and only once init has created the
            // adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            break;
        }
        return false;
    }

    /**
     * 结束加载动作
     */
    private void onLoadStop() {
        xlv_label.stopRefresh();
        xlv_label.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging at page 1 and hides the load-more footer until the reply
        // decides whether another page exists.
        currentpage = 1;
        getSubtopicByTagList();
        xlv_label.hideLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request and is not rolled back on an empty reply. For
        // example, if page 2 returns nothing, currentpage stays 2 and the next load-more asks for
        // page 3.
        currentpage++;
        getSubtopicByTagList();
    }

    /**
     * A full page keeps the footer, and a short or empty one hides it. For example, 20 items shows
     * load-more and 12 items hides it. With 0 items the "all data" toast also appears, except on
     * page 1, where an empty first page shows no toast.
     */
    private void loadmoreresult(int length) {
        if (length > 0) {
            if (length >= 20) {
                xlv_label.showLoadMore();
            } else {
                xlv_label.hideLoadMore();
            }

        } else {
            xlv_label.hideLoadMore();
            if (currentpage != 1) {
                String content = getResources().getString(R.string.all_data);
                ToastView.showToast(content, getActivity());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.main_left_button:

            // The back button sends command 1501 with no bundle.
            sendCMD(1501);
            break;
        }
    }
}
