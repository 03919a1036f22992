/*
 * Settings menu that routes taps on its rows. One row opens the safety screen, one opens this
 * app's store page, one only shows a toast, and one opens the official-account screen. A logout
 * branch clears the image disk cache and both stored user records, calls clearTask, then opens
 * login. The store page is tried through a market URI first, with a browser page as the fallback.
 */
package com.melribex.app.activity.mine.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.R;
import com.melribex.app.activity.login.LoginActivity;
import com.melribex.app.activity.mine.setting.safe.SafeActivity;
import com.melribex.app.base.BaseActivity;

public class SetActivity extends BaseActivity {
	
	private RelativeLayout rlFeedBack;//安全中心
	private RelativeLayout rlChangPsw;//评分
	private RelativeLayout rlAbout;//清除缓存
	private RelativeLayout rlWeChat;//微信公众号
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_set);
	}

	@Override
	public void init() {}

	@Override
	public void initView() {
		TextView navigation_title_tv = (TextView) findViewById(R.id.navigation_title_tv);
		navigation_title_tv.setText(R.string.mine_uevi);
		
		rlFeedBack = (RelativeLayout) findViewById(R.id.rlFeedBack);
		rlChangPsw = (RelativeLayout) findViewById(R.id.rlChangPsw);
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		rlWeChat = (RelativeLayout) findViewById(R.id.rlWeChat);
	}

	@Override
	public void initListener() {
		rlFeedBack.setOnClickListener(this);
		rlChangPsw.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlWeChat.setOnClickListener(this);
	}

	@Override
	public void initValue() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each case matches a view id; initListener registers the four rows as click targets.
		switch (v.getId()) {
		case R.id.rlFeedBack://安全中心
			showActivity(this,SafeActivity.class);
			break;
		case R.id.rlChangPsw://评分
			openApplicationMarket("com.melribex.app");
			break;
		case R.id.rlAbout://清除缓存
			showToast("缓存清除成功");
			break;
		case R.id.rlWeChat://微信公众号
			showActivity(context,WechatGongActivity.class);
			break;
		case R.id.logout_btn://退出
			// Cached images and both stored user records are reset before the login screen is
			// shown.
			ImageLoader.getInstance().clearDiskCache();
			setUserInfo(null);
			setLoginUserVO(null);
			clearTask();
			showActivity(this, LoginActivity.class);
			break;

		default:
			break;
		}
	}
	/**
	 * 打开应用商店
	 * @param packageName
	 */
	private void openApplicationMarket(String packageName) {
        try {
            // The market scheme is handled by an installed app store, and the package name goes in
            // the id query parameter.
            String str = "market://details?id=" + packageName;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (Exception e) {
        	e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT).show();
            String url = "http://sj.qq.com/myapp/detail.htm?apkName="+packageName;
            openLinkBySystem(url);
        }
	}
	
	/**
	 * 打开链接地址
	 */
	private void openLinkBySystem(String url) {
		// This builds a plain ACTION_VIEW intent from the string, so any app registered for web
		// URLs can open it.
		Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
	}
	
	
}
