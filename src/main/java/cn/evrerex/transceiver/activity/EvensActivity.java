/*
 * Shows four swipeable lists of audio items for one event id, plus a player bar for the audio the
 * application currently holds. A tab tap or a page swipe goes through change, which sets showView
 * and starts a pull refresh when that tab has no data. onRefresh and onLoadMore then set that
 * tab's page counter, and one send method posts command 649 with page, sort and event id. Replies
 * arrive in updateUI, which routes list data by sort to the matching adapter and updates the
 * player bar for playback and collect replies. init must run before addViewPager and change, since
 * both use the views it finds.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.EvensGridAdapter;
import cn.evrerex.transceiver.adapter.EvensGridAdapter.ClickCallBack;
import cn.evrerex.transceiver.adapter.EvensGridAdapter.IemtCallBack;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 精彩活动
 */
public class EvensActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener, OnRefreshListener {
    private TextView titleLeft;
    private TextView titleRight;
    private TextView titleCenter;
    private ImageView playAndPause;
    private ImageView playImg;
    private TextView playName;
    private TextView playAnchor;
    private TextView playItemName;
    private SeekBar seekBar;
    /**
     * Player bar progress. Each 526 reply recomputes it as timeNow*1000/timeAll. updatePlay resets
     * it to 0 when it finds a current audio, and so does a 558 reply.
     */
    private int seekBarProgress = 0;
    private View playView = null;
    private ImageView audioCollect;
    /**
     * Whether the current audio is collected, as last reported by a 541, 542 or 543 reply. The
     * collect button reads it to choose between removing (542) and adding (541).
     */
    private boolean isAudioCollect = false;
    private ProgressBar playLoading;
    /**
     * Adapter of the first tab. The other three adapters have the same type, and init wires the
     * same two callbacks into each.
     */
    private EvensGridAdapter albumRecommentAdapter;
    private EvensGridAdapter evensTwoBtnAdapter;
    private EvensGridAdapter evensThreeBtnAdapter;
    private EvensGridAdapter evensForeBtnAdapter;
    private TransceiverApplication application;
    /**
     * One pull-to-refresh list per tab, each found inside its own inflated page. The activity is
     * the refresh listener of all four, so onRefresh and onLoadMore use showView to tell which tab
     * the request is for.
     */
    private XListView evensOne, evensTwo, evensThree, evensFore;
    /** 每页返回总数暂定为20个 **/
    private int currentpageOne = 1, currentpageTwo = 1, currentpageThree = 1,
            currentpageFore = 1;
    /**
     * Scratch bundle shared by every command this activity builds. Most senders clear it before
     * filling it, so keys from an earlier command are dropped.
     */
    private Bundle bundle = new Bundle();

    /**
     * 各页面的数据列表
     */
    public ArrayList<AudioEntity> evensOneResult, evensTwoResult,
            evensThreeResult, evensForeResult;

    /**
     * The tab ids held in showView.
     */
    private final int EVENS_ONE = 1;
    private final int EVENS_TWO = 2;
    private final int EVENS_THREE = 3;
    private final int EVENS_FORE = 4;
    /**
     * onCreate overwrites this from the showView intent extra, which is 0 when the extra is
     * absent. change then sets it to one of the four tab constants, and page requests and item
     * taps read it.
     */
    private int showView = EVENS_ONE;

    /**
     * Underline of each tab button. change gives the chosen one the highlight color and a
     * transparent background to the rest.
     */
    private ImageView evenOneLine;
    private ImageView evensTwoBtnLine;
    private ImageView evensThreeBtnLine;
    private ImageView evensForeBtnLine;
    private Button evensOneBtn;
    private Button evensTwoBtn;
    private Button evensThreeBtn;
    private Button evensForeBtn;

    private ViewPager viewPager; // android-support-v4中的滑动组件
    private ArrayList<View> pageViews; // 四个滑动的页面
    private View evensViewOne, evensViewTwo, evensViewThree, evensViewFore; // 四个页面视图

    /**
     * Fetched in onCreate before init, which uses it to inflate the four pages.
     */
    LayoutInflater inflater;// 布局填充器
    String albumId = "";
    /**
     * Event id sent with every 649 request. init replaces this default with the activityid intent
     * extra, which is null when the extra is missing.
     */
    private String activityId = "1";

    /**
     * Finds the views and builds the pager before selecting a tab, because change touches the tab
     * buttons, underlines, lists and pager. Only a showView extra of 2 opens the second tab. Any
     * other value opens the first, including the missing-extra default of 0. The chosen list is
     * then asked to start a pull refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_view);
        application = TransceiverApplication.getInstance();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        showView = getIntent().getIntExtra("showView", 0);
        init();
        addViewPager();
        if (showView == EVENS_TWO) {
            change(R.id.evens_two);
            evensTwo.startRefresh();
        } else {
            change(R.id.evens_one);
            evensOne.startRefresh();
        }
    }

    /**
     * While GetDataService reports an id load in progress, the spinner takes the place of the play
     * button; otherwise the button is shown. updatePlay then redraws the bar from whatever audio
     * the application holds at this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EvensActivity");
        if (GetDataService.isIdLoad()) {
            playLoading.setVisibility(View.VISIBLE);
            playAndPause.setVisibility(View.INVISIBLE);
        } else {
            playLoading.setVisibility(View.INVISIBLE);
            playAndPause.setVisibility(View.VISIBLE);
        }
        updatePlay();
    }

    /**
     * 刷新上次播放的专区
     */
    private void updatePlay() {
        // Pause icon while either GetDataService or Mp3MediaPlayer reports playback, play icon
        // otherwise.
        if (GetDataService.isPLay() || Mp3MediaPlayer.isMP3Playing()) {
            playAndPause.setImageResource(R.drawable.main_pause_img);
        } else {
            playAndPause.setImageResource(R.drawable.main_play_img);
        }

        // These default texts stay when the application holds no audio. With an audio, its name
        // and broadcaster replace them and the anchor line is hidden.
        playName.setText("小虫FM");
        playItemName.setText("专注年轻的耳朵");
        AudioEntity topic = application.getAudioEntity();
        if (topic != null) {
            playName.setText(topic.getName());
            playAnchor.setVisibility(View.GONE);
            playItemName.setText(topic.getBroadcaster());
            seekBar.setProgress(seekBarProgress);
            // Asks for the collect state of this audio by its id. updateUI's 543 case then sets
            // isAudioCollect and the collect icon from whether the result text contains true.
            bundle.clear();
            bundle.putString("audioid", topic.getId() + "");
            sendCMD(543, bundle);
            // The seek bar starts again at 0 and stays hidden until a 526 progress reply makes it
            // visible.
            seekBarProgress = 0;
            seekBar.setProgress(seekBarProgress);
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the analytics page span opened in onResume, using the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EvensActivity");
    }

    /**
     * Sets up the title bar, the player bar and the four tab controls. It inflates one list page
     * per tab and gives each list its own adapter. Every adapter passes itself to
     * playClickCallback and itemClick from its callbacks, so these handlers know which tab's list
     * to use.
     */
    private void init() {
        titleLeft = (TextView) findViewById(R.id.main_left_button);
        titleLeft.setBackgroundResource(R.xml.main_back_click);
        titleLeft.setOnClickListener(this);
        titleRight = (TextView) findViewById(R.id.main_menu_button);
        titleRight.setBackgroundResource(R.xml.main_search_btn_click);
        titleRight.setOnClickListener(this);
        titleRight.setVisibility(View.INVISIBLE);
        titleCenter = (TextView) findViewById(R.id.main_center);

        String title = getIntent().getStringExtra("title");
        titleCenter.setText(title);
        activityId = getIntent().getStringExtra("activityid");
        seekBar = (SeekBar) findViewById(R.id.main_play_seek);
        seekBar.setProgress(0);
        seekBar.setVisibility(View.GONE);

        playAndPause = (ImageView) findViewById(R.id.main_play_and_pause);
        playAndPause.setOnClickListener(this);
        playLoading = (ProgressBar) findViewById(R.id.play_loading);
        playLoading.setVisibility(View.INVISIBLE);
        playImg = (ImageView) findViewById(R.id.main_play_default_image);
        playImg.setOnClickListener(this);
        playName = (TextView) findViewById(R.id.main_play_name);
        playItemName = (TextView) findViewById(R.id.main_play_item);
        playAnchor = (TextView) findViewById(R.id.main_play_anchor);
        audioCollect = (ImageView) findViewById(R.id.main_play_collect);
        audioCollect.setVisibility(View.VISIBLE);
        audioCollect.setBackgroundResource(R.drawable.album_datel_collect);
        audioCollect.setOnClickListener(this);
        playView = findViewById(R.id.main_play_text_layout);
        playView.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With four pages, a limit of 3 means ViewPager keeps every page instantiated. No list
        // view is torn down and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);

        // The same layout is inflated four times, and each copy holds its own program_list. That
        // is why the lists are looked up inside the page views rather than through the activity.
        evensViewOne = inflater.inflate(R.layout.list_imitate_grid_view, null);
        evensViewTwo = inflater.inflate(R.layout.list_imitate_grid_view, null);
        evensViewThree = inflater.inflate(R.layout.list_imitate_grid_view, null);
        evensViewFore = inflater.inflate(R.layout.list_imitate_grid_view, null);

      
        evensOneBtn = (Button) findViewById(R.id.evens_one);
        evensOneBtn.setOnClickListener(this);
        evensThreeBtn = (Button) findViewById(R.id.evens_three);
     
        evensThreeBtn.setOnClickListener(this);
        evensTwoBtn = (Button) findViewById(R.id.evens_two);
      
        evensTwoBtn.setOnClickListener(this);
        evensForeBtn = (Button) findViewById(R.id.evens_fore);
    
        evensForeBtn.setOnClickListener(this);
        evenOneLine = (ImageView) findViewById(R.id.evens_one_line);
        evensThreeBtnLine = (ImageView) findViewById(R.id.evens_three_line);
    
        evensTwoBtnLine = (ImageView) findViewById(R.id.evens_two_line);
        evensForeBtnLine = (ImageView) findViewById(R.id.evens_fore_line);

        evensOne = (XListView) evensViewOne.findViewById(R.id.program_list);
        evensOne.setOnRefreshListener(this);
        albumRecommentAdapter = new EvensGridAdapter(this);
        evensOne.setAdapter(albumRecommentAdapter);
        // The play button of a list item starts or resumes that audio without leaving this screen.
        albumRecommentAdapter.setPlayCallBack(new ClickCallBack() {
            @Override
            public void onClickCallBack(AudioEntity topic) {
                playClickCallback(albumRecommentAdapter, topic);

            }
        });
        // Tapping the item itself opens the player screen and also starts playback; see itemClick.
        albumRecommentAdapter.setItemCallBack(new IemtCallBack() {

            @Override
            public void onItemClickCallBack(int position) {
                itemClick(albumRecommentAdapter, position);

            }
        });

        evensTwo = (XListView) evensViewTwo.findViewById(R.id.program_list);
        evensTwo.setOnRefreshListener(this);
        // Only the second tab's list gets a black background.
        evensTwo.setBackgroundColor(getResources().getColor(android.R.color.black));
        evensTwoBtnAdapter = new EvensGridAdapter(this);
        evensTwo.setAdapter(evensTwoBtnAdapter);
        evensTwoBtnAdapter.setPlayCallBack(new ClickCallBack() {
            @Override
            public void onClickCallBack(AudioEntity topic) {

                playClickCallback(evensTwoBtnAdapter, topic);

            }
        });
        evensTwoBtnAdapter.setItemCallBack(new IemtCallBack() {

            @Override
            public void onItemClickCallBack(int position) {

                itemClick(evensTwoBtnAdapter, position);

            }
        });

        evensThree = (XListView) evensViewThree.findViewById(R.id.program_list);
        evensThree.setOnRefreshListener(this);
        evensThreeBtnAdapter = new EvensGridAdapter(this);
        evensThree.setAdapter(evensThreeBtnAdapter);
        evensThreeBtnAdapter.setPlayCallBack(new ClickCallBack() {

            @Override
            public void onClickCallBack(AudioEntity topic) {

                playClickCallback(evensThreeBtnAdapter, topic);

            }
        });
        evensThreeBtnAdapter.setItemCallBack(new IemtCallBack() {

            @Override
            public void onItemClickCallBack(int position) {
                itemClick(evensThreeBtnAdapter, position);

            }
        });

        evensFore = (XListView) evensViewFore.findViewById(R.id.program_list);
        evensFore.setOnRefreshListener(this);
        evensForeBtnAdapter = new EvensGridAdapter(this);
        evensFore.setAdapter(evensForeBtnAdapter);
        evensForeBtnAdapter.setPlayCallBack(new ClickCallBack() {

            @Override
            public void onClickCallBack(AudioEntity topic) {
                playClickCallback(evensForeBtnAdapter, topic);

            }
        });
        evensForeBtnAdapter.setItemCallBack(new IemtCallBack() {
            @Override
            public void onItemClickCallBack(int position) {
                itemClick(evensForeBtnAdapter, position);
            }
        });

    }

    /**
     * Ignores taps when the adapter has no data or the position is past its end. Otherwise it
     * opens AudioPlayFragment with the album id, the tapped index and the whole adapter list, then
     * handles playback. If the tapped audio equals the application's current one, a playing MP3 is
     * left alone and a paused MP3 is resumed. In every other case the tapped audio and list become
     * the application's current ones and 516 is sent.
     */
    private void itemClick(EvensGridAdapter adapter, int position) {

        if (adapter.getAlColumns() == null || adapter.getAlColumns().size() <= 0
                || position >= adapter.getAlColumns().size()) {

            return;
        }
        Intent intent = new Intent();
        if (adapter.getAlColumns().get(position) instanceof AudioEntity) {

            AudioEntity topic = adapter.getAlColumns().get(position);
            AlbumEntity topicAlbum = new AlbumEntity();
            // The album id arrives as a string. A non-numeric value makes Integer.parseInt throw
            // here, before any screen opens.
            topicAlbum.setId(Integer.parseInt(topic.getAlbumid()));
            bundle.clear();
            bundle.putParcelable("album", topicAlbum);
            bundle.putString("comment", "");
            // The guard above already ensured a non-empty list, so this branch opens the player at
            // the tapped index with the full list.
            if (topic != null && adapter.getAlColumns() != null
                    && adapter.getAlColumns().size() > 0) {
                bundle.putInt("index", position);
                bundle.putParcelableArrayList("result", adapter.getAlColumns());
                intent.setClass(this, AudioPlayFragment.class);
                intent.putExtra("playBundle", bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

            } else if (topic != null && adapter.getAlColumns() == null) {
                bundle.putInt("index", 0);
                ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
                audioList.add(topic);
                bundle.putParcelableArrayList("result", audioList);
                intent.setClass(this, AudioPlayFragment.class);
                intent.putExtra("playBundle", bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

            }
            // When the tapped audio is already current, only the MP3 player state decides. Playing
            // returns without a command, and paused sends 525 through mp3PauseToPlay. Any other
            // state falls through to a fresh 516 start.
            AudioEntity par = application.getAudioEntity();
            if (par != null && par.equals(topic)) {

                if (Mp3MediaPlayer.isMP3Playing()) {
                    return;
                } else if (Mp3MediaPlayer.isMP3Pause()) {
                    mp3PauseToPlay();
                    return;
                }

            }
            // The tapped audio and this tab's list become the application's current ones.
            // updatePlay and the player bar tap in onClick read them back later.
            application.setAudioEntity(topic);
            application.setAudioList(adapter.getAlColumns());
            bundle.clear();
            bundle.putParcelable("topic", topic);
            sendCMD(516, bundle);
        }
    }

    /**
     * Makes the same playback choice as the end of itemClick, but without opening the player
     * screen. After 516 it also sends 537; updateUI's 537 case shows the loading spinner and
     * redraws the bar.
     */
    private void playClickCallback(EvensGridAdapter adapter, AudioEntity topic) {
        AudioEntity par = application.getAudioEntity();
        if (par != null && par.equals(topic)) {

            if (Mp3MediaPlayer.isMP3Playing()) {
                return;
            } else if (Mp3MediaPlayer.isMP3Pause()) {
                mp3PauseToPlay();
                return;
            }

        }
        application.setAudioEntity(topic);
        application.setAudioList(adapter.getAlColumns());
        bundle.clear();
        bundle.putParcelable("topic", topic);
        sendCMD(516, bundle);
        sendCMD(537);

    }

    /**
     * The page order here must match the indices used in change and onPageSelected: pages 0 to 3
     * are tabs one to four.
     */
    private void addViewPager() {

        pageViews = new ArrayList<View>();
        pageViews.add(evensViewOne);
        pageViews.add(evensViewTwo);
        pageViews.add(evensViewThree);
        pageViews.add(evensViewFore);

        // 填充ViewPager的数据适配器
        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        // Swipes reach change through this listener, so swiping and tapping a tab button update
        // the same state.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * First makes every tab's underline and text color transparent, then highlights only the
     * chosen tab and grays the other three. It also sets showView, starts a refresh when that
     * tab's stored reply list is null or empty, and moves the pager. Example: the third button
     * sets showView to 3, refreshes evensThree if evensThreeResult has nothing, and shows page 2.
     * An id outside the four cases leaves every button and underline transparent and showView
     * unchanged.
     */
    private void change(int id) {
        evensThreeBtnLine.setBackgroundResource(R.color.transparent);
        evensTwoBtnLine.setBackgroundResource(R.color.transparent);
        evenOneLine.setBackgroundResource(R.color.transparent);
        evensForeBtnLine.setBackgroundResource(R.color.transparent);

        evensThreeBtn.setTextColor(getResources().getColor(R.color.transparent));
        evensTwoBtn.setTextColor(getResources().getColor(R.color.transparent));
        evensOneBtn.setTextColor(getResources().getColor(R.color.transparent));
        evensForeBtn.setTextColor(getResources().getColor(R.color.transparent));
        switch (id) {
            case R.id.evens_one:
                showView = EVENS_ONE;
                // updateUI stores every 649 reply list for its tab, even an empty one. So a tab
                // whose last reply was empty or missing is refreshed again each time it is
                // selected. A tab holding any items is not refreshed.
                if (evensOneResult == null || evensOneResult.size() == 0) {
                    evensOne.startRefresh();
                }
                // Moving to a different page makes ViewPager call onPageSelected, which runs
                // change again with the same id.
                viewPager.setCurrentItem(0);
                evenOneLine.setBackgroundResource(R.color.search_select_line);
                evensOneBtn.setTextColor(getResources()
                        .getColor(R.color.search_select_line));
                evensTwoBtn.setTextColor(getResources().getColor(R.color.gray_text));
                evensThreeBtn.setTextColor(getResources().getColor(R.color.gray_text));
                evensForeBtn.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case R.id.evens_two:
                showView = EVENS_TWO;
                if (evensTwoResult == null || evensTwoResult.size() == 0) {
                    evensTwo.startRefresh();
                }
                viewPager.setCurrentItem(1);
                evensTwoBtnLine.setBackgroundResource(R.color.search_select_line);
                evensTwoBtn.setTextColor(getResources()
                        .getColor(R.color.search_select_line));
                evensThreeBtn.setTextColor(getResources().getColor(R.color.gray_text));
                evensOneBtn.setTextColor(getResources().getColor(R.color.gray_text));
                evensForeBtn.setTextColor(getResources().getColor(R.color.gray_text));

                break;
            case R.id.evens_three:
                showView = EVENS_THREE;
                if (evensThreeResult == null || evensThreeResult.size() == 0) {
                    evensThree.startRefresh();
                }
                viewPager.setCurrentItem(2);
                evensThreeBtnLine.setBackgroundResource(R.color.search_select_line);
                evensThreeBtn.setTextColor(getResources()
                        .getColor(R.color.search_select_line));
                evensTwoBtn.setTextColor(getResources().getColor(R.color.gray_text));
                evensOneBtn.setTextColor(getResources().getColor(R.color.gray_text));
                evensForeBtn.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case R.id.evens_fore:
                showView = EVENS_FORE;
                if (evensForeResult == null || evensForeResult.size() == 0) {
                    evensFore.startRefresh();
                }
                viewPager.setCurrentItem(3);
                evensForeBtnLine.setBackgroundResource(R.color.search_select_line);
                evensForeBtn
                        .setTextColor(getResources().getColor(R.color.search_select_line));
                evensTwoBtn.setTextColor(getResources().getColor(R.color.gray_text));
                evensOneBtn.setTextColor(getResources().getColor(R.color.gray_text));
                evensThreeBtn.setTextColor(getResources().getColor(R.color.gray_text));
                break;

        }

    }

    /**
     * Starts the first tab's pull refresh whatever tab is shown. It does nothing before init has
     * found that list.
     */
    public void getData() {
        if (evensOne != null) {
            evensOne.startRefresh();
        }
    }

    /**
     * 更新页面数据
     */
    @Override
    public boolean updateUI(int cmd, Bundle bundle) {
        // This runs for every command, including playback ones. A 649 reply carries the sort of its
        // request (0, 1, 2 or 4) and stops the indicators of that tab; any other reply stops those
        // of the tab currently shown.
        int tab = cmd == 649 ? ("4".equals(bundle.getString("sort")) ? EVENS_FORE
                : EVENS_ONE + Integer.parseInt(bundle.getString("sort"))) : showView;
        // Example: sort "2" gives 1 + 2 = 3, the third tab. Sort "4" is matched on its own because
        // 1 + 4 would give 5, which matches no tab. A 649 reply without a sort makes
        // Integer.parseInt throw. Indicators stop before the switch, so even timeout and
        // network-error replies end the spinner.
        onLoad(tab);
        switch (cmd) {
            // Replaces the application's audio list with a non-empty reply list. An empty or
            // missing list changes nothing.
            case 520:

                ArrayList<AudioEntity> result = bundle.getParcelableArrayList("result");
                if (result != null && result.size() > 0) {
                    TransceiverApplication.getInstance().setAudioList(result);
                    String id = result.get(0).getAlbumid();
                    albumId.equals(id);
                }

                break;
            case 649:
                // The reply goes to the tab that requested it. An empty or missing list leaves
                // that tab's adapter as it was.
                if (tab == EVENS_ONE) {
                    evensOneResult = bundle.getParcelableArrayList("result");
                    if (evensOneResult != null && evensOneResult.size() > 0) {
                        // Shows the load-more footer only when this reply filled a page of 20 or
                        // more items.
                        loadmoreresult(evensOneResult.size(), evensOne, currentpageOne);

                        // Page one passes false to setList and later pages pass true, so the
                        // adapter can tell a fresh first page from a following page.
                        if (currentpageOne == 1) {
                            albumRecommentAdapter.setList(evensOneResult, false);
                        } else {
                            albumRecommentAdapter.setList(evensOneResult, true);
                        }
                        evensOne.setVisibility(View.VISIBLE);
                        albumRecommentAdapter.notifyDataSetChanged();
                    }
                }
                if (tab == EVENS_THREE) {
                    evensThreeResult = bundle.getParcelableArrayList("result");
                    if (evensThreeResult != null && evensThreeResult.size() > 0) {
                        loadmoreresult(evensThreeResult.size(), evensThree, currentpageThree);

                        if (currentpageThree == 1) {
                            evensThreeBtnAdapter.setList(evensThreeResult, false);
                        } else {

                            evensThreeBtnAdapter.setList(evensThreeResult, true);
                        }
                        evensThree.setVisibility(View.VISIBLE);
                        evensThreeBtnAdapter.notifyDataSetChanged();
                    }
                }
                if (tab == EVENS_TWO) {
                    evensTwoResult = bundle.getParcelableArrayList("result");
                    if (evensTwoResult != null && evensTwoResult.size() > 0) {
                        loadmoreresult(evensTwoResult.size(), evensTwo, currentpageTwo);

                        if (currentpageTwo == 1) {
                            evensTwoBtnAdapter.setList(evensTwoResult, false);
                        } else {
                            evensTwoBtnAdapter.setList(evensTwoResult, true);
                        }
                        evensTwo.setVisibility(View.VISIBLE);
                        evensTwoBtnAdapter.notifyDataSetChanged();
                    }
                }
                if (tab == EVENS_FORE) {
                    evensForeResult = bundle.getParcelableArrayList("result");
                    if (evensForeResult != null && evensForeResult.size() > 0) {
                        loadmoreresult(evensForeResult.size(), evensFore, currentpageFore);
                        if (currentpageFore == 1) {
                            evensForeBtnAdapter.setList(evensForeResult, false);
                        } else {
                            evensForeBtnAdapter.setList(evensForeResult, true);
                        }
                        evensFore.setVisibility(View.VISIBLE);
                        evensForeBtnAdapter.notifyDataSetChanged();
                    }
                }

                break;
            // updatePlay redraws the bar and asks for the collect state. The pause icon then
            // replaces whatever icon updatePlay chose, and the seek bar is hidden.
            case 501:
                updatePlay();
                seekBar.setVisibility(View.GONE);
                playAndPause.setImageResource(R.drawable.main_pause_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);

                break;
            // Shows the pause icon and the current audio's texts. When the application holds no
            // audio, only the icon changes, and a spinner shown by a 537 stays visible.
            case 516:
                playAndPause.setImageResource(R.drawable.main_pause_img);
                AudioEntity topic = application.getAudioEntity();
                if (topic != null) {
                    playName.setText(topic.getName());
                    playAnchor.setVisibility(View.GONE);
                    playItemName.setText(topic.getBroadcaster());
                    playLoading.setVisibility(View.INVISIBLE);
                    playAndPause.setVisibility(View.VISIBLE);
                }

                break;
            // Play icon with the seek bar hidden and the button shown again.
            case 502:
                seekBar.setVisibility(View.GONE);
                playAndPause.setImageResource(R.drawable.main_play_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);

                break;
            // Play icon; unlike 502, the seek bar's visibility is left as it is.
            case 524:
                playAndPause.setImageResource(R.drawable.main_play_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);

                break;
            // Pause icon, shown in place of the spinner.
            case 525:
                playAndPause.setImageResource(R.drawable.main_pause_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                break;
            // Progress is in thousandths of the total. Example: timeNow 30000 with timeAll 120000
            // gives 30000*1000/120000 = 250. The product is computed in long, so large millisecond
            // values do not overflow before the cast. A timeAll of 0, which getLong also returns
            // for a missing key, keeps the previous progress instead of dividing by zero.
            case 526:
                seekBar.setVisibility(View.VISIBLE);
                Long timeAll = bundle.getLong("timeAll");
                Long timeNow = bundle.getLong("timeNow");

                if (timeAll != 0) {
                    seekBarProgress = (int) (timeNow * 1000 / timeAll);
                }

                seekBar.setProgress(seekBarProgress);
                break;
            // Error state: updatePlay redraws the texts, then the error icon replaces the icon
            // updatePlay set, and a toast reports the failure.
            case 532:

                updatePlay();
                playAndPause.setImageResource(R.drawable.main_play_error);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                ToastView.showToast(R.string.play_error, this);
                break;

            // Loading state: the spinner takes the place of the button until a later reply such as
            // 516, 501 or 525 shows it again.
            case 537:
                playLoading.setVisibility(View.VISIBLE);
                playAndPause.setVisibility(View.INVISIBLE);
                updatePlay();
                break;

            // Removal reply. Code "0", and any code other than "-1", marks the audio not collected
            // and shows the text StatusCodeTools maps for that code and command; an empty text is
            // not shown. Code "-1" keeps the collect state and shows a fixed failure text. A
            // non-numeric code other than these two makes Integer.parseInt throw.
            case 542:
                Status cancleSubResult = bundle.getParcelable("status");
                if (cancleSubResult != null) {

                    if (cancleSubResult.getCode().equals("0")) {
                        isAudioCollect = false;
                        audioCollect
                                .setBackgroundResource(R.drawable.album_datel_collect);
                        String result1 = StatusCodeTools.stringStates(
                                Integer.parseInt(cancleSubResult.getCode()), cmd);
                        if (!TextUtils.isEmpty(result1)) {
                            ToastView.showToast(result1, this);
                        }
                    } else if (!cancleSubResult.getCode().equals("-1")) {
                        isAudioCollect = false;
                        audioCollect
                                .setBackgroundResource(R.drawable.album_datel_collect);
                        String result1 = StatusCodeTools.stringStates(
                                Integer.parseInt(cancleSubResult.getCode()), cmd);
                        if (!TextUtils.isEmpty(result1)) {
                            ToastView.showToast(result1, this);
                        }
                    } else {
                        ToastView.showToast("删除失败", this);
                    }

                }

                break;
            // Shows the message of the first result when it is a GetResult; nothing else changes.
            case 518:

                ArrayList<Parcelable> cancleSubRadioResult = bundle
                        .getParcelableArrayList("result");
                if (cancleSubRadioResult != null && cancleSubRadioResult.size() > 0) {
                    if (cancleSubRadioResult.get(0) instanceof GetResult) {
                        GetResult getResult = (GetResult) cancleSubRadioResult.get(0);
                        ToastView.showToast(getResult.getReturnmsg(), this);
                    }
                }
                break;

            // Add reply. Returnvalue "1" marks the audio collected and "0" marks it not collected.
            // Any other value only shows the message.
            case 541:
                ArrayList<Parcelable> colResult = bundle.getParcelableArrayList("result");
                if (colResult != null && colResult.size() > 0) {
                    if (colResult.get(0) instanceof GetResult) {
                        GetResult getResult = (GetResult) colResult.get(0);
                        ToastView.showToast(getResult.getReturnmsg(), this);
                        if (getResult.getReturnvalue().equals("0")) {
                            audioCollect
                                    .setBackgroundResource(R.drawable.album_datel_collect);
                            isAudioCollect = false;
                        } else if (getResult.getReturnvalue().equals("1")) {
                            isAudioCollect = true;
                            audioCollect
                                    .setBackgroundResource(R.drawable.album_datel_collect_touch);

                        }
                    }

                }
                break;

            // Collect-state reply to the query sent by updatePlay. Any result text containing true
            // counts as collected. A missing result string makes contains throw.
            case 543:
                String result1 = bundle.getString("result");
                if (result1.contains("true")) {
                    isAudioCollect = true;
                    audioCollect.setBackgroundResource(R.drawable.album_datel_collect_touch);
                } else {
                    isAudioCollect = false;
                    audioCollect.setBackgroundResource(R.drawable.album_datel_collect);
                }
                break;

            // Stopped state: play icon, hidden seek bar and progress back to 0.
            case 558:

                seekBar.setVisibility(View.GONE);
                playAndPause.setImageResource(R.drawable.main_play_img);
                playLoading.setVisibility(View.INVISIBLE);
                playAndPause.setVisibility(View.VISIBLE);
                seekBarProgress = 0;
                seekBar.setProgress(seekBarProgress);

                break;

            // Timeout and network errors only show a toast; onLoad above has already stopped the
            // shown tab's indicators.
            case 528:
                ToastView.showToast(R.string.exception_timeout, this);
                break;
            case 531:
                ToastView.showToast(R.string.networkerror, this);
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Tab buttons all go through change, the same path a swipe takes. The back button just
        // finishes the activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.main_left_button:
                finish();
                break;
            case R.id.main_menu_button:
                intent.setClass(this, SearchFragment.class);
                startActivity(intent);
                break;
            case R.id.evens_one:
                change(R.id.evens_one);
                break;
            case R.id.evens_two:
                change(R.id.evens_two);

                break;
            case R.id.evens_three:
                change(R.id.evens_three);

                break;
            case R.id.evens_fore:
                change(R.id.evens_fore);
                break;

            // Acts only while GetDataService reports MP3 mode. Playing pauses with 524, and paused
            // resumes with 525. Otherwise the application's current audio is started again with
            // 516, followed by 537.
            case R.id.main_play_and_pause:
                if (GetDataService.isPlayMp3()) {
                    if (Mp3MediaPlayer.isMP3Playing()) {
                        mp3Pause();
                    } else if (Mp3MediaPlayer.isMP3Pause()) {
                        mp3PauseToPlay();
                    } else {
                        AudioEntity audio = application.getAudioEntity();
                        bundle.clear();
                        bundle.putParcelable("topic", audio);
                        sendCMD(516, bundle);
                        sendCMD(537);
                    }
                }
                break;
            // The request follows isAudioCollect, so the last reported state decides between
            // removing (542) and adding (541). With no current audio nothing is sent.
            case R.id.main_play_collect:
                AudioEntity currentAudio = application.getAudioEntity();
                if (currentAudio != null) {

                    if (isAudioCollect) {
                        // 已经收藏-删除收藏
                        bundle.clear();
                        bundle.putString("AudioId", currentAudio.getId() + "");
                        sendCMD(542, bundle);
                    } else {
                        // 没有收藏 -添加收藏
                        bundle.clear();
                        bundle.putString("AudioId", currentAudio.getId() + "");
                        sendCMD(541, bundle);
                    }
                }

                break;
            // Opens the player screen for the current audio at the application's play index within
            // its list. When the application has no list, it opens a one-item list at index 0.
            // With no current audio the tap does nothing. An empty but non-null list matches
            // neither branch, so no screen opens.
            case R.id.main_play_text_layout:
                AudioEntity topic = application.getAudioEntity();
                if (topic == null) {
                    break;
                }
                AlbumEntity topicAlbum = new AlbumEntity();
                topicAlbum.setId(Integer.parseInt(topic.getAlbumid()));
                bundle.putParcelable("album", topicAlbum);
                bundle.putString("comment", "");
                if (topic != null && application.getAudioList() != null
                        && application.getAudioList().size() > 0) {
                    bundle.putInt("index", TransceiverApplication.getInstance().getPlayMp3Index());
                    bundle.putParcelableArrayList("result", application.getAudioList());
                    intent.setClass(this, AudioPlayFragment.class);
                    intent.putExtra("playBundle", bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                } else if (topic != null && application.getAudioList() == null) {
                    bundle.putInt("index", 0);
                    ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
                    audioList.add(topic);
                    bundle.putParcelableArrayList("result", audioList);
                    intent.setClass(this, AudioPlayFragment.class);
                    intent.putExtra("playBundle", bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                }
                break;
        }

    }

    /**
     * 暂停播放
     */
    private void pause() {
        // Sends 502 and shows the button right away. updateUI's 502 case then sets the play icon
        // and hides the seek bar.
        sendCMD(502);
        playLoading.setVisibility(View.INVISIBLE);
        playAndPause.setVisibility(View.VISIBLE);
    }

    /**
     * 暂停MP3
     */
    private void mp3Pause() {
        // Hides the spinner right away; the icon itself changes in updateUI's 524 case.
        sendCMD(524);
        playLoading.setVisibility(View.INVISIBLE);
        playAndPause.setVisibility(View.VISIBLE);

    }

    /**
     * 暂停MP3变播放
     */
    private void mp3PauseToPlay() {
        // The pause icon is set in updateUI's 525 case.
        sendCMD(525);
    }

    /**
     * Requests the first tab's current page with sort 0. The reply carries that sort back, and
     * updateUI routes it to the first tab.
     */
    private void send() {
        bundle.clear();
        bundle.putString("pageIndex", currentpageOne + "");
        bundle.putString("sort", "0");
        bundle.putString("activityId", activityId);
        sendCMD(649, bundle);
    }

    /**
     * Sort 1 routes the reply to the second tab in updateUI.
     */
    private void sendevensTwoBtn() {
        bundle.clear();
        bundle.putString("pageIndex", currentpageTwo + "");
        bundle.putString("sort", "1");
        bundle.putString("activityId", activityId);
        sendCMD(649, bundle);

    }

    /**
     * Sort 2 routes the reply to the third tab in updateUI.
     */
    private void sendevensThreeBtn() {
        bundle.clear();
        bundle.putString("pageIndex", currentpageThree + "");
        bundle.putString("sort", "2");
        bundle.putString("activityId", activityId);
        sendCMD(649, bundle);
    }

    /**
     * The fourth tab uses sort 4, not 3, which is why updateUI matches "4" on its own.
     */
    private void sendevensForeBtn() {
        bundle.clear();
        bundle.putString("pageIndex", currentpageFore + "");
        bundle.putString("sort", "4");
        bundle.putString("activityId", activityId);
        sendCMD(649, bundle);

    }

    /**
     * Opens the player screen for the item at position in the shown tab's adapter. It uses the
     * same guard and bundle as itemClick but starts no playback. Tab one builds the album from the
     * parsed album id. Tabs two to four set the album id from the audio's own id instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (showView) {
            case EVENS_ONE:
                if (albumRecommentAdapter.getAlColumns() == null
                        || albumRecommentAdapter.getAlColumns().size() <= 0
                        || position >= albumRecommentAdapter.getAlColumns().size()) {

                    return;
                }
                if (albumRecommentAdapter.getAlColumns().get(position) instanceof AudioEntity) {

                    AudioEntity topic = albumRecommentAdapter.getAlColumns()
                            .get(position);
                    AlbumEntity topicAlbum = new AlbumEntity();
                    topicAlbum.setId(Integer.parseInt(topic.getAlbumid()));
                    bundle.clear();
                    bundle.putParcelable("album", topicAlbum);
                    bundle.putString("comment", "");
                    if (topic != null && albumRecommentAdapter.getAlColumns() != null
                            && albumRecommentAdapter.getAlColumns().size() > 0) {

                        bundle.putInt("index", position);
                        bundle.putParcelableArrayList("result",
                                albumRecommentAdapter.getAlColumns());
                        intent.setClass(this, AudioPlayFragment.class);
                        intent.putExtra("playBundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                    } else if (topic != null && albumRecommentAdapter.getAlColumns() == null) {
                        bundle.putInt("index", 0);
                        ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
                        audioList.add(topic);
                        bundle.putParcelableArrayList("result", audioList);
                        intent.setClass(this, AudioPlayFragment.class);
                        intent.putExtra("playBundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                    }

                }

                break;
            case EVENS_TWO:
                if (evensTwoBtnAdapter.getAlColumns() == null
                        || evensTwoBtnAdapter.getAlColumns().size() <= 0
                        || position >= evensTwoBtnAdapter.getAlColumns().size()) {

                    return;
                }
                if (evensTwoBtnAdapter.getAlColumns().get(position) instanceof AudioEntity) {

                    AudioEntity topic = evensTwoBtnAdapter.getAlColumns().get(
                            position);
                    AlbumEntity topicAlbum = new AlbumEntity();
                    topicAlbum.setId(topic.getId());
                    bundle.clear();
                    bundle.putParcelable("album", topicAlbum);
                    bundle.putString("comment", "");
                    if (topic != null && evensTwoBtnAdapter.getAlColumns() != null
                            && evensTwoBtnAdapter.getAlColumns().size() > 0) {

                        bundle.putInt("index", position);
                        bundle.putParcelableArrayList("result",
                                evensTwoBtnAdapter.getAlColumns());
                        intent.setClass(this, AudioPlayFragment.class);

                        intent.putExtra("playBundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                    } else if (topic != null && evensTwoBtnAdapter.getAlColumns() == null) {
                        bundle.putInt("index", 0);
                        ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
                        audioList.add(topic);
                        bundle.putParcelableArrayList("result", audioList);
                        intent.setClass(this, AudioPlayFragment.class);
                        intent.putExtra("playBundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                    }

                }

                break;
            case EVENS_THREE:
                if (evensThreeBtnAdapter.getAlColumns() == null
                        || evensThreeBtnAdapter.getAlColumns().size() <= 0
                        || position >= evensThreeBtnAdapter.getAlColumns().size()) {

                    return;
                }
                if (evensThreeBtnAdapter.getAlColumns().get(position) instanceof AudioEntity) {

                    AudioEntity topic = evensThreeBtnAdapter.getAlColumns()
                            .get(position);

                    AlbumEntity topicAlbum = new AlbumEntity();
                    topicAlbum.setId(topic.getId());
                    bundle.clear();
                    bundle.putParcelable("album", topicAlbum);
                    bundle.putString("comment", "");
                    if (topic != null && evensThreeBtnAdapter.getAlColumns() != null
                            && evensThreeBtnAdapter.getAlColumns().size() > 0) {

                        bundle.putInt("index", position);
                        bundle.putParcelableArrayList("result",
                                evensThreeBtnAdapter.getAlColumns());
                        intent.setClass(this, AudioPlayFragment.class);
                        intent.putExtra("playBundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                    } else if (topic != null && evensThreeBtnAdapter.getAlColumns() == null) {
                        bundle.putInt("index", 0);
                        ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
                        audioList.add(topic);
                        bundle.putParcelableArrayList("result", audioList);
                        intent.setClass(this, AudioPlayFragment.class);
                        intent.putExtra("playBundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                    }

                }

                break;
            case EVENS_FORE:
                if (evensForeBtnAdapter.getAlColumns() == null
                        || evensForeBtnAdapter.getAlColumns().size() <= 0
                        || position >= evensForeBtnAdapter.getAlColumns().size()) {

                    return;
                }
                if (evensForeBtnAdapter.getAlColumns().get(position) instanceof AudioEntity) {

                    AudioEntity topic = evensForeBtnAdapter.getAlColumns()
                            .get(position);

                    AlbumEntity topicAlbum = new AlbumEntity();
                    topicAlbum.setId(topic.getId());
                    bundle.clear();
                    bundle.putParcelable("album", topicAlbum);
                    bundle.putString("comment", "");
                    if (topic != null && evensForeBtnAdapter.getAlColumns() != null
                            && evensForeBtnAdapter.getAlColumns().size() > 0) {

                        bundle.putInt("index", position);
                        bundle.putParcelableArrayList("result",
                                evensForeBtnAdapter.getAlColumns());
                        intent.setClass(this, AudioPlayFragment.class);
                        intent.putExtra("playBundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                    } else if (topic != null && evensForeBtnAdapter.getAlColumns() == null) {

                        bundle.putInt("index", 0);
                        ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
                        audioList.add(topic);
                        bundle.putParcelableArrayList("result", audioList);
                        intent.setClass(this, AudioPlayFragment.class);
                        intent.putExtra("playBundle", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fragment_slide_bottom_enter, R.anim.fragment_slide_bottom_exit);

                    }

                }

                break;
        }

    }

    /**
     * 加载更多
     */

    private void loadmoreresult(int result, XListView list, int currentpage) {
        // Example: 20 items shows the footer, 12 hides it. A count of 0 or less hides it and, past
        // page one, shows a toast that all data is loaded. updateUI calls this only with counts
        // above 0.
        if (result > 0) {
            if (result >= 20) {
                list.showLoadMore();
            } else {
                list.hideLoadMore();
            }
        } else {
            list.hideLoadMore();
            if (currentpage != 1) {
                ToastView.showToast(this.getResources().getString(R.string.all_data), this);
            }

        }
    }

    /**
     * A pull refresh restarts the shown tab at page one before sending. It also hides the
     * load-more footer until the reply decides again through loadmoreresult.
     */
    @Override
    public void onRefresh() {
        if (showView == EVENS_ONE) {
            currentpageOne = 1;
            send();
            evensOne.hideLoadMore();
        } else if (showView == EVENS_TWO) {
            currentpageTwo = 1;
            sendevensTwoBtn();
            evensTwo.hideLoadMore();
        } else if (showView == EVENS_THREE) {

            currentpageThree = 1;
            sendevensThreeBtn();
            evensThree.hideLoadMore();
        } else if (showView == EVENS_FORE) {
            currentpageFore = 1;
            sendevensForeBtn();
            evensFore.hideLoadMore();
        }

    }

    /**
     * The counter goes up before sending, so the request asks for the next page: page 1 becomes 2.
     * The reply is routed by sort, not by showView, so switching tabs while it is pending still
     * lands the page on the right list.
     */
    @Override
    public void onLoadMore() {
        if (showView == EVENS_ONE) {
            currentpageOne++;
            send();
        } else if (showView == EVENS_TWO) {
            currentpageTwo++;
            sendevensTwoBtn();
        } else if (showView == EVENS_THREE) {
            currentpageThree++;
            sendevensThreeBtn();
        } else if (showView == EVENS_FORE) {
            currentpageFore++;
            sendevensForeBtn();
        }
    }

    /**
     * Stops both the refresh and the load-more indicators of one tab. A value outside 1 to 4 stops
     * nothing.
     */
    private void onLoad(int tab) {
        if (tab == EVENS_ONE) {
            evensOne.stopLoadMore();
            evensOne.stopRefresh();
        } else if (tab == EVENS_TWO) {
            evensTwo.stopLoadMore();
            evensTwo.stopRefresh();
        } else if (tab == EVENS_THREE) {
            evensThree.stopLoadMore();
            evensThree.stopRefresh();

        } else if (tab == EVENS_FORE) {
            evensFore.stopLoadMore();
            evensFore.stopRefresh();

        }
    }

    /**
     * Maps a selected page index, 0 to 3, to the matching tab button id and runs change. This
     * keeps the buttons, showView and first loads in step with the pager; scroll callbacks are
     * ignored.
     */
    class GuidePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    change(R.id.evens_one);
                    break;
                case 1:
                    change(R.id.evens_two);
                    break;
                case 2:
                    change(R.id.evens_three);
                    break;
                case 3:
                    change(R.id.evens_fore);
                    break;
                default:
                    break;
            }
        }
    }

}
