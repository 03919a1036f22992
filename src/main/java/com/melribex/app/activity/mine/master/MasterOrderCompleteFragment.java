/*
 * Shows sell-side orders from the order list endpoint in a ListView, one row per order with a
 * status panel. onResume calls requestList, which asks for page 1 with 20 items. The base class
 * hands the response to onCallbackFromThread, which parses it into MyOrderVO objects and passes
 * them to changeList. The first response creates MyAdapter and attaches it to lvContent; later
 * responses swap the adapter's list, so each resume replaces the rows instead of appending to
 * them. Taps open the order detail screen through the click listener that getView sets on each row
 * view.
 */
package com.melribex.app.activity.mine.master;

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
import com.melribex.app.activity.mine.order.OrderDetailActivity;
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

/**
 * 📦已完成订单
 *
 */

public class MasterOrderCompleteFragment extends BaseFragment {
    /**
     * Request code passed to startHttpRequest and handed back as resultCode. It is the only
     * request this fragment issues, so the callback does not check the code.
     */
    private final static int GET_ORDER_SELL_LIST = 1001;


    /**
     * Null until the first successful response; changeList and addList use that null to choose
     * between creating the adapter and updating it.
     */
    private MyAdapter adapter;


    /**
     * Neither page nor page_size changes after construction, so every request asks for the first
     * 20 orders.
     */
    private int page = 1;
    private int page_size = 20;


    private ListView lvContent;

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_complete, container, false);
    }

    @Override
    public void initView() {
        // initListener reads lvContent, so this lookup has to run before it.
        lvContent = (ListView) findViewById(R.id.lvContentComplete);
    }

    @Override
    public void initListener() {
        // The item listener does nothing; getView sets a click listener on each row view, and that
        // listener handles the tap.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, both on the first show and on each return from the detail
        // screen.
        requestList();
    }

    /**
     * 获取完成订单列表
     */
    private void requestList() {
        ArrayList<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("page", page));
        list.add(new RequestParameter("page_size", page_size));

        // The response comes back through onCallbackFromThread with GET_ORDER_SELL_LIST as its
        // resultCode.
        startHttpRequest("GET", "http://api.example/zxz/api/order/list_sell.do", list, true, GET_ORDER_SELL_LIST);
    }


    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        try {
            // Parses the body as a list of MyOrderVO. Any exception here, or while reading "msg"
            // below, is only printed, so a bad response leaves the current rows unchanged and
            // shows nothing to the user.
            brm.parseResponse(resultJson, new TypeToken<List<MyOrderVO>>() {
            });
            if (brm.isSuccess()) {
                List<MyOrderVO> list = brm.getResultList();
                changeList(list);
            } else {
                // On a non-success response the raw body is parsed again and its "msg" field is
                // shown as a toast; a body without "msg" throws into the catch below.
                showToast(new JSONObject(resultJson).getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 更改list,只修改数据
     */
    private void changeList(List<MyOrderVO> list) {
        // The first response builds the adapter around the received list. Later ones give the new
        // list to the adapter's changeList, which replaces the old list instead of merging into
        // it.
        if (adapter == null) {
            adapter = new MyAdapter(list, getActivity());
            lvContent.setAdapter(adapter);
        } else {
            adapter.changeList(list);
        }
    }

    /**
     * 新增订单
     */

    private void addList(List<MyOrderVO> list) {
        // Same null check as changeList, but an existing adapter appends: its current list grows
        // by the new orders.
        if (adapter == null) {
            adapter = new MyAdapter(list, getActivity());
            lvContent.setAdapter(adapter);
        } else {
            adapter.addList(list);
        }
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {

    }

    /**
     * 已完成订单列表
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Held by reference. changeList replaces it, and addList adds into whichever list was last
         * given to the adapter.
         */
        List<MyOrderVO> list;
        Activity ctx;

        public MyAdapter(List<MyOrderVO> list, Activity ctx) {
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

        public List<MyOrderVO> getList(List<MyOrderVO> list) {
            return list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public MyOrderVO getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the item id; the order id is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyOrderVO vo = getItem(position);
            // Only newly inflated rows get a ViewHolder. Recycled views reuse the holder in their
            // tag, so visibility and text must be set again on every bind.
            if (convertView == null) {
                convertView = ctx.getLayoutInflater().inflate(R.layout.item_order, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // 隐藏状态布局
            ArrayList<RelativeLayout> layouts = new ArrayList<>();
            layouts.add(holder.rlOrderComplete);
            layouts.add(holder.rlStat5);
            layouts.add(holder.rlStat3);
            layouts.add(holder.rlStat14);
            for (int i = 0; i < layouts.size(); i++) {
                layouts.get(i).setVisibility(View.GONE);
            }

            // Count and price go through string concatenation, so a null value shows as the text
            // "null".
            holder.tvName.setText(vo.getService_name());
            holder.tvCount.setText("数量: " + vo.getCount());
            holder.tvMoney.setText("金额: " + vo.getPrice());

            PicassoUtils.displayImage(ctx, vo.getService_cover(), holder.ivCover);


            ArrayList<RelativeLayout> rlList = new ArrayList<>();
            rlList.add(holder.rlStat14);
            rlList.add(holder.rlStat3);
            rlList.add(holder.rlStat5);

            dissmiss(rlList);

            // Example: status 3 shows rlOrderComplete and rlStat3, and status 5 hides
            // rlOrderComplete and shows only rlStat5. Statuses 1, 2 and 4 share rlStat14. A status
            // outside 1 to 5 leaves all four panels hidden by the loop above.
            switch (vo.getStatus()) {
                case 1:
                case 2:
                    holder.rlOrderComplete.setVisibility(View.VISIBLE);
                    holder.rlStat14.setVisibility(View.VISIBLE);


                    break;
                case 3:

                    holder.rlOrderComplete.setVisibility(View.VISIBLE);
                    holder.rlStat3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.rlOrderComplete.setVisibility(View.VISIBLE);
                    holder.rlStat14.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.rlOrderComplete.setVisibility(View.GONE);
                    holder.rlStat5.setVisibility(View.VISIBLE);
                    break;
            }

            // The listener is set on every bind so it captures this row's order, not the one a
            // recycled view last showed. TypeMaster is passed to the detail screen together with
            // order_id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putInt("type", OrderDetailActivity.TypeMaster);
                    b.putString("order_id", vo.getOrder_id());
                    BaseActivity.showActivity(getActivity(), OrderDetailActivity.class, b);

                }
            });


            return convertView;
        }

        /**
         * Hides each layout in the list; getView calls it to clear the status panels before the
         * switch shows one.
         */
        public void dissmiss(ArrayList<RelativeLayout> rlList) {
            for (RelativeLayout layout : rlList) {
                layout.setVisibility(View.GONE);
            }
        }


        /**
         * Holds the row's child views so that findViewById runs once per inflated row rather than
         * on every bind.
         */
        class ViewHolder {
            public View rootView;
            public ImageView ivCover;
            public TextView tvName;
            public TextView tvCount;
            public TextView tvMoney;
            public TextView tvStatOrder;
            public TextView tvDate;
            public RelativeLayout rlStat5;
            public Button btnMsg;
            public Button btnPhone;
            public RelativeLayout rlStat3;
            public Button btnAccept;
            public RelativeLayout rlStat14;
            public TextView tvStat;
            public TextView tvDate2;
            public Button btnSure;
            public RelativeLayout rlOrderComplete;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.ivCover = (ImageView) rootView.findViewById(R.id.ivCover);
                this.tvName = (TextView) rootView.findViewById(R.id.tvName);
                this.tvCount = (TextView) rootView.findViewById(R.id.tvCount);
                this.tvMoney = (TextView) rootView.findViewById(R.id.tvMoney);
                this.tvStatOrder = (TextView) rootView.findViewById(R.id.tvStatOrder);
                this.tvDate = (TextView) rootView.findViewById(R.id.tvDate);
                this.rlStat5 = (RelativeLayout) rootView.findViewById(R.id.rlStat5);
                this.btnMsg = (Button) rootView.findViewById(R.id.btnMsg);
                this.btnPhone = (Button) rootView.findViewById(R.id.btnPhone);
                this.rlStat3 = (RelativeLayout) rootView.findViewById(R.id.rlStat3);
                this.btnAccept = (Button) rootView.findViewById(R.id.btnAccept);
                this.rlStat14 = (RelativeLayout) rootView.findViewById(R.id.rlStat14);
                this.tvStat = (TextView) rootView.findViewById(R.id.tvStat);
                this.tvDate2 = (TextView) rootView.findViewById(R.id.tvDate2);
                this.btnSure = (Button) rootView.findViewById(R.id.btnSure);
                this.rlOrderComplete = (RelativeLayout) rootView.findViewById(R.id.rlOrderComplete);
            }
        }
    }


}
