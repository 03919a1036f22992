// Stand-in for the app's backend server, friends and groups: users and their friend
// relations (Store.friends), friend requests answered through type-2 messages (Store.msgs, msg/list.do),
// chat groups and their members. Operator content from seed.json: "groups" (group_type "1" public,
// "2" private; "members" = user_ids; no call creates a group) and "notices" (type-1 messages every user gets).
package com.melribex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class FriendApi implements Api {
    static class Group {
        String group_id, group_name = "", group_desc = "", group_img = "", group_type = "1";
        Set<String> members = new LinkedHashSet<>();
    }

    private List<Group> groups;
    private final Set<String> noticed = new HashSet<>();

    @Override
    public void register(Routes r) {
        r.on("im/list_user.do", q -> {
            Store.User cur = q.need();
            String kw = q.p("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (Store.User u : q.store.users.values())
                if (u != cur && (kw == null || u.nick_name.contains(kw) || u.mobile.contains(kw))) found.add(user(q.store, cur, u));
            return Reply.ok(page(q, found));
        });
        r.on("im/view_user.do", q -> {
            Store.User cur = q.need(), u = q.store.users.get(q.p("user_id", ""));
            if (u == null) return Reply.fail("用户不存在");
            JsonObject o = Reply.GSON.toJsonTree(u).getAsJsonObject();
            String st = status(q.store, cur, u);
            o.addProperty("status", st);
            o.addProperty("is_friend", st.equals("2") ? "1" : "2");
            return Reply.ok(o);
        });
        r.on("im/join_friend.do", q -> {
            Store.User cur = q.need(), u = q.store.users.get(q.p("user_id", ""));
            if (u == null) return Reply.fail("用户不存在");
            if (u == cur) return Reply.fail("不能添加自己为好友");
            String st = status(q.store, cur, u);
            if (st.equals("2")) return Reply.fail("你们已经是好友了");
            if (st.equals("1")) return Reply.fail("好友申请已发出，请等待对方回复");
            q.store.friends.put(cur.user_id + "|" + u.user_id, "1");
            q.store.friends.put(u.user_id + "|" + cur.user_id, "1");
            msg(q.store, u, cur, "请求添加你为好友", "1");
            return Reply.ok(null, "申请成功");
        });
        r.on("im/agree_friend.do", q -> {
            Store.User cur = q.need(), u = q.store.users.get(q.p("user_id", ""));
            String answer = q.p("status", "");
            if (u == null) return Reply.fail("用户不存在");
            if (!answer.equals("2") && !answer.equals("3")) return Reply.fail("参数错误");
            Store.Msg request = null;
            for (Store.Msg m : q.store.msgs)
                if (cur.user_id.equals(m.user_id) && m.msg_type.equals("2") && m.msg_server_id.equals(u.user_id) && m.status.equals("1")) request = m;
            if (request == null || !status(q.store, cur, u).equals("1")) return Reply.fail("没有待处理的好友申请");
            request.status = answer;
            if (answer.equals("2")) {
                q.store.friends.put(cur.user_id + "|" + u.user_id, "2");
                q.store.friends.put(u.user_id + "|" + cur.user_id, "2");
                msg(q.store, u, cur, "同意了你的好友申请", "2");
            } else {
                q.store.friends.remove(cur.user_id + "|" + u.user_id);
                q.store.friends.put(u.user_id + "|" + cur.user_id, "3");
                msg(q.store, u, cur, "拒绝了你的好友申请", "4");
            }
            return Reply.ok(null);
        });
        r.on("im/delete_friend.do", q -> {
            Store.User cur = q.need(), u = q.store.users.get(q.p("user_id", ""));
            if (u == null || !status(q.store, cur, u).equals("2")) return Reply.fail("你们还不是好友");
            q.store.friends.remove(cur.user_id + "|" + u.user_id);
            q.store.friends.remove(u.user_id + "|" + cur.user_id);
            return Reply.ok(null, "已解除好友关系");
        });
        r.on("im/list_myfriend.do", q -> Reply.ok(page(q, friendsOf(q.store, q.need(), null))));
        r.on("im/list_myfriend_4_group.do", q -> {
            Group g = group(q.store, q.p("group_id", ""));
            return Reply.ok(page(q, friendsOf(q.store, q.need(), g)));
        });
        r.on("msg/list.do", q -> {
            Store.User cur = q.need();
            if (noticed.add(cur.user_id)) // the seeded notices reach each user once
                for (JsonElement e : q.store.seed.getAsJsonArray("notices")) {
                    Store.Msg m = Reply.GSON.fromJson(e, Store.Msg.class);
                    m.msg_id = q.store.id();
                    m.user_id = cur.user_id;
                    q.store.msgs.add(m);
                }
            List<Store.Msg> mine = new ArrayList<>();
            for (Store.Msg m : q.store.msgs) if (cur.user_id.equals(m.user_id)) mine.add(0, m);
            mine.sort((a, b) -> Long.compare(b.created, a.created));
            JsonArray list = new JsonArray();
            for (Store.Msg m : mine) {
                m.read = true;
                JsonObject o = new JsonObject();
                o.addProperty("msg_type", m.msg_type);
                o.addProperty("create_date", Store.date(m.created));
                o.addProperty("msg_desc", m.msg_desc);
                o.addProperty("title1", m.title1);
                o.addProperty("msg_img", m.msg_img);
                o.addProperty("msg_server_id", m.msg_server_id);
                o.addProperty("status", m.status);
                list.add(o);
            }
            return Reply.ok(list);
        });
        r.on("im/list_my_group.do", q -> {
            Store.User cur = q.need();
            List<JsonObject> mine = new ArrayList<>();
            for (Group g : groups(q.store)) if (g.members.contains(cur.user_id)) mine.add(groupJson(g));
            return Reply.ok(page(q, mine));
        });
        r.on("im/list_group.do", q -> {
            Store.User cur = q.need();
            String kw = q.p("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (Group g : groups(q.store)) {
                if (kw != null && !g.group_name.contains(kw)) continue;
                JsonObject o = groupJson(g);
                o.addProperty("group_type", g.group_type);
                o.addProperty("is_in_group", g.members.contains(cur.user_id) ? "1" : "2");
                o.addProperty("people_cnt", "" + g.members.size());
                JsonArray people = new JsonArray();
                for (String id : g.members) {
                    JsonObject p = new JsonObject();
                    p.addProperty("user_avatar", q.store.users.containsKey(id) ? q.store.users.get(id).user_avatar : "");
                    people.add(p);
                }
                o.add("people_list", people);
                found.add(o);
            }
            return Reply.ok(page(q, found));
        });
        r.on("im/list_user_group.do", q -> {
            Store.User cur = q.need();
            String id = q.p("user_id", "");
            JsonArray list = new JsonArray();
            for (Group g : groups(q.store))
                if (g.members.contains(id)) {
                    JsonObject o = groupJson(g);
                    o.addProperty("group_type", g.group_type);
                    o.addProperty("isInGroup", g.members.contains(cur.user_id) ? 1 : 2);
                    list.add(o);
                }
            return Reply.ok(list);
        });
        r.on("im/list_group_user.do", q -> {
            Store.User cur = q.need();
            Group g = group(q.store, q.p("group_id", ""));
            if (g == null) return Reply.fail("群组不存在");
            JsonObject o = groupJson(g);
            o.addProperty("group_type", g.group_type);
            o.addProperty("is_in_group", g.members.contains(cur.user_id) ? "1" : "2");
            JsonArray people = new JsonArray();
            for (String id : g.members) if (q.store.users.containsKey(id)) people.add(user(q.store, cur, q.store.users.get(id)));
            o.add("people_list", people);
            return Reply.ok(o);
        });
        r.on("im/join_group.do", q -> {
            Store.User cur = q.need();
            Group g = group(q.store, q.p("group_id", ""));
            if (g == null) return Reply.fail("群组不存在");
            if (!g.group_type.equals("1") && !g.members.contains(cur.user_id)) return Reply.fail("本群私密 禁止入内~");
            g.members.add(cur.user_id);
            return Reply.ok(null, "加入成功");
        });
        r.on("im/leave_group.do", q -> {
            Store.User cur = q.need();
            Group g = group(q.store, q.p("group_id", ""));
            if (g == null || !g.members.remove(cur.user_id)) return Reply.fail("你不在该群中");
            return Reply.ok(null, "已退出该群");
        });
        r.on("im/draw_friend_to_group.do", q -> {
            Store.User cur = q.need(), u = q.store.users.get(q.p("user_id", ""));
            Group g = group(q.store, q.p("group_id", ""));
            if (g == null || !g.members.contains(cur.user_id)) return Reply.fail("你不在该群中");
            if (u == null || !status(q.store, cur, u).equals("2")) return Reply.fail("只能邀请好友入群");
            g.members.add(u.user_id);
            return Reply.ok(null, "邀请成功");
        });
    }

    /** How cur sees u: "" none, "1" request pending, "2" friends, "3" cur was refused. */
    static String status(Store s, Store.User cur, Store.User u) {
        String st = s.friends.get(cur.user_id + "|" + u.user_id);
        return st == null ? "" : st;
    }

    /** A type-2 message to `to` about `from`; status "1" = still to answer. */
    static void msg(Store s, Store.User to, Store.User from, String desc, String status) {
        Store.Msg m = new Store.Msg();
        m.msg_id = s.id();
        m.user_id = to.user_id;
        m.msg_type = "2";
        m.title1 = from.nick_name;
        m.msg_desc = desc;
        m.msg_img = from.user_avatar;
        m.msg_server_id = from.user_id;
        m.status = status;
        s.msgs.add(m);
    }

    /** A user as FoundFriendVO / people_list element, seen by cur. */
    static JsonObject user(Store s, Store.User cur, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.user_id);
        o.addProperty("nick_name", u.nick_name);
        o.addProperty("user_sign", u.user_sign);
        o.addProperty("user_avatar", u.user_avatar);
        String sign = HomeApi.sign(u.user_birthday);
        o.addProperty("constellation", sign == null ? "" : sign);
        o.addProperty("user_sex", u.user_sex);
        o.addProperty("status", status(s, cur, u));
        return o;
    }

    /** cur's friends (UserInfoVO fields), leaving out the members of g when given. */
    static List<JsonObject> friendsOf(Store s, Store.User cur, Group g) {
        List<JsonObject> l = new ArrayList<>();
        for (Store.User u : s.users.values())
            if (status(s, cur, u).equals("2") && (g == null || !g.members.contains(u.user_id))) l.add(Reply.GSON.toJsonTree(u).getAsJsonObject());
        return l;
    }

    static JsonObject groupJson(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("group_id", g.group_id);
        o.addProperty("group_name", g.group_name);
        o.addProperty("group_desc", g.group_desc);
        o.addProperty("group_img", g.group_img);
        return o;
    }

    static JsonArray page(Req q, List<JsonObject> all) {
        int size = Math.max(1, q.i("page_size", 20)), from = Math.max(0, (q.i("page", 1) - 1) * size);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) list.add(all.get(i));
        return list;
    }

    List<Group> groups(Store s) {
        if (groups == null) {
            groups = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("groups")) groups.add(Reply.GSON.fromJson(e, Group.class));
        }
        return groups;
    }

    Group group(Store s, String id) {
        for (Group g : groups(s)) if (g.group_id.equals(id)) return g;
        return null;
    }
}
