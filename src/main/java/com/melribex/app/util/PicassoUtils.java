/*
 * Loads a url into an ImageView through Picasso, cropped to fill the view's measured size; the
 * shorter overload passes a null callback.
 */
package com.melribex.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melribex.app.R;

public class PicassoUtils {

	public static void displayImage(Context context, String url,
                                    ImageView iv) {
		displayImage(context, url, iv, null);
	}
	
	public static void displayImage(Context context, String url,
			ImageView iv, Callback callback) {
		// A null or empty url loads a bundled drawable instead, and the callback is dropped on
		// that path, so it is never notified there.
		if (TextUtils.isEmpty(url)) {
			Picasso.with(context).load(R.drawable.bg_image_loading_long_round)
					.centerCrop().fit().into(iv);
		} else {
			Picasso.with(context).load(url)
					.centerCrop().fit().into(iv, callback);
		}
	}
}
