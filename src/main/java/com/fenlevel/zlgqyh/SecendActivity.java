package com.fenlevel.zlgqyh;

/**
 * 启动页图片链接的页面，与MainActivity显示方式相同
 **/
public class SecendActivity extends MainActivity {
}
