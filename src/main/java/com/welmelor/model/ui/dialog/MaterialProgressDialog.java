/*
 * A progress dialog whose layout is inflated once in the constructor. It has an optional title:
 * setTitle stores the text and show() decides whether the title view is visible.
 */
package com.welmelor.model.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welmelor.monkey.R;

public class MaterialProgressDialog extends BaseDialog {

	private TextView title;

	private String sTitle;

	private View layout;
	private Context mContext;
	public MaterialProgressDialog(Context context) {
		super(context);
		
		mContext = context;
		setContextViews(R.layout.ui_dialog_material_progress);
		setViews();
		setListens();
	}

	public void setTitle(String title) {
		sTitle = title;
	}

	/**
	 * 事件监听
	 */
	private void setListens() {

	}

	public void setContextViews(int layoutResID) {
		layout = LayoutInflater.from(mContext).inflate(layoutResID, null);
	}

	/**
	 * 逐个找到ID
	 */
	private void setViews() {
		title = (TextView) layout.findViewById(R.id.title);
	}

	@Override
	public void show() {
		
		// The content view is attached before the title is updated. Both act on the same inflated
		// layout, so the order does not change what is displayed.
		super.setContentView(layout);
		
		try {
			// A null or empty title hides the title view. Any other text is shown and made
			// visible.
			if(sTitle!=null&&sTitle.length()>0){
				title.setText(sTitle);
				title.setVisibility(View.VISIBLE);
			}else{
				title.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			
		}
		
		super.show();
	}
}
