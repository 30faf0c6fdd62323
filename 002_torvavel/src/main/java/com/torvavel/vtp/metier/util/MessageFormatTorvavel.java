/*
 * Doubles each apostrophe before MessageFormat runs, so ' prints as itself instead of opening a
 * quoted span that leaves {0} unreplaced.
 */
package com.torvavel.vtp.metier.util;

import java.text.MessageFormat;

/**
 * Accepte le ' dans la chaine à formater
 * 
 * -> ' ' -> ' 
 *
 */
public class MessageFormatTorvavel {
    
	private static final long serialVersionUID = 1L;

    public static String format(String pattern, Object ...arguments) {

    	String pattern2 = pattern;
    
    	pattern2 = pattern2.replace("'", "''");
   
    	return MessageFormat.format(pattern2, arguments);
	}
}
