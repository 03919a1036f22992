/*
 * Renders each reply item from the base adapter's list as a row with avatar, nickname, time and
 * content, reusing rows through a ViewHolder kept in the view's tag. When the item names a user
 * being replied to, the content is prefixed with a reply marker and that user's name in the
 * text_green colour. The holder also looks up tvReplyCount, but getView never sets it.
 */
package com.melribex.app.activity.likeweibo;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melribex.app.R;
import com.melribex.app.base.ETSBaseAdapter;
import com.melribex.app.vo.WeiboFeedVO;

public class WeiboFeedTwoAdapter extends ETSBaseAdapter {

	public WeiboFeedTwoAdapter(Context context, AbsListView view) {
		super(context, view);
	}

	@Override
	public void loadData() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call's returned view is discarded; the row built below is what gets returned.
		super.getView(position, convertView, parent);
		final WeiboFeedVO.DataBean.CommentListBean item = (WeiboFeedVO.DataBean.CommentListBean) getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_weibo_feed_two, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.tvName.setText(item.getUser_nick_name());
		holder.tvTime.setText(item.getCreate_date());

		// The builder is only filled and used when there is a reply target.
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		// Example: reply user "Ann" and content "hi" give the reply marker, then "Ann" coloured,
		// then " :hi". The span covers 0 to the name's length on its own builder. Appending that
		// builder to ssb carries the span over, shifted to where the name lands.
		if (!TextUtils.isEmpty(item.getReply_user_name())) {
			ssb.append("回复 ");
			SpannableStringBuilder spn = new SpannableStringBuilder();
			spn.append(item.getReply_user_name());
			spn.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_green)), 0, item.getReply_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(spn);
			ssb.append(" :");
			ssb.append(item.getComment_content());
			holder.tvContent.setText(ssb);
		} else {
			// Plain text also replaces any styled text left on a recycled row.
			holder.tvContent.setText(item.getComment_content());
		}

		ImageLoader.getInstance().displayImage(item.getUser_avatar(), holder.ivUser, imageOptions);

		return convertView;
	}

	public static class ViewHolder {
		public View rootView;
		public ImageView ivUser;
		public TextView tvName;
		public TextView tvTime;
		public TextView tvContent;
		public TextView tvReplyCount;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.ivUser = (ImageView) rootView.findViewById(R.id.ivUser);
			this.tvName = (TextView) rootView.findViewById(R.id.tvName);
			this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
			this.tvContent = (TextView) rootView.findViewById(R.id.tvContent);
			this.tvReplyCount = (TextView) rootView.findViewById(R.id.tvReplyCount);
		}
	}
}
