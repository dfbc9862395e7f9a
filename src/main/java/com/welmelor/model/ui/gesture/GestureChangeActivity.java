/*
 * Lets the user replace an existing gesture code in three steps driven by nStep: draw the stored
 * code, draw a new one, then draw the new one again. Each drawing arrives through
 * onGestureCodeInput and is first checked for length by isInputPassValidate. It is then compared
 * against the code read from SPManage at setup, or against sNewGesture. showMsgTip updates the tip
 * and clears the drawing, so each step starts from a blank pattern, and only a matching
 * confirmation writes the new code back and closes the screen.
 */
package com.welmelor.model.ui.gesture;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dralalia.activity.BaseActivity;
import com.welmelor.model.ui.gesture.widget.GestureContentView;
import com.welmelor.model.ui.gesture.widget.GestureDrawline;
import com.welmelor.model.utils.SPManage;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseApp;

/**
 * 手势密码 修改
 *
 */
public class GestureChangeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTopLayout;// 整体布局
    private TextView mTextTitle;// 标题
    private TextView mTextCancel;// 取消按钮
    private ImageView mImgUserLogo;// 用户头像
    private TextView mTextPhoneNumber;// 用户手机号码
    private TextView mTextTip;// 交互提示：请绘制解锁图案、密码错误、至少连接4个点等
    private FrameLayout mGestureContainer;// 手势容器
    private TextView mTextForget;// 忘记手势密码
    private TextView mTextOther;// 其他账户登录

    private GestureContentView mGestureContentView;// 手势View
    /**
     * Current step: 1 checks the old code, 2 records the new one, 3 confirms it; 1 moves to 2
     * through resetNewPwd, 2 moves to 3 below, and 3 falls back to 2 on a mismatch.
     */
    private int nStep = 1; //步骤
    /**
     * New code drawn in step 2, kept until step 3 compares against it; overwritten whenever step 2
     * runs again.
     */
    private String sNewGesture = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSystemBar(R.color.transparent);
        setContentView(R.layout.activity_gesture_change);
        ObtainExtraData();
        setUpViews();
        setUpListeners();
    }

    private void ObtainExtraData() {

    }

    /**
     * 初始化View
     */
    private void setUpViews() {
        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mTextCancel = (TextView) findViewById(R.id.text_cancel);
        mImgUserLogo = (ImageView) findViewById(R.id.user_logo);
        mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        mTextOther = (TextView) findViewById(R.id.text_other_account);

        final SPManage mSp = new SPManage(this);
        // Read once while the views are built; step 1 compares every drawing against this value,
        // not against a fresh read.
        final String sGesture = mSp.getGesture();
        mTextPhoneNumber.setText(ValidateUtil.replacePhone(BaseApp.getApp().getUserInfo().getUserPhone()));

        // Built with false and an empty code; the step logic is driven entirely by
        // onGestureCodeInput, while checkedSuccess and checkedFail are left empty.
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override public void onGestureCodeInput(String inputCode) {
                // A too-short drawing leaves nStep unchanged, so the user repeats the same step.
                if (!isInputPassValidate(inputCode)) {
                    showMsgTip("最少连接4个点, 请重新输入");
                }else{
                    //原手势密码
                    if (nStep == 1){
                        if (inputCode.equals(sGesture)){
                            resetNewPwd();
                        }else{
                            showMsgTip("密码错误");
                            nStep = 1;
                        }
                    }else
                    //输入新手势密码
                    if (nStep == 2){
                        sNewGesture = inputCode;
                        showMsgTip("请再次确认新手势密码", false);
                        nStep++;
                    }else
                    //确认新手势密码
                    if (nStep == 3){
                        // On a mismatch the user returns to step 2 and must draw the new code
                        // twice again.
                        if (sNewGesture.equals(inputCode)){
                            mSp.setGesture(inputCode);
                            Mess.show("修改手势密码成功！");
                            finish();
                        }else{
                            showMsgTip("两次密码不一致,请重新绘制");
                            nStep = 2;
                        }
                    }
                }
            }

            @Override public void checkedSuccess() {
            }

            @Override public void checkedFail() {
            }
        });

        // Initial prompt without shake, asking for the original code, matching nStep's starting
        // value of 1.
        showMsgTip("请输入原始密码",false);
        // 将手势视图放入容器
        mGestureContentView.setParentView(mGestureContainer);
    }

    /**
     * Called only after the old code matched; advances to step 2 and shows the prompt without the
     * shake animation.
     */
    private void resetNewPwd(){
        showMsgTip("请绘制新手势密码", false);
        nStep = 2;
    }

    /**
     * Shaking form used for error messages; neutral prompts call the two-argument form with false.
     */
    private void showMsgTip(String _s){
        showMsgTip(_s, true);
    }
    /**
     * 显示提示信息，可带抖动动画
     */
    private void showMsgTip(String _s, boolean _b) {
        mTextTip.setVisibility(View.VISIBLE);
        mTextTip.setText(_s);
        if (_b) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.gesture_shake);
            mTextTip.startAnimation(shakeAnimation);
        }
        // Every tip also clears the drawn line at once, so each message resets the pattern area
        // for the next attempt.
        mGestureContentView.clearDrawlineState(0L);
    }

    // 校验手势是否至少连接4个点
    private boolean isInputPassValidate(String inputPassword) {
        // The code is a comma-separated list, one entry per connected point: "1,2,3" splits into 3
        // parts and fails, "1,2,3,4" into 4 and passes; null or empty input fails before split is
        // reached.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.split(",").length < 4) {
            return false;
        }
        return true;
    }

    /**
     * 设置按钮的监听器
     */
    private void setUpListeners() {
        mTextCancel.setOnClickListener(this);
        mTextForget.setOnClickListener(this);
        mTextOther.setOnClickListener(this);
    }

    /**
     * 生成保护电话
     */
    private String getProtectedMobile(String phoneNumber) {
        String result = "";
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
            return result;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(phoneNumber.subSequence(0, 3));
        builder.append("****");
        builder.append(phoneNumber.subSequence(7, 11));
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:// 返回
                finish();
                break;
            case R.id.text_forget_gesture:// 忘记手势密码
                break;
            case R.id.text_other_account:// 其他账户登录

                break;
        }
    }
}
