/*
 * Home-style fragment with a header (banner pager, three tabs, an indicator line and a
 * constellation button) above one ListView. The list switches between friend-circle posts, tutors
 * and activities. initValue asks for banners, and the banner callback, successful or not, opens
 * the circle tab. showListByType picks the tab's adapter, resets page to 1 and requests the first
 * page, and onScroll requests further pages. Every answer comes back to onCallbackFromThread,
 * keyed by the request code. curPosition, page and the isLoading field are shared by the tab
 * switch, the paging and the callbacks. Like requests remember their item so the callback can flip
 * its state. onResume and onPause pair registering a broadcast receiver that re-polls the
 * new-message count.
 */
package com.melribex.app.activity.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.friendcircle.FriendCircleAddActivity;
import com.melribex.app.activity.friendcircle.FriendCircleDetailActivity;
import com.melribex.app.activity.home.adapter.ActivitiesAdapter;
import com.melribex.app.activity.home.adapter.BannerAdapter;
import com.melribex.app.activity.home.adapter.CircleAdapter;
import com.melribex.app.activity.home.adapter.TutorAdapter;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.base.BaseFragment;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.vo.BannerVO;
import com.melribex.app.vo.BaseVO;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.vo.PostVO;
import com.melribex.app.vo.TutorVO;
import com.melribex.app.widget.view.ChildViewPager;
import com.melribex.app.widget.view.PointWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends BaseFragment {

    /**
     * Each code is passed to startHttpRequest and comes back as resultCode in onCallbackFromThread
     * to choose the parser. Codes must stay distinct from each other, from GET_SYSTEM_MESSAGE
     * (10009) and from the 99 used for the post detail screen.
     */
    private final int REQUEST_CIRCLE_LIST_CODE = 10001;//获得朋友圈列表code
    private final int REQUEST_TUTOR_LIST_CODE = 10002;//获得导师列表code
    private final int REQUEST_ACTIVITIES_LIST_CODE = 10003;//获得活动列表code
    private final int REQUEST_BANNER_LIST_CODE = 10004;//获得banner code
    private final int REQUEST_LIKE_FRIEND_CIRCLE_CODE = 10005;//点赞朋友圈 code
    private final int REQUEST_LIKE_TUTOR_CODE = 10006;//点赞导师 code
    private final int REQUEST_LIKE_ACTIVITIES_CODE = 10007;//点赞活动 code
    private final int REQUEST_ADD_FRIEND_CIRCLE_CODE = 10008;//发布动态 code


    /**
     * Tab indexes, also multiplied by the indicator width in moveItemLine, so 0, 1 and 2 run left
     * to right.
     */
    public static final int HOME_TYPE_CIRCLE = 0;//朋友圈
    public static final int HOME_TYPE_TUTOR = 1;//导师
    public static final int HOME_TYPE_ACTIVITIES = 2;//活动

    private LinearLayout title_bar;
    private View item_line_iv;

    /**
     * These are kept so the like callback knows which item to update. Only one pending item per
     * type is held, so a second like sent before the first answer replaces it.
     */
    private FriendCircleVO friendCircleVO;//当前点"赞"操作的朋友圈对象
    private TutorVO tutorVO;//当前点"赞"操作的导师对象
    private ActivitiesVO activitiesVO;//当前点"赞"操作的活动对象

    private int screenWidth = 0;
    private int curPosition = 0;//当前item类型
    /**
     * Set when a scroll fetch starts and cleared only when a non-empty page arrives. An empty page
     * leaves it true, which stops onScroll from asking for more.
     */
    private boolean isLoading = false;
    /**
     * 1-based page number sent with list requests. It is reset to 1 on a tab switch or refresh and
     * incremented before each scroll fetch.
     */
    private int page = 1;

    /**
     * Sent as page_size with every list request.
     */
    private int pageCount = 20;

    private Button add_friend_circle_btn;

    //list view
    private BannerAdapter bannerAdapter;
    private CircleAdapter circleAdapter;
    private TutorAdapter tutorAdapter;
    private ActivitiesAdapter activitiesAdapter;

    private ListView listView;
    private View headerView;

    private ChildViewPager view_pager;

    private PointWidget view_point_pw;


    private Button xingzuo_btn;

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.list_view);
        // The header is added before any adapter is set, as ListView on older Android versions
        // requires.
        headerView = View.inflate(context, R.layout.item_tutor_list_header, null);
        listView.addHeaderView(headerView);
        view_pager = (ChildViewPager) headerView.findViewById(R.id.view_pager);
        view_point_pw = (PointWidget) headerView.findViewById(R.id.view_point_pw);
        item_line_iv = headerView.findViewById(R.id.item_line_iv);
        xingzuo_btn = (Button) headerView.findViewById(R.id.xingzuo_btn);
        title_bar = (LinearLayout) headerView.findViewById(R.id.title_bar);
        // Unlike the header views, this button comes from the fragment's own layout.
        add_friend_circle_btn = (Button) findViewById(R.id.add_friend_circle_btn);
    }

    @Override
    public void initListener() {

        add_friend_circle_btn.setOnClickListener(this);
        headerView.findViewById(R.id.item_circle_tv).setOnClickListener(this);
        headerView.findViewById(R.id.item_tutor_tv).setOnClickListener(this);
        headerView.findViewById(R.id.item_activities_tv).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data = new Bundle();
                // getItemAtPosition is used instead of the adapter because the position counts the
                // header row; ListView maps it past the header to the right item.
                data.putSerializable("vo", (BaseVO) listView.getItemAtPosition(position));
                switch (curPosition) {
                    case HOME_TYPE_CIRCLE:
                        Intent intent = new Intent();
                        intent.setClass(context, FriendCircleDetailActivity.class);
                        intent.putExtras(data);
                        // Request code 99 is matched in onActivityResult to copy updated counts
                        // back into the list.
                        startActivityForResult(intent, 99);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.activity_right_in,  R.anim.activity_left_out);
                        }

                        break;
                    case HOME_TYPE_TUTOR:
                        // Tutor and activity screens also get the item's id, while the circle
                        // screen gets only the item.
                        data.putString("id", ((TutorVO) listView.getItemAtPosition(position)).getUser_id());
                        BaseActivity.showActivity(context, TutorDetailActivity.class, data);
                        break;
                    case HOME_TYPE_ACTIVITIES:
                        data.putString("id", ((ActivitiesVO) listView.getItemAtPosition(position)).getActivitie_id());
                        BaseActivity.showActivity(context, ActivitiesDetailActivity.class, data);
                        break;
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header. Example: 20 items plus the header make 21,
                // so the next page is requested once first plus visible reaches 18. page is raised
                // first, so that request sends page 2.
                if (getAdapterItemCount() > 0 && !isLoading) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                        page++;
                        isLoading = true;
                        requestDataList(false);
                    }
                }
            }
        });

    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.main_foot_live);
        findViewById(R.id.navigation_left_btn).setVisibility(View.INVISIBLE);
        setOnClickNavigationListViewGroupTop(listView);
        // The indicator is moved after a 300 ms delay; for type 0 the translation is 0 whatever
        // the width.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveItemLine(HOME_TYPE_CIRCLE);
            }
        },300);

        // Only the banners are requested here; their callback then opens the circle tab, so the
        // first list always waits for the banner answer.
        requestBannerList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_friend_circle_btn:
                startActivityForResult(new Intent(context, FriendCircleAddActivity.class), REQUEST_ADD_FRIEND_CIRCLE_CODE);
                break;
            case R.id.item_circle_tv:
                showListByType(HOME_TYPE_CIRCLE);
                break;
            case R.id.item_tutor_tv:
                showListByType(HOME_TYPE_TUTOR);
                break;
            case R.id.item_activities_tv:
                showListByType(HOME_TYPE_ACTIVITIES);
                break;
        }
    }


    /**
     * Only acts while the circle tab is shown. The adapter is cleared first so the fresh page 1 is
     * not appended after stale items.
     */
    public void refreshListData() {
        if (curPosition == HOME_TYPE_CIRCLE && circleAdapter != null) {
            page = 1;
            circleAdapter.clear();
            requestDataList(true);
        }
    }


    @Override
    public void onResume() {
        // Falls back to the first constellation entry when none is stored.
        xingzuo_btn.setText(preferencesUtils.getString("user_constellation", Constants.CONSTELLATION[0]));

        // Polls for new messages; the answer is handled in the GET_SYSTEM_MESSAGE branch.
        startHttpRequest("POST", "http://api.example/zxz/api/msg/have_new_msg.do", new ArrayList<RequestParameter>(), false, GET_SYSTEM_MESSAGE);

        // Registered on every resume and unregistered on every pause, so the two calls stay
        // paired.
        registerBroad();
        super.onResume();
    }

    /**
     * 根据列表类型显示数据
     *
     * @param type
     */
    public void showListByType(int type) {
        // The add button is hidden first and shown again only for the circle tab.
        add_friend_circle_btn.setVisibility(View.GONE);

        switch (type) {
            case HOME_TYPE_CIRCLE:
                add_friend_circle_btn.setVisibility(View.VISIBLE);
                if (circleAdapter == null) {
                    circleAdapter = new CircleAdapter(context, listView, this);
                }
                // Adapters are created once and kept across tab switches; clearing before the
                // request keeps the old tab's or old session's items out of the new list.
                circleAdapter.clear();
                listView.setAdapter(circleAdapter);
                break;
            case HOME_TYPE_TUTOR:
                if (tutorAdapter == null) {
                    tutorAdapter = new TutorAdapter(context, listView, this);
                }
                tutorAdapter.clear();
                listView.setAdapter(tutorAdapter);
                break;
            case HOME_TYPE_ACTIVITIES:
                if (activitiesAdapter == null) {
                    activitiesAdapter = new ActivitiesAdapter(context, listView, this);
                }
                activitiesAdapter.clear();
                listView.setAdapter(activitiesAdapter);
                break;
        }
        moveItemLine(type);
        // curPosition must be set before requestDataList, which reads it to choose the request.
        curPosition = type;
        page = 1;
        requestDataList(true);
    }

    /**
     * The parameter shadows the isLoading field and is only forwarded to startHttpRequest: true
     * for first pages, false for scroll pages.
     */
    private void requestDataList(boolean isLoading) {
        switch (curPosition) {
            case HOME_TYPE_CIRCLE:
                requestCircleList(isLoading);
                break;
            case HOME_TYPE_TUTOR:

                requestTutorList(isLoading);
                break;
            case HOME_TYPE_ACTIVITIES:

                requestActivitiesList(isLoading);
                break;
        }
    }

    /**
     * onScroll uses this count so paging waits until the current list holds items.
     */
    private int getAdapterItemCount() {
        int count = 0;
        switch (curPosition) {
            case HOME_TYPE_CIRCLE:
                if (circleAdapter != null) {
                    count = circleAdapter.getCount();
                }
                break;
            case HOME_TYPE_TUTOR:
                if (circleAdapter != null) {
                    count = tutorAdapter.getCount();
                }
                break;
            case HOME_TYPE_ACTIVITIES:
                if (circleAdapter != null) {
                    count = activitiesAdapter.getCount();
                }
                break;
        }
        return count;
    }

    /**
     * 移动指示线位置
     *
     * @param type
     */
    private void moveItemLine(int type) {
        // Example: with a 120 px indicator, type 2 shifts it 240 px, under the third tab.
        item_line_iv.setTranslationX(type * item_line_iv.getWidth());
    }


    /**
     * 请求朋友圈列表
     *
     * @param isLoading
     */
    private void requestCircleList(boolean isLoading) {
        // Each list request sends an empty keyword plus the current page and page size.
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("keyword", ""));
        parameter.add(new RequestParameter("page", page));
        parameter.add(new RequestParameter("page_size", pageCount));
        startHttpRequest("GET", "http://api.example/zxz/api/feed/list.do", parameter, isLoading, REQUEST_CIRCLE_LIST_CODE);
    }

    /**
     * 请求导师列表
     *
     * @param isLoading
     */
    private void requestTutorList(boolean isLoading) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("keyword", ""));
        parameter.add(new RequestParameter("page", page));
        parameter.add(new RequestParameter("page_size", pageCount));
        startHttpRequest("GET", "http://api.example/zxz/api/teacher/list.do", parameter, isLoading, REQUEST_TUTOR_LIST_CODE);
    }

    /**
     * 请求活动列表
     *
     * @param isLoading
     */
    private void requestActivitiesList(boolean isLoading) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("keyword", ""));
        parameter.add(new RequestParameter("page", page));
        parameter.add(new RequestParameter("page_size", pageCount));
        startHttpRequest("GET", "http://api.example/zxz/api/activity/list.do", parameter, isLoading, REQUEST_ACTIVITIES_LIST_CODE);
    }

    /**
     * 请求banner数据
     */
    private void requestBannerList() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        // Banners are fetched without parameters.
        startHttpRequest("GET", "http://api.example/zxz/api/advert/get_banner.do", parameter, true, REQUEST_BANNER_LIST_CODE);
    }

    /**
     * 请求朋友圈点赞
     *
     * @param vo
     */
    public void requestLikeFriendCircle(FriendCircleVO vo) {
        // The request is sent only when isLogin() returns false.
        if (!isLogin()) {
            // Stored before sending so the callback can flip this item's like state.
            friendCircleVO = vo;
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            parameter.add(new RequestParameter("post_id", vo.getPost_id()));
            startHttpRequest("GET", "http://api.example/zxz/api/feed/like.do", parameter, true, REQUEST_LIKE_FRIEND_CIRCLE_CODE);
        }
    }

    /**
     * 导师点赞
     *
     * @param vo
     */
    public void requestLikeTutor(TutorVO vo) {
        if (!isLogin()) {
            tutorVO = vo;
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            parameter.add(new RequestParameter("goods_id", vo.getUser_id()));
            // Tutor and activity likes share one endpoint. They differ by type, 1 or 2, and
            // goods_id carries the tutor's user id.
            parameter.add(new RequestParameter("type", 1));
            startHttpRequest("GET", "http://api.example/zxz/api/mycollect/save.do", parameter, true, REQUEST_LIKE_TUTOR_CODE);
        }
    }

    /**
     * 活动点赞
     *
     * @param vo
     */
    public void requestLikeActivities(ActivitiesVO vo) {
        if (!isLogin()) {
            activitiesVO = vo;
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            parameter.add(new RequestParameter("goods_id", vo.getActivitie_id()));
            parameter.add(new RequestParameter("type", 2));
            startHttpRequest("GET", "http://api.example/zxz/api/mycollect/save.do", parameter, true, REQUEST_LIKE_ACTIVITIES_CODE);
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        // Every branch runs inside one try, so a parse error, a missing msg field or a null field
        // ends in the printed stack trace and leaves the screen unchanged.
        super.onCallbackFromThread(resultJson, resultCode);
        try {
            BaseResponseMessage brm = new BaseResponseMessage();
            switch (resultCode) {
                case REQUEST_CIRCLE_LIST_CODE:

                    brm.parseResponse(resultJson, new TypeToken<List<FriendCircleVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<FriendCircleVO> dataList = (List<FriendCircleVO>) brm.getResultList();
                        // isLoading is cleared only for a non-empty page, so an empty page ends
                        // scroll paging.
                        if (dataList != null && dataList.size() > 0) {
                            isLoading = false;
                        }
                        // Pages are appended. Page 1 always follows a clear from showListByType or
                        // refreshListData.
                        circleAdapter.addLast(dataList);
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
                case REQUEST_TUTOR_LIST_CODE:

                    brm.parseResponse(resultJson, new TypeToken<List<TutorVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<TutorVO> dataList = (List<TutorVO>) brm.getResultList();
                        if (dataList != null && dataList.size() > 0) {
                            isLoading = false;
                        }
                        tutorAdapter.addLast(dataList);
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
                case REQUEST_ACTIVITIES_LIST_CODE:

                    brm.parseResponse(resultJson, new TypeToken<List<ActivitiesVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<ActivitiesVO> dataList = (List<ActivitiesVO>) brm.getResultList();
                        if (dataList != null && dataList.size() > 0) {
                            isLoading = false;
                        }
                        activitiesAdapter.addLast(dataList);
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
                case REQUEST_BANNER_LIST_CODE:
                    brm.parseResponse(resultJson, new TypeToken<List<BannerVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<BannerVO> dataList = (List<BannerVO>) brm.getResultList();
                        if (dataList != null && dataList.size() > 0) {
                            bannerAdapter = new BannerAdapter(getContext(), dataList, view_pager, view_point_pw);
                            view_pager.setAdapter(bannerAdapter);
                            // start in the middle of the looping pager, aligned to the first banner
                            view_pager.setCurrentItem(1000 - 1000 % dataList.size());
                        }
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    // the first list loads whether or not the banners came
                    showListByType(HOME_TYPE_CIRCLE);
                    break;
                case REQUEST_LIKE_FRIEND_CIRCLE_CODE:
                    brm.parseResponse(resultJson, new TypeToken<PostVO>() {
                    });
                    if (brm.isSuccess()) {
                        PostVO postVO = (PostVO) brm.getResult();
                        // Flips is_like between "1" and "2"; any other value becomes "1". The like
                        // count is taken from the server's answer, not computed locally.
                        if ("1".equals(friendCircleVO.getIs_like())) {
                            friendCircleVO.setIs_like("2");
                            friendCircleVO.setPost_like_count(postVO.getPost_like_count());
                        } else {
                            friendCircleVO.setIs_like("1");
                            friendCircleVO.setPost_like_count(postVO.getPost_like_count());
                        }
                        circleAdapter.notifyDataSetChanged();
                        // invalidateViews makes the visible rows rebind and show the new state.
                        listView.invalidateViews();
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
                case REQUEST_LIKE_TUTOR_CODE:
                    brm.parseResponse(resultJson, new TypeToken<BaseVO>() {
                    });
                    if (brm.isSuccess()) {
                        // is_collection flips between 1 and 2; any value other than 1 becomes 1.
                        if (tutorVO.getIs_collection() == 1) {
                            tutorVO.setIs_collection(2);
                        } else {
                            tutorVO.setIs_collection(1);
                        }
                        tutorAdapter.notifyDataSetChanged();
                        listView.invalidateViews();
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
                case REQUEST_LIKE_ACTIVITIES_CODE:
                    brm.parseResponse(resultJson, new TypeToken<BaseVO>() {
                    });
                    if (brm.isSuccess()) {
                        if (activitiesVO.getIs_collection() == 1) {
                            activitiesVO.setIs_collection(2);
                        } else {
                            activitiesVO.setIs_collection(1);
                        }
                        activitiesAdapter.notifyDataSetChanged();
                        listView.invalidateViews();
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
                case GET_SYSTEM_MESSAGE: {
                    Log.e("service", "onCallbackFromThread: " + resultJson);

                    try {
                        JSONObject obj = new JSONObject(resultJson);
                        if (obj.getString("code").equals("SUCCESS")) {
                            // The count is stored in the static MainActivity.hasMasg only when
                            // code is "SUCCESS". JSON errors here are caught locally and do not
                            // reach the outer handler.
                            MainActivity.hasMasg = obj.getInt("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the poll in onResume and the broadcast receiver.
     */
    private static final int GET_SYSTEM_MESSAGE = 10009;


    public void fackClick() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration done in onResume.
        unRegisterBroad();

    }


    public void registerBroad() {
        IntentFilter filter = new IntentFilter("system.msg.broad");
        // One receiver instance is created and reused, so unregisterReceiver gets the same object
        // that was registered.
        if (broad == null) {
            broad = new SystemBroad();
        }
        getActivity().registerReceiver(broad, filter);
    }

    public void unRegisterBroad() {
        if (broad == null) {

            broad = new SystemBroad();
        }
        getActivity().unregisterReceiver(broad);
    }

    private SystemBroad broad;


    /**
     * Any broadcast with the system.msg.broad action triggers a fresh new-message request.
     */
    class SystemBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            startHttpRequest("POST", "http://api.example/zxz/api/msg/have_new_msg.do", new ArrayList<RequestParameter>(), false, GET_SYSTEM_MESSAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a new post is published, the circle list is reloaded from page 1.
        if (requestCode == REQUEST_ADD_FRIEND_CIRCLE_CODE && resultCode == Activity.RESULT_OK) {
            refreshListData();
        }
        if (requestCode==99&&resultCode==Activity.RESULT_OK&&data!=null) {
            String post_id = data.getStringExtra("post_id");
            String comment_count  = data.getStringExtra("comment_count");
            String like_count  = data.getStringExtra("like_count");
            // The detail screen returns post_id, comment_count and like_count. The loop is skipped
            // when post_id is empty, and it updates only the first matching post in place before
            // redrawing the rows.
            for (int i = 0; !TextUtils.isEmpty(post_id)&&i < circleAdapter.getCount(); i++) {
               FriendCircleVO vo= (FriendCircleVO) circleAdapter.getItem(i);
                if (vo.getPost_id().equals(post_id)){
                    vo.setPost_comment_count(String.valueOf(comment_count));
                    vo.setPost_like_count(""+like_count);
                    listView.invalidateViews();
                    break;
                }
            }
        }
    }
}
