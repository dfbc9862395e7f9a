/*
 * Shows a paged product list, with pull-down to reload and pull-up to fetch the next page. Rows
 * accumulate in the data array, which MyAdapter reads directly. nThisPage holds the next page to
 * request and is advanced only by a successful list reply. loadData picks the list endpoint from
 * the header menu's checked button. initData also asks the server whether that menu should appear.
 * Tapping a row opens one of three detail screens, chosen by the row's status.
 */
package com.welmelor.view.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.ui.ViewUtils;
import com.welmelor.model.utils.DensityUtil;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseFragment;

import java.math.BigDecimal;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListFragment extends BaseFragment {

    PullToRefreshListView pullToRefresh;
    RadioGroup ui_header_menu;
    RadioButton
            ui_header_menu_left,
            ui_header_menu_right;

    /**
     * Holds the rows shown by MyAdapter. loadData replaces it with an empty array on every
     * page-one load, and list replies fill it.
     */
    private JSONArray data;
    MyAdapter adapter;
    final int limit = 10;
    /**
     * Starts at 1 and goes up after each successful list reply. For example, after page 1 arrives
     * it is 2, which the next pull-up requests.
     */
    int nThisPage = 1;

    /**
     * Decides both the list endpoint and the nType passed to the detail screen. The checked state
     * counts even while the menu is hidden.
     */
    private boolean bLeft() {
        return (ui_header_menu.getCheckedRadioButtonId() == R.id.ui_header_menu_left);
    }

    /**
     * An offset of 1 starts over: the counter is reset and the rows are emptied and redrawn before
     * the request goes out, so old rows vanish even if that request fails. Any other offset keeps
     * the current rows for the reply to add to.
     */
    public void loadData(int offset){
        try {

            if(offset == 1){
                nThisPage = 1;
                data = new JSONArray();

                if (adapter != null){
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {}
                }
            }

            TreeMap<String, Object> arrData = null;
            try{
                arrData = new TreeMap<>();
                //可筛选的参数
                arrData.put("offset",offset);    //页码
                arrData.put("limit",limit);          //每页条数
            } catch (Exception e) {
                e.printStackTrace();
            }

            //产品列表 20020
            //专享项目 20062
            postData(bLeft() ? InterfaceMethods.nListMethod : InterfaceMethods.nExperienceList, arrData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter on first use, sets the list's loading labels and attaches the adapter.
     * By then loadData has already set data. Later calls only redraw.
     */
    private void refreshData(){
        if (adapter == null){
            adapter = new MyAdapter(getActivity());
            ViewUtils.setLoadingLable(getActivity(), pullToRefresh);
            pullToRefresh.setAdapter(adapter);
        }
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {}
    }

    public void onClick(View view) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {

        View contentView = inflater.inflate(R.layout.fragment_projec_list, container,false);

        //切换菜单
        ui_header_menu = contentView.findViewById(R.id.ui_header_menu);
        // The header menu starts hidden. The nExperienceSwitch reply decides whether it and its
        // right button appear.
        ui_header_menu.setVisibility(View.GONE);

        contentView.findViewById(R.id.but_back).setVisibility(View.INVISIBLE);

        ui_header_menu_left = contentView.findViewById(R.id.ui_header_menu_left);
        ui_header_menu_right = contentView.findViewById(R.id.ui_header_menu_right);

        ui_header_menu_left.setText("全部标的");
        ui_header_menu_right.setVisibility(View.GONE);
        ui_header_menu_right.setText("理财专享标");

        pullToRefresh = contentView.findViewById(R.id.ScrollView_pull);

        // BOTH enables pull-down and pull-up, which OnRefreshListener2 maps to a reload and to the
        // next page.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The row is rebuilt from its string form, so adding nType changes a copy, not
                    // the object held in data. nType is 1 for the left list and 2 for the right.
                    JSONObject mData = new JSONObject(parent.getItemAtPosition(position).toString());
                    mData.put("nType",bLeft()?1:2);

                    // Status "6" and "3" open screens that receive no row data. Any other status
                    // opens ProjectInfoActivity with the row.
                    if (mData.get("status").toString().equals("6"))
                        IntentActivity(ProjectInfoOverActivity.class);
                    else if (mData.get("status").toString().equals("3"))
                        IntentActivity(ProjectInfoSoldActivity.class);
                    else
                        IntentActivity(ProjectInfoActivity.class,mData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                loadData(1);
            }
        };

        ui_header_menu.setOnCheckedChangeListener(mCheckedChangeListener);

        pullToRefresh.setOnItemClickListener(mItemClickListener);

        PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests nThisPage, which already points past the last page loaded. For example,
                // it is 3 after pages 1 and 2.
                loadData(nThisPage);
            }
        };

        pullToRefresh.setOnRefreshListener(mOnRefreshListener2);

        return contentView;
    }

    /**
     * 20060 头部菜单配置
     * 其余 标的列表
     * */
    private void postData(int nMethod, TreeMap<String, Object> arrData) {

        ClientParams params = new ClientParams(getActivity(), nMethod, arrData);

        new InterfaceUtil(params,new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try{
                    // The menu-config request is matched by its code. Every other code, including
                    // both list endpoints, falls to default.
                    switch (nMethod){
                        //头部菜单
                        case InterfaceMethods.nExperienceSwitch:
                            try {
                                JSONObject mData = new JSONObject(sData);
                                // A con_experience value of "1" shows the menu and its right
                                // button. Any other value keeps them hidden. A missing key is
                                // caught, leaving both as they were.
                                ui_header_menu.setVisibility(mData.getString("con_experience").equals("1") ? View.VISIBLE : View.GONE);
                                setVisibility(R.id.ui_header_menu_right,mData.getString("con_experience").equals("1"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        //标的列表
                        default:
                            // On page one, null is passed instead of the current rows, so earlier
                            // rows are not carried over. On later pages the reply is combined with
                            // data. The counter then advances, so nThisPage names the next page to
                            // request.
                            data = StringUtils.putObject2Array(nThisPage == 1 ? null : data, sData);
                            nThisPage++;

                            refreshData();
                            break;
                    }
                }catch (Exception e){}
            }

            @Override
            public void onFail(String sMsg, String sData) {
                // A failed page 1 empties the list. A failed later page (as when no more pages
                // exist) keeps the rows loaded so far, and the next pull-up asks for it again.
                Mess.show(sMsg);

                //没有数据的时候
                if (nThisPage == 1)
                    data = new JSONArray();

                // Redraws, so an emptied page one shows no rows. If this is the first reply, the
                // adapter is also created here.
                refreshData();
            }

            @Override
            public void onError(String sError) {
                Mess.show(sError);
            }

            @Override
            public void onFinish() {
                // Stops the pull indicator once the request finishes.
                if (pullToRefresh != null) {
                    pullToRefresh.onRefreshComplete();
                }
            }
        });

    }

    @Override
    public void setViews() {
        setTitle("产品列表");
    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {
        // The list request goes out first, using the checked button read by bLeft. The menu-config
        // reply may reveal the header menu afterwards.
        loadData(1);
        postData(InterfaceMethods.nExperienceSwitch, null);
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // loadData sets data before the adapter is created, so data is non-null here.
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            Object o = null;
            try {
                o = data.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // The holder is built once per inflated row and read back from the tag when a view is
            // reused. Every visible property below must therefore be set on each call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_project_list, null);

                //标名
                viewHolder.text_borrow_name = convertView.findViewById(R.id.text_borrow_name);

                //年化率
                viewHolder.text_apr = convertView.findViewById(R.id.text_apr);
                //头部
                viewHolder.text_apr_pre = convertView.findViewById(R.id.text_apr_pre);
                //预期加息收益率 说明
                viewHolder.text_apr_extra = convertView.findViewById(R.id.text_apr_extra);
                //预期加息收益率 图标
                viewHolder.but_apr_extra = convertView.findViewById(R.id.but_apr_extra);

                //期限
                viewHolder.text_loan_period = convertView.findViewById(R.id.text_loan_period);

                //进度条
                viewHolder.progress_invent_percent = convertView.findViewById(R.id.progress_invent_percent);
                viewHolder.text_invent_percent = convertView.findViewById(R.id.text_invent_percent);

                //可投金额
                viewHolder.text_invent_can = convertView.findViewById(R.id.text_invent_can);
                viewHolder.text_invent_can_title = convertView.findViewById(R.id.text_invent_can_title);

                //到期赎回投标
                viewHolder.but_out = convertView.findViewById(R.id.but_out);
                viewHolder.but_over = convertView.findViewById(R.id.but_over);

                viewHolder.progress_view = convertView.findViewById(R.id.progress_view);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            try{
                String sName = data.getJSONObject(position).get("name").toString();

                viewHolder.text_borrow_name.setText(sName);

                // Names starting with 【 are shifted left by 4dp. Other names reset the padding to
                // 0, because the view may be recycled from a shifted row.
                if (sName.startsWith("【"))
                    viewHolder.text_borrow_name.setPadding(-DensityUtil.dip2px(getActivity(),4),0,0,0);
                else
                    viewHolder.text_borrow_name.setPadding(0,0,0,0);

                viewHolder.text_apr.setText(""+ StringUtils.parseDouble(data.getJSONObject(position).get("apr").toString()));

                //加息
                try{
                    // A missing or unparsable increase_interest hides both the bonus icon and its
                    // text, and so does a value of 0 or less. The icon is grey unless the status
                    // is "1".
                    double nAprExtra = Double.parseDouble(data.getJSONObject(position).getString("increase_interest"));
                    viewHolder.but_apr_extra.setVisibility( nAprExtra > 0 ? View.VISIBLE : View.GONE );
                    viewHolder.but_apr_extra.setImageDrawable(getResources().getDrawable(data.getJSONObject(position).get("status").toString().equals("1")?R.drawable.apr_extra_icon:R.drawable.apr_extra_grey_icon));
                    viewHolder.text_apr_extra.setText("+"+ StringUtils.parseDouble(data.getJSONObject(position).get("increase_interest").toString())+"%");
                    viewHolder.text_apr_extra.setVisibility(nAprExtra > 0 ? View.VISIBLE : View.GONE);
                }catch (Exception e){
                    viewHolder.text_apr_extra.setVisibility(View.GONE);
                    viewHolder.but_apr_extra.setVisibility(View.GONE);
                }

                double nAccountYes = Double.parseDouble(data.getJSONObject(position).get("account_yes").toString());
                double nAccount = Double.parseDouble(data.getJSONObject(position).get("account").toString());

                // Progress is funded amount over total times 100. For example, 2500 of 10000 gives
                // 25. The value passes through StringUtils.parseDouble for the shown percent, and
                // its intValue drives the bar.
                BigDecimal sProgress = StringUtils.parseDouble(nAccountYes/nAccount*100);

                viewHolder.progress_invent_percent.setProgress(sProgress.intValue());
                viewHolder.text_invent_percent.setText(""+sProgress+"%");

                // A row counts as fully funded only when the integer part of the progress is
                // exactly 100. It then shows time_limit_day and the total, such as 10000元, instead
                // of valid_time and the remaining amount, such as 10000 - 2500 = 7500元. The int
                // casts drop any fraction.
                boolean bHasOver = sProgress.intValue() == 100;

                // Status "1" rows keep the progress view and red rate texts. Other statuses hide
                // the progress view, keeping its space, and grey those texts.
                viewHolder.progress_view.setVisibility(data.getJSONObject(position).get("status").toString().equals("1")?View.VISIBLE:View.INVISIBLE);

                viewHolder.text_apr.setTextColor(getResources().getColor(data.getJSONObject(position).get("status").toString().equals("1")?R.color.default_red:R.color.reward_grey));
                viewHolder.text_apr_pre.setTextColor(getResources().getColor(data.getJSONObject(position).get("status").toString().equals("1")?R.color.default_red:R.color.reward_grey));
                viewHolder.text_apr_extra.setTextColor(getResources().getColor(data.getJSONObject(position).get("status").toString().equals("1")?R.color.default_red:R.color.reward_grey));

                //到期赎回投标
                viewHolder.but_out.setVisibility( data.getJSONObject(position).get("status").toString().equals("3") ? View.VISIBLE : View.GONE);
                // Together with the line above, status "3" shows but_out, status "1" shows neither
                // button, and any other status shows but_over.
                viewHolder.but_over.setVisibility( (data.getJSONObject(position).get("status").toString().equals("1") || data.getJSONObject(position).get("status").toString().equals("3")) ?  View.GONE : View.VISIBLE );

                viewHolder.text_loan_period.setText(data.getJSONObject(position).get( bHasOver ? "time_limit_day" : "valid_time" ).toString()+"天");
                viewHolder.text_invent_can_title.setText( bHasOver ? "项目总额" : "可投金额" );
                viewHolder.text_invent_can.setText( bHasOver ? (int)nAccount+"元" : (int)(nAccount-nAccountYes)+"元");

            }catch (Exception e){
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            TextView
                    text_borrow_name;
            TextView
                    text_apr, text_apr_pre,text_apr_extra,text_loan_period;
            View
                    but_out, but_over,progress_view;
            TextView
                    text_invent_percent,text_invent_can,text_invent_can_title;
            ImageView
                    but_apr_extra;
            ProgressBar
                    progress_invent_percent;
        }
    }
}
