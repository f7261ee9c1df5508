/*
 * Immutable pair of strings, set by the constructor and read by the getters; Serializable, so
 * lists of it fit in a Bundle or Intent.
 */
package com.fenlevel.zlgqyh.entity;

import java.io.Serializable;

/**
 * 启动页图片列表的一项：图片地址和点击链接
 **/
public class My_img_dao implements Serializable {
    private String images, url;

    public My_img_dao(String images, String url) {
        this.images = images;
        this.url = url;
    }

    public String getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }
}
