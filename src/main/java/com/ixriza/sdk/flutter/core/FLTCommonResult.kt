/*
 * A handler's answer to Dart: success with its data, or failure with its cause.
 */
package com.ixriza.sdk.flutter.core

class FLTCommonResult<T> private constructor(
    val isSuccess: Boolean,
    val data: T?,
    val error: Throwable?
) {
    companion object {
        @JvmField
        val SUCCESS = FLTCommonResult<Any?>(true, null, null)

        @JvmField
        val FAILURE = FLTCommonResult<Any?>(false, null, null)

        @JvmStatic
        fun <T> success(data: T): FLTCommonResult<T> = FLTCommonResult(true, data, null)

        @JvmStatic
        fun <T> failure(e: Throwable): FLTCommonResult<T> = FLTCommonResult(false, null, e)
    }
}
