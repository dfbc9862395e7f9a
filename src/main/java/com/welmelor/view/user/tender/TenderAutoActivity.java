/*
 * Shows, loads and saves a user's automatic tender settings. getUserInfo is the single request
 * path: the info call sends only the uid and writes the reply back into the switch, selectors and
 * amount fields, while the setting call also sends the form, mapping each selector position
 * through a parallel value array. Both callbacks use the views and value arrays found in setViews,
 * so they must be set before any load. A pull on the scroll view reloads the settings, and every
 * request ends by stopping the refresh indicator.
 */
package com.welmelor.view.user.tender;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.UISwitchButton;
import com.welmelor.model.ui.dialog.SelectView;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;

import java.util.TreeMap;

import org.json.JSONObject;

public class TenderAutoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Pull-to-refresh container; onFinish calls onRefreshComplete on it after every request, load
	 * or save.
	 */
	private PullToRefreshScrollView scroll_;
	/**
	 * Panel holding the editable settings, shown only while the switch is on.
	 */
	private View show_edit;
	private SelectView item_2_spinner;
	private SelectView item_3_spinner;
	private SelectView item_5_spinne_min;
	private SelectView item_5_spinne_max;
	private SelectView item_6_spinne_min;
	private SelectView item_6_spinne_max;
	private TextView item_4_min;
	private TextView item_4_max;
	private UISwitchButton switch_btn;//接收触发开关事件
	
	/**
	 * Each value array is parallel to the display array loaded in setViews, so one selector
	 * position indexes both the shown label and the value sent to the server.
	 */
	private String[] arrTypeValue;
	private String[] arrAmountValue;
	private String[] arrLimitValue;
	private String[] arrAprValue;

	//得到用户信息
	public void getUserInfo(final int nMethod){
		// The outer catch only logs, so a failure while building the map still sends the request
		// with whatever entries were added.
		TreeMap<String, Object> arrData = null;
		try {
			arrData = new TreeMap<String, Object>();
			arrData.put("uid", BaseApp.getApp().getUserInfo().getUserID());
			
			// Only the save call carries the form fields; the info call sends just the uid.
			if(nMethod == InterfaceMethods.nTenderAutoSetting){
				// The switch is encoded as "1" or "0", the same encoding read back when settings
				// load.
				arrData.put("ab_status", switch_btn.isChecked()?"1":"0");
				
				// Each field has its own try, so a failing lookup such as a position outside the
				// value array leaves out only that key and the rest are still sent.
				try {
					arrData.put("mark_amount", arrAmountValue[item_2_spinner.getSelectedItemPosition()]);
				} catch (Exception e) {/*错误不会引起程序闪退*/}
				
				try {
					arrData.put("mark_type", arrTypeValue[item_3_spinner.getSelectedItemPosition()]);
				} catch (Exception e) {/*错误不会引起程序闪退*/}
				
				try {
					// The amounts are sent as typed text, not mapped through a value array like
					// the selectors.
					arrData.put("amount_start", item_4_min.getText().toString());
				} catch (Exception e) {/*错误不会引起程序闪退*/}
				
				try {
					arrData.put("amount_end", item_4_max.getText().toString());
				} catch (Exception e) {/*错误不会引起程序闪退*/}
				
				try {
					arrData.put("mark_limit_start", arrLimitValue[item_5_spinne_min.getSelectedItemPosition()]);
				} catch (Exception e) {/*错误不会引起程序闪退*/}
				
				try {
					arrData.put("mark_limit_end", arrLimitValue[item_5_spinne_max.getSelectedItemPosition()]);
				} catch (Exception e) {/*错误不会引起程序闪退*/}
				
				try {
					arrData.put("mark_interest_start", arrAprValue[item_6_spinne_min.getSelectedItemPosition()]);
				} catch (Exception e) {/*错误不会引起程序闪退*/}
				
				try {
					arrData.put("mark_interest_end", arrAprValue[item_6_spinne_max.getSelectedItemPosition()]);
				} catch (Exception e) {/*错误不会引起程序闪退*/}
			} 
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The callbacks capture nMethod, which decides how a successful reply is handled.
		ClientParams params = new ClientParams(this,nMethod,arrData);
		new InterfaceUtil(params, new ApiResult() {
			@Override
			public void onSuccess(String sMsg, String sData) {
				try {
					switch (nMethod) {
					case InterfaceMethods.nTenderAutoSetting:
						Mess.show("自动投标设置成功");
						// A successful save closes the screen.
						finish();
						break;  
						
					case InterfaceMethods.nTenderAutoInfo:
						JSONObject mSettingData = new JSONObject(sData);
						
						// The comparison is against the raw JSON value, so only the string "1"
						// counts as on; a numeric 1 would read as off.
						boolean bAutoOn = "1".equals(mSettingData.get("ab_status"));
						switch_btn.setChecked(bAutoOn);
						// The edit panel is shown or hidden directly to match the loaded status.
						showEditView(bAutoOn);
						
						// Stored server values are mapped back to spinner positions by looking
						// them up in the matching *_value array.
						item_2_spinner.setSelection(StringUtils.indexOfArr(arrAmountValue,mSettingData.get("mark_amount").toString()));
						item_3_spinner.setSelection(StringUtils.indexOfArr(arrTypeValue,mSettingData.get("mark_type").toString()));
						item_5_spinne_min.setSelection(StringUtils.indexOfArr(arrLimitValue,mSettingData.get("mark_limit_start").toString()));
						item_5_spinne_max.setSelection(StringUtils.indexOfArr(arrLimitValue,mSettingData.get("mark_limit_end").toString()));
						item_6_spinne_min.setSelection(StringUtils.indexOfArr(arrAprValue,mSettingData.get("mark_interest_start").toString()));
						item_6_spinne_max.setSelection(StringUtils.indexOfArr(arrAprValue,mSettingData.get("mark_interest_end").toString()));
						// A missing key makes get throw, and the catch below reports a load
						// failure, leaving any fields already filled in place.
						item_4_min.setText(mSettingData.get("amount_start").toString());
						item_4_max.setText(mSettingData.get("amount_end").toString());
						break;
					}
				} catch (Exception e) {
					Mess.show("获取自动投标设置失败，请刷新重试！");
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
				scroll_.onRefreshComplete();
			}
		});
	}
	
	//设置是否显示编辑层
	public void showEditView(boolean bShow){
		// GONE also removes the panel from the layout, not just from view.
		show_edit.setVisibility((bShow)?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Used both for the first load and for each pull-to-refresh.
	 */
	private void load_data(){
		getUserInfo(InterfaceMethods.nTenderAutoInfo);
	}
	
	
	/**
	 * 校验输入后提交自动投标设置
	 */
	private void startSetting() {
		try {
			// Amount checks run only while the switch is on; the term and interest order checks
			// run either way.
			if (switch_btn.isChecked()) {
				// Text that does not parse stays 0, so for example "abc" fails the
				// greater-than-zero check instead of throwing.
				double n4min = 0, n4max = 0;
				try {
					n4min = Double.parseDouble(item_4_min.getText().toString());
				} catch (Exception e) {}
				try {
					n4max = Double.parseDouble(item_4_max.getText().toString());
				} catch (Exception e) {}
				
				if (n4min <= 0) {
					item_4_min.requestFocus();
					Mess.show("最低投标金额必须大于0！");
					return;
				}
				if (n4max <= 0) {
					item_4_max.requestFocus();
					Mess.show("最高投标金额必须大于0！");
					return;
				}
				// Equal amounts pass; for example min 500 and max 100 are rejected with focus
				// moved to the max field.
				if (n4max < n4min) {
					item_4_max.requestFocus();
					Mess.show("最高投标金额不得小于最低投标金额！");
					return;
				}
			}
			
			// Positions are compared, not values, so this matches the value order only when the
			// arrays list their entries in increasing order.
			if (item_5_spinne_min.getSelectedItemPosition() > item_5_spinne_max.getSelectedItemPosition()) {
				Mess.show("最高投标期限不得小于最低投标期限！");
				return;
			}
			if (item_6_spinne_min.getSelectedItemPosition() > item_6_spinne_max.getSelectedItemPosition()) {
				Mess.show("最高投标利息不得小于最低投标利息！");
				return;
			}	
		} catch (Exception e) {
		}
		
		// Also reached if a check above throws, because the empty catch falls through to the save.
		getUserInfo(InterfaceMethods.nTenderAutoSetting);
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		// The OK button validates and saves; the tips view opens the rule page in a web view.
		if (v.getId() == R.id.but_ok){//点击处理
			startSetting();
			
		}else if(v.getId() == R.id.tips){
			IntentWebView(Configs.HtmlUrls.sAutomaticRule);
		}
	} 
	
	//相应的布局
	@Override
	public void setLayoutID() {
		setContentView(R.layout.activity_tender_auto);
	}

	//相应的布局效果
	@Override
	public void setViews() {
		findViewById(R.id.but_ok).setOnClickListener(this);
		findViewById(R.id.tips).setOnClickListener(this);
		
		setTitle("自动投标");
		
		show_edit = findViewById(R.id.show_edit);
		
		// Display labels for the selectors; the value arrays below hold what is sent and matched
		// against the server reply.
		String[] arrType   = getResources().getStringArray(R.array.tender_auto_type);
		String[] arrAmount = getResources().getStringArray(R.array.tender_auto_totle);
		String[] arrLimit  = getResources().getStringArray(R.array.tender_auto_limit);
		String[] arrApr    = getResources().getStringArray(R.array.tender_auto_apr);
		
		arrTypeValue   = getResources().getStringArray(R.array.tender_auto_type_value);
		arrAmountValue = getResources().getStringArray(R.array.tender_auto_totle_value);
		arrLimitValue  = getResources().getStringArray(R.array.tender_auto_limit_value);
		arrAprValue    = getResources().getStringArray(R.array.tender_auto_apr_value);
		
		switch_btn = (UISwitchButton) findViewById(R.id.switch_btn);
		switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton vView, boolean isChecked) {
				showEditView(isChecked);
			}
		});
		
		// The switch starts off until loaded settings or the user turn it on.
		switch_btn.setChecked(false);
		
		item_4_min = (TextView) findViewById(R.id.item_4_min);
		item_4_max = (TextView) findViewById(R.id.item_4_max);
			
		item_2_spinner = (SelectView) findViewById(R.id.item_2_spinner);
		item_2_spinner.setDefautText("请选择项目金额");
		item_2_spinner.setSelectData(arrAmount);
		// Each selector starts at its first entry, so a save before any load sends the first value
		// of each array.
		item_2_spinner.setSelection(0);
		
		item_3_spinner = (SelectView) findViewById(R.id.item_3_spinner);
		item_3_spinner.setDefautText("请选择投标类型");
		item_3_spinner.setSelectData(arrType);
		item_3_spinner.setSelection(0);
		
		item_5_spinne_min = (SelectView) findViewById(R.id.item_5_spinne_min);
		// The minimum selectors hide their arrow image; the maximum selectors keep theirs.
		item_5_spinne_min.getArrowImage().setVisibility(View.GONE);
		item_5_spinne_min.setDefautText("请选择最低投标期限");
		item_5_spinne_min.setSelectData(arrLimit);
		item_5_spinne_min.setSelection(0);
		
		item_5_spinne_max = (SelectView) findViewById(R.id.item_5_spinne_max);
		item_5_spinne_max.setDefautText("请选择最高投标期限");
		item_5_spinne_max.setSelectData(arrLimit);
		item_5_spinne_max.setSelection(0);
		
		item_6_spinne_min = (SelectView) findViewById(R.id.item_6_spinne_min);
		item_6_spinne_min.getArrowImage().setVisibility(View.GONE);
		item_6_spinne_min.setDefautText("请选择最低投标利息");
		item_6_spinne_min.setSelectData(arrApr);
		item_6_spinne_min.setSelection(0);
		
		item_6_spinne_max = (SelectView) findViewById(R.id.item_6_spinne_max);
		item_6_spinne_max.setDefautText("请选择最高投标利息");
		item_6_spinne_max.setSelectData(arrApr);
		item_6_spinne_max.setSelection(0);
		
		scroll_ = (PullToRefreshScrollView) findViewById(R.id.ScrollView_pull);
		
		// A pull reloads the stored settings, replacing any edits not yet saved.
		scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				load_data();
			}
		});
	}

	//相应的注册事件
	@Override
	public void setListens() {
	}

	//初始数据显示
	@Override
	public void initData() {
		// Settings are fetched once when the screen opens.
		load_data();
	}

	//相应接收的数据
	@Override
	public void onIntentData(JSONObject data) {
		
	}
	
}
