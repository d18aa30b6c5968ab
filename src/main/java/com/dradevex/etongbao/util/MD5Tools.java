package com.dradevex.etongbao.util;

public class MD5Tools {

	/** Lower-case hex of the MD5 digest. */
	public static String MD5(String text) {
		return OrgEncodeUtils.md5(text);
	}
}
