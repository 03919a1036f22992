package com.melribex.app.util;

import java.math.BigDecimal;

public class NumberUtils {

	/** Amount with two decimals, rounded half up: 100 → "100.00". */
	public static String formatSmallScale(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
