/*
 * Stand-in for Mars's AppLogic: the callback through which Mars asks the app for its file path,
 * account and device, and the account and device records it reads.
 */
package com.tencent.mars.app;

public class AppLogic {
    private static ICallBack callBack;

    public static void setCallBack(ICallBack callBack) {
        AppLogic.callBack = callBack;
    }

    public interface ICallBack {
        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }

    public static class AccountInfo {
        public long uin;
        public String userName;
    }

    public static class DeviceInfo {
        public String uid;
        public String packagename;
        public String device;
        public String deviceversion;
        public String phonename;
        public String language;
        public String appid;
        public String serverid;
        public String sdkVersion;

        public DeviceInfo(String uid) {
            this.uid = uid;
        }
    }
}
