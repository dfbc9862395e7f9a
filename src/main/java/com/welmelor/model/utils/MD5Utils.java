package com.welmelor.model.utils;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * MD5 of the UTF-8 bytes of sText as 32 lowercase hex digits.
     */
    public static String md5(String sText) {
        try {
            byte[] arrHash = MessageDigest.getInstance("MD5").digest(sText.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : arrHash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 exist on every platform
            throw new RuntimeException(e);
        }
    }
}
