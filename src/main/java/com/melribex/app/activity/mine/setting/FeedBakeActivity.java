/*
 * Collects free-text feedback and posts it as a single content parameter. A TextWatcher sets the
 * submit button's clickability and background each time the text becomes empty or non-empty. The
 * click handler also refuses an empty string. The reply is read in onCallbackFromThread: success
 * closes the screen, and anything else shows a retry message.
 */
package com.melribex.app.activity.mine.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBakeActivity extends BaseActivity {
	private EditText edtFeedBack;
	private Button btnSubmit;
	/**
	 * Request code sent with the submit call; onCallbackFromThread does not check it, since this
	 * screen sends only this one request.
	 */
	private int FEED_BACK = 1001;
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_feed_bake);
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		TextView navigation_title_tv = (TextView) findViewById(R.id.navigation_title_tv);
		navigation_title_tv.setText("意见反馈");
		edtFeedBack = (EditText) findViewById(R.id.edtFeedBack);
		// The submit button's view id is btnCommit, which is why onClick switches on
		// R.id.btnCommit.
		btnSubmit = (Button) findViewById(R.id.btnCommit);
	}

	@Override
	public void initListener() {
		btnSubmit.setOnClickListener(this);
		edtFeedBack.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any character counts as content, so a single space enables the button and
				// changes its background.
				if (s.toString().length() > 0) {
					btnSubmit.setClickable(true);
					btnSubmit.setBackgroundResource(R.drawable.btn_login);
				}else {
					btnSubmit.setClickable(false);
					btnSubmit.setBackgroundResource(R.drawable.btn_commit);
				}
			}
		});
	}

	@Override
	public void initValue() {
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnCommit:
			// Repeating the emptiness check means an empty field sends nothing, whatever the
			// button's current state.
			if (!edtFeedBack.getText().toString().equals("")) {
				ArrayList<RequestParameter> feedBackList = new ArrayList<>();
				feedBackList.add(new RequestParameter("content",edtFeedBack.getText().toString()));
				startHttpRequest("POST", "http://www.app-host.example/zxz/api/suggest/save.do", feedBackList,
						true, FEED_BACK);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		try {
			JSONObject object = new JSONObject(resultJson);
			// A reply that is not JSON, or that lacks a code field, throws JSONException, which is
			// printed without any toast.
			if(object.getString("code").equals("SUCCESS")){
				showToast("发送成功");
				finish();
			}else{
				showToast("发送失败 请稍后再试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
