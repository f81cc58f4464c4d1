/*
 * Static entry point the game calls for chat. Every method forwards to the FLTSDKChatService found
 * under the ChatService name, and when that service is absent the call does nothing. Only
 * getConversationList and getBlackList still answer in that case, with an empty JSON array and an
 * empty list. Both also log thrown errors and turn them into those same empty answers.
 */
package com.ixriza.im.entry

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.ixriza.chat.service.FLTSDKChatService
import com.ixriza.im.callback.BlackListCallback
import com.ixriza.im.callback.GenericCallback
import com.ixriza.im.callback.ImCallback
import com.ixriza.im.callback.OnSendMessageCallback
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.flutter.core.OMTSDKCore
import org.json.JSONObject

/**
 * Service name passed to OMTSDKCore.getService to find the chat service.
 */
const val ChatService = "ChatService";

object OneMTIMSDK {

    /**
     * Resolved on first use and then cached, including a null result, so a service missing at that
     * moment stays missing for the life of this object.
     */
    private val chatService by lazy {
        OMTSDKCore.getInstance(IxriZaCore.getApplication()).getService(ChatService) as FLTSDKChatService?
    }

    private var config: JSONObject? = null

    @JvmStatic
    fun init(context: Context) {
        chatService?.initIM()
    }

    @JvmStatic
    fun openSharePage(context: Context, callbackId: Int, conversationsJson: String) {
        chatService?.openSharePage(callbackId, conversationsJson)
    }

    @JvmStatic
    fun registerCallback(context: Context, imCallback: ImCallback) {
        chatService?.registerCallback(imCallback)
    }

    @JvmStatic
    fun sendShareMessage(
            conversationType: Int,
            targetId: String,
            shareType: Int,
            bizType: Int,
            content: String,
            isTop: Boolean,
            callbackCode: Int
    ) {
        chatService?.sendShareMessage(
                conversationType,
                targetId,
                shareType,
                bizType,
                content,
                isTop,
                callbackCode
        )
    }

    @JvmStatic
    fun onRichMessageParsed(
            targetId: String,
            msgId: Int,
            messageUid: Long,
            content: String,
            status: Int
    ) {
        chatService?.onRichMessageParsed(targetId, msgId, messageUid, content, status)
    }

    @JvmStatic
    fun startChat(callback: (Boolean) -> Unit) {
        // The Boolean result arrives only through callback, so when the service is absent the
        // callback is never invoked.
        chatService?.startChat(callback)
    }

    @JvmStatic
    fun startDetailChatUI(chatUIType: Int, targetId: String?, callback: (Boolean) -> Unit) {
        // As with startChat, callback is not invoked when the service is absent.
        chatService?.startDetailChatUI(chatUIType, targetId, callback)
    }

    @JvmStatic
    fun setFunctionConfig(args: JSONObject) {
        chatService?.setFunctionConfig(args)
    }

    @JvmStatic
    fun offline() {
        chatService?.offline()
    }


    @JvmStatic
    fun getConversationList(callback: (String) -> Unit) {
        try {
            // The ?: fallback runs whenever the safe call yields null, which covers a missing
            // service, so the caller still receives "[]".
            chatService?.getConversationListFromGame(callback) ?: callback("[]")
        } catch (exception: Exception) {
            LogUtil.e(Log.getStackTraceString(exception))
            callback("[]")
        }
    }

    fun registerSendMessageCallback(onSendMessageCallback: OnSendMessageCallback) {
        chatService?.registerSendMessageCallback(onSendMessageCallback)
    }

    fun unRegisterSendMessageCallback() {
        chatService?.unRegisterSendMessageCallback()
    }

    fun setTempAddress(address :String) {
        chatService?.setTempAddress(address)
    }

    fun setCurConversation(targetId : String,type :Int) {
        chatService?.setCurConversation(targetId,type)
    }

    @JvmStatic
    fun showToast(content: String?) {
        // Null or empty text shows no toast.
        if (!content.isNullOrEmpty()) {
            ToastUtil.showToastShort(IxriZaCore.getApplication(), content)
        }
    }

    /**
     * 添加/取消黑名单
     * @param gameUserId 游戏侧用户id
     * @param blacklisted true-添加至黑名单，false-从黑名单中移除
     * @param callback 结果回调
     */
    @JvmStatic
    fun setOrCancelBlacklist(gameUserId: String?, blacklisted: Boolean, callback: GenericCallback) {
        // A null gameUserId is passed through as it is, so its handling rests with the service.
        chatService?.setOrCancelBlacklist(gameUserId, blacklisted, callback)
    }

    @JvmStatic
    fun getBlackList(): List<String> {
        // Catching Throwable rather than Exception turns Errors from the service into an empty
        // list as well, not only Exceptions.
        return try {
            chatService?.getBlackList() ?: emptyList<String>()
        } catch (e: Throwable) {
            LogUtil.e(Log.getStackTraceString(e))
            emptyList<String>()
        }
    }

    @JvmStatic
    fun registerBlacklistUpdatedCallback(onBlackListChangedListener: BlackListCallback) {
        chatService?.registerBlacklistUpdatedCallback(onBlackListChangedListener)
    }

    @JvmStatic
    fun unRegisterBlacklistUpdatedCallback() {
        chatService?.unRegisterBlacklistUpdatedCallback()
    }

    @JvmStatic
    fun hideUI(callback: (Boolean) -> Unit) {
        chatService?.hideUI(callback)
    }


    /**
     * Returns resources unchanged and ignores activity.
     */
    @JvmStatic
    fun getResources(resources: Resources, activity: Activity): Resources {
        return resources
    }

    @JvmStatic
    fun getTheme(theme: Resources.Theme, activity: Activity): Resources.Theme {
        return theme
    }

}
