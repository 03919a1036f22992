// Stand-in for the app's backend: start and account (login, current user, SMS codes,
// register, password reset).
package com.melribex.server;

import com.google.gson.JsonObject;

import java.util.Random;

public final class AccountApi implements Api {
    private final Random random = new Random();

    @Override
    public void register(Routes r) {
        r.on("user/login.do", q -> {
            Store s = q.store;
            String type = q.p("login_type", "1");
            Store.User u = null;
            if (type.equals("1")) {
                Store.User m = s.userByMobile(q.p("user_name"));
                if (m != null && m.password != null && m.password.equals(q.p("password"))) u = m;
                if (u == null) return Reply.fail("手机号或密码错误");
            } else {
                String token = q.p("token");
                if (token == null) return Reply.fail("缺少第三方登录凭证");
                for (Store.User x : s.users.values()) if (type.equals(x.login_type) && token.equals(x.token)) u = x;
                if (u == null) {
                    u = s.addUser();
                    u.login_type = type;
                    u.token = token;
                    u.nick_name = q.p("nick_name", "用户" + u.user_id);
                    u.user_avatar = q.p("user_avatar", "");
                }
            }
            String t = s.login(u);
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.user_id);
            o.addProperty("yjzx_token", t);
            return Reply.ok(o).cookie("yjzx_token=" + t + "; Path=/");
        });
        r.on("user/current_view.do", q -> Reply.ok(q.need()));
        r.on("send_code.do", q -> {
            String mobile = q.p("mobile");
            if (mobile == null) return Reply.fail("请输入手机号");
            String code = String.valueOf(1000 + random.nextInt(9000)) + (random.nextBoolean() ? "" : random.nextInt(10));
            q.store.codes.put(mobile + "|" + q.p("type", "1"), code);
            q.store.lastCodes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            return Reply.ok(null, "验证码已发送至" + mobile);
        });
        r.on("user/register.do", q -> {
            String mobile = q.p("mobile"), password = q.p("password");
            if (mobile == null || password == null) return Reply.fail("请填写手机号和密码");
            if (q.store.userByMobile(mobile) != null) return Reply.fail("该手机号已注册");
            if (!checkCode(q, "1")) return Reply.fail("验证码错误");
            Store.User u = q.store.addUser();
            u.mobile = mobile;
            u.nick_name = mobile;
            u.password = password;
            return Reply.ok(null);
        });
        r.on("user/find_password.do", q -> {
            Store.User u = q.store.userByMobile(q.p("mobile"));
            if (u == null) return Reply.fail("该手机号未注册");
            if (q.p("password") == null) return Reply.fail("请输入新密码");
            if (!checkCode(q, "2")) return Reply.fail("验证码错误");
            u.password = q.p("password");
            return Reply.ok(null);
        });
    }

    /** True when verify_code is the code last sent to mobile for this send_code type; a used code is gone. */
    static boolean checkCode(Req q, String type) {
        String key = q.p("mobile") + "|" + type;
        String code = q.store.codes.get(key);
        if (code == null || !code.equals(q.p("verify_code"))) return false;
        q.store.codes.remove(key);
        return true;
    }
}
