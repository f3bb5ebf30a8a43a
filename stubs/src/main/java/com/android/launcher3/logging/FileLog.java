// Stand-in for AOSP Launcher3 com.android.launcher3.logging.FileLog: the launcher's persistent log (here: the system log).
package com.android.launcher3.logging;

import android.util.Log;

public final class FileLog {

    private FileLog() { }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
