package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The backend stand-in's state: records are gson objects whose keys are the app entities'
 * property names; keys starting with _ are the server's own and never leave it. Relations of
 * users to things are sets of "uid:id" keys kept in insertion order. Read from seed.json once;
 * every route runs under the Store's lock.
 */
final class Store {

	static final String API = "http://api.radio.example";
	/** Picture sizes the app looks up. */
	private static final int[][] SIZES = {{72, 72}, {100, 100}, {180, 180}, {250, 250}, {300, 300}, {500, 500}, {500, 200}};

	/** The profile keys every user has. */
	private static final String[] USER_KEYS = {"nickName", "signature", "sex", "birthday", "provinceId", "cityId", "collegeId", "headUrl", "spaceImgUrl"};

	static JsonObject seed;
	static final List<JsonObject> users = new ArrayList<>();
	static final List<JsonObject> provinces = new ArrayList<>();
	static final List<JsonObject> colleges = new ArrayList<>();
	static final List<JsonObject> radioClasses = new ArrayList<>();
	static final List<JsonObject> regions = new ArrayList<>();
	static final List<JsonObject> channels = new ArrayList<>();
	static final List<JsonObject> albumClasses = new ArrayList<>();
	static final List<JsonObject> albums = new ArrayList<>();
	static final List<JsonObject> audios = new ArrayList<>();
	static final List<JsonObject> banners = new ArrayList<>();
	static final List<JsonObject> tags = new ArrayList<>();
	static final List<JsonObject> circleTopics = new ArrayList<>();
	static final List<JsonObject> subtopics = new ArrayList<>();
	static final List<JsonObject> systemVoices = new ArrayList<>();
	static final List<JsonObject> effectVoices = new ArrayList<>();
	static final List<JsonObject> messages = new ArrayList<>();
	static final List<JsonObject> pushes = new ArrayList<>();
	static final List<JsonObject> audioComments = new ArrayList<>();
	static final List<JsonObject> subtopicComments = new ArrayList<>();
	/** Write-only records: feedback, reports, log hits. */
	static final List<JsonObject> records = new ArrayList<>();
	/** Listening history, newest last: {uid, id, time}. */
	static final List<String[]> radioListens = new ArrayList<>();
	static final List<String[]> audioListens = new ArrayList<>();

	static final Set<String> subscriptions = new LinkedHashSet<>();
	static final Set<String> collectedAudios = new LinkedHashSet<>();
	static final Set<String> supportedAudios = new LinkedHashSet<>();
	static final Set<String> follows = new LinkedHashSet<>();
	static final Set<String> favChannels = new LinkedHashSet<>();
	static final Set<String> subscribedChannels = new LinkedHashSet<>();
	static final Set<String> subtopicSupports = new LinkedHashSet<>();
	static final Set<String> signIns = new LinkedHashSet<>();
	static final Set<String> pushed = new LinkedHashSet<>();
	static final Map<String, Integer> hotWords = new LinkedHashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	private static int nextId = 1000;

	private Store() {
	}

	static synchronized void load() {
		try (Reader in = new InputStreamReader(open(), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("backend: cannot read seed.json", e);
		}
		read("users", users);
		for (JsonObject u : users) {
			// the app sends the password hashed (Utils.encryMd5): keep it so
			u.addProperty("_password", md5(s(u, "_password")));
			for (String k : USER_KEYS) {
				if (!u.has(k)) {
					u.addProperty(k, "");
				}
			}
		}
		read("provinces", provinces);
		read("colleges", colleges);
		read("radioClasses", radioClasses);
		read("regions", regions);
		read("channels", channels);
		read("albumClasses", albumClasses);
		read("albums", albums);
		read("banners", banners);
		read("tags", tags);
		read("circleTopics", circleTopics);
		read("subtopics", subtopics);
		read("systemVoices", systemVoices);
		read("effectVoices", effectVoices);
		read("messages", messages);
		read("pushes", pushes);
		for (JsonObject a : albums) {
			for (JsonElement e : a.getAsJsonArray("_audios")) {
				JsonObject au = e.getAsJsonObject();
				au.addProperty("albumid", s(a, "id"));
				au.addProperty("broadcaster", s(a, "broadcaster"));
				au.addProperty("_pic", s(a, "_pic"));
				au.addProperty("listenCount", "0");
				audios.add(au);
			}
			a.remove("_audios");
		}
		for (JsonElement e : seed.getAsJsonArray("follows")) {
			follows.add(e.getAsString());
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("hotWords").entrySet()) {
			hotWords.put(e.getKey(), e.getValue().getAsInt());
		}
	}

	/** Lowercase hex MD5 of the UTF-8 text, as the app's login and register screens send passwords. */
	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** seed.json from the class path, else from stubs/backend under the working directory (the project root). */
	private static InputStream open() throws IOException {
		InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
		if (in != null) {
			return in;
		}
		Path p = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
		return Files.newInputStream(p);
	}

	private static void read(String key, List<JsonObject> into) {
		for (JsonElement e : seed.getAsJsonArray(key)) {
			into.add(e.getAsJsonObject());
		}
	}

	static String newId() {
		return String.valueOf(nextId++);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A string value, "" when missing. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int n(JsonObject o, String key) {
		try {
			return Integer.parseInt(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void inc(JsonObject o, String key) {
		o.addProperty(key, String.valueOf(n(o, key) + 1));
	}

	static JsonObject byId(List<JsonObject> list, String id) {
		for (JsonObject o : list) {
			if (s(o, "id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	static List<JsonObject> filter(Collection<JsonObject> list, Predicate<JsonObject> keep) {
		return list.stream().filter(keep).collect(Collectors.toList());
	}

	static boolean has(String text, String keyword) {
		return !keyword.isEmpty() && text.toLowerCase().contains(keyword.toLowerCase());
	}

	/** The ids held by a user in a "uid:id" set, newest first. */
	static List<String> of(Set<String> set, String uid) {
		List<String> ids = new ArrayList<>();
		for (String k : set) {
			if (k.startsWith(uid + ":")) {
				ids.add(0, k.substring(uid.length() + 1));
			}
		}
		return ids;
	}

	/** How many users hold an id in a "uid:id" set. */
	static int count(Set<String> set, String id) {
		int c = 0;
		for (String k : set) {
			if (k.endsWith(":" + id)) {
				c++;
			}
		}
		return c;
	}

	static String tf(boolean b) {
		return b ? "true" : "false";
	}

	static String oneZero(boolean b) {
		return b ? "1" : "0";
	}

	/** A copy without the server's own keys. */
	static JsonObject view(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				c.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return c;
	}

	static String picUrl(String name, int w, int h) {
		if (name.startsWith("http")) {
			return name;
		}
		return API + "/media/" + name + "_" + w + "x" + h + ".png";
	}

	static String media(String file) {
		return file.startsWith("http") ? file : API + "/media/" + file;
	}

	/** PictureEntity list {url, width, height} at every size the app looks up. */
	static JsonArray pictures(String name) {
		JsonArray a = new JsonArray();
		if (name.isEmpty()) {
			return a;
		}
		for (int[] size : SIZES) {
			JsonObject p = new JsonObject();
			p.addProperty("url", picUrl(name, size[0], size[1]));
			p.addProperty("width", String.valueOf(size[0]));
			p.addProperty("height", String.valueOf(size[1]));
			a.add(p);
		}
		return a;
	}

	/** PictureList item of a subtopic or comment: {id, url500x500, url180x180}. */
	static JsonObject pictureList(String id, String big, String small) {
		JsonObject p = new JsonObject();
		p.addProperty("id", id);
		p.addProperty("url500x500", big.startsWith("http") ? big : picUrl(big, 500, 500));
		p.addProperty("url180x180", small.startsWith("http") ? small : picUrl(small, 180, 180));
		return p;
	}

	static String describe(int code) {
		switch (code) {
			case 0: return "成功";
			case 1000: return "参数错误";
			case 1010: return "未找到";
			case 1011: return "用户不存在";
			case 1012: return "专辑不存在";
			case 1013: return "不能重复关注";
			case 1014: return "非法操作";
			case 1015: return "账号已存在";
			case 1016: return "子话题不存在";
			case 1017: return "账号不存在";
			case 1018: return "密码错误";
			case 1024: return "已赞";
			default: return "未知异常";
		}
	}

	// ---- users -------------------------------------------------------------------------------

	static JsonObject user(String uid) {
		return uid.isEmpty() ? null : byId(users, uid);
	}

	static JsonObject newUser(String nickName) {
		JsonObject u = new JsonObject();
		u.addProperty("id", newId());
		for (String k : USER_KEYS) {
			u.addProperty(k, "");
		}
		u.addProperty("nickName", nickName);
		users.add(u);
		return u;
	}

	static String headUrl(JsonObject u) {
		String h = s(u, "headUrl");
		return h.isEmpty() && !s(u, "_pic").isEmpty() ? picUrl(s(u, "_pic"), 100, 100) : h;
	}

	static String nick(String uid) {
		return s(user(uid), "nickName");
	}

	/** GetUserIdEntity. */
	static JsonObject userId(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", s(u, "id"));
		o.addProperty("collegeId", s(u, "collegeId"));
		return o;
	}

	/** UserInfo: the camelCase names, id, names of province, city and college, and counters. */
	static JsonObject userInfo(JsonObject u) {
		JsonObject o = view(u);
		String id = s(u, "id");
		o.addProperty("userId", id);
		o.addProperty("headUrl", headUrl(u));
		JsonObject province = byId(provinces, s(u, "provinceId"));
		o.addProperty("provinceName", s(province, "name"));
		String cityName = "";
		if (province != null) {
			for (JsonElement c : province.getAsJsonArray("city")) {
				if (s(c.getAsJsonObject(), "id").equals(s(u, "cityId"))) {
					cityName = s(c.getAsJsonObject(), "name");
				}
			}
		}
		o.addProperty("cityName", cityName);
		o.addProperty("collegeName", s(byId(colleges, s(u, "collegeId")), "name"));
		o.addProperty("albumCount", String.valueOf(filter(albums, a -> s(a, "creator").equals(id)).size()));
		o.addProperty("subscribeCount", String.valueOf(of(subscriptions, id).size()));
		o.addProperty("friendCount", String.valueOf(of(follows, id).size()));
		o.addProperty("followerCount", String.valueOf(count(follows, id)));
		int mine = filter(subtopics, st -> s(st, "creator").equals(id)).size();
		o.addProperty("subtopicCount", String.valueOf(mine));
		o.addProperty("dynamicCount", String.valueOf(mine));
		o.addProperty("collectionCount", String.valueOf(of(collectedAudios, id).size()));
		return o;
	}

	/** Attention, Fans, CollegeUser: {id, nickname, headurl, signature}. */
	static JsonObject person(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(u, "id"));
		o.addProperty("nickname", s(u, "nickName"));
		o.addProperty("headurl", headUrl(u));
		o.addProperty("signature", s(u, "signature"));
		return o;
	}

	/** Search User and BroadcasterList: {id, name, headUrl}. */
	static JsonObject named(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(u, "id"));
		o.addProperty("name", s(u, "nickName"));
		o.addProperty("headUrl", headUrl(u));
		return o;
	}

	/** A message for one user, and the push that announces it once. */
	static void tell(String to, String title, String content, String type, String objectId) {
		JsonObject m = new JsonObject();
		m.addProperty("id", newId());
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("createTime", now());
		m.addProperty("from", title);
		m.addProperty("type", "1");
		m.addProperty("objectId", objectId);
		m.addProperty("url", "");
		m.addProperty("_to", to);
		messages.add(m);
		JsonObject p = new JsonObject();
		p.addProperty("type", type);
		p.addProperty("title", title);
		p.addProperty("content", content);
		p.addProperty("objectid", objectId);
		p.addProperty("url", "");
		p.addProperty("_to", to);
		pushes.add(p);
	}

	// ---- albums and audio --------------------------------------------------------------------

	/** AlbumEntity, with its audios (audioList) and the recommendation fields. */
	static JsonObject album(JsonObject a, String uid) {
		JsonObject o = view(a);
		String id = s(a, "id");
		List<JsonObject> list = filter(audios, au -> s(au, "albumid").equals(id));
		JsonObject creator = user(s(a, "creator"));
		o.addProperty("creatorNickName", s(creator, "nickName"));
		o.addProperty("creatorHeadUrl", headUrl(creator));
		o.addProperty("className", s(byId(albumClasses, s(a, "classId")), "name"));
		o.addProperty("audioCount", String.valueOf(list.size()));
		o.addProperty("subscribeCount", String.valueOf(count(subscriptions, id)));
		int comments = 0;
		int supports = 0;
		for (JsonObject au : list) {
			comments += filter(audioComments, c -> s(c, "_audioId").equals(s(au, "id"))).size();
			supports += count(supportedAudios, s(au, "id"));
		}
		o.addProperty("commentCount", String.valueOf(comments));
		o.addProperty("supportCount", String.valueOf(supports));
		o.addProperty("updateTime", list.isEmpty() ? s(a, "createTime") : s(a, "updateTime").isEmpty() ? s(a, "createTime") : s(a, "updateTime"));
		o.add("pictureList", pictures(s(a, "_pic")));
		o.addProperty("url250x250", picUrl(s(a, "_pic"), 250, 250));
		o.addProperty("issubscribed", oneZero(subscriptions.contains(uid + ":" + id)));
		// list rows show audioList[0]; the recommendation rows show recommName over recommCoverPic
		JsonArray audioList = new JsonArray();
		for (JsonObject au : list) {
			audioList.add(audio(au, uid));
		}
		o.add("audioList", audioList);
		o.addProperty("recommName", s(a, "brief"));
		o.addProperty("recommCoverPic", picUrl(s(a, "_pic"), 500, 200));
		return o;
	}

	static JsonObject audio(JsonObject au, String uid) {
		JsonObject o = view(au);
		String id = s(au, "id");
		o.addProperty("url", media("audio" + id + ".mp3"));
		o.addProperty("commentCount", String.valueOf(filter(audioComments, c -> s(c, "_audioId").equals(id)).size()));
		o.addProperty("supportCount", String.valueOf(count(supportedAudios, id)));
		o.addProperty("supported", tf(supportedAudios.contains(uid + ":" + id)));
		o.addProperty("iscollected", tf(collectedAudios.contains(uid + ":" + id)));
		o.addProperty("isShow", "0");
		o.add("pictureList", pictures(s(au, "_pic")));
		o.addProperty("url100x100", picUrl(s(au, "_pic"), 100, 100));
		o.addProperty("url500x500", picUrl(s(au, "_pic"), 500, 500));
		return o;
	}

	// ---- radio -------------------------------------------------------------------------------

	static JsonObject channel(JsonObject c, String uid) {
		JsonObject o = view(c);
		String id = s(c, "id");
		o.addProperty("url", media("live" + id + ".mp3"));
		o.addProperty("collectionCount", String.valueOf(count(favChannels, id)));
		o.add("pictureList", pictures(s(c, "_pic")));
		o.addProperty("userfav", oneZero(favChannels.contains(uid + ":" + id)));
		o.addProperty("issubscribed", oneZero(subscribedChannels.contains(uid + ":" + id)));
		return o;
	}

	/** The channel's schedule: RadioProgressEntity{name, broadcaster, beginTime, endTime, play}. */
	static List<JsonObject> programs(JsonObject c) {
		String time = new SimpleDateFormat("HH:mm").format(new Date());
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : c.getAsJsonArray("_programs")) {
			JsonArray p = e.getAsJsonArray();
			JsonObject o = new JsonObject();
			o.addProperty("name", p.get(0).getAsString());
			o.addProperty("broadcaster", p.get(1).getAsString());
			o.addProperty("beginTime", p.get(2).getAsString());
			o.addProperty("endTime", p.get(3).getAsString());
			o.addProperty("play", oneZero(time.compareTo(p.get(2).getAsString()) >= 0 && time.compareTo(p.get(3).getAsString()) < 0));
			list.add(o);
		}
		return list;
	}

	// ---- circle ------------------------------------------------------------------------------

	/** A subtopic with the names both Subtopic and CircleSubtopic read. */
	static JsonObject subtopic(JsonObject st, String uid) {
		JsonObject o = view(st);
		String id = s(st, "id");
		JsonObject creator = user(s(st, "creator"));
		o.addProperty("creatornickname", s(creator, "nickName"));
		o.addProperty("creatorheadurl", headUrl(creator));
		o.addProperty("supportcount", String.valueOf(count(subtopicSupports, id)));
		o.addProperty("commentcount", String.valueOf(filter(subtopicComments, c -> s(c, "_subtopicId").equals(id)).size()));
		o.addProperty("type", "4");
		o.addProperty("objectId", id);
		o.addProperty("isAttention", oneZero(follows.contains(uid + ":" + s(st, "creator"))));
		JsonArray pics = new JsonArray();
		int i = 0;
		for (JsonElement e : st.getAsJsonArray("_pics")) {
			String big = e.getAsString();
			JsonElement small = st.has("_smallPics") && st.getAsJsonArray("_smallPics").size() > i ? st.getAsJsonArray("_smallPics").get(i) : null;
			pics.add(pictureList(id + "_" + i++, big, small == null ? big : small.getAsString()));
		}
		o.add("pictureList", pics);
		String cover = s(st, "coverPic");
		if (cover.isEmpty() && pics.size() > 0) {
			cover = s(pics.get(0).getAsJsonObject(), "url500x500");
		}
		o.addProperty("coverPic", cover);
		o.addProperty("cover", cover);
		JsonArray tagList = new JsonArray();
		for (JsonElement e : st.getAsJsonArray("_tags")) {
			JsonObject t = byId(tags, e.getAsString());
			if (t != null) {
				tagList.add(tag(t));
			}
		}
		o.add("tagList", tagList);
		for (String k : new String[]{"title", "voice", "recordUrl", "backgroundVoiceUrl", "imgwidth", "imgheight"}) {
			if (!o.has(k)) {
				o.addProperty(k, "");
			}
		}
		return o;
	}

	static JsonObject tag(JsonObject t) {
		JsonObject o = view(t);
		o.addProperty("recommCoverPic", picUrl(s(t, "_pic"), 500, 200));
		return o;
	}

	static JsonObject subtopicComment(JsonObject c) {
		JsonObject o = view(c);
		JsonObject u = user(s(c, "commenter"));
		o.addProperty("commenternickname", s(u, "nickName"));
		o.addProperty("commenterheadurl", headUrl(u));
		return o;
	}
}
