// Stand-in for the umeng share SDK's WeChat callback screen, which no registry serves: a plain
// Activity, since no WeChat SDK calls back here.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
