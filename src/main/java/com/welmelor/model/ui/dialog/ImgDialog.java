/*
 * A dialog showing one image, built from the message dialog layout in the constructor. The
 * drawable passed to setIcon is stored and applied to the image view only when show() runs.
 */
package com.welmelor.model.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welmelor.monkey.R;

public class ImgDialog extends BaseDialog {

	private ImageView icon;
	private Drawable icondrawable;

	private View layout;
	private Context mContext;
	public ImgDialog(Context context) {
		super(context);
		mContext = context;
		setContextViews(R.layout.ui_message_dialog);
		setViews();
	}

	public void setIcon(Drawable icon) {
		icondrawable = icon;
	}

	public void setContextViews(int layoutResID) {
		layout = LayoutInflater.from(mContext).inflate(layoutResID, null);
	}

	/**
	 * 逐个找到ID
	 */
	private void setViews() {
		icon = (ImageView) layout.findViewById(R.id.icon);
	}

	@Override
	public void show() {
		// A null drawable hides the image view, so the dialog shows no image.
		if (icondrawable != null) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(icondrawable);
		} else {
			icon.setVisibility(View.GONE);
		}

		super.setContentView(layout);
		super.show();
	}
}
