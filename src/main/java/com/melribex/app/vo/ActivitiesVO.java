/*
 * Holds one activity record as plain getter and setter pairs, made serializable through BaseVO.
 * Most values are strings; price is a double, and the payment count and two flags are ints. The
 * two tag lists are created lazily by their getters, so callers always get a list, never null.
 */
package com.melribex.app.vo;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesVO extends BaseVO {

	private String	activitie_cover;
	private String	activitie_desc;
	private String	activitie_id;
	private String	activitie_name;
	/**
	 * Stored as a primitive double, so an unset price reads as 0.0 rather than null, and a zero
	 * price and a missing one look the same.
	 */
	private double activitie_price;
	private String	activitie_url;
	private String	status;
	private String	url;
	private String business_mobile;
	/**
	 * Primitive ints default to 0, so this count and the two flags that follow read 0 when never
	 * set, not null.
	 */
	private int activity_payment_count;
	private int is_collection;
	private int is_top;
	private List<String> service_tag_list;
	private List<String> activity_tag_list;



	public int getActivity_payment_count() {
		return activity_payment_count;
	}

	public void setActivity_payment_count(int activity_payment_count) {
		this.activity_payment_count = activity_payment_count;
	}

	public int getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public List<String> getService_tag_list() {
		// The first call on a null field stores a new empty ArrayList in it, so items a caller
		// adds to the returned list stay in this object.
		if(service_tag_list == null){
			service_tag_list = new ArrayList<String>();
		}
		return service_tag_list;
	}

	/**
	 * Passing null here is allowed; the next getter call replaces it with an empty list.
	 */
	public void setService_tag_list(List<String> service_tag_list) {
		this.service_tag_list = service_tag_list;
	}

	public List<String> getActivity_tag_list() {
		// Same lazy creation as the service tag list: the field is filled in on first read, and
		// the same list is returned afterwards.
		if(activity_tag_list == null){
			activity_tag_list = new ArrayList<String>();
		}
		return activity_tag_list;
	}

	public void setActivity_tag_list(List<String> activity_tag_list) {
		this.activity_tag_list = activity_tag_list;
	}

	public String getActivitie_cover() {
		return activitie_cover;
	}
	
	public void setActivitie_cover(String activitie_cover) {
		this.activitie_cover = activitie_cover;
	}
	
	public String getActivitie_desc() {
		return activitie_desc;
	}
	
	public void setActivitie_desc(String activitie_desc) {
		this.activitie_desc = activitie_desc;
	}
	
	public String getActivitie_id() {
		return activitie_id;
	}
	
	public void setActivitie_id(String activitie_id) {
		this.activitie_id = activitie_id;
	}
	
	public String getActivitie_name() {
		return activitie_name;
	}
	
	public void setActivitie_name(String activitie_name) {
		this.activitie_name = activitie_name;
	}
	
	public double getActivitie_price() {
		return activitie_price;
	}
	
	public void setActivitie_price(double activitie_price) {
		this.activitie_price = activitie_price;
	}
	
	public String getActivitie_url() {
		return activitie_url;
	}
	
	public void setActivitie_url(String activitie_url) {
		this.activitie_url = activitie_url;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public String getBusiness_mobile() {
		return business_mobile;
	}

	public void setBusiness_mobile(String business_mobile) {
		this.business_mobile = business_mobile;
	}
}
