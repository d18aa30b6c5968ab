package com.dradevex.etongbao.util;

public class ValueUtil {

	/** An 11-digit mainland mobile number starting with 13-19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
