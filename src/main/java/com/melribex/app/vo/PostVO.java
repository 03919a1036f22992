/*
 * Holds one post record through accessor pairs. It carries both an id field and a post_id field,
 * and nothing in this class links the two values.
 */
package com.melribex.app.vo;

/**
 * 留言
 * @ClassName PostVO
 */
public class PostVO extends BaseVO {
	
	/**
	 * A long, so an unset creation time reads as 0; its unit is not fixed by this class.
	 */
	private long create_date;
	private String id;
	/**
	 * Counts are kept as strings, so sorting or adding them needs parsing at the caller, and an
	 * unset count is null rather than 0.
	 */
	private String post_comment_count;//评论数
	private String post_conent;
	private String post_id;
	private String post_like_count;//喜欢数
	private String user_id;

	public long getCreate_date() {
		return create_date;
	}
	
	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getPost_comment_count() {
		return post_comment_count;
	}

	public void setPost_comment_count(String post_comment_count) {
		this.post_comment_count = post_comment_count;
	}
	
	public String getPost_conent() {
		return post_conent;
	}
	
	public void setPost_conent(String post_conent) {
		this.post_conent = post_conent;
	}
	
	public String getPost_id() {
		return post_id;
	}
	
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	
	public String getPost_like_count() {
		return post_like_count;
	}

	public void setPost_like_count(String post_like_count) {
		this.post_like_count = post_like_count;
	}
	
	public String getUser_id() {
		return user_id;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
