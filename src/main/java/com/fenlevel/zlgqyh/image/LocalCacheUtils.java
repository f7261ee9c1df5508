/*
 * Stores bitmaps as PNG files in the app's cache directory, one file per image address.
 */
package com.fenlevel.zlgqyh.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalCacheUtils {
    private File dir;

    public LocalCacheUtils(Context c) {
        dir = c.getCacheDir();
    }

    //图片地址对应的缓存文件
    private File getFile(String url) {
        return new File(dir, url.replaceAll("[^\\w.]", "_"));
    }

    public Bitmap getBitmapFromLocal(String url) {
        File file = getFile(url);
        // Yields null when no file exists; decodeFile also gives null for an undecodable file.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void setBitmap2Local(String url, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(getFile(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("TAG", "图片缓存失败", e);
        }
    }
}
