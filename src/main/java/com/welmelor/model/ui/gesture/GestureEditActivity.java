/*
 * Sets a new gesture code by asking for the same drawing twice. onGestureCodeInput checks each
 * drawing's length, stores the first valid one in mFirstPassword and shows it on the
 * LockIndicator, then compares the second against it. A match is saved through SPManage and the
 * user is sent to MainActivity. The reset link returns to the first-drawing state. The skip link
 * is shown only when the intent's PARAM_INTENT_CODE equals nWelcomeMethod, and it goes straight to
 * MainActivity.
 */
package com.welmelor.model.ui.gesture;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Dralalia.activity.BaseActivity;
import com.welmelor.model.ui.gesture.widget.GestureContentView;
import com.welmelor.model.ui.gesture.widget.GestureDrawline;
import com.welmelor.model.ui.gesture.widget.LockIndicator;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.main.MainActivity;

/**
 * 设置手势密码
 *
 */
public class GestureEditActivity extends BaseActivity {

    /**
     * Intent value that makes the skip link visible; any other value, including the default 0 when
     * the extra is absent, hides it.
     */
    public static final int nWelcomeMethod = 1;
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

    private LockIndicator mLockIndicator;// 手势指示点
    private TextView mTextTip;// 交互提示：请绘制解锁图案、密码错误、至少连接4个点等
    private FrameLayout mGestureContainer;// 手势容器
    private TextView mTextReset;// 重新设置

    private GestureContentView mGestureContentView;// 手势View
    /**
     * Decides whether the next valid drawing is stored or compared; it turns false after the first
     * valid drawing, and only the reset link sets it back.
     */
    private boolean mIsFirstInput = true;// 是否为第一次输入手势密码
    private String mFirstPassword = null;// 第一次输入密码
    private int mParamIntentCode;//跳转功能

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSystemBar(R.color.transparent);
        setContentView(R.layout.activity_gesture_edit);
        setUpViews();
        setUpListeners();
    }

    @Override
    public void onResume() {
        // Re-read on each resume so the skip link matches the intent that started the screen.
        ObtainExtraData();
        super.onResume();
    }

    /**
     * 获取父类或其他地方传递的文参
     */
    private void ObtainExtraData() {
        mParamIntentCode = getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
        findViewById(R.id.text_break).setVisibility(mParamIntentCode == nWelcomeMethod ? View.VISIBLE : View.GONE);
        getTool().setClick(R.id.text_break);
    }

    /**
     * 初始化View
     */
    private void setUpViews() {
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mTextReset = (TextView) findViewById(R.id.text_reset);

        // Stays unclickable until a first valid drawing exists, since before that there is nothing
        // to reset.
        mTextReset.setClickable(false);// 初始时，设置按钮不可点击

        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override public void onGestureCodeInput(String inputCode) {
                // Too-short drawings return early, before mIsFirstInput is changed, so the step
                // does not advance.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText("最少链接4个点, 请重新输入");
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                // First valid drawing: remembered, shown on the indicator, and the reset link
                // becomes usable.
                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextReset.setClickable(true);
                    mTextTip.setText("再次确认手势密码");
                    mTextReset.setText(getString(R.string.reset_gesture_code));
                } else {
                    if (inputCode.equals(mFirstPassword)) {
                        SPManage  mSp = new SPManage(GestureEditActivity.this);
                        mSp.setGesture(inputCode);
                        Mess.show("手势密码设置成功");
                        mGestureContentView.clearDrawlineState(0L);
                        finish();
                        getTool().startActivity(MainActivity.class);
                    } else {
                        // A mismatch keeps mFirstPassword and stays in confirm mode; the user can
                        // redraw or use the reset link to start over.
                        mTextTip.setText("与上一次绘制不一致，请重新绘制");
                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this,
                                R.anim.gesture_shake);
                        mTextTip.startAnimation(shakeAnimation);
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                }
                // Reached after both branches, so after any valid drawing the next drawing is
                // compared, not stored.
                mIsFirstInput = false;

            }

            @Override public void checkedSuccess() {
            }

            @Override public void checkedFail() {
            }
        });
        // 将手势视图放入容器
        mGestureContentView.setParentView(mGestureContainer);
        // Starts the indicator with an empty path, matching the first-drawing state.
        updateCodeList("");
    }

    /**
     * 设置按钮的监听器
     */
    private void setUpListeners() {
        getTool().setClick(R.id.text_reset);
    }

    private void updateCodeList(String inputCode) {
        // 更新选择的图案
        mLockIndicator.setPath(inputCode);
    }

    /**
     * The reset case clears the indicator and returns to the first-drawing state; mFirstPassword
     * keeps its old value until the next first drawing overwrites it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_reset:// 重新设置
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setText(getString(R.string.set_gesture_pattern));
                break;
            case R.id.text_break:
                getTool().startActivity(MainActivity.class);
                finish();
                break;
        }
    }

    // 校验手势是否至少连接4个点
    private boolean isInputPassValidate(String inputPassword) {
        // Same rule as on the change screen: fewer than four comma-separated entries, such as
        // "2,5,8", are rejected.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.split(",").length < 4) {
            return false;
        }
        return true;
    }
}
