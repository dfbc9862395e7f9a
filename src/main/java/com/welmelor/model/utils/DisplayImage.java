/*
 * Shows a remote image in an ImageView through the shared ImageLoader instance, with one options
 * object that keeps loaded images in its memory and disk caches.
 */
package com.welmelor.model.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads remote images through the ImageLoader that BaseApp configures.
 */
public class DisplayImage {
    /**
     * Built once and shared by every call.
     */
    private static final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static void displayImage(String sUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(sUrl, imageView, mOptions);
    }
}
