/*
 * Shows people found by a friend search, each with avatar, nick name, signature, optional
 * constellation, a sex icon and an add-friend button whose label follows the relation status. Rows
 * reuse a ViewHolder kept in the view's tag and are fully rebound on each getView call. The list
 * is replaced by setData or changeDate and extended by addDate, and each refreshes the list view.
 * Button and avatar clicks are passed to the hosting Activity only when it implements AddFriend.
 * Adding a friend also changes the item's status in place, so the next bind shows the pending
 * label.
 */
package com.melribex.app.activity.friendcircle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.activity.friendcircle.myinterface.AddFriend;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.vo.FoundFriendVO;
import com.melribex.app.widget.view.CircleImageView;

import java.util.List;

/**
 * 发现-添加好友界面的adapter
 */
public class FoundFriendAdapter extends BaseAdapter {

    Activity ctx;
    List<FoundFriendVO> list;


    /**
     * Stores the caller's list itself, so addDate later adds to that same list object.
     */
    public FoundFriendAdapter(List<FoundFriendVO> list, Activity ctx) {
        this.ctx = ctx;
        this.list = list;
    }

    /**
     * Does the same as changeDate: it swaps in a new list and redraws.
     */
    public void setData(List<FoundFriendVO> list) {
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
        final FoundFriendVO friendVO = list.get(position);
        if (null == convertView) {
            convertView = ctx.getLayoutInflater().inflate(R.layout.item_found_friend, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final ViewHolder finalHolder = (ViewHolder) convertView.getTag();
        finalHolder.tvName.setText(friendVO.getNick_name());
        finalHolder.tvSign.setText(friendVO.getUser_sign());

        PicassoUtils.displayImage(ctx, friendVO.getUser_avatar(), finalHolder.civUser);
        // The constellation view is hidden when the value is null or empty, and the text is still
        // set either way.
        if (TextUtils.isEmpty(friendVO.getConstellation())) {
            finalHolder.tvConstellation.setVisibility(View.GONE);
        } else {
            finalHolder.tvConstellation.setVisibility(View.VISIBLE);
        }
        finalHolder.tvConstellation.setText(friendVO.getConstellation());
        // Only the exact string "1" gives the male icon. Any other value, such as "0" or "2",
        // gives the female icon.
        if(friendVO.getUser_sex().equals("1")){
            finalHolder.ivSex.setImageResource(R.drawable.ic_male);
        }else {
            finalHolder.ivSex.setImageResource(R.drawable.ic_female);
        }
        // An empty status means no relation yet. Otherwise it must parse as an int, or
        // NumberFormatException is thrown. 1 is pending, 2 is already friends and 3 is rejected. 0
        // and other numbers leave the button without text.
        finalHolder.btnAddFriend.setText("");
        if (friendVO.getStatus().equals("")) {
            finalHolder.btnAddFriend.setText("添加好友");
        } else {
            switch (Integer.parseInt(friendVO.getStatus())) {
                case 0:
                    break;
                case 1:
                    finalHolder.btnAddFriend.setText("静待良缘");
                    break;
                case 2:
                    finalHolder.btnAddFriend.setText("已是好友");
                    break;
                case 3:
                    finalHolder.btnAddFriend.setText("被拒绝");
                    break;
            }
        }
        finalHolder.btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ctx must be a BaseActivity or the cast throws. Clicks do nothing when the user's
                // auth is "3" (a tutor).
                if (!((BaseActivity) ctx).getUserInfo().getAuth().equals("3")) {
                    // Only an empty status starts a request. The label switches to pending at
                    // once, before the AddFriend callback reports any result, and the status
                    // becomes "1", so later binds show the pending label through case 1. A
                    // non-empty status leaves the row as it is.
                    if (friendVO.getStatus().equals("")) {
                        finalHolder.btnAddFriend.setText("静待良缘");
                        if (ctx instanceof AddFriend) {
                            ((AddFriend) ctx).addFriend(friendVO.getUser_id());
                        }
                        friendVO.setStatus("1");

                    } else {
                        Integer.parseInt(friendVO.getStatus());
                    }
                }
            }
        });
        finalHolder.rlItem.getViewTreeObserver();

        // Tapping the avatar asks the hosting Activity to open that user, by user id, when it
        // implements AddFriend.
        finalHolder.civUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctx instanceof AddFriend) {
                    ((AddFriend) ctx).seeFriend(friendVO.getUser_id());
                }
            }
        });
        return convertView;
    }

    /**
     * Swaps in a new list, for example a fresh search result, and redraws.
     */
    public void changeDate(List<FoundFriendVO> foundFriendVOList) {
        list = foundFriendVOList;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the list currently held and redraws.
     */
    public void addDate(List<FoundFriendVO> foundFriendVOList) {
        list.addAll(foundFriendVOList);
        notifyDataSetChanged();
    }


    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        public View rootView;
        public Button btnAddFriend;
        public CircleImageView civUser;
        public TextView tvName;
        public ImageView ivSex;
        public TextView tvConstellation;
        public TextView tvSign;
        public RelativeLayout rlItem;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.btnAddFriend = (Button) rootView.findViewById(R.id.btnAddFriend);
            this.civUser = (CircleImageView) rootView.findViewById(R.id.civUser);
            this.tvName = (TextView) rootView.findViewById(R.id.tvName);
            this.ivSex = (ImageView) rootView.findViewById(R.id.ivSex);
            this.tvConstellation = (TextView) rootView.findViewById(R.id.tvConstellation);
            this.tvSign = (TextView) rootView.findViewById(R.id.tvSign);
            this.rlItem = (RelativeLayout) rootView.findViewById(R.id.rlItem);

        }
    }
}
