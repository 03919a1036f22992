/*
 * Holds one friend-circle post: author fields, text, date, like and comment counts, like state,
 * and three nested lists for images, likers and comments. Only the post id, the two counts and the
 * like state have setters. Those are the values that can be changed in place after loading;
 * everything else is read-only.
 */
package com.melribex.app.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 朋友圈说说. Counts are Strings (shown as text and passed back as String extras); is_like "1" not liked, "2" liked.
 */
public class FriendCircleVO extends BaseVO {
	private String post_id;
	private String user_id;
	private String user_avatar;
	private String user_nick_name;
	private String user_profession;
	private String post_conent;
	private String create_date;
	/**
	 * Kept as a String, so a caller that changes the count must parse it and write it back as
	 * text.
	 */
	private String post_like_count;
	private String post_comment_count;
	private String is_like;
	private List<PostImageListBean> post_image_list;
	private List<LikeUserListBean> like_user_list;
	/**
	 * Reuses CommentVO, so each entry has the same five fields as a standalone comment.
	 */
	private List<CommentVO> comment_list;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getUser_nick_name() {
		return user_nick_name;
	}

	public String getUser_profession() {
		return user_profession;
	}

	public String getPost_conent() {
		return post_conent;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getPost_like_count() {
		return post_like_count;
	}

	public void setPost_like_count(String post_like_count) {
		this.post_like_count = post_like_count;
	}

	public String getPost_comment_count() {
		return post_comment_count;
	}

	public void setPost_comment_count(String post_comment_count) {
		this.post_comment_count = post_comment_count;
	}

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public List<PostImageListBean> getPost_image_list() {
		return post_image_list;
	}

	public List<LikeUserListBean> getLike_user_list() {
		return like_user_list;
	}

	public List<CommentVO> getComment_list() {
		return comment_list;
	}

	public static class PostImageListBean implements Serializable {
		private String image_url;

		public String getImage_url() {
			return image_url;
		}
	}

	/**
	 * Pairs each liker's id with an avatar, unlike PostImageListBean, which holds only an image
	 * URL.
	 */
	public static class LikeUserListBean implements Serializable {
		private String user_id;
		private String user_avatar;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_avatar() {
			return user_avatar;
		}
	}
}
