/*
 * Unlike the other VOs here, it does not extend BaseVO; it mirrors the reply's data object, whose
 * five fields sit in DataBean.
 */
package com.melribex.app.vo;

/**
 * 首页广告, parsed by Gson from the whole reply.
 */
public class HomeAdVO {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	/**
	 * All five values are Strings, close_button included.
	 */
	public static class DataBean {
		private String entrance;
		private String img;
		private String close_button;
		private String title;
		private String url;

		public String getEntrance() {
			return entrance;
		}

		public String getImg() {
			return img;
		}

		public String getClose_button() {
			return close_button;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
