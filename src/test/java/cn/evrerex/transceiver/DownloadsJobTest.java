/*
 * Drives album 4 from its detail screen through the download menu to DownloadSecondActivity. It
 * then runs the DownLoadService that screen asks for and waits until the download database holds
 * one finished file for the album. Finally it opens LocalPlayActivity on that album to check the
 * file is listed and plays. Robolectric records started activities and services instead of
 * launching them, so each screen is built by hand from the Intent the previous one started. The
 * finished record's storedPath links the two halves: it must name a non-empty file, and the same
 * path is registered with ShadowMediaPlayer before playback.
 */
package cn.evrerex.transceiver;

import static cn.evrerex.transceiver.ScreenTestSupport.texts;
import static cn.evrerex.transceiver.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.evrerex.transceiver.activity.AlbumDatelFragment;
import cn.evrerex.transceiver.activity.DownloadSecondActivity;
import cn.evrerex.transceiver.activity.LocalPlayActivity;
import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.db.BookDownloadDB;
import cn.evrerex.transceiver.download.DownLoadService;

/** Download an album's audio from its detail page, then play the downloaded file offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobTest {

	@Test
	public void downloadedAudioIsListedAndPlaysOffline() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ScreenTestSupport.startProgram();
		MainActivity main = ScreenTestSupport.openAlbumDetail("4");
		Fragment detail = main.getSupportFragmentManager().findFragmentByTag(AlbumDatelFragment.class.getName());
		final ExpandableListView audios = (ExpandableListView) detail.getView().findViewById(R.id.expand_list);
		// Album 4 must show exactly one audio before the menu is used; the later checks for one
		// finished file and one local row rely on that single audio.
		waitUntil(() -> audios.getExpandableListAdapter().getGroupCount() == 1);

		// 更多 → 下载
		detail.getView().findViewById(R.id.img_album_datel_right).performClick();
		// The click shows a popup rather than starting an activity, so the menu is taken from the
		// application shadow.
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_download).performClick();
		Intent toDownload = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadSecondActivity.class.getName(), toDownload.getComponent().getClassName());
		// setup() runs the full lifecycle, so the recommend_list adapter exists before row 0 is
		// rendered below.
		DownloadSecondActivity download = Robolectric.buildActivity(DownloadSecondActivity.class, toDownload).setup().get();
		ListView toFetch = (ListView) download.findViewById(R.id.recommend_list);
		assertTrue(texts(toFetch.getAdapter().getView(0, null, toFetch)).contains("报到那天"));

		download.findViewById(R.id.download_alltopic).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
		// The started service is only recorded, so it is created from that Intent and given a
		// start command with flags 0 and start id 1; without this call nothing would be
		// downloaded.
		Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
		// The download completes off the test thread, so the finished-file query is polled rather
		// than read once.
		waitUntil(() -> BookDownloadDB.getInstance(app).queryFinishFileRecords("4").size() == 1);
		List<BookDownloadDB.DownloadRecord> done = BookDownloadDB.getInstance(app).queryFinishFileRecords("4");
		BookDownloadDB.DownloadRecord file = done.get(0);
		// The stored path is the assertion message, so a failure names the file that was empty or
		// missing.
		assertTrue(file.storedPath, new java.io.File(file.storedPath).length() > 0);

		// offline: the downloaded file is listed and plays from the disk
		Intent local = new Intent(app, LocalPlayActivity.class);
		local.putExtra("ID", "4");
		local.putExtra("NAME", "新生指南");
		// The ID and NAME extras carry the same album id, 4, that the download used.
		LocalPlayActivity player = Robolectric.buildActivity(LocalPlayActivity.class, local).setup().get();
		ListView files = (ListView) player.findViewById(R.id.recommend_list);
		assertEquals(1, files.getAdapter().getCount());
		assertTrue(texts(files.getAdapter().getView(0, null, files)).contains("报到那天"));
		// ShadowMediaPlayer can only prepare a data source that has media info, so the stored path
		// gets a 360000 ms duration and no preparation delay before the row is clicked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.storedPath), new ShadowMediaPlayer.MediaInfo(360000, 0));
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		final TextView playing = (TextView) player.findViewById(R.id.main_play_name);
		// The play-name view showing the audio's title is taken as the sign that playback started.
		waitUntil(() -> "报到那天".equals(playing.getText().toString()));
	}
}
