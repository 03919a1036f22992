// Stand-in for the app's backend: replies (the {"code","msg","data"} envelope, raw JSON, HTML, bytes).
// A Reply may be thrown to end a handler early (Req.need() throws the NOT_LOGIN reply).
package com.melribex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply extends RuntimeException {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String type;
    final byte[] body;
    String cookie;

    Reply(int status, String type, byte[] body) {
        super(null, null, false, false);
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Reply ok(Object data) { return of("SUCCESS", "", data); }

    public static Reply ok(Object data, String msg) { return of("SUCCESS", msg, data); }

    public static Reply fail(String msg) { return of("FAIL", msg, null); }

    public static Reply of(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return json(o);
    }

    public static Reply json(Object o) {
        return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String s) {
        return new Reply(200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String type, byte[] b) { return new Reply(status, type, b); }

    /** Adds a Set-Cookie header, e.g. "yjzx_token=...; Path=/". */
    public Reply cookie(String c) {
        cookie = c;
        return this;
    }
}
