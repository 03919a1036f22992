/*
 * Main screen that hosts five fragments behind a bottom tab row, plus a messages button. init
 * builds the fragments and initView collects the tabs in the same index order, so tab i always
 * shows fragments[i]. showTab swaps them by hiding the current fragment and then showing or adding
 * the next. A "home_back" broadcast triggers back navigation, and the unread count in the static
 * hasMasg is redrawn on each resume.
 */
package com.melribex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.activity.friend.SystemMsgActivity;
import com.melribex.app.activity.friendcircle.FriendCircleFragment;
import com.melribex.app.activity.home.HomeFragment;
import com.melribex.app.activity.likeweibo.LickWeiboFragment;
import com.melribex.app.activity.live.LiveFragment;
import com.melribex.app.activity.mine.MineFragment;
import com.melribex.app.base.BaseActivity;

/**
 * 主界面：底部五个标签（首页、直播、朋友圈、占星圈、我的）
 */
public class MainActivity extends BaseActivity {

    /** 看看入口选的生日（BirthdayActivity 传来的 info），首页星座用 */
    public String birthdayStr;
    /** 未读系统消息数 */
    public static int hasMasg;

    private Fragment[] fragments;
    private TextView[] tabs;
    private TextView tvMsg;
    /**
     * Index of the visible tab; -1 until initValue shows tab 0.
     */
    private int current = -1;

    /**
     * Registered in initListener and unregistered in onDestroy, so it only fires while this screen
     * exists.
     */
    private BroadcastReceiver homeBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBackPressed();
        }
    };

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void init() {
        birthdayStr = getIntent().getStringExtra("info");
        fragments = new Fragment[]{new HomeFragment(), new LiveFragment(), new FriendCircleFragment(),
                new LickWeiboFragment(), new MineFragment()};
    }

    @Override
    public void initView() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tvHome), (TextView) findViewById(R.id.tvLive),
                (TextView) findViewById(R.id.tvCircle), (TextView) findViewById(R.id.tvWeibo), (TextView) findViewById(R.id.tvMine)};
        tvMsg = (TextView) findViewById(R.id.tvMsg);
    }

    @Override
    public void initListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tvMsg.setOnClickListener(this);
        registerReceiver(homeBackReceiver, new IntentFilter("home_back"));
    }

    @Override
    public void initValue() {
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the shared static count on every resume; for example 3 shows "消息3" and 0 shows
        // "消息".
        tvMsg.setText(hasMasg > 0 ? "消息" + hasMasg : "消息");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 系统消息
        if (v == tvMsg && !isLogin()) {
            // Reached only when a user is logged in. When nobody is, isLogin returned true and has
            // already opened the login page.
            showActivity(this, SystemMsgActivity.class);
        }
        // The condition short-circuits, so tabs other than the last switch without a login check.
        // The last tab calls isLogin and, when logged out, leaves the current tab showing.
        for (int i = 0; i < tabs.length; i++) {
            // “我的”需要登录
            if (v == tabs[i] && (i != tabs.length - 1 || !isLogin())) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Re-selecting the visible tab does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call, while current is still -1.
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setSelected(false);
        }
        // Each fragment is added once and afterwards only hidden and shown, so it keeps its view
        // and state across tab switches.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_content, fragments[index]);
        }
        // Allows the commit even after the activity's state was saved, where commit() would throw.
        transaction.commitAllowingStateLoss();
        tabs[index].setSelected(true);
        current = index;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(homeBackReceiver);
        super.onDestroy();
    }
}
