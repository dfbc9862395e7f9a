// Stand-in for the old umeng share SDK (before 6.x), which no registry serves: keeps one content per
// platform and hands it to the system share (see SystemShare), as ShareAction does in the new API.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.SystemShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    /** onComplete code of a share handed over; any other code is a failure to the caller. */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILED = -1;

    private final SocializeConfig mConfig = new SocializeConfig();
    private final SocializeEntity mEntity = new SocializeEntity();
    private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareMedia(BaseShareContent content) {
        mContents.put(content.getTargetPlatform(), content);
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        BaseShareContent content = mContents.get(platform);
        try {
            activity.startActivity(SystemShare.intent(platform, content.getTitle(), content.getShareContent(),
                    content.getTargetUrl(), content.getShareImage()));
        } catch (RuntimeException e) {
            listener.onComplete(platform, CODE_FAILED, mEntity);
            return;
        }
        listener.onComplete(platform, CODE_SUCCESS, mEntity);
    }

    /** The share board: a list of the platforms that have content and were not removed. */
    public void openShare(final Activity activity, boolean flag) {
        final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA platform : mContents.keySet()) {
            if (!mConfig.isRemoved(platform)) {
                platforms.add(platform);
            }
        }
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).name();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postShare(activity, platforms.get(which), new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    }
                });
            }
        }).show();
    }
}
