/*
 * Binds one activity entry to each row of a list: cover image, collection heart, recommend badge,
 * name and description text, purchase count and up to two service tags. getView reuses
 * convertView, finds each child through ViewHolderUtil, then sets every visual state explicitly
 * from the ActivitiesVO at that position, so a reused row does not keep the previous row's look.
 * Taps on the heart are passed to the owning fragment, and only a LiveFragment acts on them.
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
import com.melribex.app.activity.live.LiveFragment;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.util.ViewUtil;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.widget.view.roundimage.RoundImageView;

/**
 * 首页
 */
public class ActivitiesAdapter extends ETSBaseAdapter {
    /**
     * Fragment that receives collection taps. It stays null when the two-argument constructor is
     * used, and then heart taps do nothing because null is never an instance of LiveFragment.
     */
    private Fragment homeFragment;

    public ActivitiesAdapter(Context context, AbsListView listView) {
        super(context, listView);

    }

    public ActivitiesAdapter(Context context, AbsListView listView, Fragment fragment) {
        super(context, listView);
        homeFragment = fragment;
        // The loading, empty-URI and failed states all show the same long rounded placeholder, and
        // images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_image_loading_long_round)
                .showImageForEmptyUri(R.drawable.bg_image_loading_long_round)
                .showImageOnFail(R.drawable.bg_image_loading_long_round)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public void loadData() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activities_list, parent, false);
        }
        RoundImageView item_icon_iv = ((RoundImageView) ViewHolderUtil.get(convertView, R.id.item_icon_iv));
        TextView item_collection_btn = ((TextView) ViewHolderUtil.get(convertView, R.id.item_collection_btn));
        TextView item_recommend_btn = ((TextView) ViewHolderUtil.get(convertView, R.id.item_recommend_btn));
        TextView item_name_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_name_tv));
        TextView item_nick_name_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_nick_name_tv));
        TextView item_payment_count_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_payment_count_tv));//支付数量
        TextView item_tag1_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_tag1_tv));
        TextView item_tag2_tv = ((TextView) ViewHolderUtil.get(convertView, R.id.item_tag2_tv));
        final ActivitiesVO vo = (ActivitiesVO) getItem(position);
        if (vo != null) {
            PicassoUtils.displayImage(context, vo.getActivitie_cover(), item_icon_iv);
            // Only the value 2 gives the red heart; every other value, including 0, gives the
            // white one, and the text colour is white either way.
            if (vo.getIs_collection() == 2) {
                ViewUtil.setViewLeftDrawableAndTextColor(context, item_collection_btn
                        , R.drawable.icon_xin_red, R.color.text_white);
            } else {
                ViewUtil.setViewLeftDrawableAndTextColor(context, item_collection_btn
                        , R.drawable.icon_xin_white, R.color.text_white);
            }

            if (vo.getIs_top() == 1) {
                item_recommend_btn.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift between recommended and plain items.
                item_recommend_btn.setVisibility(View.INVISIBLE);
            }

            item_name_tv.setText(vo.getActivitie_desc());
            item_nick_name_tv.setText(vo.getActivitie_name());
            // The count is joined to the suffix as text, e.g. 12 becomes "12人购买".
            item_payment_count_tv.setText(vo.getActivity_payment_count()+"人购买");

            // Both tag checks set visibility on every bind because the row may be recycled. With
            // one tag, tag1 shows it and the second check hides tag2; with no tags both are GONE.
            if (vo.getService_tag_list().size()>0){
                item_tag1_tv.setVisibility(View.VISIBLE);
                item_tag1_tv.setText(vo.getService_tag_list().get(0));
            }else {
                item_tag1_tv.setVisibility(View.GONE);
                item_tag2_tv.setVisibility(View.GONE);
            }

            if (vo.getService_tag_list().size()>1){
                item_tag2_tv.setVisibility(View.VISIBLE);
                item_tag2_tv.setText(vo.getService_tag_list().get(1));
            }else {
                item_tag2_tv.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so the click uses this row's vo, not the item a
            // recycled view showed before.
            item_collection_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 收藏: only LiveFragment handles it
                    if (homeFragment instanceof LiveFragment) {
                        ((LiveFragment) homeFragment).requestLikeActivities(vo);
                    }
                }
            });
        }

        return convertView;
    }
}
