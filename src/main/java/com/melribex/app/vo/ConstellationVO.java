/*
 * Holds one horoscope record as accessor pairs over thirteen fields. The four index fields are
 * ints, and everything else, including the date and the lucky number, is a string. Nothing here
 * parses or checks a value, so callers get exactly what was set.
 */
package com.melribex.app.vo;

public class ConstellationVO extends BaseVO {

	/**
	 * Kept as a string with no parsing, so its format is whatever was set.
	 */
	private String horoscope_date;//日期
	/**
	 * Unlike the four indexes, health is a string, so it can be null when unset.
	 */
	private String horoscope_health;
	private String horoscope_luck_name;//幸运星座
	private String horoscope_id;
	/**
	 * Int indexes default to 0 when unset, so a record read before any value is stored shows 0 for
	 * finances, general, work and love, not an absent value.
	 */
	private int horoscope_finances;// 财运指数
	private String horoscope_desc;// 运势描写
	private int horoscope_general;// 综合指数
	private int horoscope_work;// 工作指数
	/**
	 * A string rather than a number, so leading zeros or non-digit text pass through unchanged.
	 */
	private String horoscope_number;//幸运数字
	private String horoscope_icon;
	private String horoscope_name;
	private int horoscope_love;// 爱情指数
	private String horoscope_color;// 幸运颜色

	
	public String getHoroscope_date() {
		return horoscope_date;
	}

	public void setHoroscope_date(String horoscope_date) {
		this.horoscope_date = horoscope_date;
	}

	public String getHoroscope_color() {
		return horoscope_color;
	}

	public void setHoroscope_color(String horoscope_color) {
		this.horoscope_color = horoscope_color;
	}

	public String getHoroscope_desc() {
		return horoscope_desc;
	}
	
	public void setHoroscope_desc(String horoscope_desc) {
		this.horoscope_desc = horoscope_desc;
	}
	
	public int getHoroscope_finances() {
		return horoscope_finances;
	}
	
	public void setHoroscope_finances(int horoscope_finances) {
		this.horoscope_finances = horoscope_finances;
	}
	
	public int getHoroscope_general() {
		return horoscope_general;
	}
	
	public void setHoroscope_general(int horoscope_general) {
		this.horoscope_general = horoscope_general;
	}
	
	public String getHoroscope_health() {
		return horoscope_health;
	}
	
	public void setHoroscope_health(String horoscope_health) {
		this.horoscope_health = horoscope_health;
	}
	
	public String getHoroscope_icon() {
		return horoscope_icon;
	}
	
	public void setHoroscope_icon(String horoscope_icon) {
		this.horoscope_icon = horoscope_icon;
	}
	
	public String getHoroscope_id() {
		return horoscope_id;
	}
	
	public void setHoroscope_id(String horoscope_id) {
		this.horoscope_id = horoscope_id;
	}
	
	public int getHoroscope_love() {
		return horoscope_love;
	}
	
	public void setHoroscope_love(int horoscope_love) {
		this.horoscope_love = horoscope_love;
	}
	
	public String getHoroscope_luck_name() {
		return horoscope_luck_name;
	}
	
	public void setHoroscope_luck_name(String horoscope_luck_name) {
		this.horoscope_luck_name = horoscope_luck_name;
	}
	
	public String getHoroscope_name() {
		return horoscope_name;
	}
	
	public void setHoroscope_name(String horoscope_name) {
		this.horoscope_name = horoscope_name;
	}
	
	public String getHoroscope_number() {
		return horoscope_number;
	}
	
	public void setHoroscope_number(String horoscope_number) {
		this.horoscope_number = horoscope_number;
	}
	
	public int getHoroscope_work() {
		return horoscope_work;
	}
	
	public void setHoroscope_work(int horoscope_work) {
		this.horoscope_work = horoscope_work;
	}
	
}
