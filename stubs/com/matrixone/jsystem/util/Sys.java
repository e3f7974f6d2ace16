/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.matrixone.jsystem.util;

public class Sys {
	public static String getEnv(String name) {
		return System.getenv(name);
	}
}
