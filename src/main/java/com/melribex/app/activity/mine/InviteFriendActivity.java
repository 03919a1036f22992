/*
 * Shows an invite screen that requests constants from the server when it loads and stores the
 * returned share URL in the URL field. The share button later passes that field to ShareUtils,
 * along with the share name and content strings. URL is assigned only on a successful reply, so a
 * share tapped before the reply or after a failure passes null.
 */
package com.melribex.app.activity.mine;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.ShareUtils;
import com.melribex.app.vo.ShareAgreementVO;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 邀请好友界面
 */
public class InviteFriendActivity extends BaseActivity {
    /**
     * Request code that ties the request from initValue to its case in onCallbackFromThread.
     */
    private static final int GET_SHARE_URL = 1001;
    private RelativeLayout rlBack;
    private String URL;



    @Override
    public void initLayout() {
        setContentView(R.layout.activity_invite_friend);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);



    }

    @Override
    public void initListener() {
        rlBack.setOnClickListener(this);


    }

    @Override
    public void initValue() {
        ArrayList<RequestParameter> list = new ArrayList<>();
        // Sent with an empty parameter list; the reply is handled under GET_SHARE_URL.
        startHttpRequest("POST", "http://www.server.example/svc/api/tool/constant.do", list, true, GET_SHARE_URL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both ids fall through to the same finish call.
            case R.id.tvBack:
            case R.id.rlBack:
                finish();
                break;
            case R.id.share_btn:
                Log.e(TAG, "onClick: " + URL);
                ShareUtils.getInstance().share(context,
                        getString(R.string.share_name),
                        getString(R.string.share_content),
                        URL);
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        switch (resultCode) {
            case GET_SHARE_URL:
                try {
                    // The anonymous TypeToken subclass captures ShareAgreementVO as the target
                    // type, which makes the cast of getResult below match.
                    brm.parseResponse(resultJson, new TypeToken<ShareAgreementVO>() {
                    });

                    if (brm.isSuccess()) {
                        URL = ((ShareAgreementVO) brm.getResult()).getShare_url();
                    } else {
                        // On failure the message is read again from the raw JSON; any exception,
                        // whether from parsing, the cast or a missing "msg", is only printed.
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }


}
