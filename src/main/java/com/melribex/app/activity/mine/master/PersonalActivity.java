/*
 * Shows the tutor's personal centre. When the screen fills its values it requests the counts once,
 * parses the reply into a TutorPersonalVO, and writes its view, collect and buy counts into three
 * text views. Each of the four buttons opens its own screen (info, services, orders, cash
 * withdrawals) without passing any data. A failed reply shows the server's msg field as a toast.
 */
package com.melribex.app.activity.mine.master;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.TutorPersonalVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class PersonalActivity extends BaseActivity {

    private Button btnInfo;
    private Button btnService;
    private Button btnOrder;
    private Button btnCash;

    private TextView tvSeeCount;
    private TextView tvBuyCount;
    private TextView tvCollectCount;
    private TutorPersonalVO personalVO;


    /**
     * This is the only request the screen sends, so the callback parses every reply as counts
     * without checking the result code.
     */
    private int GET_TUTOR_DETAIL = 1001;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_personal);
        setNavigationTitle("个人中心");
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        btnInfo = (Button) findViewById(R.id.btnInfo);
        btnService = (Button) findViewById(R.id.btnService);
        btnOrder = (Button) findViewById(R.id.btnOrder);
        btnCash = (Button) findViewById(R.id.btnCash);
        tvBuyCount = (TextView) findViewById(R.id.tvBuyCount);
        tvSeeCount = (TextView) findViewById(R.id.tvSeeCount);
        tvCollectCount = (TextView) findViewById(R.id.tvCollectCount);
    }

    @Override
    public void initListener() {
        btnInfo.setOnClickListener(this);
        btnService.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnCash.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        ArrayList<RequestParameter> masterList = new ArrayList<>();
        // The counts request carries no parameters; an empty list is still passed.
        startHttpRequest("GET", "http://www.app-server.example/zxz/api/center/count.do", masterList, true, GET_TUTOR_DETAIL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnInfo://修改导师信息
                showActivity(this, InfoActivity.class);
                break;
            case R.id.btnService://服务列表
                showActivity(this, ServiceListActivity.class);
                break;
            case R.id.btnOrder://订单列表
                showActivity(this, MasterOrderActivity.class);
                break;
            case R.id.btnCash://我的提现列表
                showActivity(this, GetCashActivity.class);
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        try {
            // The TypeToken tells BaseResponseMessage to parse the result as a single
            // TutorPersonalVO, which getResult returns.
            brm.parseResponse(resultJson, TypeToken.get(TutorPersonalVO.class));
            if (brm.isSuccess()) {
                personalVO = (TutorPersonalVO) brm.getResult();
                initData();
            } else {
                // On failure the server's msg is shown. If the body has no msg, the exception is
                // caught below and nothing is shown.
                showToast(new JSONObject(resultJson).getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Concatenating with "" turns each count into a string before it goes into its text view.
     */
    private void initData() {
        tvSeeCount.setText("" + personalVO.getSee_count());
        tvCollectCount.setText("" + personalVO.getCollect_count());
        tvBuyCount.setText("" + personalVO.getBuy_count());
    }
}
