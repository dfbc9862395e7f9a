/*
 * Changes the stored gesture password in three steps kept in nStep. Step 1 checks the drawn
 * pattern against the saved one, step 2 records a new pattern, and step 3 must match it before
 * SPManage saves it. A pattern is compared as the list's toString text, such as "[1, 2, 5, 9]". A
 * pattern of fewer than 4 points is rejected at any step and leaves nStep unchanged.
 */
package com.welmelor.view.gesture;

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

import java.util.List;

import org.json.JSONObject;

/**
 * descride:修改手势密码
 */
public class GestureChangeActivity extends BaseActivity {
	private TextView gesture_bottom_left, gesture_bottom_right, gesture_tip;
	private GestureLockViewGroup mGestureLockViewGroup;
	private GestureLockIndicator mLockIndicator;
	/**
	 * 1 means verify the old gesture, 2 means draw the new one, and 3 means confirm it.
	 */
	private int nStep = 1 ;
	/**
	 * Holds the step-2 pattern until step 3 compares against it.
	 */
	private String sNewGesture  = "";
	/**
     * 重新输入新密码
     */
    private void resetNewPwd() {
        showMsgTip("请绘制新手势密码", false);
        nStep = 2;
    }
	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_gesture_main);
	}

	@Override
	public void setViews() {
		setTitle("修改手势密码");
		gesture_bottom_left = (TextView) findViewById(R.id.gesture_bottom_left);
		gesture_bottom_right = (TextView) findViewById(R.id.gesture_bottom_right);
		gesture_tip = (TextView) findViewById(R.id.gesture_tip);
		mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.gesture_container);
		mLockIndicator = (GestureLockIndicator) findViewById(R.id.lock_indicator);
		mLockIndicator.setVisibility(View.VISIBLE);

		final SPManage mSp = new SPManage(this);
		 String sGesture = mSp.getGesture();
		// With no gesture saved there is nothing to change, so the screen finishes.
		if (sGesture.length() <= 0){
			finish();
		}
		mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
			@Override
			public void onUnmatchedExceedBoundary() {}
			@Override
			public void onGestureCode(List<Integer> arr) {
				String inputCode = arr.toString();
				if(arr.size()<4){
					showMsgTip("最少连接4个点, 请重新输入");
				}else{
					if(nStep == 1){
						// The indicator is cleared so that the old pattern is not shown.
						updateCodeList("");
						if(inputCode.equals(sGesture)){
							resetNewPwd();
						}else{
							showMsgTip("密码错误");
						    nStep = 1;
						}
					}else if(nStep == 2){
						sNewGesture = inputCode;
						// The indicator shows the new pattern as a guide for the confirming draw.
						updateCodeList(inputCode);
						showMsgTip("请再次确认新手势密码", false);
						nStep ++;
					}else if(nStep == 3){
						if(sNewGesture.equals(inputCode)){
							mSp.setGesture(inputCode);
							Mess.show("修改手势密码成功！");
							finish();
						}else{
							showMsgTip("两次密码不一致,请重新绘制");
							updateCodeList("");
							// A mismatch goes back to step 2 only, so the old gesture does not
							// have to be verified again.
							nStep = 2;
						}
					}
				}
			}

		});
		updateCodeList("");
		showMsgTip("请输入原始密码", false);
	}

	/**
	 * 显示提示信息
	 * @param s
	 */
	private void showMsgTip(String s) {
		showMsgTip(s,true);
	}
	/**
	 * bAnim shakes the tip text. The lock view is reset each time, so the next drawing starts
	 * empty.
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
	
	/**
	 * 更新路径
	 */
	private void updateCodeList(String inputCode) {
		mLockIndicator.setPath(inputCode);
	}

	@Override
	public void setListens() {
	}

	@Override
	public void initData() {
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
