/*
 * Formats MessageFormat patterns after doubling apostrophes, so they print as literal text.
 */
package com.torvavel.vtp.metier.util;

import java.text.MessageFormat;

public class MessageFormatter {
	
	private static final long VERSION = 1L;

	public static String format(String pattern, Object...arguments) {
		return MessageFormat.format(pattern.replace("'", "''"), arguments);
	}
}
