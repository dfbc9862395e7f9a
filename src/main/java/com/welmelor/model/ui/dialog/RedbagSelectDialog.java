/*
 * Shows a list dialog where the user picks red-packet entries and sees their combined
 * minimum-spend and total amounts. The constructor inflates the layout and wires the confirm and
 * cancel buttons, and show() binds the list and the item-click rule. Each click writes a "checked"
 * flag straight into the caller's row maps and then calls refreshResult(), which sums the checked
 * rows' JSON and updates the two labels. Confirm hands those sums and the checked JSON objects to
 * the RedbagResult listener. Cancel clears every flag before closing.
 */
package com.welmelor.model.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelor.monkey.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public  class RedbagSelectDialog extends BaseDialog {
	private Drawable icondrawable;

	private Context mContext;
	private View   layout;
	private String sTitle;
    private int    nMode = 1;  		//单选:1 多选:2
    
    
	/**
	 * Rows are read by the keys below. The list is the caller's own object, so checked flags
	 * written here stay in it after the dialog closes.
	 */
	private ArrayList<HashMap<String,Object>> Data;
	
    /**
     * sType holds one of sSingleType, sMultiType or sNameType. sChecked holds a Boolean. sJSON
     * holds a JSONObject with "reward_min" and "money" string fields.
     */
    public  static final String  sType 		 =  "type";
    public  static final String  sText 		 =  "text";
    public  static final String  sChecked 	 =  "checked";
    public  static final String  sTag 		 =  "tag";
    public  static final String  sJSON 		 =  "json";
    public  static final String  sSingleType =  "singletype";
    public  static final String  sMultiType  =  "multitype";
    public  static final String  sNameType   =  "nametype";

	
	//组件
	private ListView    gview;
	private MyAdapter   adapter;

	private View.OnClickListener cancelLisen;
	public  static interface RedbagResult{
		void onResult(Double dMinMoney,Double dTotleMoney,JSONArray jsonarray);
	}
	private RedbagResult redbagResult;

	
	private TextView   title,
	                   cancel,
	                   confirm,
	                   min,totle;
	

	
	public RedbagSelectDialog(Context context, ArrayList<HashMap<String,Object>> Data) {
		super(context);
		this.mContext = context;
		this.Data     = Data;
		setContextViews(R.layout.ui_dialog_select_multi);
		setViews();
		setListens();
	}
	
	public void setTitle(String sTitle){
		this.sTitle = sTitle;
	}
	
    public void setMode(int nMode) {
    	this.nMode = nMode;
    }
    
    public  void setIcon(Drawable icondrawable){
    	this.icondrawable = icondrawable;
    }

	public void setContextViews(int layoutResID) {
		layout = LayoutInflater.from(mContext).inflate(layoutResID, null);
	}

	private void setViews() {
		gview  = (ListView)layout.findViewById(R.id.gview);
		gview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		title  = (TextView)layout.findViewById(R.id.title);
		cancel = (TextView)layout.findViewById(R.id.cancel);
		confirm = (TextView)layout.findViewById(R.id.confirm);
		min  = (TextView)layout.findViewById(R.id.min);
		totle = (TextView)layout.findViewById(R.id.totle);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recomputes the totals first so the listener gets values that match the current
				// flags. The dialog does not dismiss itself here, so closing it is up to the
				// listener.
				refreshResult();
				if (redbagResult!=null) redbagResult.onResult(dMinMoney,dTotleMoney,jsonarray);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Unchecks every row in the shared list before closing, so a later dialog built on
				// the same list starts with nothing selected. refreshResult() then resets the
				// labels to 0.0.
				for (int i = 0; i < Data.size(); i++) {
		    		Data.get(i).put(sChecked, false);
			    }
        	    adapter.notifyDataSetChanged();
        	    refreshResult();
				
				if (cancelLisen!=null) cancelLisen.onClick(v);
				cancel();
			}
		});
	}

	private void setListens() {

	}
	
	/**
	 * 选择按钮的监听事件
	 */

	public void setOnConfirmListen(RedbagResult redbagResult) {
		this.redbagResult = redbagResult;
	}
	public void setOnCancelListen(View.OnClickListener cancelLisen) {
		this.cancelLisen = cancelLisen;
	}
	/**
	 * These stay null until refreshResult() first runs, which show() does before the dialog
	 * appears.
	 */
	private Double dMinMoney;
	private Double dTotleMoney;
	JSONArray jsonarray;
	/**
	 * Rebuilds the sums from scratch on every call. For example, with two checked rows whose
	 * reward_min is "100" and "200" and whose money is "5" and "10", it gives dMinMoney 300.0,
	 * dTotleMoney 15.0 and a two-element array.
	 */
	public void refreshResult(){
		dMinMoney   = 0.0;
		dTotleMoney = 0.0;
		jsonarray   = new JSONArray();

        for (int i = 0; i < Data.size(); i++) {
        	try {
        		// The catch skips a row if its checked value is missing or its JSON lacks a
        		// numeric field. It does the same if the row is not checked.
        		if (Data.get(i).get(sChecked).equals(true)){
        			JSONObject json = (JSONObject)Data.get(i).get(sJSON);
        			dMinMoney	+= Double.parseDouble(json.getString("reward_min"));
        			dTotleMoney += Double.parseDouble(json.getString("money"));
        			jsonarray.put(json);
        		}
 			} catch (Exception e) {
			}

    	}
		min.setText("最低投资金额："+dMinMoney+"元");  
		totle.setText("红包总额："+dTotleMoney+"元");
	}
	public void show() {
		if(sTitle != null){
			title.setText(sTitle);
		}

		// The adapter is created only here, so the item-click and cancel handlers that call
		// notifyDataSetChanged depend on show() having run.
		adapter = new MyAdapter(mContext);
		gview.setAdapter(adapter);
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int position,
					long arg3) {
				try {
					// Toggles the clicked row, then enforces exclusivity. A single-type row clears
					// every other row, and a multi-type row clears only single-type rows. For rows
					// A (single) and B, C (multi): clicking B then C checks both, clicking A
					// leaves only A checked, and clicking B again clears A. A name-type row only
					// toggles itself.
					Data.get(position).put(sChecked , !Data.get(position).get(sChecked).equals(true));
					
					for (int i = 0; i < Data.size(); i++) {
						if (Data.get(position).get(sType).equals(sSingleType)){
							if (position != i){
								Data.get(i).put(sChecked , false);
							}
						}else if (Data.get(position).get(sType).equals(sMultiType)){
	        				if  (Data.get(i).get(sType).equals(sSingleType)){
		        				Data.get(i).put(sChecked , false);
	        				}
						}
			    	}
        	    	adapter.notifyDataSetChanged();
        	    	refreshResult();
    			} catch (Exception e) {
    			}
		
			}
		});
		
		// Runs before the dialog appears so the labels reflect flags already set in the shared
		// list.
		refreshResult();
         
		super.setContentView(layout);
		super.show();
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Data.size();
		}

		@Override
		public Object getItem(int position) {
			Object item = null;
			try {
				item = Data.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call rather than reusing convertView, because the
			// layout depends on the row's type. Name-type rows use a different layout from all
			// other types.
			ViewHolder holder = new ViewHolder();
			
			View menuItem 	= null;

			if(Data.get(position).get(sType).toString().equals(sNameType)){
				menuItem = mInflater.inflate(R.layout.ui_dialog_select_name, null);
			}else{
				menuItem = mInflater.inflate(R.layout.ui_dialog_select_item, null);
			}

			holder.text      = (TextView)menuItem.findViewById(R.id.text);
			holder.tag       = (TextView)menuItem.findViewById(R.id.tag);
			holder.checkbox  = (CheckBox)menuItem.findViewById(R.id.checkbox);
			try {
				// A missing or non-Boolean checked value shows the box unchecked.
				holder.checkbox.setChecked(Data.get(position).get(sChecked).equals(true));
			} catch (Exception e) {
				holder.checkbox.setChecked(false);				
			}

			holder.icon      = (ImageView)menuItem.findViewById(R.id.icon);
			try {
				holder.text.setText(Data.get(position).get(sText).toString());
			} catch (Exception e) {
			}
			// A row without a tag value throws on toString and hides the tag view. If the layout
			// has no tag view at all, the row is returned early without icon setup.
			try {
				holder.tag.setText(Data.get(position).get(sTag).toString());
				holder.tag.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				try {
					holder.tag.setVisibility(View.GONE);
				} catch (Exception e2) {
					e2.printStackTrace();
					return menuItem;
				}
			}
		
			try {
				holder.checkbox.setVisibility(View.VISIBLE);
				if (icondrawable!=null){
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageDrawable(icondrawable);
				}else{
					holder.icon.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return menuItem;
		}

		class ViewHolder {
			TextView  	text;
			TextView  	tag;
			CheckBox    checkbox;
			ImageView 	icon;
		}

	}	
}
