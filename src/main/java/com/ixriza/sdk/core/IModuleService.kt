/*
 * A component's init module, which the SDK resolves by route and starts with the game activity and
 * the SDK settings.
 */
package com.ixriza.sdk.core

import android.app.Activity
import com.ixriza.sdk.core.config.SDKConfig

interface IModuleService {
    fun initModule(activity: Activity?, config: SDKConfig)
}
