/*
 * Carries the URL the server returns for an uploaded image.
 */
package com.melribex.app.vo;

/**
 * 图片上传的返回.
 */
public class UploadImageVO extends BaseVO {
	private String image_url;

	public String getImage_url() {
		return image_url;
	}
}
