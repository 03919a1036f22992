/*
 * Runs the last step of a master application. The user types a self-introduction of at most 150
 * characters. The text is stored in the shared user info and posted together with the profession,
 * cover URL and master mobile that the earlier job and photo steps saved. The submit button starts
 * unclickable and is usable only while the text fits the limit. The server's reply decides whether
 * the screen closes or the server's message is shown.
 */
package com.melribex.app.activity.mine.master;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.vo.UserInfoVO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_introduce);
        setNavigationTitle(R.string.mine_dkui);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        btnNext= (Button) findViewById(R.id.btnNext);
        edtIntroduce= (EditText) findViewById(R.id.edtIntroduce);
        tvCount= (TextView) findViewById(R.id.tvCount);
    }

    @Override
    public void initListener() {
        edtIntroduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after each edit. At 150 characters or fewer, e.g. 42, the counter reads "42 /
            // 150" in grey and the button is clickable with the btn_login background. At 151 or
            // more the counter turns red, the background switches to btn_commit and clicks are
            // refused.
            @Override
            public void afterTextChanged(Editable s) {
                int count = s.length();
                if (count <= 150) {
                    btnNext.setClickable(true);
                    tvCount.setText(count + " / " + 150);
                    btnNext.setBackgroundResource(R.drawable.btn_login);
                    tvCount.setTextColor(getResources().getColor(R.color.greyish));
                } else {
                    tvCount.setText(count + " / " + 150);
                    tvCount.setTextColor(Color.RED);
                    btnNext.setBackgroundResource(R.drawable.btn_commit);
                    btnNext.setClickable(false);
                }
            }
        });

        btnNext.setOnClickListener(this);
        // Must come after setOnClickListener, because registering a click listener makes a view
        // clickable again. The button stays disabled until the first text change.
        btnNext.setClickable(false);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNext:
                // The description is stored through setUserInfo before the request is sent,
                // whatever the request's outcome.
                UserInfoVO userInfoVO=getUserInfo();
                userInfoVO.setUser_desc(edtIntroduce.getText().toString());
                setUserInfo(userInfoVO);
                ArrayList<RequestParameter> masterList = new ArrayList<RequestParameter>();
                masterList.add(new RequestParameter("user_profession", userInfoVO.getUser_profession()));
                masterList.add(new RequestParameter("user_cover", userInfoVO.getUser_cover()));
                // Only the description gets a null-to-empty fallback. Profession, cover and master
                // mobile are sent exactly as they are stored.
                masterList.add(new RequestParameter("user_desc", userInfoVO.getUser_desc() == null ? "" : userInfoVO.getUser_desc()));
                masterList.add(new RequestParameter("mobile", userInfoVO.getMaster_mobile()));
                startHttpRequest("POST", "http://www.app-host.example/zxz/api/teacher/apply_teacher.do", masterList, true, 1001);
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        try {
         JSONObject obj=new JSONObject(resultJson);
            // The result code is not checked here. A "SUCCESS" code shows a confirmation toast and
            // closes the screen. Any other code toasts the server's msg field. Malformed JSON or a
            // missing field is only printed, and the screen stays open with no message.
            if(obj.getString("code").equals("SUCCESS"))
            {
              showToast("申请成功 请等待通过");
              finish();
            }
            else
            {
              showToast(obj.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TextView tvCount;
    private EditText edtIntroduce;
    private Button btnNext;
}
