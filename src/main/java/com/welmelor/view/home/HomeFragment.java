/*
 * Builds the home screen from three server requests: an image banner with totals, a vertically
 * flipping list of news items, and a horizontal pager of product cards. initData sends the
 * requests. Each reply is routed by its method code in postData to the section it fills, so the
 * sections fill independently and in whatever order the replies arrive. The banner's items live in
 * the json_list field: the header reply writes it, and RollViewAdapter reads it for every page and
 * count. A pull-down on the scroll view calls initData again. Adapters are made once and then
 * cleared or notified on later loads.
 */
package com.welmelor.view.home;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.model.utils.DisplayImage;
import com.welmelor.model.utils.StringUtils;
import com.welmelor.model.utils.ValidateUtil;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseFragment;
import com.welmelor.view.base.BaseFragmentPagerAdapter;
import com.welmelor.view.base.BaseViewPager;
import com.welmelor.view.lists.ProjectFragment;
import com.welmelor.view.user.experience.ExperienceActivity;
import com.welmelor.view.user.flow.FlowActivity;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    RollPagerView mRollViewPager;
    ViewFlipper vsText;
    PullToRefreshScrollView scroll_;
    BaseViewPager parger_;

    BaseFragmentPagerAdapter PagerAdapter_;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {

        View contentView = inflater.inflate(R.layout.fragment_home, container,false);

        mRollViewPager = contentView.findViewById(R.id.slide_view);

        vsText=contentView.findViewById(R.id.flipper_text);
        //为vs设置动画
        vsText.setInAnimation(getActivity(),R.anim.slide_in_from_top);
        vsText.setOutAnimation(getActivity(),R.anim.slide_out_to_bottom);

        // A pull-down reruns initData, so all three sections reload. The pull indicator is stopped
        // from each request's onFinish.
        scroll_= contentView.findViewById(R.id.ScrollView_pull);
        scroll_.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }
        });

        parger_ = contentView.findViewById(R.id.viewPager_project);
        parger_.setMeasure(true);


        // INVISIBLE hides the back button but keeps its space in the title bar layout.
        contentView.findViewById(R.id.but_back).setVisibility(View.INVISIBLE);

        return contentView;
    }

    @Override
    public void setViews() {
        setTitle("蓝鲸钱包");
    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {
        // The product request asks for the first page with three items. The other two requests
        // send no parameters.
        TreeMap<String, Object> arrData = null;
        try {
            arrData = new TreeMap<>();
            //可筛选的参数
            arrData.put("offset",1);    //页码
            arrData.put("limit",3);          //每页条数
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 20020 标的列表
         * 20000 网站数据
         * 20082 动态
         * */
        postData(InterfaceMethods.nListMethod,arrData);//产品
        postData(InterfaceMethods.nHomeTotleMethod,null);//头部
        postData(InterfaceMethods.nHomeFlip,null);//动态
    }

    /**
     * Sends one request for nMethod and handles its reply in an anonymous ApiResult. The captured
     * nMethod selects which section the success data fills. Failures and errors only show their
     * message and leave the section as it was.
     */
    private void postData(int nMethod, TreeMap<String,Object> arrData) {
        ClientParams params = new ClientParams(getActivity(), nMethod, arrData);

        new InterfaceUtil(params,new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                try {
                    // Each case has its own try/catch, so a malformed reply for one section is
                    // logged and leaves the other sections untouched. The outer catch silently
                    // swallows anything else.
                    switch (nMethod){
                        case InterfaceMethods.nHomeTotleMethod:
                            try {
                                JSONObject mData = new JSONObject(sData);
                                // tender_money_count is parsed as a double, with 0 as the
                                // fallback, and formatted by ValidateUtil.replaceMoney.
                                // register_count is shown as its raw string.
                                setText(R.id.but_tender_totle, ValidateUtil.replaceMoney(StringUtils.parseDouble(mData.get("tender_money_count").toString(), 0)));
                                setText(R.id.but_reg_totle, mData.get("register_count").toString());

                                // Kept in the field because RollViewAdapter reads it live, so on
                                // later loads notifyDataSetChanged alone is enough to show the new
                                // images.
                                json_list = mData.getJSONArray("image_head_wap");

                                // The adapter, hint dots and click listener are set up only on the
                                // first header reply. The two colors are the selected and
                                // unselected dot colors.
                                if (mRollViewAdapter == null){
                                    mRollViewPager.setAdapter(mRollViewAdapter = new RollViewAdapter());
                                    mRollViewPager.setHintView(new ColorPointHintView(getActivity(),
                                            Color.parseColor("#327ef1"), Color.parseColor("#989494")));
                                    mRollViewPager.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            try {
                                                // type, href and title are each read in their own
                                                // try. A banner item missing one key still yields
                                                // the others, with "" for the missing one.
                                                String type = "";
                                                try {
                                                    type = json_list.getJSONObject(position).get("type").toString();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String href = "";
                                                try {
                                                    href = json_list.getJSONObject(position).get("href").toString();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String title = "";
                                                try {
                                                    title = json_list.getJSONObject(position).get("title").toString();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // type takes precedence over href. "flow" and
                                                // "experience" open their screens, and only other
                                                // types fall through to a web view, which needs a
                                                // non-empty href. For example, type "ad" with href
                                                // "" does nothing.
                                                if (type.equals("flow"))
                                                    IntentActivity(FlowActivity.class);
                                                else if (type.equals("experience"))
                                                    IntentActivity(ExperienceActivity.class);
                                                else if (href.length() > 0 && StringUtils.isNotEmpty(href))
                                                    IntentWebView(title, href, true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }else{
                                    mRollViewAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case InterfaceMethods.nListMethod:
                            try {
                                if (PagerAdapter_ == null){
                                    PagerAdapter_ = new BaseFragmentPagerAdapter(getActivity());
                                    parger_.setAdapter(PagerAdapter_);
                                    parger_.setScanScroll(true);
                                }
                                // The old fragments are cleared and the change is announced before
                                // new ones are added, so a refresh replaces the cards instead of
                                // appending to them.
                                PagerAdapter_.getList().clear();
                                PagerAdapter_.notifyDataSetChanged();

                                JSONArray mData = StringUtils.parseJson2Array(sData);

                                // Creates one ProjectFragment per array element, in array order,
                                // each handed its own JSONObject.
                                for(int i=0;i<mData.length();i++){
                                    ProjectFragment fragment = new ProjectFragment();
                                    fragment.setdata(mData.getJSONObject(i));
                                    PagerAdapter_.put(fragment);
                                }

                                PagerAdapter_.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case InterfaceMethods.nHomeFlip:
                            try{
                                // This json_list is a local array, separate from the banner field
                                // of the same name, so the flip items never change what the banner
                                // shows.
                                JSONArray json_list = new JSONArray(sData);
                                // Removing the old items first keeps a refresh from adding a
                                // second copy of each one.
                                vsText.removeAllViews();
                                for (int i=0;i<json_list.length();i++){
                                    final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_add_flip,null);
                                    // mJson is final and bound per iteration, so each item's click
                                    // opens its own title and href. A click on an item lacking
                                    // either key does nothing, because the exception is swallowed.
                                    final JSONObject mJson = json_list.getJSONObject(i);
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                IntentWebView(mJson.getString("title"), mJson.getString("href"), true);
                                            } catch (Exception e) {}
                                        }
                                    });
                                    ImageView icon = view.findViewById(R.id.flip_icon);
                                    DisplayImage.displayImage(json_list.getJSONObject(i).getString("ico"), icon);
                                    TextView tv = view.findViewById(R.id.flip_text);
                                    tv.setText(json_list.getJSONObject(i).getString("title"));
                                    vsText.addView(view);
                                }
                                // Flipping restarts after each rebuild and cycles through the
                                // items with the animations set in initView.
                                vsText.startFlipping();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                    }
                }catch (Exception e){}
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
                // All three requests reach this, so the pull indicator ends when the first of them
                // calls onFinish.
                if (scroll_ != null) {
                    scroll_.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Holds the banner items from the header reply's image_head_wap. It stays null until that
     * reply arrives.
     */
    private JSONArray json_list;
    RollViewAdapter mRollViewAdapter;
    /**
     * Serves one full-size, center-cropped ImageView per banner item and loads its url with
     * Universal Image Loader. It holds no data of its own.
     */
    private class RollViewAdapter extends StaticPagerAdapter {

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            try {
                // An item without a url leaves its page blank. The view is still returned, so the
                // pager keeps its page count.
                ImageLoader.getInstance().displayImage(json_list.getJSONObject(position).get("url").toString(), view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public int getCount() {
            // Returns 0 while json_list is still null: the failing length() call is caught and i
            // keeps its initial value.
            int i = 0;
            try {
                i = json_list.length();
            } catch (Exception e) {}
            return i;
        }
    }
}
