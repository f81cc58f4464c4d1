/*
 * Listener that receives the updated blacklist as a map keyed by uid.
 */
package com.ixriza.im.callback

interface BlackListCallback {
    fun onBlackListUpdated(uids: Map<String, Any?>)
}
