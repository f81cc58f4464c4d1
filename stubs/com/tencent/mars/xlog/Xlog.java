/*
 * Stand-in for Mars's Xlog (native): opening the appender creates its cache and log folders, and
 * each call is written to Logcat under the tag "Xlog".
 */
package com.tencent.mars.xlog;

import android.util.Log;

import java.io.File;

public class Xlog {
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                    String namePrefix, int cacheDays, String pubKey) {
        new File(cacheDir).mkdirs();
        new File(logDir).mkdirs();
        Log.i("Xlog", "appenderOpen level=" + level + " mode=" + mode + " cache=" + cacheDir + " log=" + logDir
                + " prefix=" + namePrefix + " days=" + cacheDays);
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        Log.i("Xlog", "setConsoleLogOpen " + isOpen);
    }
}
