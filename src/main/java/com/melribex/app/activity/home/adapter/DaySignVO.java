/*
 * Holds one daily horoscope reply. Gson fills the private fields by reflection, using the field
 * names as JSON keys, and the getters only read them back.
 */
package com.melribex.app.activity.home.adapter;

/**
 * 每日星座运势 (star.do), parsed by Gson from the whole reply (fields at top level).
 */
public class DaySignVO {
	/**
	 * Renaming a field breaks its match with the reply key of the same name.
	 */
	private String img;
	private String lucky_star;
	private String good;
	private String bad;
	private String star;
	private String lucky_color;
	private String lucky_num;
	private String date;
	private String rmk;

	public String getImg() {
		return img;
	}

	public String getLucky_star() {
		return lucky_star;
	}

	public String getGood() {
		return good;
	}

	public String getBad() {
		return bad;
	}

	public String getStar() {
		return star;
	}

	public String getLucky_color() {
		return lucky_color;
	}

	public String getLucky_num() {
		return lucky_num;
	}

	public String getDate() {
		return date;
	}

	public String getRmk() {
		return rmk;
	}
}
