// Stand-in for the umeng share SDK, which no registry serves: a share image. An image from a resource
// is handed over as its android.resource:// uri; a bitmap has no uri, so it is left out of the share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class UMImage {
    private Uri mUri;

    public UMImage(Context context, int resId) {
        mUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public Uri getUri() {
        return mUri;
    }
}
