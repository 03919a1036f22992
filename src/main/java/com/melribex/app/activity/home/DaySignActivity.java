/*
 * Shows a daily sign card built from JSON passed in by the launching screen. init reads the string
 * stored under "day_sign" in the intent extras and parses it with Gson into a DaySignVO. initView
 * looks up the text views and the round image. initValue copies the parsed fields into those views
 * and loads the image with Glide. When there are no extras, init shows a toast and finishes,
 * leaving daySignVO null, and initValue then returns early.
 */
package com.melribex.app.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melribex.app.R;
import com.melribex.app.activity.home.adapter.DaySignVO;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.widget.view.roundimage.RoundImageView;

public class DaySignActivity extends BaseActivity {
    DaySignVO daySignVO;

    private TextView tvGood;
    private TextView tvBad;
    private TextView tvStar;
    private TextView tvColor;
    private TextView tvLuckyNum;
    private TextView tvLuckyStar;
    private TextView tvDate;
    private TextView tvContent;
    private TextView tvUserName;
    private RoundImageView roundImageView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_day_sign);
    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            showToast("数据有误 请联系客服");
            finish();
            return;
        }
        // When the key is absent this is null, and Gson returns null for a null string, so
        // daySignVO stays null and initValue's guard also covers that case.
        String day_sign = bundle.getString("day_sign");
        Gson gson = new Gson();
        this.daySignVO = gson.fromJson(day_sign, DaySignVO.class);
    }

    @Override
    public void initView() {
        tvGood = (TextView) findViewById(R.id.tvGood);
        tvBad = (TextView) findViewById(R.id.tvBad);
        tvStar = (TextView) findViewById(R.id.tvStar);
        tvColor = (TextView) findViewById(R.id.tvColor);
        tvLuckyStar = (TextView) findViewById(R.id.tvLuckyStar);
        // The lucky-number field is bound to the view with id tvNum.
        tvLuckyNum = (TextView) findViewById(R.id.tvNum);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        roundImageView = (RoundImageView) findViewById(R.id.riv);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initValue() {
        // nothing to show when the sign data was missing
        if (daySignVO == null) {
            return;
        }
        tvStar.setText(daySignVO.getStar());

        tvColor.setText(daySignVO.getLucky_color());

        tvLuckyStar.setText(daySignVO.getLucky_star());

        tvLuckyNum.setText(daySignVO.getLucky_num());

        tvDate.setText(daySignVO.getDate());

        tvContent.setText(daySignVO.getRmk());

        tvGood.setText(daySignVO.getGood());

        tvBad.setText(daySignVO.getBad());

        // The user name comes from the stored user info, not from the sign data; a guest has none.
        tvUserName.setText(getUserInfo() == null ? "陌生人" : getUserInfo().getNick_name());
        // Glide is tied to this activity, and it loads whatever image reference the sign data
        // carries into the round image view.
        Glide.with(this).load(daySignVO.getImg()).into(roundImageView);
    }
}
