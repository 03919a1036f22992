/*
 * Shows the user's money figures and opens the withdrawal screen. requestData fetches the figures,
 * and onCallbackFromThread parses the reply into a CashVO and fills the three text views. onResume
 * calls initValue, so the figures reload each time the screen returns to the foreground, for
 * example after a withdrawal. The button passes the balance text currently on screen to
 * GetMoneyActivity.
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
import com.melribex.app.vo.CashVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetCashActivity extends BaseActivity {

	private Button btnGetMoney;
	private TextView tvMoney, tvHandleMoney, tvWillMoney;
	private static final int CENTER_MONEY = 1001;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_get_cash);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		btnGetMoney = (Button) findViewById(R.id.btnGetMoney);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		tvHandleMoney = (TextView) findViewById(R.id.tvHandleMoney);
		tvWillMoney = (TextView) findViewById(R.id.tvWillMoney);
	}

	@Override
	public void initListener() {
		btnGetMoney.setOnClickListener(this);

	}

	@Override
	public void initValue() {
		requestData();
	}

	public void requestData() {
		ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
		startHttpRequest("GET",
				"https://www.app-server.example/zxz/api/center/money.do", list,
				true, CENTER_MONEY);
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		BaseResponseMessage brm = new BaseResponseMessage();
		try {
			brm.parseResponse(resultJson, TypeToken.get(CashVO.class));
			if (brm.isSuccess()) {
				CashVO vo = (CashVO) brm.getResult();
				tvMoney.setText(vo.getMoney());
				tvWillMoney.setText(vo.getWill_money());
				tvHandleMoney.setText(vo.getHandle_money());
			} else {
				showToast(new JSONObject(resultJson).getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initValue();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnGetMoney:
			// Passes whatever balance text tvMoney shows at the moment of the tap.
			showActivity(GetCashActivity.this, GetMoneyActivity.class, tvMoney.getText().toString());
			break;
		}
	}

}
