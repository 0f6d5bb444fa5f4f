/*
 * Builds an MD5 checksum as an uppercase hex string in three calls: beginMD5, any number of
 * updateMD5, then endMD5. Every digest starts with a fixed seed. Each begin/end cycle is single
 * use, and toString returns the last finished result.
 */
package com.tormelia.network.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Client {
	private MessageDigest mobjMD5 = null;
	private String mstrMD5 = "";

	/**
	 * Starts a new digest and feeds the fixed seed bytes first. A receiver must prepend the same
	 * bytes to reproduce the checksum.
	 */
	public void beginMD5() {
		try {
			mobjMD5 = MessageDigest.getInstance("MD5");
			mstrMD5 = "";

			// pre-define seed
			updateMD5(new byte[] { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D',
					'R' });
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public void updateMD5(byte[] btData) {
		try {
			if (mobjMD5 == null)
				throw new Exception("not called beginMD5()");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mobjMD5.update(btData);
	}

	public String endMD5() {
		try {
			if (mobjMD5 == null)
				throw new Exception("not called beginMD5()");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// digest() finishes the hash and returns 16 bytes, so the result below is always 32 hex
		// characters.
		byte[] arrBuf = mobjMD5.digest();
		int iLen = arrBuf.length;
		StringBuffer objBuffer = new StringBuffer();

		for (int i = 0; i < iLen; i++) {
			// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as "FF"
			// rather than a sign-extended value.
			objBuffer.append(String.format("%02X", arrBuf[i] & 0xff));
		}

		// Dropping the digest means beginMD5 must run again before the next updateMD5.
		mobjMD5 = null;
		mstrMD5 = objBuffer.toString();

		return mstrMD5;
	}

	@Override
	public String toString() {
		return mstrMD5;
	}
}
