/*
 * Shows the current user's friends in a list, or, when started with an info extra of "get_friend",
 * a list for picking one friend to hand back to the caller. init reads the saved login user, the
 * image options and the group_id extra. initView adds a 10dp spacer header. initValue fires one
 * GET request tagged 301 for the first page of 20, and onCallbackFromThread parses the response
 * into UserInfoVO items that addList feeds to MyAdapter. Because of the header, list positions are
 * one higher than adapter indexes, so both click handlers subtract one.
 */
package com.melribex.app.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.MyApp;
import com.melribex.app.R;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.common.Constants;
import com.melribex.app.net.utils.RequestParameter;
import com.melribex.app.procotol.BaseResponseMessage;
import com.melribex.app.vo.LoginUserVO;
import com.melribex.app.vo.UserInfoVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * 好友列表 包含可加入群好友列表
 */
public class FriendActivity extends BaseActivity {

    private ListView lvFriend;
    /**
     * True when picking a friend for the caller; it chooses the endpoint in requestList and the
     * click handler in initListener.
     */
    private boolean isGetFriend = false;
    private MyAdapter adapter;

    private DisplayImageOptions imageOptions;
    private ImageLoader loader;
    /**
     * Sent as group_id in every list request; null when the activity was started without extras.
     */
    private String groupId;

    /**
     * Converts density-independent pixels to pixels, adding 0.5 so truncation rounds to nearest:
     * 10dp at density 2.0 gives 20.5, cast to 20, and at density 1.5 gives 15.5, cast to 15.
     */
    public static int dip2px(Context context, float dipValue) {

        float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_friend);
    }

    /**
     * Parsed from the saved login preference in init.
     */
    private LoginUserVO loginUserVO;

    @Override
    public void init() {
        loginUserVO = (LoginUserVO) BaseJson.parser(TypeToken.get(LoginUserVO.class),
                preferencesUtils.getString("preference_login_user_info", ""));
        imageOptions = ((MyApp) getApplicationContext()).getDefaultImageLoaderOptions();
        loader = ImageLoader.getInstance();

        Intent i = getIntent();
        Bundle b = i.getExtras();
        Log.e(TAG, "init: " + (i == null) + (b == null));
        // With no extras, picking mode stays off and groupId stays null.
        isGetFriend = b != null && "get_friend".equals(b.getString("info"));
        groupId = b == null ? null : b.getString("group_id");
    }

    @Override
    public void initView() {
        lvFriend = (ListView) findViewById(R.id.lvFriend);
        View view = new View(this);
        // Spacer header 10dp high in the background colour. Passing false as isSelectable keeps it
        // from firing item clicks, but it still takes list position 0.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dip2px(this, 10)));
        view.setBackgroundColor(getResources().getColor(R.color.background));
        lvFriend.addHeaderView(view, null, false);
    }

    @Override
    public void initListener() {
        if (isGetFriend) {
            lvFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header, so position 3 maps to adapter index 2. The chosen
                    // user's id goes back under the key get_friend with result code 2001, and the
                    // screen closes.
                    UserInfoVO vo = (UserInfoVO) adapter.getItem(position - 1);
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putString("get_friend", vo.getUser_id());
                    i.putExtras(b);
                    setResult(2001, i);
                    FriendActivity.this.finish();
                }
            });
        } else {
            lvFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserInfoVO item = (UserInfoVO) adapter.getItem(position - 1);

                }
            });
        }
    }

    @Override
    public void initValue() {
        requestList();
    }

    /**
     * Only page 1 with 20 entries is requested. Both modes reuse request code 301, so one callback
     * branch handles either response.
     */
    public void requestList() {
        ArrayList<RequestParameter> listFriend = new ArrayList<>();
        listFriend.add(new RequestParameter("page_size", "20"));
        listFriend.add(new RequestParameter("page", "1"));
        listFriend.add(new RequestParameter("group_id", groupId));
        if (!isGetFriend) {
            startHttpRequest("GET", Constants.URL_LIST_MY_FRIEND, listFriend, false, "", 301);
        } else {
            startHttpRequest("GET", "http://www.app.example/zxz/api/im/list_myfriend_4_group.do", listFriend, false, "", 301);
        }

    }

    /**
     * The first response creates the adapter around the received list itself. Later calls append
     * to that list and refresh, so repeated responses accumulate rather than replace.
     */
    public void addList(List<UserInfoVO> list) {
        if (adapter == null) {
            adapter = new MyAdapter(list);
            lvFriend.setAdapter(adapter);
        } else {
            adapter.addList(list);
        }
    }


    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);

        switch (resultCode) {
            case 301: {
                BaseResponseMessage brm = new BaseResponseMessage();
                try {
                    // Parses the body as a list of UserInfoVO; any parse failure is printed and
                    // the list on screen is left unchanged.
                    brm.parseResponse(resultJson, new TypeToken<List<UserInfoVO>>() {
                    });
                    List<UserInfoVO> listFriend = brm.getResultList();
                    addList(listFriend);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Backs the friend rows. It holds the very list handed in, and addList and cleanList change
     * that list in place.
     */
    class MyAdapter extends BaseAdapter {
        //数据
        List<UserInfoVO> list;

        public MyAdapter(List<UserInfoVO> list) {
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

        public List<UserInfoVO> getList() {
            return list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserInfoVO infoVO = list.get(position);

            // Inflates a row only when there is no recycled view to reuse. The ViewHolder stored
            // as the tag spares the findViewById lookups on reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_friend, null);

                ViewHolder holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            loader.displayImage(infoVO.getUser_avatar(), holder.civUser, imageOptions);
            holder.tvName.setText(infoVO.getNick_name());
            holder.tvSign.setText(infoVO.getUser_sign());

            // Tapping the avatar opens FriendDetailActivity with this friend's user id. The
            // listener is reset on every bind, so a recycled row points to its current item.
            holder.civUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActivity(FriendActivity.this, FriendDetailActivity.class, infoVO.getUser_id());
                }
            });

            final RelativeLayout rlItem = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            ViewTreeObserver viewTreeObserver = rlItem.getViewTreeObserver();
            // After the next layout pass the row's height is forced to 74dp. The listener removes
            // itself first, so it runs once per bind rather than on every later layout.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rlItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = rlItem.getLayoutParams();
                    layoutParams.height = dip2px(FriendActivity.this, 74);
                    rlItem.setLayoutParams(layoutParams);
                }
            });
            return convertView;
        }

        //在末尾增加数据方法
        public void addList(List<UserInfoVO> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        //清理数据
        public void cleanList() {
            list.clear();
            notifyDataSetChanged();
        }

        class ViewHolder {
            public CircleImageView civUser;
            public TextView tvName;
            public TextView tvSign;
            public RelativeLayout rlItem;
            public View rootView;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.civUser = (CircleImageView) rootView.findViewById(R.id.civUser);
                this.tvName = (TextView) rootView.findViewById(R.id.tvName);
                this.tvSign = (TextView) rootView.findViewById(R.id.tvSign);
                this.rlItem = (RelativeLayout) rootView.findViewById(R.id.rlItem);
            }
        }
    }

}
