/*
 * A check for text that is blank or reads "null", plus conversion between bytes and hex strings.
 */
package com.iss.base.util;

public class StringUtil {

	public static boolean isStringBlankOrEmptyOrNullOrNullStr(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static String byteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives two lowercase digits, high nibble first; masking avoids sign
			// extension, so -1 gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	public static byte[] hexStringToByteArray(String hex) {
		// Two hex digits are read per byte, and an odd final character is ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
