/*
 * Shows a report page in a WebView: init reads the URL from the intent's "info" extra, and
 * initValue sets up the WebView and loads that URL with MyApp's default parameters appended.
 */
package com.melribex.app.activity.mine.report;

import android.webkit.WebView;

import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;

/**
 * Class Description: 占卜报告
 */
public class ReportDetailActivity extends BaseActivity {

	private String url;
	private WebView webView;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_report_detail);
	}

	@Override
	public void init() {
		// Throws NullPointerException if the launching intent carries no extras.
		url = getIntent().getExtras().getString("info");
	}

	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initValue() {
		initWebView(webView);
		webView.loadUrl(url + MyApp.getDefaultParms(true));
	}

}
