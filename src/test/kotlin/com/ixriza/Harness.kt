/*
 * What the hosts do in the tests: the game's activity handed to IxriZaCore and Unity, a Dart end
 * attached to OMTSDKCore that records the calls it gets and answers as told, and Unity's side read
 * from the UnityPlayer stand-in's log.
 */
package com.ixriza

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.unity.bridge.OneMTIMBridge
import com.unity3d.player.UnityPlayer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** How Dart answers a call with an error. */
class DartError(val code: String, val message: String)

/** What a native handler answered Dart. */
class Answer : MethodChannel.Result {
    var value: Any? = null
    var error: String? = null
    var notImplemented = false

    override fun success(result: Any?) {
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        error = "$errorCode $errorMessage"
    }

    override fun notImplemented() {
        notImplemented = true
    }
}

class DartEnd : BinaryMessenger {
    val calls = mutableListOf<MethodCall>()

    /** Dart's answer by method: a value, or a DartError; a method not here is not implemented. */
    val replies = HashMap<String, Any?>()
    private var handler: MethodChannel.MethodCallHandler? = null

    override fun send(channel: String, call: MethodCall, reply: MethodChannel.Result?) {
        calls += call
        val answer = replies[call.method]
        when {
            reply == null -> {}
            answer is DartError -> reply.error(answer.code, answer.message, null)
            call.method in replies -> reply.success(answer)
            else -> reply.notImplemented()
        }
    }

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        this.handler = handler
    }

    /** Calls the chat service from Dart. */
    fun call(method: String, arguments: Map<String, Any?> = emptyMap(), service: String = "ChatService"): Answer {
        return Answer().also { handler!!.onMethodCall(MethodCall(method, arguments + ("serviceName" to service)), it) }
    }

    fun methods() = calls.map { it.method }

    @Suppress("UNCHECKED_CAST")
    fun args(method: String) = calls.last { it.method == method }.arguments as Map<String, Any?>
}

@RunWith(RobolectricTestRunner::class)
abstract class GameTest {
    lateinit var game: ActivityController<FragmentActivity>
    val activity get() = game.get()
    val dart = DartEnd()
    val bridge = OneMTIMBridge()

    @Before
    fun startGame() {
        game = Robolectric.buildActivity(FragmentActivity::class.java).create()
        IxriZaCore.init(activity)
        IxriZaCore.setGameInfo("p1", "s1", "en")
        game.start().resume()
        UnityPlayer.currentActivity = activity
        dart.replies["initializeChat"] = mapOf("success" to true, "uid" to "u42")
        OMTSDKCore.getInstance(activity).onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(dart))
    }

    /** The messages Unity received, as {"callbackId": …, "data": {…}}. */
    fun unity(): List<JSONObject> =
        ShadowLog.getLogsForTag("Unity").map { JSONObject(it.msg.substringAfter(' ')) }

    /** The data Unity last received under that id, or null. */
    fun unity(id: Int): String? = unity().lastOrNull { it.getInt("callbackId") == id }?.getJSONObject("data")?.toString()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs block as if the SDK settings were config. */
    fun withSettings(config: SDKConfig, block: () -> Unit) {
        val settings = SDKConfigManager::class.java.getDeclaredField("sdkConfig").apply { isAccessible = true }
        settings.set(null, config)
        try {
            block()
        } finally {
            settings.set(null, null)
        }
    }
}

private fun sorted(value: Any?): Any? = when (value) {
    is JSONObject -> value.keys().asSequence().sorted().associateWith { sorted(value.get(it)) }
    is org.json.JSONArray -> List(value.length()) { sorted(value.get(it)) }
    else -> value
}

/** Compares two JSON objects whatever the order of their keys; null stands for nothing received. */
fun assertJson(expected: String?, actual: String?) =
    org.junit.Assert.assertEquals(expected?.let { sorted(JSONObject(it)) }, actual?.let { sorted(JSONObject(it)) })
