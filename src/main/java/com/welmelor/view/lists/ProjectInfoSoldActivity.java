/*
 * Shows a fixed sold-out page titled 该项目已售罄, with empty lifecycle hooks and the intent data
 * ignored.
 */
package com.welmelor.view.lists;

import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 项目已售罄
 */
public class ProjectInfoSoldActivity extends BaseActivity {
    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_project_sold);
        setTitle("该项目已售罄");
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
