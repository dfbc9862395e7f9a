/*
 * Asks the user to draw the saved gesture before continuing. Each finished drawing reaches the
 * listener set in setListens, which compares its list text with the string from SPManage; a match
 * finishes the screen, opening MainActivity first in welcome mode. The screen closes when no
 * gesture is stored, and the back key needs two presses within three seconds before it logs the
 * user out.
 */
package com.welmelor.view.gesture;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welmelor.model.ui.gesture.model.GestureLockViewGroup;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.MainActivity;

import java.util.List;

import org.json.JSONObject;

public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView gesture_bottom_left;
    private TextView gesture_bottom_right;
    private TextView gesture_tip;
    private GestureLockViewGroup mGestureLockViewGroup;

    private void showMsgTip(String s) {
        showMsgTip(s, true);
    }

    private void showMsgTip(String s, boolean bAnim) {
        gesture_tip.setVisibility(View.VISIBLE);
        gesture_tip.setText(s);
        if (bAnim) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.gesture_shake);
            gesture_tip.startAnimation(shakeAnimation);
        }
        mGestureLockViewGroup.reset();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_bottom_left: {
              IntentActivity(GestureForgotActivity.class);
            }
            break;
            case R.id.gesture_bottom_right: {
              IntentActivity(LoginActivity.class);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit hint; zero means none yet.
     */
    private long exitTime = 0; // 返回键退出时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Worked case: a press at time t shows the hint and records t; a press at t+2000 logs
            // out, while one at t+4000 shows the hint again. The first press shows the hint
            // because exitTime starts at zero.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                Mess.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                BaseApp.getApp().Logout(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override

    public void setLayoutID() {
        setContentView(R.layout.activity_gesture_main);
    }

    @Override
    public void setViews() {
        setListenScreen(false);
        setBack(false);
        setTitle("验证手势密码");
        gesture_bottom_left = (TextView) findViewById(R.id.gesture_bottom_left);
        gesture_bottom_right = (TextView) findViewById(R.id.gesture_bottom_right);
        gesture_bottom_left.setText("忘记手势密码");
        gesture_bottom_right.setText("用其它账号登录");
        gesture_bottom_right.setVisibility(View.VISIBLE);
        gesture_bottom_left.setOnClickListener(this);
        gesture_bottom_right.setOnClickListener(this);
        gesture_tip = (TextView) findViewById(R.id.gesture_tip);
        gesture_tip.setText("请输入手势密码");
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.gesture_container);
    }

    @Override
    public void setListens() {
        mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onUnmatchedExceedBoundary() {
            }

            @Override
            public void onGestureCode(List<Integer> arr) {
                String inputCode = arr.toString();
                // Short drawings are rejected before the stored gesture is read.
                if (arr.size() < 4) {
                    showMsgTip("最少连接4个点, 请重新输入");
                } else {
                    SPManage mSp = new SPManage(GestureVerifyActivity.this);
                    String sGesture = mSp.getGesture();
                    // The drawing must equal the stored text exactly, e.g. "[1, 2, 3, 6]"; an
                    // empty stored value never matches the text of four or more points.
                    if (sGesture.equals(inputCode)) {

                        mGestureLockViewGroup.reset();
                        // Only the welcome case opens MainActivity; in the default verify case
                        // finishing alone reveals the previous activity.
                        if (mParamIntentCode==nWelcomeMethod) {
                            IntentActivity(MainActivity.class);
                        }
                        finish();
                    } else {
                        showMsgTip("密码错误");
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        SPManage mSp = new SPManage(this);
        String sGesture = mSp.getGesture();
        // With no stored gesture there is nothing to check, so the screen closes.
        if (sGesture.length() <= 0) {
            finish();
        }

    }

    /**
     * Defaults to nVerifyMethod, so a missing intent value means plain verification.
     */
    private int mParamIntentCode=nVerifyMethod;
    public final static int nWelcomeMethod = 3;
    public final static int nVerifyMethod = 4;
    private int nStep=1;
    private String sStep2="";
    @Override
    public void onIntentData(JSONObject data) {
        try {
            // On a missing or non-integer value the stack trace is printed and the default stays.
            mParamIntentCode = data.getInt(PARAM_INTENT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int view_id, int Visibility) {

    }

    @Override
    public void setVisibility(int view_id, boolean bShow) {

    }
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
}
