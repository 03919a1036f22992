/*
 * Wraps one Alipay payment. The constructor stores the context, signed order and listener. pay
 * runs the SDK call on a new thread and posts the outcome back to the main looper.
 */
package com.melribex.app.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: pays the signed order string off the main thread and reports on the UI thread
 * (resultStatus "9000" = paid).
 */
public class AlixManager {

    private Context context;
    private String orderInfo;
    private OnPayListener listener;

    public AlixManager(Context context, String orderInfo, OnPayListener listener) {
        this.context = context;
        this.orderInfo = orderInfo;
        this.listener = listener;
    }

    public void pay() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, hence the worker thread. The context
                // must be an Activity for this cast.
                final Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Running on the main looper lets the listener touch views. Success means
                        // the status equals "9000", and memo is passed on as the message.
                        String status = result.get("resultStatus");
                        listener.payCallback("9000".equals(status), status, result.get("memo"));
                    }
                });
            }
        }).start();
    }

    public interface OnPayListener {
        void payCallback(boolean success, String statusCode, String msg);
    }
}
