// Stand-in for the app's backend server, friend circle, secret reports and search: the
// report catalogue and its sales pages, report orders, image upload and publishing a post (which sends a
// type-3 message to the author's friends). Operator content from seed.json: "secret_reports" (in order:
// 事业, 情感, 运势, 性格 first). The search suffixes belong to their areas (activity, teacher, im/*).
package com.melribex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class CircleApi implements Api {
    @Override
    public void register(Routes r) {
        r.on("secret_report/list.do", q -> {
            JsonArray all = q.store.seed.getAsJsonArray("secret_reports"), list = new JsonArray();
            int size = Math.max(1, q.i("page_size", all.size())), from = Math.max(0, (q.i("page", 1) - 1) * size);
            for (int i = from; i < Math.min(all.size(), from + size); i++) list.add(all.get(i));
            return Reply.ok(list);
        });
        r.on("secret_report/page.do", q -> {
            JsonObject rep = report(q.store, q.p("report_id", ""));
            if (rep == null) return Reply.html("<html><body><p>报告不存在</p></body></html>");
            return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + HomeApi.esc(rep.get("report_name").getAsString())
                    + "</title></head><body><img src=\"" + HomeApi.esc(rep.get("report_cover").getAsString()) + "\" width=\"100%\"><h3>"
                    + HomeApi.esc(rep.get("report_name").getAsString()) + "</h3><p>" + HomeApi.esc(rep.get("report_desc").getAsString())
                    + "</p><p>¥" + rep.get("report_price").getAsString() + "</p></body></html>");
        });
        r.on("secret_report/save_repor_order.do", q -> {
            Store.User cur = q.need();
            JsonObject rep = report(q.store, q.p("report_id", ""));
            if (rep == null) return Reply.fail("报告不存在");
            for (String[] f : new String[][]{{"user_name", "请输入姓名"}, {"user_phone", "请输入电话"}, {"user_addr", "请输入地址"}, {"user_birthday", "请输入生日"}})
                if (q.p(f[0]) == null) return Reply.fail(f[1]);
            Store.ReportOrder o = new Store.ReportOrder();
            o.order_id = q.store.id();
            o.user_id = cur.user_id;
            o.report_id = q.p("report_id");
            o.user_name = q.p("user_name");
            o.user_phone = q.p("user_phone");
            o.user_birthday = q.p("user_birthday");
            o.user_addr = q.p("user_addr");
            o.user_sex = q.p("user_sex", "");
            o.pay_type = q.p("pay_type", "1");
            q.store.reportOrders.add(o);
            return Reply.ok(orderVO(o.order_id, rep.get("report_price").getAsDouble(), rep.get("report_name").getAsString()));
        });
        r.on("pictures/save.do", q -> {
            q.need();
            String url = q.file("image");
            if (url == null) return Reply.fail("请选择图片");
            JsonObject o = new JsonObject();
            o.addProperty("image_url", url);
            return Reply.ok(o);
        });
        r.on("feed/save.do", q -> {
            Store.User cur = q.need();
            String content = q.p("post_content", ""), images = q.p("image_url", "");
            if (content.isEmpty() && images.isEmpty()) return Reply.fail("说说内容不能为空");
            Store.Post p = new Store.Post();
            p.post_id = q.store.id();
            p.user_id = cur.user_id;
            p.post_conent = content;
            for (String u : images.split(",")) if (!u.trim().isEmpty() && p.images.size() < 9) p.images.add(u.trim());
            q.store.posts.add(0, p);
            for (Map.Entry<String, String> f : q.store.friends.entrySet())
                if (f.getKey().startsWith(cur.user_id + "|") && f.getValue().equals("2")) {
                    Store.Msg m = new Store.Msg();
                    m.msg_id = q.store.id();
                    m.user_id = f.getKey().substring(cur.user_id.length() + 1);
                    m.msg_type = "3";
                    m.title1 = cur.nick_name;
                    m.msg_img = cur.user_avatar;
                    m.msg_desc = cur.nick_name + "发布了新的说说";
                    m.msg_server_id = p.post_id;
                    q.store.msgs.add(m);
                }
            return Reply.ok(null, "发布成功");
        });
    }

    static JsonObject report(Store s, String id) {
        for (JsonElement e : s.seed.getAsJsonArray("secret_reports"))
            if (e.getAsJsonObject().get("report_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The payment reply (OrderVO): a stand-in Alipay order string and WeChat prepay fields, unsigned (no merchant keys). */
    static JsonObject orderVO(String orderId, double amount, String subject) {
        JsonObject o = new JsonObject();
        o.addProperty("alipay_content", "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount + "\"");
        o.addProperty("appid", "YOUR_WECHAT_APP_ID");
        o.addProperty("partnerid", "stub");
        o.addProperty("prepayid", "prepay" + orderId);
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", orderId);
        o.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
        o.addProperty("sign", "");
        return o;
    }
}
