/*
 * Holds one tutor record: profile strings, an int collection flag and three lists. The nickname
 * getter falls back to user_name when no nickname is set. The getters of the two string lists and
 * of the ServiceVO list create an empty ArrayList on first read, so they never return null. Other
 * values come back exactly as set.
 */
package com.melribex.app.vo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TutorVO extends BaseVO {
	private String nick_name;
	private String service_payment_count;
	private String user_avatar;
	private String user_cover;
	private String user_id;
	private String user_name;
	private String user_profession;
	private int is_collection;
	/**
	 * is_top is a string here while ActivitiesVO stores it as an int, so the two flags need
	 * different checks.
	 */
	private String is_top;
	private String user_desc;

	private String user_pv_count;
	private String user_share_url;

	private String user_sign;// 签名

	private List<String> service_tag_list;
	private List<String> user_desc_list;

	private List<ServiceVO> service_list;

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getNick_name() {
		// TextUtils.isEmpty treats null and an empty string alike: nick_name "" with user_name
		// "u1" returns "u1", while a nick_name of "n1" wins. If both are unset, the result is
		// user_name, which may be null.
		return TextUtils.isEmpty(nick_name) ? user_name : nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getService_payment_count() {
		return service_payment_count;
	}

	public void setService_payment_count(String service_payment_count) {
		this.service_payment_count = service_payment_count;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUser_cover() {
		return user_cover;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_profession() {
		return user_profession;
	}

	public void setUser_profession(String user_profession) {
		this.user_profession = user_profession;
	}

	public int getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public List<String> getService_tag_list() {
		// The created list is stored in the field, so later additions through the returned list
		// change this object.
		if (service_tag_list == null) {
			service_tag_list = new ArrayList<String>();
		}
		return service_tag_list;
	}

	public void setService_tag_list(List<String> service_tag_list) {
		this.service_tag_list = service_tag_list;
	}

	public List<String> getUser_desc_list() {
		if (user_desc_list == null) {
			user_desc_list = new ArrayList<String>();
		}

		return user_desc_list;
	}

	public void setUser_desc_list(List<String> user_desc_list) {
		this.user_desc_list = user_desc_list;
	}

	/**
	 * Declared among the methods rather than with the other fields; it behaves like any other
	 * string field and reads null until set.
	 */
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUser_desc() {
		return user_desc;
	}

	public void setUser_desc(String user_desc) {
		this.user_desc = user_desc;
	}

	public String getUser_pv_count() {
		return user_pv_count;
	}

	public void setUser_pv_count(String user_pv_count) {
		this.user_pv_count = user_pv_count;
	}

	public String getUser_share_url() {
		return user_share_url;
	}

	public void setUser_share_url(String user_share_url) {
		this.user_share_url = user_share_url;
	}

	public List<ServiceVO> getService_list() {
		// Created lazily like the tag lists, so callers can add ServiceVO items to a fresh tutor
		// without first calling the setter.
		if (service_list == null) {
			service_list = new ArrayList<ServiceVO>();
		}
		return service_list;
	}

	public void setService_list(List<ServiceVO> service_list) {
		this.service_list = service_list;
	}

}
