/*
 * Shows one group's header (avatar, name, description) above its member list, and lets the user
 * join, leave or invite a friend. The group id comes from the "info" intent extra, and requestList
 * fetches the detail, whose reply fills the header, sets isInGroup and the button state, and loads
 * the members into PeopleListAdapter. The join/leave button sends a request under JOIN_GROUP,
 * whose reply only triggers a fresh detail load, so the shown state follows the server. Inviting
 * opens FriendActivity for a result, and the returned friend id is sent under ADD_MEMBER, which is
 * also the code that selects the reply's toast.
 */
package com.melribex.app.activity.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.GroupDetailVO;
import com.melribex.app.vo.GroupVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity {

    private ListView lvContent;

    /**
     * Page and size are fixed here, so only the first 100 members are requested.
     */
    private int page = 1;
    private int page_size = 100;
    /**
     * Set from the intent, and replaced by the server's group id when the user joins.
     */
    private String groupID;

    /**
     * 群组信息属性
     */
    private TextView tvName;
    private CircleImageView civUser;
    private TextView tvSign;
    private Button btnJoinGroup;
    private RelativeLayout btnAddMember;
    private GroupDetailVO groupDetailVO;
    private PeopleListAdapter adapter;

    private static final int GET_GROUP_MEMBER_LIST = 1001;
    private static final int JOIN_GROUP = 1002;
    /**
     * Public, and used both as the activity request code for picking a friend and as the HTTP
     * request code for the invite reply.
     */
    public static final int ADD_MEMBER = 2001;

    public static final String GET_FRIEND = "get_friend";


    /**
     * Set from the server's is_in_group field; onClick uses it to choose between leaving and
     * joining.
     */
    private boolean isInGroup = false;//是否加入群组

    private GroupVO groupVO;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_group_detail);
        setNavigationTitle("群组详情");

        // Needs an extras Bundle on the intent; an empty or missing "info" value shows a toast and
        // closes the screen.
        groupID = getIntent().getExtras().getString("info");
        if (TextUtils.isEmpty(groupID)) {
            showToast("参数错误 请反馈联系管理员");
            finish();
        }

    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);

        // The group info sits in a list header so it scrolls with the members; it is added before
        // any setAdapter call, as older ListView versions require.
        View headView = getLayoutInflater().inflate(R.layout.head_group_detail,null);
        lvContent.addHeaderView(headView);

        tvName = (TextView) headView.findViewById(R.id.tvName);
        tvSign = (TextView) headView.findViewById(R.id.tvSign);
        civUser = (CircleImageView) headView.findViewById(R.id.civUser);
        btnAddMember = (RelativeLayout) headView.findViewById(R.id.btnAddMember);
        // Looked up in the activity layout, not in the header.
        btnJoinGroup = (Button) findViewById(R.id.btnJoinGroup);
    }

    @Override
    public void initListener() {
        btnAddMember.setOnClickListener(this);
        btnJoinGroup.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        requestList();//请求群组数据
    }

    /**
     * 获取列表
     */
    private void requestList() {
        ArrayList<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("page", page));
        list.add(new RequestParameter("page_size", page_size));
        list.add(new RequestParameter("group_id", groupID));
        startHttpRequest("GET", "http://app-server.example/api/im/list_group_user.do", list, true, GET_GROUP_MEMBER_LIST);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        // Request codes tell apart the detail load, join/leave and invite replies.
        switch (resultCode) {
            case GET_GROUP_MEMBER_LIST:
                try {
                    brm.parseResponse(resultJson, TypeToken.get(GroupDetailVO.class));
                    groupDetailVO = (GroupDetailVO) brm.getResult();
                    PicassoUtils.displayImage(GroupDetailActivity.this,groupDetailVO.getGroup_img(),civUser);
                    tvName.setText(groupDetailVO.getGroup_name());
                    tvSign.setText(groupDetailVO.getGroup_desc());
                    // If the field is null, isInGroup keeps its last value and the button keeps
                    // its current text.
                    if (groupDetailVO.getIs_in_group() != null) {
                        if (groupDetailVO.getIs_in_group().equals("1")) {
                            btnAddMember.setVisibility(View.VISIBLE);//如果身在群中
                            btnJoinGroup.setText("退出该群");
                            isInGroup = true;
                        } else {
                            btnAddMember.setVisibility(View.GONE);//如果不在群中
                            isInGroup = false;
                            btnJoinGroup.setText("加入群组");
                        }
                    }
                    // Group type "2" hides inviting even for members, and the same value blocks
                    // joining in onClick.
                    if (groupDetailVO.getGroup_type().equals("2")) {
                        //隐藏邀请
                        btnAddMember.setVisibility(View.GONE);
                    }

                    addList(groupDetailVO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case JOIN_GROUP:
                // The join/leave reply is not parsed; reloading the detail updates isInGroup and
                // the button from the server's view.
                requestList();
                break;
            case ADD_MEMBER:
                try {
                    JSONObject obj = new JSONObject(resultJson);
                    // Only code "SUCCESS" counts as success; any other code shows the server's
                    // "msg".
                    showToast(obj.getString("code").equals("SUCCESS") ? "邀请成功" : obj.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Replaces the adapter's list on reloads instead of appending, so members are not duplicated
     * after a join or leave.
     */
    private void addList(GroupDetailVO groupDetailVO) {
        if (adapter == null) {
            adapter = new PeopleListAdapter(groupDetailVO.getPeople_list(), this);
            lvContent.setAdapter(adapter);
        } else {
            adapter.changeList(groupDetailVO.getPeople_list());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnJoinGroup:
                // Ignored until the first detail reply has arrived.
                if (groupDetailVO == null) {
                    break;
                }
                if (isInGroup) {
                    //说明已经在群组中 则退出群
                    ArrayList<RequestParameter> list = new ArrayList<>();
                    list.add(new RequestParameter("group_id", groupDetailVO.getGroup_id()));
                    // After the request is sent, the result intent is set at once, without waiting
                    // for the server reply; the caller gets result code 1001 and an isInGroup flag
                    // of false.
                    startHttpRequest("GET", "http://app-server.example/api/im/leave_group.do", list, true, JOIN_GROUP);
                    Intent i = new Intent();
                    i.putExtra("isInGroup", false);//表示未加入群
                    setResult(1001, i);
                    break;
                } else {
                    if (groupDetailVO.getGroup_type().equals("2")) {
                        showToast("本群私密 禁止入内~");
                        break;
                    }
                    ArrayList<RequestParameter> list = new ArrayList<>();
                    // From here on the server's id replaces the intent value, and later requests
                    // use it.
                    groupID = groupDetailVO.getGroup_id();
                    final String groupName = groupDetailVO.getGroup_name();
                    list.add(new RequestParameter("group_id", groupID));
                    list.add(new RequestParameter("group_name", groupName));
                    startHttpRequest("GET", "http://app-server.example/api/im/join_group.do", list, true, JOIN_GROUP);
                    Intent i = new Intent();
                    i.putExtra("isInGroup", true);//表示已加入群
                    // As with leaving, the result is set before the reply arrives, with isInGroup
                    // true.
                    setResult(1001, i);
                    break;
                }

            case R.id.btnAddMember:
                Bundle b = new Bundle();
                // "info" set to GET_FRIEND asks FriendActivity to return a picked friend, whose id
                // comes back under the same key.
                b.putString("info", GET_FRIEND);
                b.putString("group_id", groupID);
                showActivityForResult(this, FriendActivity.class, ADD_MEMBER, b);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_MEMBER:
                // The result code is not checked; any returned Intent starts an invite with its
                // GET_FRIEND extra.
                if (data != null) {
                    String userid = data.getExtras().getString(GET_FRIEND);
                    ArrayList<RequestParameter> list = new ArrayList<>();
                    list.add(new RequestParameter("user_id", userid));
                    list.add(new RequestParameter("group_id", groupID));
                    // Sent under ADD_MEMBER so the reply reaches the invite-result branch in
                    // onCallbackFromThread.
                    startHttpRequest("GET", "http://app-server.example/api/im/draw_friend_to_group.do", list, false, ADD_MEMBER);
                }
                break;
        }
    }

    class PeopleListAdapter extends BaseAdapter {
        private List<GroupDetailVO.PeopleListBean> list;
        private Activity ctx;


        public PeopleListAdapter(List<GroupDetailVO.PeopleListBean> list, Activity ctx) {
            this.list = list;
            this.ctx = ctx;
        }

        public void addList(List<GroupDetailVO.PeopleListBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void changeList(List<GroupDetailVO.PeopleListBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GroupDetailVO.PeopleListBean bean = list.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_found_friend, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            PicassoUtils.displayImage(ctx, bean.getUser_avatar(), holder.civUser);
            holder.tvName.setText(bean.getNick_name());
            holder.tvSign.setText(bean.getUser_sign());
            // Sex "1" shows the male icon; every other value shows the female one.
            if (bean.getUser_sex().equals("1")) {
                holder.ivSex.setImageResource(R.drawable.ic_male);
            } else {
                holder.ivSex.setImageResource(R.drawable.ic_female);
            }
            // Visibility is set on both branches because a recycled row may have been hidden for
            // an earlier member.
            if (TextUtils.isEmpty(bean.getConstellation())) {
                holder.tvConstellation.setVisibility(View.GONE);
            } else {
                holder.tvConstellation.setVisibility(View.VISIBLE);
            }
            holder.tvConstellation.setText(bean.getConstellation());
            //隐藏按钮
            holder.btnAddFriend.setVisibility(View.GONE);

            // A new listener is set on each bind because a recycled row now shows a different
            // member; it opens that member's detail screen by user id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到用户详情页面
                    showActivity(GroupDetailActivity.this,FriendDetailActivity.class,bean.getUser_id());
                }
            });
            return convertView;
        }

        class ViewHolder {
            public View rootView;
            public CircleImageView civUser;//用户头像
            public TextView tvName;//用户名字
            public ImageView ivSex;//性别
            public TextView tvConstellation;//星座
            public TextView tvSign;//个性签名
            public Button btnAddFriend;//加人按钮

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.civUser = (CircleImageView) rootView.findViewById(R.id.civUser);
                this.tvName = (TextView) rootView.findViewById(R.id.tvName);
                this.ivSex = (ImageView) rootView.findViewById(R.id.ivSex);
                this.tvConstellation = (TextView) rootView.findViewById(R.id.tvConstellation);
                this.tvSign = (TextView) rootView.findViewById(R.id.tvSign);
                this.btnAddFriend = (Button) rootView.findViewById(R.id.btnAddFriend);
            }
        }

    }
}
