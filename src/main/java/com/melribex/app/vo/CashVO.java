/*
 * Holds three money amounts as unparsed strings, so any arithmetic on them needs a parse at the
 * caller; an unset field reads as null.
 */
package com.melribex.app.vo;

public class CashVO extends BaseVO {
	
	private String money;//用户余额
	private String will_money;//用户可提现的余额
	private String handle_money;//每次提现需要花费的手续费
	
	public String getMoney() {
		return money;
	}
	
	public void setMoney(String money) {
		this.money = money;
	}
	
	public String getWill_money() {
		return will_money;
	}
	
	public void setWill_money(String will_money) {
		this.will_money = will_money;
	}
	
	public String getHandle_money() {
		return handle_money;
	}
	
	public void setHandle_money(String handle_money) {
		this.handle_money = handle_money;
	}

}
