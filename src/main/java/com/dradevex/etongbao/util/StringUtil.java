/*
 * String helpers: a null-or-empty check and a formatter that groups a card number.
 */
package com.dradevex.etongbao.util;

public class StringUtil {

	public static boolean isStrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Groups the card number in fours: "6222 0200 1234 5678". */
	public static String formatBankCardAccount(String account) {
		if (account == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < account.length(); i++) {
			// A space goes before index 4, 8, 12 and so on, so the 10 characters "1234567890"
			// become "1234 5678 90".
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(account.charAt(i));
		}
		return sb.toString();
	}
}
