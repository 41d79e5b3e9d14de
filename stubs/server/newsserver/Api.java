/*
 * The paths of the news-server stand-in and the state they keep in memory: users and their auth,
 * issued codes, comments, likes, recommendations, collections and subscriptions (media in order,
 * themes, columns) per user. A new path is one more on("path", q -> ...) line in the constructor.
 */
package newsserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import newsserver.Data.Article;
import newsserver.Data.Event;
import newsserver.Data.Media;
import newsserver.NewsServer.Fail;
import newsserver.NewsServer.Reply;
import newsserver.NewsServer.Req;
import newsserver.NewsServer.Route;

import static newsserver.NewsServer.list;
import static newsserver.NewsServer.obj;
import static newsserver.NewsServer.ok;

final class Api {
	static final int PAGE = 10;

	static final class User {
		String uid, mobile, pwd, auth, nickname = "", signature = "";
		int sex, birthyear, birthmonth, birthday, avatar, photoVersion;
		byte[] photo;
		final Map<String, Long> news = new LinkedHashMap<>(), events = new LinkedHashMap<>();
		final Set<Long> media = new LinkedHashSet<>();
		final Set<String> topics = new LinkedHashSet<>(), columns = new LinkedHashSet<>();
		final Set<String> likes = new HashSet<>();
	}

	static final class Comment {
		String id, content, time;
		User user;
	}

	private final NewsServer server;
	private final Data data;
	private final Map<String, User> byMobile = new HashMap<>(), byAuth = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
	private final Map<String, List<Comment>> comments = new HashMap<>();
	private final Map<String, Integer> likes = new HashMap<>();
	private final Set<String> top = new LinkedHashSet<>();
	private final Random random = new Random();
	private int ids;
	private long lastTime;

	Api(NewsServer server, Data data) {
		this.server = server;
		this.data = data;
		for (String[] f : data.users) newUser(f[1], f[2]).nickname = f[3];

		on("service/update", q -> data.version != null && Integer.parseInt(data.version[1]) > q.num("vercode", 0)
				? ok(obj("downurl", q.base + data.version[3], "remark", data.version[2])) : ok(null));
		on("service/advert", q -> ok(data.advert == null ? null : obj("image", q.base + data.advert[1], "linkurl", q.base + data.advert[2])));
		on("service/syninfo", q -> {
			User u = user(q, true);
			for (String id : split(q.get("medids"))) if (data.media.containsKey(num(id))) u.media.add(num(id));
			for (String id : split(q.get("colids"))) if (data.article.containsKey(id) && !u.news.containsKey(id)) u.news.put(id, now());
			return ok(null);
		});

		on("article/index", q -> {
			String list = q.get("list"), media = q.get("media_id");
			if (list.isEmpty() && media.isEmpty()) throw new Fail(1, "缺少参数 list");
			List<Article> in = new ArrayList<>();
			for (Article a : data.articles) {
				if (media.isEmpty() ? contains(a.lists, list) || list.equals("1") && top.contains(a.id) : a.media == num(media)) in.add(a);
			}
			return page(q, in, a -> num(a.id), start(q), a -> news(q, a, false, null));
		});
		on("article/search", q -> {
			String k = q.need("keyword").toLowerCase();
			List<Article> in = new ArrayList<>();
			for (Article a : data.articles) {
				if ((a.title + a.desc + String.join("", a.body)).toLowerCase().contains(k)) in.add(a);
			}
			return page(q, in, a -> num(a.id), start(q), a -> news(q, a, false, null));
		});
		on("article/detail", q -> ok(news(q, article(q), true, null)));
		on("article/like", q -> {
			Article a = article(q);
			User u = user(q, false);
			if (u != null && !u.likes.add(a.id)) throw new Fail(1, "您已经赞过了");
			likes.merge(a.id, 1, Integer::sum);
			return ok(obj("likes", likes.get(a.id)));
		});
		on("article/check", q -> {
			Article a = article(q);
			User u = user(q, false);
			return ok(obj("status", u != null && u.news.containsKey(a.id) ? 1 : 0));
		});
		on("article/top", q -> {
			Article a = article(q);
			if (contains(a.lists, "1") || !top.add(a.id)) throw new Fail(1, "已在推荐中");
			return ok(null);
		});
		on("article/collect", q -> ok(obj("status", toggle(user(q, true).news, article(q).id) ? 1 : 0)));

		on("comment/publish", q -> {
			Article a = article(q);
			Comment c = new Comment();
			c.content = q.get("content");
			if (c.content.isEmpty()) throw new Fail(1, "请输入内容");
			if (c.content.length() > 140) throw new Fail(1, "评论不能超过140字");
			c.user = user(q, false);
			c.id = "" + ++ids;
			c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			comments(a.id).add(c);
			return ok(comment(q, c));
		});
		on("comment/index", q -> {
			List<Comment> all = new ArrayList<>(comments(article(q).id));
			Collections.reverse(all);
			int from = Math.max(0, (q.num("page", 1) - 1) * PAGE);
			List<Object> out = new ArrayList<>();
			for (Comment c : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) out.add(comment(q, c));
			return list(out, all.size());
		});

		on("activity/index", q -> page(q, data.events, e -> num(e.id), start(q), e -> event(q, e, null)));
		on("activity/check", q -> {
			Event e = event(q);
			User u = user(q, false);
			return ok(obj("status", u != null && u.events.containsKey(e.id) ? 1 : 0));
		});
		on("activity/collect", q -> ok(obj("status", toggle(user(q, true).events, event(q).id) ? 1 : 0)));

		on("member/news_collect", q -> {
			User u = user(q, true);
			return page(q, newestFirst(u.news), u.news::get, u.news.get(q.get("startid")), id -> news(q, data.article.get(id), false, u.news.get(id)));
		});
		on("member/activity_collect", q -> {
			User u = user(q, true);
			return page(q, newestFirst(u.events), u.events::get, u.events.get(q.get("startid")), id -> event(q, data.event.get(id), u.events.get(id)));
		});
		on("member/collect", q -> {
			User u = user(q, true);
			List<Object> out = new ArrayList<>();
			for (String id : newestFirst(u.news)) out.add(news(q, data.article.get(id), false, u.news.get(id)));
			return list(out, out.size());
		});
		on("member/password", q -> {
			User u = user(q, true);
			checkPwd(u, q.get("oldpwd"), "原密码错误");
			u.pwd = q.need("password");
			return ok(user(q, u));
		});
		on("member/mobile", q -> {
			User u = user(q, true);
			checkPwd(u, q.get("oldpwd"), "密码错误");
			String mobile = mobile(q.get("mobile"));
			if (byMobile.containsKey(mobile)) throw new Fail(4, "该手机号已被使用");
			useCode("editmobile", mobile, q.get("code"));
			byMobile.remove(u.mobile);
			u.mobile = mobile;
			byMobile.put(mobile, u);
			return ok(user(q, u));
		});
		on("member/userinfo", q -> ok(user(q, user(q, true))));
		on("member/editdata", q -> {
			User u = user(q, true);
			if (q.p.containsKey("nickname")) u.nickname = q.get("nickname");
			if (q.p.containsKey("signature")) u.signature = q.get("signature");
			u.sex = q.num("sex", u.sex);
			u.birthyear = q.num("birthyear", u.birthyear);
			u.birthmonth = q.num("birthmonth", u.birthmonth);
			u.birthday = q.num("birthday", u.birthday);
			u.avatar = q.num("avatar", u.avatar);
			return ok(user(q, u));
		});
		on("member/avatar", q -> {
			User u = user(q, true);
			byte[] img = q.files.get("avatar_upload");
			if (img == null || img.length == 0) throw new Fail(1, "请选择图片");
			u.photo = img;
			u.photoVersion++;
			return ok(user(q, u));
		});

		on("media/index", q -> {
			List<Object> out = new ArrayList<>();
			if (!q.get("media_ids").isEmpty()) {
				for (String id : split(q.get("media_ids"))) if (data.media.containsKey(num(id))) out.add(media(q, data.media.get(num(id))));
			} else if (q.get("type").isEmpty() && user(q, false) != null) {
				for (long id : user(q, false).media) out.add(media(q, data.media.get(id)));
			} else {
				for (Media m : data.media.values()) if (q.get("type").isEmpty() || m.type == q.num("type", 0)) out.add(media(q, m));
			}
			return list(out, out.size());
		});
		// the order of the media named; the user's others keep theirs after them
		on("media/sequence", q -> {
			User u = user(q, true);
			List<Long> others = new ArrayList<>(u.media);
			u.media.clear();
			for (String id : split(q.get("media_ids"))) if (data.media.containsKey(num(id))) u.media.add(num(id));
			u.media.addAll(others);
			return ok(null);
		});
		on("media/subscribe", q -> {
			User u = user(q, true);
			long id = num(q.need("media_id"));
			if (!data.media.containsKey(id)) throw new Fail(1, "该媒体不存在");
			return ok(obj("status", subscribe(u.media, id, q.get("status")) ? 1 : 0));
		});
		// the subscription manager: themes (type 2) and media (type 1), a theme's media; status 1 on, 2 off
		on("subscribe/index", q -> {
			User u = user(q, false);
			List<Object> out = new ArrayList<>();
			if (!q.get("type").equals("1")) for (String[] t : data.topic.values()) out.add(sub(q, u, null, t));
			if (!q.get("type").equals("2")) for (Media m : data.media.values()) out.add(sub(q, u, m, null));
			return list(out, out.size());
		});
		on("topic/media", q -> {
			List<Object> out = new ArrayList<>();
			for (String id : split(topic(q)[4])) out.add(sub(q, user(q, false), data.media.get(num(id)), null));
			return list(out, out.size());
		});
		on("topic/subscribe", q -> ok(obj("status", subscribe(user(q, true).topics, topic(q)[1], q.get("status")) ? 1 : 0)));
		on("column/subscribe", q -> ok(obj("status", subscribe(user(q, true).columns, "" + num(q.need("cate_id")), q.get("status")) ? 1 : 0)));

		on("user/login", q -> {
			User u = known(q.need("username"));
			checkPwd(u, q.get("password"), "密码错误");
			u.auth = newAuth(u);
			return ok(user(q, u));
		});
		on("user/mobile", q -> {
			String m = q.get("username"), error = null;
			if (!m.matches("1\\d{10}")) error = "手机号格式不正确";
			else if (q.get("operate").equals("register") == byMobile.containsKey(m))
				error = byMobile.containsKey(m) ? "该手机号已注册" : "该手机号未注册";
			return ok(obj("status", error == null ? 1 : 0, "error", error));
		});
		on("vcode/mobile", q -> {
			String op = q.need("operate"), m = mobile(q.get("username"));
			if (op.equals("findpwd")) known(m);
			else if (!op.equals("register") && !op.equals("editmobile")) throw new Fail(1, "参数错误 operate");
			else if (byMobile.containsKey(m)) throw new Fail(4, op.equals("register") ? "该手机号已注册" : "该手机号已被使用");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(op + ":" + m, code);
			lastCodes.put(m, code);
			System.out.println("vcode for " + m + " (" + op + "): " + code);
			return obj("code", 0, "msg", "验证码已发送", "data", null);
		});
		on("user/register", q -> {
			String m = mobile(q.get("username"));
			if (byMobile.containsKey(m)) throw new Fail(4, "该手机号已注册");
			String pwd = NewsServer.desDecode(q.need("password"));
			if (pwd == null || pwd.isEmpty()) throw new Fail(1, "密码格式错误");
			useCode("register", m, q.get("code"));
			User u = newUser(m, pwd);
			u.auth = newAuth(u);
			return ok(user(q, u));
		});
		on("user/findpwd", q -> {
			User u = known(q.get("username"));
			String pwd = q.need("password");
			useCode("findpwd", u.mobile, q.get("code"));
			u.pwd = pwd;
			return ok(user(q, u));
		});

		on("page/news/", q -> html(q, data.article.get(q.path.substring(10)), null, null, false));
		on("page/event/", q -> html(q, null, data.event.get(q.path.substring(11)), null, false));
		on("page/special/", q -> html(q, null, null, data.special.get(q.path.substring(13)), false));

		// offline download: what to keep (media_id 0 is the main tab: the recommended news), the
		// pages to keep, whose css and js are relative paths (static/), and the main tab's specials
		on("download/index", q -> {
			long media = num(q.need("media_id"));
			List<Object> out = new ArrayList<>();
			for (Article a : data.articles) {
				if ((media == 0 ? contains(a.lists, "1") : a.media == media) && out.size() < PAGE) out.add(news(q, a, false, null));
			}
			return list(out, out.size());
		});
		on("download/news", q -> html(q, article(q), null, null, true));
		on("download/commend", q -> {
			List<Object> out = new ArrayList<>();
			for (String[] s : data.special.values()) {
				out.add(obj("special_id", s[1], "title", s[2], "main_image", q.base + "img/s" + s[1] + ".png",
						"news_num", s[4].split(",").length, "appurl", q.base + "page/special/" + s[1]));
			}
			return list(out, out.size());
		});
		on("download/special", q -> html(q, null, null, special(q), true));
		on("download/sp_news", q -> {
			List<Object> out = new ArrayList<>();
			for (String id : special(q)[4].split(",")) out.add(news(q, data.article.get(id), false, null));
			return list(out, out.size());
		});
		on("static/", q -> q.path.endsWith(".js") ? new Reply(200, "application/javascript", JS.getBytes(StandardCharsets.UTF_8))
				: new Reply(200, "text/css; charset=utf-8", css(q).getBytes(StandardCharsets.UTF_8)));
		on("img/", q -> {
			String name = q.path.substring(4);
			int w = name.startsWith("advert") ? 240 : name.startsWith("m") ? 96 : 240;
			int h = name.startsWith("advert") ? 400 : name.startsWith("m") ? 96 : 160;
			return new Reply(200, "image/png", NewsServer.png(name, w, h));
		});
		on("avatar/", q -> {
			User u = null;
			for (User x : byMobile.values()) if (x.uid.equals(q.path.substring(7))) u = x;
			if (u == null || u.photo == null) return new Reply(404, "text/plain", "no avatar".getBytes());
			return new Reply(200, u.photo[0] == (byte) 0x89 ? "image/png" : "image/jpeg", u.photo);
		});
	}

	private void on(String path, Route r) {
		server.on(path, q -> {
			synchronized (this) {
				return r.call(q);
			}
		});
	}

	synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	// ---- state helpers ----

	private User newUser(String mobile, String pwd) {
		User u = new User();
		u.uid = "" + (10000 + byMobile.size());
		u.mobile = mobile;
		u.pwd = pwd;
		byMobile.put(mobile, u);
		return u;
	}

	private String newAuth(User u) {
		String auth = UUID.randomUUID().toString().replace("-", "");
		byAuth.put(auth, u);
		return auth;
	}

	/** The user of the request's auth; a guest (no auth or an unknown one) is null, or refused if must. */
	private User user(Req q, boolean must) {
		User u = byAuth.get(q.get("auth"));
		if (u == null && must) throw new Fail(2, "请先登录");
		return u;
	}

	private User known(String mobile) {
		User u = byMobile.get(mobile(mobile));
		if (u == null) throw new Fail(5, "该手机号未注册");
		return u;
	}

	private static String mobile(String m) {
		if (!m.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
		return m;
	}

	/** Accepts the password plain or as MyUtils.DESencode sends it. */
	private static void checkPwd(User u, String pwd, String msg) {
		if (pwd.isEmpty() || !pwd.equals(u.pwd) && !u.pwd.equals(NewsServer.desDecode(pwd))) throw new Fail(6, msg);
	}

	private void useCode(String operate, String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(operate + ":" + mobile))) throw new Fail(3, "验证码错误");
		codes.remove(operate + ":" + mobile);
	}

	private List<Comment> comments(String newsId) {
		return comments.computeIfAbsent(newsId, k -> new ArrayList<>());
	}

	/** Sets id on (status "1") or off (any other), or with no status toggles it; true when it is now on. */
	private static <T> boolean subscribe(Set<T> set, T id, String status) {
		boolean on = status.isEmpty() ? !set.contains(id) : status.equals("1");
		if (on) set.add(id);
		else set.remove(id);
		return on;
	}

	/** Adds or removes id; true when it is now in the collection. */
	private boolean toggle(Map<String, Long> collection, String id) {
		if (collection.remove(id) != null) return false;
		collection.put(id, now());
		return true;
	}

	/** Milliseconds, strictly rising, so collection times order the collections. */
	private long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	private Article article(Req q) {
		Article a = data.article.get(q.need("news_id"));
		if (a == null) throw new Fail(1, "文章不存在");
		return a;
	}

	private String[] special(Req q) {
		String[] s = data.special.get(q.need("special_id"));
		if (s == null) throw new Fail(1, "专题不存在");
		return s;
	}

	private String[] topic(Req q) {
		String[] t = data.topic.get(q.need("topic_id"));
		if (t == null) throw new Fail(1, "主题不存在");
		return t;
	}

	private Event event(Req q) {
		Event e = data.event.get(q.need("activity_id"));
		if (e == null) throw new Fail(1, "活动不存在");
		return e;
	}

	// ---- paging: action 1 = newer than startid (refresh), 2 = older (more), startid "0" = first page ----

	private static <T> Map<String, Object> page(Req q, List<T> newestFirst, Function<T, Long> rank, Long start, Function<T, Object> shape) {
		boolean more = q.num("action", 1) == 2;
		List<Object> out = new ArrayList<>();
		int nums = 0;
		for (T t : newestFirst) {
			if (start == null || (more ? rank.apply(t) < start : rank.apply(t) > start)) {
				if (nums++ < PAGE) out.add(shape.apply(t));
			}
		}
		return list(out, nums);
	}

	private static Long start(Req q) {
		String s = q.get("startid");
		return s.isEmpty() || s.equals("0") ? null : num(s);
	}

	private static List<String> newestFirst(Map<String, Long> collection) {
		List<String> ids = new ArrayList<>(collection.keySet());
		Collections.reverse(ids);
		return ids;
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			throw new Fail(1, "参数错误 " + s);
		}
	}

	private static List<String> split(String s) {
		List<String> out = new ArrayList<>();
		for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
		return out;
	}

	private static boolean contains(String[] a, String s) {
		for (String x : a) if (x.equals(s)) return true;
		return false;
	}

	// ---- JSON shapes, as the app's beans read them ----

	private Map<String, Object> news(Req q, Article a, boolean full, Long collected) {
		List<Object> images = new ArrayList<>(), body = new ArrayList<>();
		for (int k = 1; k <= a.images; k++) {
			String img = q.base + "img/n" + a.id + "_" + k + ".png";
			images.add(obj("thumb", img, "content", img, "video", k == 1 && a.video ? 1 : 0));
		}
		String url = q.base + "page/news/" + a.id;
		Media m = data.media.get(a.media);
		Map<String, Object> o = obj("news_id", a.id, "title", a.title, "description", a.desc, "date", a.time.substring(0, 10),
				"publish_time", a.time, "update_time", a.time, "media_id", a.media, "media_name", m == null ? "" : m.title,
				"moburl", url, "weburl", url, "origin_url", url, "main_image", images, "image_num", a.images,
				"comment_times", comments(a.id).size());
		if (full) {
			for (String p : a.body) body.add(obj("type", "word", "content", p));
			for (Object i : images) body.add(obj("type", "image", "content", ((Map<?, ?>) i).get("content")));
			o.put("news_data", body);
		}
		if (collected != null) o.put("collection_time", collected);
		return o;
	}

	private Map<String, Object> media(Req q, Media m) {
		String latest = q.base + "img/m" + m.id + ".png";
		for (Article a : data.articles) {
			if (a.media == m.id && a.images > 0) {
				latest = q.base + "img/n" + a.id + "_1.png";
				break;
			}
		}
		return obj("media_id", m.id, "type", m.type, "title", m.title, "slogan", m.slogan, "description", m.desc,
				"logo", q.base + "img/m" + m.id + ".png", "latest", latest);
	}

	/** A medium (m) or a theme (t) to subscribe to; issub is the user's, subnum counts all users. */
	private Map<String, Object> sub(Req q, User u, Media m, String[] t) {
		int n = 0;
		for (User x : byMobile.values()) if (m != null ? x.media.contains(m.id) : x.topics.contains(t[1])) n++;
		boolean on = u != null && (m != null ? u.media.contains(m.id) : u.topics.contains(t[1]));
		return obj("subscribe_id", m != null ? "" + m.id : t[1], "type", m != null ? 1 : 2, "title", m != null ? m.title : t[2],
				"slogan", m != null ? m.slogan : t[3], "logo", q.base + "img/" + (m != null ? "m" + m.id : "t" + t[1]) + ".png",
				"issub", on ? 1 : 0, "subnum", n, "topic", m == null && !t[4].isEmpty() ? 1 : 0);
	}

	private Map<String, Object> event(Req q, Event e, Long collected) {
		String url = q.base + "page/event/" + e.id;
		Map<String, Object> o = obj("activity_id", e.id, "title", e.title, "description", e.desc, "address", e.address,
				"media", e.media, "update_time", e.time, "main_image", q.base + "img/e" + e.id + ".png",
				"end_unix_time", LocalDate.parse(e.ends).atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond(),
				"moburl", url, "weburl", url);
		if (collected != null) o.put("collection_time", collected);
		return o;
	}

	private Map<String, Object> user(Req q, User u) {
		String auth = byAuth.get(q.get("auth")) == u ? q.get("auth") : u.auth;
		return obj("uid", u.uid, "auth", auth, "mobile", u.mobile, "nickname", u.nickname, "signature", u.signature,
				"sex", u.sex, "birthyear", u.birthyear, "birthmonth", u.birthmonth, "birthday", u.birthday,
				"avatar", u.avatar, "avatar_img", avatarUrl(q, u), "credits", "0", "honor", "", "islogin", 1, "signin_status", 0);
	}

	private static String avatarUrl(Req q, User u) {
		return u == null || u.photo == null ? "" : q.base + "avatar/" + u.uid + "?v=" + u.photoVersion;
	}

	private Map<String, Object> comment(Req q, Comment c) {
		User u = c.user;
		String masked = u == null ? "" : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
		return obj("comment_id", c.id, "content", c.content, "create_time", c.time,
				"nickname", u == null ? "" : u.nickname.isEmpty() ? masked : u.nickname, "username", masked,
				"avatar_img", avatarUrl(q, u), "avatar", u == null ? 0 : u.avatar, "like_times", "0");
	}

	// ---- article, event and special pages: style=black, size=small|medium|large|bigger ----

	private static final String JS = "function load_comment(id,key){location.reload()}";

	private static String css(Req q) {
		String size = q.get("size"), black = q.get("style").equals("black") ? "background:#1e1e1e;color:#aaa" : "background:#fff;color:#222";
		int px = size.equals("small") ? 14 : size.equals("large") ? 19 : size.equals("bigger") ? 22 : 16;
		return "body{font-size:" + px + "px;" + black + "}img{width:100%}.m{color:#888;font-size:80%}";
	}

	/** An article, event or special (s) page; an offline one takes its css and js by relative paths. */
	private Object html(Req q, Article a, Event e, String[] s, boolean offline) {
		if (a == null && e == null && s == null) return new Reply(404, "text/plain", "no page".getBytes());
		StringBuilder b = new StringBuilder();
		b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
				.append(offline ? "<link rel=\"stylesheet\" href=\"/static/page.css?style=" + q.get("style") + "\"><script src=\"/static/page.js\"></script>"
						: "<style>" + css(q) + "</style><script>" + JS + "</script>")
				.append("</head><body><h2>").append(esc(a != null ? a.title : e != null ? e.title : s[2])).append("</h2>");
		if (s != null) {
			b.append("<p>").append(esc(s[3])).append("</p>");
			img(b, q.base + "img/s" + s[1] + ".png");
			for (String id : s[4].split(",")) b.append("<p>").append(esc(data.article.get(id).title)).append("</p>");
		} else if (a != null) {
			Media m = data.media.get(a.media);
			b.append("<p class=m>").append(esc(m == null ? "" : m.title)).append(" ").append(a.time).append("</p>");
			for (String p : a.body) b.append("<p>").append(esc(p)).append("</p>");
			for (int k = 1; k <= a.images; k++) img(b, q.base + "img/n" + a.id + "_" + k + ".png");
			List<Comment> all = comments(a.id);
			b.append("<p class=m>赞 ").append(likes.getOrDefault(a.id, 0)).append("</p>")
					.append("<div onclick=\"window.android.openAllComment()\"><h4>评论 (").append(all.size()).append(")</h4>");
			for (int i = all.size() - 1; i >= Math.max(0, all.size() - 3); i--) {
				Map<String, Object> c = comment(q, all.get(i));
				b.append("<p><b>").append(esc(c.get("nickname").toString().isEmpty() ? "匿名用户" : c.get("nickname").toString()))
						.append("</b> ").append(esc(all.get(i).content)).append("</p>");
			}
			b.append("<p class=m>查看全部评论</p></div>");
		} else {
			b.append("<p class=m>").append(esc(e.media)).append(" ").append(e.time).append("</p><p>地点：").append(esc(e.address))
					.append("</p><p>截止：").append(e.ends).append("</p>");
			img(b, q.base + "img/e" + e.id + ".png");
			b.append("<p>").append(esc(e.desc)).append("</p>");
		}
		return Reply.html(b.append("</body></html>").toString());
	}

	private static void img(StringBuilder b, String url) {
		b.append("<img src=\"").append(url).append("\" onclick=\"window.android.openImage(this.src)\">");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
