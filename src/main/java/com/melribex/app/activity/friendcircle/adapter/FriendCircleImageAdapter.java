/*
 * Feeds a grid of picked images for a new post, with a trailing add tile while fewer than nine
 * images are held. getCount decides whether that extra tile exists and records it in addCol.
 * getView then draws the last position as the add button and every other position as a thumbnail.
 * Thumbnails are decoded on first display and cached on each ImageVO. Every cell gets the same
 * fixed height, derived from the screen width when the adapter is built.
 */
package com.melribex.app.activity.friendcircle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melribex.app.R;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.util.DeviceUtil;
import com.melribex.app.util.PhotoManager;
import com.melribex.app.util.ViewHolderUtil;
import com.melribex.app.vo.ImageVO;

public class FriendCircleImageAdapter extends ETSBaseAdapter {


    private int itemHeight = 0;
    private RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private int addCol = 1;
    private int MAX_COL = 9;

    public FriendCircleImageAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
        // Splits the screen width minus 35dp four ways. If the screen is 1080px wide and dip2px
        // gives 105px, each cell is (1080 - 105) / 4 = 243px, with integer division.
        itemHeight = (DeviceUtil.getScreenPx(context)[0] - DeviceUtil.dip2px(context, 35)) / 4;
        imageParams.height = itemHeight;
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getCount() {
        // The add tile is counted only while fewer than MAX_COL images are held. For example, 3
        // images give a count of 4, and 9 images give a count of 9 with no tile.
        addCol = super.getCount() >= MAX_COL ? 0 : 1;
        return super.getCount() + addCol;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_friend_circle_image, parent, false);
        }

        ImageView item_icon_iv = ViewHolderUtil.get(convertView, R.id.item_icon_iv);

        item_icon_iv.setLayoutParams(imageParams);

        // getCount() runs first in this condition and refreshes addCol, so the addCol test uses
        // the current item count. With 3 images, position 3 is the add tile.
        if (position == getCount() - 1 && addCol == 1) {
            item_icon_iv.setImageResource(R.drawable.btn_add_friend_circle);
        } else {
            ImageVO vo = (ImageVO) getItem(position);
            // Decodes a thumbnail of at most 500x500 only once per ImageVO. Later binds and
            // scrolls reuse the bitmap stored on the item.
            if (vo.getBmp() == null) {
                Bitmap bmp = PhotoManager.extractThumbNail(vo.getImage_url(), 500, 500, false);
                vo.setBmp(bmp);
            }
            item_icon_iv.setImageBitmap(vo.getBmp());
        }

        return convertView;
    }

    /**
     * Reflects the addCol value from the most recent getCount call.
     */
    public boolean isAddCol() {
        return addCol == 1;
    }

}
