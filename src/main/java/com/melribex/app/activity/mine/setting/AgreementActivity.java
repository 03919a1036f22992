/*
 * Shows the user agreement by loading an HTML page bundled in the app's assets into a WebView; it
 * has no listeners or requests.
 */
package com.melribex.app.activity.mine.setting;

import android.webkit.WebView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

	private WebView web_view;
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_agreement);
		setNavigationTitle("用户协议");
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		web_view = (WebView) findViewById(R.id.web_view);
		// The android_asset path makes WebView read the packaged file, so no network is needed.
		web_view.loadUrl("file:///android_asset/agreement.html");
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initValue() {
		
	}

}
