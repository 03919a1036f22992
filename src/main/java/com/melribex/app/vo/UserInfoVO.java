/*
 * Holds one user's profile with every field kept as a string, the coded ones included, so checks
 * must compare text, as in "1".equals(getAuth()), rather than numbers. Most fields have a getter
 * and a setter, and a setter changes only this object, not the server or any saved copy. user_id
 * and status can only be read, and avatar can only be written.
 */
package com.melribex.app.vo;

/**
 * 用户信息 (pref "user_info"). user_sex "1" male / "2" female; auth "1" normal, "2" pending, "3" tutor;
 * status "1"/"2"/"3" friend request state; is_friend "1" = friend.
 */
public class UserInfoVO extends BaseVO {
	/**
	 * No setter, so the id cannot be changed through this object once it has been filled.
	 */
	private String user_id;
	private String nick_name;
	private String mobile;
	private String user_sex;
	private String user_avatar;
	/**
	 * Separate from user_avatar: setAvatar leaves user_avatar and its getter untouched.
	 */
	private String avatar;
	private String user_sign;
	private String user_area;
	private String user_birthday;
	private String user_profession;
	private String user_cover;
	private String user_desc;
	private String auth;
	/**
	 * Read-only here, unlike is_friend, so a new request state is not written through this class.
	 */
	private String status;
	private String is_friend;
	/**
	 * Has both accessors like mobile but is a separate value, so updating one leaves the other as
	 * it was.
	 */
	private String master_mobile;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public String getUser_birthday() {
		return user_birthday;
	}

	public void setUser_birthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}

	public String getUser_profession() {
		return user_profession;
	}

	public void setUser_profession(String user_profession) {
		this.user_profession = user_profession;
	}

	public String getUser_cover() {
		return user_cover;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}

	public String getUser_desc() {
		return user_desc;
	}

	public void setUser_desc(String user_desc) {
		this.user_desc = user_desc;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getStatus() {
		return status;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getMaster_mobile() {
		return master_mobile;
	}

	public void setMaster_mobile(String master_mobile) {
		this.master_mobile = master_mobile;
	}
}
