// Stand-in for the app's backend server: plain JDK HttpServer + Gson, in memory, on 127.0.0.1.
//
// Routing: the path after its prefix is the suffix ("/zxz/api/user/login.do", "/svc/api/user/login.do",
// "/api/user/login.do" -> "user/login.do"; "/zxz/sms/send_code.do" -> "send_code.do"); paths without a
// prefix keep their whole path ("/sns/userinfo" -> "sns/userinfo"). GET and POST alike; "/files/.." serves
// uploads, "/img/<name>.png" a generated placeholder picture.
//
// To add an area: write one class `XxxApi implements Api` in this folder whose register(Routes r) calls
// r.on("suffix.do", req -> ...) for each endpoint (req.p("name") reads a param, req.user()/req.need() give
// cur, req.store the shared data; answer Reply.ok(data) / Reply.fail(msg)); then add `new XxxApi()` to
// areas() below. Collections shared with other areas go in Store; operator content goes in seed.json
// (read it from req.store.seed).
package com.melribex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    static Api[] areas() {
        return new Api[]{new AccountApi(), new WechatApi(), new HomeApi(), new ActivityApi(), new CircleApi(),
                new FriendApi(), new LiveApi(), new MineApi(), new OrderApi(), new TutorApi()};
    }

    private static final Pattern PREFIX = Pattern.compile("^/(?:.*?/)?(?:api|sms)/(.*)$");

    private final HttpServer http;
    private final Routes routes = new Routes();
    private Store store;
    /** Request lines as an access log keeps them: method and URI (with its query). */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (Api a : areas()) a.register(routes);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.store = new Store(s.url());
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** e.g. "http://127.0.0.1:8686" */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last SMS code sent to this mobile (any type), or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.lastCodes.get(mobile);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("Stand-in server at " + s.url());
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        log.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            synchronized (store) {
                reply = route(ex, path);
            }
        } catch (Reply r) {
            reply = r;
        } catch (Throwable t) {
            t.printStackTrace();
            reply = Reply.of("ERROR", "服务器错误: " + t, null);
        }
        try {
            if (reply.cookie != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String path) throws Exception {
        if (store.files.containsKey(path)) return Reply.bytes(200, store.fileTypes.get(path), store.files.get(path));
        if (path.startsWith("/img/")) return Reply.bytes(200, "image/png", png(path));
        Matcher m = PREFIX.matcher(path);
        String suffix = m.matches() ? m.group(1) : path.substring(1);
        Routes.Handler h = routes.map.get(suffix);
        if (h == null) {
            System.err.println("stub server: no route for " + path);
            return Reply.of("NOT_FOUND", "没有这个接口: " + suffix, null);
        }
        return h.handle(new Req(store, suffix, ex));
    }

    /** A 64x64 picture in one colour derived from its name, so different names look different. */
    private static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
