/*
 * Stand-in for Mars's BaseEvent: the connectivity receiver that tells Mars of network changes.
 */
package com.tencent.mars;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BaseEvent {
    public static void onNetworkChange() {
        Log.i("Mars", "onNetworkChange");
    }

    public static class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChange();
        }
    }
}
