// Stand-in for the app's backend: one area of endpoints (see StubServer for how to add one).
package com.melribex.server;

public interface Api {
    void register(Routes r);
}
