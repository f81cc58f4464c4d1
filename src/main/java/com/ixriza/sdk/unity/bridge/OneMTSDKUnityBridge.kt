/*
 * Sends the SDK's answers and events to Unity: the callback id and the data as one JSON message to
 * the SDK's game object.
 */
package com.ixriza.sdk.unity.bridge

import android.app.Activity
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

object OneMTSDKUnityBridge {

    private const val GAME_OBJECT = "OneMTSDKCallback"
    private const val METHOD = "OnNativeCallback"

    @JvmField
    val EMPTY_MAP: Map<String, Any?> = emptyMap()

    /** Unity's current activity. */
    @JvmStatic
    val activity: Activity?
        get() = UnityPlayer.currentActivity

    /**
     * For example, id 7 and {"code": 0} send {"callbackId":7,"data":{"code":0}}.
     */
    @JvmStatic
    fun nativeCallbackUnity(callbackId: Int, data: Map<String, *>) {
        val message = JSONObject()
            .put("callbackId", callbackId)
            .put("data", JSONObject(data))
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, message.toString())
    }
}
