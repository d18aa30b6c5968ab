package com.dradevex.etongbao.util;

public class ValueUtil {

	/** An 11-digit mainland mobile number starting with 13-19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** Whether the text reads as a number, as Double.parseDouble takes it. */
	public static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
