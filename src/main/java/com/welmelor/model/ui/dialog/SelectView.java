/*
 * Shows a clickable field that opens a SelectDialog over the list given to setSelectData() and
 * displays the chosen row. Each click builds a new dialog with the current mode, icon and default
 * text as title. In single mode the view attaches its own item handler. That handler either
 * forwards to an outer listener or records the selection and closes the dialog itself.
 * setSelection() updates both the label and the stored position, which getSelectedItemPosition()
 * reports.
 */
package com.welmelor.model.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.monkey.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectView extends LinearLayout  {
	private View view;
	private SelectDialog mSelectDialog;
	private ArrayList<HashMap<String,String>> list = null;
	private AdapterView.OnItemClickListener mItemClickListener;
	public  static final int nSingleMode = 1;
	public  static final int nMultiMode = 2;
	private int nMode       = nSingleMode;
	/**
	 * -1 means no row has been chosen. It changes only when setSelection() succeeds.
	 */
	private int nSelectedItemPosition = -1;
	private String   sDefaultText = "请选择";
	private ImageView   imageView;
	private Drawable icondrawable;
	private  TextView   textView;
	

	
	public SelectView(Context context) {
		super(context);
	}
	
	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ui_select_single_view, this);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (list != null){
					mSelectDialog = new SelectDialog(getContext() , list);
					mSelectDialog.setMode(nMode);
					mSelectDialog.setIcon(icondrawable);
					// Multi mode attaches no item listener, so clicks in that mode have no effect
					// on this view.
					if (nMode == nSingleMode){
						AdapterView.OnItemClickListener singleClickListener = 
								new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// With an outer listener set, this view neither records the selection
							// nor dismisses the dialog. The listener must call setSelection() and
							// close the dialog through getSelectDialog() if it wants those
							// effects.
							if (mItemClickListener != null){
								mItemClickListener.onItemClick(arg0, arg1, arg2, arg3);
							}else{
								setSelection(arg2);
								mSelectDialog.dismiss();
							}
							
						}
					
					};
						
					mSelectDialog.setOnItemClickListener(singleClickListener);
					}
					if (nSelectedItemPosition >= 0){
					}
					mSelectDialog.setTitle(sDefaultText);
			        mSelectDialog.show();
				}
			}
		});

		textView = (TextView) findViewById(R.id.textView);
		imageView = (ImageView)findViewById(R.id.imageView);
		
	}
	
	public SelectDialog getSelectDialog(){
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

	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}
	public void setMode(int nMode) {
		this.nMode = nMode;
	}

	public void setSelectData(ArrayList<HashMap<String,String>> list){
		this.list = list;
	}
	public ArrayList<HashMap<String,String>> getSelectData(){
		return list;
	}
	/**
	 * Wraps each string as a row under "text", the same key as SelectDialog.sText. A null array
	 * throws inside the try and leaves the current list unchanged.
	 */
	public void setSelectData(String[] data){
		try {
	    	ArrayList<HashMap<String,String>> arrData = new ArrayList<HashMap<String, String>>();
		    for (String sonData: data) {
		    	HashMap<String,String>  hsMap = new HashMap<String,String>();
		    	hsMap.put("text",sonData);
		    	arrData.add(hsMap);
            }
		    setSelectData(arrData);
		} catch (Exception e) {
		}
	}
	public void setTextViewText(String text){
		textView.setText(text);
	}
	public void setDefautText(String sDefaultText){
		this.sDefaultText = sDefaultText;
		setTextViewText(sDefaultText);
	}
	/**
	 * On an empty list this asks for position -1, which setSelection() rejects. A null list throws
	 * here and is caught, so nothing changes.
	 */
	public void setSelectionLast(){
		try {
			setSelection(list.size()-1);
		} catch (Exception e) {
		}
	}
	/**
	 * Shows the row's tag when it has that key, otherwise its text. For example,
	 * {"text":"A","tag":"B"} shows "B". An out-of-range position throws before the field is
	 * assigned, so the label and stored position stay as they were.
	 */
	public void setSelection(int nSelectedItemPosition){
		try {
			setTextViewText(list.get(nSelectedItemPosition).
							get(list.get(nSelectedItemPosition).containsKey(SelectDialog.sTag)?SelectDialog.sTag:SelectDialog.sText));
			this.nSelectedItemPosition = nSelectedItemPosition;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int getSelectedItemPosition(){
		return nSelectedItemPosition;
	}
}
