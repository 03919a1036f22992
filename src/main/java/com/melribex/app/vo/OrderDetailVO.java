/*
 * Holds an order's detail: status, service cover, name and mobile, teacher name and mobile, count
 * and price.
 */
package com.melribex.app.vo;

/**
 * 订单详情. status is an int; count and price are Strings for setText.
 */
public class OrderDetailVO extends BaseVO {
	/**
	 * An int that defaults to 0 when never set, so compare it numerically rather than as text.
	 */
	private int status;
	private String service_cover;
	private String teacher_name;
	private String name;
	private String mobile;
	private String teacher_mobile;
	private String count;
	private String price;

	public int getStatus() {
		return status;
	}

	public String getService_cover() {
		return service_cover;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTeacher_mobile() {
		return teacher_mobile;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}
}
