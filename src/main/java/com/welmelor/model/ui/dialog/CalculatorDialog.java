/*
 * An investment return calculator shown as a dialog. The constructor inflates the layout, binds
 * its views and hooks the amount field, so every edit recomputes the results. setData and setTitle
 * only store values, which show() writes into the views before attaching the layout. Results are
 * simple daily interest on a 365-day year: one uses the supplied rate and two use fixed rates.
 */
package com.welmelor.model.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.monkey.R;
import com.welmelor.view.Mess;

/**
 * 理财收益计算器对话框
 */
public class CalculatorDialog extends BaseDialog {
	
	/*提示信息*/
	private TextView title;
    /*基准收益率*/
	private TextView item_apr_1;
	/*放大收益率*/
	private TextView item_apr_2;
	/*放大收益率*/
	private TextView item_apr_3;
	/*基准理财预期利息*/
	private TextView item_result_1;
	/*理财预期利息*/
	private TextView item_result_2;
	/*理财预期利息*/
	private TextView item_result_3;
	/*计算结果*/
	private TextView result;
	/*投资期限*/
	private TextView days;
	/*投资金额*/
	private EditText money;
	/*关闭按钮*/
	private ImageView dialog_close;
	
	/*参数*/
	private String sTitle;
	/**
	 * Both default to zero. If setData is never called, every computed result formats as 0.00.
	 */
	private int nDays = 0;
	private double nPercent = 0;

	/*视图*/
	private View layout;
	private Context mContext;
	public CalculatorDialog(Context context) {
		super(context);
		mContext = context;
		setContextViews(R.layout.ui_dialog_calculator);
		setViews();
		setListens();
	}
	
	/**
	 *
	 * @param days 天数
	 * @param percent 利率
     */
	public void setData(int days,double percent) {
		nDays = days;
		nPercent = percent;
	}
	
	public void setTitle(String title) {
		sTitle = title;
	}
	
	/**
	 * Has to run before setViews, because every findViewById call reads this inflated layout.
	 */
	public void setContextViews(int layoutResID) {
		layout = LayoutInflater.from(mContext).inflate(layoutResID, null);
	}
	
	/**
	 * 逐个找到ID
	 */
	private void setViews() {
		title = (TextView) layout.findViewById(R.id.title);
		item_apr_1 = (TextView) layout.findViewById(R.id.item_apr_1);
		item_apr_2 = (TextView) layout.findViewById(R.id.item_apr_2);
		item_apr_3 = (TextView) layout.findViewById(R.id.item_apr_3);
		item_result_1 = (TextView) layout.findViewById(R.id.item_result_1);
		item_result_2 = (TextView) layout.findViewById(R.id.item_result_2);
		item_result_3 = (TextView) layout.findViewById(R.id.item_result_3);
		result = (TextView) layout.findViewById(R.id.result);
		days = (TextView) layout.findViewById(R.id.days);
		money = (EditText) layout.findViewById(R.id.money);
		dialog_close = (ImageView) layout.findViewById(R.id.dialog_close);
	}

	/**
	 * 事件监听
	 */
	private void setListens() {
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each edit, including the one that clears the field, so results always
				// match the current text.
				showResult();
			}
		};

		money.addTextChangedListener(watcher);

		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 计算结果
	 */
	private void showResult() {
		try {
			String sMoney = money.getText().toString().trim();
			// Empty input prompts the user and puts every result back to 0.00 instead of parsing.
			if(sMoney.length() == 0){
				Mess.show("请输入理财金额!");
				initText();
			}else{
				double dMoney = Double.parseDouble(sMoney);

				// nPercent is an annual percentage. For example, rate 8, amount 10000 and 30 days
				// give 8*10000*30/100/365 ≈ 65.75. The same string fills both the main result and
				// the first row.
				String sResult = String.format("%.2f",nPercent*dMoney*nDays/100/365);
				result.setText(sResult);
				item_result_1.setText(sResult);
				// These rows use the fixed rates 3.0 and 0.35, not nPercent, so they ignore
				// setData's rate.
				item_result_2.setText(String.format("%.2f",3.0*dMoney*nDays/100/365));
				item_result_3.setText(String.format("%.2f",0.35*dMoney*nDays/100/365));
			}
		} catch (NumberFormatException e) {
			// Text such as "1.2" plus another "." fails to parse. Results reset silently, with no
			// prompt.
			initText();
		}
	}

	private void initText(){
		result.setText("0.00");
		item_result_1.setText("0.00");
		item_result_2.setText("0.00");
		item_result_3.setText("0.00");
	}

	@Override
	public void show() {
		if (sTitle != null) {
			title.setText(sTitle);
		}

		// Plain double concatenation, so a rate of 8 is shown as "8.0%".
		item_apr_1.setText(nPercent + "%");
		result.setText("0.00");
		days.setText("" + nDays);
		
		super.setContentView(layout);
		super.show();
	}
}
