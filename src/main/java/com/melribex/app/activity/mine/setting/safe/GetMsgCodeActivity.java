/*
 * Lets the user request an SMS code for a phone number, then submit that code to bind the number.
 * Tapping the code button sends the number with type 1 under request code 1000. It also starts a
 * MyTimer thread, which posts a countdown to handler so the button label changes on the main
 * thread. Tapping OK sends the stored number, type 3 and the typed code under request code 1001.
 * onCallbackFromThread routes each reply by its request code, shows the reply's msg, and closes
 * the screen only after a successful bind.
 */
package com.melribex.app.activity.mine.setting.safe;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class GetMsgCodeActivity extends BaseActivity {
    private EditText edtMobile, edtCode;
    private Button btnCode, btnOk;
    /**
     * Holds the number from the last code request that passed the empty check. The bind request
     * sends this value, not the field's current text, so editing the field afterwards does not
     * change which number is bound.
     */
    private String mobile;
    /**
     * Takes the what=1 messages that MyTimer posts from its own thread. Each value is shown as
     * seconds and keeps the button locked. At 1 (the timer's last value) or 0, the label switches
     * to the retry text and the button unlocks. Example: after a tap, the label reads 60s, 59s …
     * 2s, one per second, then the retry text at about the sixtieth second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                btnCode.setText(msg.arg1 + "s");
                btnCode.setClickable(false);
                if (msg.arg1 == 0 || msg.arg1 == 1) {
                    btnCode.setClickable(true);
                    btnCode.setText("再次获取");
                }
            }
        }
    };

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_get_msg_code);
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        edtCode = (EditText) findViewById(R.id.edtCode);
        btnCode = (Button) findViewById(R.id.btnGetCode);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    @Override
    public void initListener() {
        btnCode.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void initValue() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnGetCode:
                String enteredMobile = edtMobile.getText().toString();
                // An empty number only shows a prompt; no request is sent, no timer starts and the
                // button stays clickable.
                if (TextUtils.isEmpty(enteredMobile)) {
                    showToast("请输入手机号");
                    break;
                }
                List<RequestParameter> requestParameters = new ArrayList<>();
                requestParameters.add(new RequestParameter("mobile", enteredMobile));
                requestParameters.add(new RequestParameter("type", 1));
                // Stored only after the check passes, so a rejected tap keeps the previous number
                // for the bind step.
                mobile = enteredMobile;
                startHttpRequest("GET", "https://www.app-backend.example/zxz/sms/send_code.do", requestParameters,
                        true, 1000);
                // A new timer thread starts on every accepted tap; the button is locked at once
                // until the countdown ends.
                new Thread(new MyTimer()).start();
                btnCode.setClickable(false);
                break;
            case R.id.btnOk:
                String code = edtCode.getText().toString();
                // An empty code stops here, so the bind request is never sent without a code.
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    break;
                }
                List<RequestParameter> bindParameters = new ArrayList<>();
                bindParameters.add(new RequestParameter("mobile", mobile));
                bindParameters.add(new RequestParameter("type", 3));
                bindParameters.add(new RequestParameter("verify_code", code));
                startHttpRequest("GET", "https://www.app-backend.example/zxz/api/user/bind_user_phone.do", bindParameters,
                        true, 1001);
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        Gson gson = new Gson();
        // The code-request reply only shows its message; the screen stays open so the code can be
        // typed.
        if (resultCode == 1000) {
            ResultVO resultVO = gson.fromJson(resultJson, ResultVO.class);
            showToast(resultVO.getMsg());
        } else if (resultCode == 1001) {
            ResultVO resultVO = gson.fromJson(resultJson, ResultVO.class);
            showToast(resultVO.getMsg());
            // Any code other than SUCCESS keeps the screen open, so the user can correct the code
            // and tap OK again.
            if (resultVO.getCode().equals("SUCCESS")) {
                finish();
            }
        }
    }

    /**
     * Gson target for both replies, filled by field name from the JSON keys code, data and msg.
     */
    class ResultVO {
        private String code;
        private Object data;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Sends 60 down to 1, one message per second, with the first after a one-second wait; stops
     * once the screen is finishing. An interrupted sleep only shortens that wait.
     */
    class MyTimer implements Runnable {
        @Override
        public void run() {
            for (int i = 60; i > 0 && !isFinishing(); i--) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = i;
                handler.sendMessage(message);
            }
        }
    }
}
