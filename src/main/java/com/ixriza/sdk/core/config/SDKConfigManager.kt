/*
 * Reads the SDK settings, ixriza_sdk_config.json on the class path, once: the app id, the HTTP
 * environment and the modules chosen on the SDK platform.
 */
package com.ixriza.sdk.core.config

import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment
import org.json.JSONObject

class SDKConfig(
    val appId: String,
    val httpEnvironment: OneMTSDKHttpEnvironment,
    val modules: List<String>
)

object SDKConfigManager {

    private const val SETTINGS = "/ixriza_sdk_config.json"

    private var sdkConfig: SDKConfig? = null

    @JvmStatic
    fun getSDKConfig(): SDKConfig {
        return sdkConfig ?: read().also { sdkConfig = it }
    }

    private fun read(): SDKConfig {
        val text = SDKConfigManager::class.java.getResourceAsStream(SETTINGS)!!.bufferedReader().use { it.readText() }
        val json = JSONObject(text)
        val modules = json.getJSONArray("modules")
        return SDKConfig(
            json.getString("appId"),
            OneMTSDKHttpEnvironment.valueOf(json.getString("httpEnvironment")),
            List(modules.length()) { modules.getString(it) }
        )
    }
}
