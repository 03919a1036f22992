/*
 * Holds one system message: date, type, description, title, image, a server id and a status.
 */
package com.melribex.app.vo;

/**
 * 系统消息. msg_type "1"/"2"/"3"; status "2"/"3"/"4".
 */
public class SystemVO extends BaseVO {
	private String create_date;
	private String msg_type;
	private String msg_desc;
	private String title1;
	private String msg_img;
	private String msg_server_id;
	private String status;

	public String getCreate_date() {
		return create_date;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public String getMsg_desc() {
		return msg_desc;
	}

	public String getTitle1() {
		return title1;
	}

	public String getMsg_img() {
		return msg_img;
	}

	public String getMsg_server_id() {
		return msg_server_id;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The only setter, so status is the one field that can change after loading.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
