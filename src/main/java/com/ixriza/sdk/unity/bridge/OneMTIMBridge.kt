/*
 * Connects Unity scripts to the chat SDK. Each u3d_ method reads its arguments from a JSON object,
 * passes them to OneMTIMSDK, and returns null or a small value at once. Asynchronous results go
 * back through OneMTSDKUnityBridge.nativeCallbackUnity, addressed either by a callback id the
 * caller supplied or by a fixed event id. u3d_initIMSDK needs OneMTSDKUnityBridge.activity to be
 * set: it registers one ImCallback that relays every SDK event to Unity and then starts the SDK.
 * Almost every method catches and logs its own errors, so a failure shows up in Unity as a default
 * return value or a reply that never comes, not as an exception.
 */
package com.ixriza.sdk.unity.bridge

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ixriza.im.callback.BlackListCallback
import com.ixriza.im.callback.GenericCallback
import com.ixriza.im.callback.ImCallback
import com.ixriza.im.callback.OnSendMessageCallback
import com.ixriza.im.entry.OneMTIMSDK
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.SdkFlutterFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OneMTIMBridge {
    /**
     * Both keys must be usable. optString gives "" for a missing targetId and optInt gives -1 for
     * a missing or non-integer type, and either case skips the call without any reply. For
     * example, {"targetId":"g1"} with no type does nothing.
     */
    fun u3d_setCurConversation(args: JSONObject): Any? {
        try {
            val targetId = args.optString("targetId")
            val type = args.optInt("type", -1)
            if (targetId.isNotEmpty() && type != -1) {
                OneMTIMSDK.setCurConversation(targetId, type)
            }
        } catch (ex: JSONException) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_registerFriendsUpdatedCallback(args: JSONObject): Any? {
        try {
            if (args.has("callback")) {
                val callback = args.getInt("callback")
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        return null
    }

    fun u3d_unregisterFriendUpdatedCallback(): Any? {
        return null
    }

    /**
     * The relay is registered before init is called, so it is already in place when init runs. If
     * activity is null, nothing is registered or started, and Unity receives neither the success
     * event nor the failure event.
     */
    fun u3d_initIMSDK(): Any? {
        try {
            LogUtil.d("unity_init:onComplete")
            OneMTSDKUnityBridge.activity?.let {
                OneMTIMSDK.registerCallback(it, object : ImCallback {
                    override fun onInitSuccess() {
                        // Success and failure each carry an empty payload, so Unity can tell them
                        // apart only by the fixed event id.
                        OneMTSDKUnityBridge.nativeCallbackUnity(2308, OneMTSDKUnityBridge.EMPTY_MAP)
                    }

                    override fun onInitFailed() {
                        OneMTSDKUnityBridge.nativeCallbackUnity(2309, OneMTSDKUnityBridge.EMPTY_MAP)
                    }

                    // Unlike the other events, this one is sent to the callback id the SDK passes
                    // in, not to a fixed id. The payload holds the target and the conversation
                    // type, and the LinkedHashMap keeps them in insertion order.
                    override fun onShareTargetSelected(conversationType: Int, target: String, callbackId: Int) {
                        val args: MutableMap<String, Any> = LinkedHashMap()
                        args["targetId"] = target
                        args["conversationType"] = conversationType
                        OneMTSDKUnityBridge.nativeCallbackUnity(callbackId, args)
                    }

                    // Sends both message identifiers. These match the two ways
                    // u3d_parsedMessageContent can name a message: a plain numeric messageId, or a
                    // messageUid inside a "<targetId>_<messageUid>" string.
                    override fun onRequestParsingRichMsg(sender: String, content: String, messageId: Int, messageUid: Long) {
                        try {
                            OneMTSDKUnityBridge.nativeCallbackUnity(
                                2315,
                                mapOf(
                                    "sender" to sender,
                                    "content" to content,
                                    "messageId" to messageId,
                                    "messageUid" to messageUid
                                )
                            )
                        } catch (e: JSONException) {
                            LogUtil.e(Log.getStackTraceString(e))
                        }
                    }

                    // The SDK's bizType is renamed to the key gameBizType in the payload, so Unity
                    // must read it under that name.
                    override fun onMessageSelected(content: String, messageId: Int, messageUid: Long, bizType: Int) {
                        try {
                            OneMTSDKUnityBridge.nativeCallbackUnity(
                                2316,
                                mapOf(
                                    "content" to content,
                                    "messageId" to messageId,
                                    "messageUid" to messageUid,
                                    "gameBizType" to bizType
                                )
                            )
                        } catch (e: JSONException) {
                            LogUtil.e(Log.getStackTraceString(e))
                        }
                    }

                    // The message maps are nested unchanged under "messages". This handler catches
                    // any Exception, not only JSONException as the neighbouring handlers do.
                    override fun onLatestMessages(messages: List<Map<String, Any?>>, hasMentioned: Boolean) {
                        try {
                            OneMTSDKUnityBridge.nativeCallbackUnity(
                                1303,
                                mapOf(
                                    "messages" to messages,
                                    "hasMentioned" to hasMentioned
                                )
                            )
                        } catch (e: Exception) {
                            LogUtil.e(Log.getStackTraceString(e))
                        }
                    }

                    override fun onPrepared() {
                        OneMTSDKUnityBridge.nativeCallbackUnity(2317, OneMTSDKUnityBridge.EMPTY_MAP)
                    }

                    override fun onPortraitClick(gameUid: String, serverId: String) {
                        OneMTSDKUnityBridge.nativeCallbackUnity(
                            1304,
                            mapOf(
                                "gameUid" to gameUid,
                                "serverId" to serverId
                            )
                        )
                    }

                    // Only the visibility flag is sent, under the key "visible".
                    override fun onUIChanged(isVisible: Boolean) {
                        OneMTSDKUnityBridge.nativeCallbackUnity(
                            1306,
                            mapOf(Pair("visible", isVisible))
                        )
                    }

                    // The switched, added and removed conversation events pass the SDK's map
                    // through unchanged, so Unity sees exactly the keys the SDK supplies. Each
                    // event is told apart only by its fixed id.
                    override fun onConversationSwitched(args: Map<String, Any?>) {
                        try {
                            OneMTSDKUnityBridge.nativeCallbackUnity(2307, args)
                        } catch (ex: JSONException) {
                            LogUtil.e(Log.getStackTraceString(ex))
                        }
                    }

                    override fun onConversationAdded(args: Map<String, Any?>) {
                        try {
                            OneMTSDKUnityBridge.nativeCallbackUnity(2311, args)
                        } catch (ex: JSONException) {
                            LogUtil.e(Log.getStackTraceString(ex))
                        }
                    }

                    override fun onConversationRemoved(args: Map<String, Any?>) {
                        try {
                            OneMTSDKUnityBridge.nativeCallbackUnity(2312, args)
                        } catch (ex: JSONException) {
                            LogUtil.e(Log.getStackTraceString(ex))
                        }
                    }

                    // Unread counts are forwarded as the SDK's map of integers, with no extra
                    // wrapping.
                    override fun onUnreadMessageCount(args: Map<String, Int>) {
                        try {
                            OneMTSDKUnityBridge.nativeCallbackUnity(1325, args)
                        } catch (ex: JSONException) {
                            LogUtil.e(Log.getStackTraceString(ex))
                        }
                    }

                    // Only params is forwarded. Every page value arrives in Unity under the same
                    // fixed id, so page itself does not reach the payload.
                    override fun openGamePage(page: Int, params: Map<String, Any?>) {
                        try {
                            OneMTSDKUnityBridge.nativeCallbackUnity(2326, params)
                        } catch (ex: JSONException) {
                            LogUtil.e(Log.getStackTraceString(ex))
                        }
                    }

                })
                // Init runs only inside the activity block, right after registration. It therefore
                // never runs without the relay in place.
                OneMTIMSDK.init(it)
            }
        } catch (ex: Throwable) {
            // Throwable is caught here, so even errors thrown during registration or init are only
            // logged and the method still returns null.
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_startChat(data: JSONObject): Any? {
        try {
            val animated = data.optBoolean("animated", false)
            // A missing callback key defaults to -1.
            val callback = data.optInt("callback", -1)
            OneMTIMSDK.startChat {
                // Only a positive id gets the {"success": result} reply, so both 0 and the -1
                // default mean no reply is sent.
                if (callback > 0) {
                    OneMTSDKUnityBridge.nativeCallbackUnity(callback, mutableMapOf(Pair("success", it)))
                }
            }
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    /**
     * A null data object or a missing callback key both give -1, which hideUI treats as "no
     * reply". The FLTCommonResult that hideUI returns is discarded.
     */
    fun u3d_hideChat(data: JSONObject?): Any? {
        try {
            val callback = data?.optInt("callback", -1) ?: -1
            hideUI(callback)
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    /**
     * Takes the same path as u3d_hideChat. No animation setting is read from data.
     */
    fun u3d_hideChatUIWithAnimated(data: JSONObject?): Any? {
        try {
            val callback = data?.optInt("callback", -1) ?: -1
            hideUI(callback)
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_startChatUIWithAnimated(data: JSONObject?): Any? {
        try {
            val activity = IxriZaCore.getGameActivity() as FragmentActivity
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    /**
     * The defaults, type 0 and targetId "", are passed to the SDK without checks, unlike in
     * u3d_setCurConversation. As in u3d_startChat, only a positive callback receives {"success":
     * result}.
     */
    fun u3d_startDetailChatUI(data: JSONObject): Any? {
        try {
            val conversationType = data.optInt("type", 0)
            val targetId = data.optString("targetId", "")
            val callback = data.optInt("callback", -1)
            OneMTIMSDK.startDetailChatUI(conversationType, targetId) {
                if (callback > 0) {
                    OneMTSDKUnityBridge.nativeCallbackUnity(callback, mutableMapOf(Pair("success", it)))
                }
            }
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }


    fun u3d_destroyChatUI(): Any? {
        return null
    }

    fun u3d_offline(): Any? {
        // This method has no try/catch, so an exception from offline reaches the caller instead of
        // being logged.
        OneMTIMSDK.offline()
        return null
    }

    /**
     * A null data object gives callback -1 and conversations "". The conversations value is handed
     * over as a raw string, not parsed here. Without an activity the method does nothing, and it
     * has no try/catch.
     */
    fun u3d_shareChatUI(data: JSONObject?): Any? {
        OneMTSDKUnityBridge.activity?.let {
            OneMTIMSDK.openSharePage(
                it,
                data?.optInt("callback", -1) ?: -1,
                data?.optString("conversations") ?: ""
            )
        }
        return null
    }

    /**
     * showContent defaults to "" and status defaults to 0. Any parse failure below is caught and
     * logged, and onRichMessageParsed is then not called.
     */
    fun u3d_parsedMessageContent(data: JSONObject): Any? {
        try {
            val messageId = data.optString("messageId", "")
            val content = data.optString("showContent", "")
            val state = data.optInt("status", 0)
            val parsedMessageId: Int
            val parsedMessageUid: Long
            val targetId: String
            // An id of the form "<targetId>_<messageUid>" carries the target and uid itself
            if (messageId.contains("_")) {
                // The split uses the last underscore, so a target id that itself contains
                // underscores stays whole. For example, "g_12_345" gives targetId "g_12", uid 345
                // and message id -1.
                val index = messageId.lastIndexOf("_")
                targetId = messageId.substring(0, index)
                val lastPart = messageId.substring(index + 1)
                parsedMessageUid = lastPart.toLong()
                parsedMessageId = -1
            } else {
                // In this form the target and uid come from separate keys, and messageUid defaults
                // to -1. For example, messageId "42" gives id 42.
                targetId = data.optString("targetId", "")
                parsedMessageUid = data.optLong("messageUid", -1)
                // An empty messageId (the default) or a non-numeric one makes toInt throw
                // NumberFormatException, so no parsed result is delivered.
                parsedMessageId = messageId.toInt()
            }
            OneMTIMSDK.onRichMessageParsed(targetId, parsedMessageId, parsedMessageUid, content, state)
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_setShowExpandSwitch(args: JSONObject): Any? {
        try {
            val value = args.getBoolean("isShow")
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_setAlpha(args: JSONObject): Any? {
        try {
            val value = args.getDouble("alpha")
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_setBlurRadius(args: JSONObject): Any? {
        try {
            val value = args.getDouble("radius")
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_setShowBlackSwitch(args: JSONObject): Any? {
        try {
            val value = args.getBoolean("isShow")
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_setMarqueeConfig(args: JSONObject): Any? {
        try {
            val speed = args.getDouble("speed")
            val repeatCount = args.getInt("repeatCount")
            val originY = args.getDouble("originY")
            val displayTime = args.getDouble("displayInterval")
            val delayTime = args.getDouble("dismissTimeInterval")
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_addMarqueeMessages(args: JSONObject): Any? {
        try {
            val messages = args.getJSONArray("messages")
            val messageList: MutableList<String> = mutableListOf()
            for (i in 0 until messages.length()) {
                messageList.add(messages.get(i) as String)
            }
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_showMarquee(): Any? {

        return null
    }

    fun u3d_hiddenMarquee(): Any? {

        return null
    }

    fun u3d_clearMarquee(): Any? {

        return null
    }

    fun u3d_startChatUI(): Any? {
        return null
    }

    fun u3d_setFunctionConfig(args: JSONObject): Any? {
        // The whole JSON object is passed on unchanged, with no try/catch around the call.
        OneMTIMSDK.setFunctionConfig(args)
        return null
    }

    fun u3d_setGameAssistantConfig(args: JSONObject?): Any? {
        return null
    }

    fun u3d_setGameAssistantConversations(args: JSONObject?): Any? {
        return null
    }

    fun u3d_showAppStyleToast(args: JSONObject): Any? {
        return try {
            // A missing or empty content shows nothing. Errors here are printed with
            // printStackTrace, not LogUtil.
            val msg = if (args.has("content")) args.getString("content") else ""
            if (!TextUtils.isEmpty(msg)) {
                OneMTIMSDK.showToast(msg)
            }
            null
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    fun u3d_sendShareMessage(args: JSONObject): Any? {
        return try {
            // getInt throws when callback is missing. This happens before any check, so such a
            // request gets no reply at all.
            val callback = args.getInt("callback")
            val targetId = args.optString("targetId", "")
            // The checks run in order: targetId, then conversationType, then shareType. The first
            // one that is missing answers with result "0" and stops the method.
            if (TextUtils.isEmpty(targetId)) {
                response(callback, false, "", "targetId is empty")
                null
            } else {
                val conversationType = args.optInt("conversationType", -1)
                if (conversationType == -1) {
                    response(callback, false, "", "conversationType is empty")
                    null
                } else {
                    val shareType = args.optInt("shareType", -1)
                    if (shareType == -1) {
                        response(callback, false, "", "shareType is empty")
                        null
                    } else {
                        // bizType defaults to 9999, isTop (held in shared) defaults to false, and
                        // content defaults to the string "{}", which is passed as extraInfo. For a
                        // valid request, sendShareMessage receives the callback id and any reply
                        // is left to it.
                        val bizType = args.optInt("bizType", 9999)
                        val shared = args.optBoolean("isTop", false)
                        val extraInfo = args.optString("content", "{}")
                        OneMTIMSDK.sendShareMessage(
                            conversationType,
                            targetId,
                            shareType,
                            bizType,
                            extraInfo,
                            shared,
                            callback
                        )
                        null
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /**
     * The reply map carries result as the string "1" or "0", plus code, with a null code turned
     * into "". For example, response(7, false, "", ...) sends {"result":"0","code":""} to id 7.
     * Unity receives only these two keys.
     */
    private fun response(callback: Int, isSuc: Boolean, errorCode: String?, msg: String?) {
        val map: MutableMap<String, Any> = HashMap(5)
        map["result"] = if (isSuc) "1" else "0"
        map["code"] = errorCode ?: ""
        OneMTSDKUnityBridge.nativeCallbackUnity(callback, map)
    }

    fun u3d_getConversationList(args: JSONObject): Any? {
        try {
            // A missing callback key throws JSONException before the request is made, so no reply
            // is sent.
            val callback = args.getInt("callback")
            // The SDK's conversation data is wrapped under the single key "conversations".
            OneMTIMSDK.getConversationList { conversationInfo ->
                OneMTSDKUnityBridge.nativeCallbackUnity(
                    callback,
                    mapOf("conversations" to conversationInfo)
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    fun u3d_getFriendList(): Any? {
        return try {
            JSONArray()
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            null
        }
    }

    fun u3d_addFriend(args: JSONObject): Any? {
        return try {
            val result: MutableMap<String, Any?> = HashMap(3, 1.0f)
            // A missing or empty userId answers {"code": -1} at once. If callback is also absent,
            // that reply is addressed to id -1.
            val userId = if (args.has("userId")) args.getString("userId") else ""
            val callback = if (args.has("callback")) args.getInt("callback") else -1
            if (TextUtils.isEmpty(userId)) {
                result["code"] = -1
                OneMTSDKUnityBridge.nativeCallbackUnity(callback, result)
                null
            } else {
                null
            }
        } catch (e: Throwable) {
            LogUtil.e(Log.getStackTraceString(e))
            null
        }
    }

    fun u3d_deleteFriend(args: JSONObject): Any? {
        return try {
            val result: MutableMap<String, Any?> = HashMap(3, 1.0f)
            // Uses the same empty-userId rule as u3d_addFriend: the reply is {"code": -1},
            // addressed to callback or to -1 when callback is absent.
            val userId = if (args.has("userId")) args.getString("userId") else ""
            val callback = if (args.has("callback")) args.getInt("callback") else -1
            if (TextUtils.isEmpty(userId)) {
                result["code"] = -1
                OneMTSDKUnityBridge.nativeCallbackUnity(callback, result)
                null
            } else {
                null
            }
        } catch (e: Throwable) {
            LogUtil.e(Log.getStackTraceString(e))
            null
        }
    }

    fun u3d_isFriend(args: JSONObject): Any? {
        return try {
            val userId = if (args.has("userId")) args.getString("userId") else ""
            0
        } catch (e: Throwable) {
            LogUtil.e(Log.getStackTraceString(e))
            0
        }
    }

    fun u3d_getFriendAndGroupEnabled(): Any? {
        return true
    }

    fun u3d_setFriendAndGroupEnabled(args: JSONObject?): Any? {
        return null
    }

    /**
     * The result is returned synchronously as a JSONArray and is never null. If the SDK call or
     * the loop fails, the uids added before the failure are still returned, and none at all if
     * getBlackList itself throws.
     */
    fun u3d_getBlacklist(): Any? {
        val result = JSONArray()
        try {
            val blackList = OneMTIMSDK.getBlackList()
            LogUtil.d("u3d_getBlacklist", blackList.toString())
            for (uid in blackList) {
                result.put(uid)
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        return result
    }

    fun u3d_setOrCancelBlacklist(args: JSONObject): Any? {
        try {
            // Missing keys give userId "", isBlacklisted false and callback -1, and these are
            // still passed to the SDK.
            val userId = if (args.has("userId")) args.getString("userId") else ""
            val isBlacklisted = if (args.has("isBlacklisted")) args.getBoolean("isBlacklisted") else false
            val callback = if (args.has("callback")) args.getInt("callback") else -1
            OneMTIMSDK.setOrCancelBlacklist(userId, isBlacklisted, object : GenericCallback {
                // Success replies {"code": 0}. Failure replies with the SDK's error code and
                // message under "code" and "msg". Each reply builds its own fresh map.
                override fun onSuccess() {
                    val result: MutableMap<String, Any?> = HashMap(3, 1.0f)
                    result["code"] = 0
                    OneMTSDKUnityBridge.nativeCallbackUnity(callback, result)
                }

                override fun onFailed(errorCode: Int, errMsg: String?) {
                    val result: MutableMap<String, Any?> = HashMap(3, 1.0f)
                    result["code"] = errorCode
                    result["msg"] = errMsg
                    OneMTSDKUnityBridge.nativeCallbackUnity(callback, result)
                }
            })
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        return null
    }

    fun u3d_registerBlacklistUpdatedCallback(args: JSONObject): Any? {
        try {
            val callback = if (args.has("callback")) args.getInt("callback") else -1
            // Only a positive callback id registers a listener. Each blacklist update is forwarded
            // to that id as the SDK's uid map, unchanged.
            if (callback > 0) {
                OneMTIMSDK.registerBlacklistUpdatedCallback(object : BlackListCallback {
                    override fun onBlackListUpdated(uids: Map<String, Any?>) {
                        OneMTSDKUnityBridge.nativeCallbackUnity(callback, uids)
                    }
                })
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        return null
    }

    fun u3d_unRegisterBlacklistUpdatedCallback(args: JSONObject?): Any? {
        // args is not read; unregistering takes no parameters.
        OneMTIMSDK.unRegisterBlacklistUpdatedCallback()
        return null
    }

    fun u3d_registerSendMessageListener(): Any? {
        try {
            OneMTIMSDK.registerSendMessageCallback(object : OnSendMessageCallback {
                // Every status change is sent to a fixed id, with the message map under "message".
                override fun onSendMessageStatusChanged(message: Map<String, Any?>) {
                    try {
                        OneMTSDKUnityBridge.nativeCallbackUnity(
                            2310,
                            mapOf("message" to message)
                        )
                    } catch (e: Exception) {
                        LogUtil.e(Log.getStackTraceString(e))
                    }
                }
            })
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_unRegisterSendMessageListener(): Any? {
        try {
            OneMTIMSDK.unRegisterSendMessageCallback()
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_setTempAddress(args: JSONObject): Any? {
        try {
            // getString throws when address is missing, and that is logged. An empty address
            // returns early without calling the SDK.
            val address = args.getString("address")
            if (address.isEmpty()) return null
            OneMTIMSDK.setTempAddress(address)
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return null
    }

    fun u3d_getMuteStatus(): Any? {
        return 0
    }

    /**
     * 横版为了解决消息预览那边BizType获取不到的问题，但是这种方式会造成消息预览的群图标闪动一下，最后没有采用这个方案，保留是为了C#不报错
     */
    @Deprecated("横版为了解决消息预览那边BizType获取不到的问题，但是这种方式会造成消息预览的群图标闪动一下，最后没有采用这个方案，保留是为了C#不报错")
    fun u3d_registerGroupInfoUpdatedEvent(): Any? {
        return null
    }

    /**
     * 横版为了解决消息预览那边BizType获取不到的问题，但是这种方式会造成消息预览的群图标闪动一下，最后没有采用这个方案，保留是为了C#不报错
     */
    @Deprecated("横版为了解决消息预览那边BizType获取不到的问题，但是这种方式会造成消息预览的群图标闪动一下，最后没有采用这个方案，保留是为了C#不报错")
    fun u3d_unregisterGroupInfoUpdatedEvent(): Any? {
        return null
    }

    /**
     * First hides the fragment found by the SDK's tag in the game activity's fragment manager,
     * then asks the SDK to hide its UI. If the game activity is not a FragmentActivity, the cast
     * throws, so neither step runs and no reply is sent. SUCCESS is returned even in that case.
     */
    private fun hideUI(callback: Int): FLTCommonResult<Any?> {
        try {
            val activity = IxriZaCore.getGameActivity() as FragmentActivity
            activity.supportFragmentManager.findFragmentByTag(SdkFlutterFragment.TAG_FLUTTER_FRAGMENT)?.let {
                activity.supportFragmentManager.beginTransaction().hide(it).commit()
            }
            OneMTIMSDK.hideUI { success ->
                if (callback != -1) {
                    OneMTSDKUnityBridge.nativeCallbackUnity(callback, mutableMapOf(Pair("success", success)))
                }
            }
        } catch (ex: Throwable) {
            LogUtil.e(Log.getStackTraceString(ex))
        }
        return FLTCommonResult.SUCCESS
    }
}
