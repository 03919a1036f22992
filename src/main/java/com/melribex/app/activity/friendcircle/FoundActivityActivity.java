/*
 * Lists activities fetched in pages from the server, opens an activity's detail screen on tap, and
 * sends favourite requests. initValue requests the first page. Replies come back through
 * onCallbackFromThread, keyed by request code: list replies go to addList, and favourite replies
 * only report failures. The activity implements Collection and passes itself to
 * FoundActivityAdapter, so the adapter calls collection() to start a favourite request.
 */
package com.melribex.app.activity.friendcircle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.friendcircle.adapter.FoundActivityAdapter;
import com.melribex.app.activity.friendcircle.myinterface.Collection;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.ActivitiesVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FoundActivityActivity extends BaseActivity implements Collection {
    /**
     * Request codes given to startHttpRequest and matched in onCallbackFromThread.
     */
    public static final int GET_ACTIVITY_LIST = 1001;
    private static final int SEARCH_ACTION = 1002;
    private static final int COLLECTION_ACTION = 1003;

    private FoundActivityAdapter adapter;
    /**
     * page and page_size are sent with every list request. page starts at 1.
     */
    private int page = 1;
    private int page_size = 20;

    private ListView lvContent;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_found_activity);
        // The right navigation button gets a search icon; its taps are handled in onClick.
        setNavigationRightButton(R.drawable.ic_search);
        setNavigationTitle(getString(R.string.found_activitys));
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        lvContent = findViewById(R.id.lvContent);
        setOnClickNavigationListViewGroupTop(lvContent);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's ActivitiesVO. A null item is ignored and
                // no screen opens.
                ActivitiesVO vo = (ActivitiesVO) lvContent.getItemAtPosition(position);
                if (vo != null) {
                    Bundle data = new Bundle();
                    data.putSerializable("vo", vo);
                    // The detail screen receives both the whole activity object and its id as
                    // separate extras.
                    data.putString("id", vo.getActivitie_id());
                    showActivity(FoundActivityActivity.this, ActivitiesDetailActivity.class, data);
                }
            }
        });
    }


    public void requestActivitys() {
        ArrayList<RequestParameter> activityList = new ArrayList<>();
        activityList.add(new RequestParameter("page_size", page_size));
        activityList.add(new RequestParameter("page", page));
        activityList.add(new RequestParameter("keyword", ""));
        //活动列表
        startHttpRequest("POST", "http://www.server.example/zxz/api/activity/list.do", activityList, true, GET_ACTIVITY_LIST);
    }

    /**
     * addList appends to the shown rows, while changeList replaces them. Both create and bind the
     * adapter when none exists yet.
     */
    public void addList(List<ActivitiesVO> list) {
        if (adapter == null) {
            // Passing this as the Collection lets the adapter's rows trigger collection() on this
            // activity.
            adapter = new FoundActivityAdapter(list, this);
            lvContent.setAdapter(adapter);
        } else {
            adapter.addList(list);
        }
    }

    public void changeList(List<ActivitiesVO> list) {
        if (adapter == null) {
            adapter = new FoundActivityAdapter(list, this);
            lvContent.setAdapter(adapter);
        } else {
            adapter.changeList(list);
        }
    }

    @Override
    public void initValue() {
        requestActivitys();
    }


    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case GET_ACTIVITY_LIST:
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    // The type token makes the result list deserialize as ActivitiesVO. Parse
                    // errors are caught and printed, so the list is left unchanged.
                    brm.parseResponse(resultJson, new TypeToken<List<ActivitiesVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<ActivitiesVO> activitiesVOList = brm.getResultList();
                        addList(activitiesVOList);
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case COLLECTION_ACTION:
                try {
                    // Only a code other than SUCCESS is acted on, by showing the server's message.
                    // A successful favourite shows nothing.
                    if (!new JSONObject(resultJson).getString("code").equals("SUCCESS")) {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_image_btn:
                // Opens the search screen with the argument "1"; the tutor list passes "2".
                showActivity(this, SearchActivity.class,"1");
                break;
        }
    }

    @Override
    public void collection(String goodsID, String type) {
        // The goods id and type from the adapter are forwarded unchanged as request parameters.
        ArrayList<RequestParameter> goodList = new ArrayList<>();
        goodList.add(new RequestParameter("goods_id", goodsID));
        goodList.add(new RequestParameter("type", type));
        startHttpRequest("GET", "http://www.server.example/zxz/api/mycollect/save.do", goodList, false, COLLECTION_ACTION);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
