// Stand-in for the app's backend: the shared in-memory data of every area, and the operator
// content loaded from stubs/server/seed.json. In the seed, a string starting with "/" is a path on
// this server: it is stored as the full URL (e.g. "/img/aries.png" -> "http://127.0.0.1:PORT/img/aries.png").
// Areas add the collections they share with other areas here; data only one area uses may stay in its Api class.
package com.melribex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Store {
    /** Field names are those of the app's UserInfoVO; transient fields are never sent. */
    public static class User {
        public String user_id, nick_name = "", user_avatar = "", user_sex = "", user_sign = "", user_area = "",
                user_birthday = "", mobile = "", auth = "1", user_profession = "", user_cover = "", user_desc = "";
        public transient String password, login_type = "1", token;
    }

    /** A feed post; seed posts give these fields by name. user_id "" = editorial post. */
    public static class Post {
        public String post_id, user_id = "", user_nick_name = "", user_avatar = "", post_conent = "", post_desc = "",
                post_cover = "", post_color = "", post_type = "", is_top = "0";
        public int view_count, comment_count;
        public long created = System.currentTimeMillis();
        public List<String> images = new ArrayList<>();   // image URLs, at most 9
        public Set<String> likes = new LinkedHashSet<>(); // user_ids
    }

    /** A comment on a post (feed/comment.do); parent_id = the comment it replies to, null for a top-level comment. */
    public static class Comment {
        public String comment_id, post_id, user_id, parent_id, reply_user_id, content;
        public boolean anonymous;
        public long created = System.currentTimeMillis();
    }

    /** A message to user_id (SystemVO fields, msg/list.do); msg/have_new_msg.do counts those not yet read. */
    public static class Msg {
        public String msg_id, user_id, msg_type = "1", msg_desc = "", title1 = "", msg_img = "", msg_server_id = "", status = "1";
        public long created = System.currentTimeMillis();
        public boolean read;
    }

    /** An activity (ActivitiesVO fields), operator content from seed.json "activities"; status "1" = published. */
    public static class Activity {
        public String activitie_id, activitie_name = "", activitie_desc = "", activitie_cover = "", business_mobile = "", status = "1";
        public double activitie_price;
        public int activity_payment_count, is_top; // seeded count; paid orders are added when listed
        public List<String> activity_tag_list = new ArrayList<>();
    }

    /** A tutor's service (ServiceVO fields); user_id = the owner; status "1" on sale, "2" paused. */
    public static class Service {
        public String service_id, user_id, service_name = "", service_cover = "", service_info = "", service_unit = "",
                service_type = "", service_mode = "1", service_date = "", service_location = "", service_attentions = "",
                original_price = "", original_unit = "", service_share_url = "", status = "1", service_is_collection = "1";
        public double service_price;
    }

    /** A service order: buyer user_id, seller_id = owner of the service; status 1 unpaid, 2 paid, 3 accepted, 4 done by seller, 5 closed. */
    public static class Order {
        public String order_id, user_id, seller_id, service_id, service_name, service_cover, name = "", mobile = "", remark = "";
        public int count, pay_type, status = 1;
        public double price; // unit price when ordered
        public long created = System.currentTimeMillis();
    }

    /** An activity order of user_id: status 1 unpaid, 2 signed up/paid, 3 finished. */
    public static class ActivityOrder {
        public String order_id, user_id, activity_id, user_name = "", user_phone = "";
        public int count, pay_type, status = 1;
        public double amount;
        public long created = System.currentTimeMillis();
    }

    public final String base;
    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();  // token -> user_id
    public final Map<String, String> codes = new HashMap<>();     // mobile + "|" + type -> SMS code
    public final Map<String, String> lastCodes = new HashMap<>(); // mobile -> last SMS code
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Msg> msgs = new ArrayList<>();
    public final Map<String, String> fileTypes = new HashMap<>(); // "/files/<name>" -> content type
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<Activity> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<ActivityOrder> activityOrders = new ArrayList<>();
    /** user_id + "|" + type (1 tutor, 2 activity) + "|" + goods_id; list elements: ActivityApi.tutorJson / activityJson. */
    public final Set<String> collections = new LinkedHashSet<>();
    /** Friend relations: a + "|" + b -> status as a sees b: "1" request pending (either way), "2" friends, "3" a was refused. */
    public final Map<String, String> friends = new HashMap<>();
    /** A secret-report order of user_id: status 1 ordered, 2 paid, 3 done (report_url = the finished report, set by the operator). */
    public static class ReportOrder {
        public String order_id, user_id, report_id, user_name, user_phone, user_birthday, user_sex, user_addr, pay_type, report_url = "";
        public int status = 1;
        public long created = System.currentTimeMillis();
    }
    public final List<ReportOrder> reportOrders = new ArrayList<>();
    private int nextId = 1000;

    Store(String base) throws Exception {
        this.base = base;
        seed = absolute(JsonParser.parseString(readSeed())).getAsJsonObject();
        long t = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("posts")) { // listed newest first
            Post p = Reply.GSON.fromJson(e, Post.class);
            if (p.post_id == null) p.post_id = id();
            p.created = t -= 3600_000L;
            posts.add(p);
        }
        for (JsonElement e : seed.getAsJsonArray("activities")) activities.add(Reply.GSON.fromJson(e, Activity.class));
        for (JsonElement e : seed.getAsJsonArray("activity_orders")) activityOrders.add(Reply.GSON.fromJson(e, ActivityOrder.class)); // ended by the operator
        for (JsonElement e : seed.getAsJsonArray("tutors")) { // tutor accounts (auth "3") with their services
            User u = Reply.GSON.fromJson(e, User.class);
            u.password = e.getAsJsonObject().get("password").getAsString();
            users.put(u.user_id, u);
            for (JsonElement sv : e.getAsJsonObject().getAsJsonArray("services")) {
                Service x = Reply.GSON.fromJson(sv, Service.class);
                x.user_id = u.user_id;
                services.add(x);
            }
        }
    }

    public synchronized String id() { return String.valueOf(nextId++); }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    public User addUser() {
        User u = new User();
        u.user_id = id();
        users.put(u.user_id, u);
        return u;
    }

    /** Opens a login session for u; the token is both the yjzx_token and the cookie value. */
    public String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        sessions.put(t, u.user_id);
        return t;
    }

    public Post post(String id) {
        for (Post p : posts) if (p.post_id.equals(id)) return p;
        return null;
    }

    public String saveFile(String name, String type, byte[] bytes) {
        String path = "/files/" + id() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(path, bytes);
        fileTypes.put(path, type);
        return base + path;
    }

    public static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }

    /** The one post element that every feed/list.do caller reads, seen by cur (null = guest). */
    public JsonObject postJson(Post p, User cur) {
        User a = users.get(p.user_id);
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.post_id);
        o.addProperty("user_id", p.user_id);
        o.addProperty("user_name", a != null ? a.nick_name : p.user_nick_name);
        o.addProperty("user_nick_name", a != null ? a.nick_name : p.user_nick_name);
        o.addProperty("user_avatar", a != null ? a.user_avatar : p.user_avatar);
        o.addProperty("user_profession", a != null ? a.user_profession : "");
        o.addProperty("post_conent", p.post_conent);
        o.addProperty("post_desc", p.post_desc);
        o.addProperty("post_cover", p.post_cover);
        o.addProperty("post_color", p.post_color);
        o.addProperty("post_type", p.post_type);
        o.addProperty("details_url", base + "/zxz/api/feed/page.do?post_id=" + p.post_id);
        o.addProperty("view_count", "" + p.view_count);
        o.addProperty("post_like_count", "" + p.likes.size());
        o.addProperty("post_comment_count", "" + p.comment_count);
        o.addProperty("is_like", cur != null && p.likes.contains(cur.user_id) ? "2" : "1");
        o.addProperty("is_top", p.is_top);
        o.addProperty("create_date", date(p.created));
        JsonArray images = new JsonArray(), likers = new JsonArray();
        for (String url : p.images) {
            JsonObject i = new JsonObject();
            i.addProperty("image_url", url);
            images.add(i);
        }
        for (String id : p.likes) {
            JsonObject l = new JsonObject();
            l.addProperty("user_id", id);
            l.addProperty("user_avatar", users.containsKey(id) ? users.get(id).user_avatar : "");
            likers.add(l);
        }
        o.add("post_image_list", images);
        o.add("like_user_list", likers);
        return o;
    }

    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue()));
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i)));
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    /** seed.json from the class path, else stubs/server/seed.json or seed.json under the working directory. */
    private static String readSeed() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(Req.readAll(in), StandardCharsets.UTF_8);
        }
        for (String f : new String[]{"stubs/server/seed.json", "seed.json"}) {
            Path p = Paths.get(f);
            if (Files.exists(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        }
        throw new IllegalStateException("seed.json not found (run from the project folder)");
    }
}
