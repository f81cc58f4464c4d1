/*
 * Stand-in for the maker's voice component: the listeners of its capture and its transfers.
 */
package com.ixriza.sdk.voice.msgvoice

interface MsgVoiceCallback {

    interface OnCompleteListener {
        fun onSuccess(result: String?)

        fun onFailed(code: Int)
    }

    interface OnCaptureListener {
        fun onProgress(curVoiceDp: Float, curVoiceDuration: Int)

        fun onFailed(errCode: Int)

        fun onCaptureAutoStop(recordId: String?, seconds: Int)
    }
}
