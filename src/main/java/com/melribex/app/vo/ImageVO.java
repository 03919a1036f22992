/*
 * Pairs an image url with a Bitmap held only through a SoftReference, which the garbage collector
 * may clear under memory pressure.
 */
package com.melribex.app.vo;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 
 * @ClassName ImageVO
 */
public class ImageVO extends BaseVO {
	private String image_url;
	private SoftReference<Bitmap> bmp;
	
	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public Bitmap getBmp() {
		// Returns null before any setBmp call and after the bitmap has been cleared.
		if(bmp != null && bmp.get() != null)
			return bmp.get();
		else
			return null;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = new SoftReference<Bitmap>(bmp);
	}
}
