/*
 * A service that talks both ways with the Flutter UI through OMTSDKCore's channel. Dart's calls
 * named by registerFlutterMethodCalls run their suspend handler as a coroutine, and the handler's
 * FLTCommonResult answers Dart: success with its data, or an error with the cause's message.
 * notifyEvent calls a method on Dart.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class FLTSDKService(
    protected val applicationContext: Context,
    protected val sdkCore: OMTSDKCore
) {

    abstract val serviceName: String

    private val methodCalls = HashMap<String, suspend (Map<String, Any?>) -> FLTCommonResult<*>>()

    /**
     * Handlers start on the thread of Dart's call and go on where their callbacks resume them.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    protected fun registerFlutterMethodCalls(call: Pair<String, suspend (Map<String, Any?>) -> FLTCommonResult<*>>) {
        methodCalls[call.first] = call.second
    }

    @Suppress("UNCHECKED_CAST")
    internal fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val handler = methodCalls[call.method] ?: return result.notImplemented()
        val arguments = call.arguments as? Map<String, Any?> ?: emptyMap()
        scope.launch {
            val answer = handler(arguments)
            if (answer.isSuccess) {
                result.success(answer.data)
            } else {
                result.error("-1", answer.error?.message, null)
            }
        }
    }

    fun notifyEvent(method: String, arguments: Map<String, Any?>, result: MethodChannel.Result? = null) {
        sdkCore.invokeMethod(method, arguments, result)
    }
}
