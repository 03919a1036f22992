/*
 * Base for every screen. onCreate fills the shared fields and then calls the subclass hooks in a
 * fixed order, so each hook can rely on context, preferences and image settings already being set.
 * Requests start on HttpRequestThread with a per-activity progress dialog, which the thread
 * dismisses on the main thread before the result callback. Login and user records are kept as JSON
 * in preferences. A static list of live activities lets clearTask close them all, and needLogin is
 * shared with BaseFragment.
 */
package com.melribex.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.activity.login.LoginActivity;
import com.melribex.app.activity.mine.activityorder.ActivityOrderActivity;
import com.melribex.app.activity.mine.order.OrderActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.HttpRequestThread;
import com.melribex.app.net.ThreadCallBack;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.preference.PreferencesUtils;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.UserInfoVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * 所有界面的基类：onCreate 依次调用 initLayout、init、initView、initListener、initValue；
 * 网络请求、标题栏、跳转、登录信息
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ThreadCallBack {

    /**
     * Holds every BaseActivity between its onCreate and onDestroy; clearTask reads it.
     */
    private static final List<Activity> activities = new ArrayList<>();

    protected BaseActivity context;
    protected PreferencesUtils preferencesUtils;
    protected String TAG;
    /**
     * Created with the activity on the main thread, so anything posted to it runs there.
     */
    public Handler mHandler = new Handler();
    protected DisplayImageOptions imageLoaderOptions;
    protected ImageLoadingListener imageLoaderAnimation;
    protected LoginUserVO loginUserVO;
    /**
     * Created on first use and reused for every later request of this activity.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        context = this;
        TAG = getClass().getSimpleName();
        preferencesUtils = new PreferencesUtils(this);
        // Both values come from MyApp, so MyApp.onCreate must have run before any activity is
        // created.
        imageLoaderOptions = MyApp.getInstance().getDefaultImageLoaderOptions();
        imageLoaderAnimation = MyApp.getInstance().getAnimateFirstListener();
        initLayout();
        // Looked up after initLayout because only then is the content view set. Layouts without
        // the back button simply skip the binding.
        View left = findViewById(R.id.navigation_left_btn);
        if (left != null) {
            left.setOnClickListener(this);
        }
        init();
        initView();
        initListener();
        initValue();
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        // Dismissed here so the dialog does not outlive its window.
        dismissLoadingDialog();
        super.onDestroy();
    }

    public abstract void initLayout();

    public abstract void init();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initValue();

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick should call super so the back button keeps working.
        if (v.getId() == R.id.navigation_left_btn) {
            goBack();
        }
    }

    public void goBack() {
        finish();
    }

    /* ---------- 网络请求 ---------- */

    public void startHttpRequest(String method, String url, List<RequestParameter> parameters, boolean showProgress, int resultCode) {
        startHttpRequest(method, url, parameters, showProgress, "", resultCode);
    }

    /**
     * The onDone runnable is passed only when a dialog was shown. HttpRequestThread runs it on the
     * main thread just before onCallbackFromThread, so the callback already sees the dialog gone.
     */
    public void startHttpRequest(String method, String url, List<RequestParameter> parameters, boolean showProgress, String progressText, int resultCode) {
        if (showProgress) {
            showLoadingDialog(progressText);
        }
        new HttpRequestThread(method, url, parameters, resultCode, this, showProgress ? new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        } : null).start();
    }

    public void startHttpRequest(String method, String url, List<RequestParameter> parameters, boolean showProgress, String progressText, boolean cancelable, int resultCode) {
        startHttpRequest(method, url, parameters, showProgress, progressText, resultCode);
    }

    @Override
    public void onCallbackFromThread(String resultJson) {
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {
    }

    /**
     * HttpRequestThread delivers every reply through this two-argument form on the main thread,
     * with NET_ERROR JSON on failure. Subclasses override it and branch on resultCode.
     */
    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
    }

    /* ---------- 提示 ---------- */

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    private void showLoadingDialog(String text) {
        // No dialog is shown for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Null or empty text falls back to "加载中". The five-argument startHttpRequest passes "" and
        // so gets that text.
        progressDialog.setMessage(text == null || text.length() == 0 ? "加载中" : text);
        progressDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden, so it may be called more
        // than once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /* ---------- 标题栏 ---------- */

    public void setNavigationTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.navigation_title_tv);
        // Layouts without a title bar are tolerated.
        if (tv != null) {
            tv.setText(title);
        }
    }

    public void setNavigationTitle(int resId) {
        setNavigationTitle(getString(resId));
    }

    /** 标题栏右侧的图片按钮 */
    public void setNavigationRightButton(int drawableRes) {
        // Unlike setNavigationTitle, this expects the layout to contain the button. Its clicks
        // arrive in this activity's onClick, where subclasses tell buttons apart by id.
        ImageButton btn = (ImageButton) findViewById(R.id.navigation_right_image_btn);
        btn.setImageResource(drawableRes);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
    }

    /** 标题栏右侧的文字按钮 */
    public void setNavigationRightButton(int stringRes, int colorRes) {
        Button btn = (Button) findViewById(R.id.navigation_right_btn);
        btn.setText(stringRes);
        btn.setTextColor(getResources().getColor(colorRes));
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
    }

    /** 点标题回到列表顶部 */
    public void setOnClickNavigationListViewGroupTop(final ListView listView) {
        // Replaces any click listener already set on the title.
        findViewById(R.id.navigation_title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
    }

    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /* ---------- 跳转 ---------- */

    public static void showActivity(Context context, Class<?> cls) {
        showActivity(context, cls, (Bundle) null);
    }

    public static void showActivity(Context context, Class<?> cls, String info) {
        Bundle bundle = new Bundle();
        // Stored under "info", which receivers read with getStringExtra("info"), as MainActivity
        // does for the birthday.
        bundle.putString("info", info);
        showActivity(context, cls, bundle);
    }

    public static void showActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to the caller's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** 关闭所有界面 */
    public void clearTask() {
        // Iterates over a copy so removals made in onDestroy cannot change the list during the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and
        // adding 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /* ---------- 登录信息 ---------- */

    public UserInfoVO getUserInfo() {
        return (UserInfoVO) BaseJson.parser(TypeToken.get(UserInfoVO.class), preferencesUtils.getString("user_info", ""));
    }

    public void setUserInfo(UserInfoVO userInfo) {
        // A null argument deletes the stored record instead of writing it.
        if (userInfo == null) {
            preferencesUtils.remove("user_info");
        } else {
            preferencesUtils.putString("user_info", BaseJson.toJson(userInfo));
        }
    }

    public LoginUserVO getLoginUserVO() {
        return (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class), preferencesUtils.getString("preference_login_user_info", ""));
    }

    public void setLoginUserVO(LoginUserVO vo) {
        // A null argument logs out: the record is removed and the cookie store is cleared. The
        // clearing relies on MyApp.onCreate having installed a CookieManager as the default
        // handler.
        if (vo == null) {
            preferencesUtils.remove("preference_login_user_info");
            // 退出登录：会话 cookie 一并清除
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        } else {
            // needLogin treats any non-empty value under this key as logged in.
            preferencesUtils.putString("preference_login_user_info", BaseJson.toJson(vo));
        }
    }

    /**
     * 返回 true 表示没有登录：此时打开登录页（isReturn，登录后回到这里）
     */
    public boolean isLogin() {
        return needLogin(this);
    }

    static boolean needLogin(Context context) {
        // Only checks that the stored string is non-empty; it is not parsed, so any saved value
        // counts as logged in.
        String login = new PreferencesUtils(context).getString("preference_login_user_info", "");
        if (login.length() > 0) {
            return false;
        }
        // When logged out, the login page is started with isReturn set, and callers just stop
        // their own action on true.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isReturn", true);
        context.startActivity(intent);
        return true;
    }

    /**
     * 微信支付结果（WXPayEntryActivity 的广播），按 Constants.PAYMENT_TYPE 分流，同支付宝的结果处理
     */
    public class WeChatPayReceiver extends BroadcastReceiver {
        /**
         * As an inner class it shows dialogs on, and finishes, the enclosing activity.
         */
        @Override
        public void onReceive(Context c, Intent intent) {
            // A missing errCode defaults to -1 and counts as failure.
            boolean success = intent.getIntExtra("errCode", -1) == 0;
            // Report purchases show one dialog for both outcomes. Other types show a failure
            // dialog, or on success a dialog that can lead to the matching order list.
            if (Constants.PAYMENT_TYPE == Constants.PAYMENT_TYPE_BAOGAO) {
                DialogUtil.showTipDialog(context, success ? "恭喜，您已订购成功" : "订购失败", "详情请到我的神秘报告查询");
            } else if (!success) {
                DialogUtil.showTipDialog(context, "订购失败", "详情请到我的订单查询");
            } else {
                // PAYMENT_TYPE_ACTIVITIES leads to ActivityOrderActivity; every other type,
                // including PAYMENT_TYPE_SERVICE, leads to OrderActivity.
                final Class<?> next = Constants.PAYMENT_TYPE == Constants.PAYMENT_TYPE_ACTIVITIES ? ActivityOrderActivity.class : OrderActivity.class;
                DialogUtil.showTipDialog(context, "恭喜，您已订购成功", "详情请到我的订单查询", false, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int which, Object data) {
                        // Only which == 0 opens the order list and closes this screen; other
                        // values leave it open.
                        if (which == 0) {
                            showActivity(context, next);
                            finish();
                        }
                    }
                });
            }
        }
    }
}
