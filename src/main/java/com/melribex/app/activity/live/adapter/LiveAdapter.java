/*
 * Binds each LiveVO to a reusable list row showing a round avatar, a name, a viewer-count line and
 * a cover banner. Both images load asynchronously through the ImageLoader singleton, using one
 * option set per image: a circle-cropped one for the avatar and a plain long-round one for the
 * cover. Rows are recycled through convertView, and subviews are found through ViewHolderUtil.
 */
package com.melribex.app.activity.live.adapter;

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
import com.melribex.app.util.StringUtil;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.vo.LiveVO;
import com.melribex.app.widget.imageloader.CircleBitmapDisplayer;

public class LiveAdapter extends ETSBaseAdapter{
    /**
     * Used only for the avatar. CircleBitmapDisplayer crops the loaded bitmap to a circle, and the
     * same round placeholder is shown while loading, for an empty URI and on failure.
     */
    public DisplayImageOptions imageCircleOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_image_loading_circle)
            .showImageForEmptyUri(R.drawable.bg_image_loading_circle)
            .showImageOnFail(R.drawable.bg_image_loading_circle)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new CircleBitmapDisplayer())
            .build();

    public LiveAdapter(Context context, AbsListView listview) {
        super(context, listview);
        // Assigns the inherited imageOptions field, which getView uses for the cover banner.
        // Unlike imageCircleOptions it sets no displayer, so the cover is not cropped to a circle.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_image_loading_long_round)
                .showImageForEmptyUri(R.drawable.bg_image_loading_long_round)
                .showImageOnFail(R.drawable.bg_image_loading_long_round)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has none to recycle. Passing the parent with
        // attachToRoot false gives the row proper layout params and leaves attaching it to the
        // list.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_live_list,
                    parent, false);
        }

        ImageView item_icon_iv = ViewHolderUtil.get(convertView,
                R.id.item_icon_iv);

        TextView item_name_tv = ViewHolderUtil.get(convertView,
                R.id.item_name_tv);

        TextView item_content_tv = ViewHolderUtil.get(convertView,
                R.id.item_content_tv);

        ImageView item_banner_iv = ViewHolderUtil.get(convertView,
                R.id.item_banner_iv);

        LiveVO vo = (LiveVO) getItem(position);

        // A null item skips all binding, so a recycled row keeps the avatar, texts and banner of
        // the item it last showed.
        if(vo!=null){
            ImageLoader.getInstance()
                    .displayImage(vo.getAvatar(), item_icon_iv, imageCircleOptions, imageLoadingListener);

            item_name_tv.setText(vo.getLive_name());

            // Builds text such as "1200人观看" from the count, then passes that text, the bare count
            // and the text_pink color resource to StringUtil.matcherSearchTitle for styling.
            item_content_tv.setText(StringUtil.matcherSearchTitle(R.color.text_pink,vo.getLive_count_pv()+"人观看",vo.getLive_count_pv()));

            ImageLoader.getInstance()
                    .displayImage(vo.getLive_cover(), item_banner_iv, imageOptions, imageLoadingListener);
        }

        return convertView;
    }
}
