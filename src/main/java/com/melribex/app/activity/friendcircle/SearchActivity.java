/*
 * A search screen whose mode, read once from the launching intent, decides which of four list
 * endpoints is queried, how the results are shown and what tapping a row does. The keyboard
 * action, the search button and fackClick each build the same keyword, page and page-size request
 * and send it with the mode constant as the request flag. onCallbackFromThread switches on that
 * flag, parses the JSON into the matching value-object list and puts an adapter on the single
 * ListView. The result adapters are given this activity, so collect, add-friend and join-group
 * requests made through the implemented interfaces return through the same dispatcher, where a
 * successful join or any collect reply reruns the current search.
 */
package com.melribex.app.activity.friendcircle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.activities.ActivitiesDetailActivity;
import com.melribex.app.activity.friend.FriendDetailActivity;
import com.melribex.app.activity.friendcircle.adapter.FoundActivityAdapter;
import com.melribex.app.activity.friendcircle.adapter.FoundFriendAdapter;
import com.melribex.app.activity.friendcircle.adapter.FoundGroupAdapter;
import com.melribex.app.activity.friendcircle.myinterface.AddFriend;
import com.melribex.app.activity.friendcircle.myinterface.Collection;
import com.melribex.app.activity.friendcircle.myinterface.JoinGroup;
import com.melribex.app.activity.home.adapter.TutorAdapter;
import com.melribex.app.activity.tutor.TutorDetailActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.vo.FoundFriendVO;
import com.melribex.app.vo.FoundGroupVO;
import com.melribex.app.vo.TutorVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three adapter callback interfaces so that actions on result rows start requests
 * whose replies come back to this activity's onCallbackFromThread.
 */
public class SearchActivity extends BaseActivity implements Collection , AddFriend , JoinGroup {

    /**
     * Request flags for row actions; they are set well above 1 to 4 so they can share one switch
     * with the search-mode flags without two case labels ever holding the same value.
     */
    private static final int ADD_COLLECTION = 1003;
    private static final int ADD_FRIEND = 1001;
    private static final int JOIN_GROUP = 1002;

    private ListView lvContent;
    private EditText edtSearch;
    private Button btnSearch;

    private TutorAdapter tutorAdapter;
    private FoundActivityAdapter activityAdapter;
    private FoundFriendAdapter friendAdapter;
    private FoundGroupAdapter groupAdapter;

    /**
     * Assigned only in initLayout and read by every request builder, the item-click listener and
     * fackClick, so the mode cannot change while the screen is open.
     */
    private int searchType;

    /**
     * Each value serves both as the mode passed in the intent and as the request flag, so a search
     * reply is routed back by the same constant that chose its endpoint.
     */
    public final static int SEARCH_ACTIVITY = 1;
    public final static int SEARCH_MASTER = 2;
    public final static int SEARCH_FRIEND = 3;
    public final static int SEARCH_GROUP = 4;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_search);

        // The mode arrives as a string extra named info and is parsed to an int; the extras bundle
        // must exist and the string must be numeric, for example "2" selects the tutor search.
        searchType = Integer.parseInt(getIntent().getExtras().getString("info"));

        if(TextUtils.isEmpty(searchType+"")){
            showToast("参数错误 请联系管理员");
            finish();
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {


        lvContent = (ListView)findViewById(R.id.lvContent);
        setOnClickNavigationListViewGroupTop(lvContent);

        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        // Only the tutor adapter is built ahead of time, with no list; the tutor branch of the
        // callback refills it through changeList, while the other modes create a new adapter for
        // each reply.
        tutorAdapter = new TutorAdapter ( this, lvContent, null );
    }

    @Override
    public void initListener() {
        // Runs a search when the keyboard's action key is pressed, reading the text from the view
        // that fired the event.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                ArrayList< RequestParameter > searchList = new ArrayList<>();

                // An empty field only shows a toast asking for search text; no request is sent.
                if(TextUtils.isEmpty(v.getText().toString())){
                    showToast("请输入搜索内容");
                } else {

                    switch (searchType){

                        case SEARCH_ACTIVITY:
                            // Every mode asks for page 1 with a page size of 100, so at most one
                            // page of results is requested; only the order in which the parameters
                            // are added differs between modes.
                            searchList.add(new RequestParameter("page_size", 100));
                            searchList.add(new RequestParameter("page", 1));
                            searchList.add(new RequestParameter("keyword", (v.getText().toString())));
                            startHttpRequest("POST",
                                    "http://api.example/app/api/activity/list.do", searchList, true, SEARCH_ACTIVITY);
                            break;
                        case SEARCH_MASTER:
                            searchList.add(new RequestParameter("keyword", (v.getText().toString())));
                            searchList.add(new RequestParameter("page", 1));
                            searchList.add(new RequestParameter("page_size", 100));
                            startHttpRequest("POST",
                                    "http://api.example/app/api/teacher/list.do", searchList, true, SEARCH_MASTER);
                            break;
                        case SEARCH_FRIEND:
                            searchList.add(new RequestParameter("page_size", 100));
                            searchList.add(new RequestParameter("page", 1));
                            searchList.add(new RequestParameter("keyword", (v.getText().toString())));
                            startHttpRequest("POST",
                                    Constants.URL_LIST_ALL_FRIEND, searchList, true, SEARCH_FRIEND);
                            break;
                        case SEARCH_GROUP:
                            searchList.add(new RequestParameter("keyword", (v.getText().toString())));
                            searchList.add(new RequestParameter("page", 1));
                            searchList.add(new RequestParameter("page_size", 100));
                            startHttpRequest("POST",
                                    "http://api.example/app/api/im/list_group.do", searchList, true, SEARCH_GROUP);
                            break;
                    }

                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling for the key still runs after the request starts.
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button label follows the field: empty shows cancel, any text shows search.
                // The click handler checks the field itself rather than the label, so the two stay
                // consistent.
                if(TextUtils.isEmpty(s.toString())) {
                    btnSearch.setText("取消");
                } else {
                    btnSearch.setText("搜索");
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty field the button acts as cancel and closes the screen; otherwise
                // it sends the same request the keyboard action would.
                if (TextUtils.isEmpty(edtSearch.getText().toString())){
                    finish();
                } else {

                    ArrayList< RequestParameter > searchList = new ArrayList<>();

                    switch (searchType){

                        case SEARCH_ACTIVITY:
                            searchList.add(new RequestParameter("page_size", 100));
                            searchList.add(new RequestParameter("page", 1));
                            searchList.add(new RequestParameter("keyword", (edtSearch.getText().toString())));
                            startHttpRequest("POST",
                                    "http://api.example/app/api/activity/list.do", searchList, true, SEARCH_ACTIVITY);
                            break;
                        case SEARCH_MASTER:
                            searchList.add(new RequestParameter("keyword", (edtSearch.getText().toString())));
                            searchList.add(new RequestParameter("page", 1));
                            searchList.add(new RequestParameter("page_size", 100));
                            startHttpRequest("POST",
                                    "http://api.example/app/api/teacher/list.do", searchList, true, SEARCH_MASTER);
                            break;
                        case SEARCH_FRIEND:
                            searchList.add(new RequestParameter("page_size", 100));
                            searchList.add(new RequestParameter("page", 1));
                            searchList.add(new RequestParameter("keyword", (edtSearch.getText().toString())));
                            startHttpRequest("POST",
                                    Constants.URL_LIST_ALL_FRIEND, searchList, true, SEARCH_FRIEND);
                            break;
                        case SEARCH_GROUP:
                            searchList.add(new RequestParameter("keyword", (edtSearch.getText().toString())));
                            searchList.add(new RequestParameter("page", 1));
                            searchList.add(new RequestParameter("page_size", 100));
                            startHttpRequest("POST",
                                    "http://api.example/app/api/im/list_group.do", searchList, true, SEARCH_GROUP);
                            break;
                    }
                }
            }
        });

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row taps depend on the mode, because getItemAtPosition returns whatever type the
                // current adapter holds.
                switch (searchType){

                    case SEARCH_ACTIVITY:
                        // The cast to ActivitiesVO matches the adapter set by changeActivityList
                        // in this mode; the null check skips rows that return no item.
                        ActivitiesVO vo = (ActivitiesVO) lvContent.getItemAtPosition(position);
                        if(vo!=null){
                            Bundle data = new Bundle();

                            // The detail screen receives both the whole serialized object and its
                            // id as a separate string.
                            data.putSerializable("vo", vo);
                            data.putString("id" , vo.getActivitie_id());

                            showActivity(SearchActivity.this, ActivitiesDetailActivity.class, data);
                        }
                        break;
                    case SEARCH_MASTER:
                        TutorVO tutorVO = (TutorVO) lvContent.getItemAtPosition(position);
                        if(tutorVO!=null) {

                            Bundle data = new Bundle();

                            // The tutor detail screen receives only the user id, not the object.
                            data.putString("id", tutorVO.getUser_id());

                            showActivity(SearchActivity.this, TutorDetailActivity.class, data);
                        }
                        break;
                    case SEARCH_FRIEND:
                        // Friend and group rows open nothing on tap; their actions run through the
                        // interface methods the adapters are given.
                        break;
                    case SEARCH_GROUP:
                        break;
                }
            }
        });

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onCallbackFromThread(InputStream entity, int flag) {
        // Stream replies get no handling beyond the base class.
        super.onCallbackFromThread(entity, flag);

    }

    @Override
    public void onCallbackFromThread(String entity, int flag) {
        // The base class sees every string reply first; then the flag picks the list type to parse
        // or the row action to finish.
        super.onCallbackFromThread(entity, flag);

        // A new response object for each reply, so a result from one request never carries over
        // into the next.
        BaseResponseMessage brm = new BaseResponseMessage();

        switch (flag){

            case SEARCH_ACTIVITY:
                try {
                    // The anonymous TypeToken subclass keeps the generic element type at runtime
                    // so that Gson can build a List of ActivitiesVO instead of untyped maps.
                    brm.parseResponse(entity, new TypeToken<List<ActivitiesVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<ActivitiesVO> list = brm.getResultList();
                        changeActivityList(list);

                    } else {
                        // On a failed reply the raw body is parsed again only to read its msg
                        // field; if that field or the JSON is missing, the exception is caught and
                        // only logged.
                        JSONObject object = new JSONObject(entity);
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SEARCH_MASTER:
                try {
                    // Here only parsing sits inside the try, so isSuccess is still checked after a
                    // parse exception, and the error branch has its own JSONException handler.
                    brm.parseResponse(entity, new TypeToken<List<TutorVO>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (brm.isSuccess()) {

                    // The one tutor adapter is refilled and attached again on each reply, so the
                    // ListView switches to it even if another adapter was set before.
                    tutorAdapter.changeList(brm.getResultList());

                    lvContent.setAdapter(tutorAdapter);
                } else {
                    try {
                        JSONObject object = new JSONObject(entity);
                        showToast(object.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case SEARCH_FRIEND:
                try {
                    brm.parseResponse(entity, new TypeToken<List<FoundFriendVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<FoundFriendVO> list = brm.getResultList();
                        changeFriendList(list);

                    } else {
                        JSONObject object = new JSONObject(entity);
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case SEARCH_GROUP:
                try {
                    brm.parseResponse(entity, new TypeToken<List<FoundGroupVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<FoundGroupVO> list = brm.getResultList();
                        changeGroupList(list);
                    } else {
                        JSONObject object = new JSONObject(entity);
                        showToast(object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ADD_FRIEND:
                try {
                    JSONObject object = new JSONObject(entity);
                    // Only a code of SUCCESS shows the confirmation toast; any other code passes
                    // silently, and the result list is not reloaded after a friend request.
                    if(object.getString("code").equals("SUCCESS")){
                        showToast("申请成功");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case JOIN_GROUP:
                try {
                    JSONObject object = new JSONObject(entity);
                    if(object.getString("code").equals("SUCCESS")){
                        // A successful join reruns the search so the list reflects the new group
                        // state; fackClick closes the screen if the field was cleared in the
                        // meantime.
                        fackClick();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ADD_COLLECTION:
                // Unlike the other actions, the collect reply is not inspected: any string reply
                // reruns the current search.
                fackClick();
                break;
        }
    }

    /**
     * 改变 加群 列表
     */
    private void changeGroupList(List<FoundGroupVO> list){
        // Each group reply builds a new adapter that replaces whatever the ListView showed; the
        // adapter is given this activity so its rows can call joinGroup.
        groupAdapter = new FoundGroupAdapter(list , this);
        lvContent.setAdapter(groupAdapter);
    }

    /**
     * 改变 个人 列表
     */
    private void changeFriendList(List<FoundFriendVO> list){

        // Same pattern as the group list: a new adapter for each reply, with this activity as the
        // AddFriend callback for addFriend and seeFriend.
        friendAdapter = new FoundFriendAdapter(list , this);
        lvContent.setAdapter(friendAdapter);
    }

    /**
     * 改变活动列表数据
     */
    private void changeActivityList(List<ActivitiesVO> list){
        // A new adapter for each reply, given this activity so its rows can reach the collection
        // method.
        activityAdapter = new FoundActivityAdapter(list , this);
        lvContent.setAdapter(activityAdapter);

    }


    @Override
    public void collection(String goodsID, String type) {
        // Sends the item id and its type as query parameters; the reply comes back under
        // ADD_COLLECTION.
        ArrayList<RequestParameter> goodList = new ArrayList<>();
        goodList.add(new RequestParameter("goods_id", goodsID));
        goodList.add(new RequestParameter("type", type));

        startHttpRequest("GET",
                "http://api.example/app/api/mycollect/save.do", goodList, false, ADD_COLLECTION);
    }

    @Override
    public void addFriend(String user_id) {
        ArrayList<RequestParameter> friend = new ArrayList<>();
        friend.add(new RequestParameter("user_id", user_id));

        // Sends a friend request for the given user; the reply is handled under ADD_FRIEND in the
        // callback.
        startHttpRequest("GET", "http://api.example/app/api/im/join_friend.do", friend, false, ADD_FRIEND);
    }

    @Override
    public void seeFriend(String user_id) {
        // Opens the friend detail screen by passing the user id straight through the showActivity
        // overload that takes a string, not a Bundle.
        showActivity(this, FriendDetailActivity.class, user_id);
    }

    /**
     * Id and name of the group from the most recent joinGroup call; each call overwrites them.
     */
    private String groupID;
    private String groupName;


    @Override
    public void joinGroup(String id, String name, String group_type, String is_in_group) {

        // Only the group id and name are sent; group_type and is_in_group are accepted but not
        // used in this request.
        ArrayList<RequestParameter> list = new ArrayList<>();

        groupID = id;
        groupName = name;

        list.add(new RequestParameter("group_id", id));
        list.add(new RequestParameter("group_name", name));

        startHttpRequest("GET", "http://api.example/app/api/im/join_group.do", list, true, JOIN_GROUP);
    }


    /**
     * 重新执行当前搜索，搜索框为空时关闭页面
     */
    public void fackClick(){
        // Same rule as the search button: an empty field closes the screen instead of searching,
        // so a refresh after clearing the field ends the activity.
        if (TextUtils.isEmpty(edtSearch.getText().toString())){
            finish();
        } else {

            // Rebuilds the request for the current mode with the same parameters and flag as the
            // button path, so the reply goes through the same parsing branch and replaces the
            // displayed list.
            ArrayList< RequestParameter > searchList = new ArrayList<>();

            switch (searchType){

                case SEARCH_ACTIVITY:
                    searchList.add(new RequestParameter("page_size", 100));
                    searchList.add(new RequestParameter("page", 1));
                    searchList.add(new RequestParameter("keyword", (edtSearch.getText().toString())));
                    startHttpRequest("POST",
                            "http://api.example/app/api/activity/list.do", searchList, true, SEARCH_ACTIVITY);
                    break;
                case SEARCH_MASTER:
                    searchList.add(new RequestParameter("keyword", (edtSearch.getText().toString())));
                    searchList.add(new RequestParameter("page", 1));
                    searchList.add(new RequestParameter("page_size", 100));
                    startHttpRequest("POST",
                            "http://api.example/app/api/teacher/list.do", searchList, true, SEARCH_MASTER);
                    break;
                case SEARCH_FRIEND:
                    searchList.add(new RequestParameter("page_size", 100));
                    searchList.add(new RequestParameter("page", 1));
                    searchList.add(new RequestParameter("keyword", (edtSearch.getText().toString())));
                    startHttpRequest("POST",
                            Constants.URL_LIST_ALL_FRIEND, searchList, true, SEARCH_FRIEND);
                    break;
                case SEARCH_GROUP:
                    searchList.add(new RequestParameter("keyword", (edtSearch.getText().toString())));
                    searchList.add(new RequestParameter("page", 1));
                    searchList.add(new RequestParameter("page_size", 100));
                    startHttpRequest("POST",
                            "http://api.example/app/api/im/list_group.do", searchList, true, SEARCH_GROUP);
                    break;
            }
        }
    }

}
