/*
 * Shows the about screen. Initialising values posts a version check, and the reply fills the op
 * flag and download address fields. A click on the update button reads op. So a click before the
 * reply arrives, or after a failed parse, finds op null and shows nothing. The agreement button
 * opens the agreement screen.
 */
package com.melribex.app.activity.mine.setting;

import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.GetNewVisionVO;

import java.util.ArrayList;

public class AboutActivity extends BaseActivity {
	private Button btnAgreement;//用户协议跳转
	private Button btnDownLoad;//下载
	/**
	 * Request code that marks the version-check reply; onCallbackFromThread ignores every other
	 * code.
	 */
	private static final int GET_NEW_VISION = 1001;
	private String download_url;//网站更新地址
	private String op;//是否需要更新
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_about);
		setNavigationTitle("关于套路");
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		btnAgreement = (Button) findViewById(R.id.btnAgreement);
		btnDownLoad = (Button) findViewById(R.id.btnDownLoad);
	}

	@Override
	public void initListener() {
		btnAgreement.setOnClickListener(this);
		btnDownLoad.setOnClickListener(this);
	}

	@Override
	public void initValue() {
		ArrayList<RequestParameter> parameters = new ArrayList<RequestParameter>();
		
		// The request is sent with an empty parameter list, and its reply returns through
		// onCallbackFromThread tagged with GET_NEW_VISION.
		startHttpRequest("POST", "http://www.app-host.example/zxz/api/tool/want_update.do", parameters, true, GET_NEW_VISION);
	}
	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		
		BaseResponseMessage brm = new BaseResponseMessage();
		switch (resultCode) {
		case GET_NEW_VISION:
			try {
				// Parse and cast failures are caught and printed, which leaves download_url and op
				// at their previous values (null on first load).
				brm.parseResponse(resultJson, new TypeToken<GetNewVisionVO>(){});
				download_url = ((GetNewVisionVO)brm.getResult()).getDown_url();
				op = ((GetNewVisionVO)brm.getResult()).getOp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnAgreement:
			showActivity(this, AgreementActivity.class);
			break;
		case R.id.btnDownLoad://检查更新
			// Putting the literal first avoids a null check: while op is null, or is anything but
			// "0", the click does nothing.
			if ("0".equals(op)) {
				showToast("当前版本为最新版本") ;
			}
			break;
		default:
			break;
		}
	}

}
