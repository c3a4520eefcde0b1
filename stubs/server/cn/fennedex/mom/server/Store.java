/*
 * Stand-in for the app's API server, which can't be had: its in-memory data and the rules of every
 * operation. Seeded from seed.json; each method below answers one API path (see Server) and returns
 * the envelope's "data", or throws ApiError for a non-zero status. Image and page paths in the data
 * ("/img/...", "/upload/...", "/page/...") are made absolute on the way out (abs).
 */
package cn.fennedex.mom.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

class Store {

    /** One request: its form/multipart fields, its uploaded files, and the success message to send. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final List<byte[]> files = new ArrayList<>();
        String msg = "success";

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final String[] PROFILE = {"username", "nickname", "sex", "role", "occupation", "intruction", "from_city",
            "baby_birthday", "baby_nickname", "baby_sex", "baby2_birthday", "baby2_nickname", "baby2_sex",
            "baby3_birthday", "baby3_nickname", "baby3_sex"};
    private static final String[] ADDRESS = {"receiver", "phone", "provincial", "city", "district", "street", "is_default"};
    private static final String[] AUTHOR = {"avatar", "nickname", "babyinfo", "baby_birthday", "baby_sex", "city_name",
            "city_name_en", "country_name", "country_name_en", "icon", "user_level", "user_badge", "followed"};
    private static final Comparator<JsonObject> NEWEST = Comparator.comparingInt((JsonObject o) -> num(s(o, "id"), 0)).reversed();

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Random random = new SecureRandom();
    private final String base;

    Store(String seedJson, String base) {
        this.base = base;
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(r -> rows.add(r.getAsJsonObject()));
            tables.put(e.getKey(), rows);
        }
    }

    // ---- accounts ----

    Object login(Req r) {
        JsonObject u = one("users", "phone", r.p("phone"));
        if (u == null) {
            throw fail("该手机号未注册");
        }
        if (!s(u, "password").equals(r.p("password"))) {
            throw fail("密码错误");
        }
        r.msg = "登录成功";
        return newToken(s(u, "id"));
    }

    /** The SMS stand-in: the code is printed on the server console. */
    Object sendCode(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        if ("1".equals(r.p("type")) && one("users", "phone", phone) != null) {
            throw fail("该手机号已注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": code " + code);
        r.msg = "验证码已发送";
        return null;
    }

    Object checkCode(Req r) {
        if (r.p("code").isEmpty() || !r.p("code").equals(codes.get(r.p("phone")))) {
            throw fail("验证码错误");
        }
        r.msg = "验证成功";
        return null;
    }

    Object register(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        if (one("users", "phone", phone) != null) {
            throw fail("该手机号已注册");
        }
        if (r.p("password1").length() < 6 || !r.p("password1").equals(r.p("password2"))) {
            throw fail("密码无效或两次输入不一致");
        }
        JsonObject u = new JsonObject();
        String id = nextId("users");
        u.addProperty("id", id);
        u.addProperty("phone", phone);
        u.addProperty("password", r.p("password1"));
        u.addProperty("avatar", "/img/bdbdbd/u" + id + ".png");
        u.addProperty("points", 0);
        u.addProperty("user_level", 1);
        setFields(u, r, PROFILE);
        rows("users").add(u);
        r.msg = "注册成功";
        return newToken(id);
    }

    Object editUser(Req r) {
        JsonObject u = me(r);
        setFields(u, r, PROFILE);
        // The form sends only the children it shows: one whose birthday is left out is removed.
        for (String baby : new String[] {"baby", "baby2", "baby3"}) {
            if (r.p(baby + "_birthday").isEmpty()) {
                u.remove(baby + "_birthday");
                u.remove(baby + "_nickname");
            }
        }
        r.msg = "修改成功";
        return null;
    }

    Object uploadAvatar(Req r) {
        JsonObject u = me(r);
        if (r.files.isEmpty()) {
            throw fail("请选择头像");
        }
        u.addProperty("avatar", store(r.files.get(0)));
        r.msg = "头像上传成功";
        return s(u, "avatar");
    }

    /** An empty user_id means the caller (by token). */
    Object userInfo(Req r) {
        JsonObject u = r.p("user_id").isEmpty() ? me(r) : one("users", "id", r.p("user_id"));
        if (u == null) {
            throw fail("用户不存在!");
        }
        return userView(u, callerId(r));
    }

    Object score(Req r) {
        String id = callerId(r);
        return id == null ? null : num(s(one("users", "id", id), "points"), 0);
    }

    /** user_type 1 = the users that user_id follows, else the users following user_id. */
    Object fans(Req r) {
        String id = r.p("user_id").isEmpty() ? s(me(r), "id") : r.p("user_id");
        boolean follows = "1".equals(r.p("user_type"));
        String caller = callerId(r);
        return page(r, where("follows", follows ? "user_id" : "follow_id", id)
                .map(f -> one("users", "id", s(f, follows ? "follow_id" : "user_id")))
                .filter(u -> u != null).map(u -> userView(u, caller)));
    }

    /** Messages from a user carry that user as JSON text in "content"; user_id "0" marks a system message. */
    Object messages(Req r) {
        String id = s(me(r), "id");
        return page(r, where("messages", "to_user_id", id).sorted(NEWEST).map(m -> {
            JsonObject v = m.deepCopy();
            JsonObject from = one("users", "id", s(m, "user_id"));
            if (from != null) {
                v.addProperty("content", Server.GSON.toJson(abs(userView(from, id))));
            }
            return v;
        }));
    }

    // ---- posts, topics, themes ----

    /** fetchPostList / fetchPostListNew: filtered by topic_id and by type (category id), when given. */
    Object posts(Req r) {
        String caller = callerId(r);
        return page(r, rows("posts").stream().sorted(NEWEST)
                .filter(p -> r.p("topic_id").isEmpty() || s(p, "topic_id").equals(r.p("topic_id")))
                .filter(p -> r.p("type").isEmpty() || r.p("type").equals(s(one("topics", "id", s(p, "topic_id")), "category_id")))
                .map(p -> postView(p, caller)));
    }

    Object userPosts(Req r) {
        String id = r.p("user_id").isEmpty() ? s(me(r), "id") : r.p("user_id");
        String caller = callerId(r);
        return page(r, where("posts", "user_id", id).sorted(NEWEST).map(p -> postView(p, caller)));
    }

    Object searchPosts(Req r) {
        String caller = callerId(r);
        return page(r, rows("posts").stream().sorted(NEWEST)
                .filter(p -> s(p, "title").contains(r.p("keyword")) || s(p, "reason").contains(r.p("keyword")))
                .map(p -> postView(p, caller)));
    }

    Object postInfo(Req r) {
        return postView(post(r.p("id")), callerId(r));
    }

    Object praiseUsers(Req r) {
        String caller = callerId(r);
        return list(ids(post(r.p("id")), "praise").map(id -> one("users", "id", id)).filter(u -> u != null)
                .map(u -> userView(u, caller)));
    }

    Object comments(Req r) {
        return page(r, where("comments", "posts_id", post(r.p("posts_id")).get("id").getAsString()).sorted(NEWEST).map(c -> {
            JsonObject v = c.deepCopy();
            JsonObject u = one("users", "id", s(c, "user_id"));
            v.addProperty("avatar", s(u, "avatar"));
            v.addProperty("nickname", s(u, "nickname"));
            return v;
        }));
    }

    /** Stores the post with its uploaded file[] images as its tags. */
    Object savePost(Req r) {
        JsonObject u = me(r);
        JsonObject topic = one("topics", "id", r.p("topic_id"));
        if (topic == null) {
            throw fail("请选择话题");
        }
        if (r.files.isEmpty()) {
            throw fail("请选择图片");
        }
        JsonObject p = new JsonObject();
        String id = nextId("posts");
        p.addProperty("id", id);
        p.addProperty("user_id", s(u, "id"));
        p.addProperty("topic_id", s(topic, "id"));
        p.addProperty("title", r.p("title").isEmpty() ? s(topic, "title") : r.p("title"));
        for (String k : new String[]{"reason", "lat", "lng", "poi", "tag"}) {
            p.addProperty(k, r.p(k));
        }
        JsonArray tags = new JsonArray();
        for (byte[] file : r.files) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", id + "_" + tags.size());
            tag.addProperty("thumb", store(file));
            tags.add(tag);
        }
        p.add("tags", tags);
        p.addProperty("status", 1);
        p.addProperty("create_time", now());
        p.addProperty("fav_num", 0);
        p.add("praise", new JsonArray());
        rows("posts").add(p);
        r.msg = "发布成功";
        return postView(p, s(u, "id"));
    }

    Object topics(Req r) {
        return list(rows("topics").stream().map(this::topicView));
    }

    /** data = {"data": [topic]}, a one-element array of the topic with its "theme_list". */
    Object topicInfo(Req r) {
        JsonObject topic = one("topics", "id", r.p("topic_id"));
        if (topic == null) {
            throw fail("话题不存在");
        }
        JsonObject head = new JsonObject();
        for (String k : new String[]{"id", "title", "thumb"}) {
            head.addProperty(k, s(topic, k));
        }
        JsonArray themes = new JsonArray();
        rows("themes").stream().filter(t -> t.getAsJsonArray("topic_ids").contains(topic.get("id")))
                .forEach(t -> themes.add(themeView(t)));
        head.add("theme_list", themes);
        JsonArray data = new JsonArray();
        data.add(head);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    Object themes(Req r) {
        return page(r, rows("themes").stream().filter(t -> r.p("type_id").isEmpty() || s(t, "type_id").equals(r.p("type_id")))
                .map(this::themeView));
    }

    Object searchThemes(Req r) {
        return page(r, rows("themes").stream()
                .filter(t -> s(t, "title").contains(r.p("keyword")) || s(t, "sub_title").contains(r.p("keyword")))
                .map(this::themeView));
    }

    Object relatedTopics(Req r) {
        JsonObject theme = one("themes", "id", r.p("theme_id"));
        if (theme == null) {
            return list(Stream.empty());
        }
        return list(ids(theme, "topic_ids").map(id -> one("topics", "id", id)).filter(t -> t != null).map(this::topicView));
    }

    /** type "1" = collected themes, "2" = collected posts. */
    Object collections(Req r) {
        String id = s(me(r), "id");
        boolean themes = "1".equals(r.p("type"));
        return page(r, where("collections", "user_id", id).filter(c -> s(c, "type").equals(r.p("type")))
                .map(c -> one(themes ? "themes" : "posts", "id", s(c, "item_id"))).filter(o -> o != null)
                .map(o -> themes ? themeView(o) : postView(o, id)));
    }

    Object categories(Req r) {
        return list(rows("categories").stream()).get("data");
    }

    Object hotWords(Req r) {
        return list(rows("hot_words").stream()).get("data");
    }

    Object countries(Req r) {
        return list(rows("countries").stream());
    }

    // ---- points shop ----

    Object products(Req r) {
        return page(r, rows("products").stream());
    }

    Object productDetail(Req r) {
        JsonObject p = one("products", "id", r.p("id"));
        if (p == null) {
            throw fail("商品不存在");
        }
        JsonObject v = p.deepCopy();
        v.addProperty("product_detail_url", "/page/product/" + s(p, "id"));
        return v;
    }

    Object addresses(Req r) {
        return list(where("addresses", "user_id", s(me(r), "id")));
    }

    Object addAddress(Req r) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId("addresses"));
        a.addProperty("user_id", s(me(r), "id"));
        rows("addresses").add(a);
        return saveAddress(a, r);
    }

    Object updateAddress(Req r) {
        return saveAddress(myAddress(r), r);
    }

    Object deleteAddress(Req r) {
        rows("addresses").remove(myAddress(r));
        r.msg = "删除成功";
        return null;
    }

    Object orders(Req r) {
        return page(r, where("orders", "user_id", s(me(r), "id")).sorted(NEWEST));
    }

    Object orderDetail(Req r) {
        String me = s(me(r), "id");
        return where("orders", "user_id", me)
                .filter(o -> s(o, "id").equals(r.p("id")) || !r.p("order_no").isEmpty() && s(o, "order_no").equals(r.p("order_no")))
                .findFirst().orElseThrow(() -> fail("订单不存在"));
    }

    /** Checks stock and the caller's points, stores the order, deducts the points and logs them. */
    Object submitOrder(Req r) {
        JsonObject u = me(r);
        JsonObject product = one("products", "id", r.p("product_id"));
        if (product == null) {
            throw fail("商品不存在");
        }
        int nums = Math.max(1, num(r.p("quantity"), 1));
        int cost = num(s(product, "point"), 0) * nums;
        if (num(s(product, "quantity"), 0) < nums) {
            throw fail("库存不足");
        }
        if (num(s(u, "points"), 0) < cost) {
            throw fail("积分不足");
        }
        String id = nextId("orders");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_no", "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id);
        o.addProperty("user_id", s(u, "id"));
        o.addProperty("product_id", s(product, "id"));
        o.addProperty("title", s(product, "title"));
        o.addProperty("thumb", s(product, "thumb"));
        o.addProperty("point", s(product, "point"));
        o.addProperty("nums", nums);
        o.addProperty("total_point", cost);
        for (String k : new String[]{"receiver", "phone", "address"}) {
            o.addProperty(k, r.p(k));
        }
        o.addProperty("log_vendor", "");
        o.addProperty("log_id", "");
        o.addProperty("contact_num", "400-000-0000");
        o.addProperty("create_time", now());
        rows("orders").add(o);
        u.addProperty("points", num(s(u, "points"), 0) - cost);
        product.addProperty("quantity", num(s(product, "quantity"), 0) - nums);
        product.addProperty("sold_num", num(s(product, "sold_num"), 0) + nums);
        JsonObject reason = new JsonObject();
        reason.addProperty("title", "兑换 " + s(product, "title"));
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId("point_details"));
        d.addProperty("user_id", s(u, "id"));
        d.addProperty("point", -cost);
        d.addProperty("reason", reason.toString());
        d.addProperty("create_time", now());
        rows("point_details").add(d);
        r.msg = "兑换成功";
        return o;
    }

    Object pointDetails(Req r) {
        return page(r, where("point_details", "user_id", s(me(r), "id")).sorted(NEWEST));
    }

    // ---- served files and pages ----

    byte[] upload(String name) {
        int i = num(name.replaceAll("\\..*", ""), -1);
        return i >= 0 && i < uploads.size() ? uploads.get(i) : null;
    }

    /** theme/ID: the theme with a button per product that calls the app's JS bridge; product/ID: the product. */
    String page(String path) {
        String[] p = path.split("/");
        JsonObject o = p.length < 2 ? null : one(p[0].equals("theme") ? "themes" : "products", "id", p[1]);
        if (o == null) {
            return null;
        }
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + s(o, "title") + "</title></head><body><h2>" + s(o, "title") + "</h2><p>" + s(o, "sub_title") + "</p>"
                + "<img src=\"" + base + s(o, "thumb") + "\" width=\"100%\">");
        if (p[0].equals("theme")) {
            h.append("<p>").append(s(o, "content")).append("</p>");
            for (JsonElement id : o.getAsJsonArray("product_ids")) {
                JsonObject pr = one("products", "id", id.getAsString());
                h.append("<p><b>").append(s(pr, "title")).append("</b> ").append(s(pr, "point"))
                        .append("积分 <button onclick=\"window.android.native_callback('1','").append(s(pr, "id"))
                        .append("','')\">查看商品</button></p>");
            }
        } else {
            h.append("<p>").append(s(o, "detail")).append("</p><p>价格 ￥").append(s(o, "price")).append(" · ")
                    .append(s(o, "point")).append("积分 · 已兑换").append(s(o, "sold_num")).append(" · 剩余")
                    .append(s(o, "quantity")).append("</p>");
        }
        return h.append("</body></html>").toString();
    }

    /** Makes every "/img/", "/upload/" and "/page/" string in the tree a URL on this server (in place). */
    JsonElement abs(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(abs(m.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, abs(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("/(img|upload|page)/.*")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    // ---- views: stored rows plus what is computed from other tables ----

    private JsonObject userView(JsonObject u, String callerId) {
        JsonObject v = u.deepCopy();
        String id = s(u, "id");
        v.remove("password");
        if (!id.equals(callerId)) {
            v.remove("phone");
        }
        v.addProperty("user_id", id);
        for (JsonObject country : rows("countries")) {
            for (JsonElement c : country.getAsJsonArray("cities")) {
                if (s(c.getAsJsonObject(), "id").equals(s(u, "city_id"))) {
                    v.addProperty("from_city", num(s(u, "city_id"), 0));
                    v.addProperty("city_name", s(c.getAsJsonObject(), "city_name"));
                    v.addProperty("city_name_en", s(c.getAsJsonObject(), "city_name_en"));
                    v.addProperty("country_name", s(country, "country_name"));
                    v.addProperty("country_name_en", s(country, "country_name_en"));
                    v.addProperty("icon", s(country, "icon"));
                }
            }
        }
        v.addProperty("babyinfo", babyInfo(u));
        v.addProperty("follow_num", where("follows", "user_id", id).count());
        v.addProperty("fans_num", where("follows", "follow_id", id).count());
        v.addProperty("followed", where("follows", "follow_id", id).anyMatch(f -> s(f, "user_id").equals(callerId)) ? 1 : 0);
        return v;
    }

    private JsonObject postView(JsonObject p, String callerId) {
        JsonObject v = p.deepCopy();
        JsonObject author = one("users", "id", s(p, "user_id"));
        JsonObject u = userView(author, callerId);
        for (String k : AUTHOR) {
            if (u.has(k)) {
                v.add(k, u.get(k));
            }
        }
        JsonArray praise = v.remove("praise").getAsJsonArray();
        v.addProperty("user_point", num(s(author, "points"), 0));
        v.addProperty("comment_num", where("comments", "posts_id", s(p, "id")).count());
        v.addProperty("praise_num", praise.size());
        v.addProperty("is_like", callerId != null && praise.contains(new JsonPrimitive(callerId)) ? 1 : 0);
        v.addProperty("is_fav", where("collections", "user_id", String.valueOf(callerId))
                .anyMatch(c -> s(c, "type").equals("2") && s(c, "item_id").equals(s(p, "id"))) ? 1 : 0);
        v.addProperty("update_time", s(p, "create_time"));
        return v;
    }

    /** A topic with the users who posted in it. */
    private JsonObject topicView(JsonObject t) {
        JsonObject v = t.deepCopy();
        JsonArray users = new JsonArray();
        where("posts", "topic_id", s(t, "id")).sorted(NEWEST).map(p -> s(p, "user_id")).distinct()
                .forEach(id -> users.add(userView(one("users", "id", id), null)));
        v.add("users", users);
        return v;
    }

    private JsonObject themeView(JsonObject t) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "type_id", "title", "sub_title", "thumb", "small_thumb"}) {
            v.addProperty(k, s(t, k));
        }
        v.addProperty("theme_url", "/page/theme/" + s(t, "id"));
        return v;
    }

    private static String babyInfo(JsonObject u) {
        try {
            Period age = Period.between(LocalDate.parse(s(u, "baby_birthday")), LocalDate.now());
            return (num(s(u, "baby_sex"), 0) == 1 ? "男宝 " : "女宝 ") + (age.getYears() > 0 ? age.getYears() + "岁" : "") + age.getMonths() + "个月";
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    // ---- helpers ----

    private JsonObject me(Req r) {
        String id = callerId(r);
        if (id == null) {
            throw new ApiError(Server.STATUS_TOKEN_ERROR, "登录已失效，请重新登录");
        }
        return one("users", "id", id);
    }

    private String callerId(Req r) {
        return tokens.get(r.p("token"));
    }

    private String newToken(String userId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, userId);
        return token;
    }

    private JsonObject post(String id) {
        JsonObject p = one("posts", "id", id);
        if (p == null) {
            throw fail("分享不存在");
        }
        return p;
    }

    private JsonObject myAddress(Req r) {
        JsonObject a = one("addresses", "id", r.p("id"));
        if (a == null || !s(a, "user_id").equals(s(me(r), "id"))) {
            throw fail("地址不存在");
        }
        return a;
    }

    private JsonObject saveAddress(JsonObject a, Req r) {
        setFields(a, r, ADDRESS);
        if (num(s(a, "is_default"), 0) == 1) {
            where("addresses", "user_id", s(a, "user_id")).filter(o -> o != a).forEach(o -> o.addProperty("is_default", 0));
        }
        r.msg = "保存成功";
        return a;
    }

    /** Copies the given fields that the request carries; the literal "null" counts as absent. */
    private static void setFields(JsonObject o, Req r, String[] keys) {
        for (String k : keys) {
            String v = r.params.get(k);
            if (v == null || v.equals("null")) {
                continue;
            }
            if (k.equals("from_city")) {
                o.addProperty("city_id", v);
            } else if (k.endsWith("sex") || k.equals("role") || k.equals("is_default")) {
                o.addProperty(k, num(v, 0));
            } else {
                o.addProperty(k, v.trim());
            }
        }
    }

    private String store(byte[] image) {
        uploads.add(image);
        return "/upload/" + (uploads.size() - 1) + ".jpeg";
    }

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private Stream<JsonObject> where(String table, String key, String value) {
        return rows(table).stream().filter(o -> s(o, key).equals(value));
    }

    private JsonObject one(String table, String key, String value) {
        return where(table, key, value).findFirst().orElse(null);
    }

    private String nextId(String table) {
        return String.valueOf(rows(table).stream().mapToInt(o -> num(s(o, "id"), 0)).max().orElse(0) + 1);
    }

    /** A page of a list (p is 1-based, size defaults to 20), wrapped as {"data": [...]}. */
    private static JsonObject page(Req r, Stream<JsonObject> items) {
        int size = num(r.p("size"), 20);
        return list(items.skip((long) (num(r.p("p"), 1) - 1) * size).limit(size));
    }

    private static JsonObject list(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    private static Stream<String> ids(JsonObject o, String key) {
        List<String> ids = new ArrayList<>();
        o.getAsJsonArray(key).forEach(e -> ids.add(e.getAsString()));
        return ids.stream();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static ApiError fail(String message) {
        return new ApiError(1, message);
    }
}
