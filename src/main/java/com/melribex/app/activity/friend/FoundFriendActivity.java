/*
 * Lists friend suggestions page by page in a ListView and lets the user send a friend request or
 * open a person's details. initValue fetches page 1, and the scroll listener fetches the next page
 * as the list nears its end. isLoading is cleared when a reply with code 101 arrives, and it keeps
 * a second page request from starting while one is pending. onCallbackFromThread routes replies by
 * request code: list pages are appended to the adapter, search results replace its contents, and
 * friend-request replies only show a toast. The activity passes itself to the adapter as the
 * AddFriend handler, and addFriend and seeFriend serve that handler.
 */
package com.melribex.app.activity.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.activity.friendcircle.SearchActivity;
import com.melribex.app.activity.friendcircle.adapter.FoundFriendAdapter;
import com.melribex.app.activity.friendcircle.myinterface.AddFriend;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.FoundFriendVO;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.BaseJson;

public class FoundFriendActivity extends BaseActivity implements AddFriend {

    /**
     * Request codes that let onCallbackFromThread route replies. List pages use the literal code
     * 101 instead.
     */
    private static final int ADD_FRIEND = 1001;
    private static final int SEARCH_ACTION = 1002;
    private ListView lvFriend;

    private boolean isLoading = false;
    private List<FoundFriendVO> dataList = new ArrayList<FoundFriendVO>();
    private FoundFriendAdapter adapter;
    //查询条件
    private int page = 1;
    /**
     * Sent as page_size, so each request asks for up to 20 rows.
     */
    private int pageCount = 20;
    private UserInfoVO userInfoVO;
    private LoginUserVO loginUserVO;
    private DisplayImageOptions imageOptions;
    private ImageLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_found_friend);
        setNavigationRightButton(R.drawable.ic_search);
    }

    @Override
    public void init() {
        // Reads the cached user JSON from preferences, with an empty string as the default when
        // nothing is stored.
        userInfoVO = (UserInfoVO) BaseJson.parser(TypeToken.get(UserInfoVO.class), preferencesUtils.getString("user_info", ""));
        loginUserVO = (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class),
                preferencesUtils.getString("preference_login_user_info",""));
        imageOptions = ((MyApp)getApplicationContext()).getDefaultImageLoaderOptions();
        loader = ImageLoader.getInstance();
    }

    @Override
    public void initView() {
        lvFriend = findViewById(R.id.lvFriend);
        setOnClickNavigationListViewGroupTop(lvFriend);

        TextView tv_title = findViewById(R.id.navigation_title_tv);
        tv_title.setText(R.string.found_friend);

        // A blank 10dp header in the background color gives top spacing. It is added here before
        // initList sets the adapter, which older Android versions require for header views.
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dip2px(this,10)));
        view.setBackgroundColor(getResources().getColor(R.color.background));
        lvFriend.addHeaderView(view);


    }


    @Override
    public void initListener() {

        lvFriend.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // 接近列表底部时加载下一页
                if (adapter != null && adapter.getCount() > 0) {
                    // totalItemCount includes the header. For example, with 21 items (20 rows plus
                    // the header), first visible 8 and 10 visible, 18 >= 18 triggers the next
                    // page.
                    if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 3)) {
                        if (isLoading){
                            return;
                        }else{
                            isLoading = true;
                        }
                        page++;
                        // Passes false so that later pages load without the loading dialog that
                        // the first page shows.
                        requestList(false);
                    }
                }
            }
        });
    }


    @Override
    public void initValue() {
        requestList(true);
    }

    public void requestList(boolean isShowLoadingDialog) {
        ArrayList<RequestParameter> friendList = new ArrayList<>();
        friendList.add(new RequestParameter("page_size", pageCount));
        friendList.add(new RequestParameter("page", page));
        // All list pages reply with code 101, which the callback uses to clear isLoading.
        startHttpRequest("POST", Constants.URL_LIST_ALL_FRIEND, friendList, isShowLoadingDialog, "", 101);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_image_btn:     //找朋友
                showActivity(this, SearchActivity.class, "3");
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);

        switch (resultCode) {
            case 101:
                // Cleared before parsing, so a failed or unparsable page still lets the next
                // scroll request more.
                isLoading = false;
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<FoundFriendVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<FoundFriendVO> foundFriendVOList = (List<FoundFriendVO>) brm.getResultList();
                       // An empty page leaves the list unchanged and does not create an adapter
                       // from an empty list.
                       if (foundFriendVOList.size() > 0){
                           initList(foundFriendVOList);
                       }
                    } else {
                        JSONObject json = new JSONObject(resultJson);
                        showToast(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ADD_FRIEND:
                try {
                    JSONObject obj = new JSONObject(resultJson);
                    // Success is the literal code SUCCESS. Any other code shows the server's msg
                    // field.
                    if(obj.getString("code").equals("SUCCESS")){
                        showToast("申请成功");
                    }else{
                        showToast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Nothing follows the switch, so this return acts like break.
                return;

            case SEARCH_ACTION:
                brm = new BaseResponseMessage();
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<FoundFriendVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<FoundFriendVO> foundFriendVOList = (List<FoundFriendVO>) brm.getResultList();
                        changeList(foundFriendVOList);
                    } else {
                        JSONObject json = new JSONObject(resultJson);
                        showToast(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }


    }

    /**
     * Replaces the adapter's rows with the search result, while initList appends them. Both create
     * the adapter on first use.
     */
    private void changeList(List<FoundFriendVO> foundFriendVOList) {
        if (adapter == null){
            adapter = new FoundFriendAdapter(foundFriendVOList,this);
            lvFriend.setAdapter(adapter);
        }else{
            adapter.changeDate(foundFriendVOList);
        }
    }

    private void initList(List<FoundFriendVO> foundFriendVOList) {
        if (adapter == null){
            adapter = new FoundFriendAdapter(foundFriendVOList,this);
            lvFriend.setAdapter(adapter);
        }else{
            adapter.addDate(foundFriendVOList);
        }

    }


    @Override
    public void addFriend(String user_id) {
        ArrayList<RequestParameter> friend = new ArrayList<>();
        friend.add(new RequestParameter("user_id", user_id));
        // The reply comes back with ADD_FRIEND and only produces a toast.
        startHttpRequest("GET", "http://www.api-host.example/zxz/api/im/join_friend.do", friend,false, ADD_FRIEND);
    }

    @Override
    public void seeFriend(String user_id) {
        // Opens the detail screen for the given user id.
        showActivity(this,FriendDetailActivity.class,user_id);
    }
}
