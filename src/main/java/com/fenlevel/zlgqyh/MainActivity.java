/*
 * Displays a web page: the launching intent's "url" extra and the layout's WebView are passed to
 * SetWebView, whose wbView() sets the view up.
 */
package com.fenlevel.zlgqyh;

import android.app.Activity;
import android.os.Bundle;

import com.fenlevel.zlgqyh.Tool.SetWebView;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new SetWebView(getIntent().getStringExtra("url"), findViewById(R.id.webView)).wbView();
    }
}
