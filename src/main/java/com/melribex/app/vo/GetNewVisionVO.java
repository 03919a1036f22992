package com.melribex.app.vo;

/**
 * 版本检查的返回. op "0" = already the latest.
 */
public class GetNewVisionVO extends BaseVO {
	private String down_url;
	private String op;

	public String getDown_url() {
		return down_url;
	}

	public String getOp() {
		return op;
	}
}
