// Stand-in for WeChat's sns/oauth2/access_token and sns/userinfo (raw WeChat JSON, not the envelope),
// answered by the backend stand-in. Everything is derived from the code the sign-in stand-in made.
package com.melribex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Any non-null code is accepted, any number of times, with tokens and openid built from it,
 * whereas WeChat rejects unknown or used codes; userinfo only checks that access_token is present,
 * not that it matches openid.
 */
public final class WechatApi implements Api {
    @Override
    public void register(Routes r) {
        r.on("sns/oauth2/access_token", q -> {
            JsonObject o = new JsonObject();
            String code = q.p("code");
            if (code == null) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
                return Reply.json(o);
            }
            o.addProperty("access_token", "at_" + code);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "rt_" + code);
            o.addProperty("openid", "wx_" + code);
            o.addProperty("scope", "snsapi_userinfo");
            return Reply.json(o);
        });
        r.on("sns/userinfo", q -> {
            JsonObject o = new JsonObject();
            String openid = q.p("openid");
            if (openid == null || q.p("access_token") == null) {
                o.addProperty("errcode", 41001);
                o.addProperty("errmsg", "access_token missing");
                return Reply.json(o);
            }
            o.addProperty("openid", openid);
            o.addProperty("nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)));
            o.addProperty("sex", 1);
            o.addProperty("province", "");
            o.addProperty("city", "");
            o.addProperty("country", "CN");
            o.addProperty("headimgurl", q.store.base + "/img/wx_" + openid + ".png");
            o.add("privilege", new JsonArray());
            o.addProperty("unionid", "union_" + openid);
            return Reply.json(o);
        });
    }
}
