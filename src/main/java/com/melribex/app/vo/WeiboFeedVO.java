/*
 * Mirrors a comment-list reply: an object whose data field holds comment_list, each entry giving
 * author id, avatar and nick name, comment id, text, date, reply count and the name replied to.
 * Getters return what was parsed, and any key the reply lacks leaves its field null, so data, the
 * list or a field may each be null.
 */
package com.melribex.app.vo;

import java.util.List;

/**
 * 微博评论, parsed by Gson from the whole reply. reply_count is text ("" or "0" = no replies).
 */
public class WeiboFeedVO {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<CommentListBean> comment_list;

		public List<CommentListBean> getComment_list() {
			return comment_list;
		}

		public static class CommentListBean {
			private String user_id;
			private String comment_id;
			private String user_avatar;
			private String user_nick_name;
			private String comment_content;
			private String create_date;
			/**
			 * Check for the empty string before parsing, because Integer.parseInt rejects it.
			 */
			private String reply_count;
			private String reply_user_name;

			public String getUser_id() {
				return user_id;
			}

			public String getComment_id() {
				return comment_id;
			}

			public String getUser_avatar() {
				return user_avatar;
			}

			public String getUser_nick_name() {
				return user_nick_name;
			}

			public String getComment_content() {
				return comment_content;
			}

			public String getCreate_date() {
				return create_date;
			}

			public String getReply_count() {
				return reply_count;
			}

			public String getReply_user_name() {
				return reply_user_name;
			}
		}
	}
}
