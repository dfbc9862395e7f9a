/*
 * Static screen for a repaid project: it only sets the layout and title, and ignores the intent
 * data.
 */
package com.welmelor.view.lists;

import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseActivity;

import org.json.JSONObject;

public class ProjectInfoOverActivity extends BaseActivity {

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_project_over);
		setTitle("该项目已还款");
	}

	@Override
	public void setViews() {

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

}
