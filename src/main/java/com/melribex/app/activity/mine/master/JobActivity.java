/*
 * Runs the first step of the master application. The user picks a profession on JobListActivity
 * and enters a mobile number, then moves on to JobPhotoActivity. The chosen profession is read
 * back from the shared user info, which JobListActivity writes. onResume re-runs initValue, so the
 * choice appears when the user returns.
 */
package com.melribex.app.activity.mine.master;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.util.StringUtil;
import com.melribex.app.vo.UserInfoVO;

public class JobActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_job);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        tvJob= (TextView) findViewById(R.id.tvJob);
        setNavigationTitle(R.string.mine_dkui);
        tvName= (TextView) findViewById(R.id.tvName);
        edtMobile= (EditText) findViewById(R.id.edtMobile);
    }

    @Override
    public void initListener() {
        tvJob.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        UserInfoVO vo=getUserInfo();
        tvName.setText(vo.getNick_name());
        if(!StringUtil.isEmpty(vo.getUser_profession()))
            tvJob.setText(vo.getUser_profession());
        // The stored mobile is copied in only while the field is empty. Re-running initValue on
        // each resume therefore never overwrites what the user typed.
        if(!StringUtil.isEmpty(vo.getMobile()) && StringUtil.isEmpty(edtMobile.getText().toString()))
            edtMobile.setText(vo.getMobile());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvJob:
                showActivity(this,JobListActivity.class);
                break;
            case R.id.btnNext:
              UserInfoVO vo= getUserInfo();
                // The checks run in order, mobile first and then profession. The first failure
                // shows a toast and stays on this screen. The typed number is saved as the master
                // mobile only after both checks pass.
                if(TextUtils.isEmpty(edtMobile.getText().toString())){
                    showToast("请输入手机号");
                    break;
                }
                if(TextUtils.isEmpty(vo.getUser_profession())){
                    showToast("请选择职业");
                   break;
                }else
                {
                    vo.setMaster_mobile(edtMobile.getText().toString());
                    setUserInfo(vo);
                    showActivity(this,JobPhotoActivity.class);
                    // Finishing here removes this step from the back stack, so pressing back on
                    // the photo step does not return to it.
                    finish();
                }

                break;
        }
    }

    private TextView tvName;
    @Override
    public void onResume() {
        super.onResume();
        initValue();
    }

    private EditText edtMobile;
    private TextView tvJob;
}
