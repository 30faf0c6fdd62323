/*
 * Holds three public string constants for version, patch version and date.
 */
package com.torvavel.vtp.metier;

public class Version {
	public static final String VERSION = "4.70B";
	public static final String PATCH_VERSION = "01";
	public static final String DATE = "25/03/2020";
}
