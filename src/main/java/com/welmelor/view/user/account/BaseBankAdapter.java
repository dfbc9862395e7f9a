/*
 * Binds a JSONArray of bank-account objects to rows of the item_bank_text layout for an Android
 * list. setData swaps the array, and getData supplies it, creating an empty one when none is set.
 * getView reads each row's "bank" and "account" fields through ValidateUtil into two text views,
 * reusing recycled rows through a ViewHolder kept in the view's tag.
 */
package com.welmelor.view.user.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;

import org.json.JSONArray;

public class BaseBankAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

    private JSONArray data;
    public BaseBankAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(JSONArray data){
    this.data = data;
    }

    /**
     * Lazily replaces a null array with an empty one, so getItem and getView never see null. A
     * later setData(null) returns to this empty state on the next read.
     */
    public JSONArray getData() {
        if (data == null){
            data = new JSONArray();
        }
        return data;
    }

    @Override
    public int getCount() {
        try {
            return data != null ? getData().length() : 0;
        } catch (Exception e){}
        return 0;
    }

    /**
     * An out-of-range index makes JSONArray.get throw, and that includes any index into an empty
     * array; the exception is swallowed and null is returned.
     */
    @Override
    public Object getItem(int i) {
        Object ob = null;
        try {
            ob =  getData().get(i);
        } catch (Exception e){}
        return ob;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // Only a fresh row is inflated and searched for its children. A recycled convertView
        // already carries its ViewHolder in its tag, so the findViewById lookups run once per row
        // view.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_bank_text, null);
            viewHolder.item_line = convertView.findViewById(R.id.item_line);
            viewHolder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
            viewHolder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
            viewHolder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
            viewHolder.item_4 = (TextView) convertView.findViewById(R.id.item_4);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // The divider is hidden on the first row only, so lines appear between rows. A missing
            // "bank" or "account" key or a non-object entry throws, and the catch silently skips
            // the rest of this row's binding.
            viewHolder.item_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            viewHolder.item_1.setText(ValidateUtil.getBankName(getData().getJSONObject(position).get("bank").toString()));
            viewHolder.item_3.setText("(尾号" + ValidateUtil.getBankLast(getData().getJSONObject(position).get("account").toString()) + ")");
        } catch (Exception e){}


        return convertView;
    }

    //view holder
    class ViewHolder {
        View item_line;
        TextView item_1;
        TextView item_2;
        TextView item_3;
        TextView item_4;
    }
}
