/*
 * Logging wrappers under one fixed Android tag. Only d writes to Log, prefixing the caller's tag;
 * i, w and e(String, String) have empty bodies, and e(Exception) prints the stack trace.
 */
package com.melribex.app.util;

import android.util.Log;

public class LogUtil {
	
    private static final String LOG_TAG_STRING = "ETS_Android";
	
	public static void d(String tag, String msg) {
        try {
            Log.d(LOG_TAG_STRING, tag + " : " + msg);
        } catch (Throwable e) {
        }
	}

	public static void i(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}
	
	public static void e(Exception e) {
        try {
            e.printStackTrace();
        } catch (Throwable ex) {
        }
	}
	
}
