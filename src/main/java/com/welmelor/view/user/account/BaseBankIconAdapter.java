/*
 * Binds bank-account JSON objects to card-style rows of the item_bank_img layout. Each row gets
 * the bank name and account tail text through ValidateUtil, and a default marker shown when
 * "is_default" is "1". It also gets a card background chosen from ValidateUtil.getBankStyle and an
 * icon looked up by resource name. getView works in three separate try blocks, so a failure while
 * styling or loading the icon leaves the text already set in place.
 */
package com.welmelor.view.user.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.base.BaseApp;

import org.json.JSONArray;

public class BaseBankIconAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    private JSONArray data;

    public BaseBankIconAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(JSONArray data){
    this.data = data;
    }

    /**
     * Never returns null: an unset array is created empty on first read, so an adapter with no
     * data reports zero rows.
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
            // No null check is needed because getData always returns an array.
            return getData().length();
        } catch (Exception e){}
        return 0;
    }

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

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_bank_img, null);
            viewHolder.item_layout = convertView.findViewById(R.id.item_layout);
            viewHolder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.item_1 = (TextView) convertView.findViewById(R.id.item_1);
            viewHolder.item_2 = (TextView) convertView.findViewById(R.id.item_2);
            viewHolder.item_3 = (TextView) convertView.findViewById(R.id.item_3);
            viewHolder.item_4 = (TextView) convertView.findViewById(R.id.item_4);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            viewHolder.item_1.setText(ValidateUtil.getBankName(getData().getJSONObject(position).get("bank").toString()));
            viewHolder.item_3.setText(ValidateUtil.getBankLast(getData().getJSONObject(position).get("account").toString()));
            // INVISIBLE rather than GONE keeps the marker's space in the layout whether or not the
            // account is the default.
            viewHolder.item_4.setVisibility("1".equals(getData().getJSONObject(position).get("is_default").toString()) ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e){
            // A missing key or non-object entry returns at once, so the background and icon steps
            // are skipped for this row.
            return convertView;
        }


        try {
            // Style "1" selects the red card, "2" the blue one, and any other value green. If
            // getBankStyle returns null, equals throws and the background is left unchanged.
            String sStyle = ValidateUtil.getBankStyle(getData().getJSONObject(position).get("bank").toString());
            viewHolder.item_layout.setBackgroundResource(
                    sStyle.equals("1") ? R.drawable.ui_bank_bg_red :
                            sStyle.equals("2") ? R.drawable.ui_bank_bg_blue : R.drawable.ui_bank_bg_green);
        } catch (Exception e){}

        try {
            // The drawable is found by name: the "bank" value is lowercased, so a bank code "XYZ"
            // looks up drawable "xyz" in the app package. Resources.getIdentifier returns 0 when
            // no such drawable exists.
            viewHolder.item_icon.setImageResource(BaseApp.getApp().getResources().
                    getIdentifier(getData().getJSONObject(position).get("bank").toString().toLowerCase(), "drawable", BaseApp.getApp().getPackageName()));
        } catch (Exception e){ }

        return convertView;
    }

    //view holder
    class ViewHolder {
        View item_layout;
        ImageView item_icon;
        TextView item_1;
        TextView item_2;
        TextView item_3;
        TextView item_4;
    }
}
