// Stand-in for the umeng share SDK, which no registry serves: share() hands the web link to the system
// share (see SystemShare) and reports to the listener: onStart, then onResult, or onError when no app
// takes the share.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private UMShareListener mListener;
    private UMWeb mWeb;
    private SHARE_MEDIA mPlatform;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public void share() {
        mListener.onStart(mPlatform);
        try {
            mActivity.startActivity(SystemShare.intent(mPlatform, mWeb.getTitle(), mWeb.getDescription(),
                    mWeb.getUrl(), mWeb.getThumb()));
        } catch (RuntimeException e) {
            mListener.onError(mPlatform, e);
            return;
        }
        mListener.onResult(mPlatform);
    }
}
