/*
 * Events the chat SDK reports back to the game: init results, unread counts, latest messages,
 * conversation changes and UI visibility. It also carries requests for the game to act, such as
 * opening a game page, parsing a rich message, handling a portrait click or handling a chosen
 * share target.
 */
package com.ixriza.im.callback

interface ImCallback {
    /**
     * SDK初始化失败
     */
    fun onInitFailed()

    /**
     * SDK初始化成功
     */
    fun onInitSuccess()


    /**
     * 游戏内未读消息数变化
     *
     * @param unreadInfo 未读数信息
     */
    fun onUnreadMessageCount(unreadInfo: Map<String, Int>)

    /**
     * 最新消息变化
     *
     * @param messages 消息列表
     * @param hasMentioned 是否有人艾特我
     */
    fun onLatestMessages(messages: List<Map<String, Any?>>, hasMentioned: Boolean)

    /**
     * 用户切换会话
     *
     * @param conversation 会话数据
     */
    fun onConversationSwitched(conversation: Map<String, Any?>)

    /**
     * 跳转到游戏内页面
     *
     * @param page 页面
     * @param params 页面参数
     */
    fun openGamePage(page: Int, params: Map<String, Any?>)

    fun onPrepared()

    fun onUIChanged(isVisible: Boolean)

    fun onConversationAdded(conversation: Map<String, Any?>)

    fun onConversationRemoved(conversation: Map<String, Any?>)

    /**
     * OneMTIMSDK.onRichMessageParsed carries a matching msgId and messageUid, which lets the
     * game's parsed result be tied back to this request.
     */
    fun onRequestParsingRichMsg(sender: String, content: String, msgId: Int, msgUid: Long)

    fun onMessageSelected(content: String, msgId: Int, msgUid: Long, bizType: Int)

    fun onPortraitClick(gameUid: String, serverId: String)

    fun onShareTargetSelected(conversationType: Int, target: String, callbackId: Int)

}
