/*
 * Static helpers that strip diacritics from labels and filter their characters down to ASCII, a
 * caller-supplied character range, or the fixed set used for Aastra6500 labels.
 */
package com.torvavel.vtp.metier.util;

import java.text.Normalizer;

public class StringUtils
{
	/**
	 * With filter set, any non-ASCII character left after the accent removal is deleted as well,
	 * e.g. "Œuvre" becomes "uvre".
	 */
	public static String remplacerAccents( String newLabel, boolean filter )
	{
		newLabel = remplacerAccents( newLabel );

		if (filter)
		{
			newLabel = newLabel.replaceAll( "[^\\p{ASCII}]", "" );
		}
		return newLabel;
	}

	/**
	 * NFD splits "é" into "e" plus a combining accent, and the second step deletes the accent,
	 * giving "e"; a null label makes Normalizer throw NullPointerException.
	 */
	public static String remplacerAccents( String newLabel )
	{
		// on remplace les accents
		newLabel = Normalizer.normalize( newLabel, Normalizer.Form.NFD );
		newLabel = newLabel.replaceAll( "\\p{InCombiningDiacriticalMarks}+", "" );

		return newLabel;
	}

	public static String filtrerCarNonASCIIAccents( String newLabel )
	{
		return newLabel.replaceAll( "[^\\p{ASCII}]", "" );
	}

	/**
	 * The range is inserted inside a regex character class, so it follows regex syntax: "a-z"
	 * keeps only lowercase letters.
	 */
	public static String filtrerCarEnDehorsDePlage( String newLabel, String plage )
	{
		return newLabel.replaceAll( "[^" + plage + "]", "" );
	}

	public static String filtrerCarPourAastra6500(String newLabel)
	{
		// Inside the class, ",-." is a range from comma to dot, which also keeps the hyphen.
		return newLabel.replaceAll( "[^a-zA-Z0-9 &,-./_]", "" );
	}

	public static String remplacerAccentsPourAastra6500( String newLabel )
	{
		newLabel = remplacerAccents( newLabel );

		return filtrerCarPourAastra6500(newLabel);
	}
}
