/*
 * Shows a static official-account screen. It sets its layout and navigation title through the base
 * class hooks and has no listeners, requests or values to load.
 */
package com.melribex.app.activity.mine.setting;

import android.os.Bundle;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;

public class WechatGongActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_wechat_gong);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		setNavigationTitle("套鹿公众号");
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initValue() {
		
	}

}
