/*
 * Turns the gesture lock off after the user draws the stored code correctly. Views are looked up
 * once in onCreate. onResume hides the forgot and other-account links and rebuilds the gesture
 * view from the code currently held by SPManage, so a code saved on another screen is picked up on
 * return. A correct drawing stores an empty code and closes the screen; a wrong one shows a
 * shaking error tip and allows another try.
 */
package com.welmelor.model.ui.gesture;

import android.os.Bundle;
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
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.base.BaseApp;

/**
 * 手势密码 验证
 *
 */
public class GestureCloseActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSystemBar(R.color.transparent);
        setContentView(R.layout.activity_gesture_verify);
        setUpViews();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume on every resume, so the links are hidden and the gesture view
        // rebuilt each time the screen comes back.
        ObtainExtraData();
        setUpListeners();

        super.onResume();
    }

    /**
     * 隐藏忘记手势密码和其他账户登录
     */
    private void ObtainExtraData() {
        // INVISIBLE rather than GONE keeps their layout space, so the surrounding views do not
        // shift.
        mTextForget.setVisibility(View.INVISIBLE);
        mTextOther.setVisibility(View.INVISIBLE);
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
    }

    /**
     * 设置按钮的监听器
     */
    private void setUpListeners() {
        mTextCancel.setOnClickListener(this);
        mTextForget.setOnClickListener(this);
        mTextOther.setOnClickListener(this);

        final SPManage mSp = new SPManage(this);
        final String sGesture = mSp.getGesture();
        // An empty stored code means no lock is set, so there is nothing to close and the screen
        // finishes.
        if (sGesture.length() <= 0){
            finish();
        }
        mTextPhoneNumber.setText(ValidateUtil.replacePhone(BaseApp.getApp().getUserInfo().getUserPhone()));

        // On a later resume the previous gesture view still exists; its children are removed
        // before a new view is put into the same container.
        if (mGestureContentView != null){
            mGestureContentView.removeAllViews();
        }
        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, true, sGesture, new GestureDrawline.GestureCallBack() {
            @Override public void onGestureCodeInput(String inputCode) {
            }
            @Override public void checkedSuccess() {
                mGestureContentView.clearDrawlineState(0L);
                // An empty string is what turns the lock off: this screen and
                // GestureManageActivity both treat a zero-length code as no lock.
                mSp.setGesture("");
                Mess.show("成功关闭手势密码！");
                finish();
            }
            @Override public void checkedFail() {
                // Clears with 1300L, whereas the success path and the immediate resets elsewhere
                // pass 0L.
                mGestureContentView.clearDrawlineState(1300L);
                mTextTip.setVisibility(View.VISIBLE);
                mTextTip.setText("密码错误");
                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureCloseActivity.this,
                        R.anim.gesture_shake);
                mTextTip.startAnimation(shakeAnimation);
            }
        });
        // 将手势视图放入容器
        mGestureContentView.setParentView(mGestureContainer);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:// 返回
                finish();
                break;
            case R.id.text_forget_gesture:// 忘记手势密码
                // Opens GestureForgotActivity, where the code is cleared after a successful login.
                getTool().startActivity(GestureForgotActivity.class);
                break;
            case R.id.text_other_account:// 其他账户登录
                getTool().startActivity(LoginActivity.class);
                break;
        }
    }
}
