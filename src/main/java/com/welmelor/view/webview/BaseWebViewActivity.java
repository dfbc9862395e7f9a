/*
 * Hosts a ProgressWebView page opened from intent data, sets its title, and optionally adds a "分享"
 * button that shares the page's own URL and title. The page calls into the app through a
 * BaseWebviewInterface registered as "appnative". That interface posts numbered messages to
 * mHandler, which runs them on the main thread: navigate, load a URL, reload, finish or open a
 * share panel. When a share started from the page begins, sendApi reports the share type to the
 * server, and a successful report reloads the page two seconds later.
 */
package com.welmelor.view.webview;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.webview.ProgressWebView;
import com.welmelor.model.utils.Logs;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.gotoUrl;
import com.welmelor.view.main.MainActivity;
import com.welmelor.view.setting.share.ShareModel;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class BaseWebViewActivity extends BaseActivity {

	public static final String sUrlPre = "url";
	public static final String sTitlePre = "title";
	public static final String sSharePre = "share";

	/**
	 * Message codes read by mHandler; BaseWebviewInterface and CgWebViewActivity use these same
	 * values, so renumbering them changes both screens.
	 */
	public static final int showShareType = 1;
	public static final int showGoView = 2;
	public static final int showGoUrl = 3;
	public static final int reload = 4;
	public static final int finishPage = 5;

	/**
	 * Starts true, so the share button appears unless the input explicitly turns it off; a later
	 * intent without a share flag keeps the previous value.
	 */
	private boolean bShowShare = true;
	private ProgressWebView mProgressWebView;

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_webview);
	}

	@Override
	public void setViews() {
		setTitle("页面详情");
		mProgressWebView = (ProgressWebView) findViewById(R.id.view_content);
		// Every call the page makes to window.appnative posts a message to mHandler instead of
		// touching views directly, because WebView runs those calls off the main thread.
		mProgressWebView.addJavascriptInterface(new BaseWebviewInterface(
				mHandler), "appnative");
	}

	@Override
	public void setListens() {

	}

	@Override
	public void initData() {

	}

	private JSONObject data_;

	@Override
	public void onIntentData(JSONObject data) {
		// A second intent for the URL already loaded is ignored. A missing key or a null argument
		// throws here and is swallowed, so loading continues.
		try {
			if (data_ != null
					&& data_.getString(sUrlPre)
							.equals(data.getString(sUrlPre)))
				return;
		} catch (Exception e) {

		}
		data_ = data;
		String sUrl = null;
		String sTitle = null;
		// If either URL or title is missing, the catch below rebuilds both from the intent extras;
		// a URL read before the failure is kept unless the extras overwrite it.
		try {
			sUrl = data_.getString(sUrlPre);
			sTitle = data_.getString(sTitlePre);
			try {
				bShowShare = data_.getBoolean(sSharePre);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			// 传入的json不可用时，从intent extras中读取
			Bundle bun = getIntent().getExtras();
			if (bun != null) {
				Set<String> keySet = bun.keySet();
				for (String key : keySet) {
					Logs.e("extras",
							"key is " + key + ",val is " + bun.getString(key));
					if (key.equals(sUrlPre)) {
						sUrl = bun.getString(sUrlPre);
					} else if (key.equals(sTitlePre)) {
						sTitle = bun.getString(sTitlePre);
					} else if (key.equals(sSharePre)) {
						// The extra is read as text, so "true" enables sharing and "false" or any
						// other ending disables it.
						bShowShare = bun.getString(sSharePre).endsWith("true");
					}
				}
			}
		} finally {

			// Runs after either path; a page needs both URL and title, otherwise the screen closes
			// and MainActivity opens.
			if (sUrl != null && sTitle != null) {
				mProgressWebView.loadUrl(sUrl);
				setTitle(sTitle);
				if (bShowShare) {
					// One panel is reused across intents; dismissing it first keeps a panel opened
					// for the old page from staying on screen.
					if (mShareModel == null) {
						mShareModel = new ShareModel(BaseWebViewActivity.this);
					} else {
						mShareModel.dismiss();
					}
					mShareModel.setShareUrl(sUrl);
					mShareModel.setShareTitle(sTitle);
					setRight("分享", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mShareModel.show();
						}
					});
				} else {
					setRight(null, null);
				}
			} else {
				finish();
				IntentActivity(MainActivity.class);
			}
		}
	}

	private ShareModel mShareModel;

	private ShareModel mShareIntefaceModel;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case showShareType:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Kept in a field so the listener's onStart, which runs later, can report the
					// type of this share.
					sType = jsonObject.getString("type");
					if (mShareIntefaceModel == null) {
						mShareIntefaceModel = new ShareModel(
								BaseWebViewActivity.this);
					}
					mShareIntefaceModel.setShareTitle(jsonObject
							.getString("name"));
					mShareIntefaceModel.setShareContent(jsonObject
							.getString("describe"));
					mShareIntefaceModel.setShareUrl(jsonObject.getString("url"));
					// The callback is replaced on every share request. Result, error and cancel
					// all reload the page, so it can show the new state.
					mShareIntefaceModel.setShareCallBack(new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA arg0) {
							sendApi(sType);
						}

						@Override
						public void onResult(SHARE_MEDIA arg0) {
							mProgressWebView.reload();
						}

						@Override
						public void onError(SHARE_MEDIA arg0, Throwable arg1) {
							mProgressWebView.reload();
						}

						@Override
						public void onCancel(SHARE_MEDIA arg0) {
							mProgressWebView.reload();
						}
					});
					mShareIntefaceModel.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case showGoView:
				JSONObject json;
				try {
					json = new JSONObject(msg.obj.toString());
					gotoUrl.startGo(BaseWebViewActivity.this, json);
				} catch (Exception e) {
					Logs.e("openview error", e.toString());
				}
				break;
			case finishPage:
				finish();
				break;
			case showGoUrl:
				mProgressWebView.loadUrl(msg.obj.toString());
				break;
			case reload:
				mProgressWebView.reload();
				break;
			default:
				break;
			}
		};
	};
	private String sType;

	public void sendApi(String sType) {
		// No report is sent for shares without a type or by a logged-out user.
		if (sType == null || !BaseApp.getApp().getUserInfo().isLogin())
			return;
		TreeMap<String, Object> arrData;
		try {
			arrData = new TreeMap<String, Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
			arrData.put("type", sType);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			ClientParams params = new ClientParams(BaseWebViewActivity.this,
					InterfaceMethods.nSharePost, arrData);

			new InterfaceUtil(params, new ApiResult() {
				@Override
				public void onSuccess(String sMsg, String sData) {
					// The page reloads two seconds after the server accepts the report; failures
					// only show the server's message.
					mHandler.sendEmptyMessageDelayed(reload, 2000);
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFail(String sMsg, String sData) {
					Mess.show(sMsg);
				}

				@Override
				public void onError(String sError) {
					Mess.show(sError);
				}
			});
		} catch (Exception e) {

		}
	}
}
