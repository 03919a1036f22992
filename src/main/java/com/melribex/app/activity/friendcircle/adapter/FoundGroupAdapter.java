/*
 * Shows group search results, each row with the group image, name, description, member count, up
 * to six member avatars and a join-or-chat button. Each getView call rebinds every view of a
 * possibly recycled row and sets both click listeners again, so they capture the current group.
 * The button passes the group's id, name, type and is_in_group flag to the hosting Activity when
 * it implements JoinGroup. A tap anywhere else on the row opens GroupDetailActivity with the group
 * id. changeList and addList replace or extend the list and refresh it; setData only replaces it.
 */
package com.melribex.app.activity.friendcircle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.activity.friend.GroupDetailActivity;
import com.melribex.app.activity.friendcircle.myinterface.JoinGroup;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.FoundGroupVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现-搜索群组的adapter
 */
public class FoundGroupAdapter extends BaseAdapter {

    private Activity ctx;
    private List<FoundGroupVO> list;

    public FoundGroupAdapter(List<FoundGroupVO> list, Activity ctx) {
        this.list = list;
        this.ctx = ctx;
    }

    public void changeList(List<FoundGroupVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<FoundGroupVO> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the typed FoundGroupVO instead of Object, so callers need no cast.
     */
    @Override
    public FoundGroupVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FoundGroupVO groupVO = list.get(position);
        List<FoundGroupVO.PeopleListBean> people_list = groupVO.getPeople_list();
        // The six avatar views are collected again on every call, in order 1 to 6, so list index i
        // is the avatar slot for member i.
        ArrayList<CircleImageView> civList = new ArrayList<>();
        int peopleCount;
        // Caps the avatars at six. A group with 9 members in people_list shows the first 6, and
        // one with 4 shows 4. The member count text uses people_cnt, not this list's size.
        if (people_list.size() > 6) {
            peopleCount = 6;
        } else {
            peopleCount = people_list.size();
        }
        if (convertView == null) {
            convertView = ctx.getLayoutInflater().inflate(R.layout.item_group, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        civList.add((CircleImageView) convertView.findViewById(R.id.civUser1));
        civList.add((CircleImageView) convertView.findViewById(R.id.civUser2));
        civList.add((CircleImageView) convertView.findViewById(R.id.civUser3));
        civList.add((CircleImageView) convertView.findViewById(R.id.civUser4));
        civList.add((CircleImageView) convertView.findViewById(R.id.civUser5));
        civList.add((CircleImageView) convertView.findViewById(R.id.civUser6));
        // Only "1" counts as already in the group and gives the chat label. Any other value gives
        // the join label. The same flag goes to joinGroup so the Activity can choose what to do.
        if (groupVO.getIs_in_group().equals("1")) {
            holder.btnJoin.setText("发起聊天");
        } else {
            holder.btnJoin.setText("加入该群");
        }
        holder.tvName.setText(groupVO.getGroup_name());
        holder.tvMark.setText(groupVO.getGroup_desc());
        PicassoUtils.displayImage(ctx, groupVO.getGroup_img(), holder.civGroup);

        for (int i = 0; i < peopleCount; i++) {
            // a recycled row may have hidden this avatar for a smaller group
            civList.get(i).setVisibility(View.VISIBLE);
            PicassoUtils.displayImage(ctx, people_list.get(i).getUser_avatar(), civList.get(i));
        }

        // Hides the unused slots. With 4 members, slots 4 and 5 are GONE, and slots 0 to 3 were
        // made visible above.
        if (peopleCount < 6) {
            for (int i = peopleCount; i < 6; i++) {
                civList.get(i).setVisibility(View.GONE);
            }
        }
        holder.tvCount.setText("本群共" + groupVO.getPeople_cnt() + "人");

        holder.btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctx instanceof JoinGroup) {
                    ((JoinGroup) ctx).joinGroup(groupVO.getGroup_id(), groupVO.getGroup_name(),
                            groupVO.getGroup_type(), groupVO.getIs_in_group());
                }
            }
        });

        // The whole row is clickable and opens the group detail screen keyed by group id. The
        // button has its own listener, so a tap on the button runs joinGroup and does not open the
        // detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.showActivity(ctx, GroupDetailActivity.class, groupVO.getGroup_id());
            }
        });

        return convertView;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, unlike changeList. The view shows
     * the new items only after something else triggers a refresh.
     */
    public void setData(List<FoundGroupVO> list) {
        this.list = list;
    }

    /**
     * Caches the row's child views. getView reads the six civUser fields through findViewById
     * instead of from here.
     */
    class ViewHolder {
        public View rootView;
        public CircleImageView civGroup;
        public TextView tvName;
        public TextView tvMark;
        public Button btnJoin;
        public CircleImageView civUser1;
        public CircleImageView civUser2;
        public CircleImageView civUser3;
        public CircleImageView civUser4;
        public CircleImageView civUser5;
        public CircleImageView civUser6;
        public TextView tvCount;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.civGroup = (CircleImageView) rootView.findViewById(R.id.civGroup);
            this.tvName = (TextView) rootView.findViewById(R.id.tvName);
            this.tvMark = (TextView) rootView.findViewById(R.id.tvMark);
            this.btnJoin = (Button) rootView.findViewById(R.id.btnJoin);
            this.civUser1 = (CircleImageView) rootView.findViewById(R.id.civUser1);
            this.civUser2 = (CircleImageView) rootView.findViewById(R.id.civUser2);
            this.civUser3 = (CircleImageView) rootView.findViewById(R.id.civUser3);
            this.civUser4 = (CircleImageView) rootView.findViewById(R.id.civUser4);
            this.civUser5 = (CircleImageView) rootView.findViewById(R.id.civUser5);
            this.civUser6 = (CircleImageView) rootView.findViewById(R.id.civUser6);
            this.tvCount = (TextView) rootView.findViewById(R.id.tvCount);

        }
    }
}
