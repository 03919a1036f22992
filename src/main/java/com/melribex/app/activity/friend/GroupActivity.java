/*
 * Shows the signed-in user's groups in a list. On every resume, requestList sends a GET with the
 * page, a page size and the user's token taken from the login record that init loads from
 * preferences. onCallbackFromThread parses every reply as a list of GroupVO and passes it to
 * addList. The first reply creates MyGroupAdapter and attaches it to the ListView; later replies
 * swap the adapter's list, so reloading never duplicates rows.
 */
package com.melribex.app.activity.friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.myinterface.ListInterface;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.GroupVO;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.simple.BaseJson;

public class GroupActivity extends BaseActivity {

    private ListView lvContent;

    /**
     * Never changed in this class, so each request asks for the first page.
     */
    private int page =1;
    private int page_size =20;
    /**
     * Parsed in init from the saved login JSON; requestList reads its token without a null check,
     * so it must be set before the first resume.
     */
    private LoginUserVO loginUserVO;
    private MyGroupAdapter adapter;
    /**
     * Sent with the request, but onCallbackFromThread does not look at resultCode and treats every
     * reply as the group list.
     */
    private static final int LIST_MY_GROUP = 1001;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_friend);
        setNavigationTitle("我的群组");
    }

    @Override
    public void init() {
        loginUserVO = (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class), preferencesUtils.getString("preference_login_user_info", ""));
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvFriend);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getList();
            }
        });
    }

    @Override
    public void initValue() {

    }


    public void requestList() {
        ArrayList<RequestParameter> list = new ArrayList<>();
        // The page size sent is the literal 100, not the page_size field.
        list.add(new RequestParameter("page_size",100));
        list.add(new RequestParameter("page",page));
        list.add(new RequestParameter("yjzx_token", loginUserVO.getYjzx_token()));
        startHttpRequest("GET", "http://app-server.example/api/im/list_my_group.do", list, false, LIST_MY_GROUP);
    }

    /**
     * The adapter keeps the list object from the response itself, so later changes to that list
     * show up in the adapter.
     */
    public void addList(List<GroupVO> list) {
         if (adapter == null) {
             adapter = new MyGroupAdapter(list);
             lvContent.setAdapter(adapter);
         } else {
             adapter.changeList(list);
         }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up group changes made on other screens, such as joining
        // or leaving in the detail view.
        requestList();
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        BaseResponseMessage brm = new BaseResponseMessage();
        try {
            // An anonymous TypeToken subclass keeps the generic List<GroupVO> type, which a plain
            // class token would lose.
            brm.parseResponse(resultJson, new TypeToken<List<GroupVO>>() {
            });
            if (brm.isSuccess()) {
                List<GroupVO> list = (List<GroupVO>) brm.getResultList();
                addList(list);
            } else {
                // On failure the toast text is the raw reply's "msg" field; if that field is
                // missing, the JSONException is caught below.
                showToast(new JSONObject(resultJson).getString("msg"));
            }
        } catch (Exception e) {
            // Any parse failure only prints the stack trace and leaves the current list as it is.
            e.printStackTrace();
        }
    }

    class MyGroupAdapter extends ListInterface<GroupVO> {

        List<GroupVO> list;

        public MyGroupAdapter(List<GroupVO> list) {
            this.list = list;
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
            GroupVO vo = list.get(position);
            // Both branches read the holder back from the view's tag, so a recycled row reuses the
            // child views found when it was inflated.
            MyGroupAdapter.ViewHolder holder ;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_friend,null);
                holder = new MyGroupAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (MyGroupAdapter.ViewHolder) convertView.getTag();
            PicassoUtils.displayImage(GroupActivity.this, vo.getGroup_img(), holder.civUser);
            holder.tvName.setText(vo.getGroup_name());
            holder.tvSign.setText(vo.getGroup_desc());
            return convertView;
        }

        @Override
        public void addList(List<GroupVO> list) {
            // Appends to the list held by reference, which also changes the caller's list passed
            // to the constructor or changeList.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public List<GroupVO> getList() {
            return this.list;
        }

        @Override
        public void changeList(List<GroupVO> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            public View rootView;
            public CircleImageView civUser;
            public TextView tvName;
            public TextView tvSign;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.civUser = (CircleImageView) rootView.findViewById(R.id.civUser);
                this.tvName = (TextView) rootView.findViewById(R.id.tvName);
                this.tvSign = (TextView) rootView.findViewById(R.id.tvSign);
            }

        }
    }
}
