/*
 * Shows a tutor's profile page in a WebView and, after a separate detail request, lists the
 * tutor's services in a slide-up panel from which one can be bought; it also offers a collect
 * toggle and sharing. initValue starts both the page load and the detail request. The buy button
 * stays unclickable and vo stays null until the detail reply sets them. serviceSelection holds the
 * chosen row and is reset to -1 whenever the hide animation ends, so closing the panel always
 * drops the choice. The loading dialog belongs to the page load and is dismissed from the WebView
 * progress callback, not from the detail reply.
 */
package com.melribex.app.activity.tutor;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.activity.tutor.adapter.ServiceAdapter;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.ShareUtils;
import com.melribex.app.util.ViewUtil;
import com.melribex.app.vo.BaseVO;
import com.melribex.app.vo.TutorVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 导师详细
 */
public class TutorDetailActivity extends BaseActivity {
    /**
     * Tutor user id from the intent, used in the page URL, the share URL and the detail request.
     */
    private String id;
    private WebView webView;
    private ListView listView;
    private LinearLayout service_list_ly;
    private TutorVO vo;
    private ServiceAdapter serviceAdapter;

    private final int REQUEST_GET_TUTOR_DETAIL_CODE = 10001;
    private final int REQUEST_LIKE_TUTOR_CODE = 10002;
    private Button buy_btn;
    private Animation showAnimation, hideAnimation;
    /**
     * Index into vo's service list of the highlighted row, or -1 when none is chosen.
     */
    private int serviceSelection = -1;
    private TextView collection_btn;
    /**
     * Page URL without the default parameters. It is set in initValue and passed to sharing.
     */
    private String SHARE_URL = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_tutor_detail);
    }

    @Override
    public void init() {
        // getExtras() returns null when the intent has no extras. A missing "id" key gives null,
        // which string concatenation then writes into both URLs as "null".
        id = getIntent().getExtras().getString("id");
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        service_list_ly = (LinearLayout) findViewById(R.id.service_list_ly);
        listView = (ListView) findViewById(R.id.list_view);
        collection_btn = (TextView) findViewById(R.id.collection_btn);
        buy_btn = (Button) findViewById(R.id.buy_btn);
        // Kept unclickable until the detail reply arrives, since buying reads vo.
        buy_btn.setClickable(false);
    }

    @Override
    public void initListener() {
        collection_btn.setOnClickListener(this);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Every hide path ends here, so the selection is cleared whenever the panel
                // closes.
                serviceSelection = -1;
                service_list_ly.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        service_list_ly.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down delivered to the panel starts the hide. Returning false leaves the
                // event unconsumed, so later events of that gesture are not delivered to this
                // listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    service_list_ly.getChildAt(0).startAnimation(hideAnimation);
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlighting is tracked by tag 1 on the row's first child. The previously tagged
                // view is found and reset first; then tapping the same row clears the choice, and
                // tapping another row marks it. For example, tapping rows 0 then 2 leaves row 2
                // marked with serviceSelection 2, and tapping row 2 again gives -1.
                if (serviceSelection != -1) {
                    View childView = listView.findViewWithTag(1);
                    if (childView != null) {
                        childView.setBackgroundResource(R.drawable.bg_tutor_service_def);
                        childView.setTag(null);
                    }
                }
                if (serviceSelection == position) {
                    serviceSelection = -1;
                    ((LinearLayout) view).getChildAt(0).setBackgroundResource(R.drawable.bg_tutor_service_def);
                    ((LinearLayout) view).getChildAt(0).setTag(null);
                } else {
                    serviceSelection = position;
                    ((LinearLayout) view).getChildAt(0).setBackgroundResource(R.drawable.bg_tutor_service_pre);
                    ((LinearLayout) view).getChildAt(0).setTag(1);
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Once progress reaches 60, network images are allowed and the loading dialog is
                // dismissed. The callback keeps firing for higher values, so these calls repeat.
                if (progress >= 60) {
                    webView.getSettings().setBlockNetworkImage(false);
                    dismissLoadingDialog();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link followed inside the page blocks network images again until progress
                // passes 60. Returning false lets the WebView load the URL itself.
                webView.getSettings().setBlockNetworkImage(true);
                return false;
            }
        });
    }

    @Override
    public void initValue() {
        setNavigationTitle("导师详情");
        setNavigationRightButton(R.drawable.icon_share);
        serviceAdapter = new ServiceAdapter(context, listView);
        listView.setAdapter(serviceAdapter);
        initWebView(webView);

        // The shared link leaves out the default parameters that the loaded URL appends from
        // MyApp.
        SHARE_URL = "http://www.tutor-app.example/zxz/api/teacher/view_teacher_jsp.do?user_id=" + id;
        webView.loadUrl("http://www.tutor-app.example/zxz/api/teacher/view_teacher_jsp.do?user_id=" + id + MyApp.getDefaultParms(true));
        // Shown after the page load starts and closed by the progress callback at 60 percent.
        showLoadingDialog();
        requestTutorDetail();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buy_btn:
                // Own services are rejected first. With vo loaded, zero services shows a toast,
                // exactly one goes straight to payment, and with several a tap pays for the chosen
                // row only while the panel is open; otherwise the tap toggles the panel.
                if (vo != null && vo.getUser_id().equals(getLoginUserVO().getUser_id())) {
                    showToast("不能购买自己的服务");
                    break;
                }
                if (vo != null) {

                    if (vo.getService_list().size() == 0) {
                        showToast("暂无服务");
                    } else if (vo.getService_list().size() == 1) {
                        Bundle data = new Bundle();
                        data.putSerializable("vo", vo.getService_list().get(0));
                        showActivity(context, ServicePaymentActivity.class, data);
                    } else if (serviceSelection != -1 && service_list_ly.getVisibility() == View.VISIBLE) {
                        Bundle data = new Bundle();
                        data.putSerializable("vo", vo.getService_list().get(serviceSelection));
                        showActivity(context, ServicePaymentActivity.class, data);
                    } else {
                        if (service_list_ly.getVisibility() == View.VISIBLE) {
                            // The panel becomes GONE only when the hide animation ends, so it
                            // stays visible while sliding out.
                            service_list_ly.getChildAt(0).startAnimation(hideAnimation);
                        } else {
                            // The panel is made visible first so its content can slide in.
                            service_list_ly.setVisibility(View.VISIBLE);
                            service_list_ly.getChildAt(0).startAnimation(showAnimation);
                        }
                    }
                } else {
                    showToast("暂无服务");
                }
                break;
            case R.id.collection_btn:
                requestLikeTutor();
                break;
            case R.id.close_btn:
                service_list_ly.getChildAt(0).startAnimation(hideAnimation);
                break;
            case R.id.navigation_right_image_btn:
                if (vo != null) {
                    // Shares only after the detail reply has filled vo, using its name and
                    // description with SHARE_URL.
                    ShareUtils.getInstance().share(context, vo.getNick_name(), vo.getUser_desc(), SHARE_URL);
                    Log.e(TAG, "onClick: " + vo.getNick_name() + vo.getUser_desc() + SHARE_URL);
                }
                break;
        }
    }


    /**
     * Fetches the tutor's data. The reply fills vo, the service rows, the buy button and the
     * collect icon.
     */
    public void requestTutorDetail() {
        List<RequestParameter> parameter = new ArrayList<>();
        parameter.add(new RequestParameter("user_id", id));
        startHttpRequest("GET", Constants.URL_GET_TUTOR_DETAIL, parameter, false, REQUEST_GET_TUTOR_DETAIL_CODE);
    }

    public void requestLikeTutor() {
        // the tutor must have loaded: the request and its reply read vo
        if (!isLogin() && vo != null) {
            // The tutor's user id is sent as goods_id.
            List<RequestParameter> parameter = new ArrayList<>();
            parameter.add(new RequestParameter("goods_id", vo.getUser_id()));
            parameter.add(new RequestParameter("type", 1));
            startHttpRequest("GET", "http://www.tutor-app.example/zxz/api/mycollect/save.do", parameter, true, REQUEST_LIKE_TUTOR_CODE);
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        try {
            BaseResponseMessage brm = new BaseResponseMessage();
            switch (resultCode) {
                case REQUEST_GET_TUTOR_DETAIL_CODE:
                    brm.parseResponse(resultJson, new TypeToken<TutorVO>() {
                    });
                    if (brm.isSuccess()) {
                        // vo is assigned only here, and the buy, share and collect paths all
                        // depend on it.
                        vo = (TutorVO) brm.getResult();
                        serviceAdapter.addLast(vo.getService_list(), false);
                        // Resizes the list to the total height of the rows just added.
                        ViewUtil.setListViewHeightBasedOnChildren(listView);
                        buy_btn.setBackgroundResource(R.drawable.btn_login);
                        buy_btn.setClickable(true);
                        // 2 = 已收藏
                        if (vo.getIs_collection() == 2) {
                            ViewUtil.setViewTopDrawableAndTextColor(context, collection_btn, R.drawable.icon_collection_pre, R.color.text_black);
                        } else {
                            ViewUtil.setViewTopDrawableAndTextColor(context, collection_btn, R.drawable.icon_collection_def, R.color.text_black);
                        }
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
                case REQUEST_LIKE_TUTOR_CODE:
                    brm.parseResponse(resultJson, new TypeToken<BaseVO>() {
                    });
                    if (brm.isSuccess()) {
                        // Flips the local state on success: 1 becomes 2, and any other value
                        // becomes 1. The icon is then redrawn, e.g. 2 turns into 1 and shows the
                        // default icon.
                        if (vo.getIs_collection() == 1) {
                            vo.setIs_collection(2);
                        } else {
                            vo.setIs_collection(1);
                        }
                        if (vo.getIs_collection() == 2) {
                            ViewUtil.setViewTopDrawableAndTextColor(context, collection_btn, R.drawable.icon_collection_pre, R.color.text_black);
                        } else {
                            ViewUtil.setViewTopDrawableAndTextColor(context, collection_btn, R.drawable.icon_collection_def, R.color.text_black);
                        }
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                    break;
            }

        } catch (Exception e) {
            // Parse failures or a missing msg field are only printed, and the screen keeps its
            // current state.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//当webview不是处于第一页面时
            // With web history, the back key steps the page back instead of leaving; otherwise the
            // base handling runs.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // For the back key, the return below short-circuits on the key check, so this is
                // the only base call and true is returned.
                super.onKeyDown(keyCode, event);
            }
        }
        // other keys (volume etc.) keep their usual handling
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
