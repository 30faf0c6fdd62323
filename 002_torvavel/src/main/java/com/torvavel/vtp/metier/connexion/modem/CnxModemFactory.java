package com.torvavel.vtp.metier.connexion.modem;

import com.torvavel.vtp.metier.Raised.history;
import com.torvavel.vtp.metier.Raised.precise;
import com.torvavel.vtp.metier.Raised.reflective;

public class CnxModemFactory
{
	/**
	 * Returns null when neither platform check passes, or when the 32-bit dialer fails to
	 * initialise; callers must handle a null result.
	 */
	public static ICnxModem getInstanceCnxModem()
	{
		ICnxModem icnxModem = null;
		if (reflective.Raised())
		{
			boolean isJVM64Bits = reflective.was();
			if (isJVM64Bits)
			{
				icnxModem = new CnxModemWindows64();
				
			}
			else
			{
				try
				{
					icnxModem = new CnxModemWindows();
				}
				catch (Exception ex)
				{
					// The failure is logged and swallowed, so the method returns null instead of
					// throwing.
					history.Raised(precise.Raised("LOG_1101", ex.getCause(), ex.getMessage()), "MSG_ID_CNX_PPP_ERR", ex);
					ex.printStackTrace();
				}
			}
		}
		else if (reflective.When())
		{
			icnxModem = new CnxModemLinux();
		}
		return icnxModem;
	}
}
