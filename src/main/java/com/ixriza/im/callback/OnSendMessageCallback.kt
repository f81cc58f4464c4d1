package com.ixriza.im.callback

/**
 * 发送消息回调接口
 */
interface OnSendMessageCallback {

    /**
     * 发送消息状态变化回调
     *
     * @param args 发送消息状态
     */
    fun onSendMessageStatusChanged(args: Map<String, Any?>)
}
