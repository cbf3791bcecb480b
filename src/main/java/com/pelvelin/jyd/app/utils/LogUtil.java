/*
 * Wraps android.util.Log under one fixed tag, prefixing an optional caller tag as "tag : msg".
 * Debug and info output depend on the public isLog flag, while errors are always logged.
 */
package com.pelvelin.jyd.app.utils;

import android.util.Log;

public class LogUtil {
    public static boolean isLog = true;
    private static final String TAG = "Game175";

    public static void d(String s) {
        if (isLog) {
            Log.d(TAG, s);
        }
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(TAG, tag + " : " + msg);
        }
    }

    public static void e(String s) {
        Log.e(TAG, s);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " : " + msg);
    }

    public static void i(String s) {
        if (isLog) {
            Log.i(TAG, s);
        }
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(TAG, tag + " : " + msg);
        }
    }

    /**
     * Unlike the other overloads, this one logs under the caller's tag and includes the
     * throwable's stack trace.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (isLog) {
            Log.i(tag, msg, tr);
        }
    }

}
