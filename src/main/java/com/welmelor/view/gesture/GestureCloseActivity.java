/*
 * Turns off the gesture password once the user draws the saved pattern. A match writes an empty
 * string through SPManage and closes the screen. A mismatch resets the lock view and shakes the
 * "密码错误" tip. initData closes the screen at once if no gesture is saved, and it hides both bottom
 * links, so their click handlers only run if something shows them again.
 */
package com.welmelor.view.gesture;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welmelor.model.ui.gesture.model.GestureLockViewGroup;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.main.LoginActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * descride:关闭手势密码
 */
public class GestureCloseActivity extends BaseActivity implements View.OnClickListener {
	private TextView gesture_bottom_left, gesture_bottom_right, gesture_tip;
	private GestureLockViewGroup mGestureLockViewGroup;

	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	@Override
	public void onClick(View view) {
		// The left link opens GestureForgotActivity and the right link opens LoginActivity.
		switch (view.getId()) {
		case R.id.gesture_bottom_left:
			IntentActivity( GestureForgotActivity.class);
			break;
		case R.id.gesture_bottom_right:
			IntentActivity( LoginActivity.class);
			break;
		}
	}

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_gesture_main);
	}

	@Override
	public void setViews() {
		setTitle("关闭手势密码");
		gesture_bottom_left = (TextView) findViewById(R.id.gesture_bottom_left);
		gesture_bottom_right = (TextView) findViewById(R.id.gesture_bottom_right);
		gesture_tip = (TextView) findViewById(R.id.gesture_tip);
		gesture_tip.setText("请输入手势密码");
		mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.gesture_container);
	}

	@Override
	public void setListens() {
		gesture_bottom_left.setOnClickListener(this);
		gesture_bottom_right.setOnClickListener(this);
		mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
			@Override
			public void onUnmatchedExceedBoundary() {}
			@Override
			public void onGestureCode(List<Integer> arr) {
				String inputCode = arr.toString();
				// Fewer than 4 points is rejected before the saved gesture is read.
				if(arr.size()<4){
					showMsgTip("最少连接4个点, 请重新输入");
				}else{
					// The saved gesture is read again on each attempt. The pattern is compared as
					// the list's toString text.
					SPManage mSp = new SPManage(GestureCloseActivity.this);
					String sGesture = mSp.getGesture();
					if (sGesture.equals(inputCode)) {
						// An empty saved gesture means none is set, which is the case the length
						// check in initData looks for.
						mSp.setGesture("");
						Mess.show("成功关闭手势密码！");
						finish();
					} else {
						// The reset clears the drawn pattern so that the user can try again at
						// once.
						mGestureLockViewGroup.reset();
						gesture_tip.setText("密码错误");
						Animation shakeAnimation = AnimationUtils.loadAnimation(GestureCloseActivity.this, R.anim.gesture_shake);
						gesture_tip.startAnimation(shakeAnimation);
					}
				}
			}
		});
	}

	/**
	 * 显示提示信息
	 * @param s
	 */
	private void showMsgTip(String s) {
		showMsgTip(s,true);
	}
	/**
	 * bAnim shakes the tip text. The lock view is reset after each message.
	 */
	private void showMsgTip(String s,boolean bAnim) {
		gesture_tip.setVisibility(View.VISIBLE);
		gesture_tip.setText(s);
		if(bAnim){
		   Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.gesture_shake);
		   gesture_tip.startAnimation(shakeAnimation);
		}	
		mGestureLockViewGroup.reset();
	}
	
	@Override
	public void initData() {
		SPManage mSp = new SPManage(this);
		String sGesture = mSp.getGesture();
		// A length of zero means no gesture is saved, so there is nothing to turn off and the
		// screen finishes.
		if (sGesture.length() <= 0){
			finish();
		}
		gesture_bottom_left.setVisibility(View.INVISIBLE);
		gesture_bottom_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onIntentData(JSONObject data) {
	}

	@Override
	public void setVisibility(int view_id, int Visibility) {
	}

	@Override
	public void setVisibility(int view_id, boolean bShow) {
	}
}
