/*
 * Holds one comment's author id, avatar, nickname, text and creation date, exposed through getters
 * only, with no setters.
 */
package com.melribex.app.vo;

/**
 * 朋友圈评论.
 */
public class CommentVO extends BaseVO {
	private String user_id;
	private String user_avatar;
	private String user_nick_name;
	private String comment_content;
	private String create_date;

	public String getUser_id() {
		return user_id;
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
}
