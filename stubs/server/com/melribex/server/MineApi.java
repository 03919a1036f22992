// Stand-in for the app's backend server, mine tab, settings and profile: profile
// updates, phone binding, feedback, version info and app constants. Operator content from seed.json:
// "version" {op, down_url}, "constant" {agreement, share_url}, "invite_page" (HTML text of share_url).
// user/current_view.do is in AccountApi; pictures/save.do is in CircleApi.
package com.melribex.server;

import java.util.ArrayList;
import java.util.List;

final class MineApi implements Api {
    /** Feedback texts, as "user_id: content". */
    final List<String> suggestions = new ArrayList<>();

    @Override
    public void register(Routes r) {
        r.on("tool/constant.do", q -> Reply.ok(q.store.seed.get("constant")));
        r.on("tool/invite.do", q -> Reply.html(q.store.seed.get("invite_page").getAsString()));
        r.on("tool/want_update.do", q -> Reply.ok(q.store.seed.get("version")));
        r.on("suggest/save.do", q -> {
            Store.User u = q.need();
            if (q.p("content") == null) return Reply.fail("请输入反馈内容");
            suggestions.add(u.user_id + ": " + q.p("content"));
            return Reply.ok(null, "感谢您的反馈");
        });
        r.on("user/bind_user_phone.do", q -> {
            Store.User u = q.need();
            String mobile = q.p("mobile");
            if (mobile == null) return Reply.fail("请输入手机号");
            Store.User other = q.store.userByMobile(mobile);
            if (other != null && other != u) return Reply.fail("该手机号已被其他账号绑定");
            // GetMsgCodeActivity sends the code with send_code type 1 and binds with type 3
            if (q.p("verify_code") != null && !AccountApi.checkCode(q, "1")) return Reply.fail("验证码错误");
            u.mobile = mobile;
            return Reply.ok(null, "绑定成功");
        });
        r.on("user/update_user_nickname.do", q -> {
            Store.User u = q.need();
            if (q.p("nick_name") == null) return Reply.fail("请输入昵称");
            u.nick_name = q.p("nick_name");
            return Reply.ok(null, "修改成功");
        });
        r.on("user/update_userarea.do", q -> {
            q.need().user_area = q.p("user_area", "");
            return Reply.ok(null, "修改成功");
        });
        r.on("user/update_sign.do", q -> {
            q.need().user_sign = q.p("user_sign", "");
            return Reply.ok(null, "修改成功");
        });
        r.on("user/update_sex.do", q -> {
            Store.User u = q.need();
            String sex = q.p("user_sex", "");
            if (!sex.equals("1") && !sex.equals("2")) return Reply.fail("性别只能是男或女");
            u.user_sex = sex;
            return Reply.ok(null, "修改成功");
        });
        r.on("user/update_birthday.do", q -> {
            q.need().user_birthday = q.p("user_birthday", "");
            return Reply.ok(null, "修改成功");
        });
        r.on("user/update_user_avatar.do", q -> {
            Store.User u = q.need();
            if (q.p("user_avatar") == null) return Reply.fail("请选择头像");
            u.user_avatar = q.p("user_avatar");
            return Reply.ok(null, "修改成功");
        });
        r.on("feed/delete.do", q -> {
            Store.User u = q.need();
            Store.Post p = q.store.post(q.p("post_id", ""));
            if (p == null) return Reply.fail("说说不存在");
            if (!u.user_id.equals(p.user_id)) return Reply.fail("只能删除自己的说说");
            q.store.posts.remove(p); // its likes go with it
            q.store.comments.removeIf(c -> c.post_id.equals(p.post_id));
            return Reply.ok(null, "删除成功");
        });
    }
}
