/*
 * Bundles the settings for one server request (the Activity, progress message, login and progress
 * flags, timeouts and the method number) and builds its signed JSON body. Every constructor chains
 * to the six-argument one, which stores the fields and then calls parseData once. toString returns
 * that prebuilt body, so later setMethod calls change getMethod but not the body.
 */
package com.welmelor.controller.interfaces;

import android.app.Activity;

import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.MD5Utils;

import java.net.URLEncoder;
import java.util.TreeMap;

import org.json.JSONStringer;

public class ClientParams {
    String sContent;
    /**
     * This value is appended last to the signature input and is never written into the body.
     */
    String sSignSalt="YOUR_SIGN_SALT";
    boolean bShowProgress = false;
    boolean bNeedLogin = false;

    /**
     * Each timeout is in milliseconds: 1000 * 120 = 120000, i.e. 120 seconds.
     */
    private int nReadTimeout = 1000 * 120;// 120s
    private int nConnectTimeOut = 1000 * 120;
    private int nWriteTimeout = 1000 * 120;

    private Activity mActivity;
    private String sProgressMsg;

    private int nMethod;

    /**
     * A TreeMap, so iteration, and hence both the JSON key order and the signature input order,
     * follows sorted key order.
     */
    TreeMap<String,Object> arrData;

    /**
     * For InterfaceUtil.postServer, which shows no progress and so needs no Activity.
     */
    public ClientParams(int nCommand, TreeMap<String,Object> data) {
        this(null, nCommand, data);
    }

    public ClientParams(Activity activity, int nCommand) {
        this(activity, nCommand, null);
    }

    public ClientParams(Activity activity, int nCommand,
                        TreeMap<String,Object> data) {
        this(activity, nCommand, data, false);
    }

    public ClientParams(Activity activity, int nCommand,
                        TreeMap<String,Object> data, boolean isNeedLogin) {
        this(activity, nCommand, data, isNeedLogin, false);
    }

    public ClientParams(Activity activity, int nMethod,
                        TreeMap<String,Object> data, boolean isNeedLogin, boolean isShowProgress) {
        this(activity, nMethod, data, isNeedLogin, isShowProgress, null);
    }


    public ClientParams(Activity activity, int nMethod,
                        TreeMap<String,Object> data, boolean isNeedLogin,
                        boolean isShowProgress, String progressMsg) {
        bNeedLogin = isNeedLogin;
        bShowProgress = isShowProgress;
        sProgressMsg = progressMsg;
        mActivity = activity;
        setMethod(nMethod);

        arrData = data;

        parseData();
    }

    public boolean isShowProgress() {
        return bShowProgress;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getProgressMsg() {
        return sProgressMsg;
    }

    public void setConnectTimeout(int nConnectTimeout) {
        nConnectTimeOut = nConnectTimeout;
    }

    public int getConnectTimeout() {
        return nConnectTimeOut;
    }

    public void setReadTimeout(int nReadTimeout) {
        this.nReadTimeout = nReadTimeout;
    }

    public int getReadTimeout() {
        return nReadTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        nWriteTimeout = writeTimeout;
    }

    public int getWriteTimeout() {
        return nWriteTimeout;
    }

    public void setProgressMsg(String s) {
        sProgressMsg = s;
    }

    public void setMethod(int nMethod) {
        this.nMethod = nMethod;
    }

    public  int getMethod() {
        return nMethod;
    }

    /**
     * Builds sContent and computes the sign from the sorted, encoded values, then the method
     * number, then the salt. For example, data {b:"x y", a:"1"} with method 5 gives the sign input
     * "1x+y5" plus the salt.
     */
    private void parseData() {
        try {
            JSONStringer jsonStringer;

            StringBuilder mSign = new StringBuilder();

            jsonStringer = new JSONStringer();
            jsonStringer.object();

            if(arrData!=null)
                for (String key : arrData.keySet()){
                    String str="";
                    try {
                        // The value is URL-encoded as UTF-8, so a space becomes "+". A null value
                        // throws here and is sent as "".
                        str= URLEncoder.encode(arrData.get(key).toString(),"UTF-8");
                    }catch (Exception e){

                    }
                    mSign.append(str);
                    jsonStringer.key(key);
                    // The encoded string, not the raw value, goes into the JSON, so the body
                    // matches the signature input.
                    jsonStringer.value(str);
                }


            mSign.append(""+nMethod);

            jsonStringer.key("server");
            jsonStringer.value(nMethod);

            jsonStringer.key("sign");
            mSign.append(sSignSalt);
            jsonStringer.value(MD5Utils.md5(mSign.toString()));

            jsonStringer.endObject();
            sContent=jsonStringer.toString();


            Logs.e("sContent"+nMethod,sContent);
            mSign.setLength(0);
        } catch (Exception e) {
            // If anything throws, sContent stays null and toString returns null.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return sContent;
    }

}
