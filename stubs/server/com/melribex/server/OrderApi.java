// Stand-in for the app's backend server, orders, collections, bought activities and my reports,
// plus the tutor's sold-order list (order/list_sell.do). Orders, activity orders, report orders and collections are
// the Store lists that ActivityApi and CircleApi fill; activity orders the operator has ended (status 3) come from
// seed.json ("activity_orders"). pay/notify.do is the payment provider's notice (no app screen
// calls it): it marks an unpaid order of any kind paid; a paid report whose finished text the operator has put in
// seed.json ("report_results": report_id -> text) is attached at once (status 3, secret_report/result.do).
package com.melribex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OrderApi implements Api {
    @Override
    public void register(Routes r) {
        r.on("order/list_buy.do", q -> orders(q, false));
        r.on("order/list_sell.do", q -> orders(q, true));
        r.on("order/order_view.do", q -> {
            Store.User cur = q.need();
            Store.Order o = order(q.store, q.p("order_id", ""));
            if (o == null || !cur.user_id.equals(o.user_id) && !cur.user_id.equals(o.seller_id)) return Reply.fail("订单不存在");
            Store.User seller = q.store.users.get(o.seller_id);
            JsonObject d = new JsonObject();
            d.addProperty("order_id", o.order_id);
            d.addProperty("status", o.status);
            d.addProperty("service_cover", o.service_cover);
            d.addProperty("service_name", o.service_name);
            d.addProperty("teacher_name", seller == null ? "" : seller.nick_name);
            d.addProperty("teacher_mobile", seller == null ? "" : seller.mobile);
            d.addProperty("name", o.name);
            d.addProperty("mobile", o.mobile);
            d.addProperty("count", "" + o.count);
            d.addProperty("price", money(o.count * o.price));
            return Reply.ok(d);
        });
        r.on("order/update_order.do", q -> {
            Store.User cur = q.need();
            Store.Order o = order(q.store, q.p("order_id", ""));
            if (o == null || !cur.user_id.equals(o.user_id) && !cur.user_id.equals(o.seller_id)) return Reply.fail("订单不存在");
            int to = q.i("status", 0);
            boolean seller = cur.user_id.equals(o.seller_id);
            if (!(seller && (o.status == 2 && to == 3 || o.status == 3 && to == 4) || !seller && o.status == 4 && to == 5))
                return Reply.fail(o.status == 1 ? "订单尚未支付" : "订单状态不允许此操作");
            o.status = to; // at 5 the amount counts in the seller's balance (TutorApi center/money.do)
            return Reply.ok(null, "操作成功");
        });
        r.on("mycollect/list_teacher.do", q -> {
            Store.User cur = q.need();
            String k = q.p("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (Store.User u : q.store.users.values())
                if (ActivityApi.collected(q.store, cur, 1, u.user_id) == 2 && (k == null || u.nick_name.contains(k)))
                    found.add(ActivityApi.tutorJson(q.store, u, cur));
            return Reply.ok(page(q, found));
        });
        r.on("mycollect/list_activity.do", q -> {
            Store.User cur = q.need();
            String k = q.p("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (Store.Activity a : q.store.activities)
                if (ActivityApi.collected(q.store, cur, 2, a.activitie_id) == 2 && (k == null || a.activitie_name.contains(k)))
                    found.add(ActivityApi.activityJson(q.store, a, cur));
            return Reply.ok(page(q, found));
        });
        r.on("activity/list_my_activity.do", q -> {
            Store.User cur = q.need();
            int status = q.i("status", 2);
            JsonArray list = new JsonArray();
            for (Store.Activity a : q.store.activities)
                for (Store.ActivityOrder o : q.store.activityOrders)
                    if (o.user_id.equals(cur.user_id) && o.activity_id.equals(a.activitie_id) && o.status == status) {
                        list.add(ActivityApi.activityJson(q.store, a, cur));
                        break;
                    }
            return Reply.ok(list);
        });
        r.on("secret_report/my_list.do", q -> {
            Store.User cur = q.need();
            JsonArray list = new JsonArray();
            for (int i = q.store.reportOrders.size() - 1; i >= 0; i--) {
                Store.ReportOrder o = q.store.reportOrders.get(i);
                JsonObject rep = report(q.store, o.report_id);
                if (!o.user_id.equals(cur.user_id) || rep == null) continue;
                JsonObject e = new JsonObject();
                e.addProperty("order_id", o.order_id);
                for (String f : new String[]{"report_id", "report_name", "report_cover", "original_price", "original_unit"}) e.add(f, rep.get(f));
                e.addProperty("report_price", rep.get("report_price").getAsDouble());
                e.addProperty("create_date", Store.date(o.created));
                e.addProperty("status", o.status);
                e.addProperty("report_url", o.report_url);
                list.add(e);
            }
            return Reply.ok(list);
        });
        r.on("secret_report/result.do", q -> {
            Store.User cur = q.user();
            for (Store.ReportOrder o : q.store.reportOrders)
                if (o.order_id.equals(q.p("order_id")) && o.status == 3 && cur != null && cur.user_id.equals(o.user_id)) {
                    JsonObject rep = report(q.store, o.report_id);
                    return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + HomeApi.esc(rep.get("report_name").getAsString())
                            + "</title></head><body><h3>" + HomeApi.esc(o.user_name + "的" + rep.get("report_name").getAsString())
                            + "</h3><p>" + HomeApi.esc(q.store.seed.getAsJsonObject("report_results").get(o.report_id).getAsString())
                            + "</p></body></html>");
                }
            return Reply.html("<html><body><p>报告不存在</p></body></html>");
        });
        r.on("pay/notify.do", q -> {
            String id = q.p("order_id", "");
            Store.Order o = order(q.store, id);
            if (o != null && o.status == 1) o.status = 2;
            for (Store.ActivityOrder a : q.store.activityOrders) if (a.order_id.equals(id) && a.status == 1) a.status = 2;
            for (Store.ReportOrder p : q.store.reportOrders)
                if (p.order_id.equals(id) && p.status == 1) {
                    p.status = 2;
                    JsonObject results = q.store.seed.getAsJsonObject("report_results");
                    if (results.has(p.report_id)) {
                        p.status = 3;
                        p.report_url = q.store.base + "/zxz/api/secret_report/result.do?order_id=" + p.order_id;
                    }
                }
            return Reply.ok(null);
        });
    }

    /** Service orders cur bought (or sold): status 1 = the ongoing ones (1-4), else (2 or none) the closed ones (5). */
    private static Reply orders(Req q, boolean sold) {
        Store.User cur = q.need();
        boolean ongoing = q.i("status", 2) == 1;
        List<JsonObject> found = new ArrayList<>();
        for (int i = q.store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = q.store.orders.get(i);
            if (!cur.user_id.equals(sold ? o.seller_id : o.user_id) || (o.status < 5) != ongoing) continue;
            JsonObject e = new JsonObject();
            e.addProperty("order_id", o.order_id);
            e.addProperty("service_name", o.service_name);
            e.addProperty("service_cover", o.service_cover);
            e.addProperty("count", "" + o.count);
            e.addProperty("price", money(o.count * o.price));
            e.addProperty("create_date", Store.date(o.created));
            e.addProperty("mobile", o.mobile);
            e.addProperty("status", o.status);
            found.add(e);
        }
        return Reply.ok(q.p("page") == null ? found : page(q, found));
    }

    static Store.Order order(Store s, String id) {
        for (Store.Order o : s.orders) if (o.order_id.equals(id)) return o;
        return null;
    }

    private static JsonObject report(Store s, String id) {
        for (JsonElement e : s.seed.getAsJsonArray("secret_reports"))
            if (e.getAsJsonObject().get("report_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static <T> List<T> page(Req q, List<T> all) {
        int size = Math.max(1, q.i("page_size", 20)), from = Math.max(0, (q.i("page", 1) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size));
    }

    static String money(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.format("%.2f", d);
    }
}
