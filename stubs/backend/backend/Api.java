package backend;

import static backend.Store.*;

import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The JSON routes of api.radio.example (also interface.radio.example, interface.fmradio.example) and the uploads of api.example and interface.example. */
final class Api {

	private Api() {
	}

	// ---- shared helpers ------------------------------------------------------------------------

	/** One page of items: pageIndex (or pindex), 1-based, and pageSize (default 20). */
	static <T> List<T> page(Req r, List<T> items) {
		int size = r.num("pageSize", r.num("psize", 20));
		int index = r.num("pageIndex", r.num("pindex", 1));
		if (size <= 0) {
			size = 20;
		}
		int from = Math.max(index - 1, 0) * size;
		return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
	}

	static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	/** A list wrapper {count, inner:[...]} holding one page of items. */
	static JsonObject paged(Req r, String inner, List<JsonObject> items) {
		JsonObject o = new JsonObject();
		o.addProperty("count", String.valueOf(items.size()));
		o.add(inner, array(page(r, items)));
		return o;
	}

	/** A list wrapper {inner:[...]} with every item. */
	static JsonObject all(String inner, List<JsonObject> items) {
		JsonObject o = new JsonObject();
		o.add(inner, array(items));
		return o;
	}

	static JsonObject value(String v) {
		JsonObject o = new JsonObject();
		o.addProperty("value", v);
		return o;
	}

	static List<JsonObject> albums(List<JsonObject> list, String uid) {
		return list.stream().map(a -> album(a, uid)).collect(Collectors.toList());
	}

	static List<JsonObject> audios(List<JsonObject> list, String uid) {
		return list.stream().map(a -> audio(a, uid)).collect(Collectors.toList());
	}

	static List<JsonObject> channels(List<JsonObject> list, String uid) {
		return list.stream().map(c -> channel(c, uid)).collect(Collectors.toList());
	}

	static List<JsonObject> subtopics(List<JsonObject> list, String uid) {
		return list.stream().map(s -> subtopic(s, uid)).collect(Collectors.toList());
	}

	static List<JsonObject> byIds(List<JsonObject> from, List<String> ids) {
		List<JsonObject> out = new ArrayList<>();
		for (String id : ids) {
			JsonObject o = byId(from, id);
			if (o != null) {
				out.add(o);
			}
		}
		return out;
	}

	/** Sorted by a counter of the view, highest first. */
	static List<JsonObject> top(List<JsonObject> views, String counter) {
		List<JsonObject> l = new ArrayList<>(views);
		l.sort(Comparator.comparingInt((JsonObject o) -> n(o, counter)).reversed());
		return l;
	}

	static List<JsonObject> newest(List<JsonObject> views, String timeKey) {
		List<JsonObject> l = new ArrayList<>(views);
		l.sort(Comparator.comparing((JsonObject o) -> s(o, timeKey)).reversed());
		return l;
	}

	/** Album list order: sort 1 newest, 2 hottest, otherwise recommended first. */
	static List<JsonObject> sortAlbums(List<JsonObject> views, String sort) {
		switch (sort) {
			case "1":
				return newest(views, "createTime");
			case "2":
				return top(views, "listenCount");
			default:
				List<JsonObject> l = new ArrayList<>(views);
				l.sort(Comparator.comparingInt((JsonObject o) -> byId(Store.albums, s(o, "id")).getAsJsonArray("_recommend").size()).reversed());
				return l;
		}
	}

	/** The user that the route needs, or the 1011 reply. */
	static JsonObject me(Req r) throws IOException {
		JsonObject u = user(r.uid());
		if (u == null) {
			r.err(1011);
		}
		return u;
	}

	static void log(Req r, String what) {
		JsonObject o = new JsonObject();
		o.addProperty("_kind", what);
		o.addProperty("uid", r.uid());
		o.addProperty("time", now());
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		records.add(o);
	}

	/** ShareData for an album, audio or channel. */
	static JsonObject share(String title, String content, String pic, String play, String jump) {
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.addProperty("content", content);
		o.addProperty("picture", pic);
		o.addProperty("image", pic);
		o.addProperty("playUrl", play);
		o.addProperty("fileurl", play);
		o.addProperty("jumpUrl", jump);
		o.addProperty("downloadUrl", s(seed.getAsJsonObject("config"), "downloadUrl"));
		return o;
	}

	static void on(String path, Backend.Route route) {
		Backend.on("api", path, route);
	}

	// ---- routes ------------------------------------------------------------------------------

	static void routes() {
		users();
		social();
		albums();
		radio();
		circle();
		logs();
		uploads();
		on("/api/config/getsystemconfig.json", r -> r.ok("config", view(seed.getAsJsonObject("config"))));
	}

	private static void users() {
		on("/api/user/activateuser.json", r -> {
			String imei = r.p("imei");
			String imsi = r.p("imsi");
			JsonObject u = filter(Store.users, x -> !x.has("_account") && !x.has("_third") && s(x, "_imei").equals(imei) && s(x, "_imsi").equals(imsi))
					.stream().findFirst().orElse(null);
			if (u == null) {
				u = newUser("");
				u.addProperty("_imei", imei);
				u.addProperty("_imsi", imsi);
			}
			r.ok("userInfo", userId(u));
		});
		on("/api/user/register.json", r -> {
			String account = r.p("Account");
			if (account.isEmpty() || r.p("Password").isEmpty()) {
				r.err(1000);
				return;
			}
			if (!filter(Store.users, x -> s(x, "_account").equalsIgnoreCase(account)).isEmpty()) {
				r.err(1015);
				return;
			}
			JsonObject u = newUser(account);
			u.addProperty("_account", account);
			u.addProperty("_password", r.p("Password"));
			u.addProperty("_imei", r.p("imei"));
			u.addProperty("_imsi", r.p("imsi"));
			r.ok("userInfo", userId(u));
		});
		on("/api/user/login.json", r -> {
			JsonObject u = filter(Store.users, x -> s(x, "_account").equalsIgnoreCase(r.p("Account")) && !r.p("Account").isEmpty())
					.stream().findFirst().orElse(null);
			if (u == null) {
				r.err(1017);
			} else if (!s(u, "_password").equals(r.p("Password"))) {
				r.err(1018);
			} else {
				r.ok("userInfo", userId(u));
			}
		});
		on("/api/user/loginbythird.json", r -> {
			String third = r.p("from") + ":" + r.p("Account");
			JsonObject u = filter(Store.users, x -> s(x, "_third").equals(third)).stream().findFirst().orElse(null);
			if (u == null) {
				r.err(1017);
			} else {
				r.ok("userInfo", userId(u));
			}
		});
		on("/api/user/registerbythird.json", r -> {
			if (r.p("Account").isEmpty()) {
				r.err(1000);
				return;
			}
			String third = r.p("from") + ":" + r.p("Account");
			JsonObject u = filter(Store.users, x -> s(x, "_third").equals(third)).stream().findFirst().orElse(null);
			if (u == null) {
				u = newUser(r.p("NickName"));
				u.addProperty("_third", third);
			}
			u.addProperty("nickName", r.p("NickName"));
			u.addProperty("headUrl", r.p("HeadUrl"));
			r.ok("userInfo", userId(u));
		});
		on("/api/user/getuserinfo.json", r -> {
			JsonObject u = me(r);
			if (u != null) {
				r.ok("userInfo", userInfo(u));
			}
		});
		on("/api/user/modifyuserinfo.json", r -> {
			JsonObject u = me(r);
			if (u == null) {
				return;
			}
			String[][] fields = {{"NickName", "nickName"}, {"Signature", "signature"}, {"Sex", "sex"}, {"Birthday", "birthday"},
					{"ProvinceId", "provinceId"}, {"CityId", "cityId"}, {"CollegeId", "collegeId"}};
			// an empty field is left as it is: the school chooser sends only CollegeId, the others empty
			for (String[] f : fields) {
				if (!r.p(f[0]).isEmpty()) {
					u.addProperty(f[1], r.p(f[0]));
				}
			}
			r.ok();
		});
		on("/api/user/addfeedback.json", r -> {
			if (r.p("content").isEmpty()) {
				r.err(1000);
				return;
			}
			log(r, "feedback");
			r.ok();
		});
		on("/api/user/getnewestmessagelist.json", r -> {
			String uid = r.uid();
			List<JsonObject> list = filter(messages, m -> s(m, "_to").isEmpty() || s(m, "_to").equals(uid));
			list = newest(list.stream().map(Store::view).collect(Collectors.toList()), "createTime");
			r.ok("messageList", all("message", page(r, list)));
		});
		on("/api/user/getprovincelist.json", r -> r.ok("provinceList", all("province", provinces.stream().map(Store::view).collect(Collectors.toList()))));
		on("/api/user/getcollegelistbyprovinceid.json", r -> r.ok("collegeList", all("college", collegesOf(r.p("ProvinceId")))));
		on("/api/user/getcollegelistbyuserip.json", r -> {
			// the caller's province: its own when set, else the first one (every caller is local)
			JsonObject p = byId(provinces, s(user(r.uid()), "provinceId"));
			if (p == null) {
				p = provinces.get(0);
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", s(p, "id"));
			o.addProperty("name", s(p, "name"));
			o.add("collegeList", all("college", collegesOf(s(p, "id"))));
			r.ok("province", o);
		});
		on("/api/user/getsubscribedalbumclasslist.json", r -> {
			List<JsonObject> subscribed = byIds(Store.albums, of(subscriptions, r.uid()));
			List<JsonObject> classes = filter(albumClasses, c -> subscribed.stream().anyMatch(a -> s(a, "classId").equals(s(c, "id"))));
			r.ok("classList", all("class", classes.stream().map(Api::albumClass).collect(Collectors.toList())));
		});
		on("/api/user/getsubscribedalbumlist.json", r -> {
			String uid = r.uid();
			r.ok("albumList", paged(r, "album", albums(byIds(Store.albums, of(subscriptions, uid)), uid)));
		});
		on("/api/user/checkissubscribedalbum.json", r -> r.ok("subscribed", value(tf(subscriptions.contains(r.uid() + ":" + r.p("albumid"))))));
		on("/api/user/subscribealbum.json", r -> mark(r, subscriptions, Store.albums, "AlbumId", 1012, true));
		on("/api/user/unsubscribealbum.json", r -> mark(r, subscriptions, Store.albums, "AlbumId", 1012, false));
		on("/api/user/collectaudio.json", r -> mark(r, collectedAudios, Store.audios, "AudioId", 1010, true));
		on("/api/user/cancelcollectaudio.json", r -> mark(r, collectedAudios, Store.audios, "AudioId", 1010, false));
		on("/api/user/checkiscollectedaudio.json", r -> r.ok("collected", value(tf(collectedAudios.contains(r.uid() + ":" + r.p("audioid"))))));
		on("/api/user/getcollectedaudiolist.json", r -> {
			String uid = r.uid();
			r.ok("audioList", paged(r, "audio", audios(byIds(Store.audios, of(collectedAudios, uid)), uid)));
		});
		on("/api/user/addaudiocomment.json", r -> {
			JsonObject u = me(r);
			if (u == null) {
				return;
			}
			if (byId(Store.audios, r.p("audioId")) == null || r.p("content").isEmpty()) {
				r.err(r.p("content").isEmpty() ? 1000 : 1010);
				return;
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", newId());
			c.addProperty("_audioId", r.p("audioId"));
			c.addProperty("commenter", s(u, "id"));
			c.addProperty("content", r.p("content"));
			c.addProperty("commentTime", now());
			audioComments.add(c);
			r.ok();
		});
		on("/api/user/supportaudio.json", r -> {
			if (me(r) == null) {
				return;
			}
			String key = r.uid() + ":" + r.p("AudioId");
			if (byId(Store.audios, r.p("AudioId")) == null) {
				r.err(1010);
			} else if (!supportedAudios.add(key)) {
				r.err(1024);
			} else {
				r.ok();
			}
		});
		on("/api/user/checkissupportedaudio.json", r -> r.ok("supported", value(tf(supportedAudios.contains(r.uid() + ":" + r.p("audioid"))))));
		on("/api/user/getalbumlistbyuserid.json", r -> {
			String uid = r.uid();
			r.ok("albumList", paged(r, "album", newest(albums(filter(Store.albums, a -> s(a, "creator").equals(uid)), uid), "createTime")));
		});
	}

	static List<JsonObject> collegesOf(String provinceId) {
		return filter(colleges, c -> s(c, "_provinceId").equals(provinceId)).stream().map(Store::view).collect(Collectors.toList());
	}

	static JsonObject albumClass(JsonObject c) {
		JsonObject o = view(c);
		o.add("pictureList", pictures(s(c, "_pic")));
		return o;
	}

	/** Adds (or removes) "uid:id" of each id of a comma list, things that must all exist; adding twice keeps one. */
	static void mark(Req r, java.util.Set<String> set, List<JsonObject> things, String param, int missing, boolean add) throws IOException {
		if (me(r) == null) {
			return;
		}
		List<String> ids = Legacy.ids(r.p(param));
		if (ids.isEmpty() || byIds(things, ids).size() < ids.size()) {
			r.err(ids.isEmpty() ? 1000 : missing);
			return;
		}
		for (String id : ids) {
			if (add) {
				set.add(r.uid() + ":" + id);
			} else {
				set.remove(r.uid() + ":" + id);
			}
		}
		r.ok();
	}

	private static void social() {
		on("/api/user/addattention.json", r -> {
			if (me(r) == null) {
				return;
			}
			String friend = r.p("friendId");
			if (friend.equals(r.uid())) {
				r.err(1014);
			} else if (user(friend) == null) {
				r.err(1011);
			} else if (!follows.add(r.uid() + ":" + friend)) {
				r.err(1013);
			} else {
				Store.tell(friend, "新粉丝", nick(r.uid()) + " 关注了你", "9", r.uid());
				r.ok();
			}
		});
		on("/api/user/batchaddattention.json", r -> {
			if (me(r) == null) {
				return;
			}
			for (String friend : r.p("FriendIds").split(",")) {
				if (!friend.trim().isEmpty() && user(friend.trim()) != null && !friend.trim().equals(r.uid())) {
					follows.add(r.uid() + ":" + friend.trim());
				}
			}
			r.ok();
		});
		on("/api/user/cancelattention.json", r -> {
			if (me(r) == null) {
				return;
			}
			if (!follows.remove(r.uid() + ":" + r.p("friendId"))) {
				r.err(1014);
			} else {
				r.ok();
			}
		});
		on("/api/user/getfriendlist.json", r -> r.ok("friendList",
				all("friend", page(r, byIds(Store.users, of(follows, r.uid())).stream().map(Store::person).collect(Collectors.toList())))));
		on("/api/user/getfollowerlist.json", r -> {
			List<String> fans = new ArrayList<>();
			for (String k : follows) {
				if (k.endsWith(":" + r.uid())) {
					fans.add(0, k.substring(0, k.indexOf(':')));
				}
			}
			r.ok("followerList", all("follower", page(r, byIds(Store.users, fans).stream().map(Store::person).collect(Collectors.toList()))));
		});
		on("/api/user/checkattention.json", r -> r.ok("attentioned", value(tf(follows.contains(r.uid() + ":" + r.p("friendId"))))));
	}

	private static void albums() {
		on("/api/album/getrankingindex.json", r -> {
			List<JsonObject> views = albums(Store.albums, r.uid());
			String[] counters = {null, "listenCount", "downloadCount", "subscribeCount"};
			JsonArray list = new JsonArray();
			for (int type = 1; type <= 4; type++) {
				JsonObject rank = new JsonObject();
				rank.addProperty("type", type);
				List<JsonObject> sorted = type == 4 ? newestAnchors(views) : top(views, counters[type]);
				rank.add("album", array(sorted.subList(0, Math.min(3, sorted.size()))));
				list.add(rank);
			}
			JsonObject o = new JsonObject();
			o.add("rankingEntity", list);
			r.ok("rankingList", o);
		});
		on("/api/album/getalbumclasslist.json", r -> r.ok("classList", all("class", albumClasses.stream().map(Api::albumClass).collect(Collectors.toList()))));
		on("/api/album/getaudiocommentlist.json", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : filter(audioComments, c -> s(c, "_audioId").equals(r.p("audioId")))) {
				JsonObject o = view(c);
				JsonObject u = user(s(c, "commenter"));
				o.addProperty("commenterNickName", s(u, "nickName"));
				o.addProperty("commenterHeadUrl", headUrl(u));
				list.add(0, o);
			}
			r.ok("commentList", all("comment", page(r, list)));
		});
		on("/api/album/getalbumshareinfo.json", r -> {
			JsonObject a = byId(Store.albums, r.p("albumId"));
			if (a == null) {
				r.err(1012);
				return;
			}
			r.ok("share", share(s(a, "name"), s(a, "brief"), picUrl(s(a, "_pic"), 250, 250), "", s(seed.getAsJsonObject("config"), "albumLink") + "?id=" + s(a, "id")));
		});
		on("/api/album/getaudioshareinfo.json", r -> {
			JsonObject au = byId(Store.audios, r.p("audioId"));
			if (au == null) {
				r.err(1010);
				return;
			}
			JsonObject v = audio(au, r.uid());
			r.ok("share", share(s(au, "name"), s(au, "broadcaster"), s(v, "url100x100"), s(v, "url"), s(seed.getAsJsonObject("config"), "albumLink") + "?audio=" + s(au, "id")));
		});
		on("/api/album/getalbumrecommendation.json", r -> {
			// type 3 (guess you like) is the user's own: the most listened albums not subscribed yet
			String type = r.p("type");
			if (type.equals("3")) {
				r.ok("albumList", paged(r, "album", guess(r.uid())));
				return;
			}
			List<JsonObject> list = filter(Store.albums, a -> a.getAsJsonArray("_recommend").toString().contains("\"" + type + "\""));
			r.ok("albumList", paged(r, "album", albums(list, r.uid())));
		});
		on("/api/album/getaudiolist.json", r -> {
			List<JsonObject> list = audios(filter(Store.audios, au -> s(au, "albumid").equals(r.p("albumId"))), r.uid());
			list.sort(Comparator.comparingInt((JsonObject o) -> n(o, "id")));
			if (!r.p("sort").equals("1")) {
				// 0: newest first
				java.util.Collections.reverse(list);
			}
			r.ok("audioList", paged(r, "audio", list));
		});
		on("/api/album/getchoicealbumlist.json", r -> {
			List<JsonObject> views = albums(Store.albums, r.uid());
			r.ok("albumList", paged(r, "album", r.p("type").equals("1") ? newest(views, "createTime") : sortAlbums(views, r.p("sort"))));
		});
		on("/api/album/getalbumdetails.json", r -> {
			JsonObject a = byId(Store.albums, r.p("albumId"));
			if (a == null) {
				r.err(1012);
				return;
			}
			r.ok("album", album(a, r.uid()));
		});
		on("/api/album/getbannerlist.json", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject b : banners) {
				JsonObject o = view(b);
				o.add("pictureList", pictures(s(b, "_pic")));
				if (!o.has("url")) {
					o.addProperty("url", "");
				}
				// album (1), event (4) and circle (5) banners carry the id of what they open; an album's holds its audio
				if (b.has("_objectId")) {
					o.addProperty("id", s(b, "_objectId"));
				}
				if (n(b, "type") == 1) {
					o.add("audioList", array(audios(filter(Store.audios, au -> s(au, "albumid").equals(s(b, "_objectId"))), r.uid())));
				}
				list.add(o);
			}
			r.ok("bannerList", all("banner", list));
		});
		ranking("/api/album/getalbumlistenranking.json", "listenCount");
		ranking("/api/album/getalbumsubscriberanking.json", "subscribeCount");
		ranking("/api/album/getalbumdownloadranking.json", "downloadCount");
		ranking("/api/album/getalbumnewestranking.json", null);
		on("/api/album/getalbumlistbyclassid.json", r -> {
			List<JsonObject> list = filter(Store.albums, a -> s(a, "classId").equals(r.p("classId")));
			r.ok("albumList", paged(r, "album", sortAlbums(albums(list, r.uid()), r.p("sort"))));
		});
		on("/api/album/guessyoulikedalbum.json", r -> r.ok("albumList", paged(r, "album", guess(r.uid()))));
		on("/api/album/searchalbum.json", r -> {
			String k = r.p("keyword");
			List<JsonObject> list = filter(Store.albums, a -> has(s(a, "name") + " " + s(a, "broadcaster") + " " + s(a, "brief"), k));
			r.ok("albumList", paged(r, "album", albums(list, r.uid())));
		});
		on("/api/album/searchuser.json", r -> {
			List<JsonObject> list = filter(Store.users, u -> has(s(u, "nickName"), r.p("Keyword")));
			r.ok("userList", paged(r, "user", list.stream().map(Store::named).collect(Collectors.toList())));
		});
		on("/api/album/searchaudio.json", r -> {
			List<JsonObject> list = filter(Store.audios, au -> has(s(au, "name") + " " + s(au, "broadcaster"), r.p("Keyword")));
			r.ok("audioList", paged(r, "audio", audios(list, r.uid())));
		});
		on("/api/album/searchbroadcaster.json", r -> {
			List<JsonObject> list = filter(Store.users, u -> isBroadcaster(u) && has(s(u, "nickName"), r.p("Keyword")));
			r.ok("broadcasterList", paged(r, "broadcaster", list.stream().map(Store::named).collect(Collectors.toList())));
		});
		on("/api/album/gethotwordlist.json", r -> {
			List<String> words = hotWords.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
					.map(Map.Entry::getKey).collect(Collectors.toList());
			JsonObject o = new JsonObject();
			o.addProperty("word", String.join(",", page(r, words)));
			r.ok("wordList", o);
		});
	}

	static List<JsonObject> guess(String uid) {
		return top(albums(filter(Store.albums, a -> !subscriptions.contains(uid + ":" + s(a, "id"))), uid), "listenCount");
	}

	static boolean isBroadcaster(JsonObject u) {
		return Store.albums.stream().anyMatch(a -> s(a, "creator").equals(s(u, "id")));
	}

	/** Albums of the broadcasters who started most recently, newest first. */
	static List<JsonObject> newestAnchors(List<JsonObject> views) {
		return newest(views, "createTime");
	}

	/** Ranking of all albums by a counter (null: newest); type is a period (1 day, 2 week, 3 month), and the counters are totals. */
	static void ranking(String path, String counter) {
		on(path, r -> {
			List<JsonObject> views = albums(Store.albums, r.uid());
			r.ok("albumList", paged(r, "album", counter == null ? newest(views, "createTime") : top(views, counter)));
		});
	}

	private static void radio() {
		on("/api/radio/getradioclasslist.json", r -> r.ok("classList", all("class", radioClasses.stream().map(Api::albumClass).collect(Collectors.toList()))));
		on("/api/radio/getradioregionlist.json", r -> r.ok("regionList", all("region", regions.stream().map(Store::view).collect(Collectors.toList()))));
		on("/api/radio/searchradio.json", r -> {
			List<JsonObject> list = filter(Store.channels, c -> has(s(c, "name") + " " + s(c, "fm") + " " + s(c, "brief"), r.p("Keyword")));
			r.ok("radioList", all("radio", page(r, channels(list, r.uid()))));
		});
		on("/api/radio/getradiolistbyclassid.json", r -> r.ok("radioList",
				all("radio", page(r, channels(filter(Store.channels, c -> s(c, "classId").equals(r.p("ClassId"))), r.uid())))));
		on("/api/radio/getradiolistbyregionid.json", r -> r.ok("radioList",
				all("radio", page(r, channels(filter(Store.channels, c -> s(c, "_regionId").equals(r.p("RegionId"))), r.uid())))));
		on("/api/radio/getradiolistbyuserip.json", r -> {
			// the caller's region: its province when set, else the first region
			String region = s(user(r.uid()), "provinceId");
			if (byId(regions, region) == null) {
				region = s(regions.get(0), "id");
			}
			String id = region;
			JsonObject o = new JsonObject();
			o.add("radioList", all("radio", page(r, channels(filter(Store.channels, c -> s(c, "_regionId").equals(id)), r.uid()))));
			r.ok("province", o);
		});
		on("/api/radio/getprogramlist.json", r -> {
			JsonObject c = byId(Store.channels, r.p("RadioId"));
			if (c == null) {
				r.err(1010);
				return;
			}
			r.ok("programList", all("program", page(r, programs(c))));
		});
		on("/api/radio/getradiolistenranking.json", r -> radioRanking(r, "listenCount"));
		on("/api/radio/getradiocollectionranking.json", r -> radioRanking(r, "collectionCount"));
		on("/api/radio/getradioshareinfo.json", r -> {
			JsonObject c = byId(Store.channels, r.p("radioId"));
			if (c == null) {
				r.err(1010);
				return;
			}
			JsonObject v = channel(c, r.uid());
			r.ok("share", share(s(c, "name"), s(c, "brief"), picUrl(s(c, "_pic"), 100, 100), s(v, "url"), API + "/page/radio.html?id=" + s(c, "id")));
		});
	}

	static void radioRanking(Req r, String counter) throws IOException {
		String type = r.p("Type");
		List<JsonObject> list = filter(Store.channels, c -> type.isEmpty() || type.equals("0") || s(c, "classId").equals(type));
		r.ok("radioList", all("radio", page(r, top(channels(list, r.uid()), counter))));
	}

	private static void circle() {
		on("/api/circle/gettagrecommendation.json", r -> {
			List<JsonObject> list = tags.stream().map(Store::tag).collect(Collectors.toList());
			list.sort(Comparator.comparingInt((JsonObject t) -> -filter(subtopics, st -> st.getAsJsonArray("_tags").toString().contains("\"" + s(t, "id") + "\"")).size()));
			r.ok("tagsList", all("tag", page(r, list)));
		});
		on("/api/circle/gettopiclist.json", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject t : filter(circleTopics, t -> r.p("collegeId").isEmpty() || s(t, "_collegeId").equals(r.p("collegeId")))) {
				JsonObject o = view(t);
				o.addProperty("smallpic", picUrl(s(t, "_pic"), 180, 180));
				o.addProperty("bigpic", picUrl(s(t, "_pic"), 500, 500));
				o.addProperty("subtopiccount", String.valueOf(filter(subtopics, st -> s(st, "_topicId").equals(s(t, "id"))).size()));
				o.addProperty("circlename", s(byId(colleges, s(t, "_collegeId")), "name"));
				list.add(0, o);
			}
			r.ok("topicList", all("topic", page(r, r.p("sort").equals("1") ? top(list, "subtopiccount") : list)));
		});
		on("/api/circle/getdynamicnologinlist.json", r -> r.ok("dynamicList", all("dynamic", page(r, feed(subtopics, r)))));
		on("/api/circle/getdynamiclist.json", r -> {
			// the feed of whom the user follows, and the user's own; everyone's while the user follows nobody
			List<String> followed = of(follows, r.uid());
			List<JsonObject> list = followed.isEmpty() ? subtopics
					: filter(subtopics, st -> followed.contains(s(st, "creator")) || s(st, "creator").equals(r.uid()));
			r.ok("dynamicList", all("dynamic", page(r, feed(list, r))));
		});
		on("/api/circle/getdynamicbyidlist.json", r -> {
			List<String> ids = new ArrayList<>();
			for (String id : r.p("DynamicIds").split(",")) {
				ids.add(id.trim());
			}
			r.ok("dynamicList", all("dynamic", subtopics(byIds(subtopics, ids), r.uid())));
		});
		on("/api/circle/getsubtopicbytaglist.json", r -> {
			List<JsonObject> list = filter(subtopics, st -> st.getAsJsonArray("_tags").toString().contains("\"" + r.p("TagId") + "\""));
			r.ok("subTopicList", all("subTopic", page(r, sortSubtopics(subtopics(list, r.uid()), r.p("Sort")))));
		});
		on("/api/circle/getcircledynamiclist.json", r -> r.ok("dynamicList",
				all("dynamic", page(r, feed(filter(subtopics, st -> s(st, "_collegeId").equals(r.p("collegeId"))), r)))));
		on("/api/circle/getcirclealbumlist.json", r -> {
			List<JsonObject> list = filter(Store.albums, a -> s(a, "_collegeId").equals(r.p("collegeId")));
			r.ok("albumList", paged(r, "album", sortAlbums(albums(list, r.uid()), r.p("Sort"))));
		});
		on("/api/circle/getcollegeinfo.json", r -> {
			JsonObject c = byId(colleges, r.p("collegeId"));
			if (c == null) {
				r.err(1010);
				return;
			}
			String id = s(c, "id");
			JsonObject o = view(c);
			o.addProperty("imgUrl", picUrl(s(c, "_pic"), 500, 200));
			o.addProperty("albumCount", String.valueOf(filter(Store.albums, a -> s(a, "_collegeId").equals(id)).size()));
			o.addProperty("dynamicCount", String.valueOf(filter(subtopics, st -> s(st, "_collegeId").equals(id)).size()));
			o.addProperty("userCount", String.valueOf(filter(Store.users, u -> s(u, "collegeId").equals(id)).size()));
			r.ok("collegeInfo", o);
		});
		on("/api/circle/getfootmarklist.json", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject st : newest(filter(subtopics, st -> s(st, "creator").equals(r.uid())), "createtime")) {
				JsonObject o = subtopic(st, r.uid());
				JsonArray supports = new JsonArray();
				for (String k : subtopicSupports) {
					if (k.endsWith(":" + s(st, "id"))) {
						JsonObject u = user(k.substring(0, k.indexOf(':')));
						JsonObject sp = new JsonObject();
						sp.addProperty("id", s(u, "id"));
						sp.addProperty("headUrl", headUrl(u));
						supports.add(sp);
					}
				}
				o.add("supportList", supports);
				JsonArray comments = new JsonArray();
				for (JsonObject c : filter(subtopicComments, c -> s(c, "_subtopicId").equals(s(st, "id")))) {
					JsonObject u = user(s(c, "commenter"));
					JsonObject fc = new JsonObject();
					fc.addProperty("id", s(c, "id"));
					fc.addProperty("name", s(u, "nickName"));
					fc.addProperty("headUrl", headUrl(u));
					fc.addProperty("commentContent", s(c, "content"));
					fc.addProperty("commentVoice", s(c, "voiceurl"));
					fc.add("commentPictureList", c.get("pictureList").deepCopy());
					fc.addProperty("commentVoiceDuration", s(c, "duration"));
					fc.addProperty("commentTime", s(c, "commenttime"));
					comments.add(fc);
				}
				o.add("commentList", comments);
				list.add(o);
			}
			r.ok("footMarkList", all("footMark", page(r, list)));
		});
		on("/api/circle/geteffectvoicelist.json", r -> r.ok("effectVoiceList", all("effectVoice", sounds(effectVoices))));
		on("/api/circle/getsubtopiclist.json", r -> {
			// subTopicId: that one subtopic (its detail page); otherwise the subtopics of the user in Uid
			String id = r.p("subTopicId");
			List<JsonObject> list = id.isEmpty() ? filter(subtopics, st -> s(st, "creator").equals(r.uid()))
					: filter(subtopics, st -> s(st, "id").equals(id));
			r.ok("subTopicList", all("subTopic", page(r, sortSubtopics(subtopics(list, r.uid()), r.p("Sort")))));
		});
		on("/api/circle/getsubtopicrecommendation.json", r -> {
			List<JsonObject> list = top(subtopics(subtopics, r.uid()), "supportcount");
			list.sort(Comparator.comparing((JsonObject o) -> !byId(subtopics, s(o, "id")).has("_recommend")));
			r.ok("subTopicList", all("subTopic", page(r, list)));
		});
		on("/api/circle/addsubtopic.json", r -> {
			JsonObject u = me(r);
			if (u == null) {
				return;
			}
			if (r.p("content").isEmpty() && r.p("bigPic").isEmpty() && r.p("Voice").isEmpty()) {
				r.err(1000);
				return;
			}
			JsonObject st = new JsonObject();
			st.addProperty("id", newId());
			st.addProperty("title", "");
			st.addProperty("content", r.p("content"));
			st.addProperty("creator", s(u, "id"));
			st.addProperty("createtime", now());
			st.addProperty("voice", r.p("Voice"));
			st.addProperty("recordUrl", r.p("Voice"));
			st.addProperty("backgroundVoiceUrl", r.p("BackgroundVoice"));
			st.addProperty("coverPic", r.p("CoverPic"));
			st.addProperty("imgwidth", r.p("ImgWidth"));
			st.addProperty("imgheight", r.p("ImgHeight"));
			st.addProperty("_collegeId", s(u, "collegeId"));
			st.add("_pics", list(r.p("bigPic")));
			st.add("_smallPics", list(r.p("smallPic")));
			JsonArray tagIds = new JsonArray();
			for (JsonElement name : list(r.p("tagsName"))) {
				JsonObject t = filter(tags, x -> s(x, "tagName").equals(name.getAsString())).stream().findFirst().orElse(null);
				if (t == null) {
					t = new JsonObject();
					t.addProperty("id", newId());
					t.addProperty("tagName", name.getAsString());
					t.addProperty("_pic", "tag");
					tags.add(t);
				}
				tagIds.add(s(t, "id"));
			}
			st.add("_tags", tagIds);
			subtopics.add(st);
			r.ok();
		});
		on("/api/circle/getsubtopiccommentlist.json", r -> {
			List<JsonObject> list = filter(subtopicComments, c -> s(c, "_subtopicId").equals(r.p("subtopicId"))).stream()
					.map(Store::subtopicComment).collect(Collectors.toList());
			r.ok("commentList", all("comment", page(r, newest(list, "commenttime"))));
		});
		on("/api/circle/addsubtopiccomment.json", r -> {
			JsonObject u = me(r);
			if (u == null) {
				return;
			}
			JsonObject st = byId(subtopics, r.p("subtopicId"));
			if (st == null) {
				r.err(1016);
				return;
			}
			JsonObject c = new JsonObject();
			String id = newId();
			c.addProperty("id", id);
			c.addProperty("_subtopicId", s(st, "id"));
			c.addProperty("content", r.p("content"));
			c.addProperty("commenter", s(u, "id"));
			c.addProperty("commenttime", now());
			c.addProperty("voiceurl", r.p("voice"));
			c.addProperty("duration", "");
			c.addProperty("isAnonymous", r.p("IsAnonymous").isEmpty() ? "0" : r.p("IsAnonymous"));
			JsonArray pics = new JsonArray();
			JsonArray big = list(r.p("bigPic"));
			JsonArray small = list(r.p("smallPic"));
			for (int i = 0; i < big.size(); i++) {
				pics.add(pictureList(id + "_" + i, big.get(i).getAsString(), i < small.size() ? small.get(i).getAsString() : big.get(i).getAsString()));
			}
			c.add("pictureList", pics);
			subtopicComments.add(c);
			if (!s(st, "creator").equals(s(u, "id"))) {
				Store.tell(s(st, "creator"), "新评论", nick(s(u, "id")) + " 评论了你的话题", "8", s(st, "id"));
			}
			r.ok();
		});
		on("/api/circle/addsubtopicsupport.json", r -> {
			if (me(r) == null) {
				return;
			}
			String id = r.p("SubTopicId");
			if (byId(subtopics, id) == null) {
				r.err(1016);
			} else if (!subtopicSupports.add(r.uid() + ":" + id)) {
				r.err(1024);
			} else {
				JsonObject o = new JsonObject();
				o.addProperty("subTopicSupportCount", String.valueOf(count(subtopicSupports, id)));
				r.ok("subTopicSupport", o);
			}
		});
		on("/api/circle/reportsubtopic.json", r -> {
			if (byId(subtopics, r.p("SubTopicId")) == null) {
				r.err(1016);
				return;
			}
			log(r, "report");
			r.ok();
		});
		on("/api/circle/deletesubtopic.json", r -> {
			JsonObject st = byId(subtopics, r.p("subtopicId"));
			if (st == null) {
				r.err(1016);
			} else if (!s(st, "creator").equals(r.uid())) {
				r.err(1014);
			} else {
				subtopics.remove(st);
				r.ok();
			}
		});
		on("/api/circle/getsubtopicsupportlist.json", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (String k : subtopicSupports) {
				if (k.endsWith(":" + r.p("subtopicId"))) {
					JsonObject u = user(k.substring(0, k.indexOf(':')));
					JsonObject o = new JsonObject();
					o.addProperty("creator", s(u, "id"));
					o.addProperty("creatorNickName", s(u, "nickName"));
					o.addProperty("creatorHeadUrl", headUrl(u));
					list.add(0, o);
				}
			}
			r.ok("supportList", all("support", list));
		});
		on("/api/circle/addtopic.json", r -> {
			if (me(r) == null) {
				return;
			}
			if (r.p("title").isEmpty() || byId(colleges, r.p("collegeId")) == null) {
				r.err(1000);
				return;
			}
			JsonObject t = new JsonObject();
			t.addProperty("id", newId());
			t.addProperty("title", r.p("title"));
			t.addProperty("content", r.p("content"));
			t.addProperty("_collegeId", r.p("collegeId"));
			t.addProperty("_pic", r.p("bigPic").isEmpty() ? "topic" : r.p("bigPic"));
			t.addProperty("_voice", r.p("voice"));
			circleTopics.add(t);
			r.ok();
		});
		on("/api/circle/getsystemvoicelist.json", r -> {
			List<JsonObject> list = filter(systemVoices, v -> r.p("ClassId").isEmpty() || r.p("ClassId").equals("0") || s(v, "_classId").equals(r.p("ClassId")));
			r.ok("systemVoiceList", all("systemVoice", page(r, sounds(list))));
		});
		on("/api/circle/gettagslist.json", r -> r.ok("tagsList", all("tag", tags.stream().map(Store::tag).collect(Collectors.toList()))));
		on("/api/circle/getcollegeuserlist.json", r -> r.ok("userList",
				all("user", page(r, filter(Store.users, u -> s(u, "collegeId").equals(r.p("collegeId"))).stream().map(Store::person).collect(Collectors.toList())))));
	}

	/** A comma list as an array, without empty entries. */
	static JsonArray list(String comma) {
		JsonArray a = new JsonArray();
		for (String x : comma.split(",")) {
			if (!x.trim().isEmpty()) {
				a.add(x.trim());
			}
		}
		return a;
	}

	static List<JsonObject> feed(List<JsonObject> list, Req r) {
		return newest(subtopics(list, r.uid()), "createtime");
	}

	/** Subtopic order: Sort 1 most praised, otherwise newest. */
	static List<JsonObject> sortSubtopics(List<JsonObject> views, String sort) {
		return sort.equals("1") ? top(views, "supportcount") : newest(views, "createtime");
	}

	static List<JsonObject> sounds(List<JsonObject> list) {
		return list.stream().map(v -> {
			JsonObject o = view(v);
			o.addProperty("url", media(s(v, "_file")));
			return o;
		}).collect(Collectors.toList());
	}

	private static void logs() {
		on("/api/log/addaudiolistenlog.json", r -> {
			JsonObject au = byId(Store.audios, r.p("audioId"));
			if (au != null) {
				inc(au, "listenCount");
				inc(byId(Store.albums, s(au, "albumid")), "listenCount");
				audioListens.add(new String[]{r.uid(), s(au, "id"), now()});
			}
			log(r, "audiolisten");
			r.ok();
		});
		on("/api/log/addradiolistenlog.json", r -> {
			JsonObject c = byId(Store.channels, r.p("radioId"));
			if (c != null) {
				inc(c, "listenCount");
				radioListens.add(new String[]{r.uid(), s(c, "id"), now()});
			}
			log(r, "radiolisten");
			r.ok();
		});
		on("/api/log/addaudiodownloadlog.json", r -> {
			JsonObject au = byId(Store.audios, r.p("audioId"));
			if (au != null) {
				inc(byId(Store.albums, s(au, "albumid")), "downloadCount");
			}
			log(r, "audiodownload");
			r.ok();
		});
		on("/api/log/addsearchlog.json", r -> {
			if (!r.p("keyword").isEmpty()) {
				hotWords.merge(r.p("keyword"), 1, Integer::sum);
			}
			log(r, "search");
			r.ok();
		});
		for (String name : new String[]{"addunableplayradio", "addalbumhitlog", "addcirclehitlog", "addsubtopicreleaselog", "addclasshitlog",
				"addrecommendationhitlog", "addalbumsharelog", "addaudiosharelog"}) {
			on("/api/log/" + name + ".json", r -> {
				log(r, name);
				if (name.endsWith("sharelog")) {
					JsonObject a = name.startsWith("addalbum") ? byId(Store.albums, r.p("albumid")) : byId(Store.albums, s(byId(Store.audios, r.p("audioid")), "albumid"));
					if (a != null) {
						inc(a, "shareCount");
					}
				}
				r.ok();
			});
		}
	}

	/**
	 * The eight multipart upload routes: six circle uploads and two profile pictures. Each file part
	 * is stored and answered with its URL; the profile uploads also set that URL on the user.
	 */
	private static void uploads() {
		upload("/api/circle/uploadsubtopiccommentvoice.json", "voice");
		upload("/api/circle/uploadsubtopiccommentpicture.json", "picture");
		upload("/api/circle/uploadsubtopicpicture.json", "picture");
		upload("/api/circle/uploadsubtopicvoice.json", "voice");
		upload("/api/circle/uploadtopicpicture.json", "picture");
		upload("/api/circle/uploadtopicvoice.json", "voice");
		profilePicture("/api/user/uploaduserhead.json", "head", "headUrl");
		profilePicture("/api/user/uploadspacebg.json", "bg", "spaceImgUrl");
	}

	/** Stores a file part under a name the server makes, and answers the URL that serves it. */
	static String store(Req r, String part) {
		byte[] bytes = r.files.get(part);
		if (bytes == null) {
			return "";
		}
		String name = newId() + "_" + r.fileNames.get(part).replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(name, bytes);
		return "http://" + r.host + "/files/" + name;
	}

	/** The user's avatar or space background: the file becomes the profile picture. */
	private static void profilePicture(String path, String part, String key) {
		Backend.on("upload", path, r -> {
			JsonObject u = me(r);
			if (u == null) {
				return;
			}
			String url = store(r, part);
			if (url.isEmpty()) {
				r.err(1000);
				return;
			}
			u.addProperty(key, url);
			JsonObject o = new JsonObject();
			o.addProperty(key, url);
			r.ok("userInfo", o);
		});
	}

	private static void upload(String path, String key) {
		Backend.on("upload", path, r -> {
			Function<String, String> store = part -> store(r, part);
			if (r.files.isEmpty()) {
				r.err(1000);
				return;
			}
			JsonObject o = new JsonObject();
			if (key.equals("voice")) {
				String url = store.apply("name");
				o.addProperty("path", url);
				o.addProperty("url", url);
			} else {
				String big = store.apply("big");
				String small = store.apply("small");
				o.addProperty("bigPic", big);
				o.addProperty("smallPic", small.isEmpty() ? big : small);
				o.addProperty("bigpicpath", big);
				o.addProperty("smallpicpath", small.isEmpty() ? big : small);
			}
			r.ok(key, o);
		});
	}
}
