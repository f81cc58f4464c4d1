/*
 * The SDK's core state: the application and the game activity, which the game hands in once at
 * start; the player id, server id and language, which the game sets; and the app id and HTTP
 * environment from the SDK settings. Whether the app runs in the background follows the
 * activities' lifecycle from then on.
 */
package com.ixriza.sdk.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment

object IxriZaCore {

    private lateinit var application: Application
    private var gameActivity: Activity? = null
    private var startedActivities = 0
    private var gamePlayerId = ""
    private var gameServerId = ""
    private var gameLanguage = ""

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            startedActivities++
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Called by the game at start, from its activity's onCreate, before that activity starts.
     */
    @JvmStatic
    fun init(activity: Activity) {
        gameActivity = activity
        startedActivities = 0
        application = activity.application
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    @JvmStatic
    fun setGameInfo(playerId: String, serverId: String, language: String) {
        gamePlayerId = playerId
        gameServerId = serverId
        gameLanguage = language
    }

    @JvmStatic
    fun getApplication(): Application = application

    @JvmStatic
    fun getGameActivity(): Activity? = gameActivity

    @JvmStatic
    fun isAppRunningOnBackground(): Boolean = startedActivities == 0

    @JvmStatic
    fun getGamePlayerId(): String = gamePlayerId

    @JvmStatic
    fun getGameServerId(): String = gameServerId

    @JvmStatic
    fun getGameLanguageStr(): String = gameLanguage

    @JvmStatic
    fun getGameAppId(): String = SDKConfigManager.getSDKConfig().appId

    @JvmStatic
    fun getHttpEnvironment(): OneMTSDKHttpEnvironment = SDKConfigManager.getSDKConfig().httpEnvironment
}
