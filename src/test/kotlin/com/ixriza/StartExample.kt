/*
 * The start example, out of the default test run (the README's start command runs it). It does the
 * hosts' part: the game's activity is handed to IxriZaCore and Unity, and a Dart end attached to
 * OMTSDKCore prints each call it gets and answers initializeChat, startChat and hideUI. Then it
 * calls OneMTIMBridge as Unity would, printing what each call returns and what Unity receives.
 */
package com.ixriza

import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.unity.bridge.OneMTIMBridge
import com.unity3d.player.UnityPlayer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class StartExample {

    private val dartAnswers = mapOf(
        "initializeChat" to mapOf("success" to true, "uid" to "u42"),
        "startChat" to true,
        "hideUI" to true
    )

    private val dart = object : BinaryMessenger {
        override fun send(channel: String, call: MethodCall, reply: MethodChannel.Result?) {
            println("Dart gets   ${call.method} ${call.arguments}")
            if (call.method in dartAnswers) reply?.success(dartAnswers[call.method]) else reply?.notImplemented()
        }

        override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {}
    }

    @Test
    fun start() {
        ShadowLog.stream = object : PrintStream(System.out, true) {
            override fun println(line: String?) {
                if (line != null && line.startsWith("I/Unity: ")) super.println("Unity gets  " + line.substringAfter(' ', "").substringAfter(' '))
            }
        }
        val game = Robolectric.buildActivity(FragmentActivity::class.java).create()
        IxriZaCore.init(game.get())
        IxriZaCore.setGameInfo("player-1", "server-7", "en")
        game.start().resume()
        UnityPlayer.currentActivity = game.get()
        OMTSDKCore.getInstance(game.get()).onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(dart))

        val bridge = OneMTIMBridge()
        fun call(method: String, result: Any?) = println("$method returns $result")
        call("u3d_initIMSDK", bridge.u3d_initIMSDK())
        call("u3d_startChat", bridge.u3d_startChat(JSONObject("""{"callback":101}""")))
        call("u3d_setCurConversation", bridge.u3d_setCurConversation(JSONObject("""{"targetId":"guild-1","type":2}""")))
        call("u3d_sendShareMessage", bridge.u3d_sendShareMessage(JSONObject("""{"callback":102,"conversationType":1}""")))
        call("u3d_getBlacklist", bridge.u3d_getBlacklist())
        call("u3d_hideChat", bridge.u3d_hideChat(JSONObject("""{"callback":103}""")))
    }
}
