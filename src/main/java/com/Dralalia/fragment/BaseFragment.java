package com.Dralalia.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.Dralalia.tool.Tool;
import com.welmelor.view.base.BaseFunction;

/**
 * The base of the older fragments: getTool() works on the fragment's current view, so use it from
 * onActivityCreated on. Its setClick(id) sends clicks to the fragment's onClick(View).
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    public Tool getTool() {
        return new Tool(new BaseFunction(getActivity(), getView()), getView(), this);
    }

    /**
     * Clicks registered with getTool().setClick(id); the fragments that register any override it.
     */
    @Override
    public void onClick(View v) {
    }
}
