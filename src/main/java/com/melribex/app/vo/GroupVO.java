/*
 * Holds one of the user's groups as image, name and description only, with no id field.
 */
package com.melribex.app.vo;

/**
 * 我的群组列表项.
 */
public class GroupVO extends BaseVO {
	private String group_img;
	private String group_name;
	private String group_desc;

	public String getGroup_img() {
		return group_img;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getGroup_desc() {
		return group_desc;
	}
}
