/*
 * Fragment helper that sets the title text and makes the back button finish the hosting activity.
 */
package com.welmelor.view;

import android.view.View;
import android.widget.TextView;

import com.Dralalia.fragment.BaseFragment;
import com.welmelor.monkey.R;

public class P2pFragment extends BaseFragment {
    public void setTit(String tit) {
        try {
            // Needs the fragment's view to exist already; any exception, such as a missing view or
            // id, is swallowed, so whatever was set before the failure stays.
            TextView tit_text = (TextView) this.getView().findViewById(
                    R.id.text_tit);
            if (tit != null) {
                tit_text.setText(tit);
            }
            View back = this.getView().findViewById(R.id.but_back);
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
        }
    }
}
