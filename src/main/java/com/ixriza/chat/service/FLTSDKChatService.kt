/*
 * Bridges a native Android game host and a Flutter chat UI over a method channel, in both
 * directions. The constructor maps Dart method names to suspend handlers, which read the argument
 * map, forward to the registered ImCallback, OnSendMessageCallback or BlackListCallback, and
 * answer with an FLTCommonResult. The public native-facing methods push named events to Dart
 * through notifyEvent, often turning the MethodChannel.Result into a Boolean, String or
 * GenericCallback answer. Voice recording, playback, upload and download go through IxriZaMsgVoice,
 * and recording progress reaches Dart as onAudioRecordStateChanged events. The mutable fields
 * carry state between calls: registerCallback should come before initIM, openSharePage sets the id
 * that onShareTargetSelected later sends, and capture progress sets the duration that
 * stopAudioRecord reports.
 */
package com.ixriza.chat.service

import android.app.Application
import android.content.Context
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.ixriza.im.MarsBridge
import com.ixriza.im.NativeApi
import com.ixriza.im.callback.BlackListCallback
import com.ixriza.im.callback.GenericCallback
import com.ixriza.im.callback.ImCallback
import com.ixriza.im.callback.OnSendMessageCallback
import com.ixriza.sdk.callback.push.LocalPushHandleCallback
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IModuleService
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.identifier.IxriZaIdentifier
import com.ixriza.sdk.service.provider.ARouterUtil
import com.ixriza.sdk.service.provider.LocalPushProviderService
import com.ixriza.sdk.service.provider.PushProviderService
import com.ixriza.sdk.voice.msgvoice.MsgVoiceCallback
import com.ixriza.sdk.voice.msgvoice.IxriZaMsgVoice
import com.tencent.mars.xlog.Xlog

import io.flutter.plugin.common.MethodChannel

import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

/**
 * Every handler registered in init takes the Dart argument map and returns an FLTCommonResult,
 * while the public non-suspend methods go the other way and call notifyEvent to reach Dart.
 */
class FLTSDKChatService(
    applicationContext: Context,
    sdkCore: OMTSDKCore
) : FLTSDKService(applicationContext, sdkCore) {

    /**
     * Guards openXlog so the appenders open at most once per instance; it is set only after both
     * Xlog calls succeed, so a failed attempt can be retried on a later call.
     */
    private var isXlogOpened: Boolean = false
    /**
     * Set by registerCallback; every forward uses a safe call, so events that arrive before
     * registration still get SUCCESS from their handler but reach no one.
     */
    private var imCallback: ImCallback? = null
    /**
     * Holds the last curVoiceDuration from capture progress; stopAudioRecord sends it divided by
     * 1000 with integer division, so 4600 becomes 4. It is not reset between recordings.
     */
    private var audioDuration: Int = 0
    /**
     * Set and cleared by registerSendMessageCallback and unRegisterSendMessageCallback;
     * onMessageSent forwards to it.
     */
    private var sendMessageCallback: OnSendMessageCallback? = null
    /**
     * Stays -1 until openSharePage stores a callback id; onShareTargetSelected always sends the
     * most recently stored value, so when two share pages overlap the later id is used.
     */
    private var shareCallbackId: Int = -1

    override val serviceName = "ChatService"

    /**
     * Resolved through ARouterUtil on first access only, not at construction.
     */
    private val pushProviderService: PushProviderService by lazy {
        ARouterUtil.navigation(PushProviderService::class.java)
    }
    /**
     * Set by registerBlacklistUpdatedCallback and cleared by unRegisterBlacklistUpdatedCallback;
     * onBlackListUpdated forwards Dart's map to it.
     */
    private var onBlackListChangedListener: BlackListCallback? = null

    /**
     * Each string key must match the method name Dart invokes, since it is the only link between a
     * Dart call and its handler here.
     */
    init {
        registerFlutterMethodCalls("onShareTargetSelected" to ::onShareTargetSelected)
        registerFlutterMethodCalls("onShareMessageSent" to ::onShareMessageSent)
        registerFlutterMethodCalls("requestParsingRichMessage" to ::requestParsingRichMessage)
        registerFlutterMethodCalls("startAudioRecord" to ::startAudioRecord)
        registerFlutterMethodCalls("stopAudioRecord" to ::stopAudioRecord)
        registerFlutterMethodCalls("cancelAudioRecord" to ::cancelAudioRecord)
        registerFlutterMethodCalls("uploadAudio" to ::uploadAudio)
        registerFlutterMethodCalls("startPlayAudio" to ::startPlayAudio)
        registerFlutterMethodCalls("stopPlayAudio" to ::stopPlayAudio)
        registerFlutterMethodCalls("downloadAudio" to ::downloadAudio)
        registerFlutterMethodCalls("onMessageSelected" to ::onMessageSelected)
        registerFlutterMethodCalls("onMessageSent" to ::onMessageSent)
        registerFlutterMethodCalls("onPortraitClicked" to ::onPortraitClicked)
        registerFlutterMethodCalls("openGamePage" to ::openGamePage)
        registerFlutterMethodCalls("updateAccount" to ::updateAccount)
        registerFlutterMethodCalls("onPrepared" to ::onPrepared)
        registerFlutterMethodCalls("messagePreviewCallback" to ::messagePreviewCallback)
        registerFlutterMethodCalls("addLocalPush" to ::addLocalPush)
        registerFlutterMethodCalls("onConversationSwitched" to ::onConversationSwitched)
        registerFlutterMethodCalls("onVisibilityChanged" to ::onVisibilityChanged)
        registerFlutterMethodCalls("onUnreadInfoUpdated" to ::onUnreadInfoUpdated)
        registerFlutterMethodCalls("onConversationAdded" to ::onConversationAdded)
        registerFlutterMethodCalls("onConversationRemoved" to ::onConversationRemoved)
        registerFlutterMethodCalls("onBlackListUpdated" to ::onBlackListUpdated)

        // Runs on every construction; all its failures are caught and logged, so building this
        // service never throws from here.
        initLocalPushRouterIfNeeded()
    }

    /**
     * Looks up the module list in the SDK config and, when "pushLocal" is absent, resolves the
     * local push init module by ARouter path and calls initModule with the current game activity
     * and that config. A null or wrongly typed navigation result makes the IModuleService cast
     * throw, and that is caught and logged like any other failure.
     */
    private fun initLocalPushRouterIfNeeded() {
        // 如果没有在SDK平台勾选本地推送组件，由IM进行手动初始化
        try {
            val sdkConfig = SDKConfigManager.getSDKConfig()
            val isLocalPushEnabled = sdkConfig.modules.contains("pushLocal")
            Log.d("service", "没有在SDK平台勾选本地推送组件，由IM进行手动初始化  $isLocalPushEnabled")
            if (!isLocalPushEnabled) {
                LogUtil.e("没有在SDK平台勾选本地推送组件，由IM进行手动初始化")
                val service = ARouter.getInstance().build("/omt_sdk_push_local/init")
                    .navigation() as IModuleService
                service.initModule(IxriZaCore.getGameActivity(), sdkConfig)
            }
        } catch (e: Exception) {
            LogUtil.e("初始化本地推送失败:${Log.getStackTraceString(e)}")
        }
    }

    private val localPushCallback : LocalPushCallback by lazy {
        LocalPushCallback()
    }

    /**
     * Inner so it can call this service's notifyEvent; it turns a tapped local notification into
     * an onLocalPushTapped event for Dart.
     */
    private inner class LocalPushCallback : LocalPushHandleCallback {
        override fun onHandlePush(appStatus: Int, info: Map<String, Any>) {
            try {
                // The value may come in as any type, so it is stringified and parsed: Int 3 gives
                // "3" and then 3, and a missing or non-numeric value gives 0.
                val conversationType = info["conversationType"]?.toString() ?: "0"
                // pushPage is read the same way and falls back to -1; target stays null when absent.
                val param = mapOf<String, Any?>(
                    "conversationType" to (conversationType.toIntOrNull() ?: 0),
                    "target" to info["target"]?.toString(),
                    "pushPage" to (info["pushPage"]?.toString()?.toIntOrNull() ?: -1)
                )
                notifyEvent("onLocalPushTapped", param)
            } catch (e: Exception) {
                LogUtil.e("处理本地推送点击失败:${Log.getStackTraceString(e)}")
            }
        }
    }

    /**
     * Opens Xlog file appenders under the app's external cache directory. The release and
     * non-release HTTP environments differ only in the first appenderOpen argument and in whether
     * console output is on. A null externalCacheDir makes the non-null assertion throw, which the
     * Throwable catch absorbs, leaving isXlogOpened false.
     */
    fun openXlog(application: Application) {
        try {
            if (isXlogOpened) return

            // For an external cache dir of /x/cache this gives /x/cache/marssample, with logs in
            // /x/cache/marssample/log and the cache in /x/cache/marssample/cache.
            val dir =
                "${application.externalCacheDir!!.absolutePath}/marssample"
            val logPath = "$dir/log"
            val cachePath = "$dir/cache"

            if (IxriZaCore.getHttpEnvironment() != OneMTSDKHttpEnvironment.RELEASE) {
                Xlog.appenderOpen(
                    0,
                    0,
                    cachePath,
                    logPath,
                    "imlog",
                    7,
                    ""
                )
                Xlog.setConsoleLogOpen(true)
            } else {
                Xlog.appenderOpen(
                    1,
                    0,
                    cachePath,
                    logPath,
                    "imlog",
                    7,
                    ""
                )
                Xlog.setConsoleLogOpen(false)
            }
            // Set last, so any throw above leaves the flag false and the next call tries again.
            isXlogOpened = true
        } catch (ignore: Throwable) {

        }
    }

    /**
     * Starts MarsBridge and logging only when sdkCore has an activity, registers the shared local
     * push callback, and then asks Dart to run initializeChat. The outcome is reported through
     * imCallback, so it is lost if registerCallback has not been called yet.
     */
    fun initIM() {
        sdkCore.activity?.let {
            MarsBridge.onCreate(it)
            openXlog(it.application)
        }
        val localPushProvider = ARouterUtil.navigation(LocalPushProviderService::class.java)
        localPushProvider?.registerDidReceiveLocalMessageCallback(localPushCallback)

        // Dart must answer with a map holding a Boolean "success"; error and notImplemented both
        // count as init failure.
        notifyEvent("initializeChat", mapOf(), object : MethodChannel.Result {
            override fun success(result: Any?) {
                try {
                    // A null or non-map result calls neither onInitSuccess nor onInitFailed. A map
                    // without a Boolean "success" makes the cast throw, and the catch reports
                    // failure.
                    if (result is Map<*, *>) {
                        LogUtil.e("initializeChat result:$result")
                        val isSuccess = result["success"] as Boolean
                        if (isSuccess) {
                            // The uid becomes the Mars account user name and names the log
                            // directory: uid "42" registers files/42/<sdId> for log upload. A null
                            // uid is written into the path as the text "null".
                            val uid = result["uid"] as String?
                            MarsBridge.accountInfo.userName = uid
                            sdkCore.activity?.let {
                                LogUtil.addUploadLogFiles(
                                    File(
                                        "${it.filesDir.absolutePath}/$uid",
                                            IxriZaIdentifier.getInstance(it).sdIdSync
                                    )
                                )
                            }
                            imCallback?.onInitSuccess()
                        } else {
                            imCallback?.onInitFailed()
                        }
                    }
                } catch (e: Exception) {
                    imCallback?.onInitFailed()
                }
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                imCallback?.onInitFailed()
            }

            override fun notImplemented() {
                imCallback?.onInitFailed()
            }
        })
    }

    /**
     * Replaces any previously registered callback; only one ImCallback receives events at a time.
     */
    fun registerCallback(imCallback: ImCallback) {
        this.imCallback = imCallback
    }

    /**
     * The callback gets true only when Dart returns the Boolean true; a non-Boolean result, an
     * error or notImplemented all give false.
     */
    fun startChat(callback: (Boolean) -> Unit) {
        notifyEvent("startChat", mapOf(), object : MethodChannel.Result {
            override fun success(result: Any?) {
                callback(result as? Boolean ?: false)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                callback(false)
            }

            override fun notImplemented() {
                callback(false)
            }
        })
    }

    /**
     * Each field is a String: an absent key takes the default on the right, and a present but null
     * value falls to the defaults in the call below. For example {"msgId": "7", "msgUid": "900"}
     * calls onRequestParsingRichMsg("", "", 7, 900L). A non-String value or a non-numeric id
     * throws and returns failure(e).
     */
    suspend fun requestParsingRichMessage(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            val sender = if (arguments.containsKey("sender")) (arguments["sender"] as String?) else ""
            val content = if (arguments.containsKey("content")) (arguments["content"] as String?) else ""
            val msgId = if (arguments.containsKey("msgId")) (arguments["msgId"] as String?) else "-1"
            val msgUid = if (arguments.containsKey("msgUid")) (arguments["msgUid"] as String?) else "-1"
            imCallback?.onRequestParsingRichMsg(
                sender ?: "",
                content ?: "",
                msgId?.toInt() ?: -1,
                msgUid?.toLong() ?: -1L
            )
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * Sends the parsed content to Dart using the same msgId and msgUid fields that
     * requestParsingRichMessage reads, together with the target and a status code.
     */
    fun onRichMessageParsed(targetId: String, msgId: Int, messageUid: Long, content: String, status: Int) {
        val param = mapOf<String, Any?>(
            "target" to targetId,
            "msgId" to msgId,
            "msgUid" to messageUid,
            "content" to content,
            "msgStatus" to status
        )
        notifyEvent("onRichMessageParsed", param)
    }

    /**
     * Suspends until IxriZaMsgVoice.download reports back: success returns the local result under
     * "audioPath", and failure returns a failure whose message includes the code. A missing or
     * non-String audioPath makes the cast throw before the download starts.
     */
    suspend fun downloadAudio(arguments: Map<String, Any?>): FLTCommonResult<Map<String, Any?>> {
        return try {
            val recordId = arguments["audioPath"] as String
            suspendCancellableCoroutine { continuation ->
                IxriZaMsgVoice.download(recordId, object : MsgVoiceCallback.OnCompleteListener {
                    override fun onSuccess(result: String?) {
                        continuation.resume(FLTCommonResult.success(mapOf<String, Any?>("audioPath" to result)))
                    }

                    override fun onFailed(code: Int) {
                        continuation.resume(FLTCommonResult.failure(Exception("download audio failed: $code")))
                    }
                })
            }
        } catch (e: Exception) {
            FLTCommonResult.failure(e)
        }
    }

    /**
     * Unlike handlers that use failure(e), an exception here returns the plain FAILURE constant,
     * so Dart does not receive the cause.
     */
    suspend fun stopPlayAudio(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            IxriZaMsgVoice.stopPlay()
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.FAILURE
        }
    }

    /**
     * Returns SUCCESS as soon as playOrStop returns, without waiting for playback. Only state -1
     * leads to an event, with an empty map; all other states are ignored.
     */
    suspend fun startPlayAudio(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            val audioUrl = arguments["audioPath"] as String
            IxriZaMsgVoice.playOrStop(audioUrl) { _, state ->
                // -1 means playback has ended
                if (state == -1) {
                    notifyEvent("onAudioPlayStateChanged", mapOf())
                }
            }
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.FAILURE
        }
    }

    /**
     * Returns SUCCESS once capture starts; further progress reaches Dart only as events. The state
     * value sent is the AudioRecordState ordinal, so reordering that enum changes the numbers Dart
     * receives. Each onProgress also updates audioDuration for stopAudioRecord.
     */
    suspend fun startAudioRecord(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            IxriZaMsgVoice.capture(object : MsgVoiceCallback.OnCaptureListener {
                override fun onProgress(curVoiceDp: Float, curVoiceDuration: Int) {
                    audioDuration = curVoiceDuration
                    notifyEvent(
                        "onAudioRecordStateChanged",
                        mapOf("state" to AudioRecordState.RECORDING.ordinal)
                    )
                }

                override fun onFailed(errCode: Int) {
                    notifyEvent(
                        "onAudioRecordStateChanged",
                        mapOf("state" to AudioRecordState.FAILED.ordinal, "errorCode" to errCode)
                    )
                }

                override fun onCaptureAutoStop(recordId: String?, seconds: Int) {

                }
            })
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            // A synchronous failure to start is reported both as a FAILED event with errorCode -1
            // and as the FAILURE return value.
            notifyEvent(
                "onAudioRecordStateChanged",
                mapOf("state" to AudioRecordState.FAILED.ordinal, "errorCode" to -1)
            )
            return FLTCommonResult.FAILURE
        }
    }

    /**
     * CANCELED is sent whether or not cancelCapture throws, so Dart always leaves the recording
     * state; only the return value tells the two cases apart.
     */
    suspend fun cancelAudioRecord(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            IxriZaMsgVoice.cancelCapture()
            notifyEvent("onAudioRecordStateChanged", mapOf("state" to AudioRecordState.CANCELED.ordinal))
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            notifyEvent("onAudioRecordStateChanged", mapOf("state" to AudioRecordState.CANCELED.ordinal))
            return FLTCommonResult.FAILURE
        }
    }

    /**
     * A null or empty id from stopCapture is reported as FAILED with errorCode -1. Otherwise
     * STOPPED carries the record id under "audioPath", the key that uploadAudio and downloadAudio
     * read, plus the duration in whole seconds taken from audioDuration.
     */
    suspend fun stopAudioRecord(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            val recordId = IxriZaMsgVoice.stopCapture()
            if (recordId.isNullOrEmpty()) {
                notifyEvent(
                    "onAudioRecordStateChanged",
                    mapOf("state" to AudioRecordState.FAILED.ordinal, "errorCode" to -1)
                )
            } else {
                notifyEvent(
                    "onAudioRecordStateChanged",
                    mapOf(
                        "state" to AudioRecordState.STOPPED.ordinal,
                        "audioPath" to recordId,
                        "audioDuration" to audioDuration / 1000
                    )
                )
            }
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            notifyEvent(
                "onAudioRecordStateChanged",
                mapOf("state" to AudioRecordState.FAILED.ordinal, "errorCode" to -1)
            )
            return FLTCommonResult.FAILURE
        }
    }


    /**
     * Uses the same String-parsing rules as requestParsingRichMessage, with bizType falling back
     * to 9999. {"content": "hi", "bizType": "3"} becomes ("hi", -1, -1L, 3). A present but empty
     * bizType throws in toInt and returns failure(e).
     */
    suspend fun onMessageSelected(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            val content = if (arguments.containsKey("content")) arguments["content"] as String? else ""
            val msgId = if (arguments.containsKey("msgId")) arguments["msgId"] as String? else "-1"
            val msgUid = if (arguments.containsKey("msgUid")) arguments["msgUid"] as String? else "-1"
            val bizType = if (arguments.containsKey("bizType")) arguments["bizType"] as String? else null
            imCallback?.onMessageSelected(content ?: "", msgId?.toInt() ?: -1, msgUid?.toLong() ?: -1L, bizType?.toInt() ?: 9999)
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * An absent key gives "-1", but a key present with a null value gives "", because the null
     * falls to the empty default in the call.
     */
    suspend fun onPortraitClicked(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            val target = if (arguments.containsKey("target")) arguments["target"] as String? else "-1"
            val serverId = if (arguments.containsKey("serverId")) arguments["serverId"] as String? else "-1"
            imCallback?.onPortraitClick(target ?: "", serverId ?: "")
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * page must be an Int or the cast throws and returns failure(e); the extras map is the whole
     * argument map minus any serviceName entry, so it still contains "page".
     */
    suspend fun openGamePage(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            imCallback?.openGamePage(arguments["page"] as Int, arguments.filterKeys { it != "serviceName" })
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    suspend fun onShareMessageSent(arguments: Map<String, Any?>): FLTCommonResult<Any?>  {
        return FLTCommonResult.SUCCESS
    }

    /**
     * Mirrors downloadAudio: it takes a record id under "audioPath" and, on success, returns the
     * upload result string under that same key.
     */
    suspend fun uploadAudio(arguments: Map<String, Any?>): FLTCommonResult<Map<String, Any?>> {
        return try {
            val recordId = arguments["audioPath"] as String
            suspendCancellableCoroutine { continuation ->
                IxriZaMsgVoice.upload(recordId, object : MsgVoiceCallback.OnCompleteListener {
                    override fun onSuccess(result: String?) {
                        continuation.resume(FLTCommonResult.success(mapOf<String, Any?>("audioPath" to result)))
                    }

                    override fun onFailed(code: Int) {
                        continuation.resume(FLTCommonResult.failure(Exception("upload audio failed: $code")))
                    }
                })
            }
        } catch (e: Exception) {
            FLTCommonResult.failure(e)
        }
    }

    /**
     * conversationType must be an Int and target a String, or the cast fails and FAILURE is
     * returned. The share id sent is whatever openSharePage stored last, or -1.
     */
    suspend fun onShareTargetSelected(
        arguments: Map<String, Any?>
    ): FLTCommonResult<Any?> {
        try {
            val conversationType = arguments["conversationType"] as Int
            val target = arguments["target"] as String
            imCallback?.onShareTargetSelected(conversationType, target, shareCallbackId)
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.FAILURE
        }
    }

    /**
     * The version is applied only when non-empty, but the user name is always overwritten: with ""
     * when uid is absent, and with null when uid is present but null.
     */
    suspend fun updateAccount(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            val userName = if (arguments.containsKey("uid")) arguments["uid"] as String? else ""
            val version = if (arguments.containsKey("version")) arguments["version"] as String? else ""
            if (!version.isNullOrEmpty()) {
                Log.d("OneMTIM", "更新版本号:$version")
                MarsBridge.imVersion = version
            }
            MarsBridge.accountInfo.userName = userName
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    suspend fun onPrepared(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            imCallback?.onPrepared()
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * The message list cast is unchecked, so malformed entries are not caught here and only show
     * up where the callback reads them. hasMentioned is false when missing or null.
     */
    suspend fun messagePreviewCallback(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            val messages = arguments["messages"] as List<Map<String, Any?>>?
            val hasMentioned = arguments["hasMentioned"] as Boolean? ?: false
            imCallback?.onLatestMessages(messages ?: listOf(), hasMentioned)
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * This handler and the two after it have no try/catch, so an exception thrown by the callback
     * leaves the handler instead of becoming a failure result.
     */
    suspend fun onConversationSwitched(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        imCallback?.onConversationSwitched(arguments)
        return FLTCommonResult.SUCCESS
    }

    suspend fun onConversationAdded(arguments: Map<String, Any?>):FLTCommonResult<Any?>  {
        imCallback?.onConversationAdded(arguments)
        return FLTCommonResult.SUCCESS
    }

    suspend fun onConversationRemoved(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        imCallback?.onConversationRemoved(arguments)
        return FLTCommonResult.SUCCESS
    }

    /**
     * Always answers SUCCESS, whether no listener is registered or the listener throws.
     */
    suspend fun onBlackListUpdated(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            onBlackListChangedListener?.onBlackListUpdated(arguments)
        } catch (e: Exception) {
        }
        return FLTCommonResult.SUCCESS
    }

    /**
     * visible must be a Boolean; a missing or null value makes the cast throw and returns
     * failure(e).
     */
    suspend fun onVisibilityChanged(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            imCallback?.onUIChanged(arguments["visible"] as Boolean)
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * The cast checks only that unreadInfo is a map, not its value types; a missing value throws
     * and returns failure(e).
     */
    suspend fun onUnreadInfoUpdated(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            imCallback?.onUnreadMessageCount(arguments["unreadInfo"] as Map<String, Int>)
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * Posts a notification only while the app is in the background; in the foreground it returns
     * SUCCESS and does nothing. The body is "name: content", or just the content when name is
     * empty: "A" and "hi" give "A: hi". Both fireDate and timeInterval are 0, and the provider's
     * result is only logged.
     */
    suspend fun addLocalPush(arguments: Map<String, Any?>):FLTCommonResult<Any?> {
        try {
            if (!IxriZaCore.isAppRunningOnBackground()) {
                return FLTCommonResult.SUCCESS
            }
            val alert = HashMap<String, Any?>()
            val payload = HashMap<String, Any?>()
            // A present name that is not a String makes this cast throw, which returns failure(e).
            val name = arguments.getOrDefault("name", "") as String?
            val content = arguments.getOrDefault("content", "")
            val target = arguments.getOrDefault("target", "")
            val conversationType = arguments.getOrDefault("conversationType", "")
            alert["title"] = ""
            alert["body"] = if (name.isNullOrEmpty()) "${content ?: ""}" else "$name: ${content ?: ""}"
            val extras = HashMap<String, Any?>()
            extras["target"] = target ?: ""
            // conversationType goes into extras as a string, so an Int 2 is stored as "2".
            extras["conversationType"] = conversationType?.toString() ?: ""
            alert["extras"] = extras
            payload["fireDate"] = 0
            payload["timeInterval"] = 0
            val localPushProvider = ARouterUtil.navigation(LocalPushProviderService::class.java)
            localPushProvider?.sendPushMessage(1000, alert, payload) { success, message ->
                LogUtil.w("发送本地im通知：$success ${message}")
            }
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * Stores the id before notifying Dart, so a target selection that comes back later sees it in
     * onShareTargetSelected. The conversations JSON is passed through as a string, unparsed.
     */
    fun openSharePage(callbackId: Int, conversationsJson: String) {
        shareCallbackId = callbackId
        val param = mapOf(
            "callbackId" to callbackId,
            "conversations" to conversationsJson,
            "page" to "im_routes/share"
        )
        notifyEvent("openSharePage", param)
    }

    /**
     * Fire-and-forget: no result is awaited. The sender is read from IxriZaCore.getGamePlayerId at
     * call time, and callbackCode goes out under "callbackId".
     */
    fun sendShareMessage(
        conversationType: Int,
        targetId: String,
        shareType: Int,
        bizType: Int,
        content: String,
        isTop: Boolean,
        callbackCode: Int
    ) {
        val param = mapOf<String, Any>(
            "conversationType" to conversationType,
            "target" to targetId,
            "shareType" to shareType,
            "bizType" to bizType,
            "content" to content,
            "isTop" to isTop,
            "callbackId" to callbackCode,
            "sender" to IxriZaCore.getGamePlayerId()
        )
        notifyEvent("sendShareMessage", param)
    }

    /**
     * targetId may be null and is sent as null. The callback follows the same Boolean rule as
     * startChat.
     */
    fun startDetailChatUI(chatType: Int, targetId: String?, callback: (Boolean) -> Unit) {
        val param = mapOf(
            "conversationType" to chatType,
            "target" to targetId
        )
        notifyEvent("startChatDetail", param, object : MethodChannel.Result {
            override fun success(result: Any?) {
                callback(result as? Boolean ?: false)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                callback(false)
            }

            override fun notImplemented() {
                callback(false)
            }
        })
    }

    /**
     * Copies the top-level JSON entries into an insertion-ordered map and sends it. Nested
     * JSONObject or JSONArray values are copied as those objects, not converted to maps or lists.
     * If iteration throws partway, the entries copied so far are still sent.
     */
    fun setFunctionConfig(args: JSONObject) {
        val config = linkedMapOf<String, Any>()
        // JSONObject转Map
        args.run {
            try {
                val keys: Iterator<String> = args.keys()

                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = args.opt(key)
                    value?.let {
                        config[key] = value
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
        notifyEvent("setFunctionConfig", config)
    }

    fun offline() {
        notifyEvent("offline", mapOf<String, Any>())
    }

    /**
     * The callback gets Dart's result only when it is a String, and "" in every other case,
     * including errors.
     */
    fun getConversationListFromGame(callback: (String) -> Unit) {
        notifyEvent(
            "getConversationListFromNative",
            mapOf(),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    callback(result as? String ?: "")
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    callback("")
                }

                override fun notImplemented() {
                    callback("")
                }
            }
        )
    }

    /**
     * A null or empty message map is acknowledged without calling the send callback.
     */
    suspend fun onMessageSent(arguments: Map<String, Any?>): FLTCommonResult<Any?> {
        try {
            val message = arguments["message"] as Map<String, Any?>?
            if (message.isNullOrEmpty()) {
                return FLTCommonResult.SUCCESS
            }
            sendMessageCallback?.onSendMessageStatusChanged(message)
            return FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            return FLTCommonResult.failure(e)
        }
    }

    /**
     * Stores the callback before asking Dart to start reporting. Unregistering clears it first, so
     * a report that arrives later finds no callback and is dropped.
     */
    fun registerSendMessageCallback(onSendMessageCallback: OnSendMessageCallback) {
        sendMessageCallback = onSendMessageCallback
        notifyEvent("registerSendMessageCallback", mapOf())
    }

    fun unRegisterSendMessageCallback() {
        sendMessageCallback = null
        notifyEvent("unRegisterSendMessageCallback", mapOf())
    }

    fun setTempAddress(address: String) {
        // The address is sent unchanged under "url".
        notifyEvent("setTempAddress", mapOf("url" to address))
    }

    /**
     * Uses the same conversationType and target keys as startDetailChatUI.
     */
    fun setCurConversation(targetId: String, type: Int) {
        val param = mapOf(
            "conversationType" to type,
            "target" to targetId
        )
        notifyEvent("setCurConversation", param)
    }

    /**
     * A null user id is sent as "". Any success answer calls onSuccess, since the result is not
     * inspected, even when it is false or null.
     */
    fun setOrCancelBlacklist(gameUserId: String?, blacklisted: Boolean, callback: GenericCallback) {
        notifyEvent(
            "setOrCancelBlacklist",
            mapOf(
                "userId" to (gameUserId ?: ""),
                "isBlacklisted" to blacklisted
            ),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    callback.onSuccess()
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    callback.onFailed(errorCode.toIntOrNull() ?: -1, errorMessage)
                }

                override fun notImplemented() {
                    callback.onFailed(-1, "notImplemented")
                }
            }
        )
    }

    /**
     * Reads the list synchronously through NativeApi, without going through Dart, and returns it
     * as a Kotlin list.
     */
    fun getBlackList(): List<String> {
        return  NativeApi.getBlackList(false).toList()
    }

    private suspend fun getBlackListFromDart(): List<String> {
        return suspendCancellableCoroutine { continuation ->
            notifyEvent("getBlackList", mapOf(), object : MethodChannel.Result {
                override fun success(result: Any?) {
                    continuation.resume((result as? List<String>) ?: listOf())
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    continuation.resume(listOf())
                }

                override fun notImplemented() {
                    continuation.resume(listOf())
                }
            })
        }
    }

    /**
     * Replaces any earlier listener; only one receives blacklist updates.
     */
    fun registerBlacklistUpdatedCallback(onBlackListChangedListener: BlackListCallback) {
        this.onBlackListChangedListener = onBlackListChangedListener
    }

    fun unRegisterBlacklistUpdatedCallback() {
        this.onBlackListChangedListener = null
    }

    /**
     * The callback follows the same Boolean rule as startChat: true only when Dart returns the
     * Boolean true.
     */
    fun hideUI(callback: (Boolean) -> Unit) {
        notifyEvent("hideUI", mapOf(), object : MethodChannel.Result {
            override fun success(result: Any?) {
                callback(result as? Boolean ?: false)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                callback(false)
            }

            override fun notImplemented() {
                callback(false)
            }
        })
    }
}
