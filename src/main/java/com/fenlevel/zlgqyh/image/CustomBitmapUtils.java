/*
 * Loads an image into an ImageView by checking a memory cache, then a local cache, then the
 * network, and scales cache hits to the requested width and height.
 */
package com.fenlevel.zlgqyh.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class CustomBitmapUtils {
    private Bitmap bitmap,cachedBitmap;
    private Context c;
    private NetCacheUtils netCacheUtils;
    private LocalCacheUtils localCacheUtils;
    private MemoryCacheUtils memoryCacheUtils;


    public CustomBitmapUtils(Context c){
        this.c=c;
        netCacheUtils=new NetCacheUtils(c);
        localCacheUtils=new LocalCacheUtils(c);
        memoryCacheUtils=new MemoryCacheUtils(c);
    }


    public void display(ImageView ivPic,String url,int w,int h){
//内存缓存


         cachedBitmap = memoryCacheUtils.getBitmapFromMemory(url);
        if (cachedBitmap!=null) {

            bitmap = Bitmaputil.zoomImage(cachedBitmap,w,h);
            ivPic.setImageBitmap(bitmap);
            return;
        }
//本地缓存
         cachedBitmap = localCacheUtils.getBitmapFromLocal(url);
        if (cachedBitmap != null) {

            bitmap = Bitmaputil.zoomImage(cachedBitmap,w,h);
            ivPic.setImageBitmap(bitmap);

            // A local hit is stored in memory in its scaled form, so a later memory hit rescales
            // that copy.
            memoryCacheUtils.setBitmap2Memory(url, bitmap);

            return;
        }
//网络缓存
        netCacheUtils.getBitmapFromNet(ivPic, url,w,h);

    }

}
