package com.taobao.performance.helpers;

/**
 * Base64 text of a picture for the Word XML report, handed on to the JDK's encoder.
 */
public class Base64 {
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
