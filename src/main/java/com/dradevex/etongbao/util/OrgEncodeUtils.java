package com.dradevex.etongbao.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Random;

public class OrgEncodeUtils {
	public static String incode(String txt) {
		String key = "YOUR_ENCODE_KEY";
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-=_";
		// nh picks both the salt character and the key slice; e.g. nh=3 takes md5 characters 3 to
		// 12, ten characters in all.
		int nh = new Random().nextInt(64);
		char[] charsArray = chars.toCharArray();
		char ch = charsArray[nh];
		String mdKey = md5(key + ch);
		mdKey = mdKey.substring(nh % 8, nh % 8 + nh % 8 + 7);
		String encoded = Base64.encode(txt.getBytes());
		encoded = encoded.replace("\n", "").replace("\r", "");
		char[] txtArray=encoded.toCharArray();
		char[] mdKeyArray=mdKey.toCharArray();
		String result = "";
		int k = 0;
		for (int index = 0; index < encoded.length(); index++) {
			if (k == mdKey.length())
				k = 0;
			// Adds the alphabet index, nh and the key character's code, wrapping mod 64, and
			// cycles through the key slice.
			int j = (chars.indexOf(txtArray[index]) + nh + mdKeyArray[k++])
					% 64;
			result += charsArray[j];
		}
		return ch + result;
	}
	public static String md5(String plainText) {
		byte[] secretBytes = null;

		if (plainText == null)
			plainText = "";

		secretBytes = plainText.getBytes();
		StringBuffer buf = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("md5");
			md.update(secretBytes);
			secretBytes = md.digest();
			// Each byte becomes two hex digits, so the output is 32 characters, or empty if
			// hashing fails.
			for (int i = 0; i < secretBytes.length; i++) {
				int val = secretBytes[i];
				if (val < 0)
					val += 256;
				if (val < 16)
					buf.append("0");
				buf.append(Integer.toHexString(val));
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return buf.toString();
	}
	//testDemo
	public static void main(String[] args) {
		String orgCode="3361";
		String s=OrgEncodeUtils.incode(orgCode);
		System.out.println("s--:"+s);
	}
}
