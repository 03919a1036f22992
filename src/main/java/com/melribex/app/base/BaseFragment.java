/*
 * Base for the app's fragments. onCreateView stores the host activity as context, builds
 * preferences, keeps the view from initLayout in rootView, runs the subclass hooks and returns
 * that view. Requests go through HttpRequestThread with this fragment as the callback. The
 * progress dialog and the login check are borrowed from the host BaseActivity, and the saved user
 * record uses the same preference key.
 */
package com.melribex.app.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.net.HttpRequestThread;
import com.melribex.app.net.ThreadCallBack;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.preference.PreferencesUtils;
import com.melribex.app.vo.UserInfoVO;

import java.io.InputStream;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * 所有 Fragment 的基类：initLayout 返回的 View 存入 rootView，然后依次调用 init、initView、initListener、initValue
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ThreadCallBack {

    /**
     * Set from getActivity in onCreateView and null before that, which showToast guards against.
     */
    protected Context context;
    protected PreferencesUtils preferencesUtils;
    /**
     * Created with the fragment, so posts run on the looper of the thread that constructed it.
     */
    protected Handler handler = new Handler();
    protected String TAG = getClass().getSimpleName();
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        preferencesUtils = new PreferencesUtils(context);
        rootView = initLayout(inflater, container, savedInstanceState);
        init();
        initView();
        initListener();
        initValue();
        return rootView;
    }

    public abstract View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void init();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initValue();

    /**
     * Works only once initLayout has returned, so calls belong in init or the later hooks.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    public void startHttpRequest(String method, String url, List<RequestParameter> parameters, boolean showProgress, int resultCode) {
        // The dialog is used only when the host is a BaseActivity; other hosts get the request
        // without one.
        BaseActivity activity = getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
        if (showProgress && activity != null) {
            activity.showLoadingDialog();
        }
        // The dismiss runnable looks up the host again when the reply arrives, and runs on the
        // main thread before the callback.
        new HttpRequestThread(method, url, parameters, resultCode, this, activity == null || !showProgress ? null : new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        }).start();
    }

    @Override
    public void onCallbackFromThread(String resultJson) {
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {
    }

    /**
     * Replies land here on the main thread; subclasses override this to handle them by resultCode.
     */
    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
    }

    public void showToast(String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void setNavigationTitle(String title) {
        // Before onCreateView there is no rootView, and the call does nothing.
        TextView tv = rootView == null ? null : (TextView) rootView.findViewById(R.id.navigation_title_tv);
        if (tv != null) {
            tv.setText(title);
        }
    }

    public void setNavigationTitle(int resId) {
        setNavigationTitle(getString(resId));
    }

    public void setOnClickNavigationListViewGroupTop(final ListView listView) {
        findViewById(R.id.navigation_title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
    }

    /** 返回 true 表示没有登录：此时打开登录页 */
    public boolean isLogin() {
        // Shares BaseActivity's check, so it also opens the login page when nobody is logged in.
        return BaseActivity.needLogin(getActivity());
    }

    public UserInfoVO getUserInfo() {
        return (UserInfoVO) BaseJson.parser(TypeToken.get(UserInfoVO.class), preferencesUtils.getString("user_info", ""));
    }

    public void setUserInfo(UserInfoVO userInfo) {
        // Writes under the same "user_info" key as BaseActivity, so activities and fragments see
        // one record.
        preferencesUtils.putString("user_info", BaseJson.toJson(userInfo));
    }
}
