/*
 * Lists tutors fetched from the server, opens a tutor's detail screen on tap, and toggles a
 * tutor's favourite flag. initValue binds an empty TutorAdapter and then requests the list; list
 * replies are appended with addLast. requestLikeTutor stores the tutor it sends in tutorVO, and
 * the reply branch flips that tutor's is_collection and redraws. Only one favourite request is
 * tracked at a time, so a second call before the reply replaces the remembered tutor.
 */
package com.melribex.app.activity.friendcircle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.home.adapter.TutorAdapter;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.BaseVO;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.TutorVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.simple.BaseJson;

public class FoundMasterActivity extends BaseActivity {
    /**
     * Request codes given to startHttpRequest and matched in onCallbackFromThread.
     */
    private final int REQUEST_TUTOR_LIST_CODE = 10001;
    private final int REQUEST_LIKE_TUTOR_CODE = 10006;
    private static final int SEARCH_ACTION = 1002;
    /**
     * The tutor whose favourite request is in flight, read when the REQUEST_LIKE_TUTOR_CODE reply
     * arrives.
     */
    private TutorVO tutorVO;
    private TutorAdapter tutorAdapter;
    private ListView lvContent;
    private int page = 1;
    private int page_size = 20;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_found_master);
    }

    @Override
    public void init() {
        // Rebuilds loginUserVO from the JSON saved in preferences under the login-user key.
        loginUserVO = (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class), preferencesUtils.getString("preference_login_user_info", ""));
    }

    @Override
    public void initView() {
        setNavigationTitle(getString(R.string.found_masters));
        lvContent = findViewById(R.id.lvContent);
        setNavigationRightButton(R.drawable.ic_search);
        setOnClickNavigationListViewGroupTop(lvContent);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TutorVO vo = (TutorVO) lvContent.getItemAtPosition(position);
                if (vo != null) {
                    Bundle data = new Bundle();
                    // Only the tutor's user id is passed to the detail screen, under "id".
                    data.putString("id", vo.getUser_id());
                    showActivity(FoundMasterActivity.this, TutorDetailActivity.class, data);
                }
            }
        });
    }

    @Override
    public void initValue() {
        // The adapter starts with no data. The override makes changeList replace dataList and
        // redraw, instead of whatever the base adapter does.
        tutorAdapter = new TutorAdapter(context,lvContent,null){
            @Override
            public void changeList(List list) {
                this.dataList = list;
                notifyDataSetChanged();
            }
        };
        lvContent.setAdapter(tutorAdapter);
        requestData();
    }

    /***
     * 老师列表
     */
    public void requestData() {
        ArrayList<RequestParameter> masterList = new ArrayList<>();
        masterList.add(new RequestParameter("keyword", ""));
        masterList.add(new RequestParameter("page", page));
        masterList.add(new RequestParameter("page_size", page_size));
        startHttpRequest("POST", "http://www.server.example/zxz/api/teacher/list.do", masterList, true, REQUEST_TUTOR_LIST_CODE);
    }


    /***
     * 点赞
     */
    public void requestLikeTutor(TutorVO vo) {
        if (!isLogin()) {
            // Remembered so the reply handler knows which tutor's flag to flip.
            this.tutorVO = vo;
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            parameter.add(new RequestParameter("goods_id",vo.getUser_id()));
            parameter.add(new RequestParameter("type",1));
            startHttpRequest("GET", "http://www.server.example/zxz/api/mycollect/save.do", parameter, true, REQUEST_LIKE_TUTOR_CODE);
        }

    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // One response object serves both branches; each branch parses with its own type token.
        BaseResponseMessage brm = new BaseResponseMessage();
        switch (resultCode) {
            //老师列表
            case REQUEST_TUTOR_LIST_CODE:
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<TutorVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<TutorVO> tutorVOList = brm.getResultList();
                        // Each successful list reply is appended after the rows already shown.
                        tutorAdapter.addLast(tutorVOList);
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_LIKE_TUTOR_CODE:
                try {
                    brm.parseResponse(resultJson, new TypeToken<BaseVO>() {
                    });
                    if (brm.isSuccess()) {
                        // A flag of 1 becomes 2 and any other value becomes 1, so 2 turns into 1
                        // and 0 turns into 1.
                        if (tutorVO.getIs_collection() == 1){
                            tutorVO.setIs_collection(2);
                        } else {
                            tutorVO.setIs_collection(1);
                        }
                         // Redraws the visible rows so the flipped flag shows without reloading
                         // the list.
                         tutorAdapter.notifyDataSetChanged();
                            lvContent.invalidateViews();
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_image_btn:
                // Opens the search screen with the argument "2"; the activity list passes "1".
                showActivity(this, SearchActivity.class,"2");
                break;
        }
    }
}
