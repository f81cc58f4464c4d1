/*
 * The SDK's log: lines go to Logcat, and the log files named here are kept for log upload.
 */
package com.ixriza.sdk.component.util

import android.util.Log
import java.io.File

object LogUtil {

    private const val TAG = "IxriZaSDK"

    private val uploadFiles = mutableListOf<File>()

    /** The files that a log upload sends. */
    val uploadLogFiles: List<File>
        get() = uploadFiles.toList()

    @JvmStatic
    fun d(msg: String) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun addUploadLogFiles(vararg files: File) {
        uploadFiles.addAll(files)
    }
}
