// Stand-in for the app's backend server, tutor side: the tutor application, the tutor's profile,
// services, counters, wallet and withdrawal requests. Operator content from seed.json: "professions" (the choices),
// "see_counts" (tutor user_id -> profile views), "withdraw_fee" (handle_money). Approving an application (auth
// "2" -> "3") is the operator's and has no call. The balance is computed: amounts of the tutor's closed orders
// (status 5) less each withdrawal request and its fee.
package com.melribex.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the tutor routes against the shared Store: an application records the contact mobile and
 * sets auth to 2, and tutor() then admits only auth 3 to profile editing, service adding and the
 * wallet. Adding and updating a service both run the form through fill; update fills a Gson copy
 * and swaps it in by index, so a rejected form leaves the stored service untouched. A withdrawal
 * request is kept in withdrawals with the fee read at request time, and balance subtracts that
 * stored amount plus fee at once. Failures come back either as a returned failure reply or as one
 * thrown from tutor or own.
 */
final class TutorApi implements Api {
    /** Applications by user_id: the contact mobile typed in the first step. */
    final Map<String, String> applications = new HashMap<>();
    /** Withdrawal requests, waiting for the operator's payout. */
    final List<JsonObject> withdrawals = new ArrayList<>();

    @Override
    public void register(Routes r) {
        r.on("tool/profession.do", q -> Reply.ok(q.store.seed.get("professions")));
        r.on("teacher/apply_teacher.do", q -> {
            Store.User u = q.need();
            if (u.auth.equals("3")) return Reply.fail("您已经是导师了");
            if (q.p("user_profession") == null) return Reply.fail("请选择职业");
            if (q.p("user_cover") == null) return Reply.fail("请上传封面照片");
            if (q.p("user_desc", "").length() > 150) return Reply.fail("简介不能超过150字");
            u.user_profession = q.p("user_profession");
            u.user_cover = q.p("user_cover");
            u.user_desc = q.p("user_desc", "");
            applications.put(u.user_id, q.p("mobile", u.mobile));
            u.auth = "2";
            return Reply.ok(null, "申请成功 请等待通过");
        });
        r.on("teacher/update_teacher.do", q -> {
            Store.User u = tutor(q);
            u.user_profession = q.p("user_profession", u.user_profession);
            u.user_cover = q.p("user_cover", u.user_cover);
            u.user_desc = q.p("user_desc", "");
            return Reply.ok(null, "修改成功");
        });
        r.on("center/count.do", q -> {
            Store.User u = q.need();
            JsonObject o = new JsonObject(), see = q.store.seed.getAsJsonObject("see_counts");
            int collect = 0, buy = 0;
            for (String c : q.store.collections) if (c.endsWith("|1|" + u.user_id)) collect++;
            for (Store.Order x : q.store.orders) if (x.seller_id.equals(u.user_id) && x.status >= 2) buy++;
            o.addProperty("see_count", see.has(u.user_id) ? see.get(u.user_id).getAsInt() : 0);
            o.addProperty("collect_count", collect);
            o.addProperty("buy_count", buy);
            return Reply.ok(o);
        });
        r.on("teacher/list_service.do", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Service s : q.store.services) {
                if (!s.user_id.equals(q.p("user_id"))) continue;
                JsonObject o = Reply.GSON.toJsonTree(s).getAsJsonObject();
                int paid = 0;
                for (Store.Order x : q.store.orders) if (x.service_id.equals(s.service_id) && x.status >= 2) paid += x.count;
                o.addProperty("service_payment_count", "" + paid);
                o.addProperty("service_share_url", q.store.base + "/zxz/api/teacher/view_teacher_jsp.do?user_id=" + s.user_id);
                list.add(o);
            }
            return Reply.ok(list);
        });
        r.on("teacher/service_op.do", q -> {
            Store.Service s = own(q);
            String status = q.p("status", "");
            if (!status.equals("1") && !status.equals("2")) return Reply.fail("状态不正确");
            s.status = status;
            return Reply.ok(null);
        });
        r.on("teacher/delete_service.do", q -> {
            q.store.services.remove(own(q));
            return Reply.ok(null, "删除成功");
        });
        r.on("teacher/save_service.do", q -> {
            Store.User u = tutor(q);
            Store.Service s = new Store.Service();
            s.user_id = u.user_id;
            Reply bad = fill(q, s);
            if (bad != null) return bad;
            s.service_id = q.store.id();
            q.store.services.add(s);
            return Reply.ok(null, "添加成功");
        });
        r.on("teacher/update_service.do", q -> {
            Store.Service s = own(q), copy = Reply.GSON.fromJson(Reply.GSON.toJson(s), Store.Service.class);
            Reply bad = fill(q, copy);
            if (bad != null) return bad;
            q.store.services.set(q.store.services.indexOf(s), copy);
            return Reply.ok(null, "修改成功");
        });
        r.on("center/money.do", q -> {
            Store.User u = tutor(q);
            double fee = fee(q), money = balance(q, u);
            JsonObject o = new JsonObject();
            o.addProperty("money", OrderApi.money(money));
            o.addProperty("will_money", OrderApi.money(Math.max(0, money - fee)));
            o.addProperty("handle_money", OrderApi.money(fee));
            return Reply.ok(o);
        });
        r.on("money/draw.do", q -> {
            Store.User u = tutor(q);
            double amount;
            try {
                amount = Double.parseDouble(q.p("amount", ""));
            } catch (NumberFormatException e) {
                return Reply.fail("请选择提现金额");
            }
            if (q.p("account") == null) return Reply.fail("请输入收款账号");
            if (q.p("name") == null) return Reply.fail("请输入收款人姓名");
            if (amount <= 0 || amount + fee(q) > balance(q, u)) return Reply.fail("可提现余额不足");
            JsonObject w = new JsonObject();
            w.addProperty("user_id", u.user_id);
            w.addProperty("amount", amount);
            w.addProperty("fee", fee(q));
            w.addProperty("name", q.p("name"));
            w.addProperty("account", q.p("account"));
            w.addProperty("type", q.p("type", "2"));
            w.addProperty("create_date", Store.date(System.currentTimeMillis()));
            withdrawals.add(w);
            return Reply.ok(null, "提现申请已提交");
        });
    }

    /** cur, who must be an approved tutor. */
    private static Store.User tutor(Req q) {
        Store.User u = q.need();
        if (!u.auth.equals("3")) throw Reply.fail(u.auth.equals("2") ? "您的导师申请正在审核中" : "您还不是导师");
        return u;
    }

    /** The service of service_id, which must belong to cur. */
    private static Store.Service own(Req q) {
        Store.User u = q.need();
        for (Store.Service s : q.store.services)
            if (s.service_id.equals(q.p("service_id")) && s.user_id.equals(u.user_id)) return s;
        throw Reply.fail("服务不存在");
    }

    /** Copies the service form into s; a failure reply when a field is missing or wrong. */
    private static Reply fill(Req q, Store.Service s) {
        String[][] need = {{"service_name", "请输入您的服务名称"}, {"service_cover", "请上传封面"}, {"service_info", "请输入您的服务详情"},
                {"service_unit", "请输入您的单位"}, {"original_price", "请输入您的折扣价格"}, {"original_unit", "请输入您的折扣单位"},
                {"service_attentions", "请解释交易中可能产生的交易纠纷"}};
        for (String[] f : need) if (q.p(f[0]) == null) return Reply.fail(f[1]);
        int mode = q.i("service_mode", 0);
        if (mode < 1 || mode > 3) return Reply.fail("请选择服务方式");
        if (mode == 2 && (q.p("service_date") == null || q.p("service_location") == null)) return Reply.fail("请输入您线下服务的时间和地点");
        try {
            s.service_price = Double.parseDouble(q.p("service_price", ""));
        } catch (NumberFormatException e) {
            return Reply.fail("请输入正确的价格");
        }
        s.service_name = q.p("service_name");
        s.service_cover = q.p("service_cover");
        s.service_info = q.p("service_info");
        s.service_unit = q.p("service_unit");
        s.service_type = q.p("service_type", s.service_unit);
        s.service_mode = "" + mode;
        s.service_date = mode == 2 ? q.p("service_date") : "";
        s.service_location = mode == 2 ? q.p("service_location") : "";
        s.service_attentions = q.p("service_attentions");
        s.original_price = q.p("original_price");
        s.original_unit = q.p("original_unit");
        s.service_is_collection = q.p("service_is_collection", "1");
        return null;
    }

    private static double fee(Req q) {
        return q.store.seed.get("withdraw_fee").getAsDouble();
    }

    /** Closed-order income of u less the withdrawals asked for (amount and fee). */
    private double balance(Req q, Store.User u) {
        double money = 0;
        for (Store.Order x : q.store.orders) if (x.seller_id.equals(u.user_id) && x.status == 5) money += x.count * x.price;
        for (JsonObject w : withdrawals)
            if (w.get("user_id").getAsString().equals(u.user_id)) money -= w.get("amount").getAsDouble() + w.get("fee").getAsDouble();
        return money;
    }
}
