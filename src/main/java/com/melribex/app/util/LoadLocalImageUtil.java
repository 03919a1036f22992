/*
 * Shows an image file from local storage by turning its path into a file URI for the Universal
 * Image Loader singleton, using the caller's display options.
 */
package com.melribex.app.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a local image file through UIL.
 */
public class LoadLocalImageUtil {
	private static final LoadLocalImageUtil instance = new LoadLocalImageUtil();

	public static LoadLocalImageUtil getInstance() {
		return instance;
	}

	public void displayFromSDCard(String path, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
	}
}
