/*
 * Encrypts and signs request content with a key derived from the user's uuid and a security level.
 * Both methods use the same derived key, so content encrypted and signed for one user and level
 * always share it.
 */
package com.dradevex.etongbao.util;

import android.util.Base64;

import com.dradevex.etongbao.bean.normal.KUserInfoStub;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** Key = first 8 bytes of MD5(uuid + level); content: DES/ECB/PKCS5 then Base64; signature: HmacMD5 hex of the plain content. */
public class BusinessEncryptUtil {

	public static String getDesEnCode(int level, String content, KUserInfoStub user) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key(level, user))));
		// NO_WRAP keeps the ciphertext on one line, unlike util.Base64.encode, which uses DEFAULT.
		return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String getVerifyCode(int level, String content, KUserInfoStub user) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(key(level, user), "HmacMD5"));
		byte[] sign = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : sign) {
			// %02x keeps each byte's leading zero, so the 16 HmacMD5 bytes always give 32 hex
			// characters; a negative byte prints as its unsigned value, e.g. -1 as ff.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static byte[] key(int level, KUserInfoStub user) throws GeneralSecurityException {
		// Example: uuid "u1" and level 2 hash the text "u12". The 16-byte MD5 is cut to its first
		// 8 bytes, the length DESKeySpec reads and that HmacMD5 is also keyed with.
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest((user.getUuid() + level).getBytes(StandardCharsets.UTF_8));
		return Arrays.copyOf(digest, 8);
	}
}
