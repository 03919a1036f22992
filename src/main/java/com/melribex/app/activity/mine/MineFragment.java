/*
 * Fills the profile tab from cached user info and refreshes it from the server on every resume.
 * onResume reruns init to reload the stored login user and image loader, draws any cached info
 * through initValue, then posts a user-info request. A successful reply is saved with setUserInfo,
 * redrawn, and used by changeGoBtn to set btnGo from the auth value. Row taps open other
 * activities, and btnGo picks between two of them by auth. getUserInfo and setUserInfo come from
 * the base class, so the cached info lives there and not in this fragment.
 */
package com.melribex.app.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.activity.MainActivity;
import com.melribex.app.activity.friend.FriendActivity;
import com.melribex.app.activity.friend.GroupActivity;
import com.melribex.app.activity.mine.collection.CollectionActivity;
import com.melribex.app.activity.mine.master.JobActivity;
import com.melribex.app.activity.mine.master.PersonalActivity;
import com.melribex.app.activity.mine.order.OrderActivity;
import com.melribex.app.activity.mine.report.MyReportActivity;
import com.melribex.app.activity.mine.setting.AboutActivity;
import com.melribex.app.activity.mine.setting.FeedBakeActivity;
import com.melribex.app.activity.mine.setting.SetActivity;
import com.melribex.app.activity.mine.updateuser.InformationActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.base.BaseFragment;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.util.StringUtil;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.UserInfoVO;
import com.melribex.app.widget.view.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.simple.BaseJson;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragment {
    private RelativeLayout rlFriend, rlUouo, rlCollection, rlUserInfo, rlReport,
            rlOrder, rlUpdateUser, rlGroup, rlShare, rlSet, rlActivity;
    private TextView tvName, tvComplete, tvSign;
    private CircleImageView civUser;
    private ImageView ivSex;
    private Button btnGo;
    /**
     * The callback does not switch on this code, so every string reply reaching this fragment is
     * parsed as user info.
     */
    private final int GET_USER_INFO = 1001;

    private DisplayImageOptions imageOptions;
    private ImageLoader loader;
    private LoginUserVO loginUserVO;

    @Override
    public void init() {
        // The cast requires the application object to be MyApp; any other application class throws
        // here.
        imageOptions = ((MyApp) getActivity().getApplicationContext()).getDefaultImageLoaderOptions();
        loader = ImageLoader.getInstance();
        // Re-read on every resume, since onResume calls init, so the value reflects whatever is
        // currently stored under this preference key.
        loginUserVO = (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class), preferencesUtils.getString("preference_login_user_info", ""));
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void initView() {
        rlFriend = (RelativeLayout) rootView.findViewById(R.id.rlFriend);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        rlUpdateUser = (RelativeLayout) rootView.findViewById(R.id.rlUpdateUser);
        rlGroup = (RelativeLayout) rootView.findViewById(R.id.rlGroup);
        rlShare = (RelativeLayout) rootView.findViewById(R.id.rlShare);
        rlSet = (RelativeLayout) rootView.findViewById(R.id.rlSet);
        btnGo = (Button) rootView.findViewById(R.id.btnGo);
        rlCollection = (RelativeLayout) findViewById(R.id.rlCollection);
        rlUserInfo = (RelativeLayout) findViewById(R.id.rlUserInfo);
        rlUouo = (RelativeLayout) findViewById(R.id.rlUouo);
        rlReport = (RelativeLayout) findViewById(R.id.rlReport);
        rlOrder = (RelativeLayout) findViewById(R.id.rlOrder);
        tvName = (TextView) findViewById(R.id.tvName);
        civUser = (CircleImageView) findViewById(R.id.civUser);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        rlActivity = (RelativeLayout) findViewById(R.id.rlActivity);
        tvSign = (TextView) findViewById(R.id.tvSign);
    }

    @Override
    public void initListener() {
        rlFriend.setOnClickListener(this);
        rlUpdateUser.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlGroup.setOnClickListener(this);
        rlSet.setOnClickListener(this);
        btnGo.setOnClickListener(this);
        rlUouo.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
        rlReport.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
        rlUserInfo.setOnClickListener(this);
        rlActivity.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // 还没有缓存的用户时，等 current_view.do 的回复再显示
        if (getUserInfo() == null) {
            // Returning early leaves the layout defaults in place until the server reply calls
            // initValue again.
            return;
        }
        // 加载头像
        PicassoUtils.displayImage(getContext(), getUserInfo().getUser_avatar(), civUser);
        tvName.setText(getUserInfo().getNick_name());

        // Comparing from the literal side keeps a null sex safe; "1" and "2" pick icons, and any
        // other value, including null, gets a transparent image.
        if ("1".equals(getUserInfo().getUser_sex())) {
            ivSex.setImageResource(R.drawable.ic_male);
        } else if ("2".equals(getUserInfo().getUser_sex())) {
            ivSex.setImageResource(R.drawable.ic_female);
        } else {
            ivSex.setImageResource(R.color.transparent);
        }
        UserInfoVO userInfoVO = getUserInfo();
        // A null signature is shown as an empty string rather than passed to setText.
        tvSign.setText(userInfoVO.getUser_sign() == null ? "" : userInfoVO.getUser_sign());

        // 每缺一项资料扣16%
        int percent = 100;
        // Six checks, each costing 16, so the lowest possible value is 100 − 96 = 4 and never 0;
        // for example, a missing area and signature give 68%.
        if (StringUtil.isEmpty(userInfoVO.getNick_name())) {
            percent = percent - 16;
        }
        if (StringUtil.isEmpty(userInfoVO.getUser_area())) {
            percent = percent - 16;
        }
        if (StringUtil.isEmpty(userInfoVO.getUser_sex())) {
            percent = percent - 16;
        }
        if (StringUtil.isEmpty(userInfoVO.getUser_birthday())) {
            percent = percent - 16;
        }
        if (StringUtil.isEmpty(userInfoVO.getUser_sign())) {
            percent = percent - 16;
        }
        // The avatar counts as missing only when it equals this exact default path; a null or
        // empty avatar does not lower the percentage.
        if ("www.server.example/svcimages/head/default.png".equals(userInfoVO.getUser_avatar())) {
            percent = percent - 16;
        }
        tvComplete.setText("资料完成度" + percent + "%");
    }

    /**
     * Called only after a successful user-info reply; an auth that is not numeric makes parseInt
     * throw, and values other than 1 to 3 leave the button unchanged.
     */
    public void changeGoBtn() {
        // 空的 auth 与 btnGo 一样按 "1" 处理
        switch (StringUtil.isEmpty(getUserInfo().getAuth()) ? 1 : Integer.parseInt(getUserInfo().getAuth())) {
            case 1:
                btnGo.setText("成为导师");
                btnGo.setClickable(true);
                break;
            case 2:
                btnGo.setText("导师认证中");
                // Making the button unclickable during review means onClick never sees btnGo in
                // this state.
                btnGo.setClickable(false);
                break;
            case 3:
                btnGo.setText("个人中心");
                btnGo.setClickable(true);
                break;
        }
    }

    @Override
    public void onCallbackFromThread(InputStream is, int resultCode) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rlFriend:
                BaseActivity.showActivity(getActivity(), FriendActivity.class);
                break;
            case R.id.rlUserInfo:
                MainActivity.showActivity(getActivity(), InformationActivity.class);
                break;
            case R.id.rlUpdateUser:
                BaseActivity.showActivity(getActivity(), InformationActivity.class);
                break;
            case R.id.btnGo:

                // A null or empty auth is written back as "1" through setUserInfo before parsing,
                // so parseInt gets a number; then 1 opens JobActivity, and any other number opens
                // PersonalActivity.
                if (getUserInfo().getAuth() == null || getUserInfo().getAuth().equals("")) {
                    UserInfoVO vo = getUserInfo();
                    vo.setAuth("1");
                    setUserInfo(vo);
                }
                if (Integer.parseInt(getUserInfo().getAuth()) == 1) {
                    BaseActivity.showActivity(getActivity(), JobActivity.class);
                } else {
                    BaseActivity.showActivity(getActivity(), PersonalActivity.class);
                }


                break;
            case R.id.rlOrder:
                BaseActivity.showActivity(getActivity(), OrderActivity.class);
                break;
            case R.id.rlCollection:
                BaseActivity.showActivity(getActivity(), CollectionActivity.class);
                break;
            case R.id.rlGroup:
                BaseActivity.showActivity(getActivity(), GroupActivity.class);
                break;
            case R.id.rlUouo:
                BaseActivity.showActivity(getActivity(), MyCircleActivity.class);
                break;
            case R.id.rlReport:
                BaseActivity.showActivity(getActivity(), MyReportActivity.class);
                break;
            case R.id.rlActivity:
                BaseActivity.showActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.rlShare:
                BaseActivity.showActivity(getActivity(), FeedBakeActivity.class);
                break;
            case R.id.rlSet:
                BaseActivity.showActivity(getActivity(), SetActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerunning init refreshes the login user from preferences, and initValue redraws from
        // cached info before the network reply arrives.
        init();
        initValue();

        ArrayList<RequestParameter> list = new ArrayList<>();
        // The fourth argument is true only when there is no cached info, the same condition that
        // makes initValue return early.
        startHttpRequest("POST", "http://www.server.example/svc/api/user/current_view.do", list, getUserInfo() == null, GET_USER_INFO);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        try {
            brm.parseResponse(resultJson, TypeToken.get(UserInfoVO.class));
            if (brm.isSuccess()) {
                // The result is stored before initValue and changeGoBtn run, because both read it
                // back through getUserInfo.
                setUserInfo(((UserInfoVO) brm.getResult()));
                initValue();
                changeGoBtn();
            } else {
                // On failure the message is read from the raw JSON; any exception, including a bad
                // cast or a missing "msg", is only printed.
                showToast(new JSONObject(resultJson).getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
