// Stand-in for the old umeng share SDK (before 6.x), which no registry serves: the content of a share
// to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private String mTitle;
    private String mShareContent;
    private String mTargetUrl;
    private UMImage mShareImage;

    public abstract SHARE_MEDIA getTargetPlatform();

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public UMImage getShareImage() {
        return mShareImage;
    }

    public void setShareImage(UMImage shareImage) {
        mShareImage = shareImage;
    }
}
