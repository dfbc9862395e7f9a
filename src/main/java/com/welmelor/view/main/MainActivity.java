/*
 * Hosts four fragments in a swipeable pager with a radio-group tab bar, and keeps the two in step.
 * Checking a tab fires the group listener, which calls clickMenuView and moves the pager. onResume
 * and onIntentData go the other way: they check the tab that matches a page index through
 * changeViewItem, which in turn moves the pager. Each resume also runs the upgrade check and, when
 * the stored user id is positive, requests user info that may open the account-opening dialog. The
 * back key needs two presses within three seconds before BaseApp logs the user out.
 */
package com.welmelor.view.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.controller.interfaces.ClientParams;
import com.welmelor.controller.interfaces.InterfaceMethods;
import com.welmelor.controller.interfaces.InterfaceUtil;
import com.welmelor.controller.interfaces.UpgradeManage;
import com.welmelor.model.ui.dialog.MessDialog;
import com.welmelor.monkey.R;
import com.welmelor.view.Mess;
import com.welmelor.view.base.BaseActivity;
import com.welmelor.view.base.BaseApp;
import com.welmelor.view.base.BaseFragmentPagerAdapter;
import com.welmelor.view.base.BaseViewPager;
import com.welmelor.view.found.FoundFragment;
import com.welmelor.view.home.HomeFragment;
import com.welmelor.view.lists.ListFragment;
import com.welmelor.view.user.UserCenterFragment;
import com.welmelor.view.user.safe.RealNameActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Holds the fragments in the order home, list, found, my, so indices 0 to 3 here must match
     * the cases in changeViewItem and clickMenuView.
     */
    BaseFragmentPagerAdapter PagerAdapter_;
    BaseViewPager pager_;
    RadioGroup home_group;
    MessDialog messDialog;
    /**
     * Created on the first checkUpdate call and reused by every later resume.
     */
    private UpgradeManage mUpgradeManage;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint, because currentTimeMillis minus 0 is far above 3000.
     */
    private long exitTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-checks the tab for the page being shown. Any exception here is ignored, so the
            // update check and user-info request below still run.
            int nItem = pager_.getCurrentItem();
            onRefreshView(nItem);
        } catch (Exception e) {
        }
        checkUpdate();
        getUserInfo(InterfaceMethods.nUserInfoMethod);
    }


    public void checkUpdate() {
        if (mUpgradeManage == null) {
            mUpgradeManage = new UpgradeManage(this);
        }
        mUpgradeManage.checkUpgrade();
    }

    /**
     * Sends no request when the user id is 0 or negative. nMethod is final so the callback can
     * switch on it. Only nUserInfoMethod has a success handler; any other id sends the request but
     * ignores the result.
     */
    public void getUserInfo(final int nMethod) {
        long nUserID = BaseApp.getApp().getUserInfo().getUserID();
        if (nUserID > 0) {
            TreeMap<String, Object> arrData = new TreeMap<>();
            arrData.put("uid", nUserID);
            ClientParams params = new ClientParams(getActivity(), nMethod, arrData);
            new InterfaceUtil(params, new ApiResult() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(String sMsg, String sData) {
                    try {
                        switch (nMethod) {
                            case InterfaceMethods.nUserInfoMethod:
                                JSONObject mData = new JSONObject(sData);
                                // The dialog opens only when "depository" is present and its value
                                // is not the string "1". Example: depository "0" with real_status
                                // "1" gives bReal true, so the dialog's button goes straight to
                                // the web page.
                                if (mData != null && mData.has("depository")) {
                                    if (!"1".equals(mData.get("depository"))) {
                                        boolean bReal = "1".equals(mData.get("real_status"));
                                        showCgDialog(bReal);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {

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
            });
        }
    }

    /**
     * The dialog and its fixed texts are built once and cached. The click listener is replaced on
     * every call so it always uses the latest bReal. A user not yet real-named is sent to
     * RealNameActivity. Otherwise the web view opens sCgRegOld with the uid, but only when the id
     * is still positive.
     */
    private void showCgDialog(final boolean bReal) {
        if (messDialog == null) {
            messDialog = new MessDialog(MainActivity.this);
            messDialog.setContextViews(R.layout.ui_cgbank_dialog);
            messDialog.setTitle("示例平台联手示例存管机构");
            messDialog.setCenterText("立即开通");
        }
        messDialog.setOnCenterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!bReal) {
                        IntentActivity(RealNameActivity.class);
                        return;
                    }
                    try {
                        long nUserID = BaseApp.getApp().getUserInfo().getUserID();
                        if (nUserID > 0) {
                            TreeMap<String, Object> arrData = new TreeMap<>();
                            arrData.put("uid", nUserID);
                            IntentCgWebView(Configs.HtmlUrls.sCgRegOld, arrData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }
        });
        messDialog.show();
    }

    private void onRefreshView(int nItem) {
        try {
            changeViewItem(nItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps page index 0 to 3 to its radio button. Any other index leaves the tab bar and pager
     * unchanged.
     */
    private void changeViewItem(int nItem) {
        switch (nItem) {
            case 0:
                home_group.check(R.id.but_home);
                break;
            case 1:
                home_group.check(R.id.but_list);
                break;
            case 2:
                home_group.check(R.id.but_found);
                break;
            case 3:
                home_group.check(R.id.but_my);
                break;
            default:
                break;
        }
    }

    /**
     * Reverse of changeViewItem; an id outside the four buttons does nothing.
     */
    private void clickMenuView(final int nID) {
        if (nID == R.id.but_home) {
            pager_.setCurrentItem(0);
        } else if (nID == R.id.but_list) {
            pager_.setCurrentItem(1);
        } else if (nID == R.id.but_found) {
            pager_.setCurrentItem(2);
        } else if (nID == R.id.but_my) {
            pager_.setCurrentItem(3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bConsumed;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the hint and sets exitTime to t. A press at t+2000
            // gives 2000, not over 3000, so Logout runs. A press at t+4000 instead shows the hint
            // again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                Mess.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                BaseApp.getApp().Logout(MainActivity.this);
            }
            // Back is always consumed here, so the default back handling in super never runs for
            // it.
            bConsumed = true;
        } else {
            bConsumed = super.onKeyDown(keyCode, event);
        }
        return bConsumed;
    }


    @Override
    public void setLayoutID() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void setViews() {
        home_group = (RadioGroup) findViewById(R.id.home_group);
        home_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                clickMenuView(checkedId);
            }
        });


        PagerAdapter_ = new BaseFragmentPagerAdapter(this);

        HomeFragment mHomeFragment = new HomeFragment();
        PagerAdapter_.put(mHomeFragment);
        PagerAdapter_.put(new ListFragment());
        PagerAdapter_.put(new FoundFragment());
        PagerAdapter_.put(new UserCenterFragment());

        // Only the home fragment gets initData called directly here; the others rely on initData
        // below being forwarded to the current page.
        mHomeFragment.initData();

        pager_ = (BaseViewPager) findViewById(R.id.vp_indexpager);
        // A limit of 3 keeps every one of the other three pages alive next to the visible one, so
        // none of the four fragments is torn down when swiping.
        pager_.setOffscreenPageLimit(3);
        pager_.setViewPagerScrollSpeed();
        pager_.setAdapter(PagerAdapter_);
        PagerAdapter_.notifyDataSetChanged();
        pager_.setCurrentItem(0);
    }

    @Override
    public void setListens() {

    }

    @Override
    public void initData() {
        try {
            // Forwards initData to the fragment of the current page; failures are ignored.
            PagerAdapter_.getItem(pager_.getCurrentItem()).initData();
        } catch (Exception e) {

        }
    }

    @Override
    public void onIntentData(JSONObject data) {
        try {
            int nItem = pager_.getCurrentItem();
            // Starts from the current page, and an integer "item" in the intent data overrides it.
            // Example: {"item":2} checks the found tab, which moves the pager to page 2. A missing
            // or non-integer value keeps the current page.
            try {
                nItem = data.getInt("item");
            } catch (Exception e) {
            }
            onRefreshView(nItem);
        } catch (Exception e) {

        }
    }
}
