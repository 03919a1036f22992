// Stand-in for the app's backend server, live tab, 占星圈 feed and post comments: banners,
// a post with its comments or the replies under one comment, new comments and replies, the unread message count.
// Banners are operator content (seed.json "banners"); an activity banner (ad_type 2) takes business_mobile and
// price from the stored activity. Anonymous comments are shown as "匿名用户" without user id or avatar.
package com.melribex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LiveApi implements Api {
    @Override
    public void register(Routes r) {
        r.on("advert/get_banner.do", q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : q.store.seed.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                Store.Activity a = null;
                for (Store.Activity x : q.store.activities)
                    if (b.get("ad_type").getAsInt() == 2 && x.activitie_id.equals(b.get("ad_content").getAsString())) a = x;
                b.addProperty("business_mobile", a == null ? "" : a.business_mobile);
                b.addProperty("price", a == null ? 0 : a.activitie_price);
                list.add(b);
            }
            return Reply.ok(list);
        });
        r.on("feed/view.do", q -> {
            Store.Post p = q.store.post(q.p("post_id", ""));
            String parent = q.p("comment_id", q.p("reply_comment_id"));
            JsonObject o = p == null ? new JsonObject() : q.store.postJson(p, q.user());
            JsonArray list = new JsonArray();
            o.add("comment_list", list);
            if (p == null) return Reply.of("FAIL", "帖子不存在", o);
            if (parent == null) p.view_count++;
            for (int i = q.store.comments.size() - 1; i >= 0; i--) { // newest first
                Store.Comment c = q.store.comments.get(i);
                if (c.post_id.equals(p.post_id) && (parent == null ? c.parent_id == null : parent.equals(c.parent_id)))
                    list.add(json(q.store, c));
            }
            return Reply.ok(o);
        });
        r.on("feed/comment.do", q -> {
            Store.User cur = q.need();
            Store.Post p = q.store.post(q.p("post_id", ""));
            String text = q.p("comment_content", "").trim(), parent = q.p("reply_comment_id");
            if (p == null) return Reply.fail("帖子不存在");
            if (text.isEmpty()) return Reply.fail("请输入评论内容");
            boolean found = parent == null;
            for (Store.Comment c : q.store.comments) found |= c.comment_id.equals(parent) && c.post_id.equals(p.post_id);
            if (!found) return Reply.fail("评论不存在");
            Store.Comment c = new Store.Comment();
            c.comment_id = q.store.id();
            c.post_id = p.post_id;
            c.user_id = cur.user_id;
            c.parent_id = parent;
            c.reply_user_id = q.p("reply_user_id");
            c.content = text;
            c.anonymous = "y".equals(q.p("anonymous"));
            q.store.comments.add(c);
            p.comment_count++;
            return Reply.ok(null, "评论成功");
        });
        r.on("msg/have_new_msg.do", q -> {
            Store.User cur = q.user();
            int n = 0;
            for (Store.Msg m : q.store.msgs) if (cur != null && cur.user_id.equals(m.user_id) && !m.read) n++;
            return Reply.ok(n);
        });
    }

    private static JsonObject json(Store s, Store.Comment c) {
        Store.User u = s.users.get(c.user_id), to = c.reply_user_id == null ? null : s.users.get(c.reply_user_id);
        int replies = 0;
        for (Store.Comment x : s.comments) if (c.comment_id.equals(x.parent_id)) replies++;
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.comment_id);
        o.addProperty("user_id", c.anonymous ? "" : c.user_id);
        o.addProperty("user_avatar", c.anonymous || u == null ? "" : u.user_avatar);
        o.addProperty("user_nick_name", c.anonymous ? "匿名用户" : u == null ? "" : u.nick_name);
        o.addProperty("comment_content", c.content);
        o.addProperty("create_date", Store.date(c.created));
        o.addProperty("reply_count", "" + replies);
        o.addProperty("reply_user_name", to == null ? "" : to.nick_name);
        return o;
    }
}
