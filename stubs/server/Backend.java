// Stand-in for the app's own backend: the endpoints and the in-memory state behind StubServer.
// Data is seeded from seed.json; every answer is built from the stored data and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import server.StubServer.ApiError;
import server.StubServer.RawReply;
import server.StubServer.Req;

class Backend {

    static final class User {
        String id, phone, password, nickname, sex, signature, wxopenid, avatar, token;
        int hasUpload;
    }

    static final class Video {
        int id, playCount, isCheck = 1;
        String categoryId, types, title, userId, playDuration, movieId, movieName, sourceId, playUrl, iconUrl, source, ratio;
    }

    static final class Comment {
        int id, videoId, parentId;
        String userId, content;
    }

    static final class Follow {
        int id;
        String from, to;
    }

    private final StubServer server;
    private final JsonObject seed;
    private final Random random = new Random();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * All accounts, follows, videos, comments, praises, favorites and records live only in these
     * in-memory collections; nothing is written to storage, so each new Backend starts again from
     * the seed data alone.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Follow> follows = new ArrayList<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    /** "userId:videoId" */
    private final Set<String> praises = new LinkedHashSet<>();
    /** "userId:commentId" */
    private final Set<String> commentPraises = new LinkedHashSet<>();
    /** "userId:videoId", oldest first */
    private final Set<String> favoriteVideos = new LinkedHashSet<>();
    /** "userId:movieId", oldest first */
    private final Set<String> favoriteMovies = new LinkedHashSet<>();
    private final Map<String, JsonObject> movies = new LinkedHashMap<>();
    private final Map<String, JsonObject> dubbings = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /** Kept records by kind: feedback, report, behavior, playReport, authorApply. */
    private final Map<String, List<JsonObject>> records = new LinkedHashMap<>();
    private int nextUserId = 1, nextVideoId = 1, nextCommentId = 1, nextFollowId = 1, nextUpload = 1;

    Backend(JsonObject seed, StubServer server) {
        this.seed = seed;
        this.server = server;
        long t0 = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = s(o, "id");
            u.phone = s(o, "phone");
            u.password = s(o, "password");
            u.nickname = s(o, "nickname");
            u.sex = s(o, "sex");
            u.signature = s(o, "signature");
            u.hasUpload = o.has("hasUpload") ? o.get("hasUpload").getAsInt() : 0;
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            addFollow(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = o.get("id").getAsInt();
            v.categoryId = s(o, "categoryId");
            v.types = s(o, "types");
            v.title = s(o, "title");
            v.userId = s(o, "userId");
            v.playDuration = s(o, "playDuration");
            v.playCount = o.has("playCount") ? o.get("playCount").getAsInt() : 0;
            v.movieId = s(o, "movieId");
            v.movieName = v.movieId != null && movieSeed(v.movieId) != null ? s(movieSeed(v.movieId), "name") : null;
            v.sourceId = s(o, "sourceId");
            v.playUrl = "/files/" + (o.has("file") ? s(o, "file") : "clip1.mp4");
            v.iconUrl = "/img/cover/v" + v.id + ".png";
            v.source = "local";
            v.ratio = o.has("ratio") ? s(o, "ratio") : "16:9";
            videos.put(v.id, v);
            nextVideoId = Math.max(nextVideoId, v.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsInt();
            c.videoId = o.get("videoId").getAsInt();
            c.parentId = o.get("parentId").getAsInt();
            c.userId = s(o, "userId");
            c.content = s(o, "content");
            comments.put(c.id, c);
            nextCommentId = Math.max(nextCommentId, c.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("movies")) {
            movies.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("dubbings")) {
            dubbings.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        int i = 0;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("addTime", timeFormat.format(new Date(t0 + (i++) * 24 * 3600_000L)));
            messages.add(o);
        }
    }

    private JsonObject movieSeed(String id) {
        for (JsonElement e : seed.getAsJsonArray("movies")) {
            if (id.equals(s(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    void register(StubServer s) {
        // accounts
        s.route("/sms/send", this::sendCode);
        s.route("/user/login", this::login);
        s.route("/user/loginByCode", this::loginByCode);
        s.route("/user/register", this::registerUser);
        s.route("/user/resetPassword", this::resetPassword);
        s.route("/user/bindAccount", this::bindAccount);
        s.route("/user/wxBindInfo", this::wxBindInfo);
        s.route("/user/wxLogin", this::wxLogin);
        s.route("/user/info", this::userInfo);
        s.route("/user/attentions", r -> followList(r, true));
        s.route("/user/fans", r -> followList(r, false));
        s.route("/user/follow", r -> follow(r, true));
        s.route("/user/unfollow", r -> follow(r, false));
        s.route("/feedback/add", this::feedback);
        s.route("/message/list", this::messageList);
        s.route("/app/update", this::update);
        // categories and videos
        s.route("/category/list", this::categoryList);
        s.route("/category/movie", r -> channels(r));
        s.route("/video/list", this::videoList);
        s.route("/video/detail", this::videoDetail);
        s.route("/video/recommend", this::videoRecommend);
        s.route("/video/search", this::videoSearch);
        s.route("/video/byAuthor", this::videosByAuthor);
        s.route("/video/byUser", this::videosByUser);
        s.route("/video/add", this::addVideo);
        s.route("/video/delete", this::deleteVideo);
        s.route("/video/praise", r -> praise(r, true));
        s.route("/video/cancelPraise", r -> praise(r, false));
        s.route("/video/report", this::report);
        s.route("/upload/image", this::uploadImage);
        s.route("/favorite/videos", this::favoriteVideoList);
        s.route("/favorite/movies", this::favoriteMovieList);
        s.route("/favorite/addVideo", r -> collectVideo(r, true));
        s.route("/favorite/removeVideo", r -> collectVideo(r, false));
        s.route("/favorite/addMovie", r -> collectMovie(r, true));
        s.route("/favorite/removeMovie", r -> collectMovie(r, false));
        s.route("/comment/list", this::commentList);
        s.route("/comment/add", this::addComment);
        s.route("/comment/praise", r -> praiseComment(r, true));
        s.route("/comment/cancelPraise", r -> praiseComment(r, false));
        s.route("/behavior/upload", this::behaviors);
        s.route("/user/authorApply", this::authorApply);
        s.route("/movie/playReport", this::playReport);
        // dubbing
        s.route("/dubbing/list", this::dubbingList);
        s.route("/dubbing/info", this::dubbingInfo);
        // movies
        s.route("/movie/info", this::movieInfo);
        s.route("/movie/recommend", this::movieRecommend);
        s.route("/movie/playList", this::playList);
        s.route("/movie/search", this::movieSearch);
        s.route("/movie/filters", this::movieFilters);
        s.route("/movie/list", this::movieList);
        s.route("/movie/banners", this::banners);
        s.route("/movie/sections", this::movieSections);
        // web pages the data links to
        s.route("/share/video/{id}", this::sharePage);
        s.route("/share/protocolPage.html", r -> new RawReply("text/html; charset=utf-8", s(seed, "protocolPage")));
        s.route("/play/{movieId}/{source}/{num}", this::playPage);
    }

    // ================================================================ accounts

    private Object sendCode(Req r) {
        String phone = r.need("phone");
        checkPhone(phone);
        String code = String.format("%06d", random.nextInt(1_000_000));
        StubServer.CODES.put(phone, code);
        // No text message is sent here: the six-digit code is only written to the server log and
        // kept in StubServer.CODES, where useCode later checks it.
        StubServer.LOG.info("SMS to " + phone + " (" + r.str("scene") + "): 验证码 " + code);
        r.msg = "验证码已发送";
        return null;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(1, "手机号格式不正确");
        }
    }

    /** Checks the last code sent to the phone and uses it up. */
    private static void useCode(String phone, String code) {
        String sent = StubServer.CODES.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(1, "验证码错误");
        }
        StubServer.CODES.remove(phone);
    }

    private Object login(Req r) {
        String phone = r.need("phone");
        String password = r.need("password");
        User u = userByPhone(phone);
        if (u == null) {
            throw new ApiError(1, "该手机号未注册");
        }
        if (!password.equals(u.password)) {
            throw new ApiError(1, "密码错误");
        }
        r.msg = "登录成功";
        return self(r, u);
    }

    private Object loginByCode(Req r) {
        String phone = r.need("phone");
        useCode(phone, r.need("code"));
        User u = userByPhone(phone);
        if (u == null) {
            u = newUser("用户" + phone.substring(7));
            u.phone = phone;
        }
        r.msg = "登录成功";
        return self(r, u);
    }

    private Object registerUser(Req r) {
        String phone = r.need("phone");
        checkPhone(phone);
        String code = r.need("code");
        String password = r.need("password");
        if (userByPhone(phone) != null) {
            throw new ApiError(1, "该手机号已注册");
        }
        useCode(phone, code);
        User u = newUser("用户" + phone.substring(7));
        u.phone = phone;
        u.password = password;
        r.msg = "注册成功";
        return self(r, u);
    }

    private Object resetPassword(Req r) {
        String phone = r.need("phone");
        String code = r.need("code");
        String password = r.need("password");
        User u = userByPhone(phone);
        if (u == null) {
            throw new ApiError(1, "该手机号未注册");
        }
        useCode(phone, code);
        u.password = password;
        u.token = null;
        r.msg = "密码已重置";
        return self(r, u);
    }

    private Object bindAccount(Req r) {
        User u = user(r.need("userId"));
        String phone = r.need("phone");
        checkPhone(phone);
        String code = r.need("code");
        String password = r.need("password");
        User other = userByPhone(phone);
        if (other != null && other != u) {
            throw new ApiError(1, "该手机号已被其他账号绑定");
        }
        useCode(phone, code);
        u.phone = phone;
        u.password = password;
        r.msg = "绑定成功";
        return self(r, u);
    }

    /** There is no WeChat here: the auth code stands for the WeChat account itself. */
    private Object wxBindInfo(Req r) {
        String code = r.need("code");
        User u = userByWx(code);
        JsonObject o = new JsonObject();
        o.addProperty("isBind", u == null ? 0 : 1);
        o.addProperty("wxheadimgurl", u == null ? r.url("/img/avatar/wx_" + code + ".png") : avatar(r, u));
        o.addProperty("wxnikename", u == null ? wxName(code) : u.nickname);
        return o;
    }

    private Object wxLogin(Req r) {
        String code = r.need("code");
        User u = userByWx(code);
        if (u == null) {
            u = newUser(wxName(code));
            u.wxopenid = code;
            u.avatar = "/img/avatar/wx_" + code + ".png";
        }
        r.msg = "登录成功";
        return self(r, u);
    }

    private static String wxName(String code) {
        return "微信用户" + Integer.toHexString(code.hashCode() & 0xffff);
    }

    private Object userInfo(Req r) {
        return userJson(r, user(r.need("id")), false);
    }

    /** The authors a user follows (outgoing) or the user's fans, newest first. */
    private Object followList(Req r, boolean outgoing) {
        String id = user(r.need("userId")).id;
        List<JsonObject> list = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            Follow f = follows.get(i);
            String other = outgoing ? f.to : f.from;
            if ((outgoing ? f.from : f.to).equals(id) && users.containsKey(other)) {
                list.add(authorJson(r, f.id, users.get(other)));
            }
        }
        return page(list, r.num(1, "page"), r.num(20, "pageSize"));
    }

    private Object follow(Req r, boolean on) {
        User me = user(r.need("userId"));
        User author = user(r.need("authorId"));
        if (me == author) {
            throw new ApiError(1, "不能关注自己");
        }
        Follow found = null;
        for (Follow f : follows) {
            if (f.from.equals(me.id) && f.to.equals(author.id)) {
                found = f;
            }
        }
        if (on && found == null) {
            addFollow(me.id, author.id);
        } else if (!on && found != null) {
            follows.remove(found);
        }
        r.msg = on ? "关注成功" : "已取消关注";
        return null;
    }

    private void addFollow(String from, String to) {
        Follow f = new Follow();
        f.id = nextFollowId++;
        f.from = from;
        f.to = to;
        follows.add(f);
    }

    private Object feedback(Req r) {
        User u = userByToken(r.need("accessToken"));
        String content = r.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(1, "反馈内容不能为空");
        }
        keep("feedback", r).addProperty("userId", u.id);
        r.msg = "感谢您的反馈";
        return null;
    }

    private Object messageList(Req r) {
        String id = user(r.need("userId")).id;
        List<JsonObject> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            if (s(m, "userId").isEmpty() || s(m, "userId").equals(id)) {
                JsonObject o = new JsonObject();
                o.addProperty("title", s(m, "title"));
                o.addProperty("msg", s(m, "msg"));
                o.addProperty("addTime", s(m, "addTime"));
                list.add(o);
            }
        }
        return listObj(page(list, r.num(1, "page"), r.num(10, "pageSize")));
    }

    /** The newest version for the channel; channels without a record of their own get the "default" one. */
    private Object update(Req r) {
        String channel = r.str("channel");
        JsonObject rec = null;
        for (JsonElement e : seed.getAsJsonArray("updates")) {
            String c = s(e.getAsJsonObject(), "channel");
            if (c.equals(channel) || (rec == null && c.equals("default"))) {
                rec = e.getAsJsonObject();
            }
        }
        if (rec == null) {
            throw new ApiError(1, "暂无版本信息");
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", s(rec, "version"));
        o.addProperty("versionNum", rec.get("versionNum").getAsInt());
        o.addProperty("enforce", s(rec, "enforce"));
        o.addProperty("updateNotice", s(rec, "updateNotice"));
        o.addProperty("pkgUrl", r.url("/files/pkg/" + s(rec, "channel") + "-" + s(rec, "version") + ".apk"));
        return o;
    }

    // ================================================================ categories and videos

    private Object categoryList(Req r) {
        String parent = r.need("parentId");
        if (category(parent) == null) {
            throw new ApiError(1, "分类不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (parent.equals(s(e.getAsJsonObject(), "parent"))) {
                list.add(categoryJson(e.getAsJsonObject()));
            }
        }
        return list;
    }

    private Object channels(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("movieChannels")) {
            list.add(categoryJson(e.getAsJsonObject()));
        }
        return list;
    }

    private static JsonObject categoryJson(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsInt());
        o.addProperty("code", s(c, "code"));
        o.addProperty("name", s(c, "name"));
        return o;
    }

    private JsonObject category(String code) {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if ("0".equals(s(e.getAsJsonObject(), "parent")) && s(e.getAsJsonObject(), "code").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The published videos of a first-level category (tagId), of one sub-category code (category; "0" or empty = all), newest first. */
    private Object videoList(Req r) {
        String cat = r.need("tagId");
        String type = r.str("category");
        if (category(cat) == null) {
            throw new ApiError(1, "分类不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Video v : newestFirst()) {
            if (v.isCheck == 1 && v.categoryId.equals(cat) && (type == null || type.isEmpty() || type.equals("0") || hasType(v, type))) {
                list.add(videoJson(r, v, r.str("userId")));
            }
        }
        return listObj(page(list, r.num(1, "page"), r.num(10, "pageSize")));
    }

    private static boolean hasType(Video v, String type) {
        return v.types != null && Arrays.asList(v.types.split(",")).contains(type);
    }

    /** An unknown id answers code 0 without an object: the app reads that as "the video does not exist". */
    private Object videoDetail(Req r) {
        r.need("id");
        Video v = videos.get(r.num(0, "id"));
        if (v == null) {
            r.msg = "视频不存在";
            return null;
        }
        v.playCount++;
        return videoJson(r, v, null);
    }

    private Object videoRecommend(Req r) {
        Video self = video(r.need("videoId"));
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (v != self && v.isCheck == 1 && v.categoryId.equals(self.categoryId)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingInt((Video v) -> v.playCount).reversed());
        JsonArray out = new JsonArray();
        for (Video v : list.subList(0, Math.min(6, list.size()))) {
            out.add(videoJson(r, v, null));
        }
        return out;
    }

    private Object videoSearch(Req r) {
        String kw = r.need("keyword").trim().toLowerCase();
        List<JsonObject> list = new ArrayList<>();
        for (Video v : newestFirst()) {
            User u = users.get(v.userId);
            if (v.isCheck == 1 && (v.title.toLowerCase().contains(kw) || (u != null && u.nickname.toLowerCase().contains(kw))
                    || (v.movieName != null && v.movieName.toLowerCase().contains(kw)))) {
                list.add(videoJson(r, v, r.str("userId")));
            }
        }
        return listObj(page(list, r.num(1, "page"), r.num(10, "pageSize")));
    }

    private Object videosByAuthor(Req r) {
        User author = user(r.need("authorId"));
        List<JsonObject> list = new ArrayList<>();
        for (Video v : newestFirst()) {
            if (v.isCheck == 1 && v.userId.equals(author.id)) {
                list.add(videoJson(r, v, null));
            }
        }
        return listObj(page(list, r.num(1, "page"), r.num(10, "pageSize")));
    }

    /** Every video a user uploaded, whatever its review state, optionally of one first-level category. */
    private Object videosByUser(Req r) {
        User u = user(r.need("userId"));
        String cat = r.str("categoryId");
        List<JsonObject> list = new ArrayList<>();
        for (Video v : newestFirst()) {
            if (v.userId.equals(u.id) && (cat == null || cat.isEmpty() || cat.equals(v.categoryId))) {
                list.add(videoJson(r, v, u.id));
            }
        }
        return page(list, r.num(1, "page"), r.num(10, "pageSize"));
    }

    private Object addVideo(Req r) {
        User u = user(r.need("userId"));
        String title = r.str("title");
        if (title == null || title.trim().isEmpty()) {
            throw new ApiError(1, "请填写视频标题");
        }
        String playUrl = r.need("playUrl");
        String cat = r.need("categoryId");
        if (category(cat) == null) {
            throw new ApiError(1, "分类不存在");
        }
        String types = r.str("typeCodes");
        if (types != null && !types.isEmpty()) {
            for (String t : types.split(",")) {
                if (t.equals("0") || !subCategoryOf(cat, t)) {
                    throw new ApiError(1, "分类不存在: " + t);
                }
            }
        }
        Video v = new Video();
        v.id = nextVideoId++;
        v.categoryId = cat;
        v.types = types;
        v.title = title.trim();
        v.userId = u.id;
        v.playDuration = "0";
        v.playUrl = local(r, playUrl);
        String icon = r.str("iconUrl");
        v.iconUrl = icon == null || icon.isEmpty() ? "/img/cover/v" + v.id + ".png" : local(r, icon);
        String movieId = r.str("movieId");
        v.movieId = movieId == null || movieId.isEmpty() ? null : movieId;
        v.movieName = r.str("movieName");
        v.source = "local";
        v.ratio = "16:9";
        int check = r.num(0, "isCheck");
        v.isCheck = check >= 0 && check <= 2 ? check : 0;
        videos.put(v.id, v);
        r.msg = "上传成功，等待审核";
        return null;
    }

    private boolean subCategoryOf(String parent, String code) {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (parent.equals(s(e.getAsJsonObject(), "parent")) && code.equals(s(e.getAsJsonObject(), "code"))) {
                return true;
            }
        }
        return false;
    }

    private Object deleteVideo(Req r) {
        Video v = video(r.need("videoId"));
        User u = user(r.need("userId"));
        if (!v.userId.equals(u.id)) {
            throw new ApiError(1, "只能删除自己上传的视频");
        }
        videos.remove(v.id);
        comments.values().removeIf(c -> c.videoId == v.id);
        praises.removeIf(k -> k.endsWith(":" + v.id));
        favoriteVideos.removeIf(k -> k.endsWith(":" + v.id));
        r.msg = "删除成功";
        return null;
    }

    private Object praise(Req r, boolean on) {
        Video v = video(r.need("videoId"));
        toggle(praises, user(r.need("userId")).id + ":" + v.id, on);
        r.msg = on ? "点赞成功" : "已取消点赞";
        return null;
    }

    private Object report(Req r) {
        video(r.need("videoId"));
        int type = r.num(0, "type");
        String content = r.str("content");
        if (!(type >= 1 && type <= 7) && type != 99) {
            throw new ApiError(1, "举报类型不正确");
        }
        if (type == 99 && (content == null || content.trim().isEmpty())) {
            throw new ApiError(1, "请填写举报内容");
        }
        keep("report", r);
        r.msg = "举报成功，我们会尽快处理";
        return null;
    }

    private Object uploadImage(Req r) {
        String ext = r.str("ext");
        ext = ext == null || ext.isEmpty() ? "jpg" : ext.toLowerCase();
        if (!Arrays.asList("jpg", "jpeg", "png", "gif", "webp").contains(ext)) {
            throw new ApiError(1, "不支持的图片格式");
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(r.need("data"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(1, "图片数据错误");
        }
        if (data.length == 0) {
            throw new ApiError(1, "图片数据错误");
        }
        String name = "img" + (nextUpload++) + "_" + r.str("type") + "." + ext;
        server.uploads.put(name, data);
        r.msg = "上传成功";
        return r.url("/files/upload/" + name);
    }

    private Object favoriteVideoList(Req r) {
        User u = user(r.need("userId"));
        List<String> keys = new ArrayList<>(favoriteVideos);
        Collections.reverse(keys);
        List<JsonObject> list = new ArrayList<>();
        for (String k : keys) {
            if (k.startsWith(u.id + ":")) {
                Video v = videos.get(Integer.parseInt(k.substring(k.indexOf(':') + 1)));
                if (v != null) {
                    list.add(videoJson(r, v, u.id));
                }
            }
        }
        return listObj(page(list, r.num(1, "page"), r.num(20, "pageSize")));
    }

    private Object favoriteMovieList(Req r) {
        User u = user(r.need("userId"));
        String type = r.str("movieType");
        List<String> keys = new ArrayList<>(favoriteMovies);
        Collections.reverse(keys);
        List<JsonObject> list = new ArrayList<>();
        for (String k : keys) {
            if (k.startsWith(u.id + ":")) {
                JsonObject m = movies.get(k.substring(k.indexOf(':') + 1));
                if (m != null && (type == null || type.isEmpty() || type.equals(s(m, "channelid")))) {
                    JsonObject o = new JsonObject();
                    o.add("movie", movieJson(r, m, u.id));
                    list.add(o);
                }
            }
        }
        return listObj(page(list, r.num(1, "page"), r.num(20, "pageSize")));
    }

    private Object collectVideo(Req r, boolean on) {
        User u = user(r.need("userId"));
        toggle(favoriteVideos, u.id + ":" + video(r.need("videoId")).id, on);
        r.msg = on ? "收藏成功" : "已取消收藏";
        return null;
    }

    private Object collectMovie(Req r, boolean on) {
        User u = user(r.need("userId"));
        toggle(favoriteMovies, u.id + ":" + s(movie(r.need("movieId")), "id"), on);
        r.msg = on ? "收藏成功" : "已取消收藏";
        return null;
    }

    private static void toggle(Set<String> set, String key, boolean on) {
        if (on) {
            set.add(key);
        } else {
            set.remove(key);
        }
    }

    // ================================================================ comments

    /** Top-level comments (parentId "0") newest first; replies to one comment oldest first. */
    private Object commentList(Req r) {
        Video v = video(r.need("videoId"));
        int parent = parentOf(r, v);
        List<JsonObject> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.videoId == v.id && c.parentId == parent) {
                list.add(commentJson(r, c));
            }
        }
        if (parent == 0) {
            Collections.reverse(list);
        }
        return listObj(page(list, r.num(1, "page"), r.num(10, "pageSize")));
    }

    private Object addComment(Req r) {
        User u = user(r.need("userId"));
        Video v = video(r.need("videoId"));
        String content = r.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(1, "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.videoId = v.id;
        c.parentId = parentOf(r, v);
        c.userId = u.id;
        c.content = content.trim();
        comments.put(c.id, c);
        r.msg = "评论成功";
        return null;
    }

    /** The parentId parameter: 0 (none) or a comment on this video. */
    private int parentOf(Req r, Video v) {
        int parent = r.num(0, "parentId");
        if (parent != 0 && (comments.get(parent) == null || comments.get(parent).videoId != v.id)) {
            throw new ApiError(1, "评论不存在");
        }
        return parent;
    }

    private Object praiseComment(Req r, boolean on) {
        Comment c = comments.get(r.num(-1, "commentId"));
        String videoId = r.str("videoId");
        if (c == null || (videoId != null && !videoId.isEmpty() && !videoId.equals(String.valueOf(c.videoId)))) {
            throw new ApiError(1, "评论不存在");
        }
        toggle(commentPraises, user(r.need("userId")).id + ":" + c.id, on);
        r.msg = on ? "点赞成功" : "已取消点赞";
        return null;
    }

    List<JsonObject> records(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Keeps the request's parameters, with the time, as a record of the kind. */
    private JsonObject keep(String kind, Req r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("addTime", now());
        records(kind).add(o);
        return o;
    }

    /** Analytics events, sent as a JSON array of BehaviorBean rows: kept as sent. */
    private Object behaviors(Req r) {
        JsonElement body;
        try {
            body = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null || !body.isJsonArray()) {
            throw new ApiError(2, "数据格式错误");
        }
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                throw new ApiError(2, "数据格式错误");
            }
        }
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("receivedAt", now());
            records("behavior").add(o);
        }
        r.msg = "上传成功" + body.getAsJsonArray().size() + "条";
        return null;
    }

    /** An application to become an uploading author; one open application per user. */
    private Object authorApply(Req r) {
        User u = user(r.need("userId"));
        String name = r.str("name");
        String image = r.str("image");
        if (name == null || name.trim().isEmpty() || r.str("number") == null || r.str("number").isEmpty()) {
            throw new ApiError(1, "请填写完整的认证信息");
        }
        if (image == null || image.isEmpty()) {
            throw new ApiError(1, "请上传证件照片");
        }
        if (u.hasUpload == 1) {
            throw new ApiError(1, "您已是认证作者");
        }
        for (JsonObject a : records("authorApply")) {
            if (u.id.equals(s(a, "userId"))) {
                throw new ApiError(1, "您已提交过申请，请等待审核");
            }
        }
        keep("authorApply", r);
        r.msg = "提交成功，请等待审核";
        return null;
    }

    /** A play of a movie through an outside link or APK: kept with the device details sent. */
    private Object playReport(Req r) {
        String name = s(movie(r.need("movieId")), "name");
        keep("playReport", r).addProperty("movieName", name);
        return null;
    }

    // ================================================================ dubbing

    private Object dubbingList(Req r) {
        String tag = r.str("tagId");
        String roles = r.str("dubbingType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : dubbings.values()) {
            if ((tag == null || tag.isEmpty() || tag.equals(s(d, "category_id"))) && (roles == null || roles.isEmpty() || roles.equals(s(d, "roles")))) {
                list.add(dubbingJson(r, d));
            }
        }
        return page(list, r.num(1, "page"), r.num(15, "pageSize"));
    }

    private Object dubbingInfo(Req r) {
        JsonObject d = dubbings.get(r.need("id"));
        if (d == null) {
            throw new ApiError(1, "配音素材不存在");
        }
        return dubbingJson(r, d);
    }

    private JsonObject dubbingJson(Req r, JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "category_id", "title", "gender", "roles", "play_time", "source"}) {
            o.addProperty(k, s(d, k));
        }
        o.addProperty("img_url", r.url("/img/cover/dubbing" + s(d, "id") + ".png"));
        o.addProperty("video_url", r.url("/files/" + s(d, "video")));
        o.addProperty("bgm_url", r.url("/files/" + s(d, "bgm")));
        o.addProperty("subtitle_url", r.url("/files/" + s(d, "subtitle")));
        o.addProperty("sourceid", s(d, "id"));
        return o;
    }

    // ================================================================ movies

    private Object movieInfo(Req r) {
        return movieJson(r, movie(r.need("movieId")), r.str("userId"));
    }

    /** Movies of the same channel, those sharing a genre first, best score next. */
    private Object movieRecommend(Req r) {
        JsonObject self = movie(r.need("movieId"));
        List<String> genres = Arrays.asList(s(self, "genres").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : movies.values()) {
            if (m != self && s(m, "channelid").equals(s(self, "channelid"))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> Collections.disjoint(genres, Arrays.asList(s(m, "genres").split(","))))
                .thenComparing(m -> -Double.parseDouble(s(m, "score"))));
        JsonArray out = new JsonArray();
        for (JsonObject m : list.subList(0, Math.min(6, list.size()))) {
            out.add(movieJson(r, m, r.str("userId")));
        }
        return out;
    }

    private Object playList(Req r) {
        JsonObject m = movie(r.need("movieId"));
        String source = r.need("source");
        if (!Arrays.asList(s(m, "sources").split(",")).contains(source)) {
            throw new ApiError(1, "播放源不存在");
        }
        int n = m.has("episodes") ? m.get("episodes").getAsInt() : 1;
        JsonArray out = new JsonArray();
        for (int i = 1; i <= n; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("num", i);
            o.addProperty("name", n == 1 ? "正片" : "第" + i + "集");
            // "h5": the movie plays only as a web page
            o.addProperty("playUrl", m.has("h5") ? "" : r.url(clip(i)));
            o.addProperty("playH5Url", r.url("/play/" + s(m, "id") + "/" + source + "/" + i));
            o.addProperty("playid", s(m, "id") + "-" + source + "-" + i);
            o.addProperty("source", source);
            o.addProperty("duration", s(m, "duration"));
            out.add(o);
        }
        return out;
    }

    private Object movieSearch(Req r) {
        String kw = r.need("keyword").trim().toLowerCase();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : movies.values()) {
            if (s(m, "name").toLowerCase().contains(kw) || s(m, "actor").toLowerCase().contains(kw) || s(m, "aword").toLowerCase().contains(kw)) {
                list.add(movieJson(r, m, null));
            }
        }
        return page(list, r.num(1, "page"), r.num(10, "pageSize"));
    }

    private Object movieFilters(Req r) {
        String type = r.need("movieType");
        JsonArray genres = seed.getAsJsonObject("movieGenres").getAsJsonArray(type);
        if (genres == null) {
            throw new ApiError(1, "影视分类不存在");
        }
        JsonObject o = new JsonObject();
        o.add("categoryid", options(genres, type, "categoryid"));
        o.add("country", options(seed.getAsJsonArray("countries"), type, "country"));
        JsonArray years = new JsonArray();
        for (JsonElement y : seed.getAsJsonArray("years")) {
            JsonArray pair = new JsonArray();
            pair.add(y);
            pair.add(y);
            years.add(pair);
        }
        o.add("year", options(years, type, "year"));
        return o;
    }

    private static JsonArray options(JsonArray pairs, String type, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : pairs) {
            JsonObject o = new JsonObject();
            o.addProperty("id", kind + "_" + e.getAsJsonArray().get(0).getAsString());
            o.addProperty("code", e.getAsJsonArray().get(0).getAsString());
            o.addProperty("name", e.getAsJsonArray().get(1).getAsString());
            o.addProperty("type", kind);
            o.addProperty("parentid", type);
            out.add(o);
        }
        return out;
    }

    /** Movies of one channel filtered by country, year and genre codes (empty = any). */
    private Object movieList(Req r) {
        String type = r.need("movieType");
        if (seed.getAsJsonObject("movieGenres").get(type) == null) {
            throw new ApiError(1, "影视分类不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : filterMovies(type, r.params)) {
            list.add(movieJson(r, m, null));
        }
        return page(list, r.num(1, "page"), r.num(12, "pageSize"));
    }

    private List<JsonObject> filterMovies(String type, Map<String, String> f) {
        String country = f.get("country");
        String year = f.get("year");
        String genre = f.get("categoryid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : movies.values()) {
            if (s(m, "channelid").equals(type)
                    && (country == null || country.isEmpty() || country.equalsIgnoreCase(s(m, "country")))
                    && (year == null || year.isEmpty() || year.equals(s(m, "year")))
                    && (genre == null || genre.isEmpty() || Arrays.asList(s(m, "genres").split(",")).contains(genre))) {
                list.add(m);
            }
        }
        return list;
    }

    /** The home sections of a channel: each a filter (params) whose best-scored movies are shown, with isMore when there are more. */
    private Object movieSections(Req r) {
        String type = r.need("movieType");
        JsonArray sections = seed.getAsJsonObject("movieSections").getAsJsonArray(type);
        if (sections == null) {
            throw new ApiError(1, "影视分类不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : sections) {
            JsonObject sec = e.getAsJsonObject();
            Map<String, String> f = new LinkedHashMap<>();
            for (String pair : s(sec, "params").split("&")) {
                if (pair.contains("=")) {
                    f.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            List<JsonObject> found = filterMovies(type, f);
            found.sort(Comparator.comparing(m -> -Double.parseDouble(s(m, "score"))));
            int shown = Math.min(6, found.size());
            JsonArray list = new JsonArray();
            for (JsonObject m : found.subList(0, shown)) {
                list.add(movieJson(r, m, null));
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", s(sec, "name"));
            o.addProperty("type", type);
            o.addProperty("params", s(sec, "params"));
            o.addProperty("isMore", found.size() > shown);
            o.add("movieList", list);
            out.add(o);
        }
        return out;
    }

    private Object banners(Req r) {
        String type = r.need("movieType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (type.equals(s(b, "posid"))) {
                JsonObject o = b.deepCopy();
                o.addProperty("image", r.url("/img/banner/b" + s(b, "id") + ".png"));
                if (!"0".equals(s(b, "type"))) {
                    o.addProperty("link", r.url(s(b, "link"))); // a web page of this server
                }
                list.add(o);
            }
        }
        list.sort(Comparator.comparingInt(o -> Integer.parseInt(s(o, "orderNum"))));
        return list;
    }

    private JsonObject movieJson(Req r, JsonObject m, String viewer) {
        JsonObject o = new JsonObject();
        String id = s(m, "id");
        o.addProperty("id", id);
        o.addProperty("movieId", id);
        o.addProperty("name", s(m, "name"));
        o.addProperty("iconUrl", r.url("/img/poster/" + id + ".png"));
        o.addProperty("channelid", s(m, "channelid"));
        List<String> names = new ArrayList<>();
        for (String code : s(m, "genres").split(",")) {
            for (JsonElement g : seed.getAsJsonObject("movieGenres").getAsJsonArray(s(m, "channelid"))) {
                if (g.getAsJsonArray().get(0).getAsString().equals(code)) {
                    names.add(g.getAsJsonArray().get(1).getAsString());
                }
            }
        }
        o.addProperty("type", String.join("/", names));
        String countryName = s(m, "country");
        for (JsonElement c : seed.getAsJsonArray("countries")) {
            if (c.getAsJsonArray().get(0).getAsString().equals(s(m, "country"))) {
                countryName = c.getAsJsonArray().get(1).getAsString();
            }
        }
        o.addProperty("country", countryName);
        o.addProperty("year", s(m, "year"));
        o.addProperty("releaseTime", s(m, "year"));
        for (String k : new String[]{"actor", "score", "aword", "duration", "profile"}) {
            o.addProperty(k, s(m, k));
        }
        int n = m.has("episodes") ? m.get("episodes").getAsInt() : 1;
        o.addProperty("totalNum", String.valueOf(n));
        o.addProperty("isfee", m.has("isfee") && m.get("isfee").getAsBoolean());
        o.addProperty("isvip", m.has("isvip") && m.get("isvip").getAsBoolean());
        o.addProperty("favorite", viewer != null && favoriteMovies.contains(viewer + ":" + id));
        JsonArray sources = new JsonArray();
        for (String src : s(m, "sources").split(",")) {
            for (JsonElement p : seed.getAsJsonArray("playSources")) {
                if (p.getAsJsonArray().get(0).getAsString().equals(src)) {
                    JsonObject so = new JsonObject();
                    so.addProperty("source", src);
                    so.addProperty("sourceName", p.getAsJsonArray().get(1).getAsString());
                    so.addProperty("sourceid", src);
                    sources.add(so);
                }
            }
        }
        o.add("playSource", sources);
        return o;
    }

    // ================================================================ web pages

    private Object sharePage(Req r) {
        Video v = video(r.params.get("id"));
        return new RawReply("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(v.title)
                + "</title></head><body><h3>" + html(v.title) + "</h3><video controls width=\"100%\" poster=\"" + r.url(v.iconUrl)
                + "\" src=\"" + r.url(v.playUrl) + "\"></video></body></html>");
    }

    private Object playPage(Req r) {
        JsonObject m = movie(r.params.get("movieId"));
        int num = r.num(1, "num");
        return new RawReply("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(s(m, "name"))
                + "</title></head><body style=\"margin:0;background:#000\"><video controls autoplay width=\"100%\" src=\""
                + r.url(clip(num)) + "\"></video></body></html>");
    }

    /** The file episode num of any movie plays: the two clips take turns. */
    private static String clip(int num) {
        return "/files/" + (num % 2 == 1 ? "clip1.mp4" : "clip2.mp4");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ================================================================ lookups and JSON

    private User user(String id) {
        User u = id == null ? null : users.get(id.trim());
        if (u == null) {
            throw new ApiError(1, "用户不存在");
        }
        return u;
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User userByWx(String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.wxopenid)) {
                return u;
            }
        }
        return null;
    }

    private User userByToken(String token) {
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        throw new ApiError(401, "登录已失效，请重新登录");
    }

    private User newUser(String nickname) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.nickname = nickname;
        u.sex = "0";
        u.signature = "";
        users.put(u.id, u);
        return u;
    }

    private Video video(String id) {
        Video v = null;
        try {
            v = id == null ? null : videos.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (v == null) {
            throw new ApiError(1, "视频不存在");
        }
        return v;
    }

    private JsonObject movie(String id) {
        JsonObject m = id == null ? null : movies.get(id);
        if (m == null) {
            throw new ApiError(1, "影片不存在");
        }
        return m;
    }

    private List<Video> newestFirst() {
        List<Video> list = new ArrayList<>(videos.values());
        list.sort(Comparator.comparingInt((Video v) -> v.id).reversed());
        return list;
    }

    /** A logged-in user's own record, with a fresh access token. */
    private JsonObject self(Req r, User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return userJson(r, u, true);
    }

    private JsonObject userJson(Req r, User u, boolean self) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.phone != null ? u.phone : u.nickname);
        o.addProperty("nickname", u.nickname);
        o.addProperty("sex", u.sex);
        o.addProperty("avatar", avatar(r, u));
        o.addProperty("signature", u.signature);
        o.addProperty("attenCount", String.valueOf(countFollows(u.id, true)));
        o.addProperty("fansCount", String.valueOf(countFollows(u.id, false)));
        o.addProperty("vodCount", String.valueOf(countVideos(u.id)));
        o.addProperty("hasUpload", u.hasUpload);
        // The app keeps user/info's answer as its session user, whose phone the profile shows.
        o.addProperty("phone", u.phone);
        if (self) {
            o.addProperty("wxopenid", u.wxopenid);
            o.addProperty("accessToken", u.token);
        }
        return o;
    }

    private JsonObject authorJson(Req r, int id, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("authorId", Integer.parseInt(u.id));
        o.addProperty("authorName", u.nickname);
        o.addProperty("authorAvatar", avatar(r, u));
        o.addProperty("attenCount", String.valueOf(countFollows(u.id, true)));
        o.addProperty("fansCount", String.valueOf(countFollows(u.id, false)));
        o.addProperty("vodCount", String.valueOf(countVideos(u.id)));
        o.addProperty("hasUpload", u.hasUpload);
        return o;
    }

    private String avatar(Req r, User u) {
        return r.url(u.avatar != null ? u.avatar : "/img/avatar/u" + u.id + ".png");
    }

    private int countFollows(String id, boolean outgoing) {
        int n = 0;
        for (Follow f : follows) {
            if ((outgoing ? f.from : f.to).equals(id)) {
                n++;
            }
        }
        return n;
    }

    private int countVideos(String id) {
        int n = 0;
        for (Video v : videos.values()) {
            if (v.isCheck == 1 && v.userId.equals(id)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject videoJson(Req r, Video v, String viewer) {
        User u = users.get(v.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("title", v.title);
        o.addProperty("iconUrl", r.url(v.iconUrl));
        o.addProperty("playUrl", r.url(v.playUrl));
        o.addProperty("source", v.source);
        o.addProperty("sourceId", v.sourceId);
        o.addProperty("playDuration", v.playDuration);
        o.addProperty("userId", Integer.parseInt(v.userId));
        o.addProperty("userName", u != null ? u.nickname : "");
        o.addProperty("userAvatar", u != null ? avatar(r, u) : "");
        o.addProperty("favorCount", countKeys(favoriteVideos, v.id));
        o.addProperty("praiseCount", countKeys(praises, v.id));
        int cc = 0;
        for (Comment c : comments.values()) {
            if (c.videoId == v.id) {
                cc++;
            }
        }
        o.addProperty("commentCount", cc);
        o.addProperty("playCount", v.playCount);
        o.addProperty("shareCount", "0");
        o.addProperty("shareLink", r.url("/share/video/" + v.id));
        o.addProperty("categoryId", v.categoryId);
        o.addProperty("movieId", v.movieId);
        o.addProperty("movieName", v.movieName);
        o.addProperty("movieIsplay", v.movieId != null && movies.containsKey(v.movieId));
        o.addProperty("island", viewer != null && praises.contains(viewer + ":" + v.id));
        o.addProperty("isVip", u != null && u.hasUpload == 1);
        o.addProperty("isCheck", v.isCheck);
        o.addProperty("ratio", v.ratio);
        return o;
    }

    private static int countKeys(Set<String> keys, int id) {
        int n = 0;
        for (String k : keys) {
            if (k.endsWith(":" + id)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject commentJson(Req r, Comment c) {
        User u = users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("videoId", c.videoId);
        o.addProperty("parentId", c.parentId);
        o.addProperty("userId", c.userId);
        o.addProperty("userName", u != null ? u.nickname : "");
        o.addProperty("userAvatar", u != null ? avatar(r, u) : "");
        o.addProperty("content", c.content);
        int replies = 0;
        for (Comment x : comments.values()) {
            if (x.parentId == c.id) {
                replies++;
            }
        }
        o.addProperty("counts", replies);
        o.addProperty("praiseCounts", countKeys(commentPraises, c.id));
        return o;
    }

    /** One page (1-based) of the list; pages past the end are empty. */
    private static <T> List<T> page(List<T> list, int page, int size) {
        if (page < 1 || size < 1) {
            throw new ApiError(2, "分页参数错误");
        }
        int from = (page - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static JsonObject listObj(List<JsonObject> list) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        for (JsonObject e : list) {
            a.add(e);
        }
        o.add("list", a);
        return o;
    }

    /** Stores URLs pointing at this server as paths, so they follow the Host of later requests. */
    private static String local(Req r, String url) {
        return url.startsWith(r.base + "/") ? url.substring(r.base.length()) : url;
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
