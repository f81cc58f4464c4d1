/*
 * Mars: chat init starts Mars and Xlog, and MarsBridge answers Mars's callbacks.
 */
package com.ixriza

import com.ixriza.chat.service.FLTSDKChatService
import com.ixriza.im.MarsBridge
import com.ixriza.sdk.core.config.SDKConfig
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.identifier.IxriZaIdentifier
import com.tencent.mars.BaseEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Checks that chat init opens Xlog and starts Mars, and that MarsBridge's static callbacks then
 * report the account, file path and device. Xlog's calls are read back from Logcat through
 * Robolectric's ShadowLog. The application's registered receivers show whether Mars's connectivity
 * receiver was added.
 */
class MarsTest : GameTest() {

    /**
     * Messages logged under the tag Xlog, in order; each Xlog call writes one.
     */
    private fun xlog() = ShadowLog.getLogsForTag("Xlog").map { it.msg }

    @Test
    fun initStartsMarsOnceWhichThenReadsTheAccountAndDevice() {
        // Init runs twice, yet only one ConnectionReceiver is registered, so repeating init does
        // not start Mars again.
        bridge.u3d_initIMSDK()
        bridge.u3d_initIMSDK()
        val receivers = shadowOf(activity.application).registeredReceivers
        assertEquals(1, receivers.count { it.broadcastReceiver is BaseEvent.ConnectionReceiver })

        val dir = File(activity.externalCacheDir, "marssample")
        // Logs go under externalCacheDir/marssample at level 1, with the prefix imlog, kept 7
        // days; the count of 1 again shows a single open.
        assertEquals(1, xlog().count { it.startsWith("appenderOpen level=1 mode=0 cache=$dir/cache log=$dir/log prefix=imlog days=7") })
        assertEquals(listOf("setConsoleLogOpen false"), xlog().filter { it.startsWith("setConsole") })
        assertTrue(File(dir, "log").isDirectory && File(dir, "cache").isDirectory)

        // Once Mars is started, MarsBridge names the account u42 and makes a folder of that name
        // under filesDir as the app path.
        assertEquals("u42", MarsBridge.getAccountInfo().userName)
        val path = File(activity.filesDir, "u42")
        assertEquals(path.path, MarsBridge.getAppFilePath())
        assertTrue(path.isDirectory)

        val device = MarsBridge.getDeviceType()!!
        assertEquals(IxriZaIdentifier.getInstance(activity).sdIdSync, device.uid)
        assertEquals(activity.packageName, device.packagename)
        assertEquals(listOf("en", "10001", "s1", "5.5.0"), listOf(device.language, device.appid, device.serverid, device.sdkVersion))
    }

    @Test
    fun xlogWritesToTheConsoleOutsideRelease() {
        // Under the TEST environment, openXlog opens at level 0 rather than 1, and its last call
        // turns console output on.
        withSettings(SDKConfig("10001", OneMTSDKHttpEnvironment.TEST, listOf())) {
            FLTSDKChatService(activity, OMTSDKCore.getInstance(activity)).openXlog(activity.application)
        }
        assertTrue(xlog().first().startsWith("appenderOpen level=0 mode=0"))
        assertEquals("setConsoleLogOpen true", xlog().last())
    }

    @Test
    fun signalDetectResultsAreLogged() {
        // The results string is wrapped as the string value of result, which is why its quotes are
        // escaped, and it is followed by an empty object.
        MarsBridge.reportSignalDetectResults("""{"rtt":30}""")
        assertEquals(
            """[common] reportSignalDetectResults {"result":"{\"rtt\":30}"} {}""",
            ShadowLog.getLogsForTag("IxriZaLogger").single().msg
        )
    }
}
