/*
 * The local-push component's provider service: posts a local notification, and hands a tapped one
 * to the registered callback.
 */
package com.ixriza.sdk.service.provider

import com.ixriza.sdk.callback.push.LocalPushHandleCallback

interface LocalPushProviderService {
    fun registerDidReceiveLocalMessageCallback(callback: LocalPushHandleCallback)

    /**
     * alert holds the title, body and extras; payload holds fireDate and timeInterval. The callback
     * gets whether the notification was posted, and a message.
     */
    fun sendPushMessage(
        id: Int,
        alert: Map<String, Any?>,
        payload: Map<String, Any?>,
        callback: (Boolean, String?) -> Unit
    )
}
