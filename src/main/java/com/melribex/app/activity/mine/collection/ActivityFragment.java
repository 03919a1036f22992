/*
 * Lists the activities the user has collected, with a heart button on each row to toggle the
 * collection and a row tap to open the activity's detail screen. initValue sends one list request
 * for page 1 with 20 items per page. The reply arrives in onCallbackFromThread, keyed by request
 * code, and is parsed into ActivitiesVO items. Those go to addListDate, which creates the adapter
 * on the first call and appends on later ones. A heart tap sends a save request under
 * COLLECT_SAVE, whose reply the callback skips, and flips the item's is_collection field between 1
 * and 2 at once. initListener reads lvContent, so initView must run before it.
 */
package com.melribex.app.activity.mine.collection;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.base.BaseFragment;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.util.ViewUtil;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.widget.view.roundimage.RoundImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityFragment extends BaseFragment {
    private ListView lvContent;
    private ActivityAdapter adapter;
    /**
     * Page number and page size are sent with each list request, and requestList reads them at
     * call time.
     */
    private int page = 1;
    private int page_size = 20;
    /**
     * Request codes are passed to startHttpRequest and handed back as resultCode, so the single
     * callback can tell a list reply from a toggle reply.
     */
    private int COLLECT_LIST_ACTIVITY = 1001;
    private int COLLECT_SAVE = 1002;

    @Override
    public void init() {
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the same object
                // the row was drawn from, including any is_collection change made by the heart
                // button.
                ActivitiesVO vo = (ActivitiesVO) lvContent.getItemAtPosition(position);
                Bundle data = new Bundle();
                if (null != vo) {
                    // The detail screen receives both the whole item under "vo" and its id under
                    // "id".
                    data.putSerializable("vo", vo);
                    data.putString("id", vo.getActivitie_id());
                    BaseActivity.showActivity(context, ActivitiesDetailActivity.class, data);
                }
            }
        });
    }

    @Override
    public void initValue() {
        requestList();
    }

    public void requestList() {
        ArrayList<RequestParameter> activityList = new ArrayList<RequestParameter>();
        activityList.add(new RequestParameter("page", page));

        activityList.add(new RequestParameter("keyword", ""));
        activityList.add(new RequestParameter("page_size", page_size));

        // The reply comes back through onCallbackFromThread with resultCode COLLECT_LIST_ACTIVITY.
        startHttpRequest("POST", "https://www.collection-api.example/zxz/api/mycollect/list_activity.do", activityList, true, COLLECT_LIST_ACTIVITY);
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {
    }

    /**
     * Parses the list reply (COLLECT_LIST_ACTIVITY) as a list of ActivitiesVO; the reply to a
     * collection toggle (COLLECT_SAVE) is not a list and is left alone. When the status is not
     * success, the raw JSON's "msg" field is shown as a toast. Any exception, including a missing
     * "msg", is only printed, and the list stays as it was.
     */
    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        // The base handling runs first on each call, before toggle replies are filtered out below.
        super.onCallbackFromThread(resultJson, resultCode);
        if (resultCode == COLLECT_SAVE) {
            return;
        }
        BaseResponseMessage brm = new BaseResponseMessage();
        try {
            brm.parseResponse(resultJson, new TypeToken<List<ActivitiesVO>>() {
            });

            if (brm.isSuccess()) {
                List<ActivitiesVO> list = brm.getResultList();
                addListDate(list);
                Log.e(TAG, "onCallbackFromThread: " + list.size());
            } else {
                showToast(new JSONObject(resultJson).getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter keeps the list object it is given, and addData appends into it, so the first
     * reply's list becomes the adapter's backing store; for example, replies of 20 and then 5
     * items give getCount 25.
     */
    private void addListDate(List<ActivitiesVO> list) {
        if (adapter == null) {
            adapter = new ActivityAdapter(list, getActivity());
            lvContent.setAdapter(adapter);
        } else {
            adapter.addData(list);
        }
    }

    /**
     * Backs lvContent with ActivitiesVO items; getItem indexes the list by position, and getItemId
     * returns the position itself.
     */
    class ActivityAdapter extends BaseAdapter {

        Activity ctx;
        List<ActivitiesVO> list;

        public ActivityAdapter(List<ActivitiesVO> list, Activity ctx) {
            this.list = list;
            this.ctx = ctx;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final ActivitiesVO vo = list.get(position);
            // A recycled row already carries its ViewHolder as tag, and only a fresh inflate
            // builds one, so each row view's child lookups run once.
            if (convertView == null) {
                convertView = ctx.getLayoutInflater().inflate(R.layout.item_activities_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // Only the value 2 draws the red heart, and every other value draws the white one.
            // This runs on every bind, so a recycled row never keeps the previous item's icon.
            if (vo.getIs_collection() == 2) {
                ViewUtil.setViewLeftDrawableAndTextColor(context, holder.item_collection_btn, R.drawable.icon_xin_red, R.color.text_white);
            } else {
                ViewUtil.setViewLeftDrawableAndTextColor(context, holder.item_collection_btn, R.drawable.icon_xin_white, R.color.text_white);
            }
            // The click listener below needs a final reference, and holder is assigned twice
            // above.
            final ViewHolder finalHolder = holder;
            // The listener is set again on each bind, so on a recycled row it captures the current
            // vo rather than the one shown before.
            holder.item_collection_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ArrayList<RequestParameter> goodList = new ArrayList<RequestParameter>();
                    goodList.add(new RequestParameter("goods_id", vo.getActivitie_id()));
                    goodList.add(new RequestParameter("type", "2"));
                    // The icon and field change right after the request is sent, without waiting
                    // for its reply, which onCallbackFromThread drops. For example, is_collection
                    // 1 goes to 2 with the red heart, and a second tap takes it back to 1 with the
                    // white heart.
                    startHttpRequest("GET", "https://www.collection-api.example/zxz/api/mycollect/save.do", goodList, false, COLLECT_SAVE);
                    if(vo.getIs_collection()==1){
                        ViewUtil.setViewLeftDrawableAndTextColor(context, finalHolder.item_collection_btn, R.drawable.icon_xin_red, R.color.text_white);
                        // Writing the new value into vo keeps the state when the row scrolls out
                        // and is bound again, because the check above reads it on the next bind.
                        vo.setIs_collection(2);
                    }else {
                        ViewUtil.setViewLeftDrawableAndTextColor(context, finalHolder.item_collection_btn, R.drawable.icon_xin_white, R.color.text_white);
                        vo.setIs_collection(1);
                    }
                }
            });
            holder.item_nick_name_tv.setText(vo.getActivitie_name());
            holder.item_name_tv.setText(vo.getActivitie_desc());
            // Shows entries 0 and 1 of the tag list; a missing entry leaves its tag empty.
            holder.item_tag1_tv.setText(vo.getActivity_tag_list().size() > 0 ? vo.getActivity_tag_list().get(0) : "");
            holder.item_tag2_tv.setText(vo.getActivity_tag_list().size() > 1 ? vo.getActivity_tag_list().get(1) : "");
            PicassoUtils.displayImage(ctx, vo.getActivitie_cover(), holder.item_icon_iv);
            // The payment count is followed by a fixed text suffix.
            holder.item_payment_count_tv.setText(vo.getActivity_payment_count() + "人购买");
            return convertView;

        }

        /**
         * Appends to the backing list and notifies the ListView so it redraws with the new count.
         */
        public void addData(List<ActivitiesVO> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Holds the row's child views, found once per inflated row and reused on every later bind
         * of that row.
         */
        class ViewHolder {
            public View rootView;
            public RoundImageView item_icon_iv;
            public TextView item_collection_btn;
            public TextView item_recommend_btn;
            public TextView item_name_tv;
            public TextView item_nick_name_tv;
            public TextView item_payment_count_tv;
            public TextView item_tag1_tv;
            public TextView item_tag2_tv;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.item_icon_iv = (RoundImageView) rootView.findViewById(R.id.item_icon_iv);
                this.item_collection_btn = (TextView) rootView.findViewById(R.id.item_collection_btn);
                this.item_recommend_btn = (TextView) rootView.findViewById(R.id.item_recommend_btn);
                this.item_name_tv = (TextView) rootView.findViewById(R.id.item_name_tv);
                this.item_nick_name_tv = (TextView) rootView.findViewById(R.id.item_nick_name_tv);
                this.item_payment_count_tv = (TextView) rootView.findViewById(R.id.item_payment_count_tv);
                this.item_tag1_tv = (TextView) rootView.findViewById(R.id.item_tag1_tv);
                this.item_tag2_tv = (TextView) rootView.findViewById(R.id.item_tag2_tv);
            }
        }
    }

}
