/*
 * The SDK's event logger: each event goes to Logcat under the tag "IxriZaLogger", with its category,
 * name and parameters as JSON.
 */
package com.ixriza.sdk.component.logger

import android.util.Log
import org.json.JSONObject

object IxriZaLogger {

    private const val TAG = "IxriZaLogger"

    @JvmStatic
    fun logInfo(category: String, event: String, params: Map<String, Any?>, extra: Map<String, Any?>) {
        Log.i(TAG, "[$category] $event ${JSONObject(params)} ${JSONObject(extra)}")
    }
}
