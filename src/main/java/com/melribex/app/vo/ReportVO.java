/*
 * Holds one report record through plain accessor pairs, with values stored exactly as set and no
 * checks.
 */
package com.melribex.app.vo;

public class ReportVO extends BaseVO {

	/**
	 * The date is a string here, unlike the long used by PostVO, so no time arithmetic happens in
	 * this class.
	 */
	private String create_date;
	private String original_price;
	private String original_unit;
	private String	report_cover;
	private String	report_id;
	private String	report_name;
	/**
	 * The current price is a double while original_price is a string, so comparing the two means
	 * parsing original_price first; an unset price reads 0.0.
	 */
	private double	report_price;
	private String	report_url;
	/**
	 * An int status, so an unset status reads as 0; ServiceVO keeps its status as a string.
	 */
	private int	status;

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

	public String getCreate_date() {
		return create_date;
	}
	
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	
	public String getReport_cover() {
		return report_cover;
	}
	
	public void setReport_cover(String report_cover) {
		this.report_cover = report_cover;
	}
	
	public String getReport_id() {
		return report_id;
	}
	
	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}
	
	public String getReport_name() {
		return report_name;
	}
	
	public void setReport_name(String report_name) {
		this.report_name = report_name;
	}
	
	public double getReport_price() {
		return report_price;
	}
	
	public void setReport_price(double report_price) {
		this.report_price = report_price;
	}
	
	public String getReport_url() {
		return report_url;
	}
	
	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

}
