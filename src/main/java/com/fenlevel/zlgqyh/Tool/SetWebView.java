/*
 * Prepares a given WebView and loads a start URL. The constructor stores the URL and hides the
 * scroll bars. wbView enables JavaScript, wide viewport, cache-first loading and DOM storage, then
 * keeps link navigation inside the view.
 */
package com.fenlevel.zlgqyh.Tool;

import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SetWebView {
    private String url;
    /**
     * Static, so each construction replaces the WebView reachable through this class.
     */
    public static WebView wb;
    public SetWebView(String url, WebView wb){
        this.url=url;
        SetWebView.wb=wb;
        wb.setVerticalScrollBarEnabled(false); // 取消纵向滚动条
        wb.setHorizontalScrollBarEnabled(false); // 取消横向滚动条
    }
    public void wbView(){
        WebSettings myweb=wb.getSettings();
        myweb.setJavaScriptEnabled(true);//打开js支持
        myweb.setUseWideViewPort(true);//打开wide viewport模式，网页正常显示
        myweb.setAppCacheEnabled(true);//是否使用缓存
        myweb.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        myweb.setDomStorageEnabled(true);//开启本地DOM存储
        myweb.setBuiltInZoomControls(true);//设置是否显示缩放控件
        wb.loadUrl(url);//加载Url
        wb.setWebViewClient(new WebViewClient(){//是让网页里面的跳转和超链接在自己的WebView中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        wb.setWebChromeClient(new WebChromeClient());
        //只有添加@JavascriptInterface注解的方法才能被js调用
        class Jsobject {
            @Override
            @JavascriptInterface
            public String toString() {
                return "injectedobject";
            }
        }
        wb.addJavascriptInterface(new Jsobject(), "injectedobject");
    }

}
