package com.Dralalia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.Dralalia.tool.Tool;
import com.welmelor.view.base.BaseFunction;

/**
 * The base of the older screens: the status bar colour and getTool(), whose setClick(id) sends
 * clicks to the screen's onClick(View).
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private BaseFunction mBaseFunction;
    private Tool mTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mDecorView = getWindow().getDecorView();
        mBaseFunction = new BaseFunction(this, mDecorView);
        mTool = new Tool(mBaseFunction, mDecorView, this);
    }

    public Tool getTool() {
        return mTool;
    }

    public void setSystemBar(int res) {
        mBaseFunction.setSystemBar(res);
    }

    /**
     * Clicks registered with getTool().setClick(id); the screens that register any override it.
     */
    @Override
    public void onClick(View v) {
    }
}
