package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (its servers cannot be had): one small HTTP server on
 * 127.0.0.1:80 answering every URL the app calls, from the state kept in {@link Store}, seeded
 * from stubs/backend/seed.json. Hosts are mapped to 127.0.0.1 by stubs/hosts
 * (-Djdk.net.hosts.file). Routes are chosen by Host header and path, case-insensitively, with
 * doubled slashes collapsed. JSON routes are in {@link Api}, XML, push, update and files in
 * {@link Legacy}; pay.radio.example goes to Billing.
 *
 * Run by itself from the project root (port 80 needs root), beside an app whose JVM uses stubs/hosts:
 * G=$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar; javac -d target/backend -cp $G stubs/backend/backend/*.java && java -cp target/backend:$G backend.Backend
 */
public class Backend {

	/** A route's work: reads the request, writes the reply through it. */
	interface Route {
		void handle(Req r) throws IOException;
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final Map<String, Route> ROUTES = new HashMap<>();
	private static HttpServer server;

	/** Starts the server once per JVM (later calls do nothing) and reads the seed data. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		Store.load();
		Api.routes();
		Legacy.routes();
		try {
			serve();
		} catch (IOException e) {
			throw new IllegalStateException("backend: cannot serve 127.0.0.1:80", e);
		}
	}

	private static void serve() throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 64);
		s.createContext("/", Backend::dispatch);
		s.setExecutor(Executors.newCachedThreadPool(run -> {
			Thread t = new Thread(run, "backend");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
	}

	/** Test hook: the latest version that update checks compare with (the seed's version.latest). */
	public static synchronized void setLatestVersion(String latest) {
		start();
		synchronized (Store.class) {
			Store.seed.getAsJsonObject("version").addProperty("latest", latest);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("backend listening on 127.0.0.1:80 (" + ROUTES.size() + " routes)");
	}

	/** Host groups: the hosts that serve the same routes. */
	static String group(String host) {
		switch (host) {
			case "api.radio.example":
			case "interface.radio.example":
			case "interface.fmradio.example":
				return "api";
			case "api.example":
			case "interface.example":
				return "upload";
			case "legacy.radio.example":
				return "legacy";
			case "push.radio.example":
				return "push";
			case "update.example":
				return "update";
			default:
				return host;
		}
	}

	static void on(String group, String path, Route route) {
		ROUTES.put(group + path.toLowerCase(Locale.ROOT), route);
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
			if (host.equals("pay.radio.example")) {
				Billing.handle(ex);
				return;
			}
			// a path starting with // reads as an authority: //User/signIn.aspx
			String path = ex.getRequestURI().getRawPath();
			if (ex.getRequestURI().getScheme() == null && ex.getRequestURI().getRawAuthority() != null) {
				path = "/" + ex.getRequestURI().getRawAuthority() + path;
			}
			path = path.replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
			Req r = new Req(ex, host, path);
			Route route = ROUTES.get(group(host) + path);
			if (route == null && (path.startsWith("/files/") || path.startsWith("/media/") || path.startsWith("/page/"))) {
				route = Legacy::file;
			}
			if (route == null) {
				r.send(404, "text/plain", ("no route " + host + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			synchronized (Store.class) {
				route.handle(r);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			try {
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (IOException ignored) {
				// the reply was already started
			}
		} finally {
			ex.close();
		}
	}

	/** One request: its parameters (query and form, case-insensitive names), uploaded files and reply. */
	static class Req {
		final HttpExchange ex;
		final String host;
		final String path;
		final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> fileNames = new HashMap<>();

		Req(HttpExchange ex, String host, String path) throws IOException {
			this.ex = ex;
			this.host = host;
			this.path = path;
			parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (type == null || body.length == 0) {
				return;
			}
			String lower = type.toLowerCase(Locale.ROOT);
			if (lower.startsWith("multipart/")) {
				parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else {
				// legacy XML posts come without a charset in the entity: ISO-8859-1
				Charset cs = host.startsWith("legacy") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
				if (lower.contains("charset=")) {
					try {
						cs = Charset.forName(type.replaceAll("(?i).*charset=\"?([^\";]+)\"?.*", "$1").trim());
					} catch (RuntimeException ignored) {
						// keep the default
					}
				}
				parseForm(new String(body, StandardCharsets.ISO_8859_1), cs);
			}
		}

		private void parseForm(String form, Charset cs) {
			if (form == null) {
				return;
			}
			for (String pair : form.split("&")) {
				pair = pair.replaceFirst("^\\?+", "");
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(k, cs), decode(v, cs));
			}
		}

		/** Percent-decoding over bytes: raw non-ASCII query bytes arrive as ISO-8859-1 chars. */
		private static String decode(String s, Charset cs) {
			boolean wide = s.chars().anyMatch(c -> c > 255);
			byte[] in = s.getBytes(wide ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < in.length; i++) {
				if (in[i] == '+') {
					out.write(' ');
				} else if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
					out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
					i += 2;
				} else {
					out.write(in[i]);
				}
			}
			return new String(out.toByteArray(), wide ? StandardCharsets.UTF_8 : cs);
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				start += 2; // CRLF
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, delim, start);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
				if (head.toLowerCase(Locale.ROOT).contains("filename=")) {
					files.put(name, content);
					fileNames.put(name, head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}

		/** A parameter, "" when missing or sent as the text null. */
		String p(String name) {
			String v = params.get(name);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The caller's user id: Uid, else userid; "" for none (0, -1, empty). */
		String uid() {
			String u = p("Uid");
			if (u.isEmpty()) {
				u = p("userid");
			}
			return u.equals("0") || u.startsWith("-") ? "" : u;
		}

		void send(int code, String type, byte[] body) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}

		void json(JsonElement e) throws IOException {
			send(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
		}

		void xml(String s) throws IOException {
			send(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + s).getBytes(StandardCharsets.UTF_8));
		}

		/** The JSON envelope with code 0 and, when key is not null, one data object. */
		void ok(String key, JsonElement data) throws IOException {
			JsonObject o = status("0", "成功");
			if (key != null) {
				o.add(key, data);
			}
			json(o);
		}

		void ok() throws IOException {
			ok(null, null);
		}

		/** The JSON envelope with an error code of utils/StatusCodeTools. */
		void err(int code) throws IOException {
			json(status(String.valueOf(code), Store.describe(code)));
		}

		private static JsonObject status(String code, String description) {
			JsonObject s = new JsonObject();
			s.addProperty("code", code);
			s.addProperty("description", description);
			JsonObject o = new JsonObject();
			o.add("status", s);
			return o;
		}
	}
}
