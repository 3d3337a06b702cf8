/*
 * Static switch around android.util.Log: every method except the three-argument d drops its
 * message until debug(true) is called, since DEBUG starts false.
 */
package com.elroro.android.utils;

import android.util.Log;

public class Logger {
    /**
     * Plain static field, not volatile: a value written on one thread is not guaranteed to be seen
     * by logging on another.
     */
    private static boolean DEBUG;

    public static void d(String tag, String message) {
        if (!DEBUG) return;
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable tr) {
        // logs regardless of the DEBUG switch
        Log.d(tag, message);
    }

    /**
     * Turns logging on or off for all tags at once.
     */
    public static void debug(boolean isDebug) {
        Logger.DEBUG = isDebug;
    }

    public static void e(String tag, String message) {
        if (!DEBUG) return;
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        if (!DEBUG) return;
        Log.e(tag, message, tr);
    }

    public static void i(String tag, String message) {
        if (!DEBUG) return;
        Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable tr) {
        if (!DEBUG) return;
        Log.i(tag, message, tr);
    }

    public static void w(String tag, String message) {
        if (!DEBUG) return;
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable tr) {
        if (!DEBUG) return;
        Log.w(tag, message, tr);
    }
}
