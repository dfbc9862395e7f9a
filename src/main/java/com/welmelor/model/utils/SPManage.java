package com.welmelor.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The app's stored settings, in one SharedPreferences file shared by every user of the device.
 */
public class SPManage {
    private static final String sFileName = "welmelor_sp";
    private static final String sKeyUserData = "user_data";
    private static final String sKeyGesture = "gesture";
    private static final String sKeyGestureToast = "gesture_toast";
    private static final String sKeyLastUserPhone = "last_user_phone";
    private static final String sKeyLastUserPwd = "last_user_pwd";
    private static final String sKeyShowBoot = "show_boot";

    private SharedPreferences mSp;

    public SPManage(Context context) {
        mSp = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user's data as the login reply gave it; null when logged out.
     */
    public JSONObject getUserData() {
        String sData = mSp.getString(sKeyUserData, null);
        if (sData == null) return null;
        try {
            return new JSONObject(sData);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null logs the user out.
     */
    public void setUserData(JSONObject mUserData) {
        if (mUserData == null) {
            mSp.edit().remove(sKeyUserData).apply();
        } else {
            mSp.edit().putString(sKeyUserData, mUserData.toString()).apply();
        }
    }

    /**
     * The stored gesture, e.g. "[1, 2, 5, 8]"; "" when none is set.
     */
    public String getGesture() {
        return mSp.getString(sKeyGesture, "");
    }

    public void setGesture(String sGesture) {
        mSp.edit().putString(sKeyGesture, sGesture).apply();
    }

    /**
     * Whether gesture setup was already offered after a login.
     */
    public boolean getGestureToast() {
        return mSp.getBoolean(sKeyGestureToast, false);
    }

    public void setGestureToast(boolean bToast) {
        mSp.edit().putBoolean(sKeyGestureToast, bToast).apply();
    }

    public String getLastUserPhone() {
        return mSp.getString(sKeyLastUserPhone, "");
    }

    public void setLastUserPhone(String sPhone) {
        mSp.edit().putString(sKeyLastUserPhone, sPhone).apply();
    }

    /**
     * The last login password as ValidateUtil.getUserPassWord made it; "" when none.
     */
    public String getLastUserPwd() {
        return mSp.getString(sKeyLastUserPwd, "");
    }

    public void setLastUserPwd(String sPwd) {
        mSp.edit().putString(sKeyLastUserPwd, sPwd).apply();
    }

    /**
     * Whether the boot pages were already shown once.
     */
    public boolean getShowBoot() {
        return mSp.getBoolean(sKeyShowBoot, false);
    }

    public void setShowBoot(boolean bShow) {
        mSp.edit().putBoolean(sKeyShowBoot, bShow).apply();
    }
}
