// Stand-in for the umeng push SDK, which no registry serves: no push server is reached. Registration
// answers with a token made on the device, and the handlers the app sets are kept so the device (a test)
// can deliver a message through getMessageHandler() / getNotificationClickHandler().
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent mInstance;

    private final Context mAppContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TagManager mTagManager = new TagManager();
    private final String mDeviceToken = UUID.randomUUID().toString().replace("-", "");
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context appContext) {
        mAppContext = appContext;
    }

    /** One agent per application; a new application (as in a new test) gets a new agent. */
    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mAppContext != appContext) {
            mInstance = new PushAgent(appContext);
        }
        return mInstance;
    }

    public void onAppStart() {
    }

    /** The stand-in writes no log, so there is nothing to switch. */
    public void setDebugMode(boolean debugMode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }

    /** Answers later on the main thread, as a reply from the push server would arrive. */
    public void register(final IUmengRegisterCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(mDeviceToken);
            }
        });
    }

    public void enable(final IUmengCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        callBack.onMessage(true, "alias " + aliasType + " added");
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        callBack.onMessage(true, "alias " + aliasType + " removed");
    }
}
