/*
 * Describes one group a friend is in. There are no setters, so only code that writes private
 * fields directly, such as reflection-based parsing, fills it.
 */
package com.melribex.app.vo;

/**
 * 好友所在的群组. group_type "1" public; isInGroup is an int (2 = not in the group).
 */
public class UserGroupVO extends BaseVO {
	private String group_id;
	private String group_img;
	private String group_name;
	private String group_desc;
	private String group_type;
	/**
	 * An int, so compare it with 2, not with a string as for group_type.
	 */
	private int isInGroup;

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

	public int getIsInGroup() {
		return isInGroup;
	}
}
