// Stand-in for the app's backend server, activities, tutors and payment.
// Activities and tutor accounts (auth "3", with services, is_top and service_tag_list) come from seed.json
// ("activities", "tutors"). Payment replies carry no real signature: the pay stand-ins never check them.
package com.melribex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ActivityApi implements Api {
    @Override
    public void register(Routes r) {
        r.on("activity/list.do", q -> {
            String k = q.p("keyword");
            List<Store.Activity> found = new ArrayList<>();
            for (Store.Activity a : q.store.activities)
                if (a.status.equals("1") && (k == null || a.activitie_name.contains(k) || a.activitie_desc.contains(k))) found.add(a);
            JsonArray list = new JsonArray();
            for (Store.Activity a : page(q, found)) list.add(activityJson(q.store, a, q.user()));
            return Reply.ok(list);
        });
        r.on("teacher/list.do", q -> {
            String k = q.p("keyword");
            List<Store.User> found = new ArrayList<>();
            for (Store.User u : q.store.users.values())
                if (u.auth.equals("3") && (k == null || u.nick_name.contains(k) || u.user_profession.contains(k))) found.add(u);
            JsonArray list = new JsonArray();
            for (Store.User u : page(q, found)) list.add(tutorJson(q.store, u, q.user()));
            return Reply.ok(list);
        });
        r.on("teacher/view_teacher.do", q -> {
            Store.User t = tutor(q.store, q.p("user_id", ""));
            if (t == null) return Reply.fail("导师不存在");
            JsonObject o = tutorJson(q.store, t, q.user());
            o.add("service_list", Reply.GSON.toJsonTree(services(q.store, t)));
            return Reply.ok(o);
        });
        r.on("mycollect/save.do", q -> {
            Store.User cur = q.need();
            int type = q.i("type", 0);
            String id = q.p("goods_id", "");
            if (type == 1 ? tutor(q.store, id) == null : type != 2 || activity(q.store, id) == null) return Reply.fail("收藏对象不存在");
            String key = cur.user_id + "|" + type + "|" + id;
            if (!q.store.collections.remove(key)) q.store.collections.add(key);
            return Reply.ok(null);
        });
        r.on("activity/save_activity_order.do", q -> {
            Store.User cur = q.need();
            Store.Activity a = activity(q.store, q.p("activity_id", ""));
            if (a == null) return Reply.fail("活动不存在");
            if (q.p("user_name") == null || q.p("user_phone") == null) return Reply.fail("请填写姓名和手机号");
            if (q.i("activity_count", 0) < 1) return Reply.fail("报名人数不正确");
            Store.ActivityOrder o = new Store.ActivityOrder();
            o.order_id = q.store.id();
            o.user_id = cur.user_id;
            o.activity_id = a.activitie_id;
            o.user_name = q.p("user_name");
            o.user_phone = q.p("user_phone");
            o.count = q.i("activity_count", 1);
            o.pay_type = q.i("pay_type", 1);
            o.amount = o.count * a.activitie_price;
            o.status = a.activitie_price <= 0 ? 2 : 1; // free: signed up at once; paid: 2 on the payment notice
            q.store.activityOrders.add(o);
            return Reply.ok(a.activitie_price <= 0 ? null : payment(o.order_id, o.amount, a.activitie_name));
        });
        r.on("order/save_service_order.do", q -> {
            Store.User cur = q.need();
            Store.Service sv = null;
            for (Store.Service x : q.store.services) if (x.service_id.equals(q.p("service_id", "")) && x.status.equals("1")) sv = x;
            if (sv == null) return Reply.fail("服务不存在或已下架");
            if (sv.user_id.equals(cur.user_id)) return Reply.fail("不能购买自己的服务");
            if (q.p("name") == null || q.p("mobile") == null) return Reply.fail("请填写姓名和手机号码");
            if (q.i("service_count", 0) < 1) return Reply.fail("购买数量不正确");
            Store.Order o = new Store.Order();
            o.order_id = q.store.id();
            o.user_id = cur.user_id;
            o.seller_id = sv.user_id;
            o.service_id = sv.service_id;
            o.service_name = sv.service_name;
            o.service_cover = sv.service_cover;
            o.name = q.p("name");
            o.mobile = q.p("mobile");
            o.remark = q.p("remark", "");
            o.count = q.i("service_count", 1);
            o.pay_type = q.i("pay_type", 1);
            o.price = sv.service_price;
            q.store.orders.add(o); // status 1 until the payment notice
            return Reply.ok(payment(o.order_id, o.count * o.price, sv.service_name));
        });
        r.on("activity/view.do", q -> {
            Store.Activity a = activity(q.store, q.p("id", ""));
            if (a == null) return Reply.html("<html><body><p>活动不存在</p></body></html>");
            return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + esc(a.activitie_name) + "</title></head><body>"
                    + "<img src=\"" + a.activitie_cover + "\" width=\"100%\"/><h3>" + esc(a.activitie_name) + "</h3><p>" + esc(a.activitie_desc)
                    + "</p><p>" + (a.activitie_price <= 0 ? "免费" : "费用：￥" + money(a.activitie_price) + "/人")
                    + "</p><p>咨询电话：" + esc(a.business_mobile) + "</p></body></html>");
        });
        r.on("teacher/view_teacher_jsp.do", q -> {
            Store.User t = tutor(q.store, q.p("user_id", ""));
            if (t == null) return Reply.html("<html><body><p>导师不存在</p></body></html>");
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(t.nick_name) + "</title></head><body>"
                    + "<img src=\"" + t.user_cover + "\" width=\"100%\"/><h3>" + esc(t.nick_name) + " · " + esc(t.user_profession)
                    + "</h3><p>" + esc(t.user_sign) + "</p><p>" + esc(t.user_desc) + "</p><ul>");
            for (Store.Service s : services(q.store, t))
                b.append("<li>").append(esc(s.service_name)).append(" ￥").append(money(s.service_price)).append("/").append(esc(s.service_unit)).append("</li>");
            return Reply.html(b.append("</ul></body></html>").toString());
        });
    }

    /** The ActivitiesVO element of every activity list (also for the collection and order lists). */
    static JsonObject activityJson(Store s, Store.Activity a, Store.User cur) {
        JsonObject o = Reply.GSON.toJsonTree(a).getAsJsonObject();
        int count = a.activity_payment_count;
        for (Store.ActivityOrder x : s.activityOrders) if (x.activity_id.equals(a.activitie_id) && x.status >= 2) count += x.count;
        o.addProperty("activity_payment_count", count);
        o.addProperty("is_collection", collected(s, cur, 2, a.activitie_id));
        o.add("service_tag_list", o.get("activity_tag_list"));
        o.addProperty("url", s.base + "/zxz/api/activity/view.do?id=" + a.activitie_id);
        o.addProperty("activitie_url", s.base + "/zxz/api/activity/view.do?id=" + a.activitie_id);
        return o;
    }

    /** The TutorVO element of every tutor list (also for the collection and order lists); is_top and tags come from the seed entry. */
    static JsonObject tutorJson(Store s, Store.User u, Store.User cur) {
        JsonObject seed = null, o = new JsonObject();
        for (JsonElement e : s.seed.getAsJsonArray("tutors")) if (e.getAsJsonObject().get("user_id").getAsString().equals(u.user_id)) seed = e.getAsJsonObject();
        int count = seed == null ? 0 : seed.get("service_payment_count").getAsInt();
        for (Store.Order x : s.orders) if (x.seller_id.equals(u.user_id) && x.status >= 2) count += x.count;
        o.addProperty("user_id", u.user_id);
        o.addProperty("nick_name", u.nick_name);
        o.addProperty("user_name", u.nick_name);
        o.addProperty("user_sign", u.user_sign);
        o.addProperty("user_profession", u.user_profession);
        o.addProperty("user_cover", u.user_cover);
        o.addProperty("user_avatar", u.user_avatar);
        o.addProperty("user_desc", u.user_desc);
        o.addProperty("is_collection", collected(s, cur, 1, u.user_id));
        o.addProperty("is_top", seed == null ? "0" : seed.get("is_top").getAsString());
        o.addProperty("service_payment_count", "" + count);
        o.add("service_tag_list", seed == null ? new JsonArray() : seed.get("service_tag_list"));
        return o;
    }

    static int collected(Store s, Store.User cur, int type, String id) {
        return cur != null && s.collections.contains(cur.user_id + "|" + type + "|" + id) ? 2 : 1;
    }

    static Store.Activity activity(Store s, String id) {
        for (Store.Activity a : s.activities) if (a.activitie_id.equals(id)) return a;
        return null;
    }

    static Store.User tutor(Store s, String id) {
        Store.User u = s.users.get(id);
        return u != null && u.auth.equals("3") ? u : null;
    }

    /** The tutor's services on sale. */
    private static List<Store.Service> services(Store s, Store.User t) {
        List<Store.Service> list = new ArrayList<>();
        for (Store.Service x : s.services) if (x.user_id.equals(t.user_id) && x.status.equals("1")) list.add(x);
        return list;
    }

    /** OrderVO: an unsigned Alipay order string and WeChat prepay fields (the pay stand-ins read none of them). */
    private static JsonObject payment(String orderId, double amount, String subject) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", orderId);
        o.addProperty("alipay_content", "out_trade_no=" + orderId + "&subject=" + subject + "&total_amount=" + money(amount));
        o.addProperty("appid", "");
        o.addProperty("partnerid", "");
        o.addProperty("prepayid", "prepay" + orderId);
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", orderId);
        o.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
        o.addProperty("sign", "");
        return o;
    }

    private static <T> List<T> page(Req q, List<T> all) {
        int size = Math.max(1, q.i("page_size", 20)), from = Math.max(0, (q.i("page", 1) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size));
    }

    private static String money(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
