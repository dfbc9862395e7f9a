/*
 * Screen helpers shared by the base activity and fragment: each method looks up a view by id under
 * mParentView and acts on it, or starts activities from mActivity. Header helpers drive the back
 * button, title and right-hand text. Navigation helpers pack arguments into a JSONObject and pass
 * it as the string extra "intentdata", which the base activity parses back in onResume and
 * onNewIntent. Most methods catch all exceptions, so an id missing from the layout makes the call
 * do nothing instead of crashing.
 */
package com.welmelor.view.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welmelor.Configs;
import com.welmelor.controller.api.ApiResult;
import com.welmelor.model.bar.SystemBarTintManager;
import com.welmelor.model.ui.dialog.MessDialog;
import com.welmelor.monkey.R;
import com.welmelor.view.webview.BaseWebViewActivity;
import com.welmelor.view.webview.CgWebViewActivity;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFunction {
    /**
     * Used for dialogs, resources, finish, the window and starting activities; mParentView is the
     * decor view for activities and the root view for fragments.
     */
    private Activity mActivity;
    private View mParentView;

    public BaseFunction(Activity mActivity, View mParentView) {
        this.mActivity = mActivity;
        this.mParentView = mParentView;
    }

    /***************************系统功能控制*************************************/

    private TextView text_title;
    /**
     * Cached after the first lookup, so the helper keeps acting on the same views for its
     * lifetime.
     */
    private TextView text_right;
    private View header_title_layout;

    public void setTelListen() {
        try {
            // Without a chat_us view the null result throws inside the try and no listener is set.
            mParentView.findViewById(R.id.chat_us)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            MessDialog mMessDialog = new MessDialog(mActivity);
                            mMessDialog.setTitle("联系客服");
                            mMessDialog.setMsg("是否拨打客服电话？");
                            mMessDialog.setLeftText("取消");
                            mMessDialog.setRightText("呼叫");
                            mMessDialog.setOnRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // the user still places the call.
                                    Intent intent = new Intent(
                                            Intent.ACTION_DIAL, Uri.parse("tel:" + mActivity.getResources().getString(R.string.app_phone)));
                                    mActivity.startActivity(intent);
                                }
                            });
                            mMessDialog.show();
                        }
                    });
        } catch (Exception ex) {
        }
    }

    //设置返回按
    public void setBack(boolean b) {
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        };
        // When hiding, a null listener is passed, so any old click handler stays and the button is
        // only made invisible.
        setBack(b, !b ? null : o);
    }

    //设置返回按
    public void setBack(boolean b, View.OnClickListener mlsn) {
        try {
            View back = mParentView.findViewById(R.id.but_back);
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift.
            back.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            if (b && mlsn != null) back.setOnClickListener(mlsn);
        } catch (Exception ex) {
        }
    }

    public void setBack(View.OnClickListener mlsn) {
        // A null listener leaves the button untouched instead of hiding it.
        if (mlsn != null)
            setBack(true, mlsn);
    }

    //设置右值
    public void setRight(String s, View.OnClickListener mlsn) {
        try {
            if (text_right == null)
                text_right = (TextView) mParentView.findViewById(R.id.text_right);
            // A null label hides the text but keeps any earlier listener; a null listener also
            // keeps the old one.
            if (s == null) {
                text_right.setVisibility(View.INVISIBLE);
            } else {
                text_right.setVisibility(View.VISIBLE);
                text_right.setText(s);
                if (mlsn != null)
                    text_right.setOnClickListener(mlsn);
            }
        } catch (Exception ex) {
        }
    }

    //设置标题
    public void setTitle(String s) {
        try {
            if (text_title == null)
                text_title = (TextView) mParentView.findViewById(R.id.text_tit);
            if (header_title_layout == null)
                header_title_layout = mParentView.findViewById(R.id.header_title_layout);
            // A null title hides the whole header bar with GONE, taking its space out of the
            // layout.
            header_title_layout.setVisibility(s == null ? View.GONE : View.VISIBLE);
            if (s != null) text_title.setText(s);
        } catch (Exception ex) {
        }
    }

    //是否显示
    @SuppressWarnings("deprecation")
    public void setVisibility(int view_id, int Visibility) {
        try {
            View v = mParentView.findViewById(view_id);
            if (v != null) v.setVisibility(Visibility);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public void setVisibility(int view_id, boolean bShow) {
        setVisibility(view_id, bShow ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("deprecation")
    public void setHideable(int view_id, boolean bShow) {
        setVisibility(view_id, bShow ? View.VISIBLE : View.INVISIBLE);
    }

    // 得到一个view的内容
    public String getText(int id) {
        try {
            View v = mParentView.findViewById(id);
            // Returns "" when the id is not found or the view shows no text.
            if (v instanceof TextView) {
                return ((TextView) v).getText().toString();
            } else if (v instanceof EditText) {
                return ((EditText) v).getText().toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    //设置对象的文本
    public void setText(int id, CharSequence text) {
        try {
            View v = mParentView.findViewById(id);
            // Views of other types are left unchanged.
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            } else if (v instanceof EditText) {
                ((EditText) v).setText(text);
            } else if (v instanceof Button) {
                ((Button) v).setText(text);
            }
        } catch (Exception ex) {
        }
    }

    // 设置焦点
    public void setFocus(int id) {
        try {
            View v = mParentView.findViewById(id);
            // Only EditText views take focus; other ids are ignored.
            if (v instanceof EditText) {
                ((EditText) v).requestFocus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void syncData(final ApiResult mApiResult, boolean bShowProgress) {
        BaseApp mBaseApp = BaseApp.getApp();
        if (mBaseApp.getUserInfo().getUserData() == null) return;
    }

    /*******************************基本操作********************************/
    public void IntentWebView(String sTitle, String sUrl, boolean bShowShare) {
        // The web view screen is handed the keys title, url and share in this object.
        JSONObject arrData = new JSONObject();
        try {
            arrData.put("title", sTitle);
            arrData.put("url", sUrl);
            arrData.put("share", bShowShare);
        } catch (Exception ex) {
        }
        IntentActivity(BaseWebViewActivity.class, arrData);
    }

    public void IntentCgWebView(Configs.HtmlUrls mHtmls, TreeMap<String, Object> treeMap) {
        JSONObject arrData = new JSONObject();
        try {
            arrData.put("title", mHtmls.getTitle());
            arrData.put("url", mHtmls.getUrl());
            //把有的数据传递到CgWeb
            StringBuffer sb = null;
            if (treeMap != null) {
                // TreeMap iterates in ascending key order, so {b=2, a=1} becomes a=1&b=2; a null
                // or empty map gives an empty data string.
                for (String sKey : treeMap.keySet()) {
                    if (sb == null) {
                        sb = new StringBuffer();
                    } else {
                        sb.append("&");
                    }
                    sb.append(sKey).append("=").append(treeMap.get(sKey));
                }
            }
            arrData.put("data", sb == null ? "" : sb.toString());
        } catch (Exception ex) {
        }
        IntentActivity(CgWebViewActivity.class, arrData);
    }

    public void IntentWebView(Configs.HtmlUrls mHtmls) {
        IntentWebView(mHtmls.getTitle(), mHtmls.getUrl(), mHtmls.isShowShare());
    }

    public void IntentActivity(Class<?> start_class) {
        IntentActivity(start_class, null);
    }

    public void IntentActivity(Class<?> start_class, int nItem) {
        // The int is sent under the key item, e.g. 3 becomes {"item":3}.
        JSONObject data = new JSONObject();
        try {
            data.put("item", nItem);
        } catch (JSONException e) {
        }
        IntentActivity(start_class, data);
    }

    // 跳转页面
    public void IntentActivity(Class<?> start_class, JSONObject data) {
        try {
            Intent intent_ = new Intent(mActivity, start_class);
            // With null data no extra is added, so the target's onResume finds no intentdata.
            if (data != null) {
                Bundle bundle = new Bundle();
                bundle.putString("intentdata", data.toString());
                intent_.putExtras(bundle);
            }
            mActivity.startActivity(intent_);
        } catch (Exception ex) {
        }
    }

    // 设置状态条的颜色
    public void setSystemBar(int res) {
        // KITKAT is API 19, matching the TargetApi on setTranslucentStatus, so the flag is only
        // set where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The tint is applied on every version; older ones only skip the translucent flag.
        SystemBarTintManager tintManager = new SystemBarTintManager(mActivity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(res);
    }

    /**
     * 状态栏透明化，具体效果为当前窗口组件下移，上移需要自行解决
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, leaving every other window flag as
            // it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
