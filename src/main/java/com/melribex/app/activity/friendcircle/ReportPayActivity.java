/*
 * Shows a paid report's page in a WebView and, from a bottom-anchored dialog, collects the buyer's
 * name, phone, address, birthday, sex and payment choice, then sends them as an order request
 * tagged 201. The lifecycle hooks depend on each other: initView finds views that initListener and
 * initValue use, and initValue reads the report parsed in init. The radio-group listener keeps sex
 * and payWay as zero-based values, and onClick turns them into one-based strings. The order reply
 * in onCallbackFromThread goes to WeiXinPayManager when payWay is 0 and to AlixManager otherwise.
 */
package com.melribex.app.activity.friendcircle;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.alipay.AlixManager;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.StringUtil;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.OrderVO;
import com.melribex.app.vo.ReportVO;
import com.melribex.app.weixinpay.WeiXinPayManager;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.simple.BaseJson;

/**
 * 报告支付
 */
public class ReportPayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Parsed from the "info" extra; it supplies the page URL, the prices and the report_id sent
     * with the order.
     */
    private ReportVO reportVO;
    private Button btnBuy;
    private WebView webView;
    private Dialog dialog;
    private Button btnClose;
    private Button btnSubmit;
    private EditText edtName;
    private EditText edtPhoneNumber;
    private EditText edtArea;
    private EditText edtBirthday;
    private RadioGroup rgSex;
    private RadioGroup rgPayWay;
    /**
     * 0 for rbWx and 1 for rbZfb; it stays 0 until the pay group changes, so the first option is
     * used if the user never touches it.
     */
    private int payWay = 0;
    /**
     * Zero-based child index of the checked button in rgSex, sent as index plus one.
     */
    private int sex = 0;
    private TextView tvMoney;
    private TextView tvPayMoney;
    /**
     * Created and registered in init and unregistered in onDestroy, so onDestroy relies on init
     * having run.
     */
    private WeChatPayReceiver broadCast;
    private LoginUserVO loginUserVO;
    private TextView tvOriginal;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_report_pay);
    }

    @Override
    public void init() {
        // Both the "info" and "title" extras are required; getExtras() returns null when the
        // intent carries no extras, and the call then throws.
        reportVO = (ReportVO) BaseJson.parser(new TypeToken<ReportVO>() {

        }, getIntent().getExtras().getString("info"));

        setNavigationTitle(getIntent().getExtras().getString("title"));
        loginUserVO = (LoginUserVO) BaseJson.parser(new TypeToken<LoginUserVO>() {
        }, preferencesUtils.getString("preference_login_user_info", ""));


        broadCast = new WeChatPayReceiver();
        // Only broadcasts with exactly this action string reach the receiver.
        registerReceiver(broadCast, new IntentFilter("MicroMsg.SDKSample.WXPayEntryActivity"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadCast);
    }

    @Override
    public void initView() {
        btnBuy = (Button) findViewById(R.id.btnBuy);
        webView = (WebView) findViewById(R.id.wv);

        // The views looked up below live in the dialog's layout, not the activity's, so the dialog
        // must exist before these lookups.
        initDialog();

        tvOriginal = (TextView) dialog.findViewById(R.id.tvOriginal);
        // setFlags replaces the paint's existing flags rather than adding to them.
        tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        btnClose = (Button) dialog.findViewById(R.id.btnClose);
        edtName = (EditText) dialog.findViewById(R.id.edtName);
        edtPhoneNumber = (EditText) dialog.findViewById(R.id.edtPhoneNumber);
        edtArea = (EditText) dialog.findViewById(R.id.edtArea);
        edtBirthday = (EditText) dialog.findViewById(R.id.edtBirthday);
        rgSex = (RadioGroup) dialog.findViewById(R.id.rgSex);
        rgPayWay = (RadioGroup) dialog.findViewById(R.id.rgPayWay);
        btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        tvMoney = (TextView) dialog.findViewById(R.id.tvMoney);
        tvPayMoney = (TextView) dialog.findViewById(R.id.tvPayMoney);
    }

    @Override
    public void initListener() {
        btnBuy.setOnClickListener(this);
        rgPayWay.setOnCheckedChangeListener(this);
        rgSex.setOnCheckedChangeListener(this);
        btnSubmit.setOnClickListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Images blocked at navigation are unblocked once progress reaches 60 of 100;
                // later updates such as 80 and 100 repeat this and call dismissLoadingDialog
                // again.
                if (newProgress >= 60) {
                    webView.getSettings().setBlockNetworkImage(false);
                    dismissLoadingDialog();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; images are blocked first
                // so the page text can show before its images.
                webView.getSettings().setBlockNetworkImage(true);
                return false;
            }
        });
        btnClose.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        showLoadingDialog();
        initWebView(webView);
        // Whatever getDefaultParms(true) returns is appended directly to the report URL, with no
        // separator added here.
        webView.loadUrl(reportVO.getReport_url() + MyApp.getDefaultParms(true));
        tvMoney.setText("金额: ¥" + reportVO.getReport_price());
        tvPayMoney.setText("提示:本次共收取" + reportVO.getReport_price() + "元。");
        // With an original price of 99 and unit "year" this reads "¥99/year".
        tvOriginal.setText("¥"+reportVO.getOriginal_price()+"/" +reportVO.getOriginal_unit());
    }

    public void initDialog() {
        dialog = new Dialog(this, R.style.DialogTheme_NoTitle);
        dialog.setContentView(R.layout.dialog_pay_report);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Setting the width to the full display width makes the bottom-gravity dialog span the
        // screen like a sheet.
        attributes.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(attributes);
    }

    public void showPayDialog() {
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:  //提交我的信息
                // Fields are checked in order; the first empty one shows its toast and returns,
                // leaving the dialog open with its input.
                String strName = edtName.getText().toString();
                String strPhoneNumber = edtPhoneNumber.getText().toString();
                String strArea = edtArea.getText().toString();
                String strBirthday = edtBirthday.getText().toString();
                if (StringUtil.isEmpty(strName)) {
                    showToast("请输入姓名");
                    return;
                }
                if (StringUtil.isEmpty(strPhoneNumber)) {
                    showToast("请输入电话");
                    return;
                }
                if (StringUtil.isEmpty(strArea)) {
                    showToast("请输入地址");
                    return;
                }
                if (StringUtil.isEmpty(strBirthday)) {
                    showToast("请输入生日");
                    return;
                }
                // For example, sex index 1 becomes "2" and payWay 0 becomes "1".
                String strSex = (sex + 1) + "";
                String strPay = (payWay + 1) + "";

                ArrayList<RequestParameter> reportList = new ArrayList<RequestParameter>();
                reportList.add(new RequestParameter("user_name", strName));
                reportList.add(new RequestParameter("user_phone", strPhoneNumber));
                reportList.add(new RequestParameter("user_birthday", strBirthday));
                reportList.add(new RequestParameter("report_id", reportVO.getReport_id()));
                reportList.add(new RequestParameter("pay_type", strPay));
                reportList.add(new RequestParameter("user_sex", strSex));
                reportList.add(new RequestParameter("user_addr", strArea));
                // Request code 201 routes the reply to the matching case in onCallbackFromThread.
                startHttpRequest("GET", "https://www.app-host.example/zxz/api/secret_report/save_repor_order.do", reportList, true, "报名中", 201);

                // The dialog closes as soon as the request starts, before any reply, so it is gone
                // whether or not the order succeeds.
                dialog.dismiss();
                break;
            case R.id.btnBuy: //购买 显示信息

                Log.e(TAG, "onClick: " + reportVO.getReport_url());
                showPayDialog();


                break;
            case R.id.btnClose:
                dialog.cancel();
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String result, int resultCode) {
        super.onCallbackFromThread(result, resultCode);
        Log.e(TAG, "onCallbackFromThread: " + result);
        try {
            BaseResponseMessage brm = new BaseResponseMessage();
            switch (resultCode) {
                case 201:
                    brm.parseResponse(result, new TypeToken<OrderVO>() {
                    });
                    if (brm.isSuccess()) {
                        // This static value is set before either payment starts, so any code
                        // reading Constants.PAYMENT_TYPE during the payment sees the report type.
                        Constants.PAYMENT_TYPE = Constants.PAYMENT_TYPE_BAOGAO;
                        OrderVO orderVO = (OrderVO) brm.getResult();
                        // payWay + 1 is the same pay_type sent with the order; 1 selects
                        // WeiXinPayManager, and any other value goes to AlixManager with the
                        // order's alipay_content string.
                        if (payWay + 1 == 1) {
                            WeiXinPayManager wp = new WeiXinPayManager(context, orderVO);
                            wp.sendPayReq();
                        } else {
                            AlixManager ap = new AlixManager(context, orderVO.getAlipay_content(), new AlixManager.OnPayListener() {
                                @Override
                                public void payCallback(boolean isSuccess, String resultCodeStatus, String resultCodeString) {

                                    // Both outcomes direct the user to the same place to check the
                                    // order.
                                    if (isSuccess) {
                                        //支付成功
                                        DialogUtil.showTipDialog(context, "恭喜，您已订购成功", "详情请到我的神秘报告查询");
                                    } else {
                                        //支付失败
                                        DialogUtil.showTipDialog(context, "订购失败", "详情请到我的神秘报告查询");
                                    }
                                }
                            });
                            ap.pay();
                        }
                    } else {
                        // On failure the raw reply's "msg" field is shown; if that field is
                        // missing, getString throws JSONException, which the catch below only
                        // prints.
                        showToast(new JSONObject(result).getString("msg"));
                    }
                    break;

                default:
                    break;
            }


        } catch (Exception e) {
            // Any failure in parsing or starting payment is only printed; the user gets no
            // message.
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rgSex:
                // If checkedId is -1 because the group was cleared, findViewById returns null,
                // indexOfChild gives -1, and the order then sends "0" for sex.
                sex = group.indexOfChild(group.findViewById(checkedId));
                break;
            case R.id.rgPayWay:
                // IDs other than rbWx and rbZfb leave payWay unchanged.
                switch (checkedId) {
                    case R.id.rbWx: //微信
                        payWay = 0;
                        break;
                    case R.id.rbZfb: //支付宝
                        payWay = 1;
                        break;

                    default:
                        break;
                }
            default:
                break;
        }
    }
}
