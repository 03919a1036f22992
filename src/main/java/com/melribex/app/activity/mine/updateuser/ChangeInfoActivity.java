/*
 * Edits one profile field, the nickname, area, signature or mobile number, on a single screen. The
 * field is chosen by the numeric "info" extra. init reads that choice along with the saved login
 * and user records. initValue sets the label and hint for the field, and the commit button sends
 * the typed text to that field's endpoint. The updated user record is written back to preferences
 * only when the server answers SUCCESS.
 */
package com.melribex.app.activity.mine.updateuser;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.mine.MyConstant;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.StringUtil;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.BaseJson;

public class ChangeInfoActivity extends BaseActivity implements MyConstant {

    private TextView tvName;
    private EditText edtInfo;
    private Button btnCommit;
    /**
     * Field selector compared against the MyConstant values. It stays 0 until init parses the
     * extra; a value that matches no constant gets no label and no request.
     */
    private int way = 0;
    private LoginUserVO loginUserVO;
    private String userId;
    private UserInfoVO userInfo;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_change_info);
    }

    @Override
    public void init() {
        // The extra must be a numeric string; Integer.parseInt throws on anything else.
        way = Integer.parseInt(getIntent().getExtras().getString("info"));
        // Both records are parsed from JSON strings in preferences. userId comes from the login
        // record.
        loginUserVO = (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class),
                preferencesUtils.getString("preference_login_user_info", ""));
        userId = loginUserVO.getUser_id();
        userInfo = (UserInfoVO) BaseJson.parser(TypeToken.get(UserInfoVO.class),
                preferencesUtils.getString("user_info", ""));
    }

    @Override
    public void initView() {
        tvName = (TextView) findViewById(R.id.tvName);
        edtInfo = (EditText) findViewById(R.id.edtInfo);
        ((TextView) findViewById(R.id.navigation_title_tv)).setText(R.string.info);
        btnCommit = (Button) findViewById(R.id.btnCommit);
    }

    @Override
    public void initListener() {
        btnCommit.setOnClickListener(this);
        edtInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnCommit.setBackgroundResource(R.drawable.btn_login);
                    btnCommit.setClickable(true);
                } else {
                    btnCommit.setBackgroundResource(R.drawable.btn_commit);
                    btnCommit.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnCommit:
                String info = edtInfo.getText().toString();
                // Still checks for an empty value, because the button's starting clickable state
                // comes from the layout.
                if (StringUtil.isEmpty(info)) {
                    showToast("请输入完整信息");
                    break;
                }
                // Each branch also uses its constant as the request code. The callback does not
                // tell them apart.
                switch (way) {
                    case USER_NAME:
                        changName(info);
                        break;
                    case USER_AREA:
                        changArea(info);
                        break;
                    case USER_SIGN:
                        changSign(info);
                        break;
                    case USER_MOBILE:
                        changMobile(info);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Stores the new value in the in-memory userInfo before the request is sent. It is saved only
     * if the reply succeeds, as in the other change methods.
     */
    private void changMobile(String info) {
        List<RequestParameter> listMobile = new ArrayList<>();
        listMobile.add(new RequestParameter("mobile", info));
        listMobile.add(new RequestParameter("type", "1"));
        userInfo.setMobile(info);
        startHttpRequest("GET","https://www.app-backend.example/zxz/api/user/bind_user_phone.do",listMobile,
                true,"提交中",USER_MOBILE);
    }

    private void changSign(String info) {
        List<RequestParameter> listSign = new ArrayList<>();
        listSign.add(new RequestParameter("user_sign", info));
        userInfo.setUser_sign(info);
        // The signature and nickname requests pass one more true flag than the area and mobile
        // requests.
        startHttpRequest("POST", "https://www.app-backend.example/zxz/api/user/update_sign.do", listSign,
                true, "提交中", true, USER_SIGN);
    }

    private void changArea(String info) {
        List<RequestParameter> listArea = new ArrayList<>();
        listArea.add(new RequestParameter("user_area", info));
        userInfo.setUser_area(info);
        startHttpRequest("GET", "https://www.app-backend.example/zxz/api/user/update_userarea.do", listArea,
                true, "提交中", USER_AREA);
    }

    private void changName(String info) {
        List<RequestParameter> listName = new ArrayList<>();
        listName.add(new RequestParameter("nick_name", info));
        userInfo.setNick_name(info);
        startHttpRequest("GET", "https://www.app-backend.example/zxz/api/user/update_user_nickname.do", listName,
                true, "提交中", true, USER_NAME);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // Every request code is handled alike. A reply with code SUCCESS saves the whole userInfo
        // under "user_info" and closes the screen. Any other code leaves the screen open with the
        // edited value still in memory.
        try {
            JSONObject object = new JSONObject(resultJson);
            String code = object.getString("code");
            if (code.equals("SUCCESS")) {
                preferencesUtils.putString("user_info", BaseJson.toJson(userInfo));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initValue() {
        // Sets the label and hint to match the chosen field; an unknown selector leaves the
        // layout's defaults.
        switch (way) {
            case USER_NAME:
                tvName.setText(R.string.user_name);
                edtInfo.setHint("请输入新的用户名");
                break;
            case USER_AREA:
                tvName.setText(R.string.area);
                edtInfo.setHint("请输入您所在的区域");
                break;
            case USER_SIGN:
                tvName.setText(R.string.autograph);
                edtInfo.setHint("请输入您的个性签名");
                break;
            case USER_MOBILE:
                tvName.setText(R.string.user_mobile);
                edtInfo.setHint("请输入您的手机号");
                break;
            default:
                break;
        }
    }
}
