package com.melribex.app.vo;

/**
 * All three counters are ints, so an unset value reads 0 rather than null.
 */
public class TutorPersonalVO extends BaseVO{
	private int buy_count;
	private int collect_count;
	private int see_count;
	public int getBuy_count() {
		return buy_count;
	}
	public void setBuy_count(int buy_count) {
		this.buy_count = buy_count;
	}
	public int getCollect_count() {
		return collect_count;
	}
	public void setCollect_count(int collect_count) {
		this.collect_count = collect_count;
	}
	public int getSee_count() {
		return see_count;
	}
	public void setSee_count(int see_count) {
		this.see_count = see_count;
	}
	
}
