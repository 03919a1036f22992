/*
 * Shows one activity's detail page in a WebView loaded from the server by the id in the launching
 * intent, and lets the user call the business, share the page or sign up. init reads the intent's
 * vo, id and isBuy, which initView, initValue and the click handlers then use. requestOrderInfo
 * and requestOrderFreeInfo send the order with different request codes, and onCallbackFromThread
 * routes the reply by that code. A paid order starts WeChat pay when the stored pay_type is 1 and
 * Alipay otherwise, while a free order only shows a toast. A receiver for the WeChat pay broadcast
 * is registered in init and unregistered in onDestroy.
 */
package com.melribex.app.activity.activities;

import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.activity.mine.activityorder.ActivityOrderActivity;
import com.melribex.app.alipay.AlixManager;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.DeviceUtil;
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.LogUtil;
import com.melribex.app.util.ShareUtils;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.vo.OrderVO;
import com.melribex.app.weixinpay.WeiXinPayManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivitiesDetailActivity extends BaseActivity {


    /**
     * Request code for a paid order, kept apart from REQUEST_SAVE_FREE_ORDER_CODE so that
     * onCallbackFromThread can tell the two replies apart.
     */
    private final int REQUEST_SAVE_ORDER_CODE	= 10001;

    private WebView webView;
    private ActivitiesVO vo;
    private Button buy_btn;
    /**
     * Payment method of the last order request. It is stored before the request goes out and read
     * when the reply arrives: 1 selects WeChat pay, and any other value selects Alipay.
     */
    private int pay_type;
    /**
     * Link used for sharing. initValue sets it to the page URL without the default parameters that
     * the WebView load adds.
     */
    private String SHARE_URL = "";
    /**
     * Activity id from the intent. It is used both in the page URL and as the activity_id order
     * parameter.
     */
    private String id;
    /**
     * Set from the intent. When true, initView relabels the buy button as already signed up and
     * makes it unclickable.
     */
    private boolean isBuy = false;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_activities_detail);
    }

    /**
     * Its reply only produces a toast, with no payment step.
     */
    private static final int  REQUEST_SAVE_FREE_ORDER_CODE = 10002;	//免费活动 直接获取名额

    private WeChatPayReceiver mWeChatPayReceiver;//微信支付结果广播

    @Override
    public void init() {
        mWeChatPayReceiver = new WeChatPayReceiver();
        // The unregisterReceiver call in onDestroy depends on this registration, because Android
        // throws IllegalArgumentException when it unregisters a receiver that was never
        // registered.
        registerReceiver(mWeChatPayReceiver,new IntentFilter("MicroMsg.SDKSample.WXPayEntryActivity"));
        // getExtras() returns null for an intent without extras, so every launcher of this screen
        // must pass a bundle.
        vo = (ActivitiesVO) getIntent().getExtras().getSerializable("vo");
        id = getIntent().getExtras().getString("id");
        isBuy = getIntent().getExtras().getBoolean("isBuy", false);
        // A missing vo is replaced by an empty one so that vo.getBusiness_mobile() in onClick does
        // not throw a NullPointerException.
        if(vo==null){ vo = new ActivitiesVO();}
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_view);

        buy_btn = (Button) findViewById(R.id.buy_btn);
        if (isBuy) {
            buy_btn.setText("已经报名");
            buy_btn.setClickable(false);
            buy_btn.setBackgroundResource(R.drawable.btn_commit);
        }
    }


    @Override
    public void initListener() {
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // This runs on every progress update at or above 60, so images are unblocked and
                // the loading dialog from initValue is dismissed, possibly several times.
                if(progress>=60){
                    webView.getSettings().setBlockNetworkImage(false);
                    dismissLoadingDialog();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Images are blocked again for each followed link until progress reaches 60.
                // Returning false lets the WebView load the URL itself.
                webView.getSettings().setBlockNetworkImage(true);
                return false;
            }
        });
    }

    @Override
    public void initValue() {
        setNavigationTitle("活动详情");
        setNavigationRightButton(R.drawable.icon_share);
        showLoadingDialog();
        initWebView(webView);
        // webview加载数据
        SHARE_URL = "http://www.api-host.example/zxz/api/activity/view.do?id=" + id;
        webView.loadUrl("http://www.api-host.example/zxz/api/activity/view.do?id=" + id + MyApp.getDefaultParms(true));
        Log.e(TAG, "initValue: http://www.api-host.example/zxz/api/activity/view.do?id=" + id + MyApp.getDefaultParms(true));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.call_business_btn:
                // The number is kept in a final local so the dialog callback can use it. Answer 0
                // places the call.
                final String phone = vo.getBusiness_mobile();
                DialogUtil.showTipDialog(context, "提示", "是否要拨打电话号码：" + phone, true, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int which, Object data) {
                        if (which == 0) {
                            //拨打电话
                           DeviceUtil.openCallPhone(context,phone);

                        }
                    }
                });

                break;
            case R.id.buy_btn:
                // 购买活动,报名
                DialogUtil.showActivitiesPaymentDialog(this, vo, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int which, Object data) {
                    }
                });
                break;
            case R.id.navigation_right_image_btn:
                if(vo!=null){
                    // Shares the activity name and description with SHARE_URL, which holds the
                    // page link without the default parameters.
                    ShareUtils.getInstance().share(context,vo.getActivitie_name(),vo.getActivitie_desc(),SHARE_URL);
                    Log.e(TAG, "onClick: " + vo.getActivitie_name() + "\t" + vo.getActivitie_desc() + "\t" + SHARE_URL);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy. This pairs with the registration in init.
        unregisterReceiver(mWeChatPayReceiver);
        super.onDestroy();
    }

    /**
     * 保存订单信息
     */
    public void requestOrderInfo(String user_name, String user_phone, int activity_count, int pay_type) {
        // Saved here because the reply handler needs it to choose between WeChat pay and Alipay.
        this.pay_type = pay_type;
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("user_name", user_name));
        parameter.add(new RequestParameter("user_phone", user_phone));
        parameter.add(new RequestParameter("activity_id", id));
        parameter.add(new RequestParameter("activity_count", activity_count));
        parameter.add(new RequestParameter("pay_type", pay_type));
        startHttpRequest("GET", "http://www.api-host.example/zxz/api/activity/save_activity_order.do", parameter, true, REQUEST_SAVE_ORDER_CODE);
    }


    /**
     * Sends the same parameters to the same endpoint as requestOrderInfo. Only the request code
     * differs, and that makes the reply show a toast instead of starting a payment.
     */
    public void requestOrderFreeInfo(String user_name, String user_phone, int activity_count, int pay_type) {
        this.pay_type = pay_type;
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("user_name", user_name));
        parameter.add(new RequestParameter("user_phone", user_phone));
        parameter.add(new RequestParameter("activity_id", id));
        parameter.add(new RequestParameter("activity_count", activity_count));
        parameter.add(new RequestParameter("pay_type", pay_type));
        startHttpRequest("GET", "http://www.api-host.example/zxz/api/activity/save_activity_order.do", parameter, true, REQUEST_SAVE_FREE_ORDER_CODE);
    }


    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        try {

            BaseResponseMessage brm = new BaseResponseMessage();

            switch (resultCode) {
                case REQUEST_SAVE_ORDER_CODE:
                    brm.parseResponse(resultJson, new TypeToken<OrderVO>() {
                    });
                    if (brm.isSuccess()) {
                        // Records in the shared Constants.PAYMENT_TYPE that the current payment is
                        // for an activity, before either payment path starts.
                        Constants.PAYMENT_TYPE = Constants.PAYMENT_TYPE_ACTIVITIES;
                        OrderVO orderVO = (OrderVO)brm.getResult();
                        LogUtil.e(TAG, "PaymentType:" + Constants.PAYMENT_TYPE);
                        // For example, pay_type 1 builds a WeChat request from orderVO, and
                        // pay_type 2 passes orderVO's Alipay content to AlixManager.
                        if(pay_type==1){
                            // 微信调起支付
                            WeiXinPayManager wp = new WeiXinPayManager(context, orderVO);
                            wp.sendPayReq();
                        }else{
                            // 支付宝调起支付

                            AlixManager ap = new AlixManager(context,  orderVO.getAlipay_content(), new AlixManager.OnPayListener() {

                                @Override
                                public void payCallback(boolean success, String statusCode, String msg) {
                                    // On success, answering the dialog with 0 opens the order list
                                    // and closes this screen. A failure only shows a tip.
                                    if(success){
                                        DialogUtil.showTipDialog(context,"恭喜，您已订购成功","详情请到我的订单查询",false, new DialogUtil.OnCallBackListener() {
                                            @Override
                                            public void onCallBack(int which, Object data) {
                                                if (which == 0) {
                                                    showActivity(context, ActivityOrderActivity.class);
                                                    finish();
                                                }
                                            }
                                        });
                                    }else{
                                        DialogUtil.showTipDialog(context,"订购失败","详情请到我的订单查询");
                                    }
                                }
                            } );
                            ap.pay();
                        }
                    } else {
                        // The error text comes from the raw JSON's msg field. If that field is
                        // missing, the JSONException is caught below and no toast appears.
                        JSONObject json = new JSONObject(resultJson);
                        showToast(json.getString("msg"));
                    }
                    break;
                case REQUEST_SAVE_FREE_ORDER_CODE:
                    brm.parseResponse(resultJson, new TypeToken<OrderVO>() {
                    });
                    // A successful free signup shows "报名成功" (signup succeeded). Otherwise the
                    // server's msg field is shown.
                    showToast(brm.isSuccess() ? "报名成功" : new JSONObject(resultJson).getString("msg"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any parse or JSON error is only printed, so the user sees no feedback.
            e.printStackTrace();
        }
    }
}
