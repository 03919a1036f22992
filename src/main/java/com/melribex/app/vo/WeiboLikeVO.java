/*
 * Maps a reply whose data is a JSON array of post cards, each keeping id, detail link, text, view
 * and comment counts and cover URL as strings.
 */
package com.melribex.app.vo;

import java.util.List;

/**
 * 微博卡片列表, parsed by Gson from the whole reply.
 */
public class WeiboLikeVO {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String post_id;
		private String details_url;
		/**
		 * Spelled post_conent: the field name must match the reply's key letter for letter, or the
		 * text is not filled.
		 */
		private String post_conent;
		private String view_count;
		private String post_comment_count;
		private String post_cover;

		public String getPost_id() {
			return post_id;
		}

		public String getDetails_url() {
			return details_url;
		}

		public String getPost_conent() {
			return post_conent;
		}

		public String getView_count() {
			return view_count;
		}

		public String getPost_comment_count() {
			return post_comment_count;
		}

		public String getPost_cover() {
			return post_cover;
		}
	}
}
