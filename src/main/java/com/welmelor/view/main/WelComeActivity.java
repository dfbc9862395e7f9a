/*
 * Runs the splash step on launch. On a first launch, when the boot flag is unset, it opens
 * BootActivity, sets the flag and finishes. Otherwise a short thread posts a message to mHandler.
 * The handler tries an automatic login with the saved phone and password when no user is logged
 * in, and then calls goMain. goMain chooses gesture verification, gesture setup or the main
 * screen.
 */
package com.welmelor.view.main;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.gesture.GestureEditActivity;
import com.welmelor.view.gesture.GestureVerifyActivity;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelComeActivity extends BaseActivity {
    /**
     * The only message code handled in handleMessage.
     */
    private static final int GOTO_MAIN_ACTIVITY = 1;
    private static final int CHANGE_IMAGE = 0;
    ImageView img;
    private SPManage mSPManage;

    @Override
    public void setLayoutID() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        img = (ImageView) findViewById(R.id.img);
        mSPManage = new SPManage(this);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {
        try {
            // Reads the channel meta-data from the manifest and only logs it.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get("UMENG_CHANNEL");
            String umengChannel = value.toString();
            Logs.e("channel", umengChannel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!mSPManage.getShowBoot()) {
            IntentActivity(BootActivity.class);
            // The flag is saved before finishing, so the next launch skips BootActivity and takes
            // the else branch.
            mSPManage.setShowBoot(true);
            this.finish();
        } else {
            // The thread only posts a message. The no-argument Handler is created while the
            // activity is constructed, so handleMessage and the navigation in it run on the main
            // thread.
            new Thread() {
                public void run() {
                    mHandler.sendEmptyMessage(GOTO_MAIN_ACTIVITY);
                }
            }.start();
        }
    }

    @Override
    public void onIntentData(JSONObject data) {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GOTO_MAIN_ACTIVITY:
                    String sLastUserPhone = mSPManage.getLastUserPhone();
                    String sLastUserPwd = mSPManage.getLastUserPwd();
                    // Automatic login is tried only when no user is logged in and both the saved
                    // phone and password are non-empty; otherwise goMain runs at once.
                    if (!BaseApp.getApp().getUserInfo().isLogin() && sLastUserPhone.length() > 0 && sLastUserPwd.length() > 0) {
                        TreeMap<String, Object> arrData = new TreeMap<>();
                        arrData.put("username", sLastUserPhone);
                        arrData.put("password", sLastUserPwd);
                        arrData.put("from", "Android");
                        ClientParams params = new ClientParams(WelComeActivity.this, InterfaceMethods.nLoginMethod, arrData);
                        new InterfaceUtil(params, new ApiResult() {
                            // Navigation is placed in onFinish rather than in onSuccess; onFail
                            // and onError do nothing themselves.
                            @Override
                            public void onFinish() {
                                goMain();
                            }

                            @Override
                            public void onSuccess(String sMsg, String sData) {
                                try {
                                    JSONObject mUserData = new JSONObject(sData);
                                    // Loads the returned user data into the app's user info; parse
                                    // errors are ignored.
                                    BaseApp.getApp().getUserInfo().setUserData(mUserData);

                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onFail(String sMsg, String sData) {
                            }

                            @Override
                            public void onError(String sError) {

                            }
                        });
                    } else {
                        goMain();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the next screen by priority. A saved gesture of any length opens
     * GestureVerifyActivity. Otherwise a logged-in user whose gesture-toast flag is false goes to
     * GestureEditActivity. Everything else goes to MainActivity with null data. Example: no
     * gesture, logged in, flag false gives GestureEditActivity. PARAM_INTENT_CODE passes each
     * gesture screen its own nWelcomeMethod value.
     */
    private void goMain() {
        Class<?> cls = MainActivity.class;
        JSONObject mData = null;
        if (mSPManage.getGesture().length() > 0) {
            cls = GestureVerifyActivity.class;
            try {
                mData = new JSONObject();
                mData.put("PARAM_INTENT_CODE", GestureVerifyActivity.nWelcomeMethod);
            } catch (JSONException e) {
            }
        } else if (BaseApp.getApp().getUserInfo().isLogin() && !mSPManage.getGestureToast()) {
            cls = GestureEditActivity.class;
            try {
                mData = new JSONObject();
                mData.put("PARAM_INTENT_CODE", GestureEditActivity.nWelcomeMethod);
            } catch (JSONException e) {
            }
        }

        IntentActivity(cls, mData);
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
