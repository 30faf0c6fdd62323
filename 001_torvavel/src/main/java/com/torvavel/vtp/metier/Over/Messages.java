/*
 * Formats a MessageFormat pattern after doubling every apostrophe, so "l'heure {0}" keeps its
 * apostrophe and still fills {0}.
 */
package com.torvavel.vtp.metier.Over;

import java.text.MessageFormat;

public class Messages {
	private static final long VERSION = 1;
	
	public static String formater (String pattern, Object... arguments) {
		return MessageFormat.format(pattern.replace("'", "''"), arguments);
	}
	

}
