/*
 * Carries one banner entry: text fields for content, description and icon, an int type, a
 * business_mobile string and a double price, all through plain accessors.
 */
package com.melribex.app.vo;

/**
 * Banner
 * @ClassName BannerVO
 */
public class BannerVO extends BaseVO {
	private String ad_content;
	private String ad_desc;
	private String ad_icon;
	/**
	 * An unset type reads as 0 and an unset price as 0.0, since both are primitives.
	 */
	private int ad_type;
	private String business_mobile;
	private double price;
	
	public String getAd_content() {
		return ad_content;
	}
	
	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}
	
	public String getAd_desc() {
		return ad_desc;
	}
	
	public void setAd_desc(String ad_desc) {
		this.ad_desc = ad_desc;
	}
	
	public String getAd_icon() {
		return ad_icon;
	}
	
	public void setAd_icon(String ad_icon) {
		this.ad_icon = ad_icon;
	}

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public String getBusiness_mobile() {
		return business_mobile;
	}

	public void setBusiness_mobile(String business_mobile) {
		this.business_mobile = business_mobile;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
