/*
 * Shows one post with its author, text, images, likers and comments. It takes the post from the
 * "vo" extra but uses only its id to fetch the full detail. Each successful detail response
 * replaces friendCircleVO and redraws every view from it. Like and comment requests that succeed
 * trigger a quiet re-fetch, so counts and lists come back from the server rather than being edited
 * locally. On back or on the left navigation button, the post id and current counts are handed
 * back to the caller.
 */
package com.melribex.app.activity.friendcircle;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.R;
import com.melribex.app.activity.friend.FriendDetailActivity;
import com.melribex.app.activity.friendcircle.adapter.CommentAdapter;
import com.melribex.app.activity.friendcircle.adapter.FriendCircleLikeAdapter;
import com.melribex.app.activity.viewpic.PicActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.DeviceUtil;
import com.melribex.app.util.ViewUtil;
import com.melribex.app.vo.BaseVO;
import com.melribex.app.vo.CommentVO;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.widget.imageloader.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说说详情界面
 */
public class FriendCircleDetailActivity extends BaseActivity {

    /**
     * Request codes that onCallbackFromThread uses to route each response.
     */
    private final int REQUEST_GET_FRIEND_CIRCLE_DETAIL_CODE = 10001;//查询说说详情接口请求码
    private final int REQUEST_ADD_FRIEND_CIRCLE_COMMENT_CODE = 10002;//评论说说详情接口请求码
    private final int REQUEST_LIKE_FRIEND_CIRCLE_CODE = 10005;//点赞说说接口请求码

    /**
     * Starts as the post passed in, then is replaced by each successful detail response and by
     * requestLikeFriendCircle.
     */
    private FriendCircleVO friendCircleVO;

    private ScrollView scrollview;

    private ImageView item_icon_iv;
    private TextView item_name_tv;
    private TextView item_content_tv;
    private TextView item_date_tv;
    private TextView item_zan_tv;
    private TextView item_xiaoxi_tv;
    private LinearLayout item_image_ly;

    private GridView grid_view;
    private ListView list_view;
    private EditText comment_content_et;
    private Button send_btn;

    private CommentAdapter commentAdapter;
    private FriendCircleLikeAdapter likeAdapter;

    /**
     * Avatar options: the same placeholder is used while loading, on an empty URI and on failure,
     * and the image is drawn as a circle.
     */
    public DisplayImageOptions imageCircleOptions;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_friend_circle_detail);
    }

    @Override
    public void init() {
        // Callers must start this screen with an extras bundle holding the post under "vo";
        // getExtras returns null when no extras were given.
        friendCircleVO = (FriendCircleVO) getIntent().getExtras().getSerializable("vo");
        imageCircleOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_image_loading_circle) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.bg_image_loading_circle) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.bg_image_loading_circle) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new CircleBitmapDisplayer())
            .build();
    }

    @Override
    public void initView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        item_icon_iv = (ImageView) findViewById(R.id.item_icon_iv);
        item_name_tv = (TextView) findViewById(R.id.item_name_tv);
        item_content_tv = (TextView) findViewById(R.id.item_content_tv);
        item_image_ly = (LinearLayout) findViewById(R.id.item_image_ly);
        item_date_tv = (TextView) findViewById(R.id.item_date_tv);
        item_zan_tv = (TextView) findViewById(R.id.item_zan_tv);
        item_xiaoxi_tv = (TextView) findViewById(R.id.item_xiaoxi_tv);

        grid_view = (GridView) findViewById(R.id.grid_view);
        list_view = (ListView) findViewById(R.id.list_view);
        comment_content_et = (EditText) findViewById(R.id.comment_content_et);
        send_btn = (Button) findViewById(R.id.send_btn);

    }

    @Override
    public void initListener() {
        item_zan_tv.setOnClickListener(this);
        comment_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // This only changes the button's look: gray while the input is empty, yellow once
                // it has text.
                if (TextUtils.isEmpty(charSequence)) {
                    send_btn.setBackgroundResource(R.drawable.btn_gray_round_14);
                } else {
                    send_btn.setBackgroundResource(R.drawable.btn_yellow_round_14);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a liker here, or a commenter below, opens that user's profile using
                // their user id.
                FriendCircleVO.LikeUserListBean item = (FriendCircleVO.LikeUserListBean) likeAdapter.getItem(position);
                showActivity(FriendCircleDetailActivity.this, FriendDetailActivity.class, item.getUser_id());
            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CommentVO vo = (CommentVO) commentAdapter.getItem(position);
                showActivity(FriendCircleDetailActivity.this, FriendDetailActivity.class, vo.getUser_id());
            }
        });
    }

    @Override
    public void initValue() {
        setNavigationTitle("说说详情");
        setNavigationRightButton(R.string.friend_circle_add, R.color.text_navigation);
        if (friendCircleVO == null) {
            goBack();
        } else {
            // The first fetch shows the loading dialog; the re-fetches after a like or comment
            // pass false.
            requestGetFriendCircleDetail(friendCircleVO.getPost_id(), true);
        }

        commentAdapter = new CommentAdapter(context, list_view);
        list_view.setAdapter(commentAdapter);
        likeAdapter = new FriendCircleLikeAdapter(context, grid_view);
        grid_view.setAdapter(likeAdapter);
        ViewUtil.controlKeyboardLayout((View) scrollview.getParent(), (View) comment_content_et.getParent());

    }

    /**
     * Redraws all views from friendCircleVO after each successful detail fetch. Both adapters are
     * cleared first so that re-fetches replace the rows instead of adding to them.
     */
    private void setViewsValue() {
        ImageLoader.getInstance().displayImage(friendCircleVO.getUser_avatar(), item_icon_iv, imageCircleOptions, imageLoaderAnimation);
        item_name_tv.setText(friendCircleVO.getUser_nick_name());
        item_content_tv.setText(friendCircleVO.getPost_conent());
        item_date_tv.setText(friendCircleVO.getCreate_date());
        // Counts are shown in parentheses, e.g. 3 likes display as "(3)".
        item_zan_tv.setText("(" + friendCircleVO.getPost_like_count() + ")");
        item_xiaoxi_tv.setText("(" + friendCircleVO.getPost_comment_count() + ")");

        likeAdapter.clear();
        commentAdapter.clear();
        likeAdapter.addLast(friendCircleVO.getLike_user_list());
        commentAdapter.addLast(friendCircleVO.getComment_list());
        // The grid height is computed from its items, so it must be set after the adapters are
        // filled.
        setGridViewHeightByItem();
        ViewUtil.setListViewHeightBasedOnChildren(list_view);
        int index;
        // item_image_ly holds rows of three image views: index/3 picks the row and index%3 the
        // cell. E.g. image 4 goes to row 1, cell 1.
        for (index = 0; index < friendCircleVO.getPost_image_list().size(); index++) {
            LinearLayout childLayout = (LinearLayout) item_image_ly.getChildAt(index / 3);
            final ImageView childView = (ImageView) childLayout.getChildAt(index % 3);
            childLayout.setVisibility(View.VISIBLE);
            childView.setVisibility(View.VISIBLE);
            // Copies the index so each click listener opens PicActivity at its own image, with the
            // whole post passed along.
            final int position = index;
            childView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putSerializable("vo", friendCircleVO);
                    showActivity(FriendCircleDetailActivity.this, PicActivity.class, bundle);
                }
            });
            ImageLoader.getInstance().displayImage(friendCircleVO.getPost_image_list().get(index).getImage_url(), childView,
                imageLoaderOptions, imageLoaderAnimation);
        }
        // 隐藏未使用的图片位置，整行为空时隐藏整行
        for (; index < 9; index++) {
            LinearLayout childLayout = (LinearLayout) item_image_ly.getChildAt(index / 3);
            if (index % 3 == 0) {
                childLayout.setVisibility(View.GONE);
                index += 2;
            } else {
                childLayout.getChildAt(index % 3).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_zan_tv:
                // Liking uses the post currently shown.
                requestLikeFriendCircle(friendCircleVO);
                break;
            case R.id.send_btn:
                String content = comment_content_et.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("评论内容不能为空");
                } else {
                    requestAddFriendCircleComment(friendCircleVO.getPost_id(), content);
                }
                break;
            case R.id.navigation_left_btn:
                // The result is set before finishing so the caller sees the latest counts.
                setResult();
                finish();
                break;
            case R.id.navigation_right_btn:
                showActivity(context, FriendCircleAddActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so that setResult runs before the screen closes, just as with the
        // left navigation button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult();
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setGridViewHeightByItem() {
        int totalHeight = 0;
        if (grid_view.getCount() > 0) {
            View listItem = grid_view.getAdapter().getView(0, null, grid_view);
            listItem.measure(0, 0);
            totalHeight = listItem.getMeasuredHeight() * (grid_view.getCount() / grid_view.getNumColumns()
                    + (grid_view.getCount() % grid_view.getNumColumns() > 0 ? 1 : 0));
            totalHeight += grid_view.getCount() / grid_view.getNumColumns() * grid_view.getVerticalSpacing();
        }
        ViewGroup.LayoutParams params = grid_view.getLayoutParams();
        params.height = totalHeight;
        grid_view.setLayoutParams(params);
    }

    /** 请求查询说说详情 */
    private void requestGetFriendCircleDetail(String post_id, boolean isLoading) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("post_id", post_id));
        startHttpRequest("GET", Constants.URL_GET_FRIEND_CIRCLE_DETAIL, parameter, isLoading, REQUEST_GET_FRIEND_CIRCLE_DETAIL_CODE);
    }

    /** 请求评论说说详情 */
    private void requestAddFriendCircleComment(String post_id, String content) {
        if (!isLogin()) {
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            parameter.add(new RequestParameter("post_id", post_id));
            parameter.add(new RequestParameter("comment_content", content));
            startHttpRequest("GET", Constants.URL_ADD_FRIEND_CIRCLE_COMMENT, parameter, true, REQUEST_ADD_FRIEND_CIRCLE_COMMENT_CODE);
        }
    }

    /**
     * Stores the given post first so the success callback re-fetches that same post.
     */
    public void requestLikeFriendCircle(FriendCircleVO vo) {
        if (!isLogin()) {
            friendCircleVO = vo;
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            parameter.add(new RequestParameter("post_id", vo.getPost_id()));
            startHttpRequest("GET", "http://www.app.example/api/feed/like.do", parameter, false, REQUEST_LIKE_FRIEND_CIRCLE_CODE);
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        try {
            switch (resultCode) {
                case REQUEST_GET_FRIEND_CIRCLE_DETAIL_CODE:
                    brm.parseResponse(resultJson, new TypeToken<FriendCircleVO>() {
                    });
                    // If the detail fetch fails, the screen closes.
                    if (brm.isSuccess()) {
                        friendCircleVO = (FriendCircleVO) brm.getResult();
                        setViewsValue();
                    } else {
                        finish();
                    }
                    break;
                case REQUEST_ADD_FRIEND_CIRCLE_COMMENT_CODE:
                    brm.parseResponse(resultJson, new TypeToken<FriendCircleVO>() {
                    });
                    if (brm.isSuccess()) {
                        // After a comment succeeds: re-fetch the post quietly, clear the input,
                        // and hide the keyboard if it is open and a view has focus.
                        requestGetFriendCircleDetail(friendCircleVO.getPost_id(), false);
                        comment_content_et.setText("");
                        if (DeviceUtil.getIMMStatus(context) && getCurrentFocus() != null) {
                            DeviceUtil.hideIMM(context, comment_content_et);
                        }
                    } else {
                        // On failure, the raw response's "msg" field is shown as a toast.
                        JSONObject jobj = new JSONObject(resultJson);
                        showToast(jobj.getString("msg"));
                    }
                    break;
                case REQUEST_LIKE_FRIEND_CIRCLE_CODE:
                    // A like response carries no post data, so it is parsed as BaseVO and only
                    // checked for success.
                    brm.parseResponse(resultJson, new TypeToken<BaseVO>() {
                    });
                    if (brm.isSuccess()) {
                        requestGetFriendCircleDetail(friendCircleVO.getPost_id(), false);
                    } else {
                        JSONObject jobj = new JSONObject(resultJson);
                        showToast(jobj.getString("msg"));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Parse and JSON errors are only printed, and the screen stays as it is.
            e.printStackTrace();
        }

    }

    /**
     * Sets a result only when a post is loaded, giving the caller its id and current comment and
     * like counts.
     */
    private void setResult() {
        if (friendCircleVO != null) {
            Intent intent = new Intent();
            intent.putExtra("post_id", friendCircleVO.getPost_id());
            intent.putExtra("comment_count", friendCircleVO.getPost_comment_count());
            intent.putExtra("like_count", friendCircleVO.getPost_like_count());
            setResult(RESULT_OK, intent);
        }
    }

}
