/*
 * Encrypts and decrypts strings with AES under a fixed key built from a literal, carrying the
 * ciphertext as unwrapped Base64 text.
 */
package com.tormelia.network.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 서버와 주고받는 값의 암호화 (AES, Base64 문자열)
 */
public class SecurityClient {
	private static final SecretKeySpec KEY = new SecretKeySpec("tormelia-service".getBytes(), "AES");

	public static String encrypt(String strPlain) {
		return new String(Base64.encode(run(Cipher.ENCRYPT_MODE, strPlain.getBytes()), Base64.NO_WRAP));
	}

	public static String decrypt(String strCrypt) {
		return new String(run(Cipher.DECRYPT_MODE, Base64.decode(strCrypt, Base64.NO_WRAP)));
	}

	/**
	 * Both directions take text bytes in the platform default charset, and any cipher error, such
	 * as bad padding on decrypt, is rethrown as IllegalArgumentException.
	 */
	private static byte[] run(int iMode, byte[] btData) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(iMode, KEY);
			return cipher.doFinal(btData);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
