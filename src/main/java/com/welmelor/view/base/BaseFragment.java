/*
 * Base fragment that offers the same BaseView helpers as the activities, built over the fragment's
 * own root view. onCreateView inflates the root once through initView and wraps it in a new
 * BaseFunction. onActivityCreated then runs setViews, setBack(false), setListens and setTelListen,
 * and calls initData once per onCreate. setUserVisibleHint calls initData again each time the
 * fragment becomes visible, which suits use inside a pager.
 */
package com.welmelor.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Fragemnt的基类。
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Kept across onDestroyView, so initView runs only once per fragment instance and a returning
     * view keeps its state.
     */
    protected View rootView;
    private BaseFunction mBaseFunction;
    /**
     * Guards the first initData call in onActivityCreated; reset in onCreate so a re-created
     * fragment loads again.
     */
    private Boolean HasInitData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HasInitData = false;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container);


    @Override
    public void setLayoutID() {

    }

    @Override
    public void setBack(boolean b) {
        // Passes a null listener, so unlike the activity version the back button is only shown or
        // hidden and no finish handler is installed.
        mBaseFunction.setBack(b, null);
    }

    @Override
    public void setBack(boolean b, View.OnClickListener mlsn) {
        mBaseFunction.setBack(b, mlsn);
    }

    @Override
    public void setBack(View.OnClickListener mlsn) {
        mBaseFunction.setBack(mlsn);
    }



    @Override
    public void setRight(String s, View.OnClickListener mlsn) {
        mBaseFunction.setRight(s, mlsn);
    }

    @Override
    public void setTitle(String s) {
        mBaseFunction.setTitle(s);
    }

    @Override
    public void syncData(ApiResult mApiResult, boolean bShowProgress) {
        mBaseFunction.syncData(mApiResult, bShowProgress);
    }

    @Override
    public void setText(int id, CharSequence text) {
        mBaseFunction.setText(id, text);
    }

    @Override
    public String getTextVal(int id) {
        return mBaseFunction.getText(id);
    }

    @Override
    public void setFocus(int id) {

        mBaseFunction.setFocus(id);
    }

    @Override
    public void onIntentData(JSONObject data) {
    }

    @Override
    public void setSystemBar(int res) {
        mBaseFunction.setSystemBar(res);
    }

    @Override
    public void setVisibility(int view_id, boolean bShow) {
        mBaseFunction.setVisibility(view_id, bShow);
    }

    @Override
    public void setHideable(int view_id, boolean bShow) {
        mBaseFunction.setHideable(view_id, bShow);
    }

    @Override
    public void setVisibility(int view_id, int Visibility) {
        mBaseFunction.setVisibility(view_id, Visibility);
    }


    @Override
    public void IntentActivity(Class<?> start_class) {
        mBaseFunction.IntentActivity(start_class, null);
    }

    @Override
    public void IntentActivity(Class<?> start_class, int nItem) {
        mBaseFunction.IntentActivity(start_class, nItem);
    }

    @Override
    public void IntentWebView(String sTitle, String sUrl, boolean bShowShare) {
        mBaseFunction.IntentWebView(sTitle, sUrl, bShowShare);
    }

    @Override
    public void IntentWebView(Configs.HtmlUrls mHtmls) {
        mBaseFunction.IntentWebView(mHtmls);
    }

    @Override
    public void IntentCgWebView(Configs.HtmlUrls mHtmls, TreeMap<String, Object> treeMap) {
        mBaseFunction.IntentCgWebView(mHtmls, treeMap);
    }

    @Override
    public void IntentActivity(Class<?> start_class, JSONObject data) {
        mBaseFunction.IntentActivity(start_class, data);

    }


    @Override
    public void setTelListen() {
        mBaseFunction.setTelListen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = initView(inflater, container);
        }
        // Re-created on every onCreateView so it points at the current activity, while rootView
        // itself is reused.
        mBaseFunction = new BaseFunction(getActivity(), rootView);
        return rootView;
    }

    /**
     * 设置Fragment是否被用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any exception from initData or onPause is swallowed here.
        try {
            // Can run in addition to the initData in onActivityCreated, so data may load twice for
            // a fragment that is visible when created.
            if (isVisibleToUser) {
                // fragment可见时执行加载数据或者进度条等
                initData();
            } else {
                // 不可见时暂停
                onPause();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 初始化控件事件
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            setViews();
            setBack(false);
            setListens();
            setTelListen();
            if (!HasInitData) {
                initData();
                HasInitData = true;
            }
        } catch (Exception ex) {
        }
    }


    @Override
    public void onDestroyView() {
        // Detaches the kept rootView from its old container so the next onCreateView can return it
        // into a new parent.
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

}
