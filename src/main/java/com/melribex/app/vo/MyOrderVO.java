/*
 * Holds one order row: id, service name and cover, count, price, date, mobile and status, read
 * through getters only.
 */
package com.melribex.app.vo;

/**
 * 订单列表项. status 1-5 is an int; count and price are shown as text.
 */
public class MyOrderVO extends BaseVO {
	private String order_id;
	private String service_name;
	private String service_cover;
	private String count;
	private String price;
	private String create_date;
	private String mobile;
	/**
	 * As an int it defaults to 0 when never set, which is outside the 1-5 range.
	 */
	private int status;

	public String getOrder_id() {
		return order_id;
	}

	public String getService_name() {
		return service_name;
	}

	public String getService_cover() {
		return service_cover;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getMobile() {
		return mobile;
	}

	public int getStatus() {
		return status;
	}
}
