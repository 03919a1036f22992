/*
 * Lets a request thread report back with a JSON string, a stream plus a result code, or JSON plus
 * a code.
 */
package com.melribex.app.net;

import java.io.InputStream;

/**
 * 网络请求线程的回调，结果在主线程交回
 */
public interface ThreadCallBack {

    void onCallbackFromThread(String resultJson);

    void onCallbackFromThread(InputStream is, int resultCode);

    void onCallbackFromThread(String resultJson, int resultCode);
}
