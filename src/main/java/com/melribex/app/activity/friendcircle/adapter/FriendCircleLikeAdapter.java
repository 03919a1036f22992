/*
 * Shows the avatars of users who liked a post as a row of circular images, one per
 * LikeUserListBean held by the ETSBaseAdapter base class. Each getView call reuses a recycled view
 * when given one and asks the shared ImageLoader to fetch the avatar URL with circle options. The
 * loading listener comes from the base class. loadData is empty, so items are supplied from
 * outside.
 */
package com.melribex.app.activity.friendcircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.R;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.util.DeviceUtil;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.vo.FriendCircleVO;
import com.melribex.app.widget.imageloader.CircleBitmapDisplayer;

public class FriendCircleLikeAdapter extends ETSBaseAdapter {


    private int itemHeight = 0;
    public DisplayImageOptions imageCircleOptions;
    private LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public FriendCircleLikeAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
        // Splits the screen width minus 35dp seven ways for a like avatar's height. A 1080px
        // screen where 35dp is 105px gives 975 / 7 = 139px.
        itemHeight = (DeviceUtil.getScreenPx(context)[0] - DeviceUtil.dip2px(context, 35)) / 7;
        imageParams.height = itemHeight;

        // The circle placeholder covers loading, an empty URI and failure. Results are cached in
        // memory and on disk, and CircleBitmapDisplayer draws them round.
        imageCircleOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_image_loading_circle) // resource or drawable
                .showImageForEmptyUri(R.drawable.bg_image_loading_circle) // resource or drawable
                .showImageOnFail(R.drawable.bg_image_loading_circle) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new CircleBitmapDisplayer())
                .build();

    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_friend_circle_like_image, parent, false);
        }

        ImageView item_icon_iv = ViewHolderUtil.get(convertView, R.id.item_icon_iv);

        // Items must be LikeUserListBean, or the cast throws. Unlike CommentAdapter, there is no
        // null check, so a null item fails on getUser_avatar.
        FriendCircleVO.LikeUserListBean vo = (FriendCircleVO.LikeUserListBean) getItem(position);

        ImageLoader.getInstance().displayImage(vo.getUser_avatar(), item_icon_iv, imageCircleOptions, imageLoadingListener);

        return convertView;
    }

}
