package com.Dralalia.tool;

import android.view.View;

import com.welmelor.view.base.BaseFunction;

import java.lang.reflect.Method;

/**
 * The helpers getTool() gives the older screens and fragments, on the views under one root: clicks
 * by view id, text and focus by id, and starting a screen. Text, focus and starting go through the
 * current version's BaseFunction.
 */
public class Tool {
    private BaseFunction mBaseFunction;
    private View mParentView;
    private View.OnClickListener mHost;

    public Tool(BaseFunction mBaseFunction, View mParentView, View.OnClickListener mHost) {
        this.mBaseFunction = mBaseFunction;
        this.mParentView = mParentView;
        this.mHost = mHost;
    }

    /**
     * A click on the view goes to the host's onClick(View).
     */
    public void setClick(int id) {
        mParentView.findViewById(id).setOnClickListener(mHost);
    }

    /**
     * A click on the view calls the host's public method of that name, which takes the View.
     */
    public void setClick(int id, final String sMethodName) {
        mParentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Method method = mHost.getClass().getMethod(sMethodName, View.class);
                    method.invoke(mHost, v);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public void startActivity(Class<?> start_class) {
        mBaseFunction.IntentActivity(start_class);
    }

    public void setText(int id, String text) {
        mBaseFunction.setText(id, text);
    }

    public String getText(int id) {
        return mBaseFunction.getText(id);
    }

    public void setFocus(int id) {
        mBaseFunction.setFocus(id);
    }
}
