/*
 * Downloads an image with xUtils, scales it to the requested width and height, shows it in the
 * given ImageView and stores the scaled bitmap in both the file cache and the shared memory cache
 * under its address. Later requests for that address can then be served by either cache. A failed
 * download is only logged and leaves the view as it was.
 */
package com.fenlevel.zlgqyh.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetCacheUtils {
    private LocalCacheUtils localCacheUtils;
    private MemoryCacheUtils memoryCacheUtils;

    public NetCacheUtils(Context c) {
        localCacheUtils = new LocalCacheUtils(c);
        memoryCacheUtils = new MemoryCacheUtils(c);
    }

    //后台下载图片，回到主线程缩放显示，并存入本地和内存缓存
    public void getBitmapFromNet(final ImageView ivPic, final String url, final int w, final int h) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                Bitmap bitmap = Bitmaputil.zoomImage(BitmapFactory.decodeByteArray(result, 0, result.length), w, h);
                ivPic.setImageBitmap(bitmap);
                // Both caches receive the scaled bitmap, so a later cache hit has this call's w
                // and h, not the downloaded image's size.
                localCacheUtils.setBitmap2Local(url, bitmap);
                memoryCacheUtils.setBitmap2Memory(url, bitmap);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", "图片下载失败" + url, ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
