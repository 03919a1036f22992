/*
 * Shows the signed-in user's name, login method and phone number, and offers a row that leads to
 * the SMS verification screen. The text depends on the login_type read from preferences.
 * initLayout loads the saved user info and the preferences helper, and initListener reads both to
 * fill the labels.
 */
package com.melribex.app.activity.mine.setting.safe;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.util.preference.PreferencesUtils;
import com.melribex.app.vo.UserInfoVO;

public class SafeActivity extends BaseActivity {

    private TextView tvMobile, tvUserName, tvLoginType, tvGO;
    PreferencesUtils util;
    UserInfoVO userInfo;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_safe);
        userInfo = getUserInfo();
        util = new PreferencesUtils(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvUserName = (TextView) findViewById(R.id.tvName);
        tvLoginType = (TextView) findViewById(R.id.tvLoginType);
        tvGO = (TextView) findViewById(R.id.tvGo);
    }

    @Override
    public void initListener() {
        // A missing key counts as 1, the phone-login case. Any value other than 1, 2 or 3 leaves
        // all four labels as the layout set them.
        int login_type = util.getInt("login_type", 1);
        switch (login_type) {
            case 1:
                // In every case the name falls back to the mobile number when the nick name is
                // empty.
                tvUserName.setText(TextUtils.isEmpty(userInfo.getNick_name()) ? userInfo.getMobile() :
                        userInfo.getNick_name());
                tvLoginType.setText("手机号登陆");
                // A phone login always has a number, so it is shown as is with the change prompt
                // and no empty check.
                tvMobile.setText(userInfo.getMobile());
                tvGO.setText("去更换");
                break;
            case 2:
                tvUserName.setText(TextUtils.isEmpty(userInfo.getNick_name()) ? userInfo.getMobile() :
                        userInfo.getNick_name());
                tvLoginType.setText("qq登陆");
                // QQ and WeChat logins may have no bound number. Then a placeholder and a bind
                // prompt replace the number and the change prompt.
                tvMobile.setText(TextUtils.isEmpty(userInfo.getMobile()) ? "未绑定手机号" : userInfo.getMobile());
                tvGO.setText(TextUtils.isEmpty(userInfo.getMobile()) ? "去绑定" : "去更换");
                break;
            case 3:
                tvUserName.setText(TextUtils.isEmpty(userInfo.getNick_name()) ? userInfo.getMobile() :
                        userInfo.getNick_name());
                tvLoginType.setText("微信登陆");
                tvMobile.setText(TextUtils.isEmpty(userInfo.getMobile()) ? "未绑定手机号" : userInfo.getMobile());
                tvGO.setText(TextUtils.isEmpty(userInfo.getMobile()) ? "去绑定" : "去更换");
                break;
        }
    }

    @Override
    public void initValue() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlGO:
                // Opens the verification screen and closes this one, so it is not left behind the
                // new screen.
                showActivity(this, GetMsgCodeActivity.class);
                finish();
                break;
        }
    }
}
