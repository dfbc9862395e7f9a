/*
 * Reads and writes the stored user JSON through a fresh SPManage on the application context for
 * each call, so no user data is cached in this object. setUserData saves the new data and then, on
 * a background thread, registers the user id and phone as push aliases. getUserID parses "user_id"
 * from that data, isLogin builds on it, and getUserPhone reads "phone" only when isLogin holds.
 */
package com.welmelor.controller.data;

import com.welmelor.model.utils.SPManage;
import com.welmelor.view.base.BaseApp;
import com.umeng.message.UTrack;

import org.json.JSONObject;

public class UserInfo {

    public JSONObject getUserData() {
        SPManage spManage = new SPManage(BaseApp.getApp());
        return spManage.getUserData();
    }

    /**
     * The data is saved before the thread starts, so getUserID and getUserPhone inside run() read
     * the new values. The alias callbacks ignore their results. With no valid user the aliases
     * become "-1" and "".
     */
    public void setUserData(final JSONObject mUserData) {
        SPManage spManage = new SPManage(BaseApp.getApp());
        spManage.setUserData(mUserData);

        try {
            new Thread() {
                public void run() {
                    // Register the user id and phone number as push aliases
                    BaseApp.getApp().getPushAgent()
                            .addAlias("" + getUserID(), "UserID", new com.umeng.message.UTrack.ICallBack() {

                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                }
                            });

                    BaseApp.getApp().getPushAgent()
                            .addAlias("" + getUserPhone(), "UserPhone", new com.umeng.message.UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                }
                            });
                }
            }.start();
        } catch (Exception e) {
        }

    }

    public String getUserPhone() {
        String sUserPhone = "";
        if (isLogin()) {
            try {
                // A missing "phone" key or null data throws inside the try, so the caller gets "".
                sUserPhone = getUserData().get("phone").toString();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sUserPhone;
    }

    public long getUserID() {
        // -1 marks "no user". Null data, a missing key or a value such as "abc" all leave it at
        // -1, and so does a stored "0" in effect, since isLogin needs a value above zero.
        long nUserID = -1L;
        try {
            JSONObject arrUser = getUserData();
            if (arrUser != null)
                nUserID = Long.parseLong(arrUser.get("user_id").toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nUserID;
    }

    /**
     * 判断用户是否已经登录
     */
    public boolean isLogin() {
        return getUserID() > 0;
    }

}
