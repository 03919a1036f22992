/*
 * Lists the user's activity orders under two tabs, ongoing and completed. initValue sends two
 * requests to the same endpoint: status "2" under code ON_GOING and status "3" under COMPLETE.
 * Each response is appended to its own list, and only the ongoing list is pushed into the adapter
 * right away. Tapping a tab swaps the adapter to that tab's list, bolds its label, shows its
 * indicator and records the choice in which. Tapping an item opens the activity detail screen with
 * the item's id, the item itself and isBuy set to true.
 */
package com.melribex.app.activity.mine.activityorder;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.home.HomeFragment;
import com.melribex.app.activity.home.adapter.ActivitiesAdapter;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.ActivitiesVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderActivity extends BaseActivity {

    private ListView lvContent;
    private ActivitiesAdapter adapter;

    private TextView tvOngoing, tvComplete;
    private TextView tvIndecator1, tvIndecator2;

    /**
     * Each value is both a tab id stored in which and a request code matched in
     * onCallbackFromThread.
     */
    private static final int ON_GOING = 1001;
    private static final int COMPLETE = 1002;

    /**
     * Starts on the ongoing tab, matching the list that the first response puts into the adapter.
     */
    private int which = ON_GOING;

    /**
     * Responses fill these lists, and onClick hands one of them to the adapter whenever the tab
     * changes.
     */
    private ArrayList<ActivitiesVO> ongoingList = new ArrayList<>();
    private ArrayList<ActivitiesVO> completeList = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_order2);
        setNavigationTitle("我的活动");
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvOngoing = (TextView) findViewById(R.id.tvOngoing);

        tvIndecator1 = (TextView) findViewById(R.id.tvIndicator1);
        tvIndecator2 = (TextView) findViewById(R.id.tvIndicator2);

        // The adapter is attached empty here, and its data arrives later through changeList.
        adapter = new ActivitiesAdapter(this, lvContent, new HomeFragment());
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        tvComplete.setOnClickListener(this);
        tvOngoing.setOnClickListener(this);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header view, so position 0 is the first item and needs no
                // offset.
                ActivitiesVO vo = (ActivitiesVO) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", vo.getActivitie_id());
                bundle.putSerializable("vo", vo);
                bundle.putBoolean("isBuy", true);
                showActivity(context, ActivitiesDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initValue() {
        ArrayList<RequestParameter> ongoingParams = new ArrayList<>();
        ongoingParams.add(new RequestParameter("status", "2"));
        startHttpRequest(
                "GET",
                "http://api.app.example/zxz/api/activity/list_my_activity.do",
                ongoingParams,
                true,
                ON_GOING
        );

        ArrayList<RequestParameter> completeParams = new ArrayList<>();
        completeParams.add(new RequestParameter("status", "3"));
        // Unlike the ongoing request, this one passes false for isShow.
        startHttpRequest(
                "GET",
                "http://api.app.example/zxz/api/activity/list_my_activity.do",
                completeParams,
                false,
                COMPLETE
        );
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvOngoing:
                adapter.changeList(ongoingList);
                tvOngoing.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tvComplete.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tvIndecator1.setVisibility(View.VISIBLE);
                tvIndecator2.setVisibility(View.INVISIBLE);
                which = ON_GOING;
                break;
            case R.id.tvComplete:
                // The statements run in a different order from the ongoing case, but they leave
                // the mirror-image state: the complete tab bold with its indicator visible.
                tvOngoing.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                adapter.changeList(completeList);
                tvComplete.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tvIndecator2.setVisibility(View.VISIBLE);
                tvIndecator1.setVisibility(View.INVISIBLE);
                which = COMPLETE;
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        switch (resultCode) {
            case ON_GOING:
                try {
                    // A parse failure is caught here on its own, so isSuccess is still checked
                    // afterwards, and the error branch has its own JSONException catch.
                    brm.parseResponse(resultJson, new TypeToken<List<ActivitiesVO>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (brm.isSuccess()) {
                    // addAll appends, so every ongoing response adds to the items already held.
                    // For example, a 5-item response into an empty list leaves 5 items.
                    ongoingList.addAll(brm.getResultList());
                    adapter.changeList(ongoingList);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case COMPLETE:
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<ActivitiesVO>>() {
                    });
                    if (brm.isSuccess()) {
                        // Completed results are only stored here, and they are shown once the
                        // tvComplete tab is tapped.
                        completeList.addAll(brm.getResultList());
                    } else {
                        // A missing "msg" key throws, and the catch below swallows it without
                        // showing a toast.
                        JSONObject jsonObject = new JSONObject(resultJson);
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
