/*
 * Signs the user in with phone and password, through QQ, WeChat or Weibo authorization via
 * UMShareAPI, or by finishing a WeChat login whose code sits in Constants.WEICHAT_CODE. Every path
 * posts to the same login endpoint with request code 1001. On success the returned LoginUserVO is
 * saved as JSON in preferences, and a second request, 9999, fetches the current user's info. That
 * info is stored through setUserInfo. The activity then opens MainActivity unless it was started
 * with isReturn, and finishes. onActivityResult forwards results to UMShareAPI so that
 * umAuthListener receives the authorization callbacks.
 */
package com.melribex.app.activity.login;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.home.BirthdayActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.LogUtil;
import com.melribex.app.util.StringUtil;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.UserInfoVO;
import com.melribex.app.wxapi.WechatVO;
import com.melribex.app.wxapi.WeixinUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.BaseJson;

public class LoginActivity extends BaseActivity {
    /**
     * These are the action values umAuthListener.onComplete switches on. GET_TOKEN marks a
     * finished authorization, and GET_INFO marks the profile fetch it triggers.
     */
    private static final int GET_TOKEN = 0;
    private static final int GET_INFO = 2;

    private Button btnLogin,btnSee;
    private TextView tvRegister,tvForget;
    private EditText edtPhoneNumber,edtPsw;
    private LinearLayout llQQLogin,llWXLogin,llWBLogin;
    //现在加密状态
    private boolean isSeePsw = false;
    /**
     * When true, a successful login only finishes, returning to the caller instead of opening
     * MainActivity, and the btnSee tap does nothing.
     */
    private boolean isReturn = false;
    /**
     * These two fields carry values between two onComplete calls: they are filled on GET_TOKEN and
     * sent with the login request on GET_INFO.
     */
    private String access_token;
    private String expires_in;

    private TextView tvSeePsw;
    private UMShareAPI umShareAPI;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void init() {
        // If the intent carries no extras, isReturn stays false.
        if(getIntent()!=null&&getIntent().getExtras()!=null) {
            isReturn = getIntent().getExtras().getBoolean("isReturn");
        }
        umShareAPI = UMShareAPI.get(this);
    }

    @Override
    public void initView() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvForget = (TextView) findViewById(R.id.tvForget);
        edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
        edtPsw = (EditText) findViewById(R.id.edtPsw);
        llQQLogin = (LinearLayout) findViewById(R.id.llQQLogin);
        llWXLogin = (LinearLayout) findViewById(R.id.llWXLogin);
        llWBLogin = (LinearLayout) findViewById(R.id.llWBLogin);
        btnSee = (Button) findViewById(R.id.btnSee);
        tvSeePsw = (TextView) findViewById(R.id.tvSeePsw);
    }

    @Override
    public void initListener() {
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvSeePsw.setOnClickListener(this);
        llQQLogin.setOnClickListener(this);
        llWXLogin.setOnClickListener(this);
        llWBLogin.setOnClickListener(this);
        btnSee.setOnClickListener(this);
    }
    @Override
    public void initValue() {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume. A non-empty code starts a profile lookup through WeixinUtil,
        // which ends in the same 1001 login request.
        if(!TextUtils.isEmpty(Constants.WEICHAT_CODE)){
            WeixinUtil.getInstance(this).getWechatUserInfo(Constants.WEICHAT_CODE, new WeixinUtil.OnGetWechatUserInfoListener() {
                @Override
                public void getUserInfo(WechatVO wechatVO) {
                    // The code is checked again inside the callback and cleared after the request
                    // is posted, so a later resume does not send another login with it. If
                    // wechatVO is null, the code is left as it was.
                    if(wechatVO!=null&&!TextUtils.isEmpty(Constants.WEICHAT_CODE)){
                        ArrayList<RequestParameter> list = new ArrayList<>();
                        RequestParameter parameter;
                        // The openid goes in the token field, and login_type is "2", the same
                        // value the WEIXIN branch of onComplete sends.
                        parameter = new RequestParameter("token", wechatVO.getOpenid());
                        list.add(parameter);
                        parameter = new RequestParameter("expires", wechatVO.getExpires_in());
                        list.add(parameter);
                        parameter = new RequestParameter("login_type", "2");
                        list.add(parameter);
                        parameter = new RequestParameter("nick_name", wechatVO.getNickname());
                        list.add(parameter);
                        parameter = new RequestParameter("user_avatar", wechatVO.getHeadimgurl());
                        list.add(parameter);
                        startHttpRequest("POST", "https://www.app-host.example/zxz/api/user/login.do", list, true, "登录中", 1001);
                        Constants.WEICHAT_CODE = "";
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSeePsw:
                if(!isSeePsw){
                    edtPsw.setInputType(InputType.TYPE_CLASS_TEXT);
                    tvSeePsw.setBackgroundResource(R.drawable.ic_psw_read);
                }else{
                    edtPsw.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    tvSeePsw.setBackgroundResource(R.drawable.ic_psw_unread);
                }
                isSeePsw = !isSeePsw;
                break;
            case R.id.btnLogin:
                // Both fields only need to be non-empty. Any other check of the number or password
                // is up to the server's reply.
                if(!StringUtil.isEmpty(edtPhoneNumber.getText().toString())&&!StringUtil.isEmpty(edtPsw.getText().toString())){
                    ArrayList<RequestParameter> listLogin = new ArrayList<>();
                    RequestParameter parameterLogin;
                    parameterLogin = new RequestParameter("login_type", "1");
                    listLogin.add(parameterLogin);
                    parameterLogin = new RequestParameter("user_name", edtPhoneNumber.getText().toString());
                    listLogin.add(parameterLogin);
                    parameterLogin = new RequestParameter("password", edtPsw.getText().toString());
                    listLogin.add(parameterLogin);
                    // setLoginType values in this class are 1 for password, 2 for QQ, 3 for WeChat
                    // and 4 for Weibo. The login_type strings sent to the server use a separate
                    // mapping, set in onComplete.
                    MyApp.getInstance().setLoginType(1);
                    startHttpRequest("POST", "https://www.app-host.example/zxz/api/user/login.do", listLogin, true, "登录中", 1001);
                }else{
                    showToast(getString(R.string.hint_psw));
                }

                break;
            case R.id.tvRegister:
                showActivity(this, RegisterActivity.class);
                break;
            case R.id.tvForget:
                showActivity(this, ForgetPswActivity.class);
                break;
            case R.id.btnSee:
                // The btnSee entry opens BirthdayActivity only on a normal start. With isReturn
                // set, the tap does nothing.
                if(!isReturn){
                    showActivity(this, BirthdayActivity.class);
                }
                break;
            case R.id.llQQLogin:
                //qq登录
                MyApp.getInstance().setLoginType(2);
                // The result reaches umAuthListener after onActivityResult passes it to
                // umShareAPI.
                umShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.llWXLogin:
                MyApp.getInstance().setLoginType(3);
                umShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.llWBLogin:
                MyApp.getInstance().setLoginType(4);
                umShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // Every reply is passed to WeixinUtil, whatever its request code, before this switch
        // handles codes 1001 and 9999.
        WeixinUtil.getInstance(context).onCallbackFromThread(resultJson,resultCode);
        switch (resultCode) {
            case 1001:
                try {
                    BaseResponseMessage brm = new BaseResponseMessage();
                    // Parses the reply into a LoginUserVO result. A parse failure falls into the
                    // catch blocks, which print the error and show no toast.
                    brm.parseResponse(resultJson,
                            TypeToken.get(LoginUserVO.class));

                    if(brm.isSuccess()){
                        final LoginUserVO loginUserVO = (LoginUserVO) brm.getResult();
                        // The login is stored before the user-info request is sent. If that
                        // request later fails, case 9999 calls setLoginUserVO(null).
                        preferencesUtils.putString("preference_login_user_info", BaseJson.toJson(loginUserVO));
                        //登录成功后获取用户当前拥有的权限
                        String user_id = loginUserVO.getUser_id();

                        ArrayList<RequestParameter> list = new ArrayList<>();

                        Log.e(TAG, "onCallbackFromThread: "+preferencesUtils.getString("preference_login_user_info",""));

                        // Sent with an empty parameter list. Code 9999 routes its reply to the
                        // next case.
                        startHttpRequest("GET", "http://www.app-host.example/zxz/api/user/current_view.do", list, false, "", 9999);
                    }else{
                        showToast("登录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9999:
                Log.e(TAG, "onCallbackFromThread: "+resultJson );
                try {
                    BaseResponseMessage brm1 = new BaseResponseMessage();

                    brm1.parseResponse(resultJson,
                            TypeToken.get(UserInfoVO.class));
                    UserInfoVO user = (UserInfoVO) brm1.getResult();
                    // On failure the login is cleared and break leaves the switch, so the activity
                    // stays open for another try.
                    if (!brm1.isSuccess()) {
                        setLoginUserVO(null);
                        showToast("登录失败");
                        break;
                    }
                    setUserInfo(user);

                    if(!isReturn){
                        showActivity(this, MainActivity.class);
                    }
                    // finish() runs whether or not MainActivity was opened. With isReturn set, the
                    // user lands back on the screen that started login.
                    finish();


                    Log.e(TAG, "onCallbackFromThread: "+user.toString() );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 授权。如果授权成功，则获取用户信息
     * </br>{@link #onComplete(SHARE_MEDIA, int, Map)}
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if(data!=null){
                for (Iterator<String> it = data.keySet().iterator(); it.hasNext();) {
                    String key = it.next();
                    // 只记录键名，不记录令牌等值
                    LogUtil.d(TAG, key);


                }
            }

            Log.e(TAG, "onComplete: i---"+action );
            // Maps the platform to the login_type sent to the server: QQ gives "3", WEIXIN "2" and
            // SINA "4". Any other platform leaves it null.
            String loginType = null;
            switch (platform) {
                case QQ:
                    loginType = "3";
                    break;
                case WEIXIN:
                    loginType = "2";
                    break;
                case SINA:
                    loginType = "4";
                    break;
            }

            switch (action) {
                // 请求token
                case GET_TOKEN:
                    // After saving the token, getPlatformInfo is called with this same listener,
                    // so onComplete runs again with GET_INFO and the saved token and expiry.
                    access_token = data.get("access_token");
                    expires_in = data.get("expires_in");
                    // 获取该平台对应的用户信息
                    umShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener);
                    break;
                // 授权信息
                case GET_INFO:
                    //昵称
                    String nickname = "";
                    //头像
                    String headimg = "";
                    // Weibo returns its profile as a JSON string under "result". The nickname and
                    // avatar are read only when screen_name is present, and any parse error leaves
                    // both empty.
                    if (data != null && platform.equals(SHARE_MEDIA.SINA)) {
                        try {
                            JSONObject dataObj = new JSONObject(data.get("result"));
                            if(!dataObj.isNull("screen_name")){
                                nickname = dataObj.getString("screen_name");
                                headimg = dataObj.getString("profile_image_url");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // QQ puts screen_name and profile_image_url straight into the map. WeChat
                    // takes neither branch, so it sends an empty nickname and avatar.
                    if(platform.equals(SHARE_MEDIA.QQ)){
                        nickname = data.get("screen_name");
                        headimg = data.get("profile_image_url");
                    }

                    ArrayList<RequestParameter> list = new ArrayList<>();
                    RequestParameter parameter;
                    parameter = new RequestParameter("token", access_token);
                    list.add(parameter);
                    parameter = new RequestParameter("expires", expires_in);
                    list.add(parameter);
                    parameter = new RequestParameter("login_type", loginType);
                    list.add(parameter);
                    parameter = new RequestParameter("nick_name", nickname);
                    list.add(parameter);
                    parameter = new RequestParameter("user_avatar", headimg);
                    list.add(parameter);
                    // Uses the same endpoint and code 1001 as password login, so the reply follows
                    // the same path through onCallbackFromThread.
                    startHttpRequest("POST", "https://www.app-host.example/zxz/api/user/login.do", list, true, "登录中", 1001);
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            // Errors and cancellations are only logged. No toast is shown and the stored login
            // type stays as set.
            Log.e(TAG, "onError: 登录失败" );
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.e(TAG, "onCancel: 登录取消" );
        }

    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result on to UMShareAPI, which then calls umAuthListener for the QQ,
        // WeChat and Weibo logins.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
