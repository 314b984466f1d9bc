/*
 * Plays a channel from the radio ranking, switches to the next one and makes it a favourite,
 * against the test backend with a saved signed-in user. Clicking the first ranking row records an
 * intent whose "result" list holds the channels. Each of their addresses gets media info before
 * the player is built from that intent, so any of them can play. Play state is read through
 * GetDataService.isPLay and the application's current play item; favourite state is read through
 * the drawable of the favourite image and the channel's userfav flag.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.activity.RadioPlayActivity;
import cn.evrerex.transceiver.activity.RadioTopActivity;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.server.GetDataService;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;

/** A channel of the radio ranking plays; the next one is switched to and made a favourite. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayJobTest {

	@Test
	public void rankingChannelPlaysSwitchesAndBecomesAFavourite() throws Exception {
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
				.saveUserInSharePrefrence("anchor1", "secret1", "1", "1");
		ScreenTestSupport.startProgram();

		// 电台榜: the server's channels by listeners; the first one is opened
		RadioTopActivity top = Robolectric.buildActivity(RadioTopActivity.class).setup().get();
		ListView list = (ListView) top.findViewById(R.id.recommend_list);
		waitUntil(() -> list.getAdapter().getCount() > 2);
		ListAdapter rows = list.getAdapter();
		// The first channel row comes after the header views, so that count is its adapter
		// position.
		int first = list.getHeaderViewsCount();
		assertEquals("北京音乐广播", ((RadioChannel) rows.getItem(first)).getName());
		list.performItemClick(rows.getView(first, null, list), first, first);
		Intent open = shadowOf(top).getNextStartedActivity();
		assertEquals(RadioPlayActivity.class.getName(), open.getComponent().getClassName());
		ArrayList<RadioChannel> channels = open.getParcelableArrayListExtra("result");
		for (RadioChannel c : channels) {
			// Every channel gets media info (600000 ms, no delay), because next and last switch to
			// other channels of the same list.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}

		// the player starts it at once
		RadioPlayActivity player = Robolectric.buildActivity(RadioPlayActivity.class, open).setup().get();
		TextView name = (TextView) player.findViewById(R.id.radio_name);
		assertEquals("北京音乐广播", name.getText().toString());
		waitUntil(() -> GetDataService.isPLay());

		// next channel, then play it
		player.findViewById(R.id.radio_play_next).performClick();
		// Next moves the pager to item 1 and sets the name label to the second channel, before
		// anything plays.
		assertEquals(1, ((ViewPager) player.findViewById(R.id.radio_viewpager)).getCurrentItem());
		assertEquals(channels.get(1).getName(), name.getText().toString());
		player.findViewById(R.id.radio_play_or_pause).performClick();
		// Playing is not enough; the application's current item must be the second channel,
		// compared by id.
		waitUntil(() -> GetDataService.isPLay() && channels.get(1).getId().equals(
				((RadioChannel) TransceiverApplication.getInstance().getCurrentPlayItem()).getId()));

		// favourite, once the server has said (557) that the new channel is none yet: the server
		// takes it, and asked again about the channel it says so
		View favourite = player.findViewById(R.id.radio_play_fav_img);
		// Waits for the not-yet-favourite drawable before clicking, so the click starts from the
		// state the server reported.
		waitUntil(() -> favourite.getBackground() != null
				&& shadowOf(favourite.getBackground()).getCreatedFromResId() == R.drawable.radio_play_favorite_ingandtext);
		player.findViewById(R.id.radio_play_favorite).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Going back to channel 0 and then forward again makes the player show channel 1 anew,
		// where both the drawable and the channel's userfav "1" must now say favourite.
		player.findViewById(R.id.radio_play_last).performClick();
		waitUntil(() -> player.currentChannel == player.channels.get(0));
		Thread.sleep(500);
		player.findViewById(R.id.radio_play_next).performClick();
		waitUntil(() -> favourite.getBackground() != null
				&& shadowOf(favourite.getBackground()).getCreatedFromResId() == R.drawable.radio_play_favorite
				&& "1".equals(((RadioChannel) player.channels.get(1)).getUserfav()));

		// share: the server's share data opens the system chooser
		player.findViewById(R.id.radio_play_share).performClick();
		waitUntil(() -> {
			// Each poll takes one started intent off the shadow's queue, so the wait ends at the
			// first start with the chooser action.
			Intent next = shadowOf(player).getNextStartedActivity();
			return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
		});
	}
}
