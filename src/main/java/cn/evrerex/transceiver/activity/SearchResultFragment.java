/*
 * Shows keyword search results in four swipeable tabs (albums, audio, broadcasters, users), each a
 * paged pull-to-refresh list with its own adapter and page counter. Tab buttons and pager swipes
 * both go through change, which sets showView (1 album, 2 audio, 3 broadcaster, 4 user, i.e. pager
 * page plus one), and refresh, load-more and item clicks are all routed by that value. Queries go
 * out through sendCMD with the shared Bundle b, and replies come back into updateUI under the same
 * command numbers, where the adapter is filled or extended and the shared count label updated. A
 * new search resets only the visible tab; the others reload when onPageSelected finds their cached
 * result object null.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.SearchAlbumAdapter;
import cn.evrerex.transceiver.adapter.SearchAudioAdapter;
import cn.evrerex.transceiver.adapter.SearchBroadcastAdapter;
import cn.evrerex.transceiver.adapter.SearchUserAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AlbumEntitys;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.AudioEntitys;
import cn.evrerex.transceiver.entity.BroadcasterList;
import cn.evrerex.transceiver.entity.Broadcasters;
import cn.evrerex.transceiver.entity.User;
import cn.evrerex.transceiver.entity.Users;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索结果页面
 *
 */
public class SearchResultFragment extends BaseFragment implements
        OnClickListener, OnItemClickListener, OnRefreshListener {

    /**
     * Root view inflated in onCreateView; init looks up every header widget inside it, so init
     * must run after the inflate.
     */
    private View mView;
    private LayoutInflater mInflater;

    /**
     * The pager holds the four list pages in the order album, audio, broadcaster, user (pages 0 to
     * 3), which onPageSelected and change both rely on.
     */
    private ViewPager viewPager = null;
    private ArrayList<View> pageViews = null;

    /**
     * Each page is a separate inflation of the same list_view layout, so every page has its own
     * program_list list view.
     */
    private View bradCastView, albumView, audioView, userView;
    private TextView searchCount, searchResultType;

    /**
     * 主播listview
     */
    private XListView bradCastListView;
    /**
     * listview适配器
     */
    private SearchBroadcastAdapter broadcastAdapter;
    /**
     * 分段读取使用,搜索主播当前页
     */
    private int bradCastCurrentPage = 1;
    /**
     * 搜索音频页
     */
    private int audioCurrentPage = 1;
    /**
     * 搜索用户页
     */
    private int userCurrentPage = 1;

    /**
     * 搜索专辑页
     */
    private int albumcurrentpage = 1;

    /**
     * 搜索结果分类当前显示页 1.专辑 2.音频 3.主播 4.用户
     */
    private int showView = 1;

    /**
     * Holds the keyword; its text is copied into key only when the search action or search button
     * fires, not on every edit.
     */
    private EditText searchEdit;

    private ImageButton searchBtn;
    private Button bradcastBtn, albumBtn, audioBtn, userBtn;
    private ImageView bradcastLine, albumLine, audioLine, userLine;
    private ImageView leftBack;

    /**
     * Each adapter is cleared before a fresh page-1 search and then either replaced or appended to
     * in updateUI, depending on that tab's page counter.
     */
    private SearchAlbumAdapter albumAdapter;// 搜索专辑
    private SearchAudioAdapter searchAudioAdapter;// 搜索音频适配器
    private SearchUserAdapter userAdapter;// 搜索用户适配器

    /**
     * 搜索关键字
     */
    private String key = "";

    /**
     * One Bundle reused for every outgoing command; each sender clears it first, so its contents
     * are only valid until the next sendCMD call.
     */
    private Bundle b = new Bundle();

    // application
    private TransceiverApplication application;

    private  XListView audioListView;

    /**
     * Item list from the latest audio reply; onPageSelected treats null here, or a null
     * audioEntitys, as "not loaded yet" and triggers a refresh.
     */
    private ArrayList<AudioEntity> audioList = null;

    private XListView userListView;

    private XListView albumListView;

    private ArrayList<AlbumEntity> albumList = null;

    /**
     * Last broadcaster reply; set to null by a new search so that the broadcaster tab reloads when
     * it is next selected.
     */
    private Broadcasters broadcasters;

    private ArrayList<BroadcasterList> broadcasterList = null;

    /**
     * Last user reply; like the other cached reply objects, it also supplies the count shown when
     * its tab is reselected.
     */
    private Users user;

    private ArrayList<User> userList = null;

    /**
     * Last album reply; its count is put back into searchCount when the album tab is selected
     * again.
     */
    private AlbumEntitys searchAlbumResultEntity;

    private AudioEntitys audioEntitys;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_searchresult_layoyt, container, false);
        application = TransceiverApplication.getInstance();
        mInflater = inflater;
        // The fragment expects a "key" argument; without arguments getArguments() returns null and
        // this line throws.
        key = getArguments().getString("key");
        // init must come before change and addViewPager, because both use the views and adapters
        // it creates.
        init();
        change(R.id.search_album);
        addViewPager();
        // The first album query starts here; the fragment is the album list's refresh listener,
        // and its onRefresh sends page 1 with the current key.
        albumAdapter.clear();
        albumListView.startRefresh();
        return mView;
    }
    
    /**
     * Page-view analytics are paired: onPageStart/onResume here, onPageEnd/onPause in onPause,
     * under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();    
        MobclickAgent.onPageStart("SearchResultActivity");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchResultActivity");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Wires the four lists to this fragment for item clicks and refresh callbacks, binds header
     * widgets, and logs the initial keyword with sendSearchLog.
     */
    private void init() {
        viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        bradCastView = mInflater.inflate(R.layout.list_view, null);
        albumView  = mInflater.inflate(R.layout.list_view, null);
        audioView = mInflater.inflate(R.layout.list_view, null);
        userView = mInflater.inflate(R.layout.list_view, null);

        // The same listener (this) serves all four lists, so onItemClick, onRefresh and onLoadMore
        // decide which list is meant from showView, not from the caller.
        bradCastListView = (XListView) bradCastView.findViewById(R.id.program_list);
        broadcastAdapter = new SearchBroadcastAdapter(getActivity());
        bradCastListView.setOnItemClickListener(this);
        bradCastListView.setAdapter(broadcastAdapter);
        bradCastListView.setOnRefreshListener(this);

        audioListView = (XListView) audioView.findViewById(R.id.program_list);
        searchAudioAdapter = new SearchAudioAdapter(getActivity());
        audioListView.setOnItemClickListener(this);
        audioListView.setOnRefreshListener(this);
        audioListView.setAdapter(searchAudioAdapter);

        userListView = (XListView) userView.findViewById(R.id.program_list);
        userAdapter = new SearchUserAdapter(getActivity());
        userListView.setOnItemClickListener(this);
        userListView.setAdapter(userAdapter);
        userListView.setOnRefreshListener(this);
        
        albumListView = (XListView) albumView.findViewById(R.id.program_list);
        albumAdapter = new SearchAlbumAdapter(getActivity());
        albumListView.setOnItemClickListener(this);
        albumListView.setAdapter(albumAdapter);
        albumListView.setOnRefreshListener(this);

        leftBack = (ImageView) mView.findViewById(R.id.search_left_button);
        leftBack.setOnClickListener(this);

        // Prefills the edit box with the keyword that opened the screen; clearFocus keeps the box
        // from holding focus when the screen first shows.
        searchEdit = (EditText) mView.findViewById(R.id.search_edit);
        searchEdit.setText(key);
        searchEdit.clearFocus();
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Only the keyboard's search action is handled; returning false below lets the
                // default editor handling still run.
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    key = searchEdit.getText().toString();
                    sendSearchLog();
                    // Like the search button in onClick: reset the visible tab to page 1, clear
                    // its adapter and start its refresh.
                    if (showView == 3) {
                        bradCastCurrentPage = 1;
                        broadcastAdapter.clear();
                        bradCastListView.startRefresh();
                    } else if (showView == 1) {
                    	albumcurrentpage = 1;
                        albumAdapter.clear();
                        albumListView.startRefresh();
                    } else if (showView == 2) {
                    	audioCurrentPage = 1;
                        searchAudioAdapter.clear();
                        audioListView.startRefresh();
                    } else if (showView == 4) {
                    	userCurrentPage = 1;
                        userAdapter.clear();
                        userListView.startRefresh();
                    }
                    // After a new search the cached results of all four tabs are dropped. Switching
                    // back to those tabs then sees null in onPageSelected and reloads them with
                    // the new keyword.
                    searchAlbumResultEntity = null;
                    audioEntitys = null;
                    broadcasters = null;
                    user = null;
                    searchCount.setText("0");
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        // searchCount and searchResultType together form the "N results" label shared by all tabs;
        // each tab rewrites both when selected.
        searchCount = (TextView) mView.findViewById(R.id.search_count);
        searchResultType = (TextView) mView.findViewById(R.id.search_result_type);

        bradcastLine = (ImageView) mView.findViewById(R.id.search_bradcast_line);
        albumLine = (ImageView) mView.findViewById(R.id.search_album_line);
        audioLine = (ImageView) mView.findViewById(R.id.search_audio_line);
        userLine = (ImageView) mView.findViewById(R.id.search_user_line);

        searchBtn = (ImageButton) mView.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        bradcastBtn = (Button) mView.findViewById(R.id.search_bradcast);
        bradcastBtn.setOnClickListener(this);
        
        albumBtn = (Button) mView.findViewById(R.id.search_album);
        albumBtn.setOnClickListener(this);

        audioBtn = (Button) mView.findViewById(R.id.search_audio);
        audioBtn.setOnClickListener(this);

        userBtn = (Button) mView.findViewById(R.id.search_user);
        userBtn.setOnClickListener(this);

        // Keeps two pages on each side alive, so with four pages at most one page view is detached
        // at any time.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        viewPager.setOffscreenPageLimit(2);

        sendSearchLog();
    }

    /**
     * Page order here defines the index mapping used everywhere: 0 album, 1 audio, 2 broadcaster,
     * 3 user.
     */
    private void addViewPager() {
        pageViews = new ArrayList<View>();
        pageViews.add(albumView);
        pageViews.add(audioView);
        pageViews.add(bradCastView);
        pageViews.add(userView);
        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * Resets every tab underline and button colour to the unselected state, then highlights the
     * chosen tab, sets showView and moves the pager to its page.
     */
    private void change(int id) {
        bradcastLine.setBackgroundResource(0);
        albumLine.setBackgroundResource(0);
        audioLine.setBackgroundResource(0);
        userLine.setBackgroundResource(0);
        bradcastBtn.setTextColor(getResources().getColor(R.color.gray_text));
        albumBtn
        .setTextColor(getResources().getColor(R.color.gray_text));
        audioBtn.setTextColor(getResources().getColor(R.color.gray_text));
        userBtn.setTextColor(getResources().getColor(R.color.gray_text));
        // Example: id search_audio sets showView to 2 and selects pager page 1, keeping showView
        // equal to page plus one.
        switch (id) {
        case R.id.search_bradcast:
            showView = 3;
            bradcastLine.setBackgroundResource(R.color.search_select_line);
            bradcastBtn.setTextColor(getResources().getColor(
                    R.color.search_select_line));
            viewPager.setCurrentItem(2);
            break;
        case R.id.search_album:
            showView = 1;
            albumLine.setBackgroundResource(R.color.search_select_line);
            albumBtn
                    .setTextColor(getResources().getColor(R.color.search_select_line));
            viewPager.setCurrentItem(0);
            break;
        case R.id.search_audio:
            showView = 2;
            audioLine.setBackgroundResource(R.color.search_select_line);
            audioBtn.setTextColor(getResources().getColor(
                    R.color.search_select_line));
            viewPager.setCurrentItem(1);
            break;
        case R.id.search_user:
            showView = 4;
            userLine.setBackgroundResource(R.color.search_select_line);
            userBtn.setTextColor(getResources().getColor(
                    R.color.search_select_line));
            viewPager.setCurrentItem(3);
            break;
        }

    }

    /**
     * 搜索主播发送消息
     */
    private void sendBradcast() {
        // Broadcaster search, page bradCastCurrentPage; the reply returns to updateUI as command
        // 690.
        b.clear();
        b.putString("Keyword", key);
        // The page number is sent as a string, e.g. page 3 becomes "3".
        b.putString("pageIndex", bradCastCurrentPage + "");
        sendCMD(690, b);
    }

    /**
     * 搜索音频发送消息
     */
    private void sendAudio() {
        // Audio search, page audioCurrentPage; the reply is handled in updateUI case 691.
        b.clear();
        b.putString("Keyword", key);
        b.putString("pageIndex", audioCurrentPage + "");
        sendCMD(691, b);
    }

    /**
     * 搜索专辑
     */
    private void sendAlbum() {
        // Album search, page albumcurrentpage; the reply is handled in updateUI case 545.
        b.clear();
        b.putString("keyword", key);
        b.putString("pageIndex", albumcurrentpage + "");
        sendCMD(545, b);
    }


    /**
     * 搜索用户
     */
    private void sendUser() {
        // User search, page userCurrentPage; the reply is handled in updateUI case 692.
        b.clear();
        b.putString("Keyword", key);
        b.putString("pageIndex", userCurrentPage + "");
        sendCMD(692, b);
    }

    /**
     * 搜索词日志
     */
    private void sendSearchLog() {
        // Sent on open and on every new search with the current key, including an empty one.
        b.clear();
        b.putString("keyword", key);
        sendCMD(546, b);
    }

    /**
     * Receives replies to the commands above; the Bundle parameter b hides the field b here.
     */
    @Override
    public boolean updateUI(int cmd, Bundle b) {
        // Spinners are stopped before any result is handled, for timeouts (528) and network errors
        // (531) too. Only the list of the tab the reply belongs to is stopped; other replies stop
        // the tab in showView.
        int shown = showView;
        // Maps the reply to its tab. Example: on the audio tab (showView 2) an album reply 545
        // gives tab 1, so onLoad stops the album list's spinners and showView goes back to 2; 528,
        // 531 and unknown commands fall back to the visible tab.
        int tab = cmd == 545 ? 1 : cmd == 691 ? 2 : cmd == 690 ? 3 : cmd == 692 ? 4 : shown;
        // Saved so that a reply for a hidden tab cannot leave its count in the visible tab's label
        // (restored at the end).
        CharSequence shownCount = searchCount.getText();
        showView = tab;
        onLoad();
        showView = shown;
        switch (cmd) {
            case 528:
                ToastView.showToast(R.string.exception_timeout, getActivity());
                break;
            case 531:
                ToastView.showToast(R.string.networkerror, getActivity());
                break;
            // 搜索主播
            case 690:
                // A null result means no data; the count is zeroed and, for a non-empty key, a
                // "not found" toast is shown.
                Parcelable listbroad = b.getParcelable("result");
                if (listbroad != null) {
                    broadcasters = (Broadcasters) listbroad;
                    broadcasterList = broadcasters.getBroadcaster();
                    searchCount.setText(broadcasters.getCount());
                    // Non-empty page: page 1 replaces the adapter contents (false), later pages
                    // append (true), and loadmoreresult decides whether load-more stays visible.
                    if (broadcasterList != null && broadcasterList.size() > 0) {
                    	loadmoreresult(broadcasterList.size(), bradCastListView, bradCastCurrentPage);
                        if (bradCastCurrentPage == 1) {
                            broadcastAdapter.setList(broadcasterList, false);
                        } else {
                            broadcastAdapter.setList(broadcasterList, true);
                        }
                    } else if (bradCastCurrentPage > 1) {
                        loadmoreresult(0, bradCastListView, bradCastCurrentPage);
                        bradCastCurrentPage--;
                    } else {
                        // Empty first page: zero results; the toast is skipped when the key is
                        // empty, so an empty search stays silent.
                        searchCount.setText("0");
                        if (!TextUtils.isEmpty(key)) {
                            ToastView.showToast("没搜索到您想要的主播", getActivity());
                        }
                    }
                } else {
                    searchCount.setText("0");
                    if (!TextUtils.isEmpty(key)) {
                        ToastView.showToast("没搜索到您想要的主播", getActivity());
                    }
                    
                }
                
                break;
            // 搜索音频
            case 691:
                // Same handling as the broadcaster case, applied to the audio list, adapter and
                // page counter.
                Parcelable listAudio = b.getParcelable("result");
                if (listAudio != null) {
                    audioEntitys = (AudioEntitys) listAudio;
                    audioList = audioEntitys.getAudio();
                    searchCount.setText(audioEntitys.getCount());
                    if (audioList != null && audioList.size() > 0) {
                    	loadmoreresult(audioList.size(), audioListView, audioCurrentPage);
                        if (audioCurrentPage == 1) {
                            searchAudioAdapter.setList(audioList, false);                            
                        } else {
                            searchAudioAdapter.setList(audioList, true);
                        }
                    } else if (audioCurrentPage > 1) {
                        loadmoreresult(0, audioListView, audioCurrentPage);
                        audioCurrentPage--;
                    } else {
                        searchCount.setText("0");
                        if (!TextUtils.isEmpty(key)) {
                            ToastView.showToast("没搜索到您想要的音频", getActivity());
                        }
                    
                    }
                } else {
                    searchCount.setText("0");
                    if (!TextUtils.isEmpty(key)) {
                        ToastView.showToast("没搜索到您想要的音频", getActivity());
                    }
                    
                }
                break;
            // 搜索专辑
            case 545:
                // Same handling again for albums, using albumcurrentpage and albumAdapter.
                Parcelable alist = b.getParcelable("result");
                if (alist != null) {
                    searchAlbumResultEntity = (AlbumEntitys) alist;
                    albumList = searchAlbumResultEntity.getAlbum();
                    searchCount.setText(searchAlbumResultEntity.getCount());
                    if (albumList != null && albumList.size() > 0) {
                    	loadmoreresult(albumList.size(), albumListView, albumcurrentpage);
                        if (albumcurrentpage == 1) {
                            albumAdapter.setList(albumList, false);
                        } else {
                            albumAdapter.setList(albumList, true);
                        }

                    } else if (albumcurrentpage > 1) {
                        loadmoreresult(0, albumListView, albumcurrentpage);
                        albumcurrentpage--;
                    } else {
                        searchCount.setText("0");
                        if (!TextUtils.isEmpty(key)) {
                            ToastView.showToast("没搜索到您想要的专辑", getActivity());
                        }
                    }
                } else {
                    searchCount.setText("0");
                    if (!TextUtils.isEmpty(key)) {
                        ToastView.showToast("没搜索到您想要的专辑", getActivity());
                    }
                }
                break;

            // 搜索用户
            case 692:
                // Same handling for users; the reply object is kept in the field user, which
                // onPageSelected checks.
                Parcelable listUser = b.getParcelable("result");
                if (listUser != null) {
                    user = (Users) listUser;
                    userList = user.getUser();
                    searchCount.setText(user.getCount());
                    if (userList != null && userList.size() > 0) {
                    	loadmoreresult(userList.size(), userListView, userCurrentPage);
                        if (userCurrentPage == 1) {
                            userAdapter.setList(userList, false);
                        } else {
                            userAdapter.setList(userList, true);
                        }
                    } else if (userCurrentPage > 1) {
                        loadmoreresult(0, userListView, userCurrentPage);
                        userCurrentPage--;
                    } else {
                        searchCount.setText("0");
                        if (!TextUtils.isEmpty(key)) {
                            ToastView.showToast("没搜索到您想要的虫友", getActivity());
                        }
                    }
                } else {
                    searchCount.setText("0");
                    if (!TextUtils.isEmpty(key)) {
                        ToastView.showToast("没搜索到您想要的虫友", getActivity());
                    }
                }
                break;
        }
        // A reply for another tab has overwritten the label; put back the visible tab's count
        // saved above.
        if (tab != showView) {
            searchCount.setText(shownCount);
        }
        return true;
    }

    /**
     * Reads the clicked item from the visible tab's adapter list at position - 1; position 0 and
     * empty or null lists do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        {
            // 页面
            switch (showView) {
            case 1:
                if(albumAdapter.getAlColumns()!=null && albumAdapter.getAlColumns().size()>0 && position>0){
                    // The instanceof check guards against an element of another type in the list;
                    // position - 1 maps list row 1 to adapter index 0.
                    if (albumAdapter.getAlColumns().get(position - 1) instanceof AlbumEntity) {
                                                
                        AlbumEntity album = albumAdapter.getAlColumns().get(
                                position - 1);
                        // Two commands go out for one album click, 1502 then 544, each with the
                        // album id as a string; b is cleared between them.
                        b.clear();
                        b.putString("albumId", album.getId() + "");
                        sendCMD(1502, b);
                        
                        b.clear();
                        b.putString("albumId", album.getId() + "");
                        sendCMD(544, b);
                        
                    }
                }
                break;
            case 2:
                if(searchAudioAdapter.getAlColumns()!=null && searchAudioAdapter.getAlColumns().size()>0 && position>0){
                    if (searchAudioAdapter.getAlColumns().get(position - 1) instanceof AudioEntity) {
                        AudioEntity album = searchAudioAdapter.getAlColumns().get(
                                position - 1);
                        // The whole current audio list is handed over along with the clicked item,
                        // not just the item.
                        mp3Play(album,searchAudioAdapter.getAlColumns());
                        
                    }
                }
                break;
            case 3:
                if(broadcastAdapter.getAlColumns()!=null && broadcastAdapter.getAlColumns().size()>0 && position>0){
                    if (broadcastAdapter.getAlColumns().get(position - 1) instanceof BroadcasterList) {
                        BroadcasterList broad = broadcastAdapter.getAlColumns().get(
                                position - 1);
                        b.clear();
                        // Broadcaster and user clicks send the same command 1522 with the item's
                        // id under "uid".
                        b.putString("uid", broad.getId());
                        sendCMD(1522, b);
                    }
                }
                break;
            case 4:
                if(userAdapter.getAlColumns()!=null && userAdapter.getAlColumns().size()>0 && position>0){
                    if (userAdapter.getAlColumns().get(position - 1) instanceof User) {
                        User user = userAdapter.getAlColumns().get(
                                position - 1);
                        b.clear();
                        b.putString("uid", user.getId());
                        sendCMD(1522, b);
                    }
                }
                break;

            }

        }
    }
    
    /**
     * 播放
     * 
     * @param topic
     */
    private void mp3Play(AudioEntity topic,ArrayList<AudioEntity> list) {
        // Stores the chosen item and its list in the application object before sending 516, so
        // code handling 516 can read them there as well as from the Bundle.
        application.setAudioEntity(topic);
        application.setAudioList(list);
        //清除相应专辑的播放信息
        TransceiverApplication.getInstance().setAlbumListPlayAlbumId(null);
        b.clear();
        b.putParcelable("topic", topic);
        sendCMD(516, b);

    }

    /**
     * Handles the back button, the four tab buttons and the search button; tab buttons only switch
     * tabs and never query by themselves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_left_button:
                // The soft keyboard is hidden before sending 1501, using the edit box's window
                // token.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                sendCMD(1501);
                break;
            case R.id.search_bradcast:
                change(R.id.search_bradcast);
                break;
            case R.id.search_album:
                change(R.id.search_album);
                break;
            case R.id.search_audio:
                change(R.id.search_audio);
                break;
            case R.id.search_user:
                change(R.id.search_user);
                break;
            case R.id.search_btn:
                // Same steps as the keyboard search action in init: take the new key, log it,
                // restart the visible tab at page 1, then drop all cached replies so other tabs
                // reload.
                key = searchEdit.getText().toString();
                sendSearchLog();
                if (showView == 3) {
                    bradCastCurrentPage = 1;
                    broadcastAdapter.clear();
                    bradCastListView.startRefresh();
                } else if (showView == 1) {
                	albumcurrentpage = 1;
                    albumAdapter.clear();
                    albumListView.startRefresh();
                } else if (showView == 2) {
                	audioCurrentPage = 1;
                    searchAudioAdapter.clear();
                    audioListView.startRefresh();
                } else if (showView == 4) {
                	userCurrentPage = 1;
                    userAdapter.clear();
                    userListView.startRefresh();
                }
                searchAlbumResultEntity = null;
                audioEntitys = null;
                broadcasters = null;
                user = null;
                searchCount.setText("0");
            break;
        }
    }

    /**
     * Keeps the header in step with swipes: on each page change it highlights the tab, sets the
     * result-type label and shows the cached count or reloads.
     */
    class GuidePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Example: swiping to page 1 selects the audio tab; if audioEntitys is set its count is
         * shown, otherwise the count becomes 0 and the audio list starts refreshing.
         */
        @Override
        public void onPageSelected(int page) {
            switch (page) {
            case 0:
                change(R.id.search_album);
                searchResultType.setText("个相关专辑");
                if(searchAlbumResultEntity!=null)
                searchCount.setText(searchAlbumResultEntity.getCount());
                // Either the item list or the reply object being null counts as not loaded; after
                // a new search the reply object is null, so the tab refreshes with the new key.
                if (albumList == null || searchAlbumResultEntity == null) {
                    searchCount.setText("0");
                    albumListView.startRefresh();
                }
                break;
            case 2:
                change(R.id.search_bradcast);
                searchResultType.setText("个相关主播");
                if(broadcasters!=null)
                searchCount.setText(broadcasters.getCount());
                if (broadcasterList == null || broadcasters == null) {
                    searchCount.setText("0");
                    bradCastListView.startRefresh();
                }
                break;
            case 1:
                change(R.id.search_audio);
                searchResultType.setText("个相关节目");
                if(audioEntitys!=null)
                searchCount.setText(audioEntitys.getCount());
                if (audioList == null || audioEntitys == null) {
                    searchCount.setText("0");
                    audioListView.startRefresh();
                }
                break;
            case 3:
                change(R.id.search_user);
                searchResultType.setText("个相关虫友");
                if(user!=null)
                searchCount.setText(user.getCount());
                if (userList == null || user == null) {
                    searchCount.setText("0");
                    userListView.startRefresh();
                }
                break;
            }

        }
    }

    /**
     * Pull-to-refresh on the visible tab: resets its page to 1, hides load-more until the reply
     * shows a full page, sends the query, then sends 567 with the key under "record".
     */
    @Override
    public void onRefresh() {
        if (showView == 1) {
        	albumcurrentpage = 1;
        	albumListView.hideLoadMore();
            sendAlbum();
        } else if (showView == 3) {
            bradCastCurrentPage = 1;
            bradCastListView.hideLoadMore();
            sendBradcast();
        } else if (showView == 2) {
        	audioCurrentPage = 1;
        	audioListView.hideLoadMore();
            sendAudio();
        } else if (showView == 4) {
        	userCurrentPage = 1;
            userListView.hideLoadMore();
            sendUser();
        }
        b.clear();
        b.putString("record", key);
        sendCMD(567, b);
    }

    /**
     * Load-more bumps the visible tab's page before sending; if that page returns empty, updateUI
     * steps the counter back.
     */
    @Override
    public void onLoadMore() {
        if (showView == 1) {
            ++albumcurrentpage;
            sendAlbum();
        } else if (showView == 3) {
            ++bradCastCurrentPage;
            sendBradcast();
        } else if (showView == 2) {
            ++audioCurrentPage;
            sendAudio();
        } else if (showView == 4) {
            ++userCurrentPage;
            sendUser();
        }

    }
    
    /**
     * 停止刷新,停止加载更多
     */
    private void onLoad() {
        // Stops both the refresh and load-more spinners of the list chosen by showView; updateUI
        // sets showView to the replying tab first.
        if (showView == 1) {
            albumListView.stopRefresh();
            albumListView.stopLoadMore();
        } else if (showView == 3) {
            bradCastListView.stopRefresh();
            bradCastListView.stopLoadMore();
        } else if (showView == 2) {
            audioListView.stopRefresh();
            audioListView.stopLoadMore();
        } else if (showView == 4) {
            userListView.stopRefresh();
            userListView.stopLoadMore();
        }

    }
    
    /** 加载更多 */
    private void loadmoreresult(int count, XListView listView, int currentpage) {
        if (count > 0) {
            if (count >= 20) {
                listView.showLoadMore();
            } else {
                listView.hideLoadMore();
            }
        } else {
            listView.hideLoadMore();
            if (currentpage != 1) {
                String msg = getResources().getString(R.string.all_data);
                ToastView.showToast(msg, getActivity());
            }

        }
    }
}
