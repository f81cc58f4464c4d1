/*
 * Finds a component's provider service through ARouter; null when no component provides it.
 */
package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.launcher.ARouter;

public class ARouterUtil {
    public static <T> T navigation(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }
}
