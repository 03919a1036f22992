/*
 * Shows the logged-in user's system messages in a list that is fetched when the screen starts.
 * requestList sends the user id tagged GET_SYSTEM_MSG. onCallbackFromThread parses the reply into
 * SystemVO items and passes them to addList, which creates the SystemAdapter the first time and
 * appends after that. Each row shows one of three panels chosen by message type. On friend-request
 * rows, accept or reject sends a request tagged AGREE_FRIEND and updates the row at once. If the
 * server then reports failure, the adapter is dropped and the list is fetched again so the rows
 * show the server's state.
 */
package com.melribex.app.activity.friend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.activity.friendcircle.FriendCircleDetailActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.vo.SystemVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SystemMsgActivity extends BaseActivity {

    /**
     * Message type codes compared with the parsed msg_type in getView. They are final with
     * constant initializers, so they can serve as switch case labels.
     */
    private final int MSG_TYPE_HKYB = 2;//好友验证
    private final int MSG_TYPE_XITS = 1;//系统通知
    private final int MSG_TYPE_UOUO = 3;//uouo发布

    /**
     * Request codes passed to startHttpRequest and handed back to onCallbackFromThread, which uses
     * them to tell which reply has arrived.
     */
    private static final int GET_SYSTEM_MSG = 1001; // 获取系统消息
    private static final int AGREE_FRIEND = 1002; // 同意添加好友

    private ListView lvContent;
    private SystemAdapter adapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_system_msg);
        setNavigationTitle("系统消息");
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        lvContent = findViewById(R.id.lvContent);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        requestList();
    }

    /**
     * 获取消息
     */
    public void requestList(){
        ArrayList<RequestParameter> list = new ArrayList<>();
        // The only parameter is the current user's id, taken from getUserInfo.
        list.add(new RequestParameter("login_user_id", getUserInfo().getUser_id()));
        startHttpRequest("GET","http://www.server.example/zxz/api/msg/list.do",list,true, GET_SYSTEM_MSG);
    }

    /**
     * 消息追加到列表
     * @param list
     */
    public void addList(List<SystemVO> list){
        // The first batch creates the adapter and binds it to the list view. Later batches are
        // appended through addAll on the adapter's list, which is the same list object passed in
        // on the first call.
        if(adapter == null){
            adapter = new SystemAdapter(list);
            lvContent.setAdapter(adapter);
        }else{
            adapter.addList(list);
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode){
            case GET_SYSTEM_MSG:
                BaseResponseMessage brm = new BaseResponseMessage();
                try{
                    // The type token makes the result list deserialize as SystemVO items. A parse
                    // error, or a failure reply without a "msg" field, is caught and only printed,
                    // so the list stays as it was.
                    brm.parseResponse(resultJson,new TypeToken<List<SystemVO>>(){});
                    if(brm.isSuccess()){
                        List<SystemVO> list = brm.getResultList();
                        addList(list);
                    }else{
                        showToast(new JSONObject(resultJson).getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case AGREE_FRIEND:
                try{
                    JSONObject obj = new JSONObject(resultJson);
                    // Only a code other than SUCCESS is handled here. On success the row already
                    // shows the state that the click handler set.
                    if(!obj.getString("code").equals("SUCCESS")){
                        // 未处理成功：提示，并重新获取消息显示真实状态
                        showToast(obj.getString("msg"));
                        // Clearing the adapter makes addList build a new adapter from the reloaded
                        // reply. Without this, the fresh messages would be appended after the old
                        // rows and duplicate them.
                        adapter = null;
                        requestList();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }


    /**
     * ListView的适配器
     */
    class SystemAdapter extends BaseAdapter {
        /**
         * Backing list for the rows. addList mutates it in place, while changeList swaps in a
         * different list.
         */
        List<SystemVO> list;

        public SystemAdapter(List<SystemVO> list) {
            this.list = list;
        }

        public void addList(List<SystemVO> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Replaces the backing list instead of appending, then redraws.
         */
        public void changeList(List<SystemVO> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public List<SystemVO> getList() {
            return list;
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
            // The row position doubles as the item id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SystemVO vo = list.get(position);
            // A ViewHolder is built only when a row is first inflated and is stored as the view's
            // tag, so recycled views skip the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_sys_msg, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // All three panels are hidden first because a recycled row may still show the panel of
            // the message it displayed before. Only the panel for this message's type is shown
            // below.
            holder.rlHkyb.setVisibility(View.GONE);
            holder.rlUouo.setVisibility(View.GONE);
            holder.rlXitong.setVisibility(View.GONE);

            holder.tvTime.setText(vo.getCreate_date());

            // msg_type is parsed as an int. A non-numeric value throws NumberFormatException, and
            // a number other than 1, 2 or 3 leaves every panel hidden.
            switch (Integer.parseInt(vo.getMsg_type())) {
                case MSG_TYPE_HKYB:
                    // 好友验证
                    holder.rlHkyb.setVisibility(View.VISIBLE);
                    // The button area is made visible again because a recycled row may have hidden
                    // it for an earlier answered message. The status checks below hide it again if
                    // needed.
                    holder.rlBtnAgree.setVisibility(View.VISIBLE);
                    holder.civUser.setVisibility(View.VISIBLE);
                    holder.tvHkybDesc.setText(vo.getMsg_desc());
                    holder.tvHkybName.setText(vo.getTitle1());
                    // 图片
                    PicassoUtils.displayImage(SystemMsgActivity.this, vo.getMsg_img(), holder.civUser);
                    // Listeners are set on every bind so they capture this row's current vo and
                    // holder, not those of the message the recycled view showed before.
                    holder.btnAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<RequestParameter> list = new ArrayList<>();
                            list.add(new RequestParameter("user_id",vo.getMsg_server_id()));
                            // Status 2 is sent for accept, the same value written into vo and
                            // tested as "2" below.
                            list.add(new RequestParameter("status",2));
                            startHttpRequest("GET","http://www.server.example/zxz/api/im/agree_friend.do",list,true, AGREE_FRIEND);

                            // 隐藏按钮，显示已更新字样
                            vo.setStatus("2");
                            holder.tvStat.setVisibility(View.VISIBLE);
                            holder.tvStat.setText("已同意");
                            holder.rlBtnAgree.setVisibility(View.GONE);

                        }
                    });
                    holder.btnUnAgree.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ArrayList<RequestParameter> list = new ArrayList<>();
                            list.add(new RequestParameter("user_id",vo.getMsg_server_id()));
                            // Status 3 is sent for reject, matching the "3" status check below.
                            list.add(new RequestParameter("status",3));
                            startHttpRequest("GET","http://www.server.example/zxz/api/im/agree_friend.do",list,true, AGREE_FRIEND);

                            // 隐藏按钮，显示已更新字样
                            vo.setStatus("3");
                            holder.tvStat.setVisibility(View.VISIBLE);
                            holder.tvStat.setText("已拒绝");
                            holder.rlBtnAgree.setVisibility(View.GONE);
                        }
                    });

                    // Status "2" shows accepted, "3" rejected by this user, and "4" rejected by
                    // the other side. Any other value leaves the buttons visible. A null status
                    // would throw here.
                    if(vo.getStatus().equals("2")){
                        // 已同意
                        holder.tvStat.setVisibility(View.VISIBLE);
                        holder.tvStat.setText("已同意");
                        holder.rlBtnAgree.setVisibility(View.GONE);
                    }else if(vo.getStatus().equals("3")){
                        // 已拒绝
                        holder.tvStat.setText("已拒绝");
                        holder.tvStat.setVisibility(View.VISIBLE);
                        holder.rlBtnAgree.setVisibility(View.GONE);
                    }else if(vo.getStatus().equals("4")){
                        // 被拒绝
                        holder.tvStat.setText("被拒绝");
                        holder.tvStat.setVisibility(View.VISIBLE);
                        holder.rlBtnAgree.setVisibility(View.GONE);
                    }else{
                        // 初始状态，显示按钮
                        holder.tvStat.setVisibility(View.GONE);

                    }
                    break;
                case MSG_TYPE_XITS:
                    // 系统通知
                    holder.rlXitong.setVisibility(View.VISIBLE);

                    holder.tvXitsDesc.setText(vo.getMsg_desc());
                    break;
                case MSG_TYPE_UOUO:
                    // uouo 发布
                    holder.rlUouo.setVisibility(View.VISIBLE);
                    // Post notices hide the avatar that friend-request rows display.
                    holder.civUser.setVisibility(View.GONE);

                    holder.tvUouoDesc.setText(vo.getMsg_desc());
                    // 查看详情
                    holder.btnSee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the post id is filled in. The detail screen receives this thin
                            // object under the "vo" key.
                            FriendCircleVO friendCircleVO = new FriendCircleVO();
                            friendCircleVO.setPost_id(vo.getMsg_server_id());
                            Bundle b = new Bundle();
                            b.putSerializable("vo",friendCircleVO);
                            showActivity(SystemMsgActivity.this, FriendCircleDetailActivity.class,b);
                        }
                    });
                    break;
            }

            return convertView;
        }

        class ViewHolder {
            public View rootView;

            public RelativeLayout rlUouo, rlHkyb, rlXitong;
            public CircleImageView civUser;

            public TextView tvHkybName, tvUouoDesc, tvHkybDesc, tvXitsDesc, tvTime;

            public Button btnAgree, btnUnAgree, btnSee;
            public RelativeLayout rlBtnAgree;

            public TextView tvStat;

            /**
             * Resolves each child view once per inflated row, so binding never has to search the
             * view tree again.
             */
            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
                this.tvXitsDesc = (TextView) rootView.findViewById(R.id.tvXitsDesc);
                this.rlXitong = (RelativeLayout) rootView.findViewById(R.id.rlXitong);

                this.civUser = (CircleImageView) rootView.findViewById(R.id.civUser);
                this.tvHkybName = (TextView) rootView.findViewById(R.id.tvHkybName);
                this.tvHkybDesc = (TextView) rootView.findViewById(R.id.tvHkybDesc);
                this.rlHkyb = (RelativeLayout) rootView.findViewById(R.id.rlHkyb);
                this.tvUouoDesc = (TextView) rootView.findViewById(R.id.tvUouoDesc);
                this.rlUouo = (RelativeLayout) rootView.findViewById(R.id.rlUouo);

                this.btnAgree = (Button) rootView.findViewById(R.id.btnAgree);
                this.rlBtnAgree = (RelativeLayout) rootView.findViewById(R.id.rlBtnAgree);
                this.tvStat = (TextView) rootView.findViewById(R.id.tvStat);
                this.btnUnAgree = (Button) rootView.findViewById(R.id.btnUnAgree);
                this.btnSee = (Button) rootView.findViewById(R.id.btnSee);
            }

        }
    }
}
