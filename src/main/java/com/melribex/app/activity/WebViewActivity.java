/*
 * Shows a web page in an embedded WebView, reading the url, title and hasParam extras once the
 * base class has set up the layout.
 */
package com.melribex.app.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;

/**
 * 网页：extras url、title、hasParam（true 时 url 后追加默认参数）
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initListener() {
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initValue() {
        setNavigationTitle(getIntent().getStringExtra("title"));
        initWebView(webView);
        String url = getIntent().getStringExtra("url");
        if (getIntent().getBooleanExtra("hasParam", false)) {
            // Always appends with "&", so the given url is expected to carry a query string
            // already.
            url += MyApp.getDefaultParms(true);
        }
        webView.loadUrl(url);
    }
}
