// Stand-in for the app's backend: the table of endpoint suffixes ("user/login.do") and their handlers.
package com.melribex.server;

import java.util.HashMap;
import java.util.Map;

public final class Routes {
    public interface Handler {
        /** Returns the reply; may also throw a Reply (e.g. Req.need() throws NOT_LOGIN). */
        Reply handle(Req r) throws Exception;
    }

    final Map<String, Handler> map = new HashMap<>();

    public void on(String suffix, Handler h) {
        if (map.put(suffix, h) != null) throw new IllegalStateException("route twice: " + suffix);
    }
}
