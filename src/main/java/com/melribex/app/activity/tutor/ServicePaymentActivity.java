/*
 * Shows one service passed in under the "vo" extra, lets the user set a quantity and enter name,
 * mobile and remark, then saves an order on the server and hands the returned order to WeChat or
 * Alipay payment. init must run before initValue, because it reads vo from the intent and every
 * later step uses it. The pay type is stored in pay_type when buy is clicked and read again when
 * the save reply arrives, so the reply follows the choice made at click time. A WeChatPayReceiver
 * is registered in init for a fixed action and unregistered in onDestroy, so it lives exactly as
 * long as the screen.
 */
package com.melribex.app.activity.tutor;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.mine.order.OrderActivity;
import com.melribex.app.alipay.AlixManager;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.NumberUtils;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.OrderVO;
import com.melribex.app.vo.ServiceVO;
import com.melribex.app.weixinpay.WeiXinPayManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务支付
 */
public class ServicePaymentActivity extends BaseActivity {

    /**
     * Request code that onCallbackFromThread matches to recognise the save-order reply.
     */
    private final int REQUEST_SAVE_ORDER_CODE = 10001;
    private ImageView item_icon_iv;
    private TextView service_name_tv;
    private TextView service_amount_tv;
    private Button payment_action_add_btn;
    private Button payment_action_remove_btn;
    private TextView payment_number_tv;
    private EditText user_mobile_et;
    private EditText user_name_et;
    private EditText user_remark_tv;
    private RadioButton payment_type_alipay_rb;
    private TextView payment_amount_tv;
    private ServiceVO vo;
    private WeChatPayReceiver mWeChatPayReceiver;
    /**
     * Payment channel from the last buy click, 2 for Alipay and 1 for WeChat. The save-order reply
     * reads it to choose which payment manager to start.
     */
    private int pay_type;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_tutor_service_payment);
    }

    @Override
    public void init() {
        mWeChatPayReceiver = new WeChatPayReceiver();
        // Registration and the unregister in onDestroy must stay paired, because Android throws
        // IllegalArgumentException when a receiver that was never registered is unregistered.
        registerReceiver(mWeChatPayReceiver, new IntentFilter("MicroMsg.SDKSample.WXPayEntryActivity"));

        // getExtras() returns null when the intent has no extras, so a caller must pass the
        // service under "vo". initValue, quantity updates and the order request all read it
        // without a null check.
        vo = (ServiceVO) getIntent().getExtras().getSerializable("vo");
    }

    @Override
    public void initView() {
        item_icon_iv = (ImageView) findViewById(R.id.item_icon_iv);
        service_amount_tv = (TextView) findViewById(R.id.service_amount_tv);
        service_name_tv = (TextView) findViewById(R.id.service_name_tv);
        payment_action_remove_btn = (Button) findViewById(R.id.payment_action_remove_btn);
        payment_action_add_btn = (Button) findViewById(R.id.payment_action_add_btn);
        payment_number_tv = (TextView) findViewById(R.id.payment_number_tv);
        user_mobile_et = (EditText) findViewById(R.id.user_mobile_et);
        user_name_et = (EditText) findViewById(R.id.user_name_et);
        user_remark_tv = (EditText) findViewById(R.id.user_remark_tv);
        payment_type_alipay_rb = (RadioButton) findViewById(R.id.payment_type_alipay_rb);
        payment_amount_tv = (TextView) findViewById(R.id.payment_amount_tv);

    }

    @Override
    public void initListener() {
        payment_action_remove_btn.setOnClickListener(this);
        payment_action_add_btn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle("支付");
        PicassoUtils.displayImage(context, vo.getService_cover(), item_icon_iv);

        // Unit price line, e.g. price 50 and unit "hour" give "￥50/hour". The total starts as one
        // unit's raw price, while later totals go through formatSmallScale.
        service_amount_tv.setText("￥" + vo.getService_price() + "/" + vo.getService_unit());
        service_name_tv.setText(vo.getService_name());
        payment_amount_tv.setText("￥" + vo.getService_price());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Reads the form, then checks name before mobile so only the first missing field is
            // reported. Each break inside this block leaves the whole switch, so no request is
            // sent until both fields are filled.
            case R.id.buy_btn: {
                String name = user_name_et.getText().toString();
                String mobile = user_mobile_et.getText().toString();
                String remark = user_remark_tv.getText().toString();
                int count = Integer.parseInt(payment_number_tv.getText().toString());
                // 2 = 支付宝, 1 = 微信
                pay_type = payment_type_alipay_rb.isChecked() ? 2 : 1;
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空");
                    break;
                }
                if (TextUtils.isEmpty(mobile)) {
                    showToast("手机号码不能为空");
                    break;
                }
                // Remark may be empty, and count is whatever the quantity label currently shows.
                requestOrderInfo(name, remark, mobile, count, pay_type);
            }
            break;
            case R.id.payment_action_remove_btn:
                serviceAmountUpdate(0);
                break;
            case R.id.payment_action_add_btn:
                serviceAmountUpdate(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from init before the base teardown runs.
        unregisterReceiver(mWeChatPayReceiver);
        super.onDestroy();
    }

    /**
     * Changes the quantity held in payment_number_tv. Type 0 decreases it only while it is above
     * 1, any other type increases it, and the total is recomputed. At price 50 and count 2, adding
     * gives 3 and "￥" plus formatSmallScale(150); removing at count 1 leaves 1.
     */
    private void serviceAmountUpdate(int type) {
        int number = Integer.parseInt(payment_number_tv.getText().toString());
        if (type == 0) {
            //移除
            if (number > 1) {
                number--;
            }
        } else {
            //添加
            number++;
        }
        // The label is the only store of the count, so the buy click parses it back from here.
        payment_number_tv.setText(String.valueOf(number));
        payment_amount_tv.setText("￥" + NumberUtils.formatSmallScale(number * vo.getService_price()));
    }

    /**
     * @param name 用户名
     * @param remark 备注
     * @param mobile  用户联系电话
     */
    public void requestOrderInfo(String name, String remark, String mobile, int service_count, int pay_type) {
        // Sends the order fields as one POST. The reply returns through onCallbackFromThread under
        // REQUEST_SAVE_ORDER_CODE, where pay_type picks the payment route.
        List<RequestParameter> parameter = new ArrayList<>();
        parameter.add(new RequestParameter("name", name));
        parameter.add(new RequestParameter("mobile", mobile));
        parameter.add(new RequestParameter("service_id", vo.getService_id()));
        parameter.add(new RequestParameter("service_count", service_count));
        parameter.add(new RequestParameter("remark", remark));
        parameter.add(new RequestParameter("pay_type", pay_type));
        startHttpRequest("POST", "https://www.tutor-app.example/zxz/api/order/save_service_order.do", parameter, true, REQUEST_SAVE_ORDER_CODE);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        try {
            BaseResponseMessage brm = new BaseResponseMessage();
            switch (resultCode) {
                case REQUEST_SAVE_ORDER_CODE:
                    // Parses the reply data as OrderVO. A reply that cannot be parsed, or that
                    // lacks "msg" on failure, throws into the catch below, and the user sees
                    // nothing.
                    brm.parseResponse(resultJson, new TypeToken<OrderVO>() {
                    });
                    if (brm.isSuccess()) {
                        // Sets the shared static payment kind to the service kind before payment
                        // starts, so any code that later reads Constants.PAYMENT_TYPE sees a
                        // service payment.
                        Constants.PAYMENT_TYPE = Constants.PAYMENT_TYPE_SERVICE;
                        OrderVO orderVO = (OrderVO) brm.getResult();
                        // 1 is WeChat as set in onClick. Every other value goes to Alipay using
                        // the order's prepared alipay content.
                        if (pay_type == 1) {
                            WeiXinPayManager wp = new WeiXinPayManager(context, orderVO);
                            wp.sendPayReq();
                        } else {
                            AlixManager ap = new AlixManager(context, orderVO.getAlipay_content(), new AlixManager.OnPayListener() {
                                @Override
                                public void payCallback(boolean success, String statusCode, String msg) {
                                    if (success) {
                                        // Only the dialog's which == 0 choice opens the order list
                                        // and closes this screen. Any other choice leaves the user
                                        // here.
                                        DialogUtil.showTipDialog(context, "恭喜，您已订购成功", "详情请到我的订单查询", false, new DialogUtil.OnCallBackListener() {
                                            @Override
                                            public void onCallBack(int which, Object o) {
                                                if (which == 0) {
                                                    showActivity(context, OrderActivity.class);
                                                    finish();
                                                }
                                            }
                                        });
                                    } else {
                                        // A failed Alipay result only shows a tip, and the screen
                                        // stays open so the user can try again.
                                        DialogUtil.showTipDialog(context, "订购失败", "详情请到我的订单查询");
                                    }
                                }
                            });
                            ap.pay();
                        }

                    } else {
                        // On a server-side failure the reply's own msg text is shown.
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
