// Stand-in for the umeng share SDK, which no registry serves: keeps the platform keys the app sets.
package com.umeng.socialize;

public class PlatformConfig {
    static String sWeixinId;
    static String sWeixinSecret;
    static String sQQZoneId;
    static String sQQZoneKey;

    public static void setWeixin(String id, String secret) {
        sWeixinId = id;
        sWeixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        sQQZoneId = id;
        sQQZoneKey = key;
    }
}
