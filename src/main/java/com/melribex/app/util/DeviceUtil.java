/*
 * Static helpers that work through the given Context: screen metrics and dp-to-px conversion,
 * showing and hiding the soft keyboard, opening the dialer, and reading the app's version code.
 * None of them keeps state between calls.
 */
package com.melribex.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtil {

	/** Screen size in px: [0] width, [1] height. */
	public static int[] getScreenPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 1.5 gives 15.5, cast to 15, and 1 dp gives 2.0, so 2.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showIMM(Context context, View view) {
		// Focus is requested first so the keyboard opens for this view.
		view.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideIMM(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Whether the input method is active (open) in this window. */
	public static boolean getIMMStatus(Context context) {
		return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
	}

	/** Opens the dialer with the number filled in. */
	public static void openCallPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for an unknown version.
			return 0;
		}
	}
}
