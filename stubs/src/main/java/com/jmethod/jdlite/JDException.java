package com.jmethod.jdlite;

/**
 * Stand-in for the exception of the Windows RAS dial-up library (com.jmethod.jdlite), which no
 * registry serves. Only what CnxModemWindows uses.
 */
public class JDException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JDException(String message)
	{
		super(message);
	}
}
