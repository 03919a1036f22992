/*
 * Holds one group's detail: id, image, name, description, type, membership flag and a member list.
 * There are no setters, so the object stays as loaded.
 */
package com.melribex.app.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 群组详情. group_type "2" private; is_in_group "1" member (may be null).
 */
public class GroupDetailVO extends BaseVO {
	private String group_id;
	private String group_img;
	private String group_name;
	private String group_desc;
	private String group_type;
	private String is_in_group;
	/**
	 * Each entry is the nested PeopleListBean below, not the avatar-only class of the same name in
	 * FoundGroupVO.
	 */
	private List<PeopleListBean> people_list;

	public String getGroup_id() {
		return group_id;
	}

	public String getGroup_img() {
		return group_img;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getGroup_desc() {
		return group_desc;
	}

	public String getGroup_type() {
		return group_type;
	}

	public String getIs_in_group() {
		return is_in_group;
	}

	public List<PeopleListBean> getPeople_list() {
		return people_list;
	}

	/**
	 * Carries a member's id, avatar, nickname, signature, sex and constellation, the same profile
	 * fields FoundFriendVO has apart from status.
	 */
	public static class PeopleListBean implements Serializable {
		private String user_id;
		private String user_avatar;
		private String nick_name;
		private String user_sign;
		private String user_sex;
		private String constellation;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_avatar() {
			return user_avatar;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getUser_sign() {
			return user_sign;
		}

		public String getUser_sex() {
			return user_sex;
		}

		public String getConstellation() {
			return constellation;
		}
	}
}
