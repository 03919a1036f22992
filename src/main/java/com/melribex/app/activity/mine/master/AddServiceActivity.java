/*
 * Creates a new service listing or edits an existing one passed in as JSON under the "vo" extra.
 * init picks add or edit mode from that extra, and initView prefills the form from the parsed
 * ServiceVO when editing. The radio group keeps mode and the offline-details panel in step. A
 * chosen cover photo is uploaded first, and the returned image URL is kept in strServiceCover.
 * submit validates the form, builds the parameter list and calls the save or update endpoint, and
 * onCallbackFromThread handles each reply by its request code.
 */
package com.melribex.app.activity.mine.master;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.LogUtil;
import com.melribex.app.util.PhotoManager;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.ServiceVO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.BaseJson;

public class AddServiceActivity extends BaseActivity implements View.OnClickListener {

	private Button btnServiceCover, btnSubmit;
	private EditText edtServiceName, edtServiceInfo, edtServicePrice, edtServiceUnit, edtServiceAttentions,edtServiceOriginalPrice,edtServiceOriginalType;
	private ImageView ivServiceCover;
	private RadioButton rbOnline, rbOffline,rbPost;
	private RadioGroup rgWay;
	private EditText edtTime, edtPlace;
	private LinearLayout llOffline;

	/**
	 * Request codes that route each startHttpRequest reply to its branch in onCallbackFromThread,
	 * so the three values must stay distinct.
	 */
	private final int SAVE_PHOTO = 1001;
	private static final int ADD_SERVICE = 1002;
	private static final int UPDATA_SERVICE = 1003;
	private PhotoManager photoManager = new PhotoManager();

	/**
	 * Holds the uploaded cover URL and stays empty until an upload succeeds. In edit mode, an
	 * empty value makes submit fall back to the existing cover.
	 */
	private String strServiceCover = "";

	private ServiceVO serviceVO;

	/**
	 * True when there is no "vo" extra. It is set in init and read by initView and submit to
	 * choose between the prefill and update paths.
	 */
	private boolean isAdd;
	private boolean isOffline = true;

	/**
	 * Defaults to 2 and is overwritten by the edit prefill and by the radio listener. submit sends
	 * it as service_mode.
	 */
	private int mode = 2; // 1线上 2线下 3快递

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_add_service);
	}

	@Override
	public void init() {
		final Bundle bundle = getIntent().getExtras();
		// A missing bundle and a bundle without "vo" both mean add mode.
		if (bundle == null || bundle.getString("vo") == null) {
			isAdd = true;
		} else {
			isAdd = false;
			// Whenever isAdd is false, later code dereferences serviceVO, so this parse must
			// produce an object.
			serviceVO = (ServiceVO) BaseJson.parser(TypeToken.get(ServiceVO.class),
					bundle.getString("vo"));
		}

	}

	@Override
	public void initView() {
		edtServiceOriginalPrice = (EditText) findViewById(R.id.edtServiceOriginalPrice);
		edtServiceOriginalType = (EditText) findViewById(R.id.edtServiceOriginalType);
		
		ivServiceCover = (ImageView) findViewById(R.id.ivServiceCover);
		btnServiceCover = (Button) findViewById(R.id.btnServiceCover);
		edtServiceName = (EditText) findViewById(R.id.edtServiceName);
		edtServiceInfo = (EditText) findViewById(R.id.edtServiceInfo);
		edtServicePrice = (EditText) findViewById(R.id.edtServicePrice);
		edtServiceUnit = (EditText) findViewById(R.id.edtServiceUnit);
		edtServiceAttentions = (EditText) findViewById(R.id.edtServiceAttentions);
		rbOnline = (RadioButton) findViewById(R.id.rbOnline);
		rbOffline = (RadioButton) findViewById(R.id.rbOffline);
		rbPost = (RadioButton) findViewById(R.id.rbPost);
		rgWay = (RadioGroup) findViewById(R.id.rgWay);
		edtTime = (EditText) findViewById(R.id.edtTime);
		edtPlace = (EditText) findViewById(R.id.edtPlace);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		llOffline = (LinearLayout) findViewById(R.id.llOffline);

		// Depends on init having already set isAdd and serviceVO.
		if (!isAdd) {
			PicassoUtils.displayImage(this, serviceVO.getService_cover(),
					ivServiceCover);
			edtServiceName.setText(serviceVO.getService_name());
			edtServiceInfo.setText(serviceVO.getService_info());
			// Appending an empty string turns the price into text for setText.
			edtServicePrice.setText(serviceVO.getService_price() + "");
			edtServiceUnit.setText(serviceVO.getService_unit());
			edtServiceAttentions.setText(serviceVO.getService_attentions());
			
			edtServiceOriginalPrice.setText(serviceVO.getOriginal_price());
			edtServiceOriginalType.setText(serviceVO.getOriginal_unit());
			
			// Integer.parseInt throws NumberFormatException on a non-numeric service_mode. A
			// number outside 1 to 3 leaves the radio group and panel as laid out.
			mode = Integer.parseInt(serviceVO.getService_mode());
			LogUtil.d("========", "mode:"+ serviceVO.getService_mode());
			// Only modes 1 and 3 hide the offline panel; mode 2 keeps it visible.
			switch (mode) {
			case 1:
				rgWay.check(rbOnline.getId());
				llOffline.setVisibility(View.GONE);
				break;
			case 2:
				rgWay.check(rbOffline.getId());
				break;
			case 3:
				rgWay.check(rbPost.getId());
				llOffline.setVisibility(View.GONE);
				break;

			}

		}
	}

	@Override
	public void initListener() {
		btnSubmit.setOnClickListener(this);
		btnServiceCover.setOnClickListener(this);
		rgWay.setOnClickListener(this);
		// Shows the offline panel only for rbOffline, then maps the checked button to mode. For
		// example, checking rbPost hides the panel and sets mode to 3.
		rgWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbOffline) {
					llOffline.setVisibility(View.VISIBLE);
					isOffline = true;
				} else {
					isOffline = false;
					llOffline.setVisibility(View.GONE);
				}

				switch (checkedId) {
				case R.id.rbOnline:
					mode = 1;
					break;
				case R.id.rbOffline:
					mode = 2;
					break;
				case R.id.rbPost:
					mode = 3;
					break;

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
		case R.id.btnServiceCover:
			// The picked image comes back through onActivityResult, which uploads it.
			photoManager.getPhotoByGallery(AddServiceActivity.this);
			break;
		case R.id.tvTipName:
			showActivity(AddServiceActivity.this, TipActivity.class, "TIP_NAME");
			break;
		case R.id.tvTipInfo:
			showActivity(AddServiceActivity.this, TipActivity.class, "TIP_INFO");
			break;
		case R.id.tvTipAgreement:
			showActivity(AddServiceActivity.this, TipActivity.class, "TIP_AGREEMENT");
			break;
		case R.id.btnSubmit:
			submit();
			break;

		}

	}

	/**
	 * Checks required fields in a fixed order and stops at the first empty one with a toast, so
	 * each tap shows at most one message.
	 */
	private void submit() {

		String edtServiceNameString = edtServiceName.getText().toString()
				.trim();
		if (TextUtils.isEmpty(edtServiceNameString)) {
			Toast.makeText(this, "请输入您的服务名称", Toast.LENGTH_SHORT).show();
			return;
		}

		// In add mode a cover must already be uploaded. In edit mode, the existing cover URL is
		// reused when no new photo was picked.
		if (TextUtils.isEmpty(strServiceCover)) {
			if (isAdd) {
				showToast("请上传封面");
				return;
			} else {
				strServiceCover = serviceVO.getService_cover();
			}

		}

		String edtServiceInfoString = edtServiceInfo.getText().toString().trim();
		if (TextUtils.isEmpty(edtServiceInfoString)) {
			Toast.makeText(this, "请输入您的服务详情", Toast.LENGTH_SHORT).show();
			return;
		}

		String edtServicePriceString = edtServicePrice.getText().toString()
				.trim();
		if (TextUtils.isEmpty(edtServicePriceString)) {
			Toast.makeText(this, "请输入您的价格", Toast.LENGTH_SHORT).show();
			return;
		}

		String edtServiceTypeString = edtServiceUnit.getText().toString().trim();
		if (TextUtils.isEmpty(edtServiceTypeString)) {
			Toast.makeText(this, "请输入您的单位", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String edtServiceOriginalPriceString = edtServiceOriginalPrice.getText().toString().trim();
		if (TextUtils.isEmpty(edtServiceOriginalPriceString)) {
			Toast.makeText(this, "请输入您的折扣价格", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String edtServiceOriginalTypeString = edtServiceOriginalType.getText().toString().trim();
		if (TextUtils.isEmpty(edtServiceOriginalTypeString)) {
			Toast.makeText(this, "请输入您的折扣单位", Toast.LENGTH_SHORT).show();
			return;
		}

		String edtServiceAttentionsString = edtServiceAttentions.getText()
				.toString().trim();
		if (TextUtils.isEmpty(edtServiceAttentionsString)) {
			Toast.makeText(this, "请解释交易中可能产生的交易纠纷", Toast.LENGTH_SHORT).show();
			return;
		}

		// These stay empty unless offline is checked, so other modes send a blank date and
		// location.
		String edtTimeString = "";
		String edtPlaceString = "";
		// Time and place are required only for offline services.
		if (rbOffline.isChecked()) {
			edtTimeString = edtTime.getText().toString().trim();
			if (TextUtils.isEmpty(edtTimeString)) {
				Toast.makeText(this, "请输入您线下服务的时间", Toast.LENGTH_SHORT).show();
				return;
			}

			edtPlaceString = edtPlace.getText().toString().trim();
			if (TextUtils.isEmpty(edtPlaceString)) {
				Toast.makeText(this, "请输入您线下服务的地点", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// service_is_collection is always "1", and both service_type and service_unit take the
		// unit field's text.
		ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("service_name", edtServiceNameString));
		list.add(new RequestParameter("service_cover", strServiceCover));
		list.add(new RequestParameter("service_is_collection", "1"));
		list.add(new RequestParameter("service_attentions",
				edtServiceAttentionsString));
		list.add(new RequestParameter("service_date", edtTimeString));
		list.add(new RequestParameter("service_info", edtServiceInfoString));

		list.add(new RequestParameter("service_location", edtPlaceString));
		list.add(new RequestParameter("service_mode", mode));

		list.add(new RequestParameter("service_price", edtServicePriceString));
		list.add(new RequestParameter("service_type", edtServiceTypeString));
		list.add(new RequestParameter("service_unit", edtServiceTypeString));

		list.add(new RequestParameter("original_unit", edtServiceOriginalTypeString));
		list.add(new RequestParameter("original_price", edtServiceOriginalPriceString));
		
		// Add mode calls save_service. Edit mode also sends service_id and calls update_service,
		// and the different codes keep the two replies apart.
		if (isAdd) {
			startHttpRequest(
					"GET",
					"http://www.app-server.example/zxz/api/teacher/save_service.do",
					list, true, ADD_SERVICE);
		} else {
			list.add(new RequestParameter("service_id", serviceVO.getService_id()));
			startHttpRequest(
					"GET",
					"http://www.app-server.example/zxz/api/teacher/update_service.do",
					list, true, UPDATA_SERVICE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		photoManager.onActivityResult(AddServiceActivity.this, requestCode,
				resultCode, data);
		// A null path means no photo was produced, so nothing is uploaded.
		if (photoManager.getFilePath() == null) {
			return;
		}
		ArrayList<RequestParameter> photoList = new ArrayList<RequestParameter>();
		photoList.add(new RequestParameter("image", photoManager.getFilePath(),
				true));

		startHttpRequest("file",
				"http://www.app-server.example/zxz/api/pictures/save.do",
				photoList, true, SAVE_PHOTO);

	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		switch (resultCode) {
		// On SUCCESS, data.image_url becomes the cover that submit sends and is shown in the
		// preview. Any other code keeps the previous cover.
		case SAVE_PHOTO:
			try {
				JSONObject obj = new JSONObject(resultJson);
				if (obj.getString("code").equals("SUCCESS")) {
					strServiceCover = obj.getJSONObject("data").getString(
							"image_url");
					PicassoUtils.displayImage(AddServiceActivity.this,
							strServiceCover, ivServiceCover);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// SUCCESS closes the screen. Any other code shows the server's msg and leaves the form
		// open, and a parse error is only logged.
		case ADD_SERVICE:
			try {
				JSONObject obj = new JSONObject(resultJson);
				if (obj.getString("code").equals("SUCCESS")) {
					showToast("添加成功");
					finish();
				} else {
					showToast(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		// Handled the same way as ADD_SERVICE, with its own success toast.
		case UPDATA_SERVICE:
			try {
				JSONObject obj = new JSONObject(resultJson);
				if (obj.getString("code").equals("SUCCESS")) {
					showToast("修改成功");
					finish();
				} else {
					showToast(obj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}

	}

}
