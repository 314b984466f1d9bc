/*
 * Lets the user set a countdown after which the app ends, with the minutes picked from a gallery
 * of choices filled by the 512 reply. The add button stores a timer in TimeOffDB and then sends
 * 511, whose reply makes updateUI reload the timer list from TimeOffDB. Each row's switch in that
 * list either re-arms its timer with its own minutes or closes it. The gallery's raw position is
 * wrapped with a modulo of the channel count to find the choice.
 */
package cn.evrerex.transceiver.activity;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.TimeExitGalleryAdapter;
import cn.evrerex.transceiver.adapter.TimerListAdapter;
import cn.evrerex.transceiver.db.TimeOffDB;
import cn.evrerex.transceiver.entity.TimeOffEntity;
import cn.evrerex.transceiver.utils.DateFormatUtils;
import cn.evrerex.transceiver.widget.CustomGallery;
import cn.evrerex.transceiver.widget.ToastUtil;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @Name：定时退出页面
 */
public class TimingExitActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    //UI属性
    private View headerView;
    private TextView titleText;
    private TextView backText;
    private TextView rightText;
    private Button addTimerButton;
    private ListView timerList;
    private TimerListAdapter timerAdapter;
    private CustomGallery channelGallery = null;
    private TimeExitGalleryAdapter channelAdapter = null;

    //数据属性
    private ArrayList channels = null;
    private ArrayList timers = null;
    /**
     * The gallery's raw position, which can exceed the channel count; onClick wraps it back into
     * range.
     */
    private int selectedChannel = 0;

    //回调函数

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timing_exit_layout);
        this.initViews();
    }

    //加载属性对应的UI
    private void initViews() {
        //标题内容
        titleText = (TextView) findViewById(R.id.main_center);
        titleText.setText(this.getResources().getString(R.string.main_left_time_off));
        //标题返回标签
        backText = (TextView) findViewById(R.id.main_left_button);
        backText.setBackgroundResource(R.xml.main_back_click);
        backText.setOnClickListener(this);
        //标题右侧显示
        rightText = (TextView) findViewById(R.id.main_right_button);
        rightText.setVisibility(Button.INVISIBLE);
        //添加定时按钮
        addTimerButton = (Button) findViewById(R.id.add_timer);
        addTimerButton.setOnClickListener(this);
        //表头
        headerView = this.getLayoutInflater().inflate(R.layout.time_off_list_head, null);
        //定时列表
        timerList = (ListView) findViewById(R.id.timer_list);
        timerAdapter = new TimerListAdapter(this);
        //加入表头
        timerList.addHeaderView(headerView);
        timerList.setAdapter(timerAdapter);
        // Row switch taps reach TimerSelectListener, which re-arms or closes that row's timer.
        timerAdapter.setRoghtImgOnClick(new TimerSelectListener(this));
        //频道显示器
        channelGallery = (CustomGallery) findViewById(R.id.timing_exit_gallery_channel);
        channelAdapter = new TimeExitGalleryAdapter(this);
        channelAdapter.setChangeView(true);
        channelGallery.setAdapter(channelAdapter);
        // Selection changes store the raw position; the two requests that follow ask for the
        // choices (512) and the timer list (511).
        channelGallery.setOnItemSelectedListener(this);
        //获得频道
        this.sendCMD(512);
        //获得定时器列表
        this.sendCMD(511);
    }

    //添加定时器
    final void addTimer(int aTime) {
        long lNow = DateFormatUtils.getCurrent();
        // The minutes become milliseconds added to getCurrent(); e.g. aTime 20 adds 20 * 1000 * 60
        // = 1,200,000.
        long lExecutionTime = lNow + aTime * 1000 * 60;
        TimeOffEntity tTimerItem = new TimeOffEntity();
        tTimerItem.setTime(aTime + "");
        tTimerItem.setIsOpen("1");
        tTimerItem.setExecutionTime(lExecutionTime);
        try {
            TimeOffDB.getIns().addTimer(tTimerItem);
        } catch (SQLiteConstraintException e) {
            TimeOffDB.getIns().openTimer(tTimerItem);
        }
        ToastUtil.show("小虫之声将在" + aTime + "分钟后自动结束", this);
        //发送CMD
        this.sendCMD(511);
        //刷新界面
        channelAdapter.notifyDataSetChanged();
    }

    //点击事件
    @Override
    public void onClick(View aView) {
        switch (aView.getId()) {
            case R.id.main_left_button:
                this.finish();
                break;
            case R.id.add_timer:
                int lMinutes = 0;
                if (channels != null && channels.size() > 0) {
                    // Wraps the gallery position onto the choices, each worth 10 minutes more than
                    // the last; e.g. 6 choices and position 63 give index 3 and 40 minutes. With
                    // no choices loaded, a 0-minute timer is added.
                    int lPosition = selectedChannel % (channels.size());
                    lMinutes = (lPosition + 1) * 10;
                }
                this.addTimer(lMinutes);
                break;
            default:
                break;
        }
    }

    //更新UI事件
    @Override
    public boolean updateUI(int aWhat, Bundle aBundle) {
        if (aWhat == 512) {
            channels = aBundle.getStringArrayList("result");
            if (channels != null && channels.size() > 0) {
                channelAdapter.setList(channels, true);
                // Starting at size*10+3 puts the selection on choice 3 after the modulo in
                // onClick, e.g. 6 choices give position 63 and index 3.
                channelGallery.setSelection(channels.size() * 10 + 3);
            }
        } else if (aWhat == 511) {
            // The 511 reply carries only the current timer, so the list is read from TimeOffDB.
            timers = TimeOffDB.getIns().getTimerList();
            //更新适配器
            timerAdapter.setList(timers, true);
        }
        // Both handled replies and any other code return false.
        return false;
    }

    //销毁事件
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //选择事件
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The highlighted item and the stored position are the raw gallery position, not wrapped.
        channelAdapter.setSelectItem(position);
        selectedChannel = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> aAdapterView) {

    }

    //Umeng统计Resume
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TimingExitActivity");
        MobclickAgent.onResume(this);
    }

    //Umeng统计Pause
    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("TimingExitActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 定时列表中的开关：打开时按该定时的分钟数重新定时，关闭时关闭该定时
     */
    class TimerSelectListener implements TimerListAdapter.RightImgOnClick {
        private TimingExitActivity activity;

        TimerSelectListener(TimingExitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(boolean open, int id, TimeOffEntity timeOff) {
            // The stored minute text is parsed back to an int, which throws NumberFormatException
            // if it is not a whole number.
            if (open) {
                activity.addTimer(Integer.parseInt(timeOff.getTime()));
            } else {
                // Closing only updates TimeOffDB; no 511 request follows, so the list is not
                // reloaded here.
                TimeOffDB.getIns().closeTimer(timeOff);
            }
        }
    }
}
