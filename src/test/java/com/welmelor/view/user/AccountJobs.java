package com.welmelor.view.user;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welmelor.JobBase;
import com.welmelor.model.utils.SPManage;
import com.welmelor.view.main.WelComeActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the account tests share: a restart of the app, and a user who set a gesture at the first login. */
public abstract class AccountJobs extends JobBase {
    /** The screens of the app that are created and not yet destroyed. */
    protected final List<Activity> live = new ArrayList<>();

    @Before
    public void followScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { live.add(a); }
            public void onActivityDestroyed(Activity a) { live.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    /**
     * The app is closed (every screen goes) and started again from the launcher; its stored settings stay, and the
     * intro pages were seen on its first run.
     */
    protected void restartApp() {
        for (Activity a : new ArrayList<>(live)) a.finish();
        device.settle();
        new SPManage(RuntimeEnvironment.getApplication()).setShowBoot(true);
        device.launch(WelComeActivity.class, null);
    }

    /** A new user, registered and logged in, who set this gesture when the first login offered it. */
    protected String signUpWithGesture(int... points) {
        String phone = signUp();
        device.draw("gesture_container", points);
        device.draw("gesture_container", points);
        return phone;
    }
}
