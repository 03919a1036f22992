/*
 * Shows one feed post as a web page followed by its comments, and lets the user add a comment.
 * initView makes a WebView that loads the passed url the list header. initValue fetches the
 * comments, tagged GET_FEED. A send is tagged FEED_BACK; its callback clears the input and
 * requests the list again as REFRESH_LIST, which replaces the adapter contents. Tapping a comment
 * opens ViewFeedActivity with that comment's fields as extras, and the anonymous field set by the
 * switch decides whether a send carries the anonymous flag.
 */
package com.melribex.app.activity.likeweibo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.DeviceUtil;
import com.melribex.app.vo.WeiboFeedVO;

import java.util.ArrayList;

public class ViewWeiboActivity extends BaseActivity {

    /**
     * GET_FEED appends the first load, FEED_BACK marks a sent comment, and REFRESH_LIST replaces
     * the list after a send.
     */
    private static final int GET_FEED = 1000;
    private static final int FEED_BACK = 1001;
    private static final int REFRESH_LIST = 1002;
    private ListView lvContnet;
    private WebView webView;
    private WeiboFeedAdapter adapter;
    private String postID;
    private EditText edtContent;
    private SwitchCompat switchCompat;
    private Button btnSend;
    private String url;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_view_weibo);
        setNavigationTitle("详情");
    }

    @Override
    public void init() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) finish();

        // These keys match the bundle that LickWeiboFragment builds.
        postID = extras.getString("post_id");
        url = extras.getString("url");
    }

    @Override
    public void initView() {
        lvContnet = (ListView) findViewById(R.id.lvContent);
        edtContent = (EditText) findViewById(R.id.edtContent);
        btnSend = (Button) findViewById(R.id.btnSend);
        adapter = new WeiboFeedAdapter(this, lvContnet);

        View header = getLayoutInflater().inflate(R.layout.web_view, null, false);

        webView = (WebView) header.findViewById(R.id.webView);
        initWebView(webView);
        // AbsListView params are used because the ListView lays out the header, not the layout it
        // was inflated from.
        AbsListView.LayoutParams LP = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(LP);
        // The header is added before setAdapter. It also shifts every item position by one, which
        // the click handler has to subtract.
        lvContnet.addHeaderView(webView);

        lvContnet.setAdapter(adapter);
        // Loaded after the adapter is set; the page URL comes from the launching extras.
        webView.loadUrl(url);

        switchCompat = (SwitchCompat) findViewById(R.id.switchCompat);
    }

    @Override
    public void initListener() {
        btnSend.setOnClickListener(this);
        lvContnet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewWeiboActivity.this, ViewFeedActivity.class);
                Bundle bundle = new Bundle();
                Log.e(TAG, "onItemClick: " + position + "\t" + adapter.getDataList().size());

                // position 0 is the web view header
                WeiboFeedVO.DataBean.CommentListBean bean = (WeiboFeedVO.DataBean.CommentListBean) adapter.getItem(position -1);
                bundle.putString("userId", bean.getUser_id());
                bundle.putString("postId", postID);
                bundle.putString("comment_id", bean.getComment_id());
                bundle.putString("user_avatar", bean.getUser_avatar());
                bundle.putString("user_nick_name", bean.getUser_nick_name());
                bundle.putString("comment_content", bean.getComment_content());
                bundle.putString("create_date", bean.getCreate_date());

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Kept as the strings "y" and "n"; onClick sends the flag for any value other
                    // than "n".
                    anonymous = "y";
                } else {
                    anonymous = "n";
                }
            }
        });
    }

    /**
     * Package-visible and read in onClick. It starts as "n", so nothing is sent as anonymous until
     * the switch is turned on.
     */
    String anonymous = "n";
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSend:
                ArrayList<RequestParameter> parameters = new ArrayList<>();
                // post_id is added before the empty check; on empty input the list is simply
                // dropped.
                parameters.add(new RequestParameter("post_id",postID));
                if (TextUtils.isEmpty(edtContent.getText().toString())){
                    showToast("请输入回复内容");
                    return;
                }
                parameters.add(new RequestParameter("comment_content",edtContent.getText().toString()));

                // A comment that is not anonymous omits the parameter entirely instead of sending
                // "n".
                if (!"n".equals(anonymous)) {
                    parameters.add(new RequestParameter("anonymous","y"));
                }
                startHttpRequest("GET", "http://www.astrocircle.example/zxz/api/feed/comment.do", parameters, true, FEED_BACK);
                break;
        }
    }

    @Override
    public void initValue() {
        ArrayList<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("post_id",postID));

        startHttpRequest("POST", "http://www.astrocircle.example/zxz/api/feed/view.do", parameterList, true, GET_FEED);

    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        Gson gson = new Gson();
        switch (resultCode) {
            case GET_FEED:
                WeiboFeedVO vo = gson.fromJson(resultJson, WeiboFeedVO.class);
                // Appends without clearing; only REFRESH_LIST replaces the list.
                adapter.addLast(vo.getData().getComment_list());
                break;
            case FEED_BACK:
                // The input is cleared only once the server has answered, whereas ViewFeedActivity
                // clears it as soon as it sends.
                edtContent.setText("");
                ArrayList<RequestParameter> parameters = new ArrayList<RequestParameter>();
                parameters.add(new RequestParameter("post_id", postID));

                startHttpRequest("POST", "http://www.astrocircle.example/zxz/api/feed/view.do", parameters, true, REFRESH_LIST);
                break;
            case REFRESH_LIST:
                adapter.clear();
                WeiboFeedVO vo1 = gson.fromJson(resultJson, WeiboFeedVO.class);
                adapter.addLast(vo1.getData().getComment_list());
                break;
        }
    }

    @Override
    protected void initWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放，大视图模式
        webView.getSettings().setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webView.setVerticalScrollBarEnabled(false);//取消Vertical ScrollBar显示
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // Appends ";yjzx@" and the app's version code to the default user agent, so a version code
        // of 12 adds ";yjzx@12".
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ";yjzx@" + DeviceUtil.getVersionCode(context));
    }
}
