package com.taobao.performance;

/**
 * Tells the platform, so that commands run through "cmd /C" and find on Windows, and through
 * "/bin/sh -c" and grep elsewhere.
 */
public class OS {
	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
}
