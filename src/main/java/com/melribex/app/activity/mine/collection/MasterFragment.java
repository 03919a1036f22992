/*
 * Lists the tutors the user has collected, in the same way as the activity list. initValue sends
 * one GET request for page 1 with 20 items per page. The reply comes back through
 * onCallbackFromThread and is parsed into TutorVO items, and addList creates the adapter on the
 * first reply or appends to it. Each row's heart button sends a save request with type "1" and the
 * tutor's user id. It then flips is_collection between 1 and 2 without waiting for the answer,
 * which the callback skips by its request code. Tapping a row opens the tutor's detail screen.
 * initListener needs lvContent, so initView must run before it.
 */
package com.melribex.app.activity.mine.collection;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.base.BaseFragment;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.util.ViewUtil;
import com.melribex.app.vo.TutorVO;
import com.melribex.app.widget.view.roundimage.RoundImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MasterFragment extends BaseFragment {

    private ListView lvContent;
    private MasterAdapter adapter;
    /**
     * Paging values are sent with each list request and read when requestList runs.
     */
    private int page = 1;
    private int page_size = 20;
    /**
     * Request codes come back as resultCode. The callback uses COLLECT_SAVE to skip toggle replies
     * and treats any other code as a list reply.
     */
    private int COLLECT_LIST_MASTER = 1001;
    private int COLLECT_SAVE = 1002;

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maseter, container, false);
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
                // Goes through the adapter's getItem, so the tapped TutorVO is the instance the
                // row shows, with any heart change already applied.
                TutorVO vo = (TutorVO) lvContent.getItemAtPosition(position);
                Bundle data = new Bundle();
                if (null != vo) {
                    // The detail screen gets the whole item under "vo" and the tutor's user id
                    // under "id".
                    data.putSerializable("vo", vo);
                    data.putString("id", vo.getUser_id());
                    BaseActivity.showActivity(context, TutorDetailActivity.class, data);
                }
            }
        });
    }

    @Override
    public void initValue() {
        requestList();
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {

    }

    public void requestList() {
        ArrayList<RequestParameter> list = new ArrayList<RequestParameter>();
        list.add(new RequestParameter("page", page));
        list.add(new RequestParameter("page_size", page_size));
        list.add(new RequestParameter("keyword", ""));
        // The reply arrives in onCallbackFromThread tagged COLLECT_LIST_MASTER.
        startHttpRequest("GET", "https://www.collection-api.example/zxz/api/mycollect/list_teacher.do", list, true, COLLECT_LIST_MASTER);
    }

    /**
     * Parses the list reply (COLLECT_LIST_MASTER) as a list of TutorVO; the reply to a collection
     * toggle (COLLECT_SAVE) is not a list and is left alone. When the status is not success, the
     * "msg" field of the raw JSON is shown. Exceptions are only printed, and the list stays
     * unchanged.
     */
    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        // Base handling runs on each call, including for toggle replies that return just below.
        super.onCallbackFromThread(resultJson, resultCode);
        if (resultCode == COLLECT_SAVE) {
            return;
        }
        BaseResponseMessage brm = new BaseResponseMessage();

        try {
            brm.parseResponse(resultJson, new TypeToken<List<TutorVO>>() {
            });

            if (brm.isSuccess()) {
                List<TutorVO> list = brm.getResultList();
                addList(list);
            } else {
                showToast(new JSONObject(resultJson).getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter stores the first parsed list itself, and addList appends into it; for example,
     * replies of 20 and then 7 tutors leave 27 rows.
     */
    private void addList(List<TutorVO> list) {
        if (adapter == null) {
            adapter = new MasterAdapter(list, getActivity());
            lvContent.setAdapter(adapter);
        } else {
            adapter.addList(list);
        }

    }

    /**
     * Backs lvContent with TutorVO items; getItemId returns the position itself.
     */
    class MasterAdapter extends BaseAdapter {

        Activity ctx;
        List<TutorVO> list;

        public MasterAdapter(List<TutorVO> list, Activity ctx) {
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

        /**
         * Appends into the backing list and notifies the ListView so it redraws with the new
         * count.
         */
        public void addList(List<TutorVO> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final TutorVO vo = list.get(position);
            // Only a fresh inflate builds a ViewHolder and stores it as the tag. A recycled row
            // reuses its tag, so child lookups happen once per row view.
            if (convertView == null) {
                convertView = ctx.getLayoutInflater().inflate(R.layout.item_tutor_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            // The value 2 draws the red heart and any other value the white one. This is set on
            // each bind, so a recycled row shows the current tutor's state.
            if (vo.getIs_collection() == 2) {
                ViewUtil.setViewLeftDrawableAndTextColor(context, holder.item_collection_btn, R.drawable.icon_xin_red, R.color.text_white);
            } else {
                ViewUtil.setViewLeftDrawableAndTextColor(context, holder.item_collection_btn, R.drawable.icon_xin_white, R.color.text_white);
            }

            // The anonymous listener needs a final reference, and holder is assigned more than
            // once above.
            final ViewHolder finalHolder = holder;
            // The listener is set again on each bind, so on a recycled row it acts on the tutor
            // now shown.
            holder.item_collection_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ArrayList<RequestParameter> goodList = new ArrayList<RequestParameter>();
                    goodList.add(new RequestParameter("goods_id", vo.getUser_id()));
                    goodList.add(new RequestParameter("type", "1"));
                    // Type "1" goes with a tutor's user id; the activity list sends "2" with an
                    // activity id to the same save endpoint.
                    startHttpRequest("GET", "https://www.collection-api.example/zxz/api/mycollect/save.do", goodList, false, COLLECT_SAVE);
                    // The switch happens right after the request is sent and does not depend on
                    // its reply: 1 becomes 2 with the red heart, and any other value becomes 1
                    // with the white heart.
                    if(vo.getIs_collection()==1){
                        ViewUtil.setViewLeftDrawableAndTextColor(context, finalHolder.item_collection_btn, R.drawable.icon_xin_red, R.color.text_white);
                        // Storing the new value in vo keeps the state when the row is bound again
                        // after scrolling.
                        vo.setIs_collection(2);
                    }else {
                        ViewUtil.setViewLeftDrawableAndTextColor(context, finalHolder.item_collection_btn, R.drawable.icon_xin_white, R.color.text_white);
                        vo.setIs_collection(1);
                    }
                }
            });
            holder.item_name_tv.setText(vo.getUser_sign());
            holder.item_nick_name_tv.setText(vo.getNick_name());
            holder.item_title_tv.setText(vo.getUser_profession());
            PicassoUtils.displayImage(ctx, vo.getUser_cover(), holder.item_icon_iv);
            // The service payment count is followed by a fixed text suffix.
            holder.item_payment_count_tv.setText(vo.getService_payment_count() + "人购买");

            // The first two tags are shown; a missing one leaves its view empty, so a recycled row
            // keeps no tag of the tutor it showed before.
            if (vo.getService_tag_list().size() > 1) {
                holder.item_tag1_tv.setText(vo.getService_tag_list().get(0));
                holder.item_tag2_tv.setText(vo.getService_tag_list().get(1));
            } else if (vo.getService_tag_list().size() == 1) {
                holder.item_tag1_tv.setText(vo.getService_tag_list().get(0));
                holder.item_tag2_tv.setText("");
            } else {
                holder.item_tag1_tv.setText("");
                holder.item_tag2_tv.setText("");
            }

            return convertView;

        }

        /**
         * Caches the row's child views so later binds of the same row view skip the lookups.
         */
        class ViewHolder {
            public View rootView;
            public RoundImageView item_icon_iv;
            public TextView item_collection_btn;
            public TextView item_recommend_btn;
            public TextView item_name_tv;
            public TextView item_nick_name_tv;
            public TextView item_title_tv;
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
                this.item_title_tv = (TextView) rootView.findViewById(R.id.item_title_tv);
                this.item_payment_count_tv = (TextView) rootView.findViewById(R.id.item_payment_count_tv);
                this.item_tag1_tv = (TextView) rootView.findViewById(R.id.item_tag1_tv);
                this.item_tag2_tv = (TextView) rootView.findViewById(R.id.item_tag2_tv);
            }
        }
    }
}
