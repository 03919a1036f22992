/*
 * Renders one tutor row per list position. getView reuses or inflates item_tutor_list, looks up
 * its child views through ViewHolderUtil, and fills them from the TutorVO that getItem returns.
 * The collect button's listener captures that row's TutorVO and the homeFragment given at
 * construction, so the screen that handles a tap is fixed for each adapter instance. Rows come
 * from the ETSBaseAdapter base; loadData here does nothing.
 */
package com.melribex.app.activity.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melribex.app.R;
import com.melribex.app.activity.friendcircle.FoundMasterActivity;
import com.melribex.app.activity.friendcircle.SearchActivity;
import com.melribex.app.activity.live.LiveFragment;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.util.ViewUtil;
import com.melribex.app.vo.TutorVO;
import com.melribex.app.widget.view.roundimage.RoundImageView;

/**
 * List adapter that binds TutorVO items into item_tutor_list rows. A tap on the collect button is
 * handed to the hosting fragment, or without one to the hosting activity.
 */
public class TutorAdapter extends ETSBaseAdapter {

    /**
     * Null when the adapter is built with the two-argument constructor; the click handler reads
     * null as the signal to dispatch through the context instead of a fragment.
     */
    private Fragment homeFragment;

    public TutorAdapter(Context ctx, AbsListView listView, Fragment homeFragment) {
        super(ctx, listView);
        this.homeFragment = homeFragment;
        // Replaces the imageOptions inherited from ETSBaseAdapter with one placeholder used while
        // loading, for an empty URI and on failure, cached in memory and on disk. The avatar in
        // getView is drawn through PicassoUtils, not with these options.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_image_loading_long_round) // resource or drawable
                .showImageForEmptyUri(R.drawable.bg_image_loading_long_round) // resource or drawable
                .showImageOnFail(R.drawable.bg_image_loading_long_round) // resource or drawable
                .cacheInMemory(true) //开启内存中缓存
                .cacheOnDisk(true) // 开启硬盘缓存
                .considerExifParams(true) //甚至支持设置是否识别照片的exif信息
                .build();
    }

    /**
     * Leaves homeFragment null, so collect taps are routed by the runtime type of ctx.
     */
    public TutorAdapter(Context ctx, AbsListView listView) {
        super(ctx, listView);
    }

    /**
     * Empty, so this adapter does no loading of its own.
     */
    @Override
    public void loadData() {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when the list hands over no recycled row. A reused row keeps its old
        // contents until each field below is overwritten, which is why every branch sets
        // visibility explicitly.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tutor_list, parent, false);
        }

        RoundImageView item_icon_iv = ViewHolderUtil.get(convertView, R.id.item_icon_iv);
        TextView item_collection_btn = ViewHolderUtil.get(convertView, R.id.item_collection_btn);
        TextView item_recommend_btn = ViewHolderUtil.get(convertView, R.id.item_recommend_btn);
        TextView item_name_tv = ViewHolderUtil.get(convertView, R.id.item_name_tv);
        TextView item_nick_name_tv = ViewHolderUtil.get(convertView, R.id.item_nick_name_tv);
        TextView item_title_tv = ViewHolderUtil.get(convertView, R.id.item_title_tv);
        TextView item_payment_count_tv = ViewHolderUtil.get(convertView, R.id.item_payment_count_tv);
        TextView item_tag1_tv = ViewHolderUtil.get(convertView, R.id.item_tag1_tv);
        TextView item_tag2_tv = ViewHolderUtil.get(convertView, R.id.item_tag2_tv);

        // A null item leaves the recycled row exactly as it was, including the click listener from
        // its previous position.
        final TutorVO vo = (TutorVO) getItem(position);
        if (vo != null) {
            PicassoUtils.displayImage(context, vo.getUser_cover(), item_icon_iv);

            // An is_collection of 2 marks the tutor as collected and picks the red heart. Any
            // other value, such as 0 or 1, shows the white one. The text colour is white in both
            // cases.
            if (vo.getIs_collection() == 2) {
                ViewUtil.setViewLeftDrawableAndTextColor(context, item_collection_btn, R.drawable.icon_xin_red, R.color.text_white);
            } else {
                ViewUtil.setViewLeftDrawableAndTextColor(context, item_collection_btn, R.drawable.icon_xin_white, R.color.text_white);
            }

            // Only the exact string "1" shows the recommend badge. INVISIBLE rather than GONE
            // keeps the badge's space, so the row layout does not shift.
            if (vo.getIs_top().equals("1")) {
                item_recommend_btn.setVisibility(View.VISIBLE);
            } else {
                item_recommend_btn.setVisibility(View.INVISIBLE);
            }

            item_name_tv.setText(vo.getUser_sign());
            item_nick_name_tv.setText(vo.getNick_name());
            item_title_tv.setText(vo.getUser_profession());
            // Appends a fixed suffix to the count, so a count of 12 is shown as "12人购买".
            item_payment_count_tv.setText(vo.getService_payment_count() + "人购买");

            // With no tags, both tag views are hidden here and the next check hides tag2 again.
            // With one tag, tag1 shows it and tag2 is hidden. With three or more tags, only the
            // first two appear.
            if (vo.getService_tag_list().size() > 0) {
                item_tag1_tv.setVisibility(View.VISIBLE);
                item_tag1_tv.setText(vo.getService_tag_list().get(0));
            } else {
                item_tag1_tv.setVisibility(View.GONE);
                item_tag2_tv.setVisibility(View.GONE);
            }

            if (vo.getService_tag_list().size() > 1) {
                item_tag2_tv.setVisibility(View.VISIBLE);
                item_tag2_tv.setText(vo.getService_tag_list().get(1));
            } else {
                item_tag2_tv.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a recycled row never acts on the TutorVO it
            // showed before.
            item_collection_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a fragment only LiveFragment handles clicks. Without one, a context that
                    // is neither activity is ignored.
                    if (homeFragment instanceof LiveFragment) {
                        ((LiveFragment) homeFragment).requestLikeTutor(vo);
                    } else if (homeFragment == null) {
                        // SearchActivity receives the user id and the flag "1" rather than the
                        // whole TutorVO.
                        if (context instanceof FoundMasterActivity) {
                            ((FoundMasterActivity) context).requestLikeTutor(vo);
                        } else if (context instanceof SearchActivity) {
                            ((SearchActivity) context).collection(vo.getUser_id(), "1");
                        }
                    }
                }
            });
        }

        return convertView;
    }
}
