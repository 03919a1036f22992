/*
 * Resets a forgotten password by taking a phone number, an SMS code and the new password twice.
 * The get-code button can be clicked only while the number passes StringUtil.isMobile. Tapping it
 * sends request 1001 and starts a thread that runs a 60-second countdown on the button through the
 * Handler. Submitting checks the number, a length of 5 to 12 and that both entries match, then
 * posts request 1002. onCallbackFromThread tells the two replies apart by those codes and opens
 * MainActivity after a successful reset.
 */
package com.melribex.app.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.activity.MainActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends BaseActivity {
	private EditText edtPhoneNumber,edtCode,edtPsw,edtRePsw;
	private Button btnLogin,btnGetCode;
	private TextView tvSeePsw,tvSeeRePsw;
	//现在加密状态
	private boolean isSeePsw = false;
	private boolean isSeeRePsw = false;


	@Override
	public void initLayout() {
		setContentView(R.layout.activity_forget_psw);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
		edtCode = (EditText) findViewById(R.id.edtCode);
		edtPsw = (EditText) findViewById(R.id.edtPsw);
		edtRePsw = (EditText) findViewById(R.id.edtRePsw);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		tvSeePsw = (TextView) findViewById(R.id.tvSeePsw);
		tvSeeRePsw = (TextView) findViewById(R.id.tvSeeRePsw);
	}

	@Override
	public void initListener() {
		btnGetCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvSeePsw.setOnClickListener(this);
		tvSeeRePsw.setOnClickListener(this);

		// Starts disabled because the phone field is empty. The watcher below enables it again
		// once the number is valid.
		btnGetCode.setClickable(false);
		btnGetCode.setBackgroundResource(R.drawable.bg_login_edit);

		edtPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-evaluated after each edit. For example, deleting one digit of a valid number
				// turns the button grey and non-clickable again.
				if(StringUtil.isMobile(s.toString())){
					btnGetCode.setClickable(true);
					btnGetCode.setBackgroundResource(R.drawable.btn_login);
				}else{
					btnGetCode.setClickable(false);
					btnGetCode.setBackgroundResource(R.drawable.bg_login_edit);
				}
			}
		});
	}

	@Override
	public void initValue() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnGetCode:
				// The number is checked again here even though the button's clickable state also
				// depends on it.
				if(!StringUtil.isMobile(edtPhoneNumber.getText().toString())){
					showToast("请输入完整手机号");
				}else{
					//发送验证码
					ArrayList<RequestParameter> list = new ArrayList<>();
					RequestParameter parameter;
					parameter = new RequestParameter("mobile", edtPhoneNumber.getText().toString());
					list.add(parameter);
					// Type "2" is sent both with this code request and with the reset request
					// below.
					parameter = new RequestParameter("type", "2");
					list.add(parameter);
					// Request code 1001 tags the reply, so onCallbackFromThread can tell it apart
					// from the reset reply (1002).
					startHttpRequest("GET", "http://www.app-host.example/zxz/sms/send_code.do", list, false, "", 1001);


					// The countdown thread never touches views itself. It only posts messages to
					// the Handler, which was created with the activity on the main thread. First
					// 2002 disables the button. Then cou is decremented before each send, so 60
					// messages of 2001 carry 59 down to 0, one second apart. Finally 2003 restores
					// the button.
					Thread t=new Thread(){
						public void run(){
							super.run();
							int cou=60;
							Message msgs=handler.obtainMessage();
							msgs.what=2002;
							handler.sendMessage(msgs);
							while(cou>0){
								cou--;
								Message msg=handler.obtainMessage();
								msg.what=2001;
								msg.arg1=cou;
								handler.sendMessage(msg);
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							Message msgh=handler.obtainMessage();
							msgh.what=2003;
							handler.sendMessage(msgh);
						}
					};
					t.start();
				}
				break;
			case R.id.tvSeePsw:
				// Plain TYPE_CLASS_TEXT shows the characters. Adding TYPE_TEXT_VARIATION_PASSWORD
				// masks them again. The icon is swapped to match before the flag flips.
				if(!isSeePsw){
					edtPsw.setInputType(InputType.TYPE_CLASS_TEXT);
					tvSeePsw.setBackgroundResource(R.drawable.ic_psw_read);
				}else{
					edtPsw.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					tvSeePsw.setBackgroundResource(R.drawable.ic_psw_unread);
				}
				isSeePsw = !isSeePsw;
				break;
			case R.id.tvSeeRePsw:
				if(!isSeeRePsw){
					edtRePsw.setInputType(InputType.TYPE_CLASS_TEXT);
					tvSeeRePsw.setBackgroundResource(R.drawable.ic_psw_read);
				}else{
					edtRePsw.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					tvSeeRePsw.setBackgroundResource(R.drawable.ic_psw_unread);
				}
				isSeeRePsw = !isSeeRePsw;
				break;
			case R.id.btnLogin:
				if(!StringUtil.isMobile(edtPhoneNumber.getText().toString())){
					showToast("请输入完整手机号");
				}else{
					// The bounds are inclusive: lengths 5 and 12 pass, while 4 and 13 show the
					// length toast.
					if(edtPsw.getText().toString().length()<5||edtPsw.getText().toString().length()>12){
						showToast("密码位数不符合规范");
					}else{
						// Exact string comparison, so a trailing space in only one field counts as
						// a mismatch.
						if(!edtPsw.getText().toString().equals(edtRePsw.getText().toString())){
							showToast("两次输入密码不一致");
						}else{
							ArrayList<RequestParameter> list = new ArrayList<>();
							RequestParameter parameter;
							parameter = new RequestParameter("mobile", edtPhoneNumber.getText().toString());
							list.add(parameter);
							parameter = new RequestParameter("password", edtPsw.getText().toString());
							list.add(parameter);
							parameter = new RequestParameter("verify_code", edtCode.getText().toString());
							list.add(parameter);
							parameter = new RequestParameter("type", "2");
							list.add(parameter);
							// The verification code is sent as typed, with no local check, even if
							// it is empty.
							startHttpRequest("POST", "https://www.app-host.example/zxz/api/user/find_password.do", list, true, "请等待", 1002);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);

		switch (resultCode) {
			case 1001://发送验证码
				try {
					JSONObject obj = new JSONObject(resultJson);
					// A code other than SUCCESS shows nothing. A missing code key or an unparsable
					// body throws JSONException, which is only printed.
					if(obj.getString("code").equals("SUCCESS")){
						showToast("发送成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1002://忘记密码修改
				try {
					JSONObject obj = new JSONObject(resultJson);
					if(obj.getString("code").equals("SUCCESS")){
						showToast("修改成功");
						// Opens MainActivity only after the server reports SUCCESS for the reset.
						showActivity(this, MainActivity.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
		}
	}
	/**
	 * 定义一个Handler
	 */
	private Handler handler=new Handler(){
		// Runs on the main thread and applies each countdown message to btnGetCode: 2001 updates
		// the seconds label, 2002 locks the button and 2003 unlocks it and restores its text.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2001:
					//刷新TextView上显示的倒计时秒数
					btnGetCode.setText(msg.arg1 + "s重发");
					break;
				case 2002:
					btnGetCode.setBackgroundResource(R.drawable.bg_login_edit);
					btnGetCode.setClickable(false);
					break;
				case 2003:
					btnGetCode.setBackgroundResource(R.drawable.btn_login);
					btnGetCode.setClickable(true);
					btnGetCode.setText(R.string.get_code);
					break;
			}
		}
	};
}
