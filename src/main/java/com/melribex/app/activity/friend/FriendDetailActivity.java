/*
 * Shows one user's profile header above a list of the groups that user belongs to, and lets the
 * viewer add or remove that user as a friend or join a listed public group. init takes the target
 * user id from the info extra. requestList sends two GET requests, and their responses arrive in
 * onCallbackFromThread tagged with the request codes below. The profile response fills the header
 * and wires the friend button through addUserInfo; the group response feeds GroupAdapter through
 * addList. Add and delete responses rerun requestList, so both parts are refreshed from the
 * server.
 */
package com.melribex.app.activity.friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.DialogUtil;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.UserGroupVO;
import com.melribex.app.vo.UserInfoVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友详情
 */
public class FriendDetailActivity extends BaseActivity {

    /**
     * Request codes passed to startHttpRequest and matched in onCallbackFromThread to tell the
     * responses apart.
     */
    private static final int VIEW_USER = 1001;
    private static final int VIEW_USER_GROUP = 1002;
    private static final int JOIN_GROUP = 1003;
    private static final int ADD_FRIEND = 1004;
    private static final int DELETE_FRIEND = 1005;

    private CircleImageView civUser;
    private TextView tvName;
    private TextView tvConstellation;
    private TextView tvProfession;
    private TextView tvSign;
    private ImageView ivSex;
    private ListView lvContent;

    private String strUserID;
    /**
     * Holds the id of the group whose join was most recently requested.
     */
    private String groupID;
    private Button btnAddFriend;
    private GroupAdapter adapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_friend_detail);
    }

    @Override
    public void init() {
        strUserID = getIntent().getExtras().getString("info");
    }

    @Override
    public void initView() {
        // The profile header is inflated on its own and added as a non-selectable list header, so
        // group rows start at list position 1.
        View headerView = getLayoutInflater().inflate(R.layout.head_friend_detail, null);

        civUser = (CircleImageView) headerView.findViewById(R.id.civUser);
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        tvConstellation = (TextView) headerView.findViewById(R.id.tvConstellation);
        tvProfession = (TextView) headerView.findViewById(R.id.tvProfession);
        tvSign = (TextView) headerView.findViewById(R.id.tvSign);
        ivSex = (ImageView) headerView.findViewById(R.id.ivSex);

        lvContent = (ListView) findViewById(R.id.lvContent);
        lvContent.addHeaderView(headerView, null, false);

        btnAddFriend = (Button) findViewById(R.id.btnAddFriend);

        // Hides the friend button when the viewed user is the logged-in user.
        if (strUserID.equals(getUserInfo().getUser_id())) {
            btnAddFriend.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //减去头部
                int myPosition = position - 1;
                // List position 1 maps to group index 0; the header never reaches here because it
                // was added as not selectable.
                UserGroupVO item = adapter.getItem(myPosition);
                showActivity(FriendDetailActivity.this, GroupDetailActivity.class, item.getGroup_id());
            }
        });
    }

    @Override
    public void initValue() {
        requestList();
    }

    /**
     * Each response fills a separate part of the screen, so the order in which the two requests
     * complete does not matter.
     */
    private void requestList() {
        ArrayList<RequestParameter> userList = new ArrayList<>();
        userList.add(new RequestParameter("user_id", strUserID));
        startHttpRequest("GET", "http://www.app.example/zxz/api/im/view_user.do", userList, true, VIEW_USER);

        ArrayList<RequestParameter> userList1 = new ArrayList<>();
        userList1.add(new RequestParameter("user_id", strUserID));
        startHttpRequest("GET", "http://www.app.example/zxz/api/im/list_user_group.do", userList1, true, VIEW_USER_GROUP);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);

        switch (resultCode) {
            case VIEW_USER: {
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    // On a failed result, the server's msg field is shown as a toast. A body
                    // without msg, or bad JSON, lands in the catch and is only printed.
                    brm.parseResponse(resultJson, TypeToken.get(UserInfoVO.class));
                    if (brm.isSuccess()) {
                        UserInfoVO userInfoVO = (UserInfoVO) brm.getResult();
                        addUserInfo(userInfoVO);
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case VIEW_USER_GROUP: {
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    brm.parseResponse(resultJson, new TypeToken<List<UserGroupVO>>() {
                    });
                    if (brm.isSuccess()) {
                        List<UserGroupVO> userGroupVO = brm.getResultList();
                        addList(userGroupVO);
                    } else {
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case JOIN_GROUP:
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    String code = jsonObject.getString("code");
                    if (code.equals("SUCCESS")) {
                        //加入成功
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // After an add or delete request returns, the profile and groups are both fetched
            // again, so the button label follows the server state.
            case ADD_FRIEND:
                requestList();
                break;
            case DELETE_FRIEND:
                requestList();
                break;
        }
    }

    private void addUserInfo(final UserInfoVO userInfoVO) {
        PicassoUtils.displayImage(this, userInfoVO.getUser_avatar(), civUser);
        tvName.setText(userInfoVO.getNick_name());
        // Sex code 1 picks the male icon; any other value picks the female icon.
        if (userInfoVO.getUser_sex().equals("1")) {
            ivSex.setImageResource(R.drawable.ic_male);
        } else {
            ivSex.setImageResource(R.drawable.ic_female);
        }


        // Profession is shown only when auth is 3 and is cleared otherwise, so a refresh never
        // keeps an earlier value.
        if (userInfoVO.getAuth().equals("3")) {
            tvProfession.setText(userInfoVO.getUser_profession());
        } else {
            tvProfession.setText("");
        }
        tvSign.setText(userInfoVO.getUser_sign());

        btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 counts as already a friend, just like is_friend 1, so either leads to
                // the delete confirmation; anything else sends a friend request.
                if (userInfoVO.getIs_friend().equals("1") || userInfoVO.getStatus().equals("2")) {
                    //已经是好友

                    DialogUtil.showTipDialog(FriendDetailActivity.this, "删除好友", "确定要解除" + userInfoVO.getNick_name() + "的好友关系吗", true, new DialogUtil.OnCallBackListener() {
                        @Override
                        public void onCallBack(int which, Object mess) {
                            // Only choice 0 of the dialog acts. It sends the delete request, then
                            // marks the local copy as not a friend and relabels the button before
                            // the response arrives; the DELETE_FRIEND response then refetches
                            // everything.
                            switch (which) {
                                case 0:
                                    ArrayList<RequestParameter> friend = new ArrayList<>();
                                    friend.add(new RequestParameter("user_id", userInfoVO.getUser_id()));
                                    startHttpRequest("GET", "http://www.app.example/zxz/api/im/delete_friend.do", friend, false, DELETE_FRIEND);

                                    userInfoVO.setIs_friend("2");
                                    btnAddFriend.setText("添加好友");
                                    break;
                            }
                        }
                    });

                } else {
                    //还不是好友
                    ArrayList<RequestParameter> friend = new ArrayList<>();
                    friend.add(new RequestParameter("user_id", userInfoVO.getUser_id()));
                    // The button is relabelled as pending at once. The ADD_FRIEND response
                    // triggers a refetch that sets the final label.
                    startHttpRequest("GET", "http://www.app.example/zxz/api/im/join_friend.do", friend, false, ADD_FRIEND);
                    btnAddFriend.setText("静待良缘");
                }
            }
        });
        // Labels come from is_friend first and then status. Status 1 (pending) and status 3
        // (rejected) also disable the button, and status 2 shows delete. These setClickable calls
        // come after setOnClickListener because setting a listener makes the view clickable again.
        if (userInfoVO.getIs_friend().equals("1")) {
            btnAddFriend.setText("删除好友");
        } else {
            if (userInfoVO.getStatus().equals("1")) {
                btnAddFriend.setText("静待良缘");
                btnAddFriend.setClickable(false);
            } else if (userInfoVO.getStatus().equals("2")) {
                btnAddFriend.setText("删除好友");
                btnAddFriend.setClickable(true);
            } else if (userInfoVO.getStatus().equals("3")) {
                btnAddFriend.setText("被拒绝");
                btnAddFriend.setClickable(false);
            }
        }
    }

    /**
     * Unlike the friend list, later responses replace the adapter's list rather than append, since
     * each refetch returns the full set of groups.
     */
    private void addList(List<UserGroupVO> userGroupVO) {
        if (adapter == null) {
            adapter = new GroupAdapter(userGroupVO);
            lvContent.setAdapter(adapter);
        } else {
            adapter.changeList(userGroupVO);
        }
    }

    class GroupAdapter extends BaseAdapter {

        List<UserGroupVO> list;

        public GroupAdapter(List<UserGroupVO> list) {
            this.list = list;
        }

        /**
         * Swaps in the new list reference and redraws.
         */
        public void changeList(List<UserGroupVO> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public UserGroupVO getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserGroupVO vo = list.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_friend, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            PicassoUtils.displayImage(FriendDetailActivity.this, vo.getGroup_img(), holder.civUser);
            holder.tvName.setText(vo.getGroup_name());
            holder.tvSign.setText(vo.getGroup_desc());
            // The join button is set visible on every bind.
            holder.btnJoin.setVisibility(View.VISIBLE);
            holder.btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows with isInGroup 2 act on a click. A group whose group_type is not 1
                    // gets a toast, while type 1 gets a join request carrying the group's id and
                    // name. Other rows ignore the click.
                    if (vo.getIsInGroup() == 2) {
                        if (!vo.getGroup_type().equals("1")) {
                            showToast("本群私密 禁止入内~");
                        } else {
                            ArrayList<RequestParameter> list = new ArrayList<>();
                            list.add(new RequestParameter("group_id", vo.getGroup_id()));
                            list.add(new RequestParameter("group_name", vo.getGroup_name()));
                            groupID = vo.getGroup_id();
                            startHttpRequest("GET", "http://www.app.example/zxz/api/im/join_group.do", list, true, JOIN_GROUP);
                        }
                    }
                }
            });
            // isInGroup 2 labels the button as join; any other value labels it as chat.
            if (vo.getIsInGroup() == 2) {
                holder.btnJoin.setText("加入群组");
            } else {
                holder.btnJoin.setText("发起聊天");
            }
            return convertView;
        }

        class ViewHolder {
            public CircleImageView civUser;
            public TextView tvName;
            public TextView tvSign;
            public View rootView;
            public Button btnJoin;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.civUser = (CircleImageView) rootView.findViewById(R.id.civUser);
                this.tvName = (TextView) rootView.findViewById(R.id.tvName);
                this.tvSign = (TextView) rootView.findViewById(R.id.tvSign);
                this.btnJoin = (Button) rootView.findViewById(R.id.btnJoin);
            }
        }
    }
}
