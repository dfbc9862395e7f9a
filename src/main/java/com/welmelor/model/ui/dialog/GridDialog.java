/*
 * A dialog that lays out icons with labels in a grid. The icons come from the icon array and the
 * labels from the matching index of iconName. getData turns each pair into a map keyed by the two
 * prefix strings. At show() a SimpleAdapter maps those keys onto the item layout's image and text
 * views. The title and the item click listener are stored first and applied only when show() runs.
 */
package com.welmelor.model.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welmelor.monkey.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridDialog extends BaseDialog {

	private int[] icon;
	private String[] iconName;
	/**
	 * Each map is keyed by these two strings, and the adapter in show() reads the same keys, so
	 * the two places must stay in step.
	 */
	private final String sIconPre = "icon";
	private final String sTextPre = "text";

	private GridView gview;

	private TextView title;
	private String sTitle;
	
	private View line;

	private View layout;
	private Context mContext;
	public GridDialog(Context context,String[] iconName,int[] icon) {
		super(context);
		mContext = context;
		this.iconName = iconName;
		this.icon = icon;
		
		setContextViews(R.layout.ui_dialog_grid);
		setViews();
		setListens();
	}
	
	public void setTitle(String title) {
		sTitle = title;
	}
	
	public void setContextViews(int layoutResID) {
		layout = LayoutInflater.from(mContext).inflate(layoutResID, null);
	}
	
	/**
	 * 逐个找到ID
	 */
	private void setViews() {
		gview = (GridView) layout.findViewById(R.id.gview);
		title = (TextView) layout.findViewById(R.id.title);
		line = layout.findViewById(R.id.line);
	}

	/**
	 * 事件监听
	 */
	private void setListens() {
		
	}

	// 生成动态数组，并且转入数据
	private List<Map<String, Object>> data_list;

	/**
	 * The list is built once and cached, so changes to the arrays after the first show() are not
	 * picked up. The loop runs over icon.length, so iconName needs at least that many entries.
	 */
	private List<Map<String, Object>> getData() {
		if (data_list == null) {
			data_list = new ArrayList<>();

			for (int i = 0; i < icon.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(sIconPre, icon[i]);
				map.put(sTextPre, iconName[i]);

				data_list.add(map);
			}
		}

		return data_list;
	}

	private AdapterView.OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener lsn) {
		mItemClickListener = lsn;
	}

	@Override
	public void show() {
		// With no title, both the title and its divider line are hidden.
		if (sTitle != null) {
			title.setText(sTitle);
		} else {
			title.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		// A new adapter is made on every show(), but it wraps the cached list.
		SimpleAdapter sim_adapter = new SimpleAdapter(mContext, getData(),
				R.layout.ui_dialog_grid_item, new String[] { sIconPre,
						sTextPre }, new int[] { R.id.image, R.id.text });
		// 配置适配器
		gview.setAdapter(sim_adapter);
		
		// Only a listener set before show() is attached.
		if(mItemClickListener!=null){
			gview.setOnItemClickListener(mItemClickListener);
		}

		super.setContentView(layout);
		super.show();
	}
}
