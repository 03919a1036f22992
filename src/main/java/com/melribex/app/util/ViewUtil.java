package com.melribex.app.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ViewUtil {

	/** Sets the drawable left of the text and the text colour (both resource ids). */
	public static void setViewLeftDrawableAndTextColor(Context context, TextView view, int drawableRes, int colorRes) {
		Drawable d = context.getResources().getDrawable(drawableRes);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		view.setCompoundDrawables(d, null, null, null);
		view.setTextColor(context.getResources().getColor(colorRes));
	}

	/** Sets the drawable above the text and the text colour (both resource ids). */
	public static void setViewTopDrawableAndTextColor(Context context, TextView view, int drawableRes, int colorRes) {
		Drawable d = context.getResources().getDrawable(drawableRes);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		view.setCompoundDrawables(null, d, null, null);
		view.setTextColor(context.getResources().getColor(colorRes));
	}

	/** Gives a ListView (inside a ScrollView) the height of all its rows, so it shows them all. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * While the soft keyboard is up, scrolls root so that the bottom of scrollToView sits just above
	 * the keyboard; scrolls back when it goes down.
	 */
	public static void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				root.getWindowVisibleDisplayFrame(rect);
				int hidden = root.getRootView().getHeight() - rect.bottom;
				int scrollY = 0;
				if (hidden > 100) {
					int[] location = new int[2];
					scrollToView.getLocationInWindow(location);
					scrollY = Math.max(0, root.getScrollY() + location[1] + scrollToView.getHeight() - rect.bottom);
				}
				if (scrollY != root.getScrollY()) {
					root.scrollTo(0, scrollY);
				}
			}
		});
	}
}
