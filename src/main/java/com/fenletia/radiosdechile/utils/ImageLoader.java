package com.fenletia.radiosdechile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Blocking image download; call it off the main thread.
 */
public class ImageLoader {
    private static final String TAG = "ACS.ImageLoader";

    public ImageLoader(Context ctx) {
    }

    /**
     * Null when the address is missing, the download fails or the data is no image.
     */
    public Bitmap getBitmap(String url) {
        try {
            // A null or malformed url throws here and ends in the catch.
            InputStream is = new URL(url).openStream();
            // decodeStream gives null for data that is not an image, and that null is returned.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "getBitmap()::" + e.getMessage());
            return null;
        }
    }
}
