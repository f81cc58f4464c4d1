/*
 * Stand-in for Tencent's Mars network library (native): loading it is a no-op here, and init hands
 * the context and handler to PlatformComm as Mars does.
 */
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tencent.mars.comm.PlatformComm;

public class Mars {
    public static void loadDefaultMarsLibrary() {
        Log.i("Mars", "loadDefaultMarsLibrary");
    }

    public static void init(Context context, Handler handler) {
        PlatformComm.context = context;
        PlatformComm.handler = handler;
        Log.i("Mars", "init");
    }
}
