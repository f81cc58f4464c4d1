/*
 * The HTTP environment that the SDK settings name.
 */
package com.ixriza.sdk.core.http

enum class OneMTSDKHttpEnvironment {
    RELEASE,
    TEST
}
