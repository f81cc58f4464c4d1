/*
 * Result listener reporting success, or failure with a code and message.
 */
package com.ixriza.im.callback

interface GenericCallback {
    fun onSuccess()
    fun onFailed(errorCode: Int, errMsg: String?)

}
