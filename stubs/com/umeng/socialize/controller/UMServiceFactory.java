// Stand-in for the old umeng share SDK (before 6.x), which no registry serves: one share service per
// descriptor, so content set on it is there for later shares.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> mServices = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = mServices.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            mServices.put(descriptor, service);
        }
        return service;
    }
}
