/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.matrixone.apps.domain.util;

import java.util.Arrays;
import java.util.regex.Pattern;

import matrix.util.StringList;

public class FrameworkUtil {
	/** The fields between delimiters, empty fields kept. */
	public static StringList split(String value, String delimiter) {
		StringList fields = new StringList();
		fields.addAll(Arrays.asList(value.split(Pattern.quote(delimiter), -1)));
		return fields;
	}
}
