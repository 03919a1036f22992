/*
 * Binds friend-circle posts to list rows: round avatar, nick name, content, date, like and comment
 * counts, optional profession and a grid of up to nine images. Each getView call resets every
 * view's state from the FriendCircleVO at that position, because rows are recycled. Clicks are
 * routed by who owns the list: likes go to a LiveFragment, or to a MyCircleActivity context when
 * no fragment was given. Deletes go only to MyCircleActivity, an avatar tap opens the poster's
 * profile and an image tap opens the picture viewer.
 */
package com.melribex.app.activity.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.R;
import com.melribex.app.activity.home.HomeFragment;
import com.melribex.app.activity.live.LiveFragment;
import com.melribex.app.activity.mine.MyCircleActivity;
import com.melribex.app.activity.viewpic.PicActivity;
import com.melribex.app.base.BaseActivity;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.widget.imageloader.CircleBitmapDisplayer;

/**
 * 首页
 */
public class CircleAdapter extends ETSBaseAdapter {
    /**
     * Null when the list belongs to an activity rather than a fragment; the like handler uses this
     * to choose between fragment and activity.
     */
    private Fragment homeFragment;
    /**
     * Avatar options use a circular displayer plus one round placeholder for the loading,
     * empty-URI and failed states, cached in memory and on disk.
     */
    public DisplayImageOptions imageCircleOptions;
    /**
     * When true, every row shows its delete button; changed through setDel.
     */
    private boolean isDel = false;

    public CircleAdapter(Context context, AbsListView listView, Fragment fragment) {
        super(context, listView);
        homeFragment = fragment;
        imageCircleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_image_loading_circle)
                .showImageForEmptyUri(R.drawable.bg_image_loading_circle)
                .showImageOnFail(R.drawable.bg_image_loading_circle)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    @Override
    public void loadData() {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_circle_list, parent, false);
        }
        ImageView item_icon_iv = ((ImageView) ViewHolderUtil.get(convertView, R.id.item_icon_iv));
        TextView item_name_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_name_tv));
        TextView item_content_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_content_tv));
        LinearLayout item_image_ly = ((LinearLayout) ViewHolderUtil.get(convertView, R.id.item_image_ly));
        TextView item_date_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_date_tv));
        TextView item_zan_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_zan_tv));
        TextView item_xiaoxi_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_xiaoxi_tv));
        TextView item_delete_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_delete_tv));//删除
        TextView tv_user_profession = ((TextView) ViewHolderUtil.get(convertView, R.id.tv_user_profession));
        // Set on each bind so the delete button's state is right even for a recycled row.
        if (isDel) {
            item_delete_tv.setVisibility(View.VISIBLE);
        } else {
            item_delete_tv.setVisibility(View.GONE);
        }

        final FriendCircleVO vo = (FriendCircleVO) getItem(position);
        vo.getLike_user_list();

        if (vo != null) {
            ImageLoader.getInstance().displayImage(vo.getUser_avatar(), item_icon_iv, imageCircleOptions, imageLoadingListener);
            item_name_tv.setText(vo.getUser_nick_name());
            item_content_tv.setText(vo.getPost_conent());
            item_date_tv.setText(vo.getCreate_date());
            // Counts are wrapped in parentheses, e.g. 3 likes read "(3)".
            item_zan_tv.setText("(" + vo.getPost_like_count() + ")");
            item_xiaoxi_tv.setText("(" + vo.getPost_comment_count() + ")");

            // A null or empty profession hides its label.
            if (TextUtils.isEmpty(vo.getUser_profession())) {
                tv_user_profession.setVisibility(View.GONE);
            } else {
                tv_user_profession.setVisibility(View.VISIBLE);
                tv_user_profession.setText(vo.getUser_profession());
            }

            int i;
            // item_image_ly holds rows of three ImageViews, and image i goes to row i / 3, column
            // i % 3, e.g. image 4 is row 1, column 1. The row and the cell are made visible
            // because a recycled row may have hidden them.
            for (i = 0; i < vo.getPost_image_list().size(); i++) {
                // Copied into a final local so each click listener opens the viewer at its own
                // image.
                final int imagePosition = i;
                LinearLayout childLayout = (LinearLayout) item_image_ly.getChildAt(i / 3);
                ImageView childView = (ImageView) childLayout.getChildAt(i % 3);
                childLayout.setVisibility(View.VISIBLE);
                childView.setVisibility(View.VISIBLE);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转图片浏览
                        Bundle b = new Bundle();
                        b.putInt("position", imagePosition);
                        b.putSerializable("vo", vo);
                        BaseActivity.showActivity(context, PicActivity.class, b);
                    }
                });
                ImageLoader.getInstance().displayImage(vo.getPost_image_list().get(i).getImage_url(), childView, imageOptions, imageLoadingListener);
            }
            // Clears the slots after the last image, up to nine. A slot at a row start hides the
            // whole row and skips to the next row; other slots go INVISIBLE so the row keeps its
            // cell widths. With 4 images, slots 4 and 5 go INVISIBLE, then slot 6 hides row 2 and
            // i jumps to 8, ending at 9. With 0 images, all three rows are GONE.
            for (; i < 9; i++) {
                LinearLayout childLayout = (LinearLayout) item_image_ly.getChildAt(i / 3);
                if (i % 3 == 0) {
                    childLayout.setVisibility(View.GONE);
                    // Together with the loop's own increment, this moves i to the next row's first
                    // slot.
                    i = i + 2;
                    continue;
                }
                ImageView childView = (ImageView) childLayout.getChildAt(i % 3);
                childView.setVisibility(View.INVISIBLE);
            }

            item_zan_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeFragment != null) {
                        // A HomeFragment owner ignores like taps.
                        if (homeFragment instanceof HomeFragment) {

                        } else {
                            if (homeFragment instanceof LiveFragment) {
                                ((LiveFragment) homeFragment).requestLikeFriendCircle(vo);
                            }
                        }
                    } else {
                        if (context instanceof MyCircleActivity) {
                            ((MyCircleActivity) context).requestLikeFriendCircle(vo);
                        }
                    }

                }
            });
            // Opens the poster's profile through the base adapter's showUserInfoActivity, keyed by
            // user id.
            item_icon_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserInfoActivity(vo.getUser_id());
                }
            });
            item_delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof MyCircleActivity) {
                        ((MyCircleActivity) context).requestDeleteFriendCircle(vo);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their delete button
     * state until they are bound again.
     */
    public void setDel(boolean mIsDel) {
        isDel = mIsDel;
    }


}
