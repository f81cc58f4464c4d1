/*
 * Stand-in for ARouter: resolves the local-push stand-in's init module and provider service, the
 * only routes here; anything else gives null, as ARouter does for an unknown route.
 */
package com.alibaba.android.arouter.launcher;

import com.ixriza.sdk.push.local.LocalPushInitModule;
import com.ixriza.sdk.push.local.LocalPushProvider;
import com.ixriza.sdk.service.provider.LocalPushProviderService;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        return service == LocalPushProviderService.class ? (T) LocalPushProvider.INSTANCE : null;
    }

    public static final class Postcard {
        private final String path;

        Postcard(String path) {
            this.path = path;
        }

        public Object navigation() {
            return "/omt_sdk_push_local/init".equals(path) ? new LocalPushInitModule() : null;
        }
    }
}
