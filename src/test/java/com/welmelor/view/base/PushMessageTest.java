/*
 * Tests the app's push handling through the PushAgent that BaseApp holds. Start-up registration
 * logs a 32-character device token and the success of enabling push and tagging the device. A
 * pushed message is posted as a notification, and its tap opens the activity named in its custom
 * data. The message handler builds the app's own layout for builder_id 1, the default layout for
 * another id, and no notification for a custom message. shown() reads every notification posted to
 * the NotificationManager's shadow.
 */
package com.welmelor.view.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.monkey.R;
import com.welmelor.view.lists.ProjectInfoActivity;
import com.welmelor.view.webview.WebJobs;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends WebJobs {

    private static PushAgent agent() {
        return BaseApp.getApp().getPushAgent();
    }

    private static List<Notification> shown() {
        return shadowOf((NotificationManager) BaseApp.getApp().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void registrationEnablesPushAndTagsTheDevice() {
        // Settling lets the registration callbacks run before their logs are read.
        device.settle();
        assertEquals(32, ShadowLog.getLogsForTag("device_tokens").get(0).msg.length());
        assertEquals("success", ShadowLog.getLogsForTag("mPushAgent.enable onSuccess").get(0).msg);
        assertEquals("success", ShadowLog.getLogsForTag("tag vvv").get(0).msg);
    }

    @Test
    public void tappedNotificationOpensTheScreenItsCustomDataNames() throws Exception {
        // The custom field is itself a JSON string: android_url is the full class name of the
        // screen to open, and data carries the product id that screen shows.
        String custom = new JSONObject().put("android_url", ProjectInfoActivity.class.getName())
                .put("data", new JSONObject().put("id", "101")).toString();
        device.push(new JSONObject().put("title", "新标上线").put("text", "稳盈宝A1807期开放投资").put("custom", custom));
        assertEquals("新标上线", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(top() instanceof ProjectInfoActivity);
        assertTrue(device.texts().contains("稳盈宝A1807期"));
    }

    @Test
    public void builderOneBuildsTheAppsNotificationLayout() throws Exception {
        agent().getMessageHandler().handleMessage(BaseApp.getApp(), new UMessage(new JSONObject().put("builder_id", 1)
                .put("title", "回款到账").put("text", "您投资的稳盈宝A1801期已回款").put("ticker", "回款到账")));
        Notification n = shown().get(0);
        assertEquals("回款到账", n.tickerText.toString());
        // The notification's RemoteViews are inflated into a real view under a throwaway
        // FrameLayout, so its title, text and icons can be read.
        View v = n.contentView.apply(BaseApp.getApp(), new FrameLayout(BaseApp.getApp()));
        assertEquals("回款到账", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("您投资的稳盈宝A1801期已回款", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) v.findViewById(R.id.notification_large_icon)).getDrawable()).getBitmap());
        // The small icon in the layout comes from ic_launcher2, while the notification's own icon
        // is the application's icon.
        assertEquals(R.mipmap.ic_launcher2,
                shadowOf(((ImageView) v.findViewById(R.id.notification_small_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(BaseApp.getApp().getApplicationInfo().icon, n.icon);
    }

    @Test
    public void otherBuildersUseTheDefaultNotificationAndACustomMessageShowsNone() throws Exception {
        agent().getMessageHandler().handleMessage(BaseApp.getApp(), new UMessage(new JSONObject().put("builder_id", 0)
                .put("title", "回款到账").put("text", "您的投资已回款")));
        // A null contentView means the system's default layout; the title is still carried in the
        // extras.
        assertNull(shown().get(0).contentView);
        assertEquals("回款到账", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
        agent().getMessageHandler().handleMessage(BaseApp.getApp(), new UMessage(new JSONObject()
                .put("display_type", "custom").put("custom", "{}")));
        device.settle();
        // Still only the builder-0 notification: the custom message posted none, even after
        // settling.
        assertEquals(1, shown().size());
    }
}
