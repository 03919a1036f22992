/*
 * Holds one found-friend entry: user id, nickname, signature, avatar, constellation and sex. It
 * also has a request status, the only field that can be changed after loading.
 */
package com.melribex.app.vo;

/**
 * 找朋友列表项. status "" none, "1"/"2"/"3" request states ("" when the reply has none).
 */
public class FoundFriendVO extends BaseVO {
	private String user_id;
	private String nick_name;
	private String user_sign;
	private String user_avatar;
	private String constellation;
	private String user_sex;
	/**
	 * Initialised to "" so an entry that never receives a status reads as empty rather than null.
	 */
	private String status = "";

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
