/*
 * Stand-in for the maker's local-push component: its init module, which makes the notification
 * channel that local pushes are posted on.
 */
package com.ixriza.sdk.push.local

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import com.ixriza.sdk.core.IModuleService
import com.ixriza.sdk.core.config.SDKConfig

class LocalPushInitModule : IModuleService {

    override fun initModule(activity: Activity?, config: SDKConfig) {
        val manager = activity?.getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    companion object {
        const val CHANNEL_ID = "ixriza_local_push"
    }
}
