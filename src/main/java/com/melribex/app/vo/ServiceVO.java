/*
 * Holds one service record as seventeen fields behind plain accessor pairs. Only the price is
 * numeric, a double; every other value, including the payment count and the collection flag, is a
 * string returned exactly as set. TutorVO keeps a list of these records and creates it lazily.
 */
package com.melribex.app.vo;

public class ServiceVO extends BaseVO {

	/**
	 * The original price and unit are strings while the current price is a double, so the two
	 * prices cannot be compared directly without parsing.
	 */
	private String original_price;
	private String original_unit;
	private String	service_attentions;
	private String	service_cover;
	private String	service_date;
	private String	service_id;
	private String	service_info;
	/**
	 * A string flag, whereas ActivitiesVO and TutorVO hold is_collection as an int, so code
	 * reading both kinds must convert one side.
	 */
	private String	service_is_collection;
	private String	service_location;
	private String	service_mode;
	private String	service_name;
	/**
	 * Also a string, so a missing count is null and a numeric sort needs parsing.
	 */
	private String	service_payment_count;
	/**
	 * The only primitive field; an unset price reads as 0.0, the same as a price set to zero, so
	 * the two cannot be told apart here.
	 */
	private double	service_price;
	private String service_share_url;
	private String	service_type;
	private String	service_unit;
	/**
	 * Status is a string here but an int in ReportVO, so shared status handling cannot treat both
	 * types alike.
	 */
	private String	status;

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getOriginal_unit() {
		return original_unit;
	}

	public void setOriginal_unit(String original_unit) {
		this.original_unit = original_unit;
	}

	public String getService_attentions() {
		return service_attentions;
	}
	
	public void setService_attentions(String service_attentions) {
		this.service_attentions = service_attentions;
	}
	
	public String getService_cover() {
		return service_cover;
	}
	
	public void setService_cover(String service_cover) {
		this.service_cover = service_cover;
	}
	
	public String getService_date() {
		return service_date;
	}
	
	public void setService_date(String service_date) {
		this.service_date = service_date;
	}
	
	public String getService_id() {
		return service_id;
	}
	
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	
	public String getService_info() {
		return service_info;
	}
	
	public void setService_info(String service_info) {
		this.service_info = service_info;
	}
	
	public String getService_is_collection() {
		return service_is_collection;
	}
	
	public void setService_is_collection(String service_is_collection) {
		this.service_is_collection = service_is_collection;
	}
	
	public String getService_location() {
		return service_location;
	}
	
	public void setService_location(String service_location) {
		this.service_location = service_location;
	}
	
	public String getService_mode() {
		return service_mode;
	}
	
	public void setService_mode(String service_mode) {
		this.service_mode = service_mode;
	}
	
	public String getService_name() {
		return service_name;
	}
	
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	
	public String getService_payment_count() {
		return service_payment_count;
	}
	
	public void setService_payment_count(String service_payment_count) {
		this.service_payment_count = service_payment_count;
	}
	
	public double getService_price() {
		return service_price;
	}
	
	public void setService_price(double service_price) {
		this.service_price = service_price;
	}
	
	public String getService_share_url() {
		return service_share_url;
	}
	
	public void setService_share_url(String service_share_url) {
		this.service_share_url = service_share_url;
	}
	
	public String getService_type() {
		return service_type;
	}
	
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	
	public String getService_unit() {
		return service_unit;
	}
	
	public void setService_unit(String service_unit) {
		this.service_unit = service_unit;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
}
