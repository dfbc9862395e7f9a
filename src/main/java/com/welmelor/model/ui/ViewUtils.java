package com.welmelor.model.ui;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ViewUtils {

    /**
     * Puts the app's Chinese texts on both ends of a pull-to-refresh list: pull down to reload,
     * pull up to load more.
     */
    public static void setLoadingLable(Context context, PullToRefreshListView mListView) {
        ILoadingLayout mStart = mListView.getLoadingLayoutProxy(true, false);
        mStart.setPullLabel("下拉刷新");
        mStart.setReleaseLabel("松开刷新");
        mStart.setRefreshingLabel("正在加载...");
        ILoadingLayout mEnd = mListView.getLoadingLayoutProxy(false, true);
        mEnd.setPullLabel("上拉加载更多");
        mEnd.setReleaseLabel("松开加载更多");
        mEnd.setRefreshingLabel("正在加载...");
    }
}
