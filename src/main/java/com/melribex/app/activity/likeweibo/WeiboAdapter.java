/*
 * Binds feed cards. getView inflates item_card_weibo only for a new row and keeps the looked-up
 * views in a ViewHolder stored as the row's tag. It then fills the title, a line with view and
 * comment counts, and the cover image from the WeiboLikeVO.DataBean at that position. loadData
 * does nothing, so rows come only through the base adapter.
 */
package com.melribex.app.activity.likeweibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.R;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.vo.WeiboLikeVO;

public class WeiboAdapter extends ETSBaseAdapter {

    public WeiboAdapter(Context ctx, AbsListView listView) {
        super(ctx, listView);
    }

    @Override
    public void loadData() {

    }

    /**
     * One shared ImageLoader instance; covers are loaded with the imageOptions inherited from
     * ETSBaseAdapter.
     */
    ImageLoader loader = ImageLoader.getInstance();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The return value is not used; this method builds its own row below.
        super.getView(position, convertView, parent);
        WeiboLikeVO.DataBean bean = (WeiboLikeVO.DataBean) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_weibo,null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Works for both new and recycled rows because a newly inflated row gets its holder set as
        // its tag just above.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tvTitle.setText(bean.getPost_conent());
        // With 120 views and 8 comments, this reads "浏览 ：120 评论 ：8".
        holder.tvView.setText("浏览 ："+bean.getView_count()+" 评论 ：" + bean.getPost_comment_count());

        loader.displayImage(bean.getPost_cover(), holder.ivBg, imageOptions);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; its three lookups happen once per inflated
     * row.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView ivBg;
        public TextView tvTitle;
        public TextView tvView;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvView = (TextView) rootView.findViewById(R.id.tvView);
            this.ivBg = (ImageView) rootView.findViewById(R.id.ivBg);


        }

    }
}
