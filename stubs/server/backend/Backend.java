/*
 * Stand-in for the app's backend server (www.app-server.example, the /api/... paths on port 80 and
 * /juhuiXmpp/... on 8080), which can't be had: plain JDK HTTP on ports 80 and 8080 of the address
 * that stubs/hosts gives the server's name (127.0.0.1), all state in memory. This file holds the
 * transport (multipart, url-encoded and query parameters, paths matched case-insensitively), the
 * reply envelope, the stored images, the help page, the app's update info, the weather feed and the stand-in-only
 * /stub/ paths; Accounts, Circles, Actions, Tasks and Messages hold the endpoints.
 */
package backend;

import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static String appVersion = "1", updateContent = "";
	private static boolean downloadLength = true;
	/** the weather feed the server reads for each day (yyyy-MM-dd), as the host sets it */
	private static final Map<String, Map<String, Object>> weather = new HashMap<String, Map<String, Object>>();
	private static boolean serving;

	/** One endpoint: returns the reply's data, or throws Fail. */
	interface Handler {
		Object handle(Req r);
	}

	/** A refused request; code 0 replies carry errfile/errline, other codes (addLike's -1) don't. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(String message) {
			this(0, message);
		}

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/**
	 * Starts the server once per JVM. Under Robolectric each sandbox loads its own copy of this
	 * class: a later start finds the ports taken by the first copy, checks that it is this server
	 * answering there, and leaves it serving. Each start points the serving copy at the chat
	 * stand-in of the caller's sandbox, whose groups the test works with.
	 */
	public static synchronized void start() {
		System.getProperties().put("backend.chatOwner", (BiConsumer<String, String>) EMGroupManager.getInstance()::changeOwner);
		if (serving)
			return;
		Accounts.register();
		Circles.register();
		Actions.register();
		Tasks.register();
		Messages.register();
		register();
		final Exception[] failure = new Exception[1];
		// started from a daemon thread, the servers' own threads are daemons too
		Thread starter = new Thread(new Runnable() {
			public void run() {
				try {
					for (int port : new int[] { 80, 8080 }) {
						HttpServer server = HttpServer.create(new InetSocketAddress(address(), port), 50);
						server.createContext("/", Backend::serve);
						server.start();
					}
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (failure[0] instanceof BindException && "backend".equals(stub("ping")))
			failure[0] = null;
		if (failure[0] != null)
			throw new IllegalStateException("the backend stand-in could not start", failure[0]);
		serving = true;
	}

	/** The SMS code the server last sent to this mobile (as its owner reads the SMS), or null. */
	public static String smsCode(String mobile) {
		return stub("sms?mobile=" + mobile);
	}

	/** The invitation the server last texted to this mobile (PostInviteFirend), or null. */
	public static String invitation(String mobile) {
		return stub("invitation?mobile=" + mobile);
	}

	/** A new web-login code, as the web site shows it for the app to scan. */
	public static String webLoginCode() {
		return "http://www.app-server.example/api/public/common/qrLogin?c=zd&t=pc&key=" + stub("weblogin?key=");
	}

	/** The id of the user whose app scanned the web-login code with this key ("" before a scan). */
	public static String webLogin(String code) {
		return stub("weblogin?key=" + code.substring(code.lastIndexOf("=") + 1));
	}

	/** Sets the app version the server offers, with its notes (it starts with versionCode 1). */
	public static void setAppVersion(int version, String content) {
		stub("version?version=" + version + "&content=" + URLEncoder.encode(content, UTF_8));
	}

	/** Whether the server sends the app package with its length (as it starts) or chunked, without one. */
	public static void setDownloadLength(boolean sent) {
		stub("downloadlength?sent=" + sent);
	}

	/** Sets the weather the server's feed gives for a day (yyyy-MM-dd): icon key "1".."11", temperature, text. */
	public static void setWeather(String day, String iconKey, String temperature, String info) {
		stub("weather?day=" + day + "&iconKey=" + iconKey + "&temperatur=" + URLEncoder.encode(temperature, UTF_8)
				+ "&info=" + URLEncoder.encode(info, UTF_8));
	}

	/** Makes the user the owner of the chat group, through the chat service's admin call. */
	@SuppressWarnings("unchecked")
	static void chatOwner(String imGroupId, String jhID) {
		((BiConsumer<String, String>) System.getProperties().get("backend.chatOwner")).accept(imGroupId, jhID);
	}

	/** The weather on the day of a time (epoch ms), or null when the feed has none. */
	static Map<String, Object> weatherOn(String time) {
		return weather.get(new SimpleDateFormat("yyyy-MM-dd").format(new Date(num(time))));
	}

	private static InetAddress address() throws UnknownHostException {
		return InetAddress.getByName("www.app-server.example");
	}

	private static String stub(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + address().getHostAddress() + ":80/stub/" + pathAndQuery).openConnection();
			if (c.getResponseCode() != 200)
				return null;
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), UTF_8);
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Registers an endpoint; paths without a leading slash lie under /api/. */
	static void on(String path, Handler h) {
		routes.put((path.startsWith("/") ? path : "/api/" + path).toLowerCase(), h);
	}

	private static void serve(HttpExchange x) throws IOException {
		String type = "application/json; charset=utf-8";
		int status = 200;
		boolean chunked = false;
		byte[] body;
		try {
			Req r = new Req(x);
			String p = r.path;
			if (p.startsWith("/stub/")) {
				type = "text/plain; charset=utf-8";
				String text = stubPath(p.substring(6), r);
				body = text == null ? null : text.getBytes(UTF_8);
			} else if (p.startsWith("/juhuixmpp/images/")) {
				String name = r.rawPath.substring(18).replaceAll("(?i)_TRUE_\\d+x\\d+(\\.\\w+)$", "$1").toUpperCase();
				body = images.get(name);
				type = name.endsWith(".PNG") ? "image/png" : "image/jpeg";
			} else if (p.startsWith("/download/juju-")) {
				body = p.equals("/download/juju-" + appVersion + ".apk") ? apk() : null;
				type = "application/vnd.android.package-archive";
				chunked = !downloadLength;
			} else if (p.equals("/api/index.php") && "Index/helpIndex".equalsIgnoreCase(r.s("route"))) {
				type = "text/html; charset=utf-8";
				body = ("<html><head><meta charset=\"utf-8\"><title>聚聚帮助</title></head><body><h1>聚聚帮助</h1>"
						+ "<p>圈子：创建圈子、邀请好友加入，公开圈子可被发现和关注，设置暗号后加入需回答问题。</p>"
						+ "<p>活动：在圈子里发起活动，好友报名、签到、上传照片，活动结束后照片生成专辑。</p>"
						+ "<p>投票：为主题、时间和地点发起投票，投票结束后可按结果创建活动。</p></body></html>").getBytes(UTF_8);
			} else {
				Handler h = routes.get(p);
				body = h == null ? null : reply(h, r).getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
			status = 500;
		}
		if (body == null) {
			status = status == 200 ? 404 : status;
			body = (status + "").getBytes(UTF_8);
			type = "text/plain";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, chunked ? 0 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private static String reply(Handler h, Req r) {
		try {
			Object data = h.handle(r);
			String json = gson.toJson(m("code", 1, "message", r.message, "data", data));
			// the app takes these words for an error wherever they stand: in user text they go
			// out as the same JSON string with one letter escaped
			return json.replace("errfile", "errfil\\u0065").replace("errline", "errlin\\u0065");
		} catch (RuntimeException e) {
			Fail f = e instanceof Fail ? (Fail) e : new Fail("请求参数有误");
			if (!(e instanceof Fail))
				e.printStackTrace();
			if (f.code != 0)
				return gson.toJson(m("code", f.code, "message", f.getMessage()));
			StackTraceElement at = e.getStackTrace()[0];
			for (StackTraceElement frame : e.getStackTrace())
				if (frame.getClassName().startsWith("backend.")) {
					at = frame;
					break;
				}
			return gson.toJson(m("code", 0, "message", f.getMessage(), "errfile", at.getFileName(), "errline",
					String.valueOf(at.getLineNumber())));
		}
	}

	private static String stubPath(String what, Req r) {
		if (what.equals("ping"))
			return "backend";
		if (what.equals("sms"))
			return Accounts.lastCode(r.s("mobile"));
		if (what.equals("weblogin"))
			return Accounts.webLogin(r.s("key"));
		if (what.equals("invitation"))
			return Accounts.lastInvitation(r.s("mobile"));
		if (what.equals("version")) {
			appVersion = String.valueOf(Integer.parseInt(r.s("version")));
			updateContent = r.s("content");
			return "ok";
		}
		if (what.equals("downloadlength")) {
			downloadLength = Boolean.parseBoolean(r.s("sent"));
			return "ok";
		}
		if (what.equals("weather")) {
			weather.put(r.need("day"), m("iconKey", r.s("iconKey"), "temperatur", r.s("temperatur"), "info", r.s("info"), "day", r.s("day")));
			return "ok";
		}
		return null;
	}

	/** The app package offered for download: a zip naming its version. */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionCode=" + appVersion + "\n").getBytes(UTF_8));
		}
		return bytes.toByteArray();
	}

	static void register() {
		on("public/common/getAndroidVersionInfo", r -> {
			Accounts.me(r);
			return m("version", appVersion, "updateContent", updateContent, "downloadUrl",
					"http://" + r.host + "/download/juju-" + appVersion + ".apk");
		});
		on("/juhuiXmpp/uploadImage", r -> {
			Accounts.me(r);
			if (r.file == null || r.file.length == 0)
				throw new Fail("没有收到图片");
			Matcher ext = Pattern.compile("\\.(\\w+)$").matcher(r.fileName);
			String name = newId() + (ext.find() ? ext.group().toLowerCase() : ".png");
			images.put(name.toUpperCase(), r.file);
			return "http://" + r.host + "/juhuiXmpp/images/" + name;
		});
	}

	// ---- helpers shared by the endpoints

	/** A JSON object from key, value pairs, in order. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static String newId() {
		return UUID.randomUUID().toString().toUpperCase();
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A comma-joined id list (maybe with a trailing comma), upper-cased. */
	static List<String> ids(String list) {
		List<String> ids = new ArrayList<String>();
		for (String id : list.split(","))
			if (!id.trim().isEmpty())
				ids.add(id.trim().toUpperCase());
		return ids;
	}

	static Map<String, Object> jsonObject(String json) {
		Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
		if (map == null)
			throw new Fail("数据格式不正确");
		return map;
	}

	/** A value of parsed JSON as text ("" when missing; whole numbers without ".0"). */
	static String str(Map<String, Object> map, String key) {
		Object v = map.get(key);
		if (v instanceof Double && (Double) v == Math.rint((Double) v))
			return String.valueOf(((Double) v).longValue());
		return v == null ? "" : v.toString();
	}

	/** One page (1-based) of a list, as the paged replies carry it under listKey. */
	static Map<String, Object> page(List<?> all, Req r, String listKey) {
		int size = Math.max(1, (int) num(r.s("count").isEmpty() ? "10" : r.s("count")));
		int page = Math.max(1, (int) num(r.s("page").isEmpty() ? "1" : r.s("page")));
		int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
		return m("isEnd", flag(to >= all.size()), "page", String.valueOf(page), "count", String.valueOf(to - from),
				listKey, new ArrayList<Object>(all.subList(from, to)));
	}

	/** A request: its lower-cased path and the parameters from the query and the body. */
	static final class Req {
		final String path, rawPath, host;
		final Map<String, String> p = new HashMap<String, String>();
		byte[] file;
		String fileName = "";
		String message = "操作成功";

		Req(HttpExchange x) throws IOException {
			rawPath = x.getRequestURI().getPath();
			path = rawPath.toLowerCase().replaceAll("/+$", "");
			String h = x.getRequestHeaders().getFirst("Host");
			host = h != null ? h : x.getLocalAddress().getHostString() + ":" + x.getLocalAddress().getPort();
			form(x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && boundary.find())
				multipart(body, ("--" + boundary.group(1)).getBytes(ISO_8859_1));
			else
				form(new String(body, UTF_8));
		}

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		String need(String key) {
			String v = s(key).trim();
			if (v.isEmpty())
				throw new Fail("缺少参数" + key);
			return v;
		}

		private void form(String query) {
			if (query == null)
				return;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty())
					p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}

		private void multipart(byte[] body, byte[] delimiter) {
			int at = indexOf(body, delimiter, 0);
			while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
				int start = at + delimiter.length + 2, next = indexOf(body, delimiter, start);
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
				if (next < 0 || headEnd < 0 || headEnd > next)
					return;
				String head = new String(body, start, headEnd - start, UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
				Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
				if (file.find()) {
					fileName = file.group(1);
					this.file = content;
				} else if (name.find()) {
					p.put(name.group(1), textValue(new String(content, UTF_8)));
				}
				at = next;
			}
		}

		/** HttpPostFile.send() percent-encodes each value, sendWithoutEncode() sends it raw. */
		private static String textValue(String v) {
			if (!v.matches("[A-Za-z0-9.*_+%-]*"))
				return v;
			try {
				return URLDecoder.decode(v, UTF_8);
			} catch (IllegalArgumentException e) {
				return v;
			}
		}

		private static int indexOf(byte[] data, byte[] what, int from) {
			outer: for (int i = from; i <= data.length - what.length; i++) {
				for (int j = 0; j < what.length; j++)
					if (data[i + j] != what[j])
						continue outer;
				return i;
			}
			return -1;
		}
	}

	static <T> List<T> newestFirst(Collection<T> items) {
		List<T> list = new ArrayList<T>(items);
		Collections.reverse(list);
		return list;
	}
}
