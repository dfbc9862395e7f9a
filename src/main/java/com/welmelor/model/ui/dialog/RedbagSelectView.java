/*
 * Shows a clickable field that opens a RedbagSelectDialog over the list set by setSelectData() and
 * keeps the confirmed result. Each click builds a new dialog on the same list, so selections made
 * earlier reappear. A confirm with a positive minimum stores the sums and array in the public
 * fields and writes a summary into the text view. A zero result or a cancel resets them through
 * setUnSelected().
 */
package com.welmelor.model.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.monkey.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RedbagSelectView extends LinearLayout  {
	private View view;
	private RedbagSelectDialog mSelectDialog;
	private ArrayList<HashMap<String,Object>> Data = null;
	public  Double dMinMoney;
	public  Double dTotleMoney;
	public  JSONArray jsonarray;
	private Drawable icondrawable;

	private String   sDefaultText = "请选择";
	private ImageView   imageView;

	public  TextView   textView;
	

	
	public RedbagSelectView(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor inflates the layout, wires the click and looks up the text and arrow
	 * views. With the one-argument constructor those fields stay unset.
	 */
	public RedbagSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ui_select_single_view, this);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clicking does nothing until setSelectData() has supplied a list.
				if (Data != null){
					mSelectDialog = new RedbagSelectDialog(getContext() , Data);
					mSelectDialog.setIcon(icondrawable);
					mSelectDialog.setOnConfirmListen(new RedbagSelectDialog.RedbagResult(){

						@Override
						public void onResult(Double dMinMoney,Double dTotleMoney,JSONArray jsonarray) {
							// A minimum of 0 covers both "nothing checked" and checked rows whose
							// reward_min is 0. Either way the field resets and the dialog closes.
							if (dMinMoney==null || dMinMoney<=0){
								setUnSelected();
								mSelectDialog.dismiss();
							}else{
								// When an outer listener is set, this code does not dismiss the
								// dialog, so the listener can keep it open or close it through
								// getSelectDialog().
								if (redbagResult!=null){
									redbagResult.onResult(dMinMoney,dTotleMoney,jsonarray);
								}else{
									mSelectDialog.dismiss();
								}
								setResult(dMinMoney,dTotleMoney,jsonarray);
								// For example, two packets totalling 15.0 with minimum 300.0
								// produce "2个红包，￥15.0（满300.0可用）".
								setTextViewText(jsonarray.length()+"个红包，￥"+dTotleMoney+"（满"+dMinMoney+"可用）");
							}
							
						}
						
					});
					mSelectDialog.setOnCancelListen(new OnClickListener(){

						@Override
						public void onClick(View v) {
							setUnSelected();
							
						}
						
					});
					mSelectDialog.setTitle(sDefaultText);
			        mSelectDialog.show();
				}
			}
		});

		textView = (TextView) findViewById(R.id.textView);
		imageView = (ImageView)findViewById(R.id.imageView);
		
	}
	
	public RedbagSelectDialog getSelectDialog(){
		return mSelectDialog;
	}
	
	public  void setIcon(Drawable icondrawable){
		this.icondrawable = icondrawable;
	}

	public  void setTextGravity(int gravity){
		textView.setGravity(gravity);
	}
	public  ImageView getArrowImage(){
		return imageView;
	}

	private void setResult(Double dMinMoney,Double dTotleMoney,JSONArray jsonarray) {
		this.dMinMoney = dMinMoney;
		this.dTotleMoney = dTotleMoney;
		this.jsonarray = jsonarray;
	}
	
	RedbagSelectDialog.RedbagResult redbagResult;
	public void setOnConfirmListen(RedbagSelectDialog.RedbagResult redbagResult) {
		this.redbagResult = redbagResult;
	}
	
	public void setSelectData(ArrayList<HashMap<String,Object>> Data){
		this.Data = Data;
	}


	public ArrayList<HashMap<String,Object>> getSelectData(){
		return Data;
	}
	public void setTextViewText(String text){
		textView.setText(text);
	}
	public void setDefautText(String sDefaultText){
		this.sDefaultText = sDefaultText;
		setTextViewText(sDefaultText);
	}

	 
	public void setUnSelected(){

		try {
			// Leaves jsonarray null rather than empty, so readers of the public fields must check
			// for null after a reset.
			setResult(0.0,0.0,null);
			setTextViewText("暂不使用");
		} catch (Exception e) {
		}
	}
	
}
