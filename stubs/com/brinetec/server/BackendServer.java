// Stand-in for the app maker's server (the <server> of the app's config), on the JDK's own HTTP server: the update check and
// config update, remote info, push news, events, featured-app log, forms, login, survey mails, ratings, comments, messages and
// image upload of the app, the files the config names (feeds, JSON lists, playlists, pictures), and a
// stand-in for the Twitter sign-in and status service. What the app sends is kept in memory for the
// run; the replies are computed from it and from the files of the data folder (stubs/server/).
package com.brinetec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	private static final int COMMENTS_PAGE = 10;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final File dir;
	private final Map<String, String> infoSettings = new HashMap<String, String>();
	private final Map<String, List<Object>> forms = new HashMap<String, List<Object>>();
	private final List<String> emails = new ArrayList<String>();
	private final Map<String, List<Double>> ratings = new HashMap<String, List<Double>>();
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<String> requests = new ArrayList<String>();
	/** Twitter stand-in: request token -> {callback, verifier}; access tokens; posted statuses */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Set<String> accessTokens = new HashSet<String>();
	private final List<String> tweets = new ArrayList<String>();
	private int nextId = 1;

	private BackendServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/** Start on the port (0: a free one), serving the folder given by -Dbrinetec.server.dir (default stubs/server) */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port, new File(System.getProperty("brinetec.server.dir", "stubs/server")));
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Set a getinfos.php value (tag of remoteinfo.properties, e.g. "blockapplication"), over the file's */
	public synchronized void setInfo(String tag, String value) {
		infoSettings.put(tag, value);
	}

	/** The forms sent under that form name (JSON objects as maps) */
	public synchronized List<Object> getForms(String formName) {
		return new ArrayList<Object>(forms.getOrDefault(formName, new ArrayList<Object>()));
	}

	/** The mails the server was asked to send, "destemail\ncontent" */
	public synchronized List<String> getEmails() {
		return new ArrayList<String>(emails);
	}

	/** The messages sent to that thread (state), as their parameters plus "date" */
	public synchronized List<Map<String, String>> getMessages(String state) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : messages)
			if (m.get("state").equals(state))
				list.add(m);
		return list;
	}

	/** The statuses posted to the Twitter stand-in */
	public synchronized List<String> getTweets() {
		return new ArrayList<String>(tweets);
	}

	/** Every request received, "METHOD /path?query" */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (ex.getRequestMethod().equals("POST") && type != null && type.startsWith("image/"))
				path = "/remoting/uploadimage.php"; // an image posted to a form's web page is an upload too
			else
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host != null ? "http://" + host : getBaseUrl();
			synchronized (this) {
				requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
				answer(ex, path, params, body, base);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", ("error " + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	@SuppressWarnings({ "unchecked", "fallthrough" })
	private void answer(HttpExchange ex, String path, Map<String, String> params, byte[] body, String base) throws IOException {
		String key = params.getOrDefault("socialkeystring", "");
		switch (path) {
		case "/checkupdate.php": {
			String config = readText(new File(dir, "myeappconfig.xml"));
			long modified = Long.parseLong(find(config, "<modificationdate\\s+value=\"(\\d+)\"", "0"));
			String ccd = params.getOrDefault("ccd", "");
			boolean older = !ccd.matches("\\d+") || Long.parseLong(ccd) < modified;
			text(ex, older ? "updateavailable;" + modified + ";" + find(config, "<formatversion>\\s*(\\d+)", "1") : "noupdate");
			return;
		}
		case "/getupdate.php":
			serveFile(ex, params.containsKey("f") ? "resources/" + params.get("f") : "myeappconfig.xml", base);
			return;
		case "/remoting/getinfos.php":
			send(ex, 200, "text/xml; charset=utf-8", remoteInfo(base).getBytes(StandardCharsets.UTF_8));
			return;
		case "/remoting/getevents.php":
			serveFile(ex, "data/events.json", base);
			return;
		case "/remoting/logfeaturedapp.php": // the view or click is kept among the requests
			text(ex, "success");
			return;
		case "/remoting/getpushnews.php": {
			File news = new File(dir, "pushnews.html");
			send(ex, 200, "text/html; charset=utf-8", (news.isFile() ? readText(news).replace("${BASE}", base) : "").getBytes(StandardCharsets.UTF_8));
			return;
		}
		case "/remoting/sendform.php":
		case "/remoting/sendformemail.php": {
			Object form = parseJson(params.get("form"));
			if (!(form instanceof Map) || !params.containsKey("formname")) {
				text(ex, "error");
				return;
			}
			forms.computeIfAbsent(params.get("formname"), k -> new ArrayList<Object>()).add(form);
			if (path.endsWith("email.php"))
				emails.add(params.getOrDefault("destemail", "") + "\n" + params.get("formname") + ": " + params.get("form"));
			text(ex, "success");
			return;
		}
		case "/remoting/listform.php":
			text(ex, "success" + Json.write(page(forms.getOrDefault(params.getOrDefault("formname", ""), new ArrayList<Object>()), params)));
			return;
		case "/remoting/login.php": {
			Properties users = properties("users.properties");
			String pwd = users.getProperty(params.getOrDefault("login", ""));
			text(ex, "{\"result\":\"" + (pwd != null && pwd.equals(params.get("pwd")) ? "loginok" : "loginfailed") + "\"}");
			return;
		}
		case "/remoting/sendsurveyresultsbyemail.php":
			emails.add(params.getOrDefault("destemail", "") + "\nsurvey: " + params.getOrDefault("surveyresult", ""));
			text(ex, "success");
			return;
		case "/remoting/setrating.php": {
			List<Double> scores = ratings.computeIfAbsent(key, k -> new ArrayList<Double>());
			double oldScore = parseDouble(params.get("oldscore")), newScore = parseDouble(params.get("newscore"));
			if (oldScore >= 0)
				scores.remove(Double.valueOf(oldScore)); // the voter's previous score is replaced
			if (newScore >= 0)
				scores.add(newScore);
		}
		// fall through: reply with the rating
		case "/remoting/getrating.php": {
			List<Double> scores = ratings.getOrDefault(key, new ArrayList<Double>());
			double sum = 0;
			for (double s : scores)
				sum += s;
			text(ex, "{\"result\":\"success\",\"averagescore\":" + (scores.isEmpty() ? 0 : sum / scores.size()) + ",\"numberofvoters\":" + scores.size() + "}");
			return;
		}
		case "/remoting/getcommentsinfo.php":
		case "/remoting/getcomments.php": {
			List<Object> found = new ArrayList<Object>();
			for (int i = comments.size() - 1; i >= 0; i--) // newest first
				if (comments.get(i).get("socialkeystring").equals(key))
					found.add(comments.get(i));
			if (path.endsWith("info.php")) {
				text(ex, "{\"result\":\"success\",\"numberofcomments\":" + found.size() + "}");
				return;
			}
			int start = Math.max(0, Math.min(found.size(), (int)parseDouble(params.getOrDefault("startindex", "0"))));
			List<Object> list = new ArrayList<Object>();
			for (Object c : found.subList(start, Math.min(found.size(), start + COMMENTS_PAGE))) {
				Map<String, Object> shown = new LinkedHashMap<String, Object>((Map<String, Object>)c);
				shown.remove("socialkeystring");
				shown.remove("deviceid");
				list.add(shown);
			}
			text(ex, "{\"result\":\"success\",\"totalcomments\":" + found.size() + ",\"comments\":" + Json.write(list) + "}");
			return;
		}
		case "/remoting/sendcomment.php": {
			if (params.getOrDefault("comment", "").trim().isEmpty()) {
				text(ex, "{\"result\":\"error\"}");
				return;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("identifier", (long)nextId++);
			c.put("name", params.getOrDefault("name", ""));
			c.put("comment", params.get("comment"));
			c.put("creationdate", System.currentTimeMillis() / 1000);
			c.put("votesup", 0L);
			c.put("votesdown", 0L);
			c.put("socialkeystring", key);
			c.put("deviceid", params.getOrDefault("deviceid", ""));
			comments.add(c);
			text(ex, "{\"result\":\"success\"}");
			return;
		}
		case "/remoting/sendcommentvote.php":
			for (Map<String, Object> c : comments) {
				if (String.valueOf(c.get("identifier")).equals(params.get("commentid"))) {
					String votes = "1".equals(params.get("voteup")) ? "votesup" : "votesdown";
					c.put(votes, (Long)c.get(votes) + 1);
					text(ex, "{\"result\":\"success\",\"votesup\":" + c.get("votesup") + ",\"votesdown\":" + c.get("votesdown") + "}");
					return;
				}
			}
			text(ex, "{\"result\":\"error\"}");
			return;
		case "/remoting/sendmsg_v2.php": {
			if (!params.containsKey("state") || params.getOrDefault("msg", "").trim().isEmpty()) {
				text(ex, "error");
				return;
			}
			Map<String, String> m = new HashMap<String, String>(params);
			m.put("date", "" + System.currentTimeMillis() / 1000);
			messages.add(m);
			text(ex, "success");
			return;
		}
		case "/remoting/listmsg_v2.php": {
			if (!params.containsKey("state")) {
				text(ex, "error");
				return;
			}
			// Newest first; a device sees its own messages, the public ones and the owner's (no deviceID)
			List<Map<String, String>> shown = new ArrayList<Map<String, String>>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Map<String, String> m = messages.get(i);
				String from = m.getOrDefault("deviceID", "");
				if (m.get("state").equals(params.get("state")) && ("1".equals(m.get("public")) || from.isEmpty() || from.equals(params.get("deviceID"))))
					shown.add(m);
			}
			int start = Math.max(0, Math.min(shown.size(), (int)parseDouble(params.getOrDefault("start", "0"))));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<messaging>\n");
			for (Map<String, String> m : shown.subList(start, Math.min(shown.size(), start + (int)parseDouble(params.getOrDefault("range", "10"))))) {
				xml.append("<message date=\"").append(m.get("date")).append("\" from=\"").append(xml(m.getOrDefault("deviceID", "")))
						.append("\" avatar=\"").append(xml(m.getOrDefault("avatar", "1"))).append("\"><title>").append(xml(m.getOrDefault("title", "")))
						.append("</title><msg>").append(xml(m.get("msg"))).append("</msg><pseudo>").append(xml(m.getOrDefault("pseudo", "")))
						.append("</pseudo></message>\n");
			}
			send(ex, 200, "text/xml; charset=utf-8", xml.append("</messaging>\n").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		case "/remoting/uploadimage.php": {
			if (!ex.getRequestMethod().equals("POST") || body.length == 0) {
				text(ex, "error");
				return;
			}
			String name = "upload" + nextId++ + ".png";
			uploads.put(name, body);
			text(ex, "success" + base + "/uploads/" + name);
			return;
		}
		case "/oauth/request_token": {
			Map<String, String> oauth = oauth(ex, params);
			String token = "rt" + UUID.randomUUID().toString().replace("-", "");
			requestTokens.put(token, new String[] { oauth.getOrDefault("oauth_callback", "oob"), null });
			// Any consumer key and any OAuth signature are accepted here, and the returned token
			// secret is never checked later; Twitter rejects a request-token call whose signature
			// does not verify.
			text(ex, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "") + "&oauth_callback_confirmed=true");
			return;
		}
		case "/oauth/authorize": {
			String token = params.getOrDefault("oauth_token", "");
			String[] pending = requestTokens.get(token);
			if (pending == null) {
				send(ex, 401, "text/html", "<html><body>Invalid request token.</body></html>".getBytes(StandardCharsets.UTF_8));
				return;
			}
			// The sign-in page of the stand-in: the user is signed in, the app is allowed at once
			pending[1] = "v" + UUID.randomUUID().toString().replace("-", "");
			String sep = pending[0].contains("?") ? "&" : "?";
			String allow = xml(pending[0] + sep + "oauth_token=" + token + "&oauth_verifier=" + pending[1]);
			send(ex, 200, "text/html; charset=utf-8", ("<html><body>"
					+ "<p>Authorize the app to use your account?</p><a id=\"allow\" href=\"" + allow + "\">Authorize app</a>"
					+ "</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		case "/oauth/access_token": {
			Map<String, String> oauth = oauth(ex, params);
			String[] pending = requestTokens.get(oauth.getOrDefault("oauth_token", ""));
			// Only the token and verifier are compared here; the request's OAuth signature and
			// consumer key are never checked, unlike Twitter, which verifies them.
			if (pending == null || pending[1] == null || !pending[1].equals(oauth.get("oauth_verifier"))) {
				send(ex, 401, "text/plain", "Invalid request token or verifier".getBytes(StandardCharsets.UTF_8));
				return;
			}
			requestTokens.remove(oauth.get("oauth_token"));
			String token = "1-" + UUID.randomUUID().toString().replace("-", "");
			accessTokens.add(token);
			// Every sign-in gets the same user_id and screen_name, whereas Twitter returns those
			// of the account that authorized the app.
			text(ex, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "") + "&user_id=1&screen_name=appuser");
			return;
		}
		case "/1.1/account/settings.json":
		case "/1.1/statuses/update.json": {
			// Only the access token is looked up; the signature and token secret go unchecked,
			// unlike Twitter, which refuses a call whose OAuth signature is wrong.
			if (!accessTokens.contains(oauth(ex, params).get("oauth_token"))) {
				send(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String json;
			if (path.endsWith("settings.json")) {
				// These settings are fixed and the same for every token, unlike Twitter, which
				// returns the signed-in account's own settings.
				json = "{\"sleep_time\":{\"enabled\":false,\"start_time\":null,\"end_time\":null},\"geo_enabled\":false,\"language\":\"en\","
						+ "\"always_use_https\":true,\"discoverable_by_email\":false,\"screen_name\":\"appuser\",\"allow_dms_from\":\"following\"}";
			} else {
				String status = params.getOrDefault("status", "");
				// Any status is kept here, including an exact repeat of an earlier one; Twitter
				// refuses a duplicate of a recent status.
				tweets.add(status);
				SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				String now = Json.write(format.format(new Date()));
				// The id is the count of statuses posted during this run (1 for the first, 2 for
				// the next), not a Twitter-assigned id.
				json = "{\"created_at\":" + now + ",\"id\":" + tweets.size() + ",\"id_str\":\"" + tweets.size() + "\",\"text\":" + Json.write(status)
						+ ",\"truncated\":false,\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\"App User\",\"screen_name\":\"appuser\",\"created_at\":" + now + "}}";
			}
			send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			return;
		}
		default:
			if (path.startsWith("/uploads/") && uploads.containsKey(path.substring("/uploads/".length()))) {
				send(ex, 200, "image/png", uploads.get(path.substring("/uploads/".length())));
			} else if (path.endsWith(".json") && params.containsKey("si")) {
				// A data source list: a JSON array file, paged, searched, sorted
				File list = new File(dir, path);
				Object items = list.isFile() && inside(list) ? parseJson(readText(list).replace("${BASE}", base)) : null;
				if (items instanceof List)
					send(ex, 200, "application/json; charset=utf-8", Json.write(page((List<Object>)items, params)).getBytes(StandardCharsets.UTF_8));
				else
					serveFile(ex, path, base);
			} else {
				serveFile(ex, path, base);
			}
		}
	}

	/** The items matching s (any value) and the filters f{i}c = f{i}v, sorted by sort/sortdir, from si, at most cnt */
	private static Map<String, Object> page(List<Object> all, Map<String, String> params) {
		String search = params.getOrDefault("s", "").toLowerCase();
		int filters = (int)parseDouble(params.getOrDefault("fcount", "0"));
		List<Object> items = new ArrayList<Object>();
		for (Object item : all) {
			boolean match = search.isEmpty();
			for (Object value : item instanceof Map ? ((Map<?, ?>)item).values() : Collections.singletonList(item))
				match |= str(value).toLowerCase().contains(search);
			for (int i = 0; i < filters; i++)
				match &= str(field(item, params.get("f" + i + "c"))).equalsIgnoreCase(params.getOrDefault("f" + i + "v", ""));
			if (match)
				items.add(item);
		}
		String sort = params.getOrDefault("sort", "");
		if (!sort.isEmpty()) {
			Comparator<Object> order = (a, b) -> compare(field(a, sort), field(b, sort));
			items.sort("1".equals(params.get("sortdir")) ? order.reversed() : order);
		}
		int start = Math.max(0, Math.min(items.size(), (int)parseDouble(params.getOrDefault("si", "0"))));
		int count = (int)parseDouble(params.getOrDefault("cnt", "10"));
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("totalItems", (long)items.size());
		result.put("items", new ArrayList<Object>(items.subList(start, Math.min(items.size(), start + Math.max(0, count)))));
		return result;
	}

	private static Object field(Object item, String name) {
		return item instanceof Map ? ((Map<?, ?>)item).get(name) : item;
	}

	private static int compare(Object a, Object b) {
		double x = parseDouble(str(a)), y = parseDouble(str(b));
		if (!Double.isNaN(x) && !Double.isNaN(y))
			return Double.compare(x, y);
		return str(a).compareToIgnoreCase(str(b));
	}

	private String remoteInfo(String base) throws IOException {
		Map<String, String> values = new TreeMap<String, String>();
		Properties file = properties("remoteinfo.properties");
		for (String name : file.stringPropertyNames())
			values.put(name, file.getProperty(name));
		values.putAll(infoSettings);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<remoteinfo>\n");
		for (Map.Entry<String, String> e : values.entrySet())
			xml.append("\t<").append(e.getKey()).append('>').append(xml(e.getValue().replace("${BASE}", base))).append("</").append(e.getKey()).append(">\n");
		return xml.append("</remoteinfo>\n").toString();
	}

	/** A file of the data folder; text files get ${BASE} replaced by this server's base URL */
	private void serveFile(HttpExchange ex, String name, String base) throws IOException {
		File file = new File(dir, name);
		if (!file.isFile() || !inside(file) || name.endsWith(".properties")) {
			send(ex, 404, "text/plain", ("Not found: " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = Map.of("xml", "text/xml", "rss", "application/rss+xml", "atom", "application/atom+xml", "json", "application/json",
				"html", "text/html", "m3u", "audio/x-mpegurl", "png", "image/png",
				"wav", "audio/wav").getOrDefault(ext, "application/octet-stream");
		byte[] content = Files.readAllBytes(file.toPath());
		if (!type.startsWith("image/") && !type.equals("audio/wav") && !type.endsWith("octet-stream")) {
			content = new String(content, StandardCharsets.UTF_8).replace("${BASE}", base).getBytes(StandardCharsets.UTF_8);
			type += "; charset=utf-8";
		}
		send(ex, 200, type, content);
	}

	private boolean inside(File file) throws IOException {
		return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
	}

	private Properties properties(String name) throws IOException {
		Properties p = new Properties();
		File file = new File(dir, name);
		if (file.isFile()) {
			try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				p.load(r);
			}
		}
		return p;
	}

	/** The OAuth parameters of the Authorization header, with the query/body parameters */
	private static Map<String, String> oauth(HttpExchange ex, Map<String, String> params) {
		Map<String, String> p = new HashMap<String, String>(params);
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find())
				p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> p = new HashMap<String, String>();
		if (raw == null || raw.isEmpty())
			return p;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			try {
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// not form-encoded
			}
		}
		return p;
	}

	private static Object parseJson(String text) {
		try {
			return text == null ? null : Json.parse(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private static String find(String text, String regex, String otherwise) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : otherwise;
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String readText(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toByteArray();
	}

	private static void text(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
