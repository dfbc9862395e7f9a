/*
 * Shows a gesture-pattern lock and checks the drawn pattern against the stored one. onCreate binds
 * the views and their click handlers. Each onResume reads the mode from the intent and rebuilds
 * the gesture grid from the stored pattern. On a match the grid is cleared, MainActivity opens
 * only in welcome mode, and the screen closes; on a mismatch a shaking error tip appears and the
 * grid resets after a delay. The cancel, forgot and other-account links are the ways out, because
 * the first back press is kept away from super.
 */
package com.welmelor.model.ui.gesture;

import android.os.Bundle;
import android.view.KeyEvent;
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
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.base.BaseApp;

/**
 * 
 * Description : 手势登陆验证.
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Modes for PARAM_INTENT_CODE: nVerifyMethod, the default when the extra is missing, only
	 * closes this screen on success, while nWelcomeMethod also opens MainActivity first.
	 */
	public static final int nVerifyMethod = 0;
	public static final int nWelcomeMethod = 1;

	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	/**
	 * Read again on every onResume, so it follows whatever intent the activity holds at that
	 * moment.
	 */
	private int mParamIntentCode;

	private RelativeLayout mTopLayout;
	private TextView mTextTitle;
	private TextView mTextCancel;
	
	private ImageView mImgUserLogo;
	private TextView mTextPhoneNumber;
	private TextView mTextTip;
	
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;

	private TextView mTextForget;
	private TextView mTextOther;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSystemBar(R.color.transparent);
		setContentView(R.layout.activity_gesture_verify);
		setUpViews();
	}

	@Override
	public void onResume() {
		// The grid is rebuilt on every resume, so it always compares against the gesture stored
		// right now.
		ObtainExtraData();
		setUpListeners();
		super.onResume();
	}

	/** 获取外部数据 **/
	private void ObtainExtraData() {
		mParamIntentCode = getIntent().getIntExtra(PARAM_INTENT_CODE, nVerifyMethod);
	}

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

		mTextCancel.setOnClickListener(this);
		mTextForget.setOnClickListener(this);
		mTextOther.setOnClickListener(this);
	}

	private void setUpListeners() {
		SPManage mSp = new SPManage(this);
		String sGesture = mSp.getGesture();
		// finish() only asks for the screen to close, so the code below still runs and builds a
		// grid around the empty pattern.
		if (sGesture.length() <= 0) {// 如果手势密码不存在，关闭页面.
			finish();
		}
		
		mTextPhoneNumber.setText(ValidateUtil.replacePhone(BaseApp.getApp().getUserInfo().getUserPhone()));

		// On a repeated resume the old grid's children are removed before a new widget takes its
		// place.
		if (mGestureContentView != null) {// 释放旧的手势视图
			mGestureContentView.removeAllViews();
		}
		// The stored pattern is handed to the widget, which does the comparison itself and reports
		// back only through these callbacks.
		mGestureContentView = new GestureContentView(this, true, sGesture, new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {
			}

			@Override
			public void checkedSuccess() {
				// A 0 ms delay clears the grid at once, since the screen closes right after.
				mGestureContentView.clearDrawlineState(0L);

				if (mParamIntentCode == nWelcomeMethod) {// 自己主页
					getTool().startActivity(MainActivity.class);
				}

				finish();
			}

			@Override
			public void checkedFail() {
				// The 1300 ms delay keeps the wrong pattern visible while the tip shakes, and then
				// the grid resets for another try.
				mGestureContentView.clearDrawlineState(1300L);
				mTextTip.setVisibility(View.VISIBLE);
				mTextTip.setText( "密码错误" );

				// 提示文字抖动.
				Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.gesture_shake);
				mTextTip.startAnimation(shakeAnimation);
			}
		});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:// 取消
			finish();
			break;
		case R.id.text_forget_gesture:// 忘记密码
			// Neither this case nor the next calls finish(), so the lock screen stays open behind
			// the opened screen.
			getTool().startActivity(GestureForgotActivity.class);
			break;
		case R.id.text_other_account:// 其它登录
			getTool().startActivity(LoginActivity.class);
			break;
		default:
			break;
		}
	}
}
