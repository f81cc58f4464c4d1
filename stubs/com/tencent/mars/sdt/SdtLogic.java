/*
 * Stand-in for Mars's SdtLogic: the callback that receives signal-detection results.
 */
package com.tencent.mars.sdt;

public class SdtLogic {
    private static ICallBack callBack;

    public static void setCallBack(ICallBack callBack) {
        SdtLogic.callBack = callBack;
    }

    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }
}
