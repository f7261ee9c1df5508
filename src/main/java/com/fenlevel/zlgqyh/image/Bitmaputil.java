/*
 * Stretches a bitmap to an exact size with filtering, ignoring its aspect ratio.
 */
package com.fenlevel.zlgqyh.image;

import android.graphics.Bitmap;

public class Bitmaputil {
    //把图片缩放到宽w高h
    public static Bitmap zoomImage(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
