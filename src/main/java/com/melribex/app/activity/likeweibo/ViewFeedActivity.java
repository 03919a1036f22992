/*
 * Shows one comment with the replies under it, and posts new replies. init reads the comment's
 * ids, author and text from the launching intent's extras. initView and initValue display them and
 * fetch the reply list, tagged GET_FEED. Sending posts to the comment endpoint, tagged REPLY_FEED,
 * and that callback requests the view again so the list is rebuilt with the new reply. Tapping a
 * reply sets isReply and replyUserID, so the next send is addressed to that user.
 */
package com.melribex.app.activity.likeweibo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.vo.WeiboFeedVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;

public class ViewFeedActivity extends BaseActivity {

    /**
     * Request codes that come back as resultCode in onCallbackFromThread; they must stay distinct.
     */
    private static final int GET_FEED = 1000;
    private static final int REPLY_FEED = 1001;
    private String userId, postId, comment_id, user_avatar,
            user_nick_name, comment_content, create_date;
    private String replyUserID;
    /**
     * Once a reply is tapped this stays true, so later sends keep targeting the last tapped user.
     */
    private boolean isReply = false;
    private TextView tvContent, tvTime, tvName;

    private CircleImageView ivUser;
    private ListView lvContent;
    private WeiboFeedTwoAdapter adapter;

    private EditText  edtContent;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_view_feed);
    }

    @Override
    public void init() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) finish();

        // These keys must match the ones ViewWeiboActivity puts in its bundle.
        userId = extras.getString("userId");
        postId = extras.getString("postId");
        comment_id = extras.getString("comment_id");
        user_avatar = extras.getString("user_avatar");
        user_nick_name = extras.getString("user_nick_name");
        comment_content = extras.getString("comment_content");
        create_date = extras.getString("create_date");
    }

    @Override
    public void initView() {
        setNavigationTitle("回复详情");
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvName = (TextView) findViewById(R.id.tvName);
        ivUser = (CircleImageView) findViewById(R.id.ivUser);

        tvTime.setText(create_date);
        lvContent = (ListView) findViewById(R.id.lvContent);
        edtContent = (EditText) findViewById(R.id.edtContent);
        adapter = new WeiboFeedTwoAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isReply = true;
                WeiboFeedVO.DataBean.CommentListBean bean = (WeiboFeedVO.DataBean.CommentListBean) adapter.getItem(position);
                replyUserID = bean.getUser_id();
                // The hint is the only visible cue for whom the next reply goes to.
                edtContent.setHint("回复 : " + bean.getUser_nick_name());
                InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open until the user closes it.
                imm.showSoftInput(edtContent, InputMethodManager.SHOW_FORCED);

            }
        });
    }

    @Override
    public void initValue() {
        tvName.setText(user_nick_name);
        tvContent.setText(comment_content);


        ImageLoader.getInstance().displayImage(user_avatar, ivUser, MyApp.getInstance().getDefaultImageLoaderOptions());

        ArrayList<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("post_id",postId));
        parameters.add(new RequestParameter("comment_id",comment_id));
        // comment_id is sent both under its own key and as reply_comment_id, matching the refresh
        // request built after a reply.
        parameters.add(new RequestParameter("reply_comment_id",comment_id));

        startHttpRequest("POST", "http://www.astrocircle.example/zxz/api/feed/view.do", parameters, true, GET_FEED);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnSend:
                ArrayList<RequestParameter> parameters = new ArrayList<RequestParameter>();
                String content = edtContent.getText().toString();
                // Only empty text is refused; text made only of spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入回复内容");
                    return;
                }
                parameters.add(new RequestParameter("post_id",postId));
                // The reply always attaches to the opened comment. reply_user_id is added only
                // after a reply in the list has been tapped.
                parameters.add(new RequestParameter("reply_comment_id",comment_id));
                if (isReply) {
                    parameters.add(new RequestParameter("reply_user_id",replyUserID));
                }
                parameters.add(new RequestParameter("comment_content",content));
                startHttpRequest("POST", "http://www.astrocircle.example/zxz/api/feed/comment.do", parameters, true, REPLY_FEED);
                // Cleared as soon as the request starts, before the server answers.
                edtContent.setText("");
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        Gson gson = new Gson();
        switch (resultCode) {
            case GET_FEED:
                WeiboFeedVO vo = gson.fromJson(resultJson, WeiboFeedVO.class);
                // clear followed by addLast makes each GET_FEED result replace the list rather
                // than extend it. This matters because every REPLY_FEED triggers another GET_FEED.
                adapter.clear();
                adapter.addLast(vo.getData().getComment_list());
                break;
            case REPLY_FEED:
                // The reply's own response body is not parsed. Reaching this case only issues a
                // fresh GET_FEED with the same three parameters as initValue.
                ArrayList<RequestParameter> parameters = new ArrayList<RequestParameter>();
                parameters.add(new RequestParameter("reply_comment_id",comment_id));
                parameters.add(new RequestParameter("post_id",postId));
                parameters.add(new RequestParameter("comment_id",comment_id));
                startHttpRequest("POST", "http://www.astrocircle.example/zxz/api/feed/view.do", parameters, true, GET_FEED);
                break;
        }

    }
}
