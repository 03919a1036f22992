/*
 * Requests sell-side orders with a status parameter of 1 and lets the seller move each order
 * forward. onResume calls requestList, and its response reaches onCallbackFromThread under
 * GET_ORDER_SELL_LIST, which fills MyAdapter through addList. Buttons on each row send update
 * requests under UPDATE_ORDER: accepting sends status 3, and finishing sends status 4. Any
 * UPDATE_ORDER response, whatever its content, triggers requestList again, so the rows show the
 * server's new state. Phone calls go through a confirm dialog, and tapping a row opens the order
 * detail screen.
 */
package com.melribex.app.activity.mine.master;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.MyOrderVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 📦进行中
 *
 */

public class MasterOrderOngoingFragment extends BaseFragment {
    /**
     * Request codes passed to startHttpRequest and handed back as resultCode, so
     * onCallbackFromThread can tell a list response from an update response.
     */
    private final static int GET_ORDER_SELL_LIST = 1001;
    private final static int UPDATE_ORDER = 1002;


    /**
     * Null until the first list response; addList uses that null to decide whether to create the
     * adapter and attach it to lvContent.
     */
    private MyAdapter adapter;


    /**
     * Both are fixed, so every request and every reload asks for the first 20 orders.
     */
    private int page = 1;
    private int page_size = 20;


    private ListView lvContent;

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_ongoing, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContentOngoing);
    }

    @Override
    public void initListener() {
        // Opens the detail screen with no extras and shows a toast. Row views also set their own
        // click listener in getView, which passes type and order_id.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseActivity.showActivity(getActivity(), OrderDetailActivity.class);
                showToast("点击了");
            }
        });
    }

    @Override
    public void initValue() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the order detail screen shows the new
        // status. Update responses reload as well.
        requestList();
    }


    /**
     * 获取我卖的进行中订单
     */
    private void requestList() {
        ArrayList<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("page", page));
        list.add(new RequestParameter("page_size", page_size));
        // Filters the request by status 1. getView still has cases for statuses 1 to 5, because it
        // switches on each order's own status field.
        list.add(new RequestParameter("status", 1));

        startHttpRequest("GET", "http://api.example/zxz/api/order/list_sell.do", list, true, GET_ORDER_SELL_LIST);
    }


    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // Dispatches on the request code; a code other than these two is ignored.
        switch (resultCode) {
            case GET_ORDER_SELL_LIST:
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<MyOrderVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<MyOrderVO> list = brm.getResultList();
                        // addList replaces the adapter's rows through changeList, so each reload
                        // shows only the latest page.
                        addList(list);
                    } else {
                        // Non-success bodies are parsed again for "msg". If that key is missing,
                        // the JSONException lands in the catch and no toast is shown.
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case UPDATE_ORDER:

                // The update response body is not inspected; the list is just reloaded. For
                // example, after an accept the order comes back with status 3 if the server
                // applied the change.
                requestList();

                break;

        }
    }

    /**
     * 设置订单数据
     */

    private void addList(List<MyOrderVO> list) {
        // The first call creates and attaches the adapter. Later calls give the list to
        // changeList, which replaces the backing list instead of appending.
        if (adapter == null) {
            adapter = new MyAdapter(list, getActivity());
            lvContent.setAdapter(adapter);
        } else {
            adapter.changeList(list);
        }
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {

    }

    /**
     * 进行中订单列表
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Held by reference. changeList swaps it, and addList adds into whichever list was last
         * passed in.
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
            // The row position also serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyOrderVO vo = getItem(position);
            // Recycled rows keep their ViewHolder along with the listeners, texts and visibility
            // the last bind left behind. This is why the block below resets the panels and button
            // styles before the switch.
            if (convertView == null) {
                convertView = ctx.getLayoutInflater().inflate(R.layout.item_order, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();


            holder.tvName.setText(vo.getService_name());
            holder.tvCount.setText("数量: " + vo.getCount());
            holder.tvMoney.setText("金额: " + vo.getPrice());

            PicassoUtils.displayImage(ctx, vo.getService_cover(), holder.ivCover);


            ArrayList<RelativeLayout> rlList = new ArrayList<>();
            rlList.add(holder.rlStat14);
            rlList.add(holder.rlStat3);
            rlList.add(holder.rlStat5);

            // Clears the three status panels, and the button texts and styles that status 4 changes,
            // before the switch shows the one matching this order.
            dissmiss(rlList);
            holder.btnAccept.setText("接受订单");
            holder.btnAccept.setTextColor(getResources().getColor(R.color.text_white));
            holder.btnAccept.setBackgroundResource(R.drawable.btn_login);
            holder.btnSure.setText("确认完成");

            switch (vo.getStatus()) {
                case 1:
                case 2:
                    holder.rlOrderComplete.setVisibility(View.VISIBLE);
                    holder.rlStat14.setVisibility(View.VISIBLE);
                    // Accepting sends an update with status 3 and this order's id; the
                    // UPDATE_ORDER callback then reloads the list.
                    holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<RequestParameter> list = new ArrayList<>();
                            list.add(new RequestParameter("status", 3));
                            list.add(new RequestParameter("order_id", vo.getOrder_id()));

                            startHttpRequest("GET", "http://api.example/zxz/api/order/update_order.do", list, true, UPDATE_ORDER);

                        }
                    });


                    holder.btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In statuses 1 and 2 the confirm button only shows a toast, so the
                            // seller can finish an order only after accepting it.
                            showToast("现在还不能完成");
                        }
                    });

                    break;
                case 3:

                    holder.rlOrderComplete.setVisibility(View.VISIBLE);
                    holder.rlStat3.setVisibility(View.VISIBLE);

                    holder.btnMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // 打电话
                    holder.btnPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows a confirm dialog titled with the call action and the order's
                            // mobile number; the callback's which value decides what happens next.
                            DialogUtil.showTipDialog((BaseActivity) ctx, "打电话", vo.getMobile(), true, new DialogUtil.OnCallBackListener() {
                                @Override
                                public void onCallBack(int which, Object o) {

                                    switch (which) {
                                        // which 0 sends ACTION_CALL with a tel: URI, which places
                                        // the call directly rather than opening the dialer. Other
                                        // values are only logged.
                                        case 0:
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + vo.getMobile()));
                                            startActivity(intent);
                                            break;
                                    }
                                    Log.e(TAG, "onCallBack: " + which);
                                }
                            });
                        }
                    });
                    // 去完成订单
                    holder.btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<RequestParameter> list = new ArrayList<>();
                            // Finishing sends status 4 for this order. After the reload the row
                            // shows the status-4 form, with the greyed, unclickable accept button.
                            list.add(new RequestParameter("status", 4));
                            list.add(new RequestParameter("order_id", vo.getOrder_id()));
                            startHttpRequest("GET", "http://api.example/zxz/api/order/update_order.do", list, true, UPDATE_ORDER);
                        }
                    });
                    break;
                case 4:
                    holder.rlOrderComplete.setVisibility(View.VISIBLE);
                    holder.rlStat14.setVisibility(View.VISIBLE);

                    holder.btnAccept.setText("订单完成");
                    // 更改样式,是订单完成一个标记，不可用
                    holder.btnAccept.setClickable(false);
                    holder.btnAccept.setTextColor(getResources().getColor(R.color.text_content_7));
                    holder.btnAccept.setBackgroundResource(R.drawable.bg_btn_black);
                    holder.btnSure.setText("等待买家确认");
                    // Drops the finish listener a status-3 bind may have left on this recycled row.
                    holder.btnSure.setOnClickListener(null);


                    break;
                case 5:
                    // Status 5 hides the action area and shows rlStat5 alone. A status outside 1
                    // to 5 leaves the three status panels hidden by the reset above.
                    holder.rlOrderComplete.setVisibility(View.GONE);
                    holder.rlStat5.setVisibility(View.VISIBLE);
                    break;
            }

            // The row view takes the click itself and opens the detail screen with TypeMaster and
            // this order's id.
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
         * Hides each panel in the list. getView calls it before the status switch, and each case
         * then makes exactly one status panel visible.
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
