/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters. Returns an empty string if
 * MD5 is unavailable.
 */
package com.fennorix.manfen.utils;

import java.security.MessageDigest;

/**
 * 生成MD5的工具类
 */
public class Md5Util {

	/**
	 * 
	 * 生成MD5加密字符串
	 * 
	 * @param str
	 *            目标字符串
	 */
	public static String md5(String str) {
		String md5String;
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to a byte, which keeps its low 8 bits. For ASCII text this equals
		// hashing its bytes.
		char b[] = str.toCharArray();
		byte[] src = new byte[b.length];
		for (int i = 0; i < b.length; ++i) {
			src[i] = (byte) b[i];
		}

		src = md5.digest(src);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length; ++i) {
			int v = src[i] & 255;
			if (v < 16)
				sb.append("0");
			sb.append(Integer.toHexString(v));
		}
		md5String = sb.toString();

		return md5String;
	}
}
