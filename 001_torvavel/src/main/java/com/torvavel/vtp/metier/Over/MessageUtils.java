/*
 * Runs MessageFormat after doubling apostrophes, so l'{0} with x prints l'x.
 */
package com.torvavel.vtp.metier.Over;

import java.text.MessageFormat;

public class MessageUtils {
	private static final long VERSION = 1L;

	public static String format(String pattern, Object... arguments) {
		return MessageFormat.format(pattern.replace("'", "''"),
				(Object[]) arguments);
	}

}
