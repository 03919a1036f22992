/*
 * Shows the buyer's completed orders in a list. initValue sends a GET with paging and a status
 * filter, and the base class hands the JSON back to onCallbackFromThread under the request code. A
 * successful result is added to the list adapter, which is created on the first response. Tapping
 * a row opens OrderDetailActivity in customer mode with that row's order id. The inner adapter
 * inflates one row layout per item and keeps the row's child views in a ViewHolder stored as the
 * view's tag.
 */
package com.melribex.app.activity.mine.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.MyOrderVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderCompleteFragment extends BaseFragment {

    /**
     * This request code is how onCallbackFromThread recognises the list response. It only has to
     * be unique among this fragment's requests.
     */
    private static final int GET_LIST_MY_ORDER = 1001;

    /**
     * These are the paging values sent with each request. page starts at 1 and nothing in this
     * class changes it, so each call to requestList sends page 1 with a size of 20.
     */
    private int page = 1;
    private int page_size = 20;

    private ListView lvContent;

    private OrderCompleteAdapter adapter;

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_complete, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContentComplete);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is attached only after the first successful response, and rows only
                // exist from then on. So adapter is set whenever a row can be tapped, and position
                // indexes its list.
                MyOrderVO vo = (MyOrderVO) adapter.getItem(position);

                Bundle b = new Bundle();
                // The type value selects the customer-side button and call logic in
                // OrderDetailActivity. The order_id lets that screen fetch the order.
                b.putInt("type", OrderDetailActivity.TypeCustomer);
                b.putString("order_id", vo.getOrder_id());
                BaseActivity.showActivity(getActivity(), OrderDetailActivity.class, b);
            }
        });
    }

    @Override
    public void initValue() {
        requestList();
    }

    public void requestList() {
        ArrayList<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("page", page));
        list.add(new RequestParameter("page_size", page_size));
        // The status filter is a fixed value sent on every list request.
        list.add(new RequestParameter("status",2));
        // The request code passed here is the one that comes back as resultCode in
        // onCallbackFromThread.
        startHttpRequest("GET", "https://www.shop.example/zxz/api/order/list_buy.do", list, true, GET_LIST_MY_ORDER);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // Result codes other than the list request are ignored.
        switch (resultCode) {
            case GET_LIST_MY_ORDER:
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    // The anonymous TypeToken subclass keeps the List<MyOrderVO> generic type,
                    // which erasure would otherwise lose, so the parser can build typed list
                    // elements.
                    brm.parseResponse(resultJson, new TypeToken<List<MyOrderVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<MyOrderVO> list = (List<MyOrderVO>) brm.getResultList();
                        addList(list);
                    } else {
                        // On a non-success response the server's "msg" field is shown as a toast.
                        // If that field is missing, getString throws a JSONException, which the
                        // catch below only prints.
                        String msg = new JSONObject(resultJson).getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void addList(List<MyOrderVO> list) {
        // The first response creates the adapter, and the received list itself becomes the
        // adapter's backing store. Later responses append to that same list through the adapter's
        // addList.
        if (adapter == null) {
            adapter = new OrderCompleteAdapter(list, getActivity());
            lvContent.setAdapter(adapter);
        } else {
            adapter.addList(list);
        }
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {

    }

    class OrderCompleteAdapter extends BaseAdapter {

        /**
         * This is the backing list for every row. addList grows it in place and changeList
         * replaces the reference; both then call notifyDataSetChanged so the ListView redraws.
         */
        List<MyOrderVO> list;
        Activity ctx;

        public OrderCompleteAdapter(List<MyOrderVO> list, Activity ctx) {
            this.list = list;
            this.ctx = ctx;
        }

        public void addList(List<MyOrderVO> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void changeList(List<MyOrderVO> list) {
            this.list = list;
            notifyDataSetChanged();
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
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id, so ids are stable only while the list order
            // stays the same.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyOrderVO vo = list.get(position);
            // A new row is inflated only when the ListView supplies no recycled view. The holder
            // is stored as the view's tag so that reusing the view skips the findViewById lookups.
            if (convertView == null) {
                convertView = ctx.getLayoutInflater().inflate(R.layout.item_order, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Every field is rebound for each row, because a recycled view still shows the values
            // of the row it last displayed.
            PicassoUtils.displayImage(ctx, vo.getService_cover(), holder.ivCover);
            holder.tvName.setText(vo.getService_name());
            holder.tvCount.setText("数量: " + vo.getCount());
            holder.tvMoney.setText("金额: ¥" + vo.getPrice());
            holder.tvDate.setText(vo.getCreate_date());

            // Both visibilities are set on every bind so that a recycled row cannot keep a
            // different show or hide state.
            holder.rlCustomer.setVisibility(View.VISIBLE);
            holder.rlStat3.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            public View rootView;
            public ImageView ivCover;

            public TextView tvName;
            public TextView tvCount;
            public TextView tvMoney;
            public TextView tvDate;
            public RelativeLayout rlCustomer;
            public RelativeLayout rlStat3;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.ivCover = (ImageView) rootView.findViewById(R.id.ivCover);
                this.tvName = (TextView) rootView.findViewById(R.id.tvName);
                this.tvCount = (TextView) rootView.findViewById(R.id.tvCount);
                this.tvMoney = (TextView) rootView.findViewById(R.id.tvMoney);
                this.tvDate = (TextView) rootView.findViewById(R.id.tvDate);

                // The field rlCustomer is bound to the view whose id is rlStat5. The field name
                // and the layout id differ.
                rlCustomer = (RelativeLayout) rootView.findViewById(R.id.rlStat5);
                rlStat3 = (RelativeLayout) rootView.findViewById(R.id.rlStat3);
            }
        }
    }
}
