/*
 * Guides the user through drawing a gesture pattern twice and saves it through SPManage once both
 * drawings match. The lock view reports each finished drawing to the listener set in setListens,
 * which uses mIsFirstInput and mFirstPassword to tell a first drawing from its confirmation, while
 * the left button returns to the first stage. The value read in onIntentData decides whether the
 * skip button shows and whether back opens MainActivity or just closes the screen.
 */
package com.welmelor.view.gesture;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welmelor.model.ui.gesture.model.GestureLockIndicator;
import com.welmelor.model.ui.gesture.model.GestureLockViewGroup;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.MainActivity;

import java.util.List;

import org.json.JSONObject;

public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    /**
     * Stays zero until onIntentData reads it; any value other than nWelcomeMethod is handled as
     * the plain, non-welcome case.
     */
    private int mParamIntentCode;
    private TextView gesture_bottom_left;
    private TextView gesture_bottom_right;
    private TextView gesture_tip;
    private GestureLockViewGroup mGestureLockViewGroup;
    private GestureLockIndicator mLockIndicator;
    /**
     * True while the next valid drawing counts as the first one; cleared after any drawing of four
     * or more points and set again only by the left button.
     */
    private boolean mIsFirstInput = true;

    /**
     * Holds the first drawing in List.toString form, such as "[1, 2, 5, 8]", for comparison with
     * the confirming drawing.
     */
    private String mFirstPassword = null;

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
        // Clearing the lock view after every message lets the user draw again at once.
        mGestureLockViewGroup.reset();
    }

    private void updateCodeList(String inputCode) {
        mLockIndicator.setPath(inputCode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_bottom_left: {
                // Returns to the first stage; mFirstPassword keeps its old text until the next
                // valid drawing replaces it.
                mIsFirstInput = true;
                updateCodeList("");
                gesture_tip.setText(getString(R.string.set_gesture_pattern));
            }
            break;
            case R.id.gesture_bottom_right: {
                IntentActivity(MainActivity.class);
                finish();
            }
            break;
            default:
                break;
        }
    }
    private void showBack() {
        // In welcome mode back opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities
        // above an existing MainActivity in the task are removed; otherwise this screen just
        // closes.
        if (mParamIntentCode == nWelcomeMethod) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN)
        {
            // Routing the back key through showBack makes it act like the title-bar back listener
            // set in onIntentData.
            showBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_gesture_main);;
    }

    @Override
    public void setViews() {
        setTitle("设置手势密码");
        gesture_bottom_left = (TextView) findViewById(R.id.gesture_bottom_left);
        gesture_bottom_right = (TextView) findViewById(R.id.gesture_bottom_right);
        gesture_tip = (TextView) findViewById(R.id.gesture_tip);
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.gesture_container);
        mLockIndicator = (GestureLockIndicator) findViewById(R.id.lock_indicator);

        mLockIndicator.setVisibility(View.VISIBLE);
        gesture_tip.setText("设置手势密码");
        gesture_bottom_left.setOnClickListener(this);
        gesture_bottom_right.setOnClickListener(this);
        gesture_bottom_right.setText("跳过");
        // The reset button stays inert until a first valid pattern exists.
        gesture_bottom_left.setClickable(false);
        updateCodeList("");
    }

    @Override
    public void setListens() {
        mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onUnmatchedExceedBoundary() {
            }

            @Override
            public void onGestureCode(List<Integer> arr) {
                // The pattern is kept as the list's text, e.g. points 1, 2, 3, 6 become "[1, 2, 3,
                // 6]".
                String inputCode = arr.toString();
                // A drawing of fewer than four points is rejected without changing the stage, so
                // it never becomes the first pattern.
                if (arr.size() < 4) {
                    showMsgTip("最少链接4个点, 请重新输入");
                } else {
                    if (mIsFirstInput) {
                        mFirstPassword = inputCode;
                        updateCodeList(inputCode);

                        gesture_bottom_left.setClickable(true);

                        showMsgTip("再次确认手势密码", false);
                        gesture_bottom_left.setText(getString(R.string.reset_gesture_code));
                    } else {
                        // Only an exact text match is saved; "[1, 2, 3, 6]" against "[1, 2, 3, 5]"
                        // shows the mismatch tip and keeps waiting for a confirmation.
                        if (inputCode.equals(mFirstPassword)) {
                            SPManage mSp = new SPManage(GestureEditActivity.this);
                            mSp.setGesture(inputCode);
                            Mess.show("手势密码设置成功");
                            finish();
                            IntentActivity(MainActivity.class);
                        } else {

                            showMsgTip("与上一次绘制不一致，请重新绘制");
                        }
                    }
                    // Runs after both branches, so after a mismatch the next drawing is still
                    // checked against mFirstPassword.
                    mIsFirstInput = false;
                }
            }
        });
    }

    @Override
    public void initData() {
        // A user who is not logged in is sent to MainActivity; this screen is not finished here.
        if (!BaseApp.getApp().getUserInfo().isLogin())
            IntentActivity(MainActivity.class);
    }

    @Override
    public void onIntentData(JSONObject data) {
        try {
            // A missing or non-integer value is caught and ignored, leaving mParamIntentCode at
            // zero.
            mParamIntentCode=data.getInt(PARAM_INTENT_CODE);
        }catch (Exception e)
        {

        }
        // The skip button appears only in welcome mode, where the value is 1.
        gesture_bottom_right.setVisibility(mParamIntentCode==nWelcomeMethod?View.VISIBLE:View.GONE);
        super.setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBack();
            }
        });
    }

    @Override
    public void setVisibility(int view_id, int Visibility) {

    }

    @Override
    public void setVisibility(int view_id, boolean bShow) {

    }


    public final static int nWelcomeMethod=1;

}
