/*
 * Carries the logged-in user's id and token, both Strings with no setters.
 */
package com.melribex.app.vo;

/**
 * 登录返回的用户 (pref "preference_login_user_info").
 */
public class LoginUserVO extends BaseVO {
	private String user_id;
	private String yjzx_token;

	public String getUser_id() {
		return user_id;
	}

	public String getYjzx_token() {
		return yjzx_token;
	}
}
