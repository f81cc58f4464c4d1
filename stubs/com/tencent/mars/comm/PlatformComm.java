/*
 * Stand-in for Mars's PlatformComm: the context and handler that Mars.init hands in.
 */
package com.tencent.mars.comm;

import android.content.Context;
import android.os.Handler;

public class PlatformComm {
    public static Context context;
    public static Handler handler;
}
