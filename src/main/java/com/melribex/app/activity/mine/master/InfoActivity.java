/*
 * Shows the stored user's profile read-only: cover image, nickname, profession, description and
 * sex, all read from getUserInfo() in initValue. The navigation bar's right image button opens
 * ModifyInfoActivity.
 */
package com.melribex.app.activity.mine.master;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.util.PicassoUtils;

public class InfoActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_info);
        setNavigationRightButton(R.drawable.edit_service);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        ivCover = (ImageView) findViewById(R.id.ivCover);
        tvName = (TextView) findViewById(R.id.tvName);
        tvProfession = (TextView) findViewById(R.id.tvProfession);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        rgSex = (RadioGroup) findViewById(R.id.rgSex);
        rbMan = (RadioButton) findViewById(R.id.rbMan);
        rbWoman = (RadioButton) findViewById(R.id.rbWoman);
        // The group's clickable flag does not govern its child buttons, so initValue also turns
        // off clicks on each radio button separately.
        rgSex.setClickable(false);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        PicassoUtils.displayImage(this, getUserInfo().getUser_cover(), ivCover);
        tvName.setText(getUserInfo().getNick_name());
        tvProfession.setText(getUserInfo().getUser_profession());
        tvDesc.setText(getUserInfo().getUser_desc());
        // Sex is stored as a numeric string. "1" checks the man button and any other number checks
        // woman. A null value falls back to man. A non-numeric string makes parseInt throw
        // NumberFormatException.
        if (getUserInfo().getUser_sex() != null) {
            if (Integer.parseInt(getUserInfo().getUser_sex()) == 1)
                rbMan.setChecked(true);
            else
                rbWoman.setChecked(true);
        } else
            rbMan.setChecked(true);
        rbMan.setClickable(false);
        rbWoman.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_image_btn:
                showActivity(this, ModifyInfoActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user info on every resume, so values changed on ModifyInfoActivity are
        // shown again when the user returns to this screen.
        initValue();
    }

    private RadioButton rbWoman;
    private RadioButton rbMan;
    private RadioGroup rgSex;
    private TextView tvDesc;
    private TextView tvProfession;
    private TextView tvName;
    private ImageView ivCover;
}
