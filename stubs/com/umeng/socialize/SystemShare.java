// Part of the stand-in for the umeng share SDK, which no registry serves: builds the system share
// intent that both share APIs hand their content to, as a device without the platform apps would.
package com.umeng.socialize;

import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class SystemShare {
    public static final String EXTRA_PLATFORM = "platform";

    public static Intent intent(SHARE_MEDIA platform, String title, String description, String url, UMImage thumb) {
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", description + " " + url);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, description + " " + url);
            if (thumb != null && thumb.getUri() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, thumb.getUri());
            }
        }
        intent.putExtra(EXTRA_PLATFORM, platform.name());
        return intent;
    }
}
