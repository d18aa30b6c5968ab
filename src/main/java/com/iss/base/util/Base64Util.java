/*
 * Thin wrappers over Android Base64 in DEFAULT mode, which inserts line breaks into encoded
 * output.
 */
package com.iss.base.util;

import android.util.Base64;

public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
