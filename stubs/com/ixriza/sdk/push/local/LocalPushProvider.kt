/*
 * Stand-in for the maker's local-push component: its provider service. A push is posted at once as
 * an Android notification with the alert's title, body and extras; tapping it (its content intent)
 * hands the app's state (1 in the background, 0 in the foreground) and the extras to the
 * registered callback.
 */
package com.ixriza.sdk.push.local

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.ixriza.sdk.callback.push.LocalPushHandleCallback
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.service.provider.LocalPushProviderService

object LocalPushProvider : LocalPushProviderService {

    private const val ACTION_TAPPED = "com.ixriza.sdk.push.local.TAPPED"

    private var handleCallback: LocalPushHandleCallback? = null

    /** The application that the tap receiver is registered on. */
    private var receiverHost: Context? = null

    private val tapReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras ?: Bundle()
            val info = extras.keySet().associateWith { extras.getString(it) ?: "" }
            handleCallback?.onHandlePush(if (IxriZaCore.isAppRunningOnBackground()) 1 else 0, info)
        }
    }

    override fun registerDidReceiveLocalMessageCallback(callback: LocalPushHandleCallback) {
        handleCallback = callback
    }

    override fun sendPushMessage(
        id: Int,
        alert: Map<String, Any?>,
        payload: Map<String, Any?>,
        callback: (Boolean, String?) -> Unit
    ) {
        val app = IxriZaCore.getApplication()
        if (receiverHost !== app) {
            app.registerReceiver(tapReceiver, IntentFilter(ACTION_TAPPED), Context.RECEIVER_NOT_EXPORTED)
            receiverHost = app
        }
        val extras = Bundle()
        (alert["extras"] as? Map<*, *>)?.forEach { (key, value) -> extras.putString(key.toString(), value?.toString()) }
        val tap = PendingIntent.getBroadcast(
            app, id, Intent(ACTION_TAPPED).setPackage(app.packageName).putExtras(extras),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = Notification.Builder(app, LocalPushInitModule.CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_email)
            .setContentTitle(alert["title"]?.toString())
            .setContentText(alert["body"]?.toString())
            .addExtras(extras)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
        callback(true, "posted")
    }
}
