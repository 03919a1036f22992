// Stand-in for the app's backend: home (feed list, likes, the post pages, day sign, home ad).
// Editorial posts, the home ad and the day-sign texts come from seed.json ("posts", "home_ad",
// "day_signs": sign name -> list of daily texts, picked by day of year; the first sign is the default).
package com.melribex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HomeApi implements Api {
    static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    static final int[] NEXT_SIGN_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22}; // per month: first day of the next sign

    /** The sign of a birthday "YYYY年M月D日", or null when it is not one. */
    static String sign(String birthday) {
        Matcher m = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日").matcher(birthday == null ? "" : birthday);
        if (!m.find()) return null;
        int month = Integer.parseInt(m.group(2)), day = Integer.parseInt(m.group(3));
        if (month < 1 || month > 12) return null;
        return SIGNS[day >= NEXT_SIGN_DAY[month - 1] ? month : month - 1];
    }

    @Override
    public void register(Routes r) {
        r.on("feed/list.do", q -> {
            Store.User cur = q.user();
            String author = q.p("user_id"), keyword = q.p("keyword");
            List<Store.Post> found = new ArrayList<>();
            for (Store.Post p : q.store.posts)
                if ((author == null || author.equals(p.user_id)) && (keyword == null || p.post_conent.contains(keyword))) found.add(p);
            found.sort((a, b) -> Long.compare(b.created, a.created));
            int size = Math.max(1, q.i("page_size", 20)), from = Math.max(0, (q.i("page", 1) - 1) * size);
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + size); i++) list.add(q.store.postJson(found.get(i), cur));
            return Reply.ok(list);
        });
        r.on("feed/like.do", q -> {
            Store.User cur = q.need();
            Store.Post p = q.store.post(q.p("post_id", ""));
            if (p == null) return Reply.fail("帖子不存在");
            if (!p.likes.remove(cur.user_id)) p.likes.add(cur.user_id);
            JsonObject o = new JsonObject();
            o.addProperty("post_id", p.post_id);
            o.addProperty("post_like_count", "" + p.likes.size());
            o.addProperty("is_like", p.likes.contains(cur.user_id) ? "2" : "1");
            return Reply.ok(o);
        });
        r.on("feed/page.do", q -> {
            Store.Post p = q.store.post(q.p("post_id", ""));
            if (p == null) return Reply.html("<html><body><p>文章不存在</p></body></html>");
            JsonObject o = q.store.postJson(p, q.user());
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(esc(p.post_type.isEmpty() ? "动态" : p.post_type)).append("</title></head><body>");
            if (!p.post_cover.isEmpty()) b.append("<img src=\"").append(esc(p.post_cover)).append("\" width=\"100%\">");
            b.append("<h3>").append(esc(p.post_conent)).append("</h3><p>").append(esc(o.get("user_nick_name").getAsString()))
                    .append(" ").append(esc(o.get("create_date").getAsString())).append("</p>");
            for (String para : p.post_desc.split("\n")) b.append("<p>").append(esc(para)).append("</p>");
            for (String img : p.images) b.append("<img src=\"").append(esc(img)).append("\" width=\"30%\">");
            return Reply.html(b.append("</body></html>").toString());
        });
        r.on("day_sign/star.do", q -> {
            JsonObject signs = q.store.seed.getAsJsonObject("day_signs");
            Store.User cur = q.user();
            String star = sign(q.p("birthday"));
            if (star == null && cur != null) star = sign(cur.user_birthday);
            if (star == null || !signs.has(star)) star = signs.keySet().iterator().next();
            JsonArray texts = signs.getAsJsonArray(star);
            JsonObject text = texts.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % texts.size()).getAsJsonObject();
            JsonObject vo = new JsonObject();
            for (String f : new String[]{"img", "lucky_star", "lucky_color", "lucky_num", "good", "bad", "rmk"})
                vo.addProperty(f, text.has(f) ? text.get(f).getAsString() : "");
            vo.addProperty("star", star);
            vo.addProperty("date", new SimpleDateFormat("yyyy年M月d日").format(new Date()));
            JsonObject o = new JsonObject();
            o.addProperty("code", "SUCCESS");
            o.addProperty("msg", "");
            for (Map.Entry<String, JsonElement> e : vo.entrySet()) o.add(e.getKey(), e.getValue());
            o.add("data", vo);
            return Reply.json(o);
        });
        r.on("adv/home.do", q -> Reply.ok(q.store.seed.get("home_ad")));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
