/*
 * Text helpers: a blank test, a check for 11 digits starting with 1, and colouring a search
 * keyword inside a title.
 */
package com.melribex.app.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, so "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /** 11 位、以 1 开头的手机号 */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /** text 中的 keyword 着色 */
    public static CharSequence matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        // Only the first match is coloured: "ab" in "cabab" colours indices 1 and 2 only. A blank
        // keyword or no match leaves the text plain.
        int start = isEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
