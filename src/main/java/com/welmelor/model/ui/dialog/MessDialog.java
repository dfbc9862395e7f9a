/*
 * A general message dialog. Its setters only record a title, message, icon, up to three buttons
 * with optional callbacks, an extra view and flags. Each show() inflates a fresh layout from
 * layoutID, binds the views and wires the listeners. Text is rendered through Html.fromHtml, and
 * each part is shown or hidden depending on what was set. Divider lines appear only between
 * visible buttons. Every button runs its callback first and then dismisses the dialog when
 * bClickDissMiss is set.
 */
package com.welmelor.model.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.monkey.R;

public class MessDialog extends BaseDialog {

	// 控制开关
	private boolean bClickDissMiss = true, bCancelable = false;

	private LinearLayout wrapper;
	private View wrapperView;

	private ImageView icon;
	private Drawable icondrawable;

	/**
	 * 标题，内容，和左中右3个按钮
	 */
	private View footer;

	private Button left, center, right;

	private View mid_line, center_line;

	private TextView text, title;

	private String sText, sTitle, sLeftText, sCenterText, sRightText;

	private int gravityMsg = Gravity.CENTER;

	private View.OnClickListener mLeftLsn, mCenterLsn, mRightLsn;

	/**
	 * setContextViews only replaces this id. The new layout takes effect at the next show(), and
	 * it must supply every id that setViews looks up.
	 */
	private int layoutID = R.layout.ui_message_dialog;

	private View layout;
	private Context mContext;
	public MessDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void setCancelable(boolean bCancelable) {
		this.bCancelable = bCancelable;
	}

	/**
	 * 是否点击之后消失
	 * 
	 * @param bClickDissMiss
	 */
	public void setClickDissMiss(boolean bClickDissMiss) {
		this.bClickDissMiss = bClickDissMiss;
	}

	public void setTitle(String title) {
		sTitle = title;
	}

	public void setIcon(Drawable icon) {
		icondrawable = icon;
	}

	public void setMsgGravity(int g) {
		gravityMsg = g;
	}

	public void setMsg(String msg) {
		sText = msg;
	}

	public void setWrapperView(View v) {
		wrapperView = v;
	}

	public void setRightText(String text) {
		sRightText = text;
	}

	public void setCenterText(String text) {
		sCenterText = text;
	}

	public void setLeftText(String text) {
		sLeftText = text;
	}

	public void setContextViews(int layoutResID) {
		layoutID = layoutResID;
	}

	/**
	 * 逐个找到ID
	 */
	private void setViews() {

		mid_line = layout.findViewById(R.id.mid_line);
		center_line = layout.findViewById(R.id.center_line);

		icon = (ImageView) layout.findViewById(R.id.icon);
		text = (TextView) layout.findViewById(R.id.text);
		title = (TextView) layout.findViewById(R.id.title);

		footer = layout.findViewById(R.id.footer);
		right = (Button) layout.findViewById(R.id.right);
		center = (Button) layout.findViewById(R.id.center);
		left = (Button) layout.findViewById(R.id.left);

		wrapper = (LinearLayout) layout.findViewById(R.id.wrapper);

	}

	// 回调
	public void setOnRightListener(View.OnClickListener mRightLsn) {
		this.mRightLsn = mRightLsn;
	}

	public void setOnCenterListener(View.OnClickListener mCenterLsn) {
		this.mCenterLsn = mCenterLsn;
	}

	public void setOnLeftListener(View.OnClickListener mLeftLsn) {
		this.mLeftLsn = mLeftLsn;
	}

	/**
	 * 事件监听
	 */
	private void setListens() {

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss(), so it still sees the dialog as showing.
				if (mLeftLsn != null) {
					mLeftLsn.onClick(v);
				}
				if (bClickDissMiss) {
					dismiss();
				}
			}
		});

		center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCenterLsn != null) {
					mCenterLsn.onClick(v);
				}
				if (bClickDissMiss) {
					dismiss();
				}
			}
		});

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRightLsn != null) {
					mRightLsn.onClick(v);
				}
				if (bClickDissMiss) {
					dismiss();
				}
			}
		});

		// 布局中可能没有关闭按钮
		try {
			// findViewById returns null when the layout has no close view. The call on null then
			// throws, and the empty catch absorbs it.
			layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void show() {
		try {
			// A fresh inflate means views from an earlier show() are thrown away, along with their
			// listeners.
			layout = LayoutInflater.from(mContext).inflate(layoutID, null);
			setViews();
			setListens();
			super.setCancelable(bCancelable);

			if (sTitle != null) {
				// The title goes through HTML parsing, so markup is rendered and a literal "<" is
				// read as markup.
				title.setText(Html.fromHtml(sTitle));
				title.setVisibility(View.VISIBLE);
			}

			else {
				title.setVisibility(View.GONE);
			}

			if (sText != null) {
				text.setText(Html.fromHtml(sText));
				text.setVisibility(View.VISIBLE);
				text.setGravity(gravityMsg);
			} else {
				text.setVisibility(View.GONE);
			}

			// A button becomes visible only when its text is set. Otherwise it keeps the
			// visibility declared in the layout.
			if (sRightText != null) {
				right.setVisibility(View.VISIBLE);
				right.setText(Html.fromHtml(sRightText));
			}

			if (sCenterText != null) {
				center.setVisibility(View.VISIBLE);
				center.setText(Html.fromHtml(sCenterText));
			}

			if (sLeftText != null) {
				left.setVisibility(View.VISIBLE);
				left.setText(Html.fromHtml(sLeftText));
			}

			// The footer is hidden only when none of the three buttons has text.
			if (sLeftText == null && sCenterText == null && sRightText == null) {
				footer.setVisibility(View.GONE);
			}

			if (icondrawable != null) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageDrawable(icondrawable);
			} else {
				icon.setVisibility(View.GONE);
			}

			if (wrapperView != null) {
				try {
					// A second show() inflates a new layout; the view still sits in the old wrapper.
					((ViewGroup) wrapperView.getParent()).removeView(wrapperView);
				} catch (Exception e) {
				}
				// The extra view is placed inside the wrapper. It is detached from any previous
				// parent first, because a view can belong to only one parent.
				wrapper.addView(wrapperView);
				wrapper.setVisibility(View.VISIBLE);
			} else {
				wrapper.setVisibility(View.GONE);
			}

			// 分割线设置
			center_line
					.setVisibility(left.getVisibility() == View.VISIBLE
							&& center.getVisibility() == View.VISIBLE ? View.VISIBLE
							: View.GONE);

			// For example, when left and right have text and center does not, mid_line is shown
			// and center_line is hidden. Each line depends only on the pair it separates.
			mid_line.setVisibility((left.getVisibility() == View.VISIBLE && right
					.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);

			// The new layout replaces any earlier content before the dialog is shown.
			super.setContentView(layout);
			super.show();
		} catch (Exception e) {

		}
	}
}
