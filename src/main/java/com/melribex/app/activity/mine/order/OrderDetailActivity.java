/*
 * Shows one order's detail and progress to either the buyer or the seller, and lets that user move
 * the order to its next status. initLayout reads "type" and "order_id" from the launch extras, and
 * init requests the detail. The detail response is stored in detailVO, and reflashView fills the
 * views and progress markers and sets up the action button for the role and status. Pressing the
 * action button sends an update with the next status, and the update response triggers a fresh
 * detail request, so the screen always redraws from the server's state. Every click handler
 * depends on detailVO having been set by the detail response.
 */
package com.melribex.app.activity.mine.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.OrderDetailVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the values expected in the "type" extra. OrderCompleteFragment sends TypeCustomer.
     */
    public static final int TypeCustomer = 1;
    public static final int TypeMaster = 2;

    /**
     * These request codes tell the detail response apart from the status-update response in
     * onCallbackFromThread.
     */
    private static final int GET_ORDER_DETAIL = 1001;
    private static final int UPDATE_ORDER = 1002;

    /**
     * Any value other than TypeCustomer takes the seller branch in reflashView. In onClick, only
     * the two declared constants match a case.
     */
    private int type;//1代表是买家，2代表是商家
    private String order_id;

    private ImageView ivPic;
    private TextView tvTeacherName;
    private TextView tvState;
    private Button btnPhone;
    private Button btnMsg;

    private View viewStat1;
    private View viewStat2;
    private View viewStat3;
    private View viewStat4;

    private TextView tvName;
    private TextView tvPhone;
    private TextView tvCount;
    private TextView tvMoney;
    private Button btnOk;

    private ArrayList<View> statList;

    private OrderDetailVO detailVO;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_order_detail);
        setNavigationTitle("确认服务");

        // The caller must put both keys into the intent extras, because this code reads the bundle
        // without a null check. A missing "type" reads as 0 and a missing "order_id" as null.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        order_id = bundle.getString("order_id");
    }

    @Override
    public void init() {
        // The request is built from the order_id read in initLayout, so initLayout must run before
        // init. The response comes back under GET_ORDER_DETAIL. init is also called again after
        // each status update to reload the order.
        ArrayList<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("order_id", order_id));
        startHttpRequest("GET", "https://www.shop.example/zxz/api/order/order_view.do",list,true, GET_ORDER_DETAIL);
    }

    @Override
    public void initView() {
        ivPic = (ImageView) findViewById(R.id.ivPic);
        ivPic.setOnClickListener(this);
        tvTeacherName = (TextView) findViewById(R.id.tvTeacherName);
        tvTeacherName.setOnClickListener(this);
        tvState = (TextView) findViewById(R.id.tvState);
        tvState.setOnClickListener(this);
        btnPhone = (Button) findViewById(R.id.btnPhone);
        btnPhone.setOnClickListener(this);
        btnMsg = (Button) findViewById(R.id.btnMsg);
        btnMsg.setOnClickListener(this);
        viewStat1 = findViewById(R.id.viewStat1);
        viewStat1.setOnClickListener(this);
        viewStat2 = findViewById(R.id.viewStat2);
        viewStat2.setOnClickListener(this);
        viewStat3 = findViewById(R.id.viewStat3);
        viewStat3.setOnClickListener(this);
        viewStat4 = findViewById(R.id.viewStat4);
        viewStat4.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setOnClickListener(this);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvCount.setOnClickListener(this);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvMoney.setOnClickListener(this);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        // The four progress markers are stored in step order. reflashView indexes this list by
        // status, so the list must be built before the first detail response arrives.
        statList = new ArrayList<>();
        statList.add(viewStat1);
        statList.add(viewStat2);
        statList.add(viewStat3);
        statList.add(viewStat4);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case GET_ORDER_DETAIL:
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    // TypeToken.get describes a single OrderDetailVO, so the parsed value is read
                    // with getResult rather than getResultList.
                    brm.parseResponse(resultJson, TypeToken.get(OrderDetailVO.class));
                    if (brm.isSuccess()) {
                        detailVO = (OrderDetailVO) brm.getResult();
                        reflashView(detailVO);
                    } else {
                        // On a non-success response the server's "msg" field is shown as a toast.
                        // A missing field throws a JSONException, which the catch only prints.
                        String msg = new JSONObject(resultJson).getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The update response is not parsed. Whatever it contains, the detail is requested
            // again, and the button and markers are rebuilt from the reloaded status.
            case UPDATE_ORDER:
                init();
                break;
        }
    }

    private void reflashView(OrderDetailVO detailVO) {
        this.detailVO = detailVO;
        int stat = detailVO.getStatus();
        // The first stat-1 markers are checked. Status 1 checks none, status 3 checks indices 0
        // and 1, and status 5 checks all four.
        for (int i = 0; i < stat - 1; i++) {
            statList.get(i).setBackgroundResource(R.drawable.order_check);
        }
        PicassoUtils.displayImage(this, detailVO.getService_cover(), ivPic);
        tvTeacherName.setText(detailVO.getTeacher_name());
        // Statuses below 4 show the unfinished label, and 4 or above show the finished one.
        tvState.setText(stat < 4 ? "未完成" : "已完成");
        tvName.setText(detailVO.getName());
        tvPhone.setText(detailVO.getMobile());
        tvCount.setText(detailVO.getCount());
        tvMoney.setText(detailVO.getPrice());

        // Buyer side: the button is clickable only at status 4, which is when onClick sends the
        // confirmation. At statuses 1 to 3 and at status 5 the button is disabled and shows a
        // waiting or ended text. A status outside 1 to 5 leaves the button as it was.
        if (type == TypeCustomer) {
            switch (detailVO.getStatus()) {
                case 1:
                case 2:
                case 3:
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_commit);
                    btnOk.setText("请等待商家完成");
                    break;
                case 4:
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_login);
                    btnOk.setText("确认服务");
                    break;
                case 5:
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_commit);
                    btnOk.setText("服务结束");
                    break;
            }
        } else {
            // Seller side: the button is clickable at statuses 1 to 3. onClick sends an update
            // only at status 2 (moving to 3) and status 3 (moving to 4), so a press at status 1
            // sends nothing. Statuses 4 and 5 disable the button.
            switch (detailVO.getStatus()) {
                case 1:
                case 2:
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_login);
                    btnOk.setText("接受服务");
                    break;
                case 3:
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_login);
                    btnOk.setText("完成服务");
                    break;
                case 4:
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_commit);
                    btnOk.setText("等待买家确认");
                    break;
                case 5:
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_commit);
                    btnOk.setText("服务结束");
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The btnOk, btnPhone and btnMsg branches read detailVO, which only a successful detail
        // response sets. Until then they do nothing.
        if (detailVO == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnOk:
                // The status transitions sent to the server are: buyer 4 to 5, and seller 2 to 3
                // or 3 to 4. Each update carries the new status and the order_id, and its response
                // leads to a reload through init.
                switch (type) {
                    case TypeCustomer:
                        switch (detailVO.getStatus()) {
                            case 4:
                                //确认服务 买家
                                ArrayList<RequestParameter> list = new ArrayList<>();
                                list.add(new RequestParameter("status", 5));
                                list.add(new RequestParameter("order_id", order_id));
                                startHttpRequest("GET", "https://www.shop.example/zxz/api/order/update_order.do", list, true, UPDATE_ORDER);
                                break;
                            // A buyer press at any status other than 4 only shows a toast. In
                            // practice this happens only through a direct onClick call, because
                            // reflashView disables the button at those statuses.
                            default:
                                showToast("现在还不能进行操作哦");
                        }
                        break;
                    case TypeMaster:
                        switch (detailVO.getStatus()) {
                            case 2:
                                //接受服务
                                ArrayList<RequestParameter> list = new ArrayList<>();
                                list.add(new RequestParameter("status", 3));
                                list.add(new RequestParameter("order_id", order_id));
                                startHttpRequest("GET", "https://www.shop.example/zxz/api/order/update_order.do", list, true, UPDATE_ORDER);
                                break;
                            case 3:
                                //完成服务
                                ArrayList<RequestParameter> list2 = new ArrayList<>();
                                list2.add(new RequestParameter("status", 4));
                                list2.add(new RequestParameter("order_id", order_id));
                                startHttpRequest("GET", "https://www.shop.example/zxz/api/order/update_order.do", list2, true, UPDATE_ORDER);
                                break;
                        }
                        break;
                }
                break;
            case R.id.btnPhone:
                // Once the order reaches status 5, both the call and the message buttons stop at a
                // toast.
                if (detailVO.getStatus() == 5) {
                    showToast("交易已结束 请不要打扰对方啦");
                    return;
                }
                switch (type) {
                    case TypeCustomer:
                        // The buyer is shown the seller's number, teacher_mobile, and the seller
                        // is shown the order's mobile. In either dialog, a callback with which
                        // equal to 0 places the call.
                        DialogUtil.showTipDialog(this, "打电话", detailVO.getTeacher_mobile(), true, new DialogUtil.OnCallBackListener() {
                            @Override
                            public void onCallBack(int which, Object content) {
                                switch (which){
                                    case 0:
                                        // ACTION_CALL dials the number directly rather than
                                        // opening the dialer. On Android this needs the CALL_PHONE
                                        // permission.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detailVO.getTeacher_mobile()));
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                                Log.e(TAG, "onCallBack: " + which);
                            }
                        });
                        break;
                    case TypeMaster:
                        DialogUtil.showTipDialog(this, "打电话", detailVO.getMobile(), true, new DialogUtil.OnCallBackListener() {
                            @Override
                            public void onCallBack(int which, Object content) {
                                switch (which){
                                    case 0:
                                        // The seller calls the order's contact number, the same
                                        // number shown in tvPhone.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detailVO.getMobile()));
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                                Log.e(TAG, "onCallBack: " + which);
                            }
                        });
                        break;
                }
                break;
            case R.id.btnMsg:
                if (detailVO.getStatus() == 5) {
                    showToast("交易已结束 请不要打扰对方啦");
                    return;
                }
                break;
        }
    }
}
