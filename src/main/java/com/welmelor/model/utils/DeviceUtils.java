package com.welmelor.model.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device facts sent with registration and tenders.
 */
public class DeviceUtils {

    /**
     * The first IPv4 address of this device that is not a loopback one; "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> arrNets = NetworkInterface.getNetworkInterfaces();
            while (arrNets != null && arrNets.hasMoreElements()) {
                Enumeration<InetAddress> arrAddrs = arrNets.nextElement().getInetAddresses();
                while (arrAddrs.hasMoreElements()) {
                    InetAddress addr = arrAddrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logs.e(e);
        }
        return "";
    }

    /**
     * The IMEI; "" when the system does not give it (no permission, or Android 10 and later).
     */
    public static String getDeviceID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sId = tm.getDeviceId();
            return sId == null ? "" : sId;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
