/*
 * Stand-in for the course server behind TyuDefine.HOST and SystemConfig.BASE_SERVICE_URL.
 * A small working replacement on the JDK's HttpServer and Gson: it answers every endpoint of
 * shared/server-contract.md from its own state (users, sessions, sign-ins, credit, study states,
 * questions, messages, favourites) and the seed content in seed.json, and serves the placeholder
 * files under files/. The SMS gateway is not rebuilt: the code made for a phone is kept for
 * lastSmsCode and printed.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quatanor.shangke.lib.constant.SystemConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tyu.model.TyuDefine;

/**
 * Keeps all users, sessions, questions and favourites in memory for the life of one running
 * instance, beside the seed content read once at construction. Each request goes through handle:
 * /files/ and /share/ are answered directly, and anything else is parsed into a Req and dispatched
 * by call while the instance lock is held, so handlers never run in parallel. Handlers refuse by
 * throwing Fail, which becomes a reply carrying that status; a path that call does not know gives
 * a bare 404, and any other exception gives a 500.
 */
public class CourseServer {

	// status codes of the contract; any other refusal is REFUSED, shown to the user as its message
	static final int SESSION_GONE = -888888, REFUSED = -100000, NO_COURSE = -160011, NO_READ = -150015,
			NO_MORE_READ = -150022, NO_COLLECT = -120011;

	/**
	 * The single live instance; start replaces it and the static helpers read it, so they need
	 * start to have run first.
	 */
	private static CourseServer running;

	/** Starts a fresh server on 127.0.0.1 at a free port, points both app hosts at it, returns its URL. */
	public static String start() {
		return start(0);
	}

	static synchronized String start(int port) {
		// Stopping first frees the old port and drops all state, so every start begins again from
		// the seed alone.
		stop();
		try {
			running = new CourseServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Rewrites the app's two static host fields in this JVM, so its HTTP calls are pointed
		// here.
		TyuDefine.HOST = running.base;
		SystemConfig.BASE_SERVICE_URL = running.base;
		return running.base;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** The operator takes an element down (type_id 1 collect, 2 course, 3 read), as its rows then say. */
	public static synchronized void takeDown(int type, int id) {
		// The class lock of this static method is held, then the same instance lock that handle
		// takes, so the change cannot interleave with a request. Type 2 sets the course's status
		// to 0, which course() and the lists treat as unavailable; types 1 and 3 only set down,
		// which shows up as a status in the favourite rows.
		synchronized (running) {
			Object o = running.element(type, id);
			if (o instanceof Course)
				((Course) o).status = 0;
			else if (o instanceof Collect)
				((Collect) o).down = true;
			else
				((Read) o).down = true;
		}
	}

	/** The last SMS code made for phone, or null. */
	public static synchronized String lastSmsCode(String phone) {
		synchronized (running) {
			return running.smsCodes.get(phone);
		}
	}

	/** Runs the server on its own: port from the first argument, else a free one. */
	public static void main(String[] args) {
		String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Course server stand-in running at " + url);
	}

	// ---------------------------------------------------------------- seed content (seed.json)

	static class Seed {
		String launch;
		Version version;
		List<Cat> categories;
		List<Focus> focus;
		List<Course> courses;
		List<Read> reads;
		List<Collect> collects;
		List<Help> help;
		List<Announce> announces;
		List<SeedAsk> asks;
	}
	static class Version { String version, url; }
	static class Cat { int id; String name, icon; }
	static class Focus { int id, type_id, el_id; String img; }
	static class Course {
		int id, cat_id, status, teacher_level, credit, type, is_all, images, study_num;
		String title, desc, teacher, img;
		List<String> tags;
		boolean recommend;
		List<Quiz> quiz;
	}
	static class Quiz { String title, daan; List<String> options; }
	static class Read { int id; String title, create_time, content; boolean down; }
	static class Collect {
		int id, study_num, click;
		boolean down;
		String title, desc, img;
		List<String> tags;
		List<Chapter> chapters;
	}
	/** items: {type_id (1 course, 2 read), el_id} */
	static class Chapter { String chapter, name; List<int[]> items; }
	static class Help { String title, content; }
	static class Announce { int id; String title, content, fbtime; }
	static class SeedAsk { int course_id, teacher; String user, content, date; List<SeedAsk> replies; }

	// ---------------------------------------------------------------- state

	static class User {
		int id, credit, signDays;
		String phone = "", email = "", pwd, nick, scode, head;
		LocalDate lastSign;
		List<Map<String, Object>> creditLog = new ArrayList<>(); // newest first
		Map<Integer, Integer> study = new LinkedHashMap<>(); // course id -> 1 learning, 2 finished
		List<int[]> favs = new ArrayList<>(); // {favorite_id, type_id, el_id}, newest first
		List<Msg> msgs = new ArrayList<>(); // newest first
		Set<Integer> readAnnounces = new HashSet<>();
	}
	static class Msg { int id; String title, content, questionId, time; boolean read; }
	/** A question (commentId 0) or a reply to question commentId. */
	static class Ask {
		int id, courseId, userid, commentId, parentId, reports;
		String username, content, date, replyName = "";
		boolean teacher, deleted;
	}

	final HttpServer http;
	final String base;
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final Seed seed;
	final List<Read> readsNewest;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final List<Ask> asks = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<Map<String, Object>> feedbacks = new ArrayList<>();
	final List<Map<String, Object>> openApps = new ArrayList<>();
	final Random random = new Random();
	/**
	 * User ids start at 10001, and nextId is one counter shared by questions, messages, favourites
	 * and upload names, so those ids never repeat within a run.
	 */
	int nextUserId = 10001, nextId = 1;

	CourseServer(int port) throws IOException {
		try (InputStream in = CourseServer.class.getResourceAsStream("/seed.json")) {
			seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		}
		readsNewest = new ArrayList<>(seed.reads);
		readsNewest.sort(Comparator.comparing((Read r) -> r.create_time).reversed());
		// Seed questions and their replies become Ask rows with userid 0, so no registered user
		// owns them or gets messages about them.
		for (SeedAsk q : seed.asks) {
			Ask a = addAsk(q.course_id, 0, q.user, q.teacher == 1, q.content, q.date, 0, 0, "");
			for (SeedAsk re : q.replies)
				addAsk(q.course_id, 0, re.user, re.teacher == 1, re.content, re.date, a.id, a.id, "");
		}
		// Binds to the loopback address only; port 0 lets the system choose a free port, which is
		// read back below to build base.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Daemon threads let the JVM exit while the server is still running; requests may arrive
		// in parallel but meet at the lock in handle.
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "course-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	// ---------------------------------------------------------------- HTTP

	static class Fail extends RuntimeException {
		final int status;
		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static class Req {
		final Map<String, List<String>> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		void add(String k, String v) {
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
		String get(String k) {
			List<String> v = params.get(k);
			return v == null ? null : v.get(0);
		}
		String text(String k) {
			String v = get(k);
			return v == null ? "" : v.trim();
		}
		int num(String k, int def) {
			try {
				return (int) Float.parseFloat(get(k));
			} catch (Exception e) {
				return def;
			}
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				String name = path.substring(7);
				byte[] body;
				// Uploaded avatars take precedence over the bundled files, and names containing ..
				// are not looked up among the resources.
				synchronized (this) {
					body = uploads.get(name);
				}
				if (body == null && !name.contains("..")) {
					try (InputStream in = CourseServer.class.getResourceAsStream("/files/" + name)) {
						body = in == null ? null : in.readAllBytes();
					}
				}
				send(ex, body == null ? 404 : 200, contentType(name), body == null ? new byte[0] : body);
				return;
			}
			if (path.startsWith("/share/")) {
				String title;
				synchronized (this) {
					title = shareTitle(path);
				}
				// The share link answers with a bare page that holds only the element's title.
				send(ex, title == null ? 404 : 200, "text/html; charset=utf-8",
						("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
								+ title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.length() > 1 && path.endsWith("/"))
				path = path.substring(0, path.length() - 1);
			Req r = parse(ex);
			Map<String, Object> reply;
			synchronized (this) {
				try {
					reply = call(path, r);
				} catch (Fail f) {
					reply = reply(f.status, f.getMessage(), null);
				}
			}
			if (reply == null)
				send(ex, 404, "text/plain", new byte[0]);
			else
				send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String contentType(String name) {
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg"))
			return "image/jpeg";
		if (name.endsWith(".mp4"))
			return "video/mp4";
		if (name.endsWith(".html"))
			return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	/** Query string, then a url-encoded form body (HttpManager) or a multipart body (TyuHttpClientUtils). */
	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			parseForm(query, r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null)
			return r;
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/form-data") && b.find())
			parseMultipart(body, b.group(1), r);
		else if (type.startsWith("application/x-www-form-urlencoded"))
			parseForm(new String(body, StandardCharsets.UTF_8), r);
		return r;
	}

	static void parseForm(String form, Req r) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // past the delimiter and its CRLF ("--" ends the body)
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int head = indexOf(body, headEnd, start);
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			String name = attr(headers, "name"), filename = attr(headers, "filename");
			if (filename != null)
				r.files.put(name, content);
			else
				r.add(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** One reply form for both readers: status and version as strings, version "2". */
	static Map<String, Object> reply(int status, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", String.valueOf(status));
		m.put("version", "2");
		m.put("message", message);
		if (data != null)
			m.put("data", data);
		return m;
	}

	static Map<String, Object> ok(String message, Object data) {
		return reply(0, message, data);
	}

	/** A JSON object whose scalars are all strings. */
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			m.put((String) kv[i], v instanceof Map || v instanceof List ? v : String.valueOf(v));
		}
		return m;
	}

	/** 1-based pages; page 0 counts as 1. */
	static <T> List<T> page(List<T> all, Req r, int defCount) {
		int count = r.num("count", defCount);
		if (count < 1)
			count = defCount;
		// Example: count 20 and page 3 give rows 40 to 59; a page past the end gives an empty list
		// rather than an error.
		int from = (Math.max(1, r.num("page", 1)) - 1) * count;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	String url(String file) {
		return file.isEmpty() ? "" : base + "/files/" + file;
	}

	// ---------------------------------------------------------------- endpoints

	Map<String, Object> call(String path, Req r) {
		switch (path) {
		// user
		case "/user/sendcode": return sendCode(r);
		case "/user/register": return register(r);
		case "/user/login": return login(r);
		case "/user/getpwd": return getPwd(r);
		case "/user/sign": return sign(auth(r, true));
		case "/user/isSign": return isSign(auth(r, true));
		case "/user/info": return ok("", userInfo(auth(r, true)));
		case "/user/updatenick": return updateNick(auth(r, true), r);
		case "/user/updatepassword": return updatePassword(auth(r, true), r);
		case "/user/uploadheadimg": return uploadHead(auth(r, true), r);
		case "/user/creditlog": return ok("", page(auth(r, true).creditLog, r, 20));
		case "/user/like": return like(auth(r, true), r);
		case "/user/course": return userCourse(auth(r, true), r);
		case "/user/teacher": return teacher(auth(r, true), r);
		case "/user/feedback": return feedback(auth(r, false), r);
		// system
		case "/system/loading": return ok("", row("img_url", url(seed.launch)));
		case "/system/focus": return focus();
		case "/system/checknewversion": auth(r, false);
			return ok("", row("version", seed.version.version, "url", url(seed.version.url)));
		case "/system/help":
		case "/user/help": return help(auth(r, false), r);
		case "/count/openapp": return openApp(auth(r, false), r);
		// course
		case "/course/list": return courseList(r);
		case "/course/cat": return categories();
		case "/course/info": return courseInfo(auth(r, false), r);
		case "/course/study": return ok("", row("study", studyOf(auth(r, true), course(r).id)));
		case "/course/startlearn": return startLearn(auth(r, true), r);
		case "/course/coursequestion": return quiz(auth(r, false), r);
		case "/course/courseend": return courseEnd(auth(r, true), r);
		case "/course/courseimg": return courseImages(auth(r, false), r);
		case "/course/courseVideo": return courseVideo(auth(r, false), r);
		// read, collect
		case "/read/list": auth(r, false);
			return readList(r);
		case "/read/info": return readInfo(auth(r, false), r);
		case "/collect/list": auth(r, false);
			return collectList(r);
		case "/collect/info": return collectInfo(auth(r, false), r);
		case "/collect/directory": return directory(auth(r, false), r);
		// ask
		case "/ask/course": return askCourse(auth(r, false), r);
		case "/ask/info": return askInfo(auth(r, false), r);
		case "/ask/add": return askAdd(auth(r, true), r);
		case "/ask/del": return askDel(auth(r, true), r);
		case "/ask/report": return askReport(auth(r, true), r);
		case "/ask/questions": return myQuestions(auth(r, true), r);
		case "/ask/answer": return myAnswers(auth(r, true), r);
		// favorite
		case "/favorite/isfavorite": return isFavorite(auth(r, true), r);
		case "/favorite/operation": return operateFavorite(auth(r, true), r);
		case "/favorite/batch": return favoriteBatch(auth(r, true), r);
		case "/favorite/course": return ok("", page(favRows(auth(r, true), 2), r, 20));
		case "/favorite/collect": return ok("", page(favRows(auth(r, true), 1), r, 20));
		case "/favorite/read": return ok("", page(favRows(auth(r, true), r.get("typeid") == null ? 3 : r.num("typeid", 3)), r, 20));
		// message, search
		case "/message/newmessagecount": return messageCount(auth(r, true));
		case "/message/message": return messages(auth(r, true), r);
		case "/message/announce": return announces(auth(r, true), r);
		case "/message/readMessage": return readMessage(auth(r, true), r);
		case "/search/course": auth(r, false);
			return searchCourse(r);
		case "/search/read": auth(r, false);
			return searchRead(r);
		case "/search/collect": auth(r, false);
			return searchCollect(r);
		default: return null;
		}
	}

	/**
	 * A request that carries a userid must carry that user's current scode: a new login or a
	 * password change issues a new one, and the old one then gets SESSION_GONE.
	 */
	User auth(Req r, boolean required) {
		String id = r.text("userid");
		if (id.isEmpty() || r.num("userid", 0) == 0) {
			if (required)
				throw new Fail(REFUSED, "请先登录");
			return null;
		}
		User u = users.get(r.num("userid", 0));
		if (u == null || !u.scode.equals(r.get("scode")))
			throw new Fail(SESSION_GONE, "登录已失效：密码已修改或账号已在其他设备登录，请重新登录");
		return u;
	}

	// ---------------------------------------------------------------- user

	User findUser(String loginid) {
		for (User u : users.values())
			if (!loginid.isEmpty() && (loginid.equals(u.phone) || loginid.equalsIgnoreCase(u.email)))
				return u;
		return null;
	}

	static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	static boolean isEmail(String s) {
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	static void checkPwd(String pwd) {
		if (pwd.length() < 6)
			throw new Fail(REFUSED, "密码至少6位");
	}

	void checkCode(String phone, String pcode) {
		if (pcode.isEmpty() || !pcode.equals(smsCodes.get(phone)))
			throw new Fail(REFUSED, "验证码错误");
		// A code works only once, because it is removed after a match, so each later check needs a
		// new code from sendcode.
		smsCodes.remove(phone);
	}

	/** type_id "1" registration (the phone must be new), "0" password reset (it must be known). */
	Map<String, Object> sendCode(Req r) {
		String phone = r.text("phone");
		if (!isPhone(phone))
			throw new Fail(REFUSED, "请输入正确的手机号");
		boolean known = findUser(phone) != null;
		if ("1".equals(r.text("type_id")) && known)
			throw new Fail(REFUSED, "该手机号已注册");
		if ("0".equals(r.text("type_id")) && !known)
			throw new Fail(REFUSED, "该手机号未注册");
		// The code is six digits with leading zeros (42 becomes 000042), and a new code for the
		// same phone replaces the old one.
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return ok("验证码已发送", row());
	}

	/** type_id "0" by phone and SMS code, otherwise by email. */
	Map<String, Object> register(Req r) {
		User u = new User();
		String pwd = r.text("pwd");
		if ("0".equals(r.text("type_id"))) {
			u.phone = r.text("phone");
			if (!isPhone(u.phone))
				throw new Fail(REFUSED, "请输入正确的手机号");
			if (findUser(u.phone) != null)
				throw new Fail(REFUSED, "该手机号已注册");
			checkPwd(pwd);
			checkCode(u.phone, r.text("pcode"));
			u.nick = "用户" + u.phone.substring(7);
		} else {
			u.email = r.text("email");
			if (!isEmail(u.email))
				throw new Fail(REFUSED, "请输入正确的邮箱");
			if (findUser(u.email) != null)
				throw new Fail(REFUSED, "该邮箱已注册");
			checkPwd(pwd);
			u.nick = u.email.substring(0, u.email.indexOf('@'));
		}
		u.id = nextUserId++;
		u.pwd = pwd;
		u.scode = newScode();
		u.head = url("head.png");
		users.put(u.id, u);
		credit(u, "注册奖励", 20);
		// names no question, so the app never opens it to mark it read: it comes read
		message(u, "欢迎加入", "注册成功，已赠送20商豆，每天签到还可以领取商豆。", "");
		u.msgs.get(0).read = true;
		return ok("注册成功", row("userid", u.id));
	}

	static String newScode() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	Map<String, Object> userInfo(User u) {
		return row("userid", u.id, "scode", u.scode, "nick", u.nick, "phone", u.phone, "email", u.email, "head_img", u.head,
				"job_id", 0, "job_name", "", "level_id", 1, "level_name", "普通学员");
	}

	/** Each login issues a new scode, so a session elsewhere is no longer valid. */
	Map<String, Object> login(Req r) {
		User u = findUser(r.text("loginid"));
		if (u == null || !u.pwd.equals(r.text("pwd")))
			throw new Fail(REFUSED, "账号或密码错误");
		u.scode = newScode();
		return ok("登录成功", userInfo(u));
	}

	/**
	 * type "0" by phone, SMS code and the new password; "1" by email, which gets a reset link (no
	 * mail gateway: the mail is only printed).
	 */
	Map<String, Object> getPwd(Req r) {
		boolean byPhone = !"1".equals(r.text("type"));
		User u = findUser(byPhone ? r.text("phone") : r.text("email"));
		if (u == null)
			throw new Fail(REFUSED, byPhone ? "该手机号未注册" : "该邮箱未注册");
		if (!byPhone) {
			System.out.println("Password reset mail to " + u.email);
			return ok("重置密码的链接已发送到您的邮箱", row());
		}
		checkPwd(r.text("pwd"));
		checkCode(u.phone, r.text("pcode"));
		u.pwd = r.text("pwd");
		u.scode = newScode();
		return ok("密码已重置，请使用新密码登录", row());
	}

	void credit(User u, String title, int change) {
		u.credit += change;
		u.creditLog.add(0, row("title", title, "c_credit", (change > 0 ? "+" : "") + change, "t_credit", u.credit, "ts", now()));
	}

	Map<String, Object> sign(User u) {
		LocalDate today = LocalDate.now();
		if (today.equals(u.lastSign))
			throw new Fail(REFUSED, "今天已经签到过了");
		// Example: a user who signed yesterday with a 4-day streak goes to 5; a gap of a day or
		// more, or no earlier sign-in, restarts the streak at 1.
		u.signDays = today.minusDays(1).equals(u.lastSign) ? u.signDays + 1 : 1;
		u.lastSign = today;
		credit(u, "每日签到", 5);
		return ok("签到成功", row("days", u.signDays, "add_credit", 5, "remind", "已连续签到" + u.signDays + "天，明天记得再来哦"));
	}

	/** 2 = signed today; 0 = not yet, with the streak that a sign-in today would continue. */
	Map<String, Object> isSign(User u) {
		LocalDate today = LocalDate.now();
		if (today.equals(u.lastSign))
			return reply(2, "今天已签到", row("days", u.signDays));
		return ok("", row("days", today.minusDays(1).equals(u.lastSign) ? u.signDays : 0));
	}

	Map<String, Object> updateNick(User u, Req r) {
		if (r.text("nick").isEmpty())
			throw new Fail(REFUSED, "昵称不能为空");
		u.nick = r.text("nick");
		return ok("昵称修改成功", row());
	}

	Map<String, Object> updatePassword(User u, Req r) {
		if (!u.pwd.equals(r.text("opwd")))
			throw new Fail(REFUSED, "原密码错误");
		checkPwd(r.text("pwd"));
		u.pwd = r.text("pwd");
		u.scode = newScode();
		return ok("密码修改成功", row("scode", u.scode));
	}

	Map<String, Object> uploadHead(User u, Req r) {
		byte[] image = r.files.get("image");
		if (image == null || image.length == 0)
			throw new Fail(REFUSED, "请选择头像图片");
		String name = "head_" + u.id + "_" + (nextId++) + ".jpg";
		uploads.put(name, image);
		u.head = url(name);
		return ok("头像修改成功", row("headimg", u.head));
	}

	/** Courses not yet studied in the categories the user studies (any category before that). */
	Map<String, Object> like(User u, Req r) {
		Set<Integer> cats = new HashSet<>();
		for (int id : u.study.keySet())
			cats.add(courseById(id).cat_id);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Course c : seed.courses)
			if (c.status == 3 && !u.study.containsKey(c.id) && (cats.isEmpty() || cats.contains(c.cat_id)))
				rows.add(row("course_id", c.id, "title", c.title, "typename", c.type == 5 ? "视频" : "图文", "type_id", c.type));
		return ok("", page(rows, r, 10));
	}

	Map<String, Object> courseRow(Course c) {
		return row("course_id", c.id, "course_name", c.title, "img_url", url(c.img), "course_status", c.status);
	}

	/** study 1 = learning, 2 = finished; the latest started first. */
	Map<String, Object> userCourse(User u, Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : u.study.entrySet())
			if (e.getValue() == r.num("study", 1))
				rows.add(0, courseRow(courseById(e.getKey())));
		return ok("", page(rows, r, 20));
	}

	Map<String, Object> teacher(User u, Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Course c : seed.courses)
			if (c.recommend && c.status == 3)
				rows.add(courseRow(c));
		return ok("", page(rows, r, 20));
	}

	Map<String, Object> feedback(User u, Req r) {
		if (r.text("content").isEmpty())
			throw new Fail(REFUSED, "请填写反馈内容");
		feedbacks.add(row("userid", u == null ? 0 : u.id, "contact", r.text("contact"), "content", r.text("content"), "time", now()));
		return ok("感谢您的反馈", row());
	}

	// ---------------------------------------------------------------- system

	Map<String, Object> focus() {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Focus f : seed.focus)
			rows.add(row("id", f.id, "type_id", f.type_id, "el_id", f.el_id, "img_url", url(f.img)));
		return ok("", rows);
	}

	Map<String, Object> help(User u, Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Help h : seed.help)
			rows.add(row("title", h.title, "content", h.content));
		return ok("", page(rows, r, 20));
	}

	Map<String, Object> openApp(User u, Req r) {
		openApps.add(row("type_id", r.text("type_id"), "userid", u == null ? 0 : u.id, "mb_model", r.text("mb_model"),
				"mb_version", r.text("mb_version"), "user_key", r.text("user_key"), "time", now()));
		return ok("", row());
	}

	// ---------------------------------------------------------------- course

	Course courseById(int id) {
		for (Course c : seed.courses)
			if (c.id == id)
				return c;
		return null;
	}

	/** The requested course, which must be available (status 3). */
	Course course(Req r) {
		Course c = courseById(r.num("course_id", 0));
		if (c == null || c.status != 3)
			throw new Fail(NO_COURSE, "课程已下架");
		return c;
	}

	static int studyOf(User u, int courseId) {
		Integer s = u == null ? null : u.study.get(courseId);
		return s == null ? 0 : s;
	}

	int learners(int courseId) {
		int n = 0;
		for (User u : users.values())
			if (u.study.containsKey(courseId))
				n++;
		return n;
	}

	int questions(int courseId) {
		int n = 0;
		for (Ask a : asks)
			if (a.courseId == courseId && a.commentId == 0 && !a.deleted)
				n++;
		return n;
	}

	static List<Map<String, Object>> tags(List<String> names) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String t : names)
			rows.add(row("tag_name", t));
		return rows;
	}

	Map<String, Object> courseList(Req r) {
		int cat = r.num("cat_id", 0);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Course c : seed.courses)
			if (c.status == 3 && (cat == 0 || c.cat_id == cat))
				rows.add(courseRow(c));
		return ok("", page(rows, r, 20));
	}

	Map<String, Object> categories() {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Cat c : seed.categories)
			rows.add(row("id", c.id, "name", c.name, "url", url(c.icon)));
		return ok("", rows);
	}

	Map<String, Object> courseInfo(User u, Req r) {
		Course c = course(r);
		Map<String, Object> d = row("course_id", c.id, "course_title", c.title, "img_url", url(c.img), "share_url",
				base + "/share/course/" + c.id, "desc", c.desc, "credit", c.credit, "study_num", c.study_num + learners(c.id),
				"ask_count", questions(c.id), "tags", tags(c.tags), "teacher_name", c.teacher, "teacher_level", c.teacher_level,
				"is_practice", c.quiz == null ? 0 : 1, "is_all", c.is_all, "course_type", c.type);
		if (u != null)
			d.put("study", String.valueOf(studyOf(u, c.id)));
		return ok("", d);
	}

	/** Idempotent: the first start of a paid course takes its credit. */
	Map<String, Object> startLearn(User u, Req r) {
		Course c = course(r);
		if (studyOf(u, c.id) == 0) {
			if (u.credit < c.credit)
				throw new Fail(REFUSED, "商豆不足，每天签到可以领取商豆");
			if (c.credit > 0)
				credit(u, "学习课程《" + c.title + "》", -c.credit);
			u.study.put(c.id, 1);
		}
		return ok("", row("type", c.type == 5 ? 2 : 1, "course_url",
				row("pdf_url", "", "video_url", c.type == 4 && c.is_all != 1 ? "" : url("video.mp4"))));
	}

	/** One one-item array per question; no data when the course has no quiz. */
	Map<String, Object> quiz(User u, Req r) {
		Course c = course(r);
		if (c.quiz == null || c.quiz.isEmpty())
			return ok("本课程没有随堂测验", null);
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < c.quiz.size(); i++) {
			Quiz q = c.quiz.get(i);
			Map<String, Object> xx = new LinkedHashMap<>();
			for (int k = 1; k <= q.options.size(); k++)
				xx.put(String.valueOf(k), row("k", k, "xx", q.options.get(k - 1)));
			rows.add(List.of(row("id", c.id * 100 + i + 1, "title", q.title, "daan", q.daan, "xx", xx)));
		}
		return ok("", rows);
	}

	Map<String, Object> courseEnd(User u, Req r) {
		Course c = course(r);
		if (studyOf(u, c.id) == 0)
			throw new Fail(REFUSED, "请先开始学习本课程");
		u.study.put(c.id, 2);
		return ok("恭喜你完成了本课程", null);
	}

	Map<String, Object> courseImages(User u, Req r) {
		Course c = course(r);
		if (c.type == 5 && c.is_all != 1)
			throw new Fail(REFUSED, "本课程没有图文内容");
		List<String> urls = new ArrayList<>();
		for (int i = 1; i <= c.images; i++)
			urls.add(url("slide" + i + ".png"));
		return ok("", row("course_img", urls));
	}

	Map<String, Object> courseVideo(User u, Req r) {
		Course c = course(r);
		if (c.type == 4 && c.is_all != 1)
			throw new Fail(REFUSED, "本课程没有视频");
		return ok("", row("video_url", url("video.mp4")));
	}

	// ---------------------------------------------------------------- read, collect

	Read readById(int id) {
		for (Read rd : seed.reads)
			if (rd.id == id)
				return rd;
		return null;
	}

	Map<String, Object> readList(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Read rd : readsNewest)
			rows.add(row("read_id", rd.id, "read_title", rd.title, "create_time", rd.create_time));
		return ok("", page(rows, r, 20));
	}

	/** index 0 this article, 1 the previous one and 2 the next one in the list (newest first). */
	Map<String, Object> readInfo(User u, Req r) {
		Read rd = readById(r.num("read_id", 0));
		if (rd == null)
			throw new Fail(NO_READ, "文章已删除");
		// index is clamped to the range 0 to 2; for example, on the newest article (position 0)
		// index 1 points to -1, so the request gets NO_MORE_READ.
		int at = readsNewest.indexOf(rd) + new int[] { 0, -1, 1 }[Math.max(0, Math.min(2, r.num("index", 0)))];
		if (at < 0 || at >= readsNewest.size())
			throw new Fail(NO_MORE_READ, "没有更多内容啦");
		rd = readsNewest.get(at);
		return ok("", row("read_id", rd.id, "read_title", rd.title, "read_content", rd.content.replace("{host}", base),
				"create_time", rd.create_time, "share_url", base + "/share/read/" + rd.id));
	}

	Collect collectById(int id) {
		for (Collect k : seed.collects)
			if (k.id == id)
				return k;
		return null;
	}

	/** Seeded learners plus the users who started any course of the collection. */
	int collectLearners(Collect k) {
		int n = k.study_num;
		for (User u : users.values())
			for (Chapter ch : k.chapters)
				for (int[] it : ch.items)
					if (it[0] == 1 && u.study.containsKey(it[1])) {
						n++;
						break;
					}
		return n;
	}

	Map<String, Object> collectRow(Collect k) {
		return row("collect_id", k.id, "collect_title", k.title, "img_url", url(k.img), "tags", tags(k.tags), "study_num",
				collectLearners(k));
	}

	Map<String, Object> collectList(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Collect k : seed.collects)
			rows.add(collectRow(k));
		return ok("", page(rows, r, 20));
	}

	Collect collect(Req r) {
		Collect k = collectById(r.num("collect_id", 0));
		if (k == null)
			throw new Fail(NO_COLLECT, "专题已下架");
		return k;
	}

	int courseCount(Collect k) {
		int n = 0;
		for (Chapter ch : k.chapters)
			for (int[] it : ch.items)
				if (it[0] == 1)
					n++;
		return n;
	}

	/** Every view counts as a click. */
	Map<String, Object> collectInfo(User u, Req r) {
		Collect k = collect(r);
		k.click++;
		return ok("", row("collect_id", k.id, "collect_title", k.title, "img_url", url(k.img), "course_num", courseCount(k),
				"click", k.click, "collect_desc", k.desc, "tags", tags(k.tags), "share_url", base + "/share/collect/" + k.id));
	}

	Map<String, Object> directory(User u, Req r) {
		Collect k = collect(r);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = 0; i < k.chapters.size(); i++) {
			Chapter ch = k.chapters.get(i);
			List<Map<String, Object>> items = new ArrayList<>();
			for (int j = 0; j < ch.items.size(); j++) {
				int[] it = ch.items.get(j);
				String title = it[0] == 1 ? courseById(it[1]).title : readById(it[1]).title;
				items.add(row("type_id", it[0], "el_id", it[1], "number", (i + 1) + "." + (j + 1), "title", title,
						"study_status", it[0] == 1 ? studyOf(u, it[1]) : 0));
			}
			rows.add(row("chapter_id", k.id * 100 + i + 1, "chapter", ch.chapter, "chapter_name", ch.name, "course", items));
		}
		return ok("", rows);
	}

	/** The title of /share/{collect|course|read}/{id}, or null. */
	String shareTitle(String path) {
		Matcher m = Pattern.compile("/share/(collect|course|read)/(\\d{1,9})").matcher(path);
		if (!m.matches())
			return null;
		Object o = element(Arrays.asList("collect", "course", "read").indexOf(m.group(1)) + 1, Integer.parseInt(m.group(2)));
		return o instanceof Course ? ((Course) o).title : o instanceof Read ? ((Read) o).title
				: o instanceof Collect ? ((Collect) o).title : null;
	}

	// ---------------------------------------------------------------- ask

	Ask addAsk(int courseId, int userid, String username, boolean teacher, String content, String date, int commentId,
			int parentId, String replyName) {
		Ask a = new Ask();
		a.id = nextId++;
		a.courseId = courseId;
		a.userid = userid;
		a.username = username;
		a.teacher = teacher;
		a.content = content;
		a.date = date;
		a.commentId = commentId;
		a.parentId = parentId;
		a.replyName = replyName;
		asks.add(a);
		return a;
	}

	Ask askById(int id) {
		for (Ask a : asks)
			if (a.id == id && !a.deleted)
				return a;
		return null;
	}

	List<Ask> repliesOf(Ask q) {
		List<Ask> rows = new ArrayList<>();
		for (Ask a : asks)
			if (a.commentId == q.id && !a.deleted)
				rows.add(a);
		return rows;
	}

	/** The course's questions, newest first, each with its replies. */
	Map<String, Object> askCourse(User u, Req r) {
		Course c = course(r);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Ask q : asks)
			if (q.courseId == c.id && q.commentId == 0 && !q.deleted) {
				List<Map<String, Object>> replies = new ArrayList<>();
				for (Ask a : repliesOf(q))
					replies.add(row("is_teacher", a.teacher ? 1 : 0, "content", a.content));
				rows.add(0, row("ask_id", q.id, "ask_content", q.content, "reply", replies));
			}
		return ok("", page(rows, r, 20));
	}

	Ask question(Req r) {
		Ask q = askById(r.num("ask_id", 0));
		if (q == null || q.commentId != 0)
			throw new Fail(REFUSED, "该问题已被删除");
		return q;
	}

	Map<String, Object> askInfo(User u, Req r) {
		Ask q = question(r);
		List<Map<String, Object>> replies = new ArrayList<>();
		for (Ask a : repliesOf(q))
			replies.add(row("ask_id", a.id, "userid", a.userid, "username", a.username,
					"head_img", users.containsKey(a.userid) ? users.get(a.userid).head : url("head.png"), "content", a.content,
					"date", a.date, "is_teacher", a.teacher ? 1 : 0, "comment_id", a.commentId, "parent_id", a.parentId,
					"reply_name", a.replyName));
		return ok("", row("course_id", q.courseId, "ask_content", q.content, "reply", page(replies, r, 20)));
	}

	/** comment_id 0: a new question on course el_id; otherwise a reply to question comment_id, to parent_id. */
	Map<String, Object> askAdd(User u, Req r) {
		String content = r.text("content");
		if (content.isEmpty())
			throw new Fail(REFUSED, "内容不能为空");
		int commentId = r.num("comment_id", 0);
		if (commentId == 0) {
			Course c = courseById(r.num("el_id", 0));
			if (c == null || c.status != 3)
				throw new Fail(NO_COURSE, "课程已下架");
			addAsk(c.id, u.id, u.nick, false, content, now(), 0, 0, "");
			return ok("提问成功", row());
		}
		Ask q = askById(commentId);
		if (q == null || q.commentId != 0)
			throw new Fail(REFUSED, "该问题已被删除");
		Ask parent = askById(r.num("parent_id", commentId));
		if (parent == null || (parent != q && parent.commentId != q.id))
			throw new Fail(REFUSED, "该回复已被删除");
		Ask a = addAsk(q.courseId, u.id, u.nick, false, content, now(), q.id, parent.id, parent == q ? "" : parent.username);
		if (q.userid != u.id && users.containsKey(q.userid))
			message(users.get(q.userid), "您的提问有了新回答", u.nick + "回答了您的问题：" + content, String.valueOf(q.id));
		if (parent != q && parent.userid != u.id && parent.userid != q.userid && users.containsKey(parent.userid))
			message(users.get(parent.userid), "有人回复了您", u.nick + "回复了您：" + content, String.valueOf(q.id));
		return ok("回复成功", row("ask_id", a.id));
	}

	Map<String, Object> askDel(User u, Req r) {
		Ask a = askById(r.num("ask_id", 0));
		if (a == null)
			throw new Fail(REFUSED, "内容已被删除");
		if (a.userid != u.id)
			throw new Fail(REFUSED, "只能删除自己发布的内容");
		a.deleted = true;
		return ok("成功", row());
	}

	Map<String, Object> askReport(User u, Req r) {
		Ask a = askById(r.num("ask_id", 0));
		if (a == null)
			throw new Fail(REFUSED, "内容已被删除");
		a.reports++;
		return ok("举报成功，我们会尽快处理", row());
	}

	Map<String, Object> myQuestions(User u, Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Ask q : asks)
			if (q.userid == u.id && q.commentId == 0 && !q.deleted)
				rows.add(0, row("course_id", q.courseId, "userid", u.id, "ask_id", q.id, "course_title", courseById(q.courseId).title,
						"ask_content", q.content, "ask_count", repliesOf(q).size(), "date", q.date));
		return ok("", page(rows, r, 10));
	}

	/** The user's replies, newest first; flag 1 while their question still stands. */
	Map<String, Object> myAnswers(User u, Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Ask a : asks)
			if (a.userid == u.id && a.commentId != 0 && !a.deleted) {
				Ask q = null;
				for (Ask x : asks)
					if (x.id == a.commentId)
						q = x;
				rows.add(0, row("ask_id", q.id, "ask_content", q.content, "ask_count", repliesOf(q).size(), "flag", q.deleted ? 0 : 1,
						"reply", row("ask_content", a.content, "date", a.date)));
			}
		return ok("", page(rows, r, 10));
	}

	// ---------------------------------------------------------------- favorite

	/** type_id 1 collect, 2 course, 3 read */
	Object element(int type, int id) {
		return type == 1 ? collectById(id) : type == 2 ? courseById(id) : type == 3 ? readById(id) : null;
	}

	int[] favorite(User u, int type, int el) {
		for (int[] f : u.favs)
			if (f[1] == type && f[2] == el)
				return f;
		return null;
	}

	Map<String, Object> isFavorite(User u, Req r) {
		return ok("", row("is_favorite", favorite(u, r.num("type_id", 0), r.num("el_id", 0)) == null ? 0 : 1));
	}

	/** flag 0 adds, 1 removes; without a flag it toggles. */
	Map<String, Object> operateFavorite(User u, Req r) {
		int type = r.num("type_id", 0), el = r.num("el_id", 0);
		if (element(type, el) == null)
			throw new Fail(REFUSED, "内容不存在");
		int[] f = favorite(u, type, el);
		int flag = r.num("flag", f == null ? 0 : 1);
		if (flag == 0 && f == null)
			u.favs.add(0, new int[] { nextId++, type, el });
		if (flag == 1 && f != null)
			u.favs.remove(f);
		return ok(flag == 0 ? "收藏成功" : "已取消收藏", row());
	}

	Map<String, Object> favoriteBatch(User u, Req r) {
		List<String> ids = r.params.get("favorite_id[]");
		if (ids == null)
			throw new Fail(REFUSED, "请选择要删除的收藏");
		for (String id : ids)
			u.favs.removeIf(f -> String.valueOf(f[0]).equals(id.trim()));
		return ok("删除成功", row());
	}

	List<Map<String, Object>> favRows(User u, int type) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int[] f : u.favs) {
			if (f[1] != type)
				continue;
			Map<String, Object> m;
			if (type == 1) {
				m = collectRow(collectById(f[2]));
				m.put("collect_status", collectById(f[2]).down ? "0" : "1");
			} else if (type == 2) {
				m = courseRow(courseById(f[2]));
			} else {
				Read rd = readById(f[2]);
				m = row("read_id", rd.id, "read_title", rd.title, "create_time", rd.create_time, "read_status", rd.down ? 0 : 3);
			}
			m.put("favorite_id", String.valueOf(f[0]));
			rows.add(m);
		}
		return rows;
	}

	// ---------------------------------------------------------------- message, search

	void message(User to, String title, String content, String questionId) {
		Msg m = new Msg();
		m.id = nextId++;
		m.title = title;
		m.content = content;
		m.questionId = questionId;
		m.time = now();
		to.msgs.add(0, m);
	}

	Map<String, Object> messageCount(User u) {
		int messages = 0, announces = 0;
		for (Msg m : u.msgs)
			if (!m.read)
				messages++;
		for (Announce a : seed.announces)
			if (!u.readAnnounces.contains(a.id))
				announces++;
		return ok("", row("count", messages + announces, "messagecount", messages, "announcecount", announces));
	}

	Map<String, Object> messages(User u, Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Msg m : u.msgs)
			rows.add(row("id", m.id, "title", m.title, "content", m.content, "question_id", m.questionId, "fbtime", m.time, "flag",
					m.read ? 1 : 0));
		return ok("", page(rows, r, 20));
	}

	/** Newest first; the announcements served count as read. */
	Map<String, Object> announces(User u, Req r) {
		List<Announce> all = new ArrayList<>(seed.announces);
		all.sort(Comparator.comparing((Announce a) -> a.fbtime).reversed());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Announce a : page(all, r, 20)) {
			u.readAnnounces.add(a.id);
			rows.add(row("id", a.id, "title", a.title, "content", a.content, "fbtime", a.fbtime));
		}
		return ok("", rows);
	}

	Map<String, Object> readMessage(User u, Req r) {
		for (Msg m : u.msgs)
			if (m.id == r.num("message_id", 0)) {
				m.read = true;
				return ok("", row());
			}
		throw new Fail(REFUSED, "消息不存在");
	}

	static boolean matches(String keywords, String... texts) {
		for (String t : texts)
			if (t.toLowerCase().contains(keywords.toLowerCase()))
				return true;
		return false;
	}

	/** data {count: all the matches, list: this page of them}. */
	Map<String, Object> found(List<Map<String, Object>> rows, Req r) {
		return ok("", row("count", rows.size(), "list", page(rows, r, 20)));
	}

	Map<String, Object> searchCourse(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Course c : seed.courses)
			if (c.status == 3 && matches(r.text("keywords"), c.title, c.desc, String.join(" ", c.tags)))
				rows.add(row("course_id", c.id, "course_name", c.title, "img_url", url(c.img)));
		return found(rows, r);
	}

	Map<String, Object> searchRead(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Read rd : readsNewest)
			if (matches(r.text("keywords"), rd.title, rd.content.replaceAll("<[^>]*>", "")))
				rows.add(row("read_id", rd.id, "read_title", rd.title, "date", rd.create_time));
		return found(rows, r);
	}

	Map<String, Object> searchCollect(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Collect k : seed.collects)
			if (matches(r.text("keywords"), k.title, k.desc, String.join(" ", k.tags)))
				rows.add(collectRow(k));
		return found(rows, r);
	}
}
