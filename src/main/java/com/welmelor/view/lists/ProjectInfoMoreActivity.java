/*
 * Shows a project's description by loading the "content" HTML from the intent JSON into a web
 * view. The content is wrapped in CSS that forces images to full width and enlarges the text. The
 * web URL is used as the base, so relative links and images resolve against it.
 */
package com.welmelor.view.lists;

import com.welmelor.Configs;
import com.welmelor.model.ui.webview.ProgressWebView;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseActivity;

import org.json.JSONObject;

public class ProjectInfoMoreActivity extends BaseActivity {
	ProgressWebView mContent;
	JSONObject data_;

	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_webview);
		setTitle("项目详情");
	}

	@Override
	public void setViews() {
		mContent = (ProgressWebView) findViewById(R.id.view_content);
	}

	@Override
	public void setListens() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onIntentData(JSONObject data) {
		data_ = data;

		try {
			mContent.loadDataWithBaseURL(Configs.getWebUrl(),
					"<style type='text/css'>img{width: 100% !important; height: auto !important;} </style><div style='font-size:40px !important; line-height:50px !important;'>"
							+ data_.get("content").toString() + "</div>", "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
