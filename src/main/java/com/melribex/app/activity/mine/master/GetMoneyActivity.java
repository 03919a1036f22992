/*
 * Collects a withdrawal request and posts it: an amount from one of six preset buttons, a payout
 * type from two tabs, and the account and payee name. money and type hold the current choices, and
 * each preset tap clears every highlight through cleanBtn before highlighting the tapped button,
 * so one selection shows at a time. Whatever the server answers, a parsable reply is toasted and
 * the screen closes.
 */
package com.melribex.app.activity.mine.master;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.DeviceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvZfb, tvWx, tvZfbLine, tvWxLine, tvMoney;
	private EditText edtAccount, edtName;
	private Button btn10, btn20, btn30, btn50, btn80, btn100, btnCommit;

	/**
	 * Holds the six preset buttons, filled at the end of initView and walked by cleanBtn.
	 */
	private ArrayList<Button> listBtn;

	private static final int DRAW_MONEY = 1001;

	/**
	 * These defaults match tapping btn10 and tvZfb, so submitting without any selection sends
	 * amount "10" and type "2".
	 */
	private String money = "10";
	private String type = "2";

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_get_money);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		listBtn = new ArrayList<Button>();
		tvZfb = (TextView) findViewById(R.id.tvZfb);
		tvZfb.setOnClickListener(this);

		tvWx = (TextView) findViewById(R.id.tvWx);
		tvWx.setOnClickListener(this);

		tvZfbLine = (TextView) findViewById(R.id.tvZfbLine);
		tvZfbLine.setOnClickListener(this);
		tvWxLine = (TextView) findViewById(R.id.tvWxLine);
		tvWxLine.setOnClickListener(this);

		tvMoney = (TextView) findViewById(R.id.tvMoney);
		tvMoney.setOnClickListener(this);

		edtAccount = (EditText) findViewById(R.id.edtAccount);
		edtAccount.setOnClickListener(this);
		edtName = (EditText) findViewById(R.id.edtName);
		edtName.setOnClickListener(this);

		btn10 = (Button) findViewById(R.id.btn10);
		btn10.setOnClickListener(this);
		btn20 = (Button) findViewById(R.id.btn20);
		btn20.setOnClickListener(this);
		btn30 = (Button) findViewById(R.id.btn30);
		btn30.setOnClickListener(this);
		btn50 = (Button) findViewById(R.id.btn50);
		btn50.setOnClickListener(this);
		btn80 = (Button) findViewById(R.id.btn80);
		btn80.setOnClickListener(this);
		btn100 = (Button) findViewById(R.id.btn100);
		btn100.setOnClickListener(this);

		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);

		listBtn.add(btn10);
		listBtn.add(btn20);
		listBtn.add(btn30);
		listBtn.add(btn50);
		listBtn.add(btn80);
		listBtn.add(btn100);
	}

	@Override
	public void initListener() {
		edtAccount.setOnClickListener(this);
	}

	@Override
	public void initValue() {
		// Expects the caller's extras to carry the balance text under "info". getExtras() is
		// dereferenced directly, so the extras must be present.
		tvMoney.setText("余额:" + getIntent().getExtras().getString("info"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btnCommit:
			submit();
			break;
		// Each tab swaps the account hint and the underline. tvZfb sets type "2" and tvWx sets
		// type "1".
		case R.id.tvZfb:
			edtAccount.setHint("请输入支付宝账号");
			tvZfbLine.setVisibility(View.VISIBLE);
			tvWxLine.setVisibility(View.INVISIBLE);
			type = "2";
			break;
		case R.id.tvWx:
			edtAccount.setHint("请输入微信账号");
			tvWxLine.setVisibility(View.VISIBLE);
			tvZfbLine.setVisibility(View.INVISIBLE);
			type = "1";
			break;
		case R.id.edtAccount:
			// Tapping the account field opens the soft keyboard through DeviceUtil.
			DeviceUtil.showIMM(context, edtAccount);
			break;
		// Each preset clears all highlights, records its amount and highlights itself. For
		// example, tapping btn50 keeps money at "50" until another preset is tapped.
		case R.id.btn10:
			cleanBtn();
			money = "10";
			btn10.setBackgroundResource(R.drawable.bg_cash);
			btn10.setTextColor(getResources().getColor(R.color.title));
			break;
		case R.id.btn20:
			cleanBtn();
			money = "20";

			btn20.setBackgroundResource(R.drawable.bg_cash);
			btn20.setTextColor(getResources().getColor(R.color.title));
			break;
		case R.id.btn30:
			cleanBtn();
			money = "30";

			btn30.setBackgroundResource(R.drawable.bg_cash);
			btn30.setTextColor(getResources().getColor(R.color.title));
			break;
		case R.id.btn50:
			cleanBtn();
			money = "50";

			btn50.setBackgroundResource(R.drawable.bg_cash);
			btn50.setTextColor(getResources().getColor(R.color.title));
			break;
		case R.id.btn80:
			cleanBtn();
			money = "80";

			btn80.setBackgroundResource(R.drawable.bg_cash);
			btn80.setTextColor(getResources().getColor(R.color.title));
			break;
		case R.id.btn100:
			cleanBtn();
			money = "100";

			btn100.setBackgroundResource(R.drawable.bg_cash);
			btn100.setTextColor(getResources().getColor(R.color.title));
			break;

		}

	}

	/**
	 * Resets every preset to a white background and the default text color.
	 */
	private void cleanBtn() {
		for (Button btn : listBtn) {
			btn.setBackgroundResource(R.color.white);
			btn.setTextColor(getResources().getColor(R.color.txt_login_black));
		}
	}

	/**
	 * Requires the account and then the name. Amount and type always have values, from the
	 * defaults or the last tap.
	 */
	private void submit() {
		String edtAccountString = edtAccount.getText().toString().trim();
		if (TextUtils.isEmpty(edtAccountString)) {
			Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
			return;
		}

		String edtNameString = edtName.getText().toString().trim();
		if (TextUtils.isEmpty(edtNameString)) {
			Toast.makeText(this, "请输入收款人姓名", Toast.LENGTH_SHORT).show();
			return;
		}

		ArrayList<RequestParameter> moneyList = new ArrayList<RequestParameter>();
		moneyList.add(new RequestParameter("amount", money));
		moneyList.add(new RequestParameter("name", edtNameString));
		moneyList.add(new RequestParameter("type", type));
		moneyList.add(new RequestParameter("account", edtAccountString));
		startHttpRequest("POST",
				"https://www.app-server.example/zxz/api/money/draw.do",
				moneyList, true, DRAW_MONEY);
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		try {
			JSONObject obj = new JSONObject(resultJson);
			if (obj.getString("code").equals("SUCCESS")) {
				showToast("提现成功 请等待联系");
			} else {
				showToast("提现失败"+obj.getString("msg"));
			}
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
