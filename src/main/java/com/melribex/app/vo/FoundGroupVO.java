/*
 * Holds one group search result: id, name, description, image, type, membership flag, member count
 * kept as text, and a list of member avatars.
 */
package com.melribex.app.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 找群组列表项. is_in_group "1" = member.
 */
public class FoundGroupVO extends BaseVO {
	private String group_id;
	private String group_name;
	private String group_desc;
	private String group_img;
	private String group_type;
	private String is_in_group;
	private String people_cnt;
	/**
	 * Null when never filled; check it before iterating.
	 */
	private List<PeopleListBean> people_list;

	public String getGroup_id() {
		return group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getGroup_desc() {
		return group_desc;
	}

	public String getGroup_img() {
		return group_img;
	}

	public String getGroup_type() {
		return group_type;
	}

	public String getIs_in_group() {
		return is_in_group;
	}

	public String getPeople_cnt() {
		return people_cnt;
	}

	public List<PeopleListBean> getPeople_list() {
		return people_list;
	}

	/**
	 * Carries only one member's avatar and implements Serializable itself.
	 */
	public static class PeopleListBean implements Serializable {
		private String user_avatar;

		public String getUser_avatar() {
			return user_avatar;
		}
	}
}
