/*
 * Shows a plain list dialog of text/tag rows, where picking an item is handled entirely by the
 * listener passed to setOnItemClickListener(). The constructor inflates the layout and wires the
 * cancel button. show() then applies the title, binds a fresh adapter and attaches the listener.
 * setTitle, setMode, setIcon and setOnItemClickListener therefore only take effect if called
 * before show().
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

public  class SelectDialog extends BaseDialog {
	private Drawable icondrawable;

	private Context mContext;
	private View   layout;
	private String sTitle;
    /**
     * Used only by the adapter, which hides row checkboxes in mode 1 and shows them for any other
     * value.
     */
    private int    nMode = 1;  //单选:1 多选:2
	/**
	 * Each row is read through sText and sTag. A row may lack either key.
	 */
	private ArrayList<HashMap<String,String>> data;
	
    public  static final String  sText = "text";
    public  static final String  sTag  = "tag";
	
	//组件
	private ListView    gview;
	private MyAdapter   adapter;
	private AdapterView.OnItemClickListener mItemClickListener;
	
	private TextView   title,
	                   cancel;
	

	
	public SelectDialog(Context context, ArrayList<HashMap<String,String>> data) {
		super(context);
		this.mContext = context;
		this.data     = data;
		setContextViews(R.layout.ui_dialog_select);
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
		title  = (TextView)layout.findViewById(R.id.title);
		cancel = (TextView)layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	private void setListens() {

	}
	
	/**
	 * 选择按钮的监听事件
	 */

	public void setOnItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public void show() {
		if(sTitle != null){
			title.setText(sTitle);
		}

		adapter = new MyAdapter(mContext);
		gview.setAdapter(adapter);
		// Without a listener, tapping a row does nothing beyond the list's default press feedback.
		// Only the cancel button closes the dialog.
		if (mItemClickListener!= null) {
			gview.setOnItemClickListener(mItemClickListener);
		}
		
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
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			Object item = null;
			try {
				item = data.get(position);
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
			ViewHolder holder = new ViewHolder();
			
			// Rows share one layout here, so recycled views can be reused. Every field is reset
			// below, so nothing from a previous row leaks through.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ui_dialog_select_item, null);
			}

			holder.text      = (TextView)convertView.findViewById(R.id.text);
			holder.tag       = (TextView)convertView.findViewById(R.id.tag);
			holder.checkbox  = (CheckBox)convertView.findViewById(R.id.checkbox);
			holder.icon      = (ImageView)convertView.findViewById(R.id.icon);
			try {
				holder.text.setText(data.get(position).get(sText).toString());
			} catch (Exception e) {
			}
			// A missing tag throws on toString and hides the tag view, which matters for recycled
			// rows that showed a tag before.
			try {
				holder.tag.setText(data.get(position).get(sTag).toString());
				holder.tag.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				try {
					holder.tag.setVisibility(View.GONE);
				} catch (Exception e2) {
					e2.printStackTrace();
					return convertView;
				}
			}
		
			try {
				// The checkbox is only shown, never checked, here. Any selection state has to be
				// kept by the caller's listener.
				holder.checkbox.setVisibility((nMode == 1)?View.GONE:View.VISIBLE);
				if (icondrawable!=null){
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageDrawable(icondrawable);
				}else{
					holder.icon.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			TextView  	text;
			TextView  	tag;
			CheckBox    checkbox;
			ImageView 	icon;
		}

	}	
}
