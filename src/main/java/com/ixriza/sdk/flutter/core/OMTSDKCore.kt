/*
 * The Flutter plugin of the SDK, one per process. It creates the chat service and keeps it under
 * its name. Once the Flutter host attaches it to the engine, it opens one channel, routes each Dart
 * call to the service that the call's "serviceName" argument names, and carries the services'
 * calls to Dart.
 */
package com.ixriza.sdk.flutter.core

import android.app.Activity
import android.content.Context
import com.ixriza.chat.service.FLTSDKChatService
import com.ixriza.sdk.core.IxriZaCore
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class OMTSDKCore private constructor(context: Context) : FlutterPlugin {

    private val services = HashMap<String, FLTSDKService>()

    private var channel: MethodChannel? = null

    /** The game's activity. */
    val activity: Activity?
        get() = IxriZaCore.getGameActivity()

    init {
        val chatService = FLTSDKChatService(context.applicationContext, this)
        services[chatService.serviceName] = chatService
    }

    fun getService(name: String): FLTSDKService? = services[name]

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, CHANNEL).also {
            it.setMethodCallHandler { call, result ->
                services[call.argument<String>("serviceName")]?.onMethodCall(call, result) ?: result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    /**
     * With no engine attached, result gets notImplemented, as Flutter answers a call nobody takes.
     */
    internal fun invokeMethod(method: String, arguments: Any?, result: MethodChannel.Result?) {
        channel?.invokeMethod(method, arguments, result) ?: result?.notImplemented()
    }

    companion object {
        private const val CHANNEL = "com.ixriza.sdk/flutter_core"

        @Volatile
        private var instance: OMTSDKCore? = null

        @JvmStatic
        fun getInstance(context: Context): OMTSDKCore {
            return instance ?: synchronized(this) {
                instance ?: OMTSDKCore(context).also { instance = it }
            }
        }
    }
}
