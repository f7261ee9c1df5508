/*
 * Bitmap cache in memory, keyed by image address and bounded by an eighth of the heap limit.
 */
package com.fenlevel.zlgqyh.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCacheUtils {
    //所有实例共用一个内存缓存
    private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighs entries in bytes so the bound means maxMemory/8 bytes; a 90x160 ARGB_8888
            // bitmap counts 57,600.
            return value.getByteCount();
        }
    };

    public MemoryCacheUtils(Context c) {
    }

    public Bitmap getBitmapFromMemory(String url) {
        return mMemoryCache.get(url);
    }

    public void setBitmap2Memory(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
