/*
 * Shows ongoing orders in a list that reloads on every resume: a GET with status 1 is sent, and
 * the JSON reply is parsed into MyOrderVO rows that replace the adapter's list. The adapter labels
 * each row's stage from its status number. Its confirm button sends an update with status 5 when
 * an order's status is 4, and the reply to that update triggers a fresh list request. Both
 * requests share onCallbackFromThread, which tells them apart by request code. Tapping a row opens
 * OrderDetailActivity.
 */
package com.melribex.app.activity.mine.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.base.BaseFragment;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.MyOrderVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderOngoingFragment extends BaseFragment {

	private ListView lvContent;
	private int page = 1;
	private int page_size = 20;
	private CustomerOngoingAdapter adapter;

	/**
	 * Request codes given to startHttpRequest and matched in onCallbackFromThread to route each
	 * reply, so they must stay distinct.
	 */
	private static final int GET_LSIT_ONGOING_ORDER = 1001;
	private static final int UPDATE_ORDER = 1002;

	@Override
	public void init() {
	}

	@Override
	public View initLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_ongoing,
				container, false);
		return rootView;
	}

	@Override
	public void initView() {
		setNavigationTitle("");
		lvContent = (ListView) findViewById(R.id.lvContentOngoing);
	}

	@Override
	public void initListener() {
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyOrderVO vo = (MyOrderVO) adapter.getItem(position);
				BaseActivity.showActivity(getActivity(), OrderDetailActivity.class,
						vo.getOrder_id());
			}
		});
	}

	@Override
	public void initValue() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the list after returning from the detail screen;
		// since replies replace the list rather than append, repeat loads add no duplicate rows.
		requestList();
	}

	private void requestList() {
		ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
		// The filter is sent as the string "1", while the update request below sends its status as
		// an int.
		list.add(new RequestParameter("status", "1"));
		startHttpRequest("GET", "http://www.app.example/zxz/api/order/list_buy.do",
				list, true, GET_LSIT_ONGOING_ORDER);
	}

	@Override
	public void onCallbackFromThread(InputStream is, int resultCode) {
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		switch (resultCode) {
		case GET_LSIT_ONGOING_ORDER:
			BaseResponseMessage brm = new BaseResponseMessage();
			try {
				// The TypeToken keeps the generic element type so the parser can build a List of
				// MyOrderVO; getResultList is then cast unchecked.
				brm.parseResponse(resultJson,
						new TypeToken<List<MyOrderVO>>() {
						});
				if (brm.isSuccess()) {
					List<MyOrderVO> list = (List<MyOrderVO>) brm
							.getResultList();
					addList(list);
				} else {
					// The error text is read from the raw reply's "msg" key; if that key is
					// absent, JSONObject throws, and the catch below only logs it, so no toast
					// appears.
					showToast(new JSONObject(resultJson).getString("msg"));
				}
			} catch (Exception e) {
				// Parse and JSON errors are printed and dropped, and the list keeps whatever it
				// showed before.
				e.printStackTrace();
			}
			break;
		case UPDATE_ORDER:
			// The update reply is not parsed or checked; any reply just triggers a reload so the
			// changed order shows its new state.
			requestList();
			break;
		default:
			break;
		}
	}

	/**
	 * The first reply creates and attaches the adapter; later replies swap in the new list through
	 * changeList, so the view shows only the latest result.
	 */
	private void addList(List<MyOrderVO> list) {
		if (adapter == null) {
			adapter = new CustomerOngoingAdapter(list, getActivity());
			lvContent.setAdapter(adapter);
		} else {
			adapter.changeList(list);
		}
	}

	/**
	 * Keeps the list reference it is given: addList appends into it in place, while changeList
	 * replaces the reference.
	 */
	class CustomerOngoingAdapter extends BaseAdapter {
		List<MyOrderVO> list;
		Activity ctx;

		public CustomerOngoingAdapter(List<MyOrderVO> list, Activity ctx) {
			super();
			this.list = list;
			this.ctx = ctx;
		}

		public void addList(List<MyOrderVO> list) {
			// Appends into whichever list the adapter currently holds, so that list must be
			// modifiable.
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

		public void changeList(List<MyOrderVO> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		public List<MyOrderVO> getList() {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyOrderVO vo = list.get(position);
			// Inflates and tags a holder only for a new view; a recycled view reuses its holder,
			// and every field is rebound below.
			if (convertView == null) {
				convertView = ctx.getLayoutInflater().inflate(
						R.layout.item_order, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			PicassoUtils.displayImage(ctx, vo.getService_cover(),
					holder.ivCover);
			holder.tvName.setText(vo.getService_name());
			holder.tvCount.setText("数量: " + vo.getCount());
			holder.tvMoney.setText("金额: ¥" + vo.getPrice());
			// Every row hides tvDate and tvStatOrder and shows rlOrderComplete, so the create date
			// always appears in tvDate2.
			holder.tvDate.setVisibility(View.GONE);
			holder.tvStatOrder.setVisibility(View.GONE);
			holder.rlOrderComplete.setVisibility(View.VISIBLE);
			holder.tvDate2.setText(vo.getCreate_date());

			// Thresholds: status 2 hides the label, status 3 shows "导师已接受", and status 4 or 5
			// shows "导师已完成".
			if (vo.getStatus() < 3) {
				holder.tvStat.setVisibility(View.GONE);
			} else if (vo.getStatus() < 4) {
				holder.tvStat.setVisibility(View.VISIBLE);
				holder.tvStat.setText("导师已接受");
			} else {
				holder.tvStat.setVisibility(View.VISIBLE);
				holder.tvStat.setText("导师已完成");
			}

			// The listener is set again on every bind and captures this row's vo, so a recycled
			// view acts on the order it now shows.
			holder.btnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only exactly status 4 sends the update, with status 5 and the order id.
					// Status 3 or 5 gets the tip dialog instead, even though status 5 also shows
					// the completed label.
					if (vo.getStatus() == 4) {
						ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
						list.add(new RequestParameter("status", 5));
						list.add(new RequestParameter("order_id", vo
								.getOrder_id()));
						startHttpRequest("GET",
								"http://www.app.example/zxz/api/order/update_order.do",
								list, true, UPDATE_ORDER);
					} else {
						// ctx comes from getActivity(), so the host activity must be a
						// BaseActivity or this cast throws ClassCastException.
						DialogUtil.showTipDialog((BaseActivity) ctx, "注意~",
								"请等待卖家完成哦");
					}
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the order id together with a type flag in a Bundle, whereas the list's
					// item click passes only the id.
					Bundle b = new Bundle();
					b.putInt("type", OrderDetailActivity.TypeCustomer);
					b.putString("order_id", vo.getOrder_id());
					BaseActivity.showActivity(getActivity(), OrderDetailActivity.class, b);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public View rootView;
			public ImageView ivCover;
			public TextView tvName;
			public TextView tvCount;
			public TextView tvMoney;
			public TextView tvStatOrder;
			public TextView tvDate;
			public TextView tvStat;
			public TextView tvDate2;
			public RelativeLayout rlOrderComplete;
			public Button btnSure;
			public RelativeLayout rlCustomer;

			public ViewHolder(View rootView) {
				this.rootView = rootView;
				this.ivCover = (ImageView) rootView.findViewById(R.id.ivCover);
				this.tvName = (TextView) rootView.findViewById(R.id.tvName);
				this.tvCount = (TextView) rootView.findViewById(R.id.tvCount);
				this.tvMoney = (TextView) rootView.findViewById(R.id.tvMoney);
				this.tvStatOrder = (TextView) rootView
						.findViewById(R.id.tvStatOrder);
				this.tvDate = (TextView) rootView.findViewById(R.id.tvDate);
				this.tvStat = (TextView) rootView.findViewById(R.id.tvStat);
				this.tvDate2 = (TextView) rootView.findViewById(R.id.tvDate2);
				this.rlOrderComplete = (RelativeLayout) rootView
						.findViewById(R.id.rlOrderComplete);
				this.btnSure = (Button) rootView.findViewById(R.id.btnSure);
				this.rlCustomer = (RelativeLayout) rootView
						.findViewById(R.id.rlStat5);
			}
		}
	}
}
