/*
 * Stand-in for the app's content backend (its data and rules): the replacement server's store. It loads
 * stubs/server/backend/data.json (rings, videos, artists, collects, users, comments, messages, wallpapers...)
 * and answers each call of the app's protocol (/work/shared/SERVER.md) from the request and that data; what
 * the app posts (comments, favourites, follows, messages, uploads, user edits, events) is kept in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStore {

	/** The data file, relative to the working directory (the project root when tests run). */
	public static final String DEFAULT_DATA_FILE = "stubs/server/backend/data.json";

	/** Ring keys that are the store's own and are not sent as XML attributes. */
	private static final Set<String> INTERNAL_KEYS = new HashSet<>(Arrays.asList(
			"lists", "artistid", "teen", "hot", "kind", "isrec", "fmt", "length", "audio_url", "vrid"));

	/** Actions whose answer the app only checks for being non-empty. */
	private static final Set<String> EMPTY_WHEN_REFUSED = new HashSet<>(Arrays.asList(
			"delcomment", "admindelcomment", "blacklist", "unfollow", "blockuser", "delsession",
			"addvideofavorite", "delvideofavorite", "setvideoinfo", "pickring", "delvideo", "upvote",
			"complain", "userringdel", "adduserfavorite", "deluserfavorite"));

	private final SecureRandom random = new SecureRandom();

	private String mediaHost = "www.ringtone.example";
	private JsonObject data = new JsonObject();

	/** rid -> ring or video attributes (kind = audio | video). */
	private final Map<String, Map<String, String>> rings = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final Map<String, Set<String>> follows = new HashMap<>();
	private final Map<String, Set<String>> favorites = new HashMap<>();
	private final Map<String, Set<String>> videoFavorites = new HashMap<>();
	private final List<Map<String, String>> comments = new ArrayList<>();
	private final List<Map<String, String>> lyrics = new ArrayList<>();
	private final List<Map<String, String>> messages = new ArrayList<>();
	private final Map<String, Set<String>> blocked = new HashMap<>();
	private final Set<String> commentBlacklist = new HashSet<>();
	private final Map<String, Set<String>> upvoted = new HashMap<>();
	private final List<Map<String, String>> complaints = new ArrayList<>();
	private final Map<String, String> verifyCodes = new HashMap<>();
	private final Map<String, Set<String>> thirdParty = new HashMap<>();
	private final Map<String, String> pendingRids = new HashMap<>();
	private final Set<String> recommendOff = new HashSet<>();
	private final List<Map<String, String>> originOrders = new ArrayList<>();
	private final List<String> events = new ArrayList<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Set<String> newsTokens = new HashSet<>();
	private int nextCid = 1000;
	private int nextRid = 900001;
	private int nextVideoRid = 3000001;
	private long lastStamp;

	public BackendStore() {
		this(Paths.get(System.getProperty("backend.data", DEFAULT_DATA_FILE)));
	}

	public BackendStore(Path dataFile) {
		try {
			load(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read backend data " + dataFile.toAbsolutePath(), e);
		}
	}

	// ---------------------------------------------------------------- loading

	private synchronized void load(String json) {
		data = JsonParser.parseString(json).getAsJsonObject();
		if (data.has("mediaHost")) {
			mediaHost = data.get("mediaHost").getAsString();
		}
		for (Map<String, String> r : objects("rings")) {
			r.put("kind", "audio");
			rings.put(r.get("rid"), r);
		}
		for (Map<String, String> v : objects("videos")) {
			v.put("kind", "video");
			rings.put(v.get("rid"), v);
		}
		for (Map<String, String> u : objects("users")) {
			for (String t : split(u.remove("followings"), ",")) {
				followSet(u.get("uid")).add(t);
			}
			users.put(u.get("uid"), u);
		}
		for (Map<String, String> f : objects("favorites")) {
			favSet(favorites, f.get("uid")).addAll(split(f.get("rids"), ","));
		}
		for (Map<String, String> f : objects("videoFavorites")) {
			favSet(videoFavorites, f.get("uid")).addAll(split(f.get("rids"), ","));
		}
		comments.addAll(objects("comments"));
		lyrics.addAll(objects("lyrics"));
		messages.addAll(objects("messages"));
		for (Map<String, String> c : comments) {
			nextCid = Math.max(nextCid, parseInt(c.get("cid"), 0) + 1);
		}
		for (Map<String, String> c : lyrics) {
			nextCid = Math.max(nextCid, parseInt(c.get("cid"), 0) + 1);
		}
	}

	/** The objects of a top-level array of the data file, each as a map of its values as text. */
	private List<Map<String, String>> objects(String key) {
		List<Map<String, String>> out = new ArrayList<>();
		if (!data.has(key)) {
			return out;
		}
		for (JsonElement e : data.getAsJsonArray(key)) {
			Map<String, String> m = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				m.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString());
			}
			out.add(m);
		}
		return out;
	}

	// ---------------------------------------------------------------- accessors and seeding for tests

	public String mediaHost() {
		return mediaHost;
	}

	/** Adds a config item (getconfig); an "ads" array becomes its child ad positions. */
	public synchronized void putConfig(JsonObject item) {
		data.getAsJsonArray("config").add(item);
	}

	/** Replaces the search ads (searchad.xml). */
	public synchronized void setSearchAds(JsonArray ads) {
		data.add("searchads", ads);
	}

	/** Adds or replaces a ring (kind "audio", the default) or video (kind "video"). */
	public synchronized void putRing(Map<String, String> ring) {
		Map<String, String> r = new LinkedHashMap<>(ring);
		if (!r.containsKey("kind")) {
			r.put("kind", "audio");
		}
		rings.put(r.get("rid"), r);
	}

	public synchronized Map<String, String> ring(String rid) {
		Map<String, String> r = rings.get(rid);
		return r == null ? null : new LinkedHashMap<>(r);
	}

	/** Adds or replaces a user (uid, name, head_url, sex, intro, phone, superuser...). */
	public synchronized void putUser(Map<String, String> user) {
		users.put(user.get("uid"), new LinkedHashMap<>(user));
	}

	public synchronized Map<String, String> user(String uid) {
		Map<String, String> u = users.get(uid);
		return u == null ? null : new LinkedHashMap<>(u);
	}

	/** The comments of a ring, oldest first, as stored (posted ones included). */
	public synchronized List<Map<String, String>> comments(String rid) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : comments) {
			if (c.get("rid").equals(rid)) {
				out.add(new LinkedHashMap<>(c));
			}
		}
		return out;
	}

	public synchronized List<Map<String, String>> lyrics(String rid) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : lyrics) {
			if (c.get("rid").equals(rid)) {
				out.add(new LinkedHashMap<>(c));
			}
		}
		return out;
	}

	public synchronized Set<String> favorites(String uid) {
		return new LinkedHashSet<>(favSet(favorites, uid));
	}

	public synchronized Set<String> videoFavorites(String uid) {
		return new LinkedHashSet<>(favSet(videoFavorites, uid));
	}

	public synchronized Set<String> followings(String uid) {
		return new LinkedHashSet<>(followSet(uid));
	}

	/** Every private message (uid, tuid, msg, date, read). */
	public synchronized List<Map<String, String>> messages() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : messages) {
			out.add(new LinkedHashMap<>(m));
		}
		return out;
	}

	public synchronized List<Map<String, String>> complaints() {
		return new ArrayList<>(complaints);
	}

	/** Uploaded files by path (the object-storage PUT/POST). */
	public Map<String, byte[]> uploads() {
		return Collections.unmodifiableMap(uploads);
	}

	/** Logged events (log.php and favorite stats calls), as "action|param" lines. */
	public synchronized List<String> events() {
		return new ArrayList<>(events);
	}

	/** The last code sent to a phone by verifycode or send, or null. */
	public synchronized String verifyCode(String phone) {
		return verifyCodes.get(phone);
	}

	/**
	 * The unicom ring-back proxy (cu.php?cmd=..&param=digest=..&phone=..), answering a number that has not
	 * subscribed: the login code goes out by SMS (kept like send's codes) and the right code gets a token;
	 * queries say not open, the monthly package is not open in this area, every other order is refused.
	 */
	public synchronized String unicom(Map<String, String> p) {
		Map<String, String> q = new HashMap<>();
		for (String pair : p.getOrDefault("param", "").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					// skipped like an unreadable pair
				}
			}
		}
		String phone = q.getOrDefault("phone", "");
		JsonObject o = new JsonObject();
		switch (p.getOrDefault("cmd", "")) {
			case "requestLoginCode": case "requestSmsCode":
				if (!phone.matches("1\\d{10}")) {
					return "{\"code\":\"100001\",\"msg\":\"手机号码错误\"}";
				}
				verifyCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
				return "{\"code\":\"000000\",\"msg\":\"验证码已发送\"}";
			case "requestAuthToken": case "requestToken":
				if (!codeMatches(phone, q.get("code"))) {
					return "{\"code\":\"100002\",\"msg\":\"验证码错误\"}";
				}
				verifyCodes.remove(phone);
				o.addProperty("code", "000000");
				o.addProperty("msg", "成功");
				o.addProperty("code2", Long.toHexString(random.nextLong()));
				return o.toString();
			case "requestSubscribeProduct": case "requestSecondConfirmOrder":
				return "{\"code\":\"2100\",\"msg\":\"当前区域尚未开通包月业务\"}";
			case "requestOpenAccount": case "requestBuyVipTone": case "requestSetTone": case "requestDelTone":
			case "setTone": case "subscribeOrder":
				return "{\"code\":\"301002\",\"msg\":\"业务办理失败\"}";
			default:
				return "{\"code\":\"301001\",\"msg\":\"用户未开通炫铃业务\"}";
		}
	}

	public synchronized List<Map<String, String>> originOrders() {
		return new ArrayList<>(originOrders);
	}

	// ---------------------------------------------------------------- object storage

	public void storeUpload(String path, byte[] bytes) {
		uploads.put(path, bytes);
	}

	public byte[] upload(String path) {
		return uploads.get(path);
	}

	/** The duration in seconds of the ring or video named by a media path like /m/1001.mp3, or 10. */
	public synchronized int durationForPath(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.indexOf('.');
		String rid = dot > 0 ? name.substring(0, dot) : name;
		Map<String, String> r = rings.get(rid);
		return r == null ? 10 : Math.max(1, parseInt(r.get("duration"), 10));
	}

	// ---------------------------------------------------------------- the API (ring.php and friends)

	/**
	 * Answers one API call.
	 * @param action the type (or cmd) of the call
	 * @param p the request's parameters (query, form, and the plain q= envelope)
	 * @param body the posted body (JSON for the POST JSON calls), or ""
	 * @return the answer; null when the action is unknown
	 */
	public synchronized BackendServer.Reply api(String action, Map<String, String> p, String body) {
		BackendServer.Reply r = answer(action, p, body);
		// for these the app takes any non-empty body as done: a refusal is an empty body
		if (r != null && EMPTY_WHEN_REFUSED.contains(action)
				&& new String(r.body, StandardCharsets.UTF_8).contains("\"result\":\"fail\"")) {
			return text("");
		}
		return r;
	}

	private BackendServer.Reply answer(String action, Map<String, String> p, String body) {
		String uid = p.getOrDefault("uid", "");
		switch (action) {
			case "getconfig": return xml(config());
			case "getcategory": return xml(categories());
			case "gettabs": return xml(tabs());
			case "getlist": return xml(ringList(p));
			case "hotartist": return xml(artists(p));
			case "getcollects": return xml(collects(p));
			case "search": return xml(search(p));
			case "gethotkeyword": return xml(hotKeywords());
			case "geturlv1": return text(playUrl(p));
			case "getuserfavorite": return xml(userFavorite(p));
			case "adduserfavorite": return json(changeFavorite(favorites, uid, p.get("rid"), true));
			case "deluserfavorite": return json(changeFavorite(favorites, uid, p.get("rid"), false));
			case "addvideofavorite": return json(changeFavorite(videoFavorites, uid, p.get("rid"), true));
			case "delvideofavorite": return json(changeFavorite(videoFavorites, uid, p.get("rid"), false));
			case "userringlist": return xml(userRingList(uid));
			case "userringdel": return json(userRingDel(uid, p.get("rid")));
			case "genrid": return text(genRid(uid, "1".equals(p.get("isvideo"))));
			case "uploadsucc": return text(uploadSucc(uid, p));
			case "getvideolist": case "getcallshowlist": case "getwallpaperlist": case "getringtonelist":
			case "uservideolist": case "getuserringlist": case "getvideofavorite": case "getrelatedvideo":
			case "getadminvideolist": case "getadminhotlist":
				return xml(videoList(action, p));
			case "setvideoinfo": case "pickring": case "delvideo":
				return json(admin(action, uid, p));
			case "getcommentlist": return json(commentList(p, false));
			case "lyriclist": return json(commentList(p, true));
			case "comment": return json(postComment(uid, p, body, false));
			case "ringlyric": return json(postComment(uid, p, body, true));
			case "upvote": return json(upvote(uid, p));
			case "delcomment": return json(delComment(uid, p));
			case "admindelcomment": return json(adminDelComment(uid, p));
			case "complain": return json(complain(uid, p));
			case "blacklist": return json(blacklist(uid, p));
			case "verifycode": return json(verifyCode(p));
			case "send": return json(sendCode(p));
			case "reg": return xml(register(p));
			case "bindphone": return json(bindPhone(uid, p));
			case "checkcode": return json(checkCode(p));
			case "unbindphone": return json(unbindPhone(uid, p));
			case "getuserinfo": return xml(userInfo(uid, p));
			case "setuserinfo": return json(setUserInfo(uid, p, body));
			case "destroyuser": return text(destroyUser(uid, p));
			case "getWithdrawalInfo": return json(withdrawal(p.getOrDefault("uid", uid)));
			case "stopRecommend": return text(stopRecommend(uid));
			case "recovery": return text(recovery(uid, p));
			case "follow": return json(follow(uid, p.get("tuid"), true));
			case "unfollow": return json(follow(uid, p.get("tuid"), false));
			case "myfollower": return xml(followList(uid, p, true));
			case "myfollowing": return xml(followList(uid, p, false));
			case "getfeeds": return json(feeds(uid, p));
			case "concerned": return json(concerned(uid, p, "audio"));
			case "videoconcerned": return json(concerned(uid, p, "video"));
			case "getsession": return json(sessions(uid));
			case "getmessage": return json(getMessages(uid, p));
			case "setmessage": return json(setMessage(uid, p, body));
			case "blockuser": return json(blockUser(uid, p));
			case "delsession": return json(delSession(uid, p));
			case "vipskins": return xml(skins());
			case "openvip": return text("refused");
			case "query3rd": return text(query3rd(uid, p));
			case "connect3rd": return text(connect3rd(p, true));
			case "clear3rd": return text(connect3rd(p, false));
			case "favorite": case "keyvalue": return text(logEvent(p));
			default: return null;
		}
	}

	// ---- config, categories, tabs, keywords

	private String config() {
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> item : objects("config")) {
			Map<String, String> a = new LinkedHashMap<>(item);
			String ads = a.remove("ads");
			String el = element("item", a);
			if (ads == null) {
				sb.append(el);
				continue;
			}
			// an item with ad positions (e.g. down_reward_ad): each one a child element
			sb.append(el, 0, el.length() - 2).append('>');
			for (JsonElement ad : JsonParser.parseString(ads).getAsJsonArray()) {
				Map<String, String> c = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> en : ad.getAsJsonObject().entrySet()) {
					c.put(en.getKey(), en.getValue().getAsString());
				}
				sb.append(element("ad", c));
			}
			sb.append("</item>");
		}
		return sb.append("</root>").toString();
	}

	private String categories() {
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> c : objects("categories")) {
			Map<String, String> a = new LinkedHashMap<>(c);
			a.put("picprefix", "http://" + mediaHost + "/img/cat/" + c.get("id"));
			sb.append(element("list", a));
		}
		return sb.append("</root>").toString();
	}

	private String tabs() {
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> t : objects("tabs")) {
			sb.append(element("item", t));
		}
		return sb.append("</root>").toString();
	}

	private String hotKeywords() {
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> k : objects("hotkeywords")) {
			sb.append(element("key", k));
		}
		return sb.append("</root>").toString();
	}

	private String skins() {
		StringBuilder sb = new StringBuilder("<root hasmore=\"false\">");
		for (Map<String, String> s : objects("skins")) {
			Map<String, String> a = new LinkedHashMap<>();
			a.put("img_b", "http://" + mediaHost + "/img/skin/" + s.get("id") + "_b.png");
			a.put("img_s", "http://" + mediaHost + "/img/skin/" + s.get("id") + "_s.png");
			sb.append(element("skin", a));
		}
		return sb.append("</root>").toString();
	}

	public synchronized String searchAd() {
		StringBuilder sb = new StringBuilder("<root>");
		for (Map<String, String> ad : objects("searchads")) {
			Map<String, String> a = new LinkedHashMap<>(ad);
			a.put("icon", "http://" + mediaHost + "/img/ad/" + ad.get("packagename") + ".png");
			a.put("download", "http://" + mediaHost + "/apk/" + ad.get("packagename") + ".apk");
			sb.append(element("item", a));
		}
		return sb.append("</root>").toString();
	}

	public synchronized String sensWords() {
		List<String> words = new ArrayList<>();
		if (data.has("sensWords")) {
			for (JsonElement e : data.getAsJsonArray("sensWords")) {
				words.add(e.getAsString());
			}
		}
		return String.join("|", words);
	}

	public synchronized String notifierConfig() {
		return data.has("notifier") ? data.get("notifier").toString() : "{}";
	}

	/** Search suggestions: ring and video names and artists containing the word, at most count. */
	public synchronized String suggest(String word, int count) {
		JsonArray arr = new JsonArray();
		Set<String> seen = new LinkedHashSet<>();
		if (word != null && !word.isEmpty()) {
			String w = word.toLowerCase(Locale.ROOT);
			for (Map<String, String> r : rings.values()) {
				for (String s : new String[] {r.get("name"), r.get("artist")}) {
					if (s != null && s.toLowerCase(Locale.ROOT).contains(w)) {
						seen.add(s);
					}
				}
			}
		}
		for (String s : seen) {
			if (arr.size() >= count) {
				break;
			}
			arr.add(s);
		}
		return arr.toString();
	}

	// ---- ring lists

	private String ringList(Map<String, String> p) {
		List<Map<String, String>> list = new ArrayList<>();
		String listId = p.getOrDefault("listid", "");
		if ("1".equals(p.get("iscol"))) {
			Map<String, String> col = find(objects("collects"), "id", listId);
			if (col != null) {
				for (String rid : split(col.get("rids"), ",")) {
					if (rings.containsKey(rid)) {
						list.add(rings.get(rid));
					}
				}
			}
		} else if (p.containsKey("artistid")) {
			String aid = p.get("artistid");
			for (Map<String, String> r : rings.values()) {
				if (aid.equals(r.get("artistid"))) {
					list.add(r);
				}
			}
		} else {
			for (Map<String, String> r : rings.values()) {
				if ("audio".equals(r.get("kind")) && split(r.get("lists"), ",").contains(listId)) {
					list.add(r);
				}
			}
		}
		if (p.containsKey("ranid")) {
			Collections.shuffle(list, new Random(parseInt(p.get("ranid"), 0)));
		}
		return pageOfRings(list, p, true);
	}

	private String search(Map<String, String> p) {
		String kw = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
		String kind = "video".equals(p.get("searchtype")) ? "video" : "audio";
		List<Map<String, String>> list = new ArrayList<>();
		if (!kw.isEmpty()) {
			for (Map<String, String> r : rings.values()) {
				if (!kind.equals(r.get("kind"))) {
					continue;
				}
				String text = (r.getOrDefault("name", "") + " " + r.getOrDefault("artist", "") + " "
						+ r.getOrDefault("info", "")).toLowerCase(Locale.ROOT);
				if (text.contains(kw)) {
					list.add(r);
				}
			}
		}
		return pageOfRings(list, p, false);
	}

	private String videoList(String action, Map<String, String> p) {
		List<Map<String, String>> list = new ArrayList<>();
		String tuid = p.getOrDefault("tuid", "");
		if ("getvideofavorite".equals(action)) {
			for (String rid : favSet(videoFavorites, tuid)) {
				if (rings.containsKey(rid)) {
					list.add(rings.get(rid));
				}
			}
			return pageOfRings(list, p, false);
		}
		Map<String, String> related = "getrelatedvideo".equals(action) ? rings.get(p.get("rid")) : null;
		for (Map<String, String> r : rings.values()) {
			boolean video = "video".equals(r.get("kind"));
			boolean keep;
			switch (action) {
				case "getcallshowlist": keep = video && hasCate(r, "callshow"); break;
				case "getwallpaperlist": keep = video && hasCate(r, "wallpaper"); break;
				case "getringtonelist": keep = video && hasCate(r, "ringtone"); break;
				case "uservideolist": keep = video && tuid.equals(r.get("uid")); break;
				case "getuserringlist": keep = !video && tuid.equals(r.get("uid")); break;
				case "getadminhotlist": keep = video && "1".equals(r.get("hot")); break;
				case "getrelatedvideo":
					keep = video && related != null && !r.get("rid").equals(related.get("rid"))
							&& (sharesCate(r, related) || r.getOrDefault("uid", "").equals(related.get("uid")));
					break;
				default: keep = video; break;
			}
			if (keep) {
				list.add(r);
			}
		}
		return pageOfRings(list, p, true);
	}

	private static boolean hasCate(Map<String, String> r, String cate) {
		return split(r.get("cate"), ",").contains(cate);
	}

	private static boolean sharesCate(Map<String, String> a, Map<String, String> b) {
		for (String c : split(a.get("cate"), ",")) {
			if (hasCate(b, c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A page of a ring list as the ring-list XML; "no change" when page 0 is asked with the list's
	 * current sig.
	 */
	private String pageOfRings(List<Map<String, String>> list, Map<String, String> p, boolean useSig) {
		String sig = sigOf(list);
		int page = Math.max(0, parseInt(p.get("page"), 0));
		int size = pageSize(p, 25);
		if (useSig && page == 0 && sig.equals(p.get("sig"))) {
			return "no change";
		}
		int from = Math.min(list.size(), page * size);
		int to = Math.min(list.size(), from + size);
		StringBuilder sb = new StringBuilder();
		sb.append("<list hasmore=\"").append(to < list.size()).append("\" page=\"").append(page)
				.append("\" sig=\"").append(sig).append("\">");
		for (Map<String, String> r : list.subList(from, to)) {
			sb.append(element("ring", ringAttrs(r)));
		}
		return sb.append("</list>").toString();
	}

	/** The attributes sent for a ring: its own, with media paths, counts and the owner's head. */
	private Map<String, String> ringAttrs(Map<String, String> r) {
		Map<String, String> a = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : r.entrySet()) {
			if (!INTERNAL_KEYS.contains(e.getKey())) {
				a.put(e.getKey(), e.getValue());
			}
		}
		String rid = r.get("rid");
		if ("video".equals(r.get("kind"))) {
			a.putIfAbsent("video_url", "/v/" + rid + ".mp4");
			a.putIfAbsent("cover_url", "/c/" + rid + ".jpg");
			a.putIfAbsent("aspect", "1.778");
			a.putIfAbsent("mp3url", "/m/" + rid + ".mp3");
			a.putIfAbsent("mp3br", "32000");
		} else if (!a.containsKey("mp3url") && !a.containsKey("hurl")) {
			a.put("mp3url", "/m/" + rid + ".mp3");
			a.put("mp3br", "32000");
			a.put("hurl", "/m/" + rid + ".m4a");
			a.put("hbr", "64000");
		}
		int n = 0;
		for (Map<String, String> c : comments) {
			if (c.get("rid").equals(rid)) {
				n++;
			}
		}
		a.put("comment_num", String.valueOf(n));
		if (!lyrics(rid).isEmpty()) {
			a.put("lyric", "1");
		}
		String owner = r.get("uid");
		if (owner != null && !owner.isEmpty()) {
			a.put("head_url", headUrl(owner));
		}
		return a;
	}

	private String sigOf(List<Map<String, String>> list) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : list) {
			sb.append(r.get("rid")).append(':').append(r.hashCode()).append('|');
		}
		return "s" + md5(sb.toString()).substring(0, 8);
	}

	private String artists(Map<String, String> p) {
		List<Map<String, String>> all = objects("artists");
		int page = Math.max(0, parseInt(p.get("page"), 0));
		int size = pageSize(p, 25);
		int from = Math.min(all.size(), page * size);
		int to = Math.min(all.size(), from + size);
		StringBuilder sb = new StringBuilder("<root hasmore=\"" + (to < all.size()) + "\" page=\"" + page + "\">");
		for (Map<String, String> a : all.subList(from, to)) {
			Map<String, String> m = new LinkedHashMap<>(a);
			m.put("pic", "http://" + mediaHost + "/img/artist/" + a.get("id") + ".png");
			sb.append(element("artist", m));
		}
		return sb.append("</root>").toString();
	}

	private String collects(Map<String, String> p) {
		List<Map<String, String>> all = objects("collects");
		int page = Math.max(0, parseInt(p.get("page"), 0));
		int size = pageSize(p, 25);
		int from = Math.min(all.size(), page * size);
		int to = Math.min(all.size(), from + size);
		StringBuilder sb = new StringBuilder("<root hasmore=\"" + (to < all.size()) + "\" page=\"" + page + "\">");
		for (Map<String, String> c : all.subList(from, to)) {
			Map<String, String> m = new LinkedHashMap<>(c);
			m.remove("rids");
			m.put("pic", "http://" + mediaHost + "/img/collect/" + c.get("id") + ".png");
			sb.append(element("collect", m));
		}
		return sb.append("</root>").toString();
	}

	/** The teen-mode list: the rings marked teen, as JSON with absolute mp3 URLs and durations in milliseconds. */
	public synchronized String teenList() {
		JsonArray arr = new JsonArray();
		for (Map<String, String> r : rings.values()) {
			if ("1".equals(r.get("teen"))) {
				JsonObject o = new JsonObject();
				o.addProperty("rid", parseInt(r.get("rid"), 0));
				o.addProperty("name", r.get("name"));
				o.addProperty("artist", r.get("artist"));
				o.addProperty("playcount", parseInt(r.get("playcnt"), 0));
				o.addProperty("url", "http://" + mediaHost + "/m/" + r.get("rid") + ".mp3");
				o.addProperty("duration", parseInt(r.get("duration"), 0) * 1000);
				arr.add(o);
			}
		}
		return arr.toString();
	}

	/** geturlv1: "bitrate\tformat\turl" for the format asked, "" for an unknown ring. */
	private String playUrl(Map<String, String> p) {
		Map<String, String> r = rings.get(p.getOrDefault("rid", ""));
		if (r == null || !"audio".equals(r.get("kind"))) {
			return "";
		}
		String fmt = p.getOrDefault("fmt", "mp3");
		Map<String, String> a = ringAttrs(r);
		if ("mp3".equalsIgnoreCase(fmt)) {
			if (!a.containsKey("mp3url")) {
				return "";
			}
			return a.get("mp3br") + "\t" + fmt + "\t" + absolute(a.get("mp3url"));
		}
		if (a.containsKey("hurl")) {
			return a.get("hbr") + "\t" + fmt + "\t" + absolute(a.get("hurl"));
		}
		return "";
	}

	private String absolute(String path) {
		return path.startsWith("http") ? path : "http://" + mediaHost + path;
	}

	// ---- favourites, user rings, uploads

	private String userFavorite(Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		List<Map<String, String>> list = new ArrayList<>();
		for (String rid : favSet(favorites, uid)) {
			Map<String, String> r = rings.get(rid);
			if (r == null) {
				r = new LinkedHashMap<>();
				r.put("rid", rid);
			}
			list.add(r);
		}
		String sig = sigOf(list);
		if (sig.equals(p.get("sig"))) {
			return "no change";
		}
		String localsig = md5(String.join("|", favSet(favorites, uid)));
		StringBuilder sb = new StringBuilder("<list hasmore=\"false\" page=\"0\" sig=\"" + sig + "\" localsig=\"" + localsig + "\">");
		for (Map<String, String> r : list) {
			sb.append(element("ring", ringAttrs(r)));
		}
		return sb.append("</list>").toString();
	}

	private JsonObject changeFavorite(Map<String, Set<String>> store, String uid, String rids, boolean add) {
		if (uid.isEmpty() || rids == null || rids.isEmpty()) {
			return result("fail", "no user or ring");
		}
		Set<String> set = favSet(store, uid);
		for (String rid : split(rids, "|")) {
			if (add) {
				set.add(rid);
			} else {
				set.remove(rid);
			}
		}
		return result("success", "");
	}

	private String userRingList(String uid) {
		StringBuilder sb = new StringBuilder("<list hasmore=\"false\" page=\"0\">");
		for (Map<String, String> r : rings.values()) {
			if ("audio".equals(r.get("kind")) && uid.equals(r.get("uid"))) {
				Map<String, String> a = ringAttrs(r);
				a.put("upload", "1");
				a.put("makeType", r.getOrDefault("isrec", "0"));
				a.put("localPath", "");
				sb.append(element("ring", a));
			}
		}
		return sb.append("</list>").toString();
	}

	private JsonObject userRingDel(String uid, String rids) {
		int n = 0;
		for (String rid : split(rids, "|")) {
			Map<String, String> r = rings.get(rid);
			if (r != null && !uid.isEmpty() && uid.equals(r.get("uid"))) {
				rings.remove(rid);
				n++;
			}
		}
		return n > 0 ? result("success", "") : result("fail", "not your ring");
	}

	private String genRid(String uid, boolean video) {
		String rid = String.valueOf(video ? nextVideoRid++ : nextRid++);
		pendingRids.put(rid, uid);
		return rid;
	}

	/** uploadsucc: turns a rid handed out by genrid into the user's ring or video; "0" when stored. */
	private String uploadSucc(String uid, Map<String, String> p) {
		boolean video = "video".equals(p.get("action"));
		String rid = video ? p.getOrDefault("vrid", "") : p.getOrDefault("rid", "");
		if (!pendingRids.containsKey(rid)) {
			return "1";
		}
		pendingRids.remove(rid);
		Map<String, String> r = new LinkedHashMap<>();
		r.put("rid", rid);
		r.put("uid", uid);
		r.put("artist", p.getOrDefault("artist", p.getOrDefault("username", "")));
		r.put("date", stamp());
		if (video) {
			r.put("kind", "video");
			r.put("name", p.getOrDefault("des", ""));
			r.put("info", p.getOrDefault("des", ""));
			r.put("duration", p.getOrDefault("duration", "0"));
			r.put("video_url", pathOf(p.getOrDefault("video_url", "")));
			r.put("cover_url", pathOf(p.getOrDefault("cover_url", "")));
			r.put("audio_url", p.getOrDefault("audio_url", ""));
			r.put("aspect", p.getOrDefault("aspect", "1.778"));
			r.put("cate", p.getOrDefault("album", ""));
		} else {
			r.put("kind", "audio");
			r.put("name", p.getOrDefault("name", ""));
			r.put("duration", String.valueOf(parseInt(p.get("duration"), 0) / 1000));
			String fmt = p.getOrDefault("fmt", "mp3");
			String path = pathOf(p.getOrDefault("url", ""));
			if ("mp3".equalsIgnoreCase(fmt)) {
				r.put("mp3url", path);
				r.put("mp3br", "128000");
			} else {
				r.put("hurl", path);
				r.put("hbr", "64000");
			}
			r.put("fmt", fmt);
			r.put("length", p.getOrDefault("length", "0"));
			r.put("isrec", p.getOrDefault("isrec", "0"));
		}
		rings.put(rid, r);
		return "0";
	}

	/** The path of an uploaded file's URL (media is served from any host name by path). */
	private static String pathOf(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			int slash = url.indexOf('/', url.indexOf("//") + 2);
			return slash < 0 ? "/" : url.substring(slash);
		}
		return url;
	}

	private JsonObject admin(String action, String uid, Map<String, String> p) {
		Map<String, String> user = users.get(uid);
		boolean superuser = user != null && "1".equals(user.get("superuser"));
		String rid = "delvideo".equals(action) ? p.getOrDefault("rid", "") : p.getOrDefault("id", "");
		Map<String, String> r = rings.get(rid);
		if (r == null) {
			return result("fail", "no such video");
		}
		if ("delvideo".equals(action)) {
			if (!superuser && !uid.equals(r.get("uid"))) {
				return result("fail", "not allowed");
			}
			rings.remove(rid);
			return result("success", "");
		}
		if (!superuser) {
			return result("fail", "not allowed");
		}
		if ("setvideoinfo".equals(action)) {
			r.put("cate", p.getOrDefault("cate", ""));
		} else {
			r.put("hot", "1".equals(p.get("listid")) ? "1" : "0");
		}
		return result("success", "");
	}

	// ---- comments

	private JsonObject commentList(Map<String, String> p, boolean lyricOnly) {
		String rid = p.getOrDefault("rid", "");
		int page = Math.max(0, parseInt(p.get("page"), 0));
		int size = pageSize(p, 25);
		JsonObject root = new JsonObject();
		List<Map<String, String>> ly = byDateDesc(lyrics(rid), "createtime");
		if (lyricOnly || page == 0) {
			int from = lyricOnly ? Math.min(ly.size(), page * size) : 0;
			int to = lyricOnly ? Math.min(ly.size(), from + size) : Math.min(ly.size(), 1);
			JsonObject lyric = new JsonObject();
			lyric.addProperty("hasmore", to < ly.size() ? 1 : 0);
			lyric.add("list", commentArray(ly.subList(from, to)));
			root.add("lyric", lyric);
		}
		if (lyricOnly) {
			return root;
		}
		List<Map<String, String>> all = byDateDesc(comments(rid), "createtime");
		if (page == 0) {
			List<Map<String, String>> hot = new ArrayList<>();
			for (Map<String, String> c : all) {
				if (parseInt(c.get("upvote"), 0) >= 3) {
					hot.add(c);
				}
			}
			hot.sort(Comparator.comparingInt((Map<String, String> c) -> parseInt(c.get("upvote"), 0)).reversed());
			JsonObject h = new JsonObject();
			h.add("list", commentArray(hot.subList(0, Math.min(3, hot.size()))));
			root.add("hot", h);
		}
		int from = Math.min(all.size(), page * size);
		int to = Math.min(all.size(), from + size);
		JsonObject n = new JsonObject();
		n.addProperty("hasmore", to < all.size() ? 1 : 0);
		n.add("list", commentArray(all.subList(from, to)));
		root.add("new", n);
		return root;
	}

	private JsonArray commentArray(List<Map<String, String>> list) {
		JsonArray arr = new JsonArray();
		for (Map<String, String> c : list) {
			JsonObject o = new JsonObject();
			String author = c.getOrDefault("uid", "");
			String target = c.getOrDefault("tuid", c.getOrDefault("ruid", ""));
			Map<String, String> ring = rings.get(c.get("rid"));
			for (String k : new String[] {"rid", "uid", "tuid", "ddid", "tcid", "comment", "tcomment", "cid", "createtime"}) {
				o.addProperty(k, "tuid".equals(k) ? target : c.getOrDefault(k, ""));
			}
			o.addProperty("name", userName(author));
			o.addProperty("head_url", headUrl(author));
			o.addProperty("tname", target.isEmpty() ? "" : userName(target));
			o.addProperty("thead_url", target.isEmpty() ? "" : headUrl(target));
			o.addProperty("upvote", parseInt(c.get("upvote"), 0));
			o.addProperty("artist", c.getOrDefault("artist", ring == null ? "" : ring.getOrDefault("artist", "")));
			o.addProperty("ring_name", c.getOrDefault("ring_name", ring == null ? "" : ring.getOrDefault("name", "")));
			o.addProperty("lyricok", parseInt(c.get("lyricok"), 0));
			arr.add(o);
		}
		return arr;
	}

	private JsonObject postComment(String uid, Map<String, String> p, String body, boolean lyric) {
		JsonObject in = parseObject(body);
		String author = str(in, "uid", uid);
		String rid = str(in, "rid", p.getOrDefault("rid", ""));
		String text = str(in, "comment", "").trim();
		if (author.isEmpty()) {
			return result("fail", "请先登录");
		}
		if (text.isEmpty() || rid.isEmpty()) {
			return result("fail", "内容为空");
		}
		if (commentBlacklist.contains(author)) {
			return result("fail", "你已被禁止评论");
		}
		Map<String, String> c = new LinkedHashMap<>();
		c.put("cid", String.valueOf(nextCid++));
		c.put("rid", rid);
		c.put("uid", author);
		Map<String, String> ring = rings.get(rid);
		c.put("ruid", str(in, "ruid", ring == null ? "" : ring.getOrDefault("uid", "")));
		c.put("tuid", str(in, "tuid", ""));
		c.put("ddid", str(in, "ddid", ""));
		c.put("tcid", str(in, "tcid", ""));
		c.put("comment", text);
		c.put("tcomment", str(in, "tcomment", ""));
		c.put("createtime", stamp());
		c.put("upvote", "0");
		if (lyric) {
			c.put("ring_name", str(in, "ring_name", ""));
			c.put("artist", str(in, "artist", ""));
			c.put("lyricok", "1");
			lyrics.add(c);
		} else {
			comments.add(c);
		}
		return result("success", "");
	}

	private JsonObject upvote(String uid, Map<String, String> p) {
		Map<String, String> c = commentById(p.get("cid"), "lyric".equals(p.get("from")));
		if (c == null) {
			return result("fail", "no such comment");
		}
		Set<String> voters = upvoted.computeIfAbsent(c.get("cid"), k -> new HashSet<>());
		if (voters.add(uid)) {
			c.put("upvote", String.valueOf(parseInt(c.get("upvote"), 0) + 1));
		}
		return result("success", "");
	}

	private JsonObject delComment(String uid, Map<String, String> p) {
		boolean lyric = "lyric".equals(p.get("from"));
		Map<String, String> c = commentById(p.get("cid"), lyric);
		if (c == null) {
			return result("fail", "no such comment");
		}
		Map<String, String> ring = rings.get(c.get("rid"));
		boolean allowed = uid.equals(c.get("uid")) || isSuperuser(uid)
				|| (ring != null && uid.equals(ring.get("uid")));
		if (uid.isEmpty() || !allowed) {
			return result("fail", "没有权限");
		}
		(lyric ? lyrics : comments).remove(c);
		return result("success", "");
	}

	private JsonObject adminDelComment(String uid, Map<String, String> p) {
		if (!isSuperuser(uid)) {
			return result("fail", "没有权限");
		}
		String rid = p.getOrDefault("rid", "");
		String tuid = p.getOrDefault("tuid", "");
		comments.removeIf(c -> c.get("rid").equals(rid) && c.get("uid").equals(tuid));
		return result("success", "");
	}

	private JsonObject complain(String uid, Map<String, String> p) {
		Map<String, String> c = new LinkedHashMap<>(p);
		c.put("from_uid", uid);
		complaints.add(c);
		return result("success", "");
	}

	private JsonObject blacklist(String uid, Map<String, String> p) {
		if (!isSuperuser(uid)) {
			return result("fail", "没有权限");
		}
		commentBlacklist.add(p.getOrDefault("tuid", ""));
		return result("success", "");
	}

	private Map<String, String> commentById(String cid, boolean lyric) {
		for (Map<String, String> c : lyric ? lyrics : comments) {
			if (c.get("cid").equals(cid)) {
				return c;
			}
		}
		return null;
	}

	// ---- phone codes, registration

	private JsonObject verifyCode(Map<String, String> p) {
		String phone = p.getOrDefault("phone", "");
		JsonObject o = new JsonObject();
		if (!phone.matches("1\\d{10}")) {
			o.addProperty("retCode", 400);
			return o;
		}
		verifyCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
		o.addProperty("retCode", 200);
		return o;
	}

	private JsonObject sendCode(Map<String, String> p) {
		String phone = p.getOrDefault("phone", "");
		JsonObject o = new JsonObject();
		if (!phone.matches("1\\d{10}") || !p.getOrDefault("code", "").matches("\\d{4,8}")) {
			o.addProperty("Message", "isv.MOBILE_NUMBER_ILLEGAL");
			return o;
		}
		verifyCodes.put(phone, p.get("code"));
		o.addProperty("Message", "OK");
		return o;
	}

	private boolean codeMatches(String phone, String code) {
		return phone != null && code != null && !code.isEmpty() && code.equals(verifyCodes.get(phone));
	}

	private String register(Map<String, String> p) {
		String phone = p.getOrDefault("phone", "");
		if (!codeMatches(phone, p.get("vcode"))) {
			return "<root><msg>验证码错误</msg></root>";
		}
		verifyCodes.remove(phone);
		String uid = "phone_" + phone;
		Map<String, String> u = users.get(uid);
		if (u == null) {
			u = new LinkedHashMap<>();
			u.put("uid", uid);
			u.put("name", p.getOrDefault("username", phone));
			u.put("sex", "");
			u.put("intro", "");
			u.put("superuser", "0");
			users.put(uid, u);
		}
		u.put("phone", phone);
		return userXml(uid, uid);
	}

	private JsonObject bindPhone(String uid, Map<String, String> p) {
		String phone = p.getOrDefault("phone", "");
		Map<String, String> u = users.get(uid);
		if (u == null) {
			return result("fail", "用户不存在");
		}
		if (!codeMatches(phone, p.get("vcode"))) {
			return result("fail", "验证码错误");
		}
		verifyCodes.remove(phone);
		u.put("phone", phone);
		return result("success", "");
	}

	private JsonObject checkCode(Map<String, String> p) {
		return codeMatches(p.get("phone"), p.get("vcode")) ? result("success", "") : result("fail", "验证码错误");
	}

	private JsonObject unbindPhone(String uid, Map<String, String> p) {
		Map<String, String> u = users.get(uid);
		if (u == null || u.getOrDefault("phone", "").isEmpty()) {
			return result("fail", "未绑定手机");
		}
		if (!codeMatches(u.get("phone"), p.get("vcode"))) {
			return result("fail", "验证码错误");
		}
		verifyCodes.remove(u.get("phone"));
		u.put("phone", "");
		return result("success", "");
	}

	// ---- users

	private String userInfo(String uid, Map<String, String> p) {
		String tuid = p.getOrDefault("tuid", uid);
		Map<String, String> u = users.get(tuid);
		String username = p.getOrDefault("username", "");
		if (u == null && !tuid.isEmpty() && !username.isEmpty()) {
			u = new LinkedHashMap<>();
			u.put("uid", tuid);
			u.put("name", username);
			u.put("head_url", p.getOrDefault("headurl", ""));
			u.put("sex", "");
			u.put("intro", "");
			u.put("superuser", "0");
			users.put(tuid, u);
		}
		if (u == null) {
			return "<root><msg>用户不存在</msg></root>";
		}
		return userXml(tuid, uid);
	}

	/** The user XML of tuid, seen by viewer (followed = viewer follows tuid). */
	private String userXml(String tuid, String viewer) {
		return "<root>" + element("user", userAttrs(tuid, viewer)) + "</root>";
	}

	private Map<String, String> userAttrs(String tuid, String viewer) {
		Map<String, String> u = users.get(tuid);
		Map<String, String> a = new LinkedHashMap<>();
		a.put("uid", tuid);
		a.put("name", b64(u.getOrDefault("name", "")));
		a.put("head_url", headUrl(tuid));
		a.put("sex", u.getOrDefault("sex", ""));
		a.put("ddid", u.getOrDefault("ddid", tuid));
		a.put("intro", b64(u.getOrDefault("intro", "")));
		a.put("bgurl", u.getOrDefault("bgurl", ""));
		int n = 0;
		for (Map<String, String> r : rings.values()) {
			if (tuid.equals(r.get("uid"))) {
				n++;
			}
		}
		int followers = 0;
		for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
			if (e.getValue().contains(tuid)) {
				followers++;
			}
		}
		a.put("rings_num", String.valueOf(n));
		a.put("follower_num", String.valueOf(followers));
		a.put("following_num", String.valueOf(followSet(tuid).size()));
		a.put("followed", viewer != null && followSet(viewer).contains(tuid) ? "1" : "0");
		a.put("superuser", u.getOrDefault("superuser", "0"));
		a.put("followings", String.join("|", followSet(tuid)));
		a.put("illegal", u.getOrDefault("illegal", "0"));
		a.put("upload_enable", u.getOrDefault("upload_enable", "1"));
		a.put("phone", u.getOrDefault("phone", ""));
		return a;
	}

	private JsonObject setUserInfo(String uid, Map<String, String> p, String body) {
		String tuid = p.getOrDefault("tuid", uid);
		Map<String, String> u = users.get(tuid);
		if (u == null || (!tuid.equals(uid) && !isSuperuser(uid))) {
			return result("fail", "没有权限");
		}
		JsonObject in = parseObject(body);
		if (in.has("usernamev1")) {
			u.put("name", urlDecode(str(in, "usernamev1", "")));
		}
		if (in.has("intro")) {
			u.put("intro", urlDecode(str(in, "intro", "")));
		}
		if (in.has("headurlv1")) {
			u.put("head_url", str(in, "headurlv1", ""));
		}
		if (in.has("bgurl")) {
			u.put("bgurl", str(in, "bgurl", ""));
		}
		if (in.has("sex")) {
			u.put("sex", str(in, "sex", ""));
		}
		return result("success", "");
	}

	private String destroyUser(String uid, Map<String, String> p) {
		String tuid = p.getOrDefault("tuid", uid);
		if (!tuid.equals(uid) || users.remove(tuid) == null) {
			return "";
		}
		follows.remove(tuid);
		for (Set<String> s : follows.values()) {
			s.remove(tuid);
		}
		return "success";
	}

	private JsonObject withdrawal(String uid) {
		Map<String, String> w = find(objects("withdrawal"), "uid", uid);
		JsonObject o = new JsonObject();
		o.addProperty("resCode", 0);
		o.addProperty("resMsg", "");
		o.addProperty("link", "");
		JsonObject d = new JsonObject();
		d.addProperty("user", uid);
		for (String k : new String[] {"total", "enable", "historyTotal", "duobi"}) {
			d.addProperty(k, w == null ? 0 : parseInt(w.get(k), 0));
		}
		o.add("data", d);
		return o;
	}

	private String stopRecommend(String uid) {
		if (!recommendOff.remove(uid)) {
			recommendOff.add(uid);
		}
		return "success";
	}

	private String recovery(String uid, Map<String, String> p) {
		Map<String, String> u = users.get(p.getOrDefault("tuid", ""));
		if (u == null || !isSuperuser(uid)) {
			return "";
		}
		u.put("illegal", "0");
		return "success";
	}

	private JsonObject follow(String uid, String tuid, boolean add) {
		if (uid.isEmpty() || tuid == null || tuid.isEmpty() || uid.equals(tuid)) {
			return result("fail", "不能关注");
		}
		if (add) {
			followSet(uid).add(tuid);
		} else {
			followSet(uid).remove(tuid);
		}
		return result("success", "");
	}

	private String followList(String uid, Map<String, String> p, boolean followers) {
		String tuid = p.getOrDefault("tuid", uid);
		List<String> ids = new ArrayList<>();
		if (followers) {
			for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
				if (e.getValue().contains(tuid)) {
					ids.add(e.getKey());
				}
			}
		} else {
			ids.addAll(followSet(tuid));
		}
		ids.removeIf(id -> !users.containsKey(id));
		int page = Math.max(0, parseInt(p.get("page"), 0));
		int size = pageSize(p, 25);
		int from = Math.min(ids.size(), page * size);
		int to = Math.min(ids.size(), from + size);
		StringBuilder sb = new StringBuilder("<root hasmore=\"" + (to < ids.size()) + "\" page=\"" + page + "\">");
		for (String id : ids.subList(from, to)) {
			sb.append(element("user", userAttrs(id, uid)));
		}
		return sb.append("</root>").toString();
	}

	// ---- feeds

	private JsonObject feeds(String uid, Map<String, String> p) {
		List<JsonObject> items = new ArrayList<>();
		Set<String> followed = followSet(uid);
		for (Map<String, String> r : rings.values()) {
			if ("audio".equals(r.get("kind")) && followed.contains(r.getOrDefault("uid", ""))) {
				Map<String, String> a = ringAttrs(r);
				JsonObject o = new JsonObject();
				o.addProperty("feedtype", "ring");
				for (String k : new String[] {"name", "uid", "artist", "head_url", "hurl", "lurl", "lbr", "hbr", "date", "rid"}) {
					o.addProperty(k, a.getOrDefault(k, ""));
				}
				o.addProperty("duration", parseInt(a.get("duration"), 0));
				o.addProperty("desc", a.getOrDefault("info", ""));
				items.add(o);
			}
		}
		for (Map<String, String> c : comments) {
			String target = c.getOrDefault("tuid", "").isEmpty() ? c.getOrDefault("ruid", "") : c.get("tuid");
			if (!uid.isEmpty() && uid.equals(target) && !uid.equals(c.get("uid"))) {
				JsonObject o = commentArray(Collections.singletonList(c)).get(0).getAsJsonObject();
				o.addProperty("feedtype", "comment");
				o.addProperty("ruid", c.getOrDefault("ruid", ""));
				o.addProperty("date", c.get("createtime"));
				Map<String, String> ring = rings.get(c.get("rid"));
				o.addProperty("artist", ring == null ? "" : ring.getOrDefault("artist", ""));
				items.add(o);
			}
		}
		JsonObject root = window(items, p);
		boolean letters = false;
		for (Map<String, String> m : messages) {
			if (uid.equals(m.get("tuid")) && !"1".equals(m.get("read"))) {
				letters = true;
			}
		}
		root.addProperty("hasletters", letters ? 1 : 0);
		return root;
	}

	private JsonObject concerned(String uid, Map<String, String> p, String kind) {
		List<JsonObject> items = new ArrayList<>();
		Set<String> followed = followSet(uid);
		for (Map<String, String> r : rings.values()) {
			if (kind.equals(r.get("kind")) && followed.contains(r.getOrDefault("uid", ""))) {
				JsonObject o = new JsonObject();
				for (Map.Entry<String, String> e : ringAttrs(r).entrySet()) {
					o.addProperty(e.getKey(), e.getValue());
				}
				items.add(o);
			}
		}
		return window(items, p);
	}

	/**
	 * Items newer than tb (when given) and older than te (when given), newest first, at most pagesize,
	 * as {hasmore, list}.
	 */
	private JsonObject window(List<JsonObject> items, Map<String, String> p) {
		String tb = p.getOrDefault("tb", "");
		String te = p.getOrDefault("te", "");
		List<JsonObject> kept = new ArrayList<>();
		for (JsonObject o : items) {
			String d = o.has("date") ? o.get("date").getAsString() : "";
			if ((tb.isEmpty() || d.compareTo(tb) > 0) && (te.isEmpty() || d.compareTo(te) < 0)) {
				kept.add(o);
			}
		}
		kept.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
		int size = pageSize(p, 25);
		JsonObject root = new JsonObject();
		root.addProperty("hasmore", kept.size() > size ? 1 : 0);
		JsonArray arr = new JsonArray();
		for (JsonObject o : kept.subList(0, Math.min(size, kept.size()))) {
			arr.add(o);
		}
		root.add("list", arr);
		return root;
	}

	// ---- private messages

	private JsonArray sessions(String uid) {
		Map<String, List<Map<String, String>>> byPeer = new LinkedHashMap<>();
		for (Map<String, String> m : messages) {
			String peer = uid.equals(m.get("uid")) ? m.get("tuid") : uid.equals(m.get("tuid")) ? m.get("uid") : null;
			if (peer != null && !uid.isEmpty()) {
				byPeer.computeIfAbsent(peer, k -> new ArrayList<>()).add(m);
			}
		}
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, String>>> e : byPeer.entrySet()) {
			List<Map<String, String>> msgs = e.getValue();
			Map<String, String> last = msgs.get(msgs.size() - 1);
			JsonObject s = new JsonObject();
			s.add("uid1", sessionInfo(uid, msgs));
			s.add("uid2", sessionInfo(e.getKey(), msgs));
			s.addProperty("lastmsg", last.get("msg"));
			s.addProperty("count", msgs.size());
			s.addProperty("modifytime", last.get("date"));
			out.add(s);
		}
		out.sort((a, b) -> b.get("modifytime").getAsString().compareTo(a.get("modifytime").getAsString()));
		JsonArray arr = new JsonArray();
		out.forEach(arr::add);
		return arr;
	}

	private JsonObject sessionInfo(String who, List<Map<String, String>> msgs) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", who);
		o.addProperty("name", userName(who));
		o.addProperty("headurl", headUrl(who));
		int letters = 0;
		for (Map<String, String> m : msgs) {
			if (who.equals(m.get("tuid")) && !"1".equals(m.get("read"))) {
				letters = 1;
			}
		}
		o.addProperty("hasletters", letters);
		return o;
	}

	/** getmessage: the messages between uid and tuid newer than tb, oldest first; marks them read for uid. */
	private JsonObject getMessages(String uid, Map<String, String> p) {
		return chat(uid, p.getOrDefault("tuid", ""), p.getOrDefault("tb", ""), null);
	}

	private JsonObject chat(String uid, String tuid, String tb, Map<String, String> except) {
		JsonObject root = new JsonObject();
		JsonObject u1 = new JsonObject();
		u1.addProperty("name", userName(uid));
		u1.addProperty("headurl", headUrl(uid));
		u1.addProperty("uid", uid);
		JsonObject u2 = new JsonObject();
		u2.addProperty("name", userName(tuid));
		u2.addProperty("headurl", headUrl(tuid));
		u2.addProperty("uid", tuid);
		root.add("uid1", u1);
		root.add("uid2", u2);
		JsonArray arr = new JsonArray();
		for (Map<String, String> m : messages) {
			boolean between = (uid.equals(m.get("uid")) && tuid.equals(m.get("tuid")))
					|| (tuid.equals(m.get("uid")) && uid.equals(m.get("tuid")));
			if (between && m != except && (tb.isEmpty() || m.get("date").compareTo(tb) > 0)) {
				JsonObject o = new JsonObject();
				o.addProperty("date", m.get("date"));
				o.addProperty("msg", m.get("msg"));
				o.addProperty("uid", m.get("uid"));
				o.addProperty("tuid", m.get("tuid"));
				arr.add(o);
				if (uid.equals(m.get("tuid"))) {
					m.put("read", "1");
				}
			}
		}
		root.add("msg", arr);
		return root;
	}

	private JsonObject setMessage(String uid, Map<String, String> p, String body) {
		JsonObject in = parseObject(body);
		String from = str(in, "uid", uid);
		String to = str(in, "tuid", p.getOrDefault("tuid", ""));
		String text = str(in, "msg", "").trim();
		if (from.isEmpty() || to.isEmpty() || text.isEmpty()) {
			return result("fail", "内容为空");
		}
		if (favSet(blocked, to).contains(from)) {
			return result("fail", "对方已将你拉黑");
		}
		Map<String, String> m = new LinkedHashMap<>();
		m.put("uid", from);
		m.put("tuid", to);
		m.put("msg", text);
		m.put("date", stamp());
		m.put("read", "0");
		messages.add(m);
		JsonObject out = result("success", "");
		out.addProperty("tb", m.get("date"));
		out.add("reply", chat(from, to, p.getOrDefault("tb", ""), m));
		return out;
	}

	private JsonObject blockUser(String uid, Map<String, String> p) {
		if (uid.isEmpty() || p.getOrDefault("tuid", "").isEmpty()) {
			return result("fail", "");
		}
		favSet(blocked, uid).add(p.get("tuid"));
		return result("success", "");
	}

	private JsonObject delSession(String uid, Map<String, String> p) {
		String tuid = p.getOrDefault("tuid", "");
		boolean removed = messages.removeIf(m -> (uid.equals(m.get("uid")) && tuid.equals(m.get("tuid")))
				|| (tuid.equals(m.get("uid")) && uid.equals(m.get("tuid"))));
		return removed ? result("success", "") : result("fail", "no session");
	}

	// ---- third-party logins, events

	private String query3rd(String uid, Map<String, String> p) {
		String phone = p.getOrDefault("phone", "");
		if (phone.isEmpty()) {
			Map<String, String> u = users.get(uid);
			return u == null ? "" : u.getOrDefault("phone", "");
		}
		return String.join("|", favSet(thirdParty, phone));
	}

	private String connect3rd(Map<String, String> p, boolean add) {
		String phone = p.getOrDefault("phone", "");
		String type = p.getOrDefault("3rd", "");
		if (phone.isEmpty() || type.isEmpty()) {
			return "";
		}
		if (add) {
			favSet(thirdParty, phone).add(type);
		} else {
			favSet(thirdParty, phone).remove(type);
		}
		return "ok";
	}

	public synchronized String logEvent(Map<String, String> p) {
		String key = p.getOrDefault("key", p.getOrDefault("type", ""));
		String param = p.getOrDefault("param", p.getOrDefault("setring", ""));
		events.add(key + "|" + param + (p.containsKey("rid") ? "|" + p.get("rid") : ""));
		return "ok";
	}

	// ---- wallpapers

	/** wplist.php getlist (XML) or getlistv2 (JSON): the list's page, filtered by a known label. */
	public synchronized String wallpapers(Map<String, String> p, boolean json) {
		String listId = p.getOrDefault("listid", "0");
		String label = p.getOrDefault("label", "");
		List<Map<String, String>> all = objects("wallpapers");
		boolean knownLabel = false;
		for (Map<String, String> w : all) {
			knownLabel |= label.equals(w.get("label"));
		}
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> w : all) {
			if (split(w.get("lists"), ",").contains(listId) && (!knownLabel || label.equals(w.get("label")))) {
				list.add(w);
			}
		}
		int page = Math.max(0, parseInt(p.get("pg"), 0));
		int size = Math.max(1, parseInt(p.get("pc"), 30));
		int from = Math.min(list.size(), page * size);
		int to = Math.min(list.size(), from + size);
		String base = "http://www.picture-host.example/wallpaper/";
		if (json) {
			JsonArray arr = new JsonArray();
			for (Map<String, String> w : list.subList(from, to)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", parseInt(w.get("id"), 0));
				o.addProperty("name", w.get("name"));
				o.addProperty("thumb", base + "thumb/" + w.get("id") + ".jpg");
				o.addProperty("url", base + "img/" + w.get("id") + ".jpg");
				o.addProperty("praise", parseInt(w.get("upnum"), 0));
				o.addProperty("diss", parseInt(w.get("dissnum"), 0));
				o.addProperty("share", parseInt(w.get("sharenum"), 0));
				o.addProperty("comment", parseInt(w.get("commentnum"), 0));
				o.addProperty("set", parseInt(w.get("downnum"), 0));
				o.addProperty("watermark_url", base + "wm/" + w.get("id") + ".jpg");
				o.addProperty("original", "true".equals(w.get("original")));
				JsonObject user = new JsonObject();
				user.addProperty("pic", base + "head/" + w.get("suid") + ".png");
				user.addProperty("suid", parseInt(w.get("suid"), 0));
				user.addProperty("name", w.get("uploader"));
				o.add("user", user);
				arr.add(o);
			}
			JsonObject pic = new JsonObject();
			pic.addProperty("hasmore", to < list.size());
			pic.add("pic", arr);
			JsonObject d = new JsonObject();
			d.add("pic", pic);
			JsonObject root = new JsonObject();
			root.addProperty("err", 0);
			root.add("data", d);
			return root.toString();
		}
		StringBuilder sb = new StringBuilder("<list hasmore=\"" + (to < list.size()) + "\" baseurl=\"" + base
				+ "\" page=\"" + page + "\">");
		for (Map<String, String> w : list.subList(from, to)) {
			Map<String, String> a = new LinkedHashMap<>();
			a.put("id", w.get("id"));
			a.put("name", w.get("name"));
			a.put("thumblink", base + "thumb/" + w.get("id") + ".jpg");
			a.put("link", base + "img/" + w.get("id") + ".jpg");
			a.put("date", w.get("date"));
			a.put("upic", base + "head/" + w.get("suid") + ".png");
			a.put("uname", w.get("uploader"));
			for (String k : new String[] {"sharenum", "upnum", "dissnum", "commentnum", "downnum", "author", "uploader", "suid", "original"}) {
				a.put(k, w.getOrDefault(k, ""));
			}
			a.put("watermark_url", base + "wm/" + w.get("id") + ".jpg");
			sb.append(element("img", a));
		}
		return sb.append("</list>").toString();
	}

	/**
	 * get_original_url / original_order: the original picture's URL for the res_id of the posted JSON
	 * (form field data); err 1 when no res_id can be read (the app posts data="" without its cipher),
	 * err 2 when the picture has no original.
	 */
	public synchronized String origin(String type, Map<String, String> p) {
		JsonObject in = parseObject(p.getOrDefault("data", ""));
		String resId = str(in, "res_id", p.getOrDefault("res_id", ""));
		JsonObject out = new JsonObject();
		Map<String, String> w = find(objects("wallpapers"), "id", resId);
		if (resId.isEmpty() || w == null) {
			out.addProperty("err", 1);
			out.addProperty("msg", "no such picture");
			return out.toString();
		}
		if (!"true".equals(w.get("original"))) {
			out.addProperty("err", 2);
			out.addProperty("msg", "no original");
			return out.toString();
		}
		if ("original_order".equals(type)) {
			Map<String, String> order = new LinkedHashMap<>();
			order.put("uid", str(in, "uid", p.getOrDefault("uid", "")));
			order.put("res_id", resId);
			order.put("type", str(in, "type", ""));
			order.put("time", str(in, "time", ""));
			originOrders.add(order);
		}
		out.addProperty("err", 0);
		out.addProperty("ret", "http://www.picture-host.example/wallpaper/original/" + resId + ".jpg");
		return out.toString();
	}

	// ---- phone location

	public synchronized String location(String mobile) {
		JsonObject o = new JsonObject();
		Map<String, String> hit = null;
		if (mobile != null && mobile.matches("\\+?\\d{7,}")) {
			String m = mobile.startsWith("+86") ? mobile.substring(3) : mobile;
			for (Map<String, String> l : objects("locations")) {
				if (m.startsWith(l.get("prefix"))) {
					hit = l;
				}
			}
		}
		if (hit == null) {
			o.addProperty("status", 0);
			return o.toString();
		}
		o.addProperty("status", 1);
		o.addProperty("province", hit.get("province"));
		o.addProperty("city", hit.get("city"));
		return o.toString();
	}

	// ---- news (the news library's API: /news/token, /news/feed, /news/search)

	/** /news/token: a fresh access token, valid for two hours. */
	public synchronized String newsToken() {
		String token = md5("news" + random.nextLong());
		newsTokens.add(token);
		JsonObject d = new JsonObject();
		d.addProperty("access_token", token);
		d.addProperty("expires_in", 7200);
		JsonObject o = new JsonObject();
		o.add("data", d);
		return o.toString();
	}

	/**
	 * /news/feed (search false): the news newer than min_behot_time or older than max_behot_time (0: no bound);
	 * /news/search (search true): the news whose title or abstract holds the keyword, from offset. Newest first,
	 * 10 a page; an unknown access_token gets a message and no data.
	 */
	public synchronized String news(Map<String, String> p, boolean search) {
		JsonObject o = new JsonObject();
		if (!newsTokens.contains(p.getOrDefault("access_token", ""))) {
			o.addProperty("message", "invalid access_token");
			return o.toString();
		}
		long min = parseInt(p.get("min_behot_time"), 0);
		long max = parseInt(p.get("max_behot_time"), 0);
		String word = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
		List<Map<String, String>> hits = new ArrayList<>();
		for (Map<String, String> n : objects("news")) {
			long t = parseInt(n.get("behot_time"), 0);
			String text = (n.get("title") + " " + n.get("abstract")).toLowerCase(Locale.ROOT);
			if (search ? !word.isEmpty() && text.contains(word) : (min == 0 || t > min) && (max == 0 || t < max)) {
				hits.add(n);
			}
		}
		hits.sort((a, b) -> parseInt(b.get("behot_time"), 0) - parseInt(a.get("behot_time"), 0));
		int from = search ? Math.min(hits.size(), Math.max(0, parseInt(p.get("offset"), 0))) : 0;
		int to = Math.min(hits.size(), from + 10);
		JsonArray data = new JsonArray();
		for (Map<String, String> n : hits.subList(from, to)) {
			JsonObject item = new JsonObject();
			item.addProperty("item_id", Long.parseLong(n.get("id")));
			item.addProperty("group_id", Long.parseLong(n.get("id")));
			item.addProperty("title", n.get("title"));
			item.addProperty("abstract", n.get("abstract"));
			item.addProperty("source", n.get("source"));
			item.addProperty("behot_time", parseInt(n.get("behot_time"), 0));
			item.addProperty("publish_time", parseInt(n.get("behot_time"), 0));
			item.addProperty("comment_count", parseInt(n.get("comments"), 0));
			item.addProperty("tip", parseInt(n.get("tip"), 0));
			item.addProperty("url", "http://www.sampleapp.example/news/a/" + n.get("id") + ".html");
			item.addProperty("article_url", "http://www.sampleapp.example/news/a/" + n.get("id") + ".html");
			item.addProperty("has_video", parseInt(n.get("video"), 0) > 0);
			item.addProperty("video_duration", parseInt(n.get("video"), 0));
			JsonArray images = new JsonArray();
			for (int i = 1; i <= parseInt(n.get("images"), 0); i++) {
				JsonObject image = new JsonObject();
				image.addProperty("url", "http://" + mediaHost + "/img/news/" + n.get("id") + "_" + i + ".jpg");
				image.addProperty("width", 180);
				image.addProperty("height", 320);
				images.add(image);
			}
			if (!search) {
				item.add("image_list", images);
			} else if (images.size() > 0) {
				item.add("middle_image", images.get(0));
			}
			data.add(item);
		}
		o.addProperty("message", "success");
		if (search) {
			o.addProperty("count", hits.size());
		}
		o.addProperty("has_more", to < hits.size());
		o.add("data", data);
		return o.toString();
	}

	// ---------------------------------------------------------------- helpers

	private BackendServer.Reply xml(String s) {
		return new BackendServer.Reply(200, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private BackendServer.Reply json(JsonElement e) {
		return new BackendServer.Reply(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
	}

	private BackendServer.Reply text(String s) {
		return new BackendServer.Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject result(String result, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		return o;
	}

	private boolean isSuperuser(String uid) {
		Map<String, String> u = users.get(uid);
		return u != null && "1".equals(u.get("superuser"));
	}

	private String userName(String uid) {
		Map<String, String> u = users.get(uid);
		return u == null ? "" : u.getOrDefault("name", "");
	}

	private String headUrl(String uid) {
		Map<String, String> u = users.get(uid);
		String h = u == null ? "" : u.getOrDefault("head_url", "");
		return h.isEmpty() ? "http://" + mediaHost + "/img/head/" + uid + ".png" : h;
	}

	private Set<String> followSet(String uid) {
		return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	private static Set<String> favSet(Map<String, Set<String>> store, String uid) {
		return store.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> m : list) {
			if (m.getOrDefault(key, "").equals(value)) {
				return m;
			}
		}
		return null;
	}

	private static List<Map<String, String>> byDateDesc(List<Map<String, String>> list, String key) {
		list.sort((a, b) -> b.getOrDefault(key, "").compareTo(a.getOrDefault(key, "")));
		return list;
	}

	private static int pageSize(Map<String, String> p, int def) {
		return Math.max(1, parseInt(p.get("pagesize"), def));
	}

	static int parseInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static List<String> split(String s, String sep) {
		List<String> out = new ArrayList<>();
		if (s == null) {
			return out;
		}
		for (String part : s.split(java.util.regex.Pattern.quote(sep))) {
			if (!part.trim().isEmpty()) {
				out.add(part.trim());
			}
		}
		return out;
	}

	private static JsonObject parseObject(String body) {
		try {
			JsonElement e = JsonParser.parseString(body == null ? "" : body);
			return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject o, String key, String def) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}

	private static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format(Locale.ROOT, "%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Now as "yyyy-MM-dd HH:mm:ss", always later than the previous stamp so that tb/te windows hold. */
	private String stamp() {
		long now = Math.max(System.currentTimeMillis(), lastStamp + 1000);
		lastStamp = now;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(now));
	}

	static String element(String name, Map<String, String> attrs) {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
		}
		return sb.append("/>").toString();
	}

	static String escape(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
