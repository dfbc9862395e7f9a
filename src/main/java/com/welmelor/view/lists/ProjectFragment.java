/*
 * Shows one project as a list card built from a JSON object handed in through setdata. initView
 * inflates the card, setViews looks up the button and wave view, and initData fills the name,
 * extra rate, remaining amount, total invested and wave progress from the JSON. setdata must run
 * before initData and before any click, because both read data_ directly. A click on the card
 * opens one of three detail screens, chosen by the "status" field.
 */
package com.welmelor.view.lists;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelor.model.ui.waveview.WaveLoadingView;
import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseFragment;

import java.math.BigDecimal;

import org.json.JSONObject;

public class ProjectFragment extends BaseFragment {
	/**
	 * Stores the project JSON that initData and the click listener read later; a null here makes
	 * initData fail inside its catch and log.
	 */
	public void setdata(JSONObject data) {
		data_ = data;
	}

	JSONObject data_;
	private TextView but_p_ok;
	private WaveLoadingView mWaveLoadingView;
	private final boolean bShowAnim = false;
	/**
	 * Percent raised, computed in initData as account_yes / account * 100; also the target value
	 * for the animation handler.
	 */
	double nProgress;
	double nStartProgress = 0;

	private void startProgressAnim() {
		nStartProgress = 0;
		mAnimHandler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Each tick adds a tenth of nProgress and reschedules itself 100 ms later, so the wave reaches
	 * the target after about ten ticks. For nProgress 45 it shows 4, 9, 13 and so on. The last
	 * tick sets the exact value, not the rounded one. With nProgress 0 the first tick goes
	 * straight to the final branch.
	 */
	private Handler mAnimHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			nStartProgress += nProgress / 10;
			Logs.e("nProgress", "nStartProgress=" + nStartProgress + "nProgress=" + nProgress);
			if (nStartProgress < nProgress) {
				mWaveLoadingView.setProgressValue(StringUtils.parseDouble(nStartProgress).intValue());
				mAnimHandler.sendEmptyMessageDelayed(0, 100);
			} else {
				mWaveLoadingView.setProgressValue(nProgress);
			}
		};
	};

	/**
	 * 标状态
	 */
	private String getStatus(String strType) {
		String str;
		int ntype = -1;
		try {
			ntype = Integer.parseInt(strType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		switch (ntype) {
		case 1:
			str = "立即投资";
			break;
		case 0:
		case 5:
		default:
			str = "已还款";
			break;
		case 3:
			str = "已满标";
			break;
		}
		return str;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_project, container, false);
	}

	@Override
	public void setViews() {
		// Looks up views through getView(), so the layout from initView must already be inflated.
		but_p_ok = (TextView) getView().findViewById(R.id.but_p_ok);
		mWaveLoadingView = (WaveLoadingView) getView().findViewById(R.id.waveLoadingView);
	}

	@Override
	public void setListens() {
		View.OnClickListener mOnClkLsn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Status is compared as a string, so "6" and "3" must match exactly. Any other
					// value, including a missing status, falls through to the general detail
					// screen with the whole JSON.
					if (data_.get("status").toString().equals("6")) {
						IntentActivity(ProjectInfoOverActivity.class);
					} else if (data_.get("status").toString().equals("3")) {
						IntentActivity(ProjectInfoSoldActivity.class);
					} else {
						IntentActivity(ProjectInfoActivity.class, data_);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		getView().setOnClickListener(mOnClkLsn);
	}

	@Override
	public void initData() {
		try {
			setText(R.id.text_borrow_name, data_.get("name").toString());
			try {
				// Either parse failing, or the key being missing, hides the extra-rate label
				// instead of aborting the rest of initData. A value of 0 or less keeps the text
				// but hides it.
				BigDecimal sAprExtra = StringUtils.parseDouble(data_.get("increase_interest").toString());
				double nAprExtra = Double.parseDouble(data_.get("increase_interest").toString());
				setText(R.id.text_apr_extra, "+" + sAprExtra + "%");
				setVisibility(R.id.text_apr_extra, nAprExtra > 0);
			} catch (Exception e) {
				setVisibility(R.id.text_apr_extra, false);
			}

			double nAccountYes = Double.parseDouble(data_.get("account_yes").toString());
			double nAccount = Double.parseDouble(data_.get("account").toString());
			// For example, account_yes 30000 of account 50000 gives 60. A zero account yields NaN
			// or Infinity from double division, not an exception.
			nProgress = nAccountYes / nAccount * 100;
			// Only an exact 100 counts as full, and that switches the period shown from valid_time
			// to time_limit_day.
			boolean bHasOver = nProgress == 100;
			setText(R.id.but_p_ok, getStatus(data_.get("status").toString()));
			// The button is enabled only when the status maps to the "立即投资" label, which is status
			// 1.
			but_p_ok.setEnabled(getStatus(data_.get("status").toString()).equals("立即投资"));
			setText(R.id.text_loan_period,
					(data_.get(bHasOver ? "time_limit_day" : "valid_time").toString()) + "天");
			// Remaining amount is truncated to whole units, for example 50000 - 30000.5 gives
			// 19999.
			setText(R.id.but_can_tender, (int) (nAccount - nAccountYes) + "元");
			setText(R.id.but_totle_tender, "" + (int) nAccountYes);
			mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);
			mWaveLoadingView.setCenterTitle(StringUtils.parseDouble(data_.get("apr").toString()) + "%");
			if (bShowAnim)
				startProgressAnim();
			else
				mWaveLoadingView.setProgressValue(nProgress);

		} catch (Exception e) {
			Logs.e("prj", e);
		}
	}
}
