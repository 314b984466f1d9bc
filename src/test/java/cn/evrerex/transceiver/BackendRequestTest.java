/*
 * Calls the backend through RequestXMLResource as the app does, with TestBackend started once for
 * the class, and checks status codes and the state earlier calls left behind. JSON replies come
 * back as maps whose "status" entry the code helper parses into a Status. The first test walks
 * register, duplicate register, wrong-password login, login, subscribe and list; the second
 * favourites a channel and reads the favourites back as Parcelables. Account names end in
 * System.nanoTime so each run registers fresh users and the counts it asserts start from zero.
 */
package cn.evrerex.transceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AlbumEntitys;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.GetUserIdEntity;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.http.RequestXMLResource;

import com.app.parse.JsonTools;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backend stand-in through the app's own request code: later calls read what earlier calls wrote. */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestTest {

	@BeforeClass
	public static void startBackend() {
		TestBackend.start();
	}

	/**
	 * Parses the reply's "status" entry as JSON into Status and returns its code, where "0" means
	 * success.
	 */
	private static String code(Map<String, Object> reply) {
		return JsonTools.getBean(reply.get("status").toString(), Status.class).getCode();
	}

	@Test
	public void registerThenLogInThenSubscribeThenList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RequestXMLResource resource = RequestXMLResource.getInstance(context);
		// A fresh account each run, so registration succeeds and its subscription list starts
		// empty.
		String account = "reader" + System.nanoTime();

		Map<String, Object> registered = resource.parserRegister(account, "pass1");
		assertEquals("0", code(registered));
		String userId = JsonTools.getBean(registered.get("userInfo").toString(), GetUserIdEntity.class).getUserId();
		// The account now exists, so a second registration fails with 1015 whatever password is
		// given.
		assertEquals("1015", code(resource.parserRegister(account, "other")));
		// A known account with the wrong password answers 1018, not the unknown-account code.
		assertEquals("1018", code(resource.parserLogin(account, "wrong")));
		Map<String, Object> loggedIn = resource.parserLogin(account, "pass1");
		assertEquals("0", code(loggedIn));
		// Login must hand back the same user id that registration created.
		assertEquals(userId, JsonTools.getBean(loggedIn.get("userInfo").toString(), GetUserIdEntity.class).getUserId());

		// subscribedTopicAlbum is passed only the album id, so the user has to be set on the
		// application first.
		TransceiverApplication.getInstance().setUserId(Integer.parseInt(userId));
		assertEquals("0", code(resource.subscribedTopicAlbum("2")));
		Map<String, Object> list = resource.getUserSubscribedTopicAlbum("1", "20", userId);
		assertEquals("0", code(list));
		AlbumEntitys albums = JsonTools.getBean(list.get("albumList").toString(), AlbumEntitys.class);
		// Exactly one album, because this fresh user subscribed only to album 2.
		assertEquals(1, albums.getAlbum().size());
		AlbumEntity album = albums.getAlbum().get(0);
		assertEquals(2, album.getId());
		assertEquals("1", album.getIssubscribed());
		// At least one rather than exactly one, since other users may also be subscribed to album
		// 2.
		assertTrue(Integer.parseInt(album.getSubscribeCount()) >= 1);
	}

	@Test
	public void favouriteChannelThenFavouritesOverXml() throws Exception {
		RequestXMLResource resource = RequestXMLResource.getInstance(RuntimeEnvironment.getApplication());
		String userId = JsonTools.getBean(resource.parserRegister("listener" + System.nanoTime(), "pass2").get("userInfo").toString(),
				GetUserIdEntity.class).getUserId();
		// userFavChannel is not passed a user id, so the user is set on the application first.
		TransceiverApplication.getInstance().setUserId(Integer.parseInt(userId));

		GetResult added = (GetResult) resource.userFavChannel("1", "102", "").get(0);
		assertEquals("1", added.getReturnvalue());
		// The favourites come back parsed from XML, one RadioChannel per favourite; this new user
		// has only channel 102.
		List<Parcelable> favourites = resource.userFav(userId, "1", "20");
		assertEquals(1, favourites.size());
		RadioChannel channel = (RadioChannel) favourites.get(0);
		assertEquals("102", channel.getId());
		assertEquals("1", channel.getUserfav());
		// The channel's picture list arrives in full, all seven entries.
		assertEquals(7, channel.getPictureList().size());
	}
}
