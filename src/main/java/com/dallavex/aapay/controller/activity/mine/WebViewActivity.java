/*
 * Shows the user agreement page in a WebView with JavaScript enabled, and makes the back key step
 * through the page history before leaving the screen.
 */
package com.dallavex.aapay.controller.activity.mine;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dallavex.aapay.R;
import com.dallavex.aapay.controller.activity.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initView() {
        setToolBar("用户协议");
        webView = (WebView) findViewById(R.id.webview_webview);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        webView.loadUrl("http://m.payapp.example/static/html/agreement.html");
    }

    @Override
    protected void initData() {

    }

    //点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only moves within the WebView while it has history; otherwise default handling
        // applies and the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
