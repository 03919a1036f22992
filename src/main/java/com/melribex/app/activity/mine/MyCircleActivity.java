/*
 * Shows the signed-in user's own feed posts in a list, under a header holding their avatar and
 * nick name, and opens a post's detail screen on tap. init caches the user info and initView
 * builds the header, and both must run before initValue, which fills the header and sends the
 * first list request. Like and delete requests remember their post and carry their own request
 * codes. onCallbackFromThread routes each response by its code, and a successful like or delete
 * reloads the list without the indicator flag.
 */
package com.melribex.app.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.friendcircle.FriendCircleDetailActivity;
import com.melribex.app.activity.home.HomeFragment;
import com.melribex.app.activity.home.adapter.CircleAdapter;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.BaseVO;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.vo.UserInfoVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCircleActivity extends BaseActivity {

    private CircleImageView civUser;
    private TextView tvName;

    private ListView lvContent;
    private CircleAdapter adapter;
    /**
     * Request codes are passed to startHttpRequest and matched again in onCallbackFromThread, so
     * they must stay distinct from each other and from GET_FRIEND_CIRCLE (10001), because the
     * switch picks a handler by code alone.
     */
    private final int REQUEST_LIKE_FRIEND_CIRCLE_CODE = 10006;
    private final int REQUEST_DELETE_FRIEND_CIRCLE_CODE = 10007;

    private static HomeFragment homeFragment;
    /**
     * Set to the post of the most recent like or delete request, just before that request is sent.
     */
    private FriendCircleVO friendCircleVO;
    private UserInfoVO userInfoVO;
    /**
     * page is never changed in this class, so every load asks for page 1 with up to 20 posts.
     */
    private int page = 1;
    private int page_size = 20;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_circle);
        setNavigationTitle(R.string.mine_uouo);
    }

    @Override
    public void init() {
        homeFragment = new HomeFragment();
        userInfoVO = getUserInfo();
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);

        // The header is inflated without a parent and added as a list header view, which shifts
        // every post one position down in the click listener.
        View view = getLayoutInflater().inflate(R.layout.view_circle_top, null);
        civUser = (CircleImageView) view.findViewById(R.id.civUser);
        tvName = (TextView) view.findViewById(R.id.tvName);

        lvContent.addHeaderView(view);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header (avatar and name)
                if (position < 1) {
                    return;
                }
                Bundle bundle = new Bundle();
                // getItemAtPosition counts the header, so list position 1 returns the first post
                // from the adapter.
                bundle.putSerializable("vo", (BaseVO) lvContent.getItemAtPosition(position));
                showActivity(context, FriendCircleDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initValue() {
        tvName.setText(userInfoVO.getNick_name());
        PicassoUtils.displayImage(this,  userInfoVO.getUser_avatar(), civUser);

        // The first load passes true for isShow, while reloads after a like or delete pass false.
        requestData(true);
    }

    /**
     * 我的朋友圈列表
     */
    public void requestData(boolean isShow) {
        ArrayList<RequestParameter> parameter = new ArrayList<>();
        parameter.add(new RequestParameter("user_id", userInfoVO.getUser_id()));
        parameter.add(new RequestParameter("keyword", ""));
        parameter.add(new RequestParameter("page", page));
        parameter.add(new RequestParameter("page_size", page_size));
        startHttpRequest(
                "GET",
                "http://api.app.example/zxz/api/feed/list.do",
                parameter,
                isShow,
                GET_FRIEND_CIRCLE
        );
    }

    /**
     * 点赞朋友圈
     */
    public void requestLikeFriendCircle(FriendCircleVO vo) {
        if (isLogin()) {
            return;
        }
        friendCircleVO = vo;
        List<RequestParameter> parameter = new ArrayList<>();
        parameter.add(new RequestParameter("post_id", vo.getPost_id()));
        startHttpRequest(
                "GET",
                "http://api.app.example/zxz/api/feed/like.do",
                parameter,
                true,
                REQUEST_LIKE_FRIEND_CIRCLE_CODE
        );
    }

    /**
     * 删除自己的朋友圈
     */
    public void requestDeleteFriendCircle(FriendCircleVO vo) {
        if (isLogin()) {
            return;
        }
        friendCircleVO = vo;
        List<RequestParameter> parameter = new ArrayList<>();
        parameter.add(new RequestParameter("post_id", vo.getPost_id()));
        startHttpRequest(
                "GET",
                "http://api.app.example/zxz/api/feed/delete.do",
                parameter,
                true,
                REQUEST_DELETE_FRIEND_CIRCLE_CODE
        );
    }

    /**
     * Being a final int set from a constant, this is a compile-time constant, so it can serve as a
     * case label even though it is declared below its uses.
     */
    private final int GET_FRIEND_CIRCLE = 10001;

    /**
     * The first call creates the adapter, attaches it and fills it. Later calls clear the adapter
     * and refill it, so the list always holds only the latest response. For example, a reload of
     * page 1 after a delete replaces the old entries instead of appending to them.
     */
    public void addList(List<FriendCircleVO> list) {
        if (adapter == null) {
            adapter = new CircleAdapter(this, lvContent, null);
            adapter.setDel(true);
            lvContent.setAdapter(adapter);
            adapter.addLast(list);
        } else {
            adapter.clear();
            adapter.addLast(list);
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        switch (resultCode) {

            case GET_FRIEND_CIRCLE:
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<FriendCircleVO>>() {});
                    if (brm.isSuccess()) {
                        List<FriendCircleVO> list = (List<FriendCircleVO>) brm.getResultList();
                        Log.e(TAG, "onCallbackFromThread: " + list.size());
                        addList(list);
                    } else {
                        // On failure the raw JSON is read for "msg". If the key is missing, a
                        // JSONException is thrown, the catch below swallows it, and no toast
                        // appears.
                        JSONObject jsonObject = new JSONObject(resultJson);
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_LIKE_FRIEND_CIRCLE_CODE:
            // Like and delete share one handler. The response is parsed with the feed-list type
            // only to read its success flag, and success triggers a reload of the list.
            case REQUEST_DELETE_FRIEND_CIRCLE_CODE:
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<FriendCircleVO>>() {});
                    if (brm.isSuccess()) {
                        requestData(false);
                    } else {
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
