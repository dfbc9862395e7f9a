/*
 * Inherits all its behaviour from the Umeng WeChat callback activity and adds nothing.
 */
package com.welmelor.view.setting.share;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
