/*
 * Kotlin binding that loads the marsapi native library for blacklist lookups.
 */
package com.ixriza.im

object NativeApi {

    init {
        System.loadLibrary("marsapi")
    }

    external fun getBlackList(refresh: Boolean): Array<String>;
}
