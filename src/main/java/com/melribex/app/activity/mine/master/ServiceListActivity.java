/*
 * Lists the current user's services and lets each row be paused or started, edited, shared or
 * deleted. requestList fetches the services by user id, and addList either creates MyAdapter or
 * swaps its data. A status toggle flips the row at once and records the item in switching; if the
 * server refuses, the callback flips it back. Toggle replies, delete replies and every onResume
 * reload the whole list, so changes made in AddServiceActivity show up on return.
 */
package com.melribex.app.activity.mine.master;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.util.ShareUtils;
import com.melribex.app.vo.ServiceVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.BaseJson;

public class ServiceListActivity extends BaseActivity {

    private ListView lvContent;
    private RelativeLayout rlAddService;

    private MyAdapter adapter;

    /**
     * Only the most recently toggled item is held here; it is the one reverted when a toggle reply
     * fails.
     */
    private ServiceVO switching;//状态正在切换的服务，切换失败时改回

    /**
     * Request codes matched in onCallbackFromThread to route each reply.
     */
    private static final int GET_SERVICE_LIST = 1001;
    private static final int ON_OFF_SERVICE = 1002;
    private static final int DELETE_SERVICE = 1003;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_service_list);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        rlAddService = (RelativeLayout) findViewById(R.id.rlAddService);
    }

    @Override
    public void initListener() {
        rlAddService.setOnClickListener(this);
    }

    @Override
    public void initValue() {
       requestList();
    }

    public void requestList() {
        ArrayList<RequestParameter> serviceList = new ArrayList<>();
        serviceList.add(new RequestParameter("user_id", getUserInfo().getUser_id()));
        startHttpRequest("GET", "http://www.app-server.example/zxz/api/teacher/list_service.do", serviceList, true, GET_SERVICE_LIST);
    }

    /**
     * The first load creates the adapter and attaches it to the ListView. Later loads keep that
     * adapter and only replace its list, then redraw.
     */
    public void addList(List<ServiceVO> list) {
        if (adapter == null) {
            adapter = new MyAdapter(list);
            lvContent.setAdapter(adapter);
        } else {
            adapter.changeList(list);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlAddService:
                showActivity(this, AddServiceActivity.class);
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case GET_SERVICE_LIST:
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<ServiceVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<ServiceVO> list = brm.getResultList();
                        addList(list);
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ON_OFF_SERVICE:
                try {
                    JSONObject obj = new JSONObject(resultJson);
                    // Only a failed reply needs handling here, because the row already shows the
                    // new status.
                    if (!obj.getString("code").equals("SUCCESS")) {
                        showToast(obj.getString("msg"));
                        // Undo the early flip: "1" becomes "2" and any other value becomes "1".
                        // For example, a row changed from "1" to "2" on click goes back to "1".
                        switching.setStatus(switching.getStatus().equals("1") ? "2" : "1");
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // ON_OFF_SERVICE has no break, so a toggle reply also continues into this case and
            // reloads the list.
            case DELETE_SERVICE:
                requestList();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload whenever the screen comes back, so services added or edited in AddServiceActivity
        // appear.
        requestList();
    }

    /**
     * Adapter over a replaceable list of ServiceVO. Each row's views are cached in a ViewHolder
     * stored as the view's tag.
     */
    class MyAdapter extends BaseAdapter {

        List<ServiceVO> list;

        public MyAdapter(List<ServiceVO> list) {
            this.list = list;
        }

        public void addList(List<ServiceVO> list) {
            this.list = list;
            notifyDataSetChanged();
        }


        public List<ServiceVO> getList() {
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ServiceVO vo = list.get(position);
            // Only newly inflated rows build a holder. Recycled rows reuse the one already in
            // their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_service, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.service_name.setText(vo.getService_name());
            PicassoUtils.displayImage(ServiceListActivity.this, vo.getService_cover(), holder.service_cover);
            // Listeners are set again on every bind so that they capture this position's vo, not
            // the item the recycled view was first built for.
            final ViewHolder finalHolder = holder;
            // Status "1" shows the pause icon and any other value shows the start icon; the toggle
            // below uses the same mapping.
            if (vo.getStatus().equals("1")) {
                holder.status.setBackgroundResource(R.drawable.service_pause);
            } else {
                holder.status.setBackgroundResource(R.drawable.service_start);
            }
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<RequestParameter> serviceList = new ArrayList<>();
                    // Send the opposite status and update the row before any reply arrives. For
                    // example, status "1" sends "2", stores "2" on the item and shows the start
                    // icon.
                    if (vo.getStatus().equals("1")) {
                        serviceList.add(new RequestParameter("status", "2"));
                        vo.setStatus("2");
                        finalHolder.status.setBackgroundResource(R.drawable.service_start);
                    } else {
                        serviceList.add(new RequestParameter("status", "1"));
                        finalHolder.status.setBackgroundResource(R.drawable.service_pause);
                        vo.setStatus("1");
                    }

                    serviceList.add(new RequestParameter("service_id", vo.getService_id()));
                    // Remember the changed item so that a failed ON_OFF_SERVICE reply can revert
                    // it.
                    switching = vo;
                    startHttpRequest("GET", "http://www.app-server.example/zxz/api/teacher/service_op.do", serviceList, false, ON_OFF_SERVICE);
                }
            });

            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The whole item is serialized to JSON under "vo" so that AddServiceActivity
                    // receives the service to edit.
                    b.putString("vo", BaseJson.toJson(vo));
                    showActivity(ServiceListActivity.this, AddServiceActivity.class,b);
                }
            });
            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.getInstance().share(ServiceListActivity.this,vo.getService_name(),vo.getService_info(),vo.getService_share_url());
                }
            });
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
                    list.add(new RequestParameter("service_id", vo.getService_id()));
                    // The DELETE_SERVICE reply reloads the list, which is how the deleted row
                    // disappears.
                    startHttpRequest("POST", "http://www.app-server.example/zxz/api/teacher/delete_service.do", list, true, DELETE_SERVICE);
                }
            });

            return convertView;
        }

        public void changeList(List<ServiceVO> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Finds each row's child views once per inflated row.
         */
        class ViewHolder {
            public View rootView;
            public ImageView service_cover;
            public TextView service_name;
            public Button status;
            public Button btnEdit;
            public Button btnShare;
            public Button btnDelete;
            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.service_cover = (ImageView) rootView.findViewById(R.id.service_cover);
                this.service_name = (TextView) rootView.findViewById(R.id.service_name);
                this.status = (Button) rootView.findViewById(R.id.status);
                this.btnEdit = (Button) rootView.findViewById(R.id.btnEdit);
                this.btnShare = (Button) rootView.findViewById(R.id.btnShare);
                this.btnDelete = (Button) rootView.findViewById(R.id.btnDelete);
            }

        }

    }

}
