package backend;

import static backend.Store.*;

import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The XML routes of legacy.radio.example, push.radio.example's poll, update.example's version
 * check and the files the app fetches (uploads, pictures, streams, pages).
 *
 * XML format, read by the app's SAXParserContentHandler: one element per entity, named as the
 * app asks (item, school, class, radioChannel, root, response), with one child element per
 * property (the entity's property name); a list property holds one {@code <entry>} element per
 * entry whose attributes are the entry's properties: {@code <pictureList><entry url=".."
 * width=".." height=".."/></pictureList>}. Lists are wrapped in {@code <root count="n">}.
 */
final class Legacy {

	private Legacy() {
	}

	static void on(String path, Backend.Route route) {
		Backend.on("legacy", path, route);
	}

	// ---- XML writing ---------------------------------------------------------------------------

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** One entity element. */
	static String element(String tag, JsonObject o) {
		StringBuilder b = new StringBuilder("<").append(tag).append('>');
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			String k = e.getKey();
			JsonElement v = e.getValue();
			if (k.startsWith("_") || v.isJsonNull()) {
				continue;
			}
			if (v.isJsonArray()) {
				b.append('<').append(k).append('>');
				for (JsonElement entry : v.getAsJsonArray()) {
					b.append("<entry");
					if (entry.isJsonObject()) {
						for (Map.Entry<String, JsonElement> a : entry.getAsJsonObject().entrySet()) {
							if (a.getValue().isJsonPrimitive()) {
								b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue().getAsString())).append('"');
							}
						}
					}
					b.append("/>");
				}
				b.append("</").append(k).append('>');
			} else if (v.isJsonPrimitive()) {
				b.append('<').append(k).append('>').append(esc(v.getAsString())).append("</").append(k).append('>');
			}
		}
		return b.append("</").append(tag).append('>').toString();
	}

	/** A list document: {@code <root count="n"><tag>..</tag>..</root>}. */
	static void items(Req r, String tag, List<JsonObject> list) throws IOException {
		StringBuilder b = new StringBuilder("<root count=\"").append(list.size()).append("\">");
		for (JsonObject o : list) {
			b.append(element(tag, o));
		}
		r.xml(b.append("</root>").toString());
	}

	/** GetResult {@code <item>}: returnvalue (1 done, 0 not) and returnmsg. */
	static void result(Req r, boolean done, String msg) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("returnvalue", oneZero(done));
		o.addProperty("returnmsg", msg);
		items(r, "item", List.of(o));
	}

	/** NewGetResult {@code <root>}: code and description, with returnvalue and returnmsg beside them. */
	static void root(Req r, int code, String description) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("code", String.valueOf(code));
		o.addProperty("description", description);
		o.addProperty("returnvalue", oneZero(code == 0));
		o.addProperty("returnmsg", description);
		r.xml(element("root", o));
	}

	static List<JsonObject> channels(List<JsonObject> list, String uid) {
		return list.stream().map(c -> channel(c, uid)).collect(Collectors.toList());
	}

	static List<String> ids(String comma) {
		List<String> l = new ArrayList<>();
		for (String x : comma.split(",")) {
			if (!x.trim().isEmpty()) {
				l.add(x.trim());
			}
		}
		return l;
	}

	// ---- routes ------------------------------------------------------------------------------

	static void routes() {
		on("/schoolSearch.aspx", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : filter(colleges, c -> has(s(c, "name"), r.p("keyword")))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", s(c, "id"));
				o.addProperty("name", s(c, "name"));
				o.addProperty("provinceid", s(c, "_provinceId"));
				o.addProperty("provincename", s(byId(provinces, s(c, "_provinceId")), "name"));
				list.add(o);
			}
			items(r, "school", list);
		});
		on("/addTopicDownloadLog.aspx", r -> {
			for (String id : ids(r.p("topicIds"))) {
				JsonObject au = byId(audios, id);
				if (au != null) {
					inc(byId(albums, s(au, "albumid")), "downloadCount");
				}
			}
			Api.log(r, "topicdownload");
			result(r, true, "成功");
		});
		on("/User/signIn.aspx", r -> {
			if (user(r.uid()) == null) {
				root(r, 1011, describe(1011));
			} else if (!signIns.add(r.uid() + ":" + today())) {
				root(r, 1, "今天已经签到过了");
			} else {
				root(r, 0, "签到成功");
			}
		});
		on("/User/isSignedIn.aspx", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("value", tf(signIns.contains(r.uid() + ":" + today())));
			r.xml(element("root", o));
		});
		on("/User/modifyCollege.aspx", r -> {
			JsonObject u = user(r.uid());
			if (u == null) {
				root(r, 1011, describe(1011));
			} else if (byId(colleges, r.p("collegeId")) == null) {
				root(r, 1000, describe(1000));
			} else {
				u.addProperty("collegeId", r.p("collegeId"));
				root(r, 0, "修改成功");
			}
		});
		on("/radiorank.aspx", r -> {
			String cls = r.p("classid");
			List<JsonObject> list = filter(Store.channels, c -> cls.isEmpty() || cls.equals("0") || s(c, "classId").equals(cls));
			items(r, "item", Api.page(r, Api.top(channels(list, r.uid()), "listenCount")));
		});
		on("/getUserSubscribedRadioChannel.aspx", r -> items(r, "item", Api.page(r, channels(Api.byIds(Store.channels, of(subscribedChannels, r.uid())), r.uid()))));
		on("/getMainPushRadioChannel.aspx", r -> items(r, "item",
				Api.page(r, channels(filter(Store.channels, c -> c.has("_recommend")), r.uid()))));
		on("/updateSubscribedRadioChannel.aspx", r -> {
			if (user(r.uid()) == null) {
				result(r, false, describe(1011));
				return;
			}
			for (String id : ids(r.p("addchannelIds"))) {
				if (byId(Store.channels, id) != null) {
					subscribedChannels.add(r.uid() + ":" + id);
				}
			}
			for (String id : ids(r.p("deletechannelIds"))) {
				subscribedChannels.remove(r.uid() + ":" + id);
			}
			result(r, true, "定制成功");
		});
		on("/getRadioChannelBySpecialClass.aspx", r -> items(r, "item",
				Api.page(r, channels(filter(Store.channels, c -> s(c, "_special").equals(r.p("type"))), r.uid()))));
		on("/userfav.aspx", r -> items(r, "item", Api.page(r, channels(Api.byIds(Store.channels, of(favChannels, r.uid())), r.uid()))));
		on("/userfavaction.aspx", r -> {
			if (user(r.uid()) == null) {
				result(r, false, describe(1011));
				return;
			}
			String id = r.p("channelid");
			switch (r.p("ttype")) {
				case "1":
					if (byId(Store.channels, id) == null) {
						result(r, false, "频道不存在");
					} else {
						result(r, favChannels.add(r.uid() + ":" + id), "收藏成功");
					}
					break;
				case "2":
					result(r, favChannels.remove(r.uid() + ":" + id), "取消收藏成功");
					break;
				case "3":
					for (String c : ids(r.p("channelIds"))) {
						if (byId(Store.channels, c) != null) {
							favChannels.add(r.uid() + ":" + c);
						}
					}
					result(r, true, "收藏成功");
					break;
				default:
					result(r, false, describe(1000));
			}
		});
		on("/isCollectedRadioChannel.aspx", r -> result(r, favChannels.contains(r.uid() + ":" + r.p("channelid")), ""));
		on("/userlistenlog.aspx", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (String[] l : radioListens) {
				JsonObject c = byId(Store.channels, l[1]);
				if (l[0].equals(r.uid()) && c != null) {
					JsonObject o = channel(c, r.uid());
					o.addProperty("listentime", l[2]);
					list.add(0, o);
				}
			}
			items(r, "item", list);
		});
		on("/topicListenLog.aspx", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (String[] l : audioListens) {
				JsonObject au = byId(audios, l[1]);
				if (l[0].equals(r.uid()) && au != null) {
					list.add(0, audio(au, r.uid()));
				}
			}
			items(r, "item", list);
		});
		on("/addTopicListenLog", r -> {
			JsonObject au = byId(audios, r.p("topicId"));
			if (au != null) {
				inc(au, "listenCount");
				inc(byId(albums, s(au, "albumid")), "listenCount");
				audioListens.add(new String[]{r.uid(), s(au, "id"), now()});
			}
			result(r, au != null, au != null ? "成功" : describe(1010));
		});
		on("/getChoiceTopicAlbum.aspx", r -> items(r, "item", Api.page(r, Api.albums(filter(albums, a -> a.getAsJsonArray("_recommend").size() > 0), r.uid()))));
		on("/getFeaturedPlusDataRadioChannel.aspx", r -> {
			// the channel of a banner of type 0 (or a channel id itself)
			JsonObject b = byId(banners, r.p("dataId"));
			JsonObject c = byId(Store.channels, b != null ? s(b, "_channelId") : r.p("dataId"));
			items(r, "item", c == null ? List.of() : List.of(channel(c, r.uid())));
		});
		on("/getRadioChannelDetails.aspx", r -> {
			JsonObject c = byId(Store.channels, r.p("channelId"));
			items(r, "radioChannel", c == null ? List.of() : List.of(channel(c, r.uid())));
		});
		on("/config/feedbackIntroduce.xml", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("content", s(seed, "feedbackIntroduce"));
			r.xml(element("response", o));
		});
		on("/user/getUserSubscribedRadioClass.aspx", r -> {
			List<JsonObject> mine = Api.byIds(Store.channels, of(subscribedChannels, r.uid()));
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : radioClasses) {
				long n = mine.stream().filter(ch -> s(ch, "classId").equals(s(c, "id"))).count();
				if (n > 0) {
					JsonObject o = new JsonObject();
					o.addProperty("id", s(c, "id"));
					o.addProperty("name", s(c, "name"));
					o.addProperty("cover", picUrl(s(c, "_pic"), 100, 100));
					o.addProperty("radiocount", String.valueOf(n));
					list.add(o);
				}
			}
			items(r, "class", list);
		});
		on("/User/unsubscribeRadioClass.aspx", r -> {
			List<String> classes = ids(r.p("classId"));
			subscribedChannels.removeIf(k -> k.startsWith(r.uid() + ":")
					&& classes.contains(s(byId(Store.channels, k.substring(k.indexOf(':') + 1)), "classId")));
			result(r, true, "取消订阅成功");
		});
		on("/myFavorite.aspx", r -> {
			// favourite channels (type 1) and collected audio (type 2), newest first
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : Api.byIds(Store.channels, of(favChannels, r.uid()))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", s(c, "id"));
				o.addProperty("name", s(c, "name"));
				o.addProperty("type", "1");
				o.addProperty("description", s(c, "brief"));
				o.addProperty("linkurl", s(channel(c, r.uid()), "url"));
				o.addProperty("hz", s(c, "fm"));
				o.addProperty("logourl", picUrl(s(c, "_pic"), 100, 100));
				o.addProperty("smallpicurl", picUrl(s(c, "_pic"), 100, 100));
				o.addProperty("bigpicurl", picUrl(s(c, "_pic"), 500, 500));
				list.add(o);
			}
			for (JsonObject au : Api.byIds(audios, of(collectedAudios, r.uid()))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", s(au, "id"));
				o.addProperty("name", s(au, "name"));
				o.addProperty("type", "2");
				o.addProperty("linkurl", s(audio(au, r.uid()), "url"));
				o.addProperty("broadcaster", s(au, "broadcaster"));
				o.addProperty("length", s(au, "duration"));
				o.addProperty("thumb", picUrl(s(au, "_pic"), 100, 100));
				o.addProperty("backgroundimage", picUrl(s(au, "_pic"), 500, 500));
				o.addProperty("albumid", s(au, "albumid"));
				list.add(o);
			}
			items(r, "item", Api.page(r, list));
		});
		on("/mySubscriptions.aspx", r -> {
			// subscribed albums (type 1) and subscribed radio classes (type 2)
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject a : Api.byIds(albums, of(subscriptions, r.uid()))) {
				JsonObject v = album(a, r.uid());
				JsonObject o = new JsonObject();
				o.addProperty("name", s(a, "name"));
				o.addProperty("cover", picUrl(s(a, "_pic"), 100, 100));
				o.addProperty("backgroundimage", picUrl(s(a, "_pic"), 500, 500));
				o.addProperty("audiocount", s(v, "audioCount"));
				o.addProperty("radiocount", "0");
				o.addProperty("type", "1");
				list.add(o);
			}
			List<JsonObject> mine = Api.byIds(Store.channels, of(subscribedChannels, r.uid()));
			for (JsonObject c : radioClasses) {
				long n = mine.stream().filter(ch -> s(ch, "classId").equals(s(c, "id"))).count();
				if (n > 0) {
					JsonObject o = new JsonObject();
					o.addProperty("name", s(c, "name"));
					o.addProperty("cover", picUrl(s(c, "_pic"), 100, 100));
					o.addProperty("backgroundimage", picUrl(s(c, "_pic"), 500, 500));
					o.addProperty("audiocount", "0");
					o.addProperty("radiocount", String.valueOf(n));
					o.addProperty("type", "2");
					list.add(o);
				}
			}
			items(r, "item", Api.page(r, list));
		});
		on("/Circle/getTopicAlbumByCircle.aspx", r -> items(r, "item",
				Api.page(r, Api.albums(filter(albums, a -> s(a, "_collegeId").equals(r.p("collegeId"))), r.uid()))));
		on("/User/getSomeStatus.aspx", r -> {
			// read by SomeStatusParse: the first attribute of <album> and of <topic>
			JsonObject au = byId(audios, r.p("topicId"));
			boolean subscribed = au != null && subscriptions.contains(r.uid() + ":" + s(au, "albumid"));
			boolean supported = au != null && supportedAudios.contains(r.uid() + ":" + s(au, "id"));
			r.xml("<root><album subscribed=\"" + tf(subscribed) + "\"/><topic supported=\"" + tf(supported) + "\"/></root>");
		});
		on("/Activity/getTopicList.aspx", r -> {
			List<JsonObject> list = Api.audios(filter(audios, au -> s(au, "_activityId").equals(r.p("activityId"))), r.uid());
			items(r, "item", Api.page(r, r.p("sort").equals("1") ? Api.top(list, "listenCount") : list));
		});
		on("/guessYouLikeRadio.aspx", r -> {
			List<JsonObject> list = filter(Store.channels, c -> !favChannels.contains(r.uid() + ":" + s(c, "id")));
			List<JsonObject> top = Api.top(channels(list, r.uid()), "listenCount");
			items(r, "item", top.subList(0, Math.min(10, top.size())));
		});
		Backend.on("push", "/api/push/getMessage.xml", Legacy::push);
		Backend.on("update", "/api/config/checkversion.json", Legacy::checkVersion);
	}

	/** The next push not yet sent to this user, once; an inert type 0 when there is none. */
	static void push(Req r) throws IOException {
		String uid = r.uid();
		JsonObject o = new JsonObject();
		o.addProperty("type", "0");
		o.addProperty("url", "");
		o.addProperty("title", "");
		o.addProperty("content", "");
		o.addProperty("objectid", "");
		for (int i = 0; i < pushes.size(); i++) {
			JsonObject p = pushes.get(i);
			String to = s(p, "_to");
			if ((to.isEmpty() || to.equals(uid)) && pushed.add(uid + ":" + i)) {
				o = view(p);
				break;
			}
		}
		o.addProperty("pollinginterval", s(seed, "pollingInterval"));
		r.xml(element("response", o));
	}

	/** ApkUpdateinfo from the version data: an update when the seed's latest version is above the caller's Ver. */
	static void checkVersion(Req r) throws IOException {
		JsonObject v = seed.getAsJsonObject("version");
		String mine = r.p("Ver").replaceAll("^[^0-9]*", "");
		boolean newer = compare(s(v, "latest"), mine) > 0;
		JsonObject o = new JsonObject();
		o.addProperty("updateStatus", newer ? (v.get("forced").getAsBoolean() ? "2" : "1") : "0");
		o.addProperty("fileUrl", newer ? s(v, "fileUrl") : "");
		JsonArray prompts = newer ? v.getAsJsonArray("prompts").deepCopy() : new JsonArray();
		o.add("promptList", prompts);
		r.ok("client", o);
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	// ---- files -------------------------------------------------------------------------------

	/** Uploaded files (/files/), generated media (/media/: pictures, silent mp3, the apk) and pages (/page/). */
	static void file(Req r) throws IOException {
		String name = r.path.substring(r.path.indexOf('/', 1) + 1);
		if (r.path.startsWith("/files/")) {
			byte[] b = files.get(name);
			if (b == null) {
				for (Map.Entry<String, byte[]> e : files.entrySet()) {
					if (e.getKey().equalsIgnoreCase(name)) {
						b = e.getValue();
					}
				}
			}
			if (b == null) {
				r.send(404, "text/plain", new byte[0]);
			} else {
				r.send(200, type(name), b);
			}
		} else if (r.path.startsWith("/page/")) {
			JsonObject c = seed.getAsJsonObject("config");
			String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(s(c, "title")) + "</title></head><body><h1>"
					+ esc(s(c, "title")) + "</h1><p>" + esc(s(c, "brief")) + "</p></body></html>";
			r.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else if (name.endsWith(".png") || name.endsWith(".jpg")) {
			r.send(200, "image/png", png(name));
		} else if (name.endsWith(".mp3")) {
			r.send(200, "audio/mpeg", silence());
		} else {
			r.send(200, "application/octet-stream", name.getBytes(StandardCharsets.UTF_8));
		}
	}

	static String type(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
	}

	/** A small one-colour PNG (colour from the name) at the size the name ends with. */
	static byte[] png(String name) throws IOException {
		int w = 8;
		int h = 8;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(name);
		if (m.find()) {
			w = Math.min(500, Integer.parseInt(m.group(1)));
			h = Math.min(500, Integer.parseInt(m.group(2)));
		}
		int rgb = name.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		int32(ihdr, w);
		int32(ihdr, h);
		ihdr.write(new byte[]{8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int32(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int32(out, (int) crc.getValue());
	}

	/** About two seconds of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz). */
	static byte[] silence() {
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0x64;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < 77; i++) {
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}
}
