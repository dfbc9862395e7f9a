/*
 * Shows the gesture lock settings: a switch that reflects whether a gesture is stored, and menu
 * items that open the change and forgot screens. Turning the switch on opens GestureEditActivity
 * and turning it off opens GestureCloseActivity.
 */
package com.welmelor.view.gesture;

import android.view.View;
import android.widget.CompoundButton;

import com.welmelor.model.ui.UISwitchButton;
import com.welmelor.model.utils.SPManage;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseActivity;

import org.json.JSONObject;

public class GestureManageActivity extends BaseActivity implements View.OnClickListener {
    private View show_edit;
    private UISwitchButton switch_btn;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_menu_item_2: {
                IntentActivity(GestureChangeActivity.class);
            }
            break;
            case R.id.user_menu_item_3: {
                IntentActivity(GestureForgotActivity.class);
            }
            break;
        }
    }

    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_gesture_manage);
    }

    @Override
    public void setViews() {
        findViewById(R.id.user_menu_item_2).setOnClickListener(this);
        findViewById(R.id.user_menu_item_3).setOnClickListener(this);
        setTitle("管理手势密码");
        switch_btn = (UISwitchButton) findViewById(R.id.switch_btn);
        show_edit = findViewById(R.id.show_edit);
    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {
        SPManage mSp = new SPManage(this);
        String sGesture = mSp.getGesture();
        // The listener is removed before setChecked so that syncing the switch with the stored
        // gesture does not open another screen.
        switch_btn.setOnCheckedChangeListener(null);
        // A non-empty stored gesture means the lock is on; the edit entry is shown only in that
        // case, and initData refreshes both from storage.
        switch_btn.setChecked(sGesture.length() > 0);
        show_edit.setVisibility(sGesture.length()
                <= 0 ? View.GONE : View.VISIBLE);

        switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IntentActivity(isChecked ? GestureEditActivity.class
                        : GestureCloseActivity.class);
            }
        });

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
