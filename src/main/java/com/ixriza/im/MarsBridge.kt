/*
 * Connects the app to the Mars library. onCreate loads and initializes Mars, registers a receiver
 * for connectivity broadcasts, and installs this object as the AppLogic and SdtLogic callback.
 * Mars then asks this object for the per-account file directory, the account info and a device
 * description. It also passes signal-detection results here to be logged. The callbacks read
 * appContext, which only onCreate sets.
 */
package com.ixriza.im

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.identifier.IxriZaIdentifier
import com.tencent.mars.BaseEvent
import com.tencent.mars.Mars
import com.tencent.mars.app.AppLogic
import com.tencent.mars.comm.PlatformComm
import com.tencent.mars.sdt.SdtLogic
import java.io.File

object MarsBridge : SdtLogic.ICallBack, AppLogic.ICallBack {

    private const val TAG = "MarsBridge"

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private var appContext: Context? = null

    internal val accountInfo = AppLogic.AccountInfo()
    private var connectionReceiver: BaseEvent.ConnectionReceiver? = null

    public fun onCreate(context: Context) {

        // A non-null appContext marks the bridge as started, so any later call returns without
        // initializing Mars or registering the receiver a second time.
        if (appContext != null) {
            return;
        }

        this.appContext = context

        Mars.loadDefaultMarsLibrary()
        Mars.init(context, handler)

        if (null == connectionReceiver) {
            connectionReceiver = BaseEvent.ConnectionReceiver()
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(connectionReceiver, filter)
        }

        AppLogic.setCallBack(this)
        SdtLogic.setCallBack(this)

    }

    /**
     * Joins the files directory with the account's userName; for example, /data/app/files and u1
     * give /data/app/files/u1. It creates that last folder if it is missing. Any exception,
     * including the one from appContext!! before onCreate, is logged and yields an empty string.
     */
    override fun getAppFilePath(): String {
        return try {
            val path = appContext!!.getFilesDir().absolutePath + "/" + accountInfo.userName

            File(path).also { if (!it.exists()) it.mkdir() }.toString()
        } catch (ex: Exception) {
            LogUtil.e(TAG, Log.getStackTraceString(ex))
            ""
        }
    }

    override fun getAccountInfo(): AppLogic.AccountInfo {
        return accountInfo;
    }

    // Built once, then refreshed with the current game info on each call
    private  var info : AppLogic.DeviceInfo? = null

    /**
     * The SD id falls back to an empty string when blank. The package and hardware fields are set
     * only on the first build. The game fields and sdkVersion are reassigned on every call, so a
     * new imVersion shows up in the next report.
     */
    override fun getDeviceType(): AppLogic.DeviceInfo? {
        Log.d("OneMTIM","getDeviceType:$imVersion")
        if(info == null) {
            var uid: String? = IxriZaIdentifier.getInstance(appContext).getSdIdSync()
            uid = if (TextUtils.isEmpty(uid)) "" else uid
            info = AppLogic.DeviceInfo(uid)

            info?.packagename = PlatformComm.context.getPackageName()
            info?.device = Build.MANUFACTURER
            info?.deviceversion = Build.VERSION.RELEASE
            info?.phonename = Build.MODEL
        }

        info?.language = IxriZaCore.getGameLanguageStr()
        info?.appid = IxriZaCore.getGameAppId()
        info?.serverid = IxriZaCore.getGameServerId()
        info?.sdkVersion = imVersion

        return info
    }

    /**
     * The JSON is wrapped as the single "result" entry and logged under the "common" category with
     * an empty second map.
     */
    override fun reportSignalDetectResults(resultsJson: String?) {

        val argMap = mutableMapOf<String, Any?>()
        argMap["result"] = resultsJson
        IxriZaLogger.logInfo("common", "reportSignalDetectResults", argMap, mutableMapOf())
    }

    override fun getClientVersion(): Int {
        return 0
    }

    private val clientVersion: Int = 200
    var imVersion:String = "5.5.0"

}
