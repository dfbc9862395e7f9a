/*
 * Contract shared by the base activity and base fragment: lifecycle hooks that subclasses
 * implement, plus view, header and navigation helpers that both bases forward to BaseFunction.
 */
package com.welmelor.view.base;

import android.app.Activity;
import android.view.View;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;

import java.util.TreeMap;

import org.json.JSONObject;

public interface BaseView {

    /**
     * The activity base calls it in onCreate before setViews; the fragment base leaves it empty.
     */
    void setLayoutID();

    Activity getActivity();

    void setViews();

    void initData();

    void setListens();

    void setRight(String s, View.OnClickListener mlsn);

    void setTitle(String s);

    void syncData(ApiResult mApiResult, boolean bShowProgress);

    void setText(int id, CharSequence text);

    String getTextVal(int id);

    void setFocus(int id);

    /**
     * Receives the JSON parsed from the intentdata string extra that the IntentActivity methods
     * attach.
     */
    void onIntentData(JSONObject data);

    void setVisibility(int view_id, int Visibility);

    void setVisibility(int view_id, boolean bShow);

    void setSystemBar(int res);

    void setBack(boolean b);

    void setBack(boolean b, View.OnClickListener mlsn);

    void setBack(View.OnClickListener mlsn);

    void IntentActivity(Class<?> start_class);

    void IntentActivity(Class<?> start_class, int nItem);

    void IntentCgWebView(Configs.HtmlUrls mHtmls, TreeMap<String, Object> arrData);

    void IntentWebView(Configs.HtmlUrls mHtmls);

    void IntentWebView(String sTitle, String sUrl, boolean bShowShare);

    void IntentActivity(Class<?> start_class, JSONObject data);

    void setHideable(int view_id, boolean bShow);

    void setTelListen();
}
