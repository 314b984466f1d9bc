package cn.evrerex.transceiver.activity;

import android.support.v4.view.ViewPager;

import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.LogUtil;

/**
 * Maps the pager's virtual position onto the channel list and requests data for each newly
 * selected channel.
 */
public class CarPlayActivity$MyOnPageChangeListener
        implements ViewPager.OnPageChangeListener {
    final CarPlayActivity activity;

    public CarPlayActivity$MyOnPageChangeListener(CarPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Redraws the container on every scroll frame so the overlapping neighbour pages repaint.
        if (activity.pagerLayout != null) {
            activity.pagerLayout.invalidate();
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (activity.channels != null) {
            // Modulo folds the virtual position into the list: for example, 1502 % 5 = 2.
            if (activity.channels.size() > 0) {
                activity.currentPosition = arg0 % activity.channels.size();
            }
            LogUtil.log(activity.currentPosition + "   滑动了");
            if (activity.channels.size() > 0) {
                activity.nameView.setText("");
                activity.currentChannel = (RadioChannel) activity.channels.get(activity.currentPosition);
                activity.nameView.setText(activity.currentChannel.getName());
                activity.loadingDialog.showLoading();
                activity.params.clear();
                activity.params.putString("RadioId", activity.currentChannel.getId());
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
