/*
 * Drives a registration screen where the phone field's watcher enables the code button only for a
 * mobile-format number while no countdown is running. Tapping the code button sends an SMS code
 * request and starts a background thread that posts countdown messages to the handler. The
 * register button posts phone, code and password together. Server replies return through
 * onCallbackFromThread, split by request code 1001 or 1002. The isCounting flag is set and cleared
 * by the handler on the main thread and read by the watcher, so typing cannot re-enable the button
 * mid-countdown.
 */
package com.melribex.app.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.activity.mine.setting.AgreementActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    private EditText edtPhoneNumber, edtCode, edtPsw;
    private Button btnLogin, btnGetCode;
    private TextView tvSeePsw, tvAgreement;

    /**
     * True while the password field shows plain text; each tap on tvSeePsw flips it after swapping
     * the input type and icon.
     */
    private boolean isSeePsw = false;
    //倒计时中
    private boolean isCounting = false;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
        edtCode = (EditText) findViewById(R.id.edtCode);
        edtPsw = (EditText) findViewById(R.id.edtPsw);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        tvSeePsw = (TextView) findViewById(R.id.tvSeePsw);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);

    }

    @Override
    public void initListener() {
        btnLogin.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        // The button starts unclickable; before a countdown, only the phone watcher below turns it
        // on, once the text passes the mobile check.
        btnGetCode.setClickable(false);
        tvSeePsw.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the button tracks the field as it is typed; both
                // conditions must hold, so a valid number typed during a countdown still leaves
                // the button off.
                if (StringUtil.isMobile(editable.toString()) && !isCounting) {
                    btnGetCode.setClickable(true);
                    btnGetCode.setBackgroundResource(R.drawable.btn_login);
                } else {
                    // The disabled look reuses the edit-field background drawable.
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
                ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
                list.add(new RequestParameter("mobile", edtPhoneNumber.getText().toString()));
                list.add(new RequestParameter("type", "1"));
                // Request code 1001 routes the reply to the first case of onCallbackFromThread;
                // the countdown below starts at once without waiting for that reply.
                startHttpRequest("GET", "http://www.server.example/svc/sms/send_code.do", list, false, "", 1001);
                // The thread posts 2002 to lock the button, then one 2001 per second with the
                // remaining seconds, then 2003 to unlock it.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        // Sent before the loop so isCounting is already true when the first tick
                        // arrives.
                        Message msg1 = handler.obtainMessage();
                        msg1.what = 2002;
                        handler.sendMessage(msg1);

                        int i = 60;
                        // The isFinishing check lets the thread stop within about a second after
                        // the screen closes, instead of running the full minute.
                        while (i > 0 && !isFinishing()) {
                            i--;
                            Message msg = handler.obtainMessage();
                            msg.what = 2001;
                            // i is decremented before sending, so the labels run 59, 58 … 0, and a
                            // one-second sleep follows the 0 tick before 2003.
                            msg.arg1 = i;
                            handler.sendMessage(msg);
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt is only printed; the loop goes on counting.
                                e.printStackTrace();
                            }
                        }
                        // Sent whether the loop ran out or stopped because the screen was
                        // finishing.
                        Message msg2 = handler.obtainMessage();
                        msg2.what = 2003;
                        handler.sendMessage(msg2);
                    }
                };
                t.start();
                break;
            case R.id.tvSeePsw:
                if (!isSeePsw) {
                    // Plain TYPE_CLASS_TEXT shows the characters; the else branch adds the
                    // password variation to mask them again.
                    edtPsw.setInputType(InputType.TYPE_CLASS_TEXT);
                    tvSeePsw.setBackgroundResource(R.drawable.ic_psw_read);
                } else {
                    edtPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    tvSeePsw.setBackgroundResource(R.drawable.ic_psw_unread);
                }
                isSeePsw = isSeePsw ? false : true;
                break;
            case R.id.btnLogin:   // 注册按钮
                ArrayList<RequestParameter> listRegister = new ArrayList<RequestParameter>();
                // An empty password or code shows a toast and breaks out before any parameter is
                // added, so no request is sent; the phone number is sent as typed.
                if (StringUtil.isEmpty(edtPsw.getText().toString())) {
                    showToast(getString(R.string.hint_psw));
                    break;
                } else if (StringUtil.isEmpty(edtCode.getText().toString())) {
                    showToast(getString(R.string.hint_psw));
                    break;
                }
                listRegister.add(new RequestParameter("mobile", edtPhoneNumber.getText().toString()));
                listRegister.add(new RequestParameter("type", "1"));
                listRegister.add(new RequestParameter("verify_code", edtCode.getText().toString()));
                listRegister.add(new RequestParameter("password", edtPsw.getText().toString()));
                // Request code 1002 routes the reply to the register case; unlike the code
                // request, this passes true and a wait message.
                startHttpRequest("POST", "https://www.server.example/svc/api/user/register.do", listRegister, true, "注册中 请稍后", 1002);
                break;
            case R.id.tvAgreement:
                showActivity(this, AgreementActivity.class);
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case 1001:   //获取验证码
                try {
                    JSONObject obj = new JSONObject(resultJson);
                    // The reply must be JSON with string fields "code" and "msg"; if either is
                    // missing, getString throws, and the catch below only prints the trace, so no
                    // toast appears.
                    if (obj.getString("code").equals("SUCCESS")) {
                        showToast("发送成功: " + obj.getString("msg"));
                    } else {
                        showToast("发送失败: " + obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1002:  // 注册
                try {
                    JSONObject jsonRegister = new JSONObject(resultJson);
                    if (jsonRegister.getString("code").equals("SUCCESS")) {
                        showToast("注册成功");
                        // On success the screen closes itself.
                        finish();
                    } else {
                        showToast("注册失败" + jsonRegister.getString("msg"));
                        Log.e(TAG, "onCallbackFromThread: " + jsonRegister.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Created during activity construction on the main thread, so the no-argument Handler binds to
     * that thread's looper and the countdown thread's messages touch views only there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2001:
                    // Label example: arg1 = 42 shows "42s重发".
                    btnGetCode.setText(msg.arg1 + "s重发");
                    break;
                case 2002:
                    // Setting isCounting here stops the phone watcher from re-enabling the button
                    // until 2003 arrives.
                    isCounting = true;
                    btnGetCode.setBackgroundResource(R.drawable.bg_login_edit);
                    btnGetCode.setClickable(false);
                    break;
                case 2003:
                    isCounting = false;
                    btnGetCode.setBackgroundResource(R.drawable.btn_login);
                    btnGetCode.setClickable(true);
                    // Restores the original label from the get_code string, replacing the last
                    // countdown text.
                    btnGetCode.setText(R.string.get_code);
                    break;
            }
        }
    };

}
