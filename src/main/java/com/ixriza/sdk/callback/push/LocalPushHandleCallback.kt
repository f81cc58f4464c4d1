/*
 * Receives a tapped local notification: the app's state and the notification's extras.
 */
package com.ixriza.sdk.callback.push

interface LocalPushHandleCallback {
    fun onHandlePush(appStatus: Int, info: Map<String, Any>)
}
