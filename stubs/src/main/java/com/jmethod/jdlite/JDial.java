package com.jmethod.jdlite;

/**
 * Stand-in for the Windows RAS dial-up library (com.jmethod.jdlite), which no registry serves.
 * It does not dial: there is no phonebook entry, so dialling returns -10 (the code its callers read
 * as "the connection interface does not exist") and hanging up does nothing. Only the members
 * CnxModemWindows calls.
 */
public class JDial
{
	public JDial() throws JDException
	{
	}

	/**
	 * Would dial the phonebook entry; no entry exists, so no connection is made.
	 */
	public int dialAsync(String entry)
	{
		return -10;
	}

	public void hangUp(String entry)
	{
	}

	/**
	 * The phonebook entries: none.
	 */
	public String[] getEntries()
	{
		return new String[0];
	}
}
