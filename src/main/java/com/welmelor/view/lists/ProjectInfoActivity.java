/*
 * Shows the details of one project, starting from the JSON passed in through the intent and then
 * refreshed from the server. onIntentData reads the id and nType, calls refreshPrpject to request
 * both the project details and the user's balance, and renders the intent data at once with
 * showDataView. Responses arrive in postData's callback. A details response replaces data_ and
 * re-renders without animation. A balance response sets nUserMoney and rebuilds the main button
 * through refreshOkButton. The label that refreshOkButton writes is also what onClick reads to
 * decide where the button leads, so the two must keep the same strings.
 */
package com.welmelor.view.lists;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.dialog.CalculatorDialog;
import com.welmelor.model.utils.Logs;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.model.utils.TimeUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.main.LoginActivity;
import com.welmelor.view.setting.share.ShareModel;
import com.welmelor.view.user.account.RechargeActivity;
import com.welmelor.view.user.experience.ExperienceActivity;

import java.math.BigDecimal;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class ProjectInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView seekbar_txt;
	private SeekBar seekbar;
	private TextView txt_apr;
	JSONObject data_;
	/**
	 * Project id taken from the intent data or, failing that, from the "id" extra; requests are
	 * only sent once it is known.
	 */
	private long nId;

	public static final int nDefaultType = 1;
	public static final int nExperienceType = 2;
	/**
	 * Selects between the standard and experience variants: the details request, the balance
	 * request, the balance key and the shortfall label all follow it.
	 */
	public int nType = nDefaultType;

	PullToRefreshScrollView scroll_;
	/**
	 * The user's available balance; -1 means no balance response has arrived yet, which
	 * refreshOkButton treats as enough money.
	 */
	double nUserMoney = -1;
	double nStartProgress = 0;
	private double nProgress;

	/**
	 * Rebuilds the main button's listeners, enabled state, label and clickability from data_,
	 * nUserMoney and the login state. It is called after each render and each balance response.
	 */
	private void refreshOkButton() {
		String sStatus = "";
		try {
			sStatus = data_.get("status").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sStatus.equals("6")) { // 已还款
			IntentActivity(ProjectInfoOverActivity.class);
			finish();
		}
		// This local progress is truncated to an int and stays -1 if parsing fails, so
		// clickability is only cut for a fully raised project.
		int nProgress = -1;
		try {
			double nAccountYes = Double.parseDouble(data_.get("account_yes").toString());
			double nAccount = Double.parseDouble(data_.get("account").toString());
			nProgress = (int) (nAccountYes / nAccount * 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean bEnough = true;

		try {
			// For example, a balance of 50 against a lowest_account of 100 gives false, so the
			// label becomes "请先充值" in the standard type or "理财金不足" in the experience type.
			bEnough = (nUserMoney == -1 || nUserMoney >= Double.parseDouble(data_.get("lowest_account").toString()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.but_ok).setOnClickListener(this);
		findViewById(R.id.but_calculator).setOnClickListener(this);
		findViewById(R.id.but_more).setOnClickListener(this);
		findViewById(R.id.but_record).setOnClickListener(this);
		findViewById(R.id.but_ok).setEnabled(sStatus.equals("1"));
		// The label is chosen in this order: a status other than 1 shows the getStatus text; a
		// logged-out user sees "请先登录"; then the balance check picks between the invest label and
		// the shortfall labels.
		setText(R.id.but_ok,
				!sStatus.equals("1") ? getStatus(sStatus) : BaseApp.getApp().getUserInfo().isLogin() ? (bEnough ? "立即投资"
						: (nType == nDefaultType) ? "请先充值" : "理财金不足") : "请先登录");
		findViewById(R.id.but_ok).setClickable(
				!(nProgress >= 100 && BaseApp.getApp().getUserInfo().isLogin()));
	}

	private void startProgressAnim() {
		nStartProgress = 0;
		mAnimHandler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Steps the seek bar and its label toward nProgress in tenths every 100 ms, finishing on the
	 * exact value. setProgress fires onProgressChanged, which moves the label and writes an
	 * integer percent. The setText that follows it here replaces that text with the decimal form.
	 */
	private Handler mAnimHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			nStartProgress += nProgress / 10;
			Logs.e("nProgress", "nStartProgress=" + nStartProgress + "nProgress=" + nProgress);
			if (nStartProgress < nProgress) {
				BigDecimal dPgrs = StringUtils.parseDouble(nStartProgress);
				seekbar.setProgress(dPgrs.intValue());
				seekbar_txt.setText(dPgrs + "%");
				mAnimHandler.sendEmptyMessageDelayed(0, 100);
			} else {
				seekbar.setProgress((int) nProgress);
				seekbar_txt.setText(StringUtils.parseDouble(nProgress) + "%");
			}
		};
	};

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

	private ShareModel mShareModel;

	/**
	 * Renders every field from data_; any missing key or failed parse aborts the rest of the
	 * render inside the outer catch. When bAnim is true and progress is non-zero, the seek bar is
	 * animated; otherwise it is set directly.
	 */
	private void showDataView(boolean bAnim) {

		try {
			double nAccountYes = Double.parseDouble(data_.get("account_yes").toString());
			double nAccount = Double.parseDouble(data_.get("account").toString());
			nProgress = nAccountYes / nAccount * 100;
			boolean bHasOver = nProgress == 100;
			refreshOkButton();
			setTitle(data_.get("name").toString());

			// The share model is built only once, from the first data rendered, so later refreshes
			// keep the first id and name. The share button is re-registered on every render.
			if (mShareModel == null) {
				mShareModel = new ShareModel(this);
				mShareModel.setShareUrl(Configs.getWebUrl() + "/mobile/amaze/" + data_.get("id").toString()
						+ ".html");
				mShareModel.setShareTitle(data_.get("name").toString());

			}
			setRight("分享", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mShareModel != null) {
						mShareModel.show();
					}

				}
			});

			setText(R.id.but_name, data_.get("title").toString());
			setText(R.id.text_loan_amount, data_.get("account").toString() + "元");
			setText(R.id.text_loan_period,
					(data_.get(bHasOver ? "time_limit_day" : "valid_time").toString()) + "天");
			setText(R.id.text_invest_minimum, data_.get("lowest_account").toString() + "元");
			setText(R.id.text_invest_balance, (int) (nAccount - nAccountYes) + "元");
			try {
				// The end date is success_time plus time_limit_day days, both in the yyyyMMdd2
				// format. For example, a start plus 30 days shows "start-end". Only a bad day
				// count is caught here; other failures end the whole render.
				String sStartTime = TimeUtils.format(data_.get("success_time").toString(), TimeUtils.yyyyMMdd2);
				setText(R.id.textview_success_time, sStartTime
						+ "-"
						+ TimeUtils.getBeforeAfterDate(sStartTime,
								Integer.parseInt(data_.get("time_limit_day").toString()), TimeUtils.yyyyMMdd2));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			setText(R.id.text_invent_reback_draw, "T(投资日)+1");
			setText(R.id.text_invent_reback_status, "一次性到期还本付息");

			setText(R.id.text_invent_percent, (nProgress) + "%");

			try {
				double nAprExtra = Double.parseDouble(data_.get("increase_interest").toString());
				BigDecimal sAprExtra = StringUtils.parseDouble(data_.get("increase_interest").toString());
				setText(R.id.text_apr_extra, "+" + sAprExtra + "%");
				setVisibility(R.id.text_apr_extra, nAprExtra > 0);
			} catch (Exception e) {
				setVisibility(R.id.text_apr_extra, false);
			}
			txt_apr.setText(StringUtils.parseDouble(data_.get("apr").toString()) + "");
			if (bAnim && nProgress != 0) {
				startProgressAnim();
			} else {
				seekbar.setProgress((int) nProgress);
				seekbar_txt.setText(StringUtils.parseDouble(nAccountYes / nAccount * 100) + "%");
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.but_ok) {
			if (!BaseApp.getApp().getUserInfo().isLogin()) {
				IntentActivity(LoginActivity.class);

			} else if (getTextVal(R.id.but_ok).equals("请先充值")) {
				IntentActivity(RechargeActivity.class);
			} else if (getTextVal(R.id.but_ok).equals("理财金不足")) {
				IntentActivity(ExperienceActivity.class);
			} else if (data_ != null) {
				IntentActivity(InvestActivity.class, data_);
			}
		} else if (v.getId() == R.id.but_calculator) {

			try {
				double nAccountYes = Double.parseDouble(data_.get("account_yes").toString());
				double nAccount = Double.parseDouble(data_.get("account").toString());

				// Unlike showDataView, which checks for a percent of exactly 100, this compares
				// the two amounts directly. The rate passed is apr plus increase_interest, for
				// example 8 + 1.5 gives 9.5. A missing increase_interest means no dialog is shown.
				boolean bHasOver = nAccountYes == nAccount;
				CalculatorDialog mCalculatorDialog = new CalculatorDialog(this);
				mCalculatorDialog.setData(
						Integer.parseInt(data_.get(bHasOver ? "time_limit_day" : "valid_time").toString()),
						Double.parseDouble(data_.get("apr").toString())
								+ Double.parseDouble(data_.get("increase_interest").toString()));
				mCalculatorDialog.show();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.but_more) {
			try {
				// getString throws when "url" is absent, and the catch then opens
				// ProjectInfoMoreActivity to render the "content" HTML instead.
				IntentWebView("项目详情", data_.getString("url"), true);
			} catch (Exception e) {
				IntentActivity(ProjectInfoMoreActivity.class, data_);
			}
		} else if (v.getId() == R.id.but_record) {
			IntentActivity(ProjectInfoRecordActivity.class, data_);
		}
	}

	/**
	 * Sends one request and routes the result by the method that was sent. The details methods
	 * (20021 for the standard type, nExperienceContent for the experience type) replace data_ and
	 * write nType back into it, so screens opened with data_ still carry the type. The balance
	 * methods read use_money or e_use_money by nType.
	 */
	private void postData(final int nMethod, TreeMap<String, Object> arrData) {
		ClientParams params = new ClientParams(this, nMethod, arrData);
		new InterfaceUtil(params, new ApiResult() {
			@Override
			public void onSuccess(String sMsg, String sData) {
				try {
					switch (nMethod) {
					case 20021:
					case InterfaceMethods.nExperienceContent:
						try {
							data_ = new JSONObject(sData);
							data_.put("nType", nType);
							showDataView(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case InterfaceMethods.nUserMoneyMethod:
					case InterfaceMethods.nExperienceAccount:
						try {
							JSONObject mData = new JSONObject(sData);
							nUserMoney = Double.parseDouble(mData.get(
									(nType == nDefaultType) ? "use_money" : "e_use_money").toString());
							refreshOkButton();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFail(String sMsg, String sData) {
				Mess.show(sMsg);
		
			}

			@Override
			public void onError(String sError) {
				Mess.show(sError);
			
			}

			@Override
			public void onFinish() {
				// Stops the pull-to-refresh spinner after every request, whether it succeeded,
				// failed or hit an error.
				if (scroll_ != null) {
					scroll_.onRefreshComplete();
				}
			}
		});

	}

	/**
	 * Sends the details request first and then the balance request; refreshOkButton runs after
	 * each response, so the button reflects whichever arrives last.
	 */
	public void refreshPrpject() {
		TreeMap<String, Object> arrData = null;
		try {
			arrData = new TreeMap<String, Object>();
			arrData.put("borrow_id", nId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postData((nType == nDefaultType) ? 20021 : InterfaceMethods.nExperienceContent, arrData);
		refreshData();
	}

	public void refreshData() {
		TreeMap<String, Object> arrData = null;
		try {
			arrData = new TreeMap<String, Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postData((nType == nDefaultType) ? InterfaceMethods.nUserMoneyMethod : InterfaceMethods.nExperienceAccount, arrData);
	}

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_project_details);

	}

	@Override
	public void setViews() {
		setVisibility(R.id.text_right, View.GONE);

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar_txt = (TextView) findViewById(R.id.seekbar_txt);
		txt_apr = (TextView) findViewById(R.id.txt_apr);
		scroll_ = (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);

	}

	@Override
	public void setListens() {
		// Uses the views looked up in setViews, so it must run after setViews.
		scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshPrpject();
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) seekbar_txt.getLayoutParams();
				// The label follows the thumb. The width is integer-divided by 100 first, so a 730
				// px bar at 60 gives 7 * 60 = 420.
				lp.leftMargin = (seekBar.getWidth() / 100) * progress;
				seekbar_txt.setLayoutParams(lp);
				seekbar_txt.setText(progress + "%");
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onIntentData(JSONObject data) {

		data_ = data;
		if (data_ != null) {
			try {
				nId = Long.parseLong(data_.get("id").toString());
				// If reading nType fails, the catch leaves it at nDefaultType while keeping any id
				// already parsed.
				nType = data_.getInt("nType");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With an id in the JSON, it requests fresh data and renders the passed data
			// immediately with animation. Otherwise it falls back to an "id" string extra, and
			// only sends a request, with no immediate render.
			if (nId > 0) {
				Logs.e("nID", "id is " + nId);
				refreshPrpject();
				showDataView(true);
				refreshOkButton();
			} else {
				Bundle bun = getIntent().getExtras();
				if (bun != null) {
					Set<String> keySet = bun.keySet();

					for (String key : keySet) {
						Logs.e("extras", "key is " + key + ",val is " + bun.getString(key));
						if (key.equals("id")) {
							nId = Long.parseLong(bun.getString(key));
							refreshPrpject();
						}
					}
				}
			}
		}
	}

}
