/*
 * Shows a list of activities, each row with a cover image, name, description, buyer count, up to
 * two tags and a collection (heart) button. Rows use the ViewHolder kept in the view's tag, so
 * every field is reset on each getView call and recycled rows show only current data. The held
 * list can be replaced through changeList or extended through addList, and both refresh the list
 * view. Clicking the heart asks the hosting Activity to record the collection if it implements
 * Collection. The click then flips the item's is_collection flag locally and redraws the icon.
 */
package com.melribex.app.activity.friendcircle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melribex.app.R;
import com.melribex.app.activity.friendcircle.myinterface.Collection;
import com.melribex.app.util.PicassoUtils;
import com.melribex.app.util.ViewUtil;
import com.melribex.app.vo.ActivitiesVO;
import com.melribex.app.widget.view.roundimage.RoundImageView;

import java.util.List;

public class FoundActivityAdapter extends BaseAdapter {

    /**
     * This holds the caller's list itself, not a copy, so addList adds to the list object passed
     * in through the constructor or changeList.
     */
    List<ActivitiesVO> list;
    Activity ctx;

    public FoundActivityAdapter(List<ActivitiesVO> list, Activity ctx) {
        this.list = list;
        this.ctx = ctx;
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

    /**
     * Appends in place and redraws. For example, a page of 10 added to 20 shown items gives
     * getCount 30.
     */
    public void addList(List<ActivitiesVO> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ActivitiesVO vo = list.get(position);
        if (convertView == null) {
            // Inflated with no parent, so the item layout's root layout params are not applied.
            // The holder built here is fetched from the tag on later reuse.
            convertView = ctx.getLayoutInflater().inflate(R.layout.item_activities_list, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final ViewHolder finalHolder = (ViewHolder) convertView.getTag();

        PicassoUtils.displayImage(ctx, vo.getActivitie_cover(), finalHolder.item_icon_iv);

        finalHolder.item_nick_name_tv.setText(vo.getActivitie_name());

        finalHolder.item_name_tv.setText(vo.getActivitie_desc());

        // The count is joined with a fixed suffix. A count of 5 shows as "5" followed by that
        // suffix.
        finalHolder.item_payment_count_tv.setText(vo.getActivity_payment_count() + "人购买");

        List<String> tagList = vo.getActivity_tag_list();

        // With two or more tags, tag1 shows element 0 and tag2 shows element 1, and later tags are
        // not shown. With one tag only tag1 is shown. With none, neither is shown.
        finalHolder.item_tag1_tv.setVisibility(tagList.size() > 0 ? View.VISIBLE : View.GONE);
        finalHolder.item_tag2_tv.setVisibility(tagList.size() > 1 ? View.VISIBLE : View.GONE);
        if (tagList.size() > 1) {
            finalHolder.item_tag1_tv.setText(tagList.get(0));
            finalHolder.item_tag2_tv.setText(tagList.get(1));
        } else if (tagList.size() == 1) {
            finalHolder.item_tag1_tv.setText(tagList.get(0));
        }

        // Only the value 2 draws the red heart when the row is bound. Any other value, such as 0
        // or 1, draws the white one.
        if (vo.getIs_collection() == 2) {
            //已收藏
            ViewUtil.setViewLeftDrawableAndTextColor(ctx, finalHolder.item_collection_btn, R.drawable.icon_xin_red, R.color.text_white);

        } else {
            ViewUtil.setViewLeftDrawableAndTextColor(ctx, finalHolder.item_collection_btn, R.drawable.icon_xin_white, R.color.text_white);
        }


        // The listener is set again on every bind, so a recycled row's button acts on the current
        // vo. The Collection callback always gets the type "2", whatever the current state. The
        // local toggle treats only 1 as not collected: 1 becomes red and 2, and any other value,
        // including 0, becomes white and 1.
        finalHolder.item_collection_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ctx instanceof Collection) {
                    ((Collection) ctx).collection(vo.getActivitie_id(), "2");
                }

                if (vo.getIs_collection() == 1) {
                    //已收藏
                    ViewUtil.setViewLeftDrawableAndTextColor(ctx, finalHolder.item_collection_btn, R.drawable.icon_xin_red, R.color.text_white);
                    vo.setIs_collection(2);
                } else {
                    ViewUtil.setViewLeftDrawableAndTextColor(ctx, finalHolder.item_collection_btn, R.drawable.icon_xin_white, R.color.text_white);
                    vo.setIs_collection(1);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the whole list, for example with the first page of a new search, and redraws.
     */
    public void changeList(List<ActivitiesVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     * item_recommend_btn is looked up but never bound in getView.
     */
    class ViewHolder {
        public View rootView;
        public RoundImageView item_icon_iv;
        public TextView item_collection_btn;
        public TextView item_recommend_btn;
        public TextView item_name_tv;
        public TextView item_nick_name_tv;
        public TextView item_payment_count_tv;
        public TextView item_tag1_tv;
        public TextView item_tag2_tv;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.item_icon_iv = (RoundImageView) rootView.findViewById(R.id.item_icon_iv);

            this.item_collection_btn = (TextView) rootView.findViewById(R.id.item_collection_btn);

            this.item_recommend_btn = (TextView) rootView.findViewById(R.id.item_recommend_btn);

            this.item_name_tv = (TextView) rootView.findViewById(R.id.item_name_tv);
            this.item_nick_name_tv = (TextView) rootView.findViewById(R.id.item_nick_name_tv);


            this.item_payment_count_tv = (TextView) rootView.findViewById(R.id.item_payment_count_tv);
            this.item_tag1_tv = (TextView) rootView.findViewById(R.id.item_tag1_tv);
            this.item_tag2_tv = (TextView) rootView.findViewById(R.id.item_tag2_tv);

        }
    }
}
