/*
 * Shows and edits the signed-in user's profile. initValue reads a UserInfoVO cached as JSON under
 * "user_info" in preferences and fills the rows, and onResume repeats this so values other screens
 * save there appear on return. The name, area and signature rows open ChangeInfoActivity. Sex and
 * birthday are picked in bottom wheel dialogs and sent as GET requests. The avatar is chosen
 * through PhotoManager, uploaded, and its returned URL is sent in a second request. Each server
 * reply arrives in onCallbackFromThread keyed by request code, and only a "SUCCESS" code updates
 * userInfoVO, the views and the cache, so the submitted sex and birthday wait in fields until
 * then.
 */
package com.melribex.app.activity.mine.updateuser;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.activity.mine.MyConstant;
import com.melribex.app.activity.mine.setting.safe.SafeActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.util.PhotoManager;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.util.StringUtil;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.UserInfoVO;
import com.melribex.app.widget.OnWheelChangedListener;
import com.melribex.app.widget.WheelAdapter;
import com.melribex.app.widget.WheelView;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.BaseJson;

/**
 * The request codes used below (USER_SEX, USER_BIRTHDAY, USER_PHOTO, USER_AVATAR) tag each HTTP
 * call and select its branch in onCallbackFromThread.
 */
public class InformationActivity extends BaseActivity implements MyConstant {
        public static String name = "name";
    private RelativeLayout rlName, rlArea, rlSign, rlDate, rlSex, rlPhoto, rlMobile;
    private TextView tvName, tvSex, tvArea, tvBirthday, tvSign, tvMobile;
    private CircleImageView civUser;
    DisplayImageOptions defaultOptions;
    private String userId;
    private LoginUserVO loginUserVO;
    /**
     * Working copy of the cached profile. It is replaced from preferences on every initValue call,
     * changed in the success branches, and for sex and birthday written back as JSON under
     * "user_info".
     */
    private UserInfoVO userInfoVO;
        final String strYear[] = new String[66];
        final String strMonth[] = new String[12];
        final String strDay[] = new String[31];
        public String area = "area";
        public String sign = "sign";
        WheelView wheelView1;
        WheelView wheelView2;
        WheelView wheelView3;
        /**
         * Text such as "1990年5月12日", rebuilt by changDay whenever a date wheel moves. It is both
         * the submitted value and, after success, the shown and cached one. Until a wheel moves it
         * keeps its previous value, empty at first.
         */
        String birthday = "";
        /**
         * The date wheels' contents are refilled by initValue: years 1950 to 2016 (67 entries),
         * months 1 to 12, days 1 to 31.
         */
        ArrayList<String> listYear = new ArrayList<>();
        ArrayList<String> listMonth = new ArrayList<>();
        ArrayList<String> listDay = new ArrayList<>();
        /**
         * Reads listYear directly, so refilling that list changes the wheel without any setDate
         * call, and setDate does nothing here.
         */
        WheelAdapter adapterYear = new WheelAdapter() {
            ArrayList<String> list;
            @Override
            public int getItemsCount() {
                return listYear.size();
            }

            @Override
            public String getItem(int index) {
                return listYear.get(index);
            }

            @Override
            public int getMaximumLength() {
                return -1;
            }

            @Override
            public void setDate(ArrayList<String> list) {

            }
        };
        WheelAdapter adapterMonth = new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return listMonth.size();
            }

            @Override
            public String getItem(int index) {
                return listMonth.get(index);
            }

            @Override
            public int getMaximumLength() {
                return -1;
            }

            @Override
            public void setDate(ArrayList<String> list) {

            }
        };
        WheelAdapter adapterDay = new WheelAdapter() {
            // Unlike the year and month adapters, this one holds its own reference, which starts
            // as the initial listDay list. changDay swaps in a list sized to the chosen month
            // through setDate, so the day wheel shows 28 to 31 entries.
            ArrayList<String> list = listDay;
            @Override
            public int getItemsCount() {
                return list.size();
            }

            @Override
            public String getItem(int index) {
                return list.get(index);
            }

            @Override
            public int getMaximumLength() {
                return -1;
            }

            @Override
            public void setDate(ArrayList<String> list) {
                this.list = list;
            }
        };
        private PhotoManager photoManager = new PhotoManager();
        private String imagurl="";
        private String sex = "";    // 提交中的性别，成功后才写入 userInfoVO
        @Override
        public void initLayout() {
                setContentView(R.layout.activity_information);
        }

        @Override
        public void init() {
                // The login record is parsed only to take user_id. The profile under "user_info"
                // is parsed here and again on every initValue call.
                loginUserVO = (LoginUserVO) BaseJson.parser(
                        TypeToken.get(LoginUserVO.class),
                        preferencesUtils.getString("preference_login_user_info", ""));
                userId = loginUserVO.getUser_id();
                userInfoVO =(UserInfoVO) BaseJson.parser(
                        TypeToken.get(UserInfoVO.class),
                        preferencesUtils.getString("user_info", ""));
                defaultOptions = ((MyApp)getApplicationContext()).getDefaultImageLoaderOptions();
        }

        @Override
        public void initView() {
                ((TextView)findViewById(R.id.navigation_title_tv)).setText("个人信息");
                rlName  = (RelativeLayout)findViewById(R.id.rlName);
                rlArea = (RelativeLayout)findViewById(R.id.rlArea);
                rlSign = (RelativeLayout)findViewById(R.id.rlSign);
                rlPhoto = (RelativeLayout) findViewById(R.id.rlPhoto);
                rlDate = (RelativeLayout) findViewById(R.id.rlDate);
                rlSex = (RelativeLayout) findViewById(R.id.rlSex);
                tvName = (TextView) findViewById(R.id.tvName);
                tvSex = (TextView) findViewById(R.id.tvSex);
                tvArea = (TextView)findViewById(R.id.tvArea);
                tvBirthday = (TextView) findViewById(R.id.tvBirthday);
                tvSign= (TextView)findViewById(R.id.tvSign);
                civUser = (CircleImageView) findViewById(R.id.civUser);
                tvMobile = (TextView)findViewById(R.id.tvMobile);
        }

        @Override
        public void initListener() {
            rlName.setOnClickListener(this);
            rlArea.setOnClickListener(this);
            rlSign.setOnClickListener(this);
            rlDate.setOnClickListener(this);
            rlSex.setOnClickListener(this);
            rlPhoto.setOnClickListener(this);
        }
        @Override
        public void initValue() {
            // Re-parsing on every call keeps the rows in step with whatever is cached now. Each
            // empty field falls back to the R.string.un_set text.
            userInfoVO =(UserInfoVO) BaseJson.parser(TypeToken.get(UserInfoVO.class), preferencesUtils.getString("user_info", ""));
            PicassoUtils.displayImage(getApplicationContext(),getUserInfo().getUser_avatar(),civUser);
            tvName.setText(getUserInfo().getNick_name());
            if (StringUtil.isEmpty(userInfoVO.getNick_name())) {
                tvName.setText(R.string.un_set);
            } else {
                tvName.setText(userInfoVO.getNick_name());
            }
            if (StringUtil.isEmpty(userInfoVO.getUser_area())) {
                tvArea.setText(R.string.un_set);
            } else {
                tvArea.setText(userInfoVO.getUser_area());
            }
            if (StringUtil.isEmpty(userInfoVO.getUser_sex())) {
                tvSex.setText(R.string.un_set);
            } else {
                // user_sex must be a numeric string or parseInt throws. 1 shows 男 and any other
                // number shows 女, matching sexPicker, which sends 1 for 男 and 2 for 女.
                tvSex.setText(Integer.parseInt(userInfoVO.getUser_sex()) == 1?"男":"女");
            }
            if (StringUtil.isEmpty(userInfoVO.getUser_birthday())) {
                tvBirthday.setText(R.string.un_set);
            } else {
                tvBirthday.setText(userInfoVO.getUser_birthday());
            }
            if (StringUtil.isEmpty(userInfoVO.getUser_sign())) {
                tvSign.setText(R.string.un_set);
            } else {
                tvSign.setText(userInfoVO.getUser_sign());
            }
            if (StringUtil.isEmpty(userInfoVO.getMobile())) {
                tvMobile.setText(R.string.un_set);
            } else {
                tvMobile.setText(userInfoVO.getMobile());
            }
            // initValue runs again on every resume, so refill instead of appending
            listYear.clear();
            listMonth.clear();
            listDay.clear();
            // Index i holds year 1950 + i, so index 40 (datePicker's starting item) is 1990 and
            // index 66 is 2016. changDay depends on this 1950 offset.
            for(int i=0;i<67;i++) {
                listYear.add(""+(i+1950));
            }
            // Month index i holds month i + 1, so the wheel index is already the 0-based value
            // Calendar.MONTH expects, and changDay passes it straight to getData.
            for(int i=0;i<12;i++) {
                listMonth.add(""+(i+1));
            }
            for(int i=0;i<31;i++) {
                listDay.add(""+(i+1));
            }
            }

        @Override
        public void onClick(View v) {
            super.onClick(v);
                switch (v.getId()) {
                    case R.id.rlDate:
                        datePicker();
                        break;
                    case R.id.rlPhoto:
                        setPhoto();
                        break;
                    case R.id.rlName:{
                          // The code string is ChangeInfoActivity's only input from here. Nothing
                          // is read back in this class; the row refreshes through onResume, when
                          // initValue re-reads "user_info".
                          showActivity(this, ChangeInfoActivity.class, "1");     // 昵称
                                break;
                    }
                    case R.id.rlArea: {
                      showActivity(this, ChangeInfoActivity.class, "2");     // 地址
                           break;
                    }
                    case R.id.rlSex: {
                          sexPicker();     // 性别
                                break;
                    }
                    case R.id.rlSign: {
                      showActivity(this, ChangeInfoActivity.class, "5");     // 签名
                                break;
                    }
                    case R.id.rlMobile: {
                          showActivity(this, SafeActivity.class, "8"); // 手机验证页面
                                break;
                    }
                }
        }
        private void setPhoto() {
            // The picked image returns through onActivityResult, which hands the result to this
            // same PhotoManager instance.
            photoManager.showGetPhotoDialog(this, "a.png");
        }

        public void sexPicker() {
                final Dialog dialog = new Dialog(this, R.style.DialogTheme_NoTitle);
                View view = View.inflate(context, R.layout.dialog_sex_picker, null);
                // Asks for a width wider than any screen so the content stretches across the whole
                // dialog.
                view.setMinimumWidth(10000);
                dialog.setContentView(view);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);   // 取消
                Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);   //确定
                // This is a local sex wheel from dialog_sex_picker, not the year wheel field of
                // the same id.
                final WheelView wheelView = (WheelView) dialog.findViewById(R.id.wheelView1);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            ArrayList<RequestParameter> listSex = new ArrayList<>();
                            // Index 0 (男) sends 1 and index 1 (女) sends 2.
                            listSex.add(new RequestParameter("user_sex", wheelView.getCurrentItem()+1));
                            startHttpRequest("GET", "http://app.example/api/user/update_sex.do", listSex, true, "提交中", true, USER_SEX);
                            // Read by the USER_SEX branch when the reply comes back, so it must
                            // match the value just submitted.
                            sex = ""+(wheelView.getCurrentItem()+1);
                            dialog.dismiss();
                    }
                });
                Window w = dialog.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.x = 0;
                lp.y = -1000;
                lp.gravity = Gravity.BOTTOM;
                w.setWindowAnimations(R.style.custom_dialog_bottom_animstyle);
                // Applies the edited layout params so the dialog is anchored to the screen bottom,
                // using the bottom animation style set above.
                dialog.onWindowAttributesChanged(lp);
                dialog.setCanceledOnTouchOutside(true);
                // A fixed two-item list; any index other than 1 yields 男.
                WheelAdapter adapter = new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return 2;
                    }

                    @Override
                    public String getItem(int index) {
                        String str = "男";
                        switch (index) {
                            case 0:
                                str = "男";
                                break;
                            case 1:
                                str = "女";
                                break;
                        }
                        return str;
                    }

                    @Override
                    public int getMaximumLength() {
                        return -1;
                    }

                    @Override
                    public void setDate(ArrayList<String> list) {

                    }
                };
                wheelView.setAdapter(adapter);
                dialog.show();
            }

        public void datePicker() {
            final Dialog dialog = new Dialog(this, R.style.DialogTheme_NoTitle);
            View view = View.inflate(context, R.layout.dialog_time_picker, null);
            view.setMinimumWidth(10000);
            dialog.setContentView(view);
            // These assign the fields, so changDay always reads the wheels of the most recently
            // opened date dialog.
            wheelView1 = (WheelView)dialog.findViewById(R.id.wheelView1);
            wheelView2 = (WheelView) dialog.findViewById(R.id.wheelView2);
            wheelView3 = (WheelView) dialog.findViewById(R.id.wheelView3);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
            // The wheels share the field adapters, so they show the lists built by initValue, and
            // the day wheel shows whatever list changDay last installed.
            wheelView1.setAdapter(adapterYear);
            wheelView2.setAdapter(adapterMonth);
            wheelView3.setAdapter(adapterDay);
            // A change on any of the three wheels, the day wheel included, calls changDay. That
            // call both resizes the day list and rebuilds birthday.
            wheelView1.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    changDay();
                }
            });
            wheelView2.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    changDay();
                }
            });
            wheelView3.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    changDay();
                }
            });
            ArrayList<WheelView>  wheelViewArrayList = new ArrayList<>();
            wheelViewArrayList.add(wheelView1);
            wheelViewArrayList.add(wheelView2);
            wheelViewArrayList.add(wheelView3);
            for(WheelView wheel:wheelViewArrayList) {
                wheel.setMinimumWidth(230);
                wheel.setVisibleItems(5);
            }
            wheelView1.setLabel("年");
            wheelView2.setLabel("月");
            wheelView3.setLabel("日");
            // Starts the year wheel at 1990 (1950 + 40).
            wheelView1.setCurrentItem(40);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends birthday as last built by changDay, for example "1990年2月28日". The view
                    // and cache change only when the USER_BIRTHDAY reply succeeds.
                    ArrayList<RequestParameter> listBirthday = new ArrayList<>();
                    listBirthday.add(new RequestParameter("user_birthday", birthday));
                    startHttpRequest("GET", "http://app.example/api/user/update_birthday.do", listBirthday, true, "修改中", USER_BIRTHDAY);
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        public void changDay() {
            // The year is the index plus 1950, and the month index is passed unchanged. For
            // example, year index 50 and month index 1 give getData(2000, 1), February 2000, so
            // the day wheel gets 29 entries.
            listDay = getData(wheelView1.getCurrentItem()+1950, wheelView2.getCurrentItem());
            adapterDay.setDate(listDay);
            // Built from the adapters' items. For example, year index 40, month index 4 and day
            // index 11 give "1990年5月12日".
            birthday = adapterYear.getItem(wheelView1.getCurrentItem())+"年"+adapterMonth.getItem(wheelView2.getCurrentItem())+"月"+adapterDay.getItem(wheelView3.getCurrentItem())+"日";
        }
        public ArrayList<String> getData(int year, int month) {
            Calendar c = Calendar.getInstance();
            // start at day 1 so a short month does not roll over into the next one
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            // getActualMaximum(DATE) returns the chosen month's length and accounts for leap
            // years: 28 for February 2001, 29 for February 2000.
            int day = c.getActualMaximum(Calendar.DATE);
            ArrayList<String> listDay = new ArrayList<>();
            for(int i=0;i<day;i++) {
                listDay.add(""+(i+1));
            }
            return listDay;
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to PhotoManager, and the upload below runs whenever it
        // then reports a file path.
        photoManager.onActivityResult(this, requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: "+photoManager.getFilePath() );
        if (photoManager.getFilePath() == null) {
            return;     // 没有选到照片
        }
        ArrayList<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("image", photoManager.getFilePath(), true));
        // The reply arrives as USER_PHOTO and starts the two-step avatar change.
        startHttpRequest("file", "http://app.example/api/pictures/save.do", list, true, "上传中", USER_PHOTO);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // Each branch parses the reply and acts only when "code" equals "SUCCESS"; otherwise views
        // and cache stay as they were. Bad JSON or a missing "code" key throws JSONException,
        // which is only printed.
        switch (resultCode) {
            case USER_SEX:
                try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if (jsonObject.getString("code").equals("SUCCESS")) {
                            // Applies the value held in sex since submission. The same numeric
                            // rule as initValue then turns it into 男 or 女.
                            userInfoVO.setUser_sex(sex);
                            tvSex.setText(Integer.parseInt( userInfoVO.getUser_sex()) == 1? "男":"女");
                            // Saving the whole profile keeps the next initValue, which runs on
                            // every resume, from reverting the row to the old value.
                            preferencesUtils.putString("user_info", BaseJson.toJson(userInfoVO));
                         }
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
            case USER_BIRTHDAY:
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                        if(jsonObject.getString("code").equals("SUCCESS")) {
                            tvBirthday.setText(birthday);
                            userInfoVO.setUser_birthday(birthday);
                            // Cached for the same reason as in the sex branch: the next resume
                            // re-reads "user_info".
                            preferencesUtils.putString("user_info", BaseJson.toJson(userInfoVO));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_PHOTO:
                    try {
                        JSONObject photoJson = new JSONObject(resultJson);
                        if (photoJson.getString("code").equals("SUCCESS")) {
                            // Step one of the avatar change. The upload reply carries the stored
                            // URL under data.image_url, and imagurl keeps it for the USER_AVATAR
                            // step.
                            imagurl = photoJson.getJSONObject("data").getString("image_url");      // 头像URL
                            userInfoVO.setUser_avatar(imagurl);
                            setUserInfo(userInfoVO);
                            ArrayList<RequestParameter> avatarList = new ArrayList<>();
                        avatarList.add(new RequestParameter("user_avatar", userInfoVO.getUser_avatar()));
                        // Step two sends that URL as user_avatar with no progress message, and its
                        // reply lands in USER_AVATAR.
                        startHttpRequest("POST", "http://app.example/api/user/update_user_avatar.do", avatarList, false, "", USER_AVATAR);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_AVATAR:
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if (jsonObject.getString("code").equals("SUCCESS")) {
                            // initValue first re-reads "user_info" and redraws the rows. Only
                            // afterwards is the URL from imagurl set on both avatar fields of
                            // getUserInfo() and stored through setUserInfo.
                            initValue();
                                    UserInfoVO vo = getUserInfo();
                                    vo.setUser_avatar(imagurl);
                                    vo.setAvatar(imagurl);
                            setUserInfo(vo);
                            }
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on each resume is how values saved to "user_info" by other screens show here
        // after returning.
        initValue();
    }

}
