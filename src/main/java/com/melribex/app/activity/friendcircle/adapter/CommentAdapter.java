/*
 * Renders one comment row per item held by the ETSBaseAdapter base class, showing the commenter's
 * circular avatar, nick name, comment text and creation date. getView reuses a recycled row when
 * one is passed in, looks up its four child views through ViewHolderUtil, and fills them from the
 * CommentVO at that position. loadData is left empty, so the items come from whatever the base
 * class is given.
 */
package com.melribex.app.activity.friendcircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.R;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.vo.CommentVO;
import com.melribex.app.widget.imageloader.CircleBitmapDisplayer;

public class CommentAdapter extends ETSBaseAdapter {

    /**
     * Built once per adapter and shared by every row. The same circle placeholder shows while
     * loading, for an empty URI and on failure. Loaded avatars are cached in memory and on disk
     * and drawn as circles by CircleBitmapDisplayer.
     */
    public DisplayImageOptions imageCircleOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_image_loading_circle) // resource or drawable
            .showImageForEmptyUri(R.drawable.bg_image_loading_circle) // resource or drawable
            .showImageOnFail(R.drawable.bg_image_loading_circle) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new CircleBitmapDisplayer())
            .build();

    public CommentAdapter(Context context, AbsListView absListView) {
        super(context, absListView);

    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_circle_comment_list, parent, false);
        }

        ImageView item_icon_iv = ViewHolderUtil.get(convertView, R.id.item_icon_iv);
        TextView item_name_tv = ViewHolderUtil.get(convertView, R.id.item_name_tv);
        TextView item_content_tv = ViewHolderUtil.get(convertView, R.id.item_content_tv);
        TextView item_date_tv = ViewHolderUtil.get(convertView, R.id.item_date_tv);

        // The base class's item is cast straight to CommentVO, so the adapter must only be given
        // CommentVO items or the cast throws.
        CommentVO vo = (CommentVO) getItem(position);

        // A null item leaves the row's views untouched, so a recycled row keeps showing the
        // previous comment's avatar and text.
        if (vo != null) {
            ImageLoader.getInstance().displayImage(vo.getUser_avatar(), item_icon_iv, imageCircleOptions, imageLoadingListener);
            item_name_tv.setText(vo.getUser_nick_name());
            item_content_tv.setText(vo.getComment_content());
            item_date_tv.setText(vo.getCreate_date());
        }

        return convertView;
    }

}
