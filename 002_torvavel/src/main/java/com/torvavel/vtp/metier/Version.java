/*
 * Holds the application's version label, patch number and release date as string constants.
 */
package com.torvavel.vtp.metier;

public class Version
{
    public final static String VERSION          = "4.80E";
    public final static String PATCH_VERSION    = "00"   ;
    public final static String DATE             = "04/05/2022";
}
