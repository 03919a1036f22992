/*
 * Lists reports: initValue sends one POST with type 3, and the reply is parsed into ReportVO rows.
 * The adapter shows each row's name, date and cover, with a state label for status 1, 2 or 3.
 * Tapping a row opens ReportDetailActivity with the report URL, but only when the status is 3;
 * otherwise a wait toast appears. The request runs once, from initValue, not on resume.
 */
package com.melribex.app.activity.mine.report;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.ReportVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Class Description: 我的报告
 * 
 * ReportStatus[1已下单；2已支付；3已完成]
 */
public class MyReportActivity extends BaseActivity {

	private ListView lvContent;
	private MyReportAdapter adapter;
	private int page = 1;
	private int page_size = 20;

	/**
	 * The only request code here; onCallbackFromThread never checks it, so every string reply goes
	 * through report parsing.
	 */
	private int GET_LIST_REPORT = 1001;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_my_report);
		setNavigationTitle(R.string.mine_ufmi);

	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		lvContent = (ListView) findViewById(R.id.lvContent);
	}

	@Override
	public void initListener() {
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after the first reply has created the adapter, so adapter is set
				// by the time a row can be tapped.
				List<ReportVO> list = adapter.getList();
				ReportVO vo = list.get(position);
				// Status 3 matches COMPLETE in the adapter; the report URL is passed as the extra
				// the detail screen loads.
				if (vo.getStatus() == 3) {
					showActivity(MyReportActivity.this,
							ReportDetailActivity.class, list.get(position)
									.getReport_url());
				} else {
					showToast("占卜师正在占卜 请等待");
				}
			}
		});
	}

	@Override
	public void initValue() {
		this.requestData();
	}

	public void requestData() {
		ArrayList<RequestParameter> reportList = new ArrayList<RequestParameter>();
		reportList.add(new RequestParameter("type", 3));
		startHttpRequest("POST", "http://www.app.example/zxz/api/secret_report/my_list.do",
				reportList, true, GET_LIST_REPORT);
	}

	/**
	 * The first reply creates and attaches the adapter; later replies are appended to its existing
	 * list rather than replacing it.
	 */
	public void addList(List<ReportVO> list) {
		if (adapter == null) {
			adapter = new MyReportAdapter(list, this);
			lvContent.setAdapter(adapter);
		} else {
			adapter.addList(list);
		}
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		BaseResponseMessage brm = new BaseResponseMessage();
		try {
			brm.parseResponse(resultJson, new TypeToken<List<ReportVO>>() {
			});
			if (brm.isSuccess()) {
				List<ReportVO> list = (List<ReportVO>) brm.getResultList();
				addList(list);
			} else {
				// The error text comes from the reply's "msg" key; if that key is missing, the
				// exception is only logged and no toast shows.
				showToast(new JSONObject(resultJson).getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyReportAdapter extends BaseAdapter {
		List<ReportVO> list;
		Activity ctx;
		/**
		 * These constants mirror the statuses in the class comment and drive the label switch in
		 * getView.
		 */
		private final int COMPLETE = 3;
		private final int ISPAY = 2;
		private final int ISMAKE = 1;

		public MyReportAdapter(List<ReportVO> list, Activity ctx) {
			super();
			this.list = list;
			this.ctx = ctx;
		}

		public List<ReportVO> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void addList(List<ReportVO> list) {
			this.list.addAll(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ReportVO vo = list.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_report_order, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tvName.setText(vo.getReport_name());
			holder.tvDate.setText(vo.getCreate_date());
			PicassoUtils.displayImage(MyReportActivity.this,
					vo.getReport_cover(), holder.ivCover);

			switch (vo.getStatus()) {
			case ISMAKE:
				holder.tvState.setText("已下单");
				break;
			case ISPAY:
				holder.tvState.setText("订单已支付");
				break;
			case COMPLETE:
				holder.tvState.setText("订单已完成");
				break;
			// For any other status, tvState keeps the text from the view's previous binding.
			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			public View rootView;
			public ImageView ivCover;
			public TextView tvName;
			public TextView tvDate;
			public TextView tvState;

			public ViewHolder(View rootView) {
				this.rootView = rootView;
				this.ivCover = (ImageView) rootView.findViewById(R.id.ivCover);
				this.tvName = (TextView) rootView.findViewById(R.id.tvName);
				this.tvDate = (TextView) rootView.findViewById(R.id.tvDate);
				this.tvState = (TextView) rootView.findViewById(R.id.tvState);
			}
		}
	}
}
