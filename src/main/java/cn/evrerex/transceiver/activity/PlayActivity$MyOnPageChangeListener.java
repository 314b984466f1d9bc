package cn.evrerex.transceiver.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.RadioItem;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.LogUtil;

import java.util.ArrayList;

public class PlayActivity$MyOnPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  /**
   * Reads and writes PlayActivity's package-private fields directly.
   */
  final PlayActivity activity;

  public PlayActivity$MyOnPageChangeListener(PlayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Redraws the container so neighbouring pages drawn over it follow the scroll.
    if (this.activity.pagerLayout != null)
      this.activity.pagerLayout.invalidate();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageSelected(int position)
  {
    // Maps the virtual pager position to a channel index: 4 channels, page 2005 → 1.
    if (PlayActivity.channels.size() > 0)
      this.activity.currentIndex = (position % PlayActivity.channels.size());
    this.activity.playPending = false;
    LogUtil.log(this.activity.currentIndex + "   滑动了");
    if (PlayActivity.channels.size() > 0) {
      this.activity.currentChannel = ((RadioChannel)PlayActivity.channels.get(this.activity.currentIndex));
      // 查缓存
      if (this.activity.programCache.containsKey(this.activity.currentChannel.getId())) {
        this.activity.channelNameView.setText("");
        this.activity.broadcasterView.setText("");
        RadioItem item = new RadioItem();
        item.setPlay("1");
        this.activity.programs = ((ArrayList)this.activity.programCache.get(this.activity.currentChannel.getId()));
        if ((this.activity.programs != null) && (this.activity.programs.size() > 0)) {
          this.activity.programAdapter.setPrograms(this.activity.programs, true);
          int index = this.activity.programs.indexOf(item);
          if (index != -1) {
            RadioItem playingItem = (RadioItem)this.activity.programs.get(index);
            this.activity.channelNameView.setText(playingItem.getItemname());
            this.activity.broadcasterView.setText(playingItem.getBroadcaster());
          }
          this.activity.emptyView.setVisibility(View.GONE);
          this.activity.programList.setVisibility(View.VISIBLE);
        } else {
          this.activity.emptyView.setVisibility(View.VISIBLE);
          this.activity.programList.setVisibility(View.GONE);
        }
      } else {
        // Not cached: show the dialog until the 513 reply fills and caches the list.
        this.activity.loadingDialog.show();
        this.activity.requestArgs.clear();
        this.activity.requestArgs.putString("ChannelId", this.activity.currentChannel.getId());
        this.activity.sendCMD(513, this.activity.requestArgs);
      }
      // Reset to the default image first so the previous channel's picture never lingers. The
      // large picture URL is preferred over the logo.
      this.activity.bgImage.setImageResource(R.drawable.play_default_img);
      String imageUrl = this.activity.currentChannel.getBpicurl();
      if (TextUtils.isEmpty(imageUrl))
        imageUrl = this.activity.currentChannel.getLogourl();
      this.activity.imageLoader.display(imageUrl, this.activity.bgImage, R.drawable.play_default_img);
      if (GetDataService.isPLay())
        if (!this.activity.playingChannelId.equals("-1000")) {
          if (this.activity.currentChannel.getId().equals(this.activity.playingChannelId)) {
            this.activity.playingButton.setVisibility(View.INVISIBLE);
            this.activity.loadingBar.setVisibility(View.GONE);
            this.activity.playButton.setVisibility(View.VISIBLE);
            this.activity.playButton.setImageResource(R.drawable.play_pause);
          } else {
            // Another channel is playing: show the shortcut button that jumps back to it.
            this.activity.playingButton.setVisibility(View.VISIBLE);
            this.activity.loadingBar.setVisibility(View.GONE);
            this.activity.playButton.setVisibility(View.VISIBLE);
            this.activity.playButton.setImageResource(R.drawable.play_play);
          }
        } else {
          this.activity.playingButton.setVisibility(View.INVISIBLE);
          this.activity.loadingBar.setVisibility(View.GONE);
          this.activity.playButton.setVisibility(View.VISIBLE);
          this.activity.playButton.setImageResource(R.drawable.play_play);
        }
      else {
        this.activity.playingButton.setVisibility(View.INVISIBLE);
        this.activity.loadingBar.setVisibility(View.GONE);
        this.activity.playButton.setVisibility(View.VISIBLE);
        this.activity.playButton.setImageResource(R.drawable.play_play);
      }
    }
  }
}
