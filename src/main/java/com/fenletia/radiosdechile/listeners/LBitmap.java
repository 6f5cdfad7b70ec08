/*
 * Single-method callback that receives an Android Bitmap result.
 */
package com.fenletia.radiosdechile.listeners;

import android.graphics.Bitmap;

public interface LBitmap {
    void onBitmap(Bitmap bm);
}
