/*
 * Holds one live item: avatar, live name, live_count_pv kept as text, and cover image, read
 * through getters only.
 */
package com.melribex.app.vo;

/**
 * 直播列表项.
 */
public class LiveVO extends BaseVO {
	private String avatar;
	private String live_name;
	private String live_count_pv;
	private String live_cover;

	public String getAvatar() {
		return avatar;
	}

	public String getLive_name() {
		return live_name;
	}

	public String getLive_count_pv() {
		return live_count_pv;
	}

	public String getLive_cover() {
		return live_cover;
	}
}
