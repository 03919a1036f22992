/*
 * Lets a signed-in user set a new password with a code sent to the bound mobile number. The code
 * button posts a send-code request and starts a worker thread that ticks once a second. Each tick
 * goes to a main-thread Handler, which relabels the button and re-enables it after sixty ticks.
 * The commit button checks the two password fields, then posts mobile, code, password and type.
 * Both replies arrive in onCallbackFromThread, told apart by request code 1001 or 1002, and a
 * successful change closes the screen.
 */
package com.melribex.app.activity.mine.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangPswActivity extends BaseActivity {
	private EditText edtCode;// 验证码
	private EditText edtNewPsw;// 新密码
	private EditText edtRePsw;// 确认密码
	private Button btnCommit;// 提交确定
	private Button btnGetCode;// 获取验证码
	private TextView tvPhone;// 已绑定手机号
	/**
	 * These are the what-values for the countdown messages, but the handler switches on the
	 * literals 2001 and 2002, so changing only these fields would stop the label updates.
	 */
	int SHOW_TIME = 2001;
	int END_TIME = 2002;
	/**
	 * Request code for the send-code call; onCallbackFromThread matches it as the literal 1001.
	 */
	int GET_CODE = 1001;
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch btnGetCode even though the messages come from the worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2001:
				// arg1 holds the seconds left, from 59 down to 0.
				btnGetCode.setText(msg.arg1 + "s后重发");
				break;
			case 2002:
				btnGetCode.setClickable(true);
				btnGetCode.setText(R.string.get_code);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_chang_psw);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		TextView navigation_title_tv = (TextView) findViewById(R.id.navigation_title_tv);
		navigation_title_tv.setText(R.string.chang_psw);
		edtCode = (EditText) findViewById(R.id.edtCode);
		edtNewPsw = (EditText) findViewById(R.id.edtNewPsw);
		edtRePsw = (EditText) findViewById(R.id.edtRePsw);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
	}

	@Override
	public void initListener() {
		btnCommit.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
	}

	@Override
	public void initValue() {
		tvPhone.setText("已绑定手机号:"+getUserInfo().getMobile()) ;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnGetCode:// 获取验证码
			ArrayList<RequestParameter> codeList = new ArrayList<>();
			codeList.add(new RequestParameter("mobile",getUserInfo().getMobile()));
			codeList.add(new RequestParameter("type", "2"));
			startHttpRequest("POST", "http://www.app-host.example/zxz/sms/send_code.do",
					codeList, true, GET_CODE);
			// The button stays disabled until the END_TIME message arrives, so repeated taps
			// cannot start overlapping countdowns.
			btnGetCode.setClickable(false);
			new Thread() {
				@Override
				public void run() {
					super.run();
					// 倒计时显示 59..0 秒
					for (int i = 60; i > 0; i--) {
						Message msg = handler.obtainMessage();
						msg.what = SHOW_TIME;
						try {
							sleep(1000);
							msg.arg1 = i - 1;
							handler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Sent after the loop to restore the button's text and make it clickable
					// again.
					Message msg = handler.obtainMessage();
					msg.what = END_TIME;
					handler.sendMessage(msg);
				}
			}.start();
			break;
		case R.id.btnCommit:// 提交
			// An empty new password stops here; a non-empty one that differs from the confirmation
			// stops at the next check.
			if (StringUtil.isEmpty(edtNewPsw.getText().toString())) {
				showToast(getResources().getString(R.string.hint_psw));
				break;
			}
			if (!edtNewPsw.getText().toString().equals(edtRePsw.getText().toString())) {
				showToast(getString(R.string.hint_psw_dif));
				break;
			}
			ArrayList<RequestParameter> forgetList = new ArrayList<>();
			forgetList.add(new RequestParameter("mobile",getUserInfo().getMobile()));
			forgetList.add(new RequestParameter("verify_code", edtCode.getText()
					.toString()));
			forgetList.add(new RequestParameter("password", edtNewPsw.getText()
					.toString()));
			forgetList.add(new RequestParameter("type", "2"));
			// Request code 1002 marks this reply in onCallbackFromThread; the same type value "2"
			// was sent with the code request.
			startHttpRequest("POST",
					"https://www.app-host.example/zxz/api/user/find_password.do", forgetList,
					true, 1002);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		try {
			JSONObject object = new JSONObject(resultJson);
			// Any code other than SUCCESS counts as failure. A body that is not JSON, or has no
			// code field, throws JSONException, which is printed and shows no toast.
			if (object.getString("code").equals("SUCCESS")) {
				switch (resultCode) {
				case 1001:
					showToast("发送成功");
					break;
				case 1002:
					showToast("修改成功");
					// The screen closes only on success, so on failure the form stays open for
					// another try.
					finish();
					break;

				default:
					break;
				}

			} else {
				switch (resultCode) {
				case 1001:
					showToast("发送失败");
					break;
				case 1002:
					showToast("修改失败");
					break;

				default:
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
