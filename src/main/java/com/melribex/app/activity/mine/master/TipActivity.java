/*
 * Shows one of three tip images, chosen by the "info" extra. init reads the extra, and if it is
 * empty it shows a toast and finishes. initValue maps TIP_NAME and TIP_INFO to their own images,
 * and any other value, including TIP_AGREEMENT, to the agreement image.
 */
package com.melribex.app.activity.mine.master;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;

public class TipActivity extends BaseActivity {

    private ImageView ivTip;
    private String tip;
    /**
     * Values callers put in the "info" extra. TIP_AGREEMENT is never compared directly; it reaches
     * the agreement image through the final else.
     */
    public static final String TIP_INFO = "TIP_INFO";
    public static final String TIP_NAME = "TIP_NAME";
    public static final String TIP_AGREEMENT = "TIP_AGREEMENT";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_tip);
    }

    @Override
    public void init() {
        tip = getIntent().getExtras().getString("info");
        if (TextUtils.isEmpty(tip)) {
            showToast("参数错误 请联系管理员上报错误");
            finish();
        }
    }

    @Override
    public void initView() {
        ivTip = (ImageView) findViewById(R.id.ivTip);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        if (tip.equals(TIP_NAME)) {
            ivTip.setImageResource(R.drawable.iv_tip_name);
        } else if (tip.equals(TIP_INFO)) {
            ivTip.setImageResource(R.drawable.iv_tip_info);
        } else {
            ivTip.setImageResource(R.drawable.iv_tip_agreement);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnClose:
                // Closing only finishes the screen and returns no result to the caller.
                this.finish();
                break;
        }
    }
}
