/*
 * Picks the modem connection implementation for the running platform: on Windows a 64-bit JVM gets
 * the JNA-based dialer and a 32-bit JVM gets the JDial-based one, while Linux gets CnxModemLinux.
 */
package com.torvavel.vtp.metier.connexion.modem;

import com.torvavel.vtp.metier.Raised.JournalLogger;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.OSDetection;

public class CnxModemFactory
{
	public static ICnxModem getInstanceCnxModem()
	{
		ICnxModem icnxModem = null;
		if (OSDetection.isWindows())
		{
			boolean isJVM64Bits = OSDetection.isJvm64Bits();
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
					JournalLogger.error(JournalUtil.getInfo("LOG_1101", ex.getCause(), ex.getMessage()), "MSG_ID_CNX_PPP_ERR", ex);
					ex.printStackTrace();
				}
			}
		}
		else if (OSDetection.isLinux())
		{
			icnxModem = new CnxModemLinux();
		}
		// Null when the OS is neither Windows nor Linux, or when building the 32-bit Windows
		// dialer threw, so callers must check before use.
		return icnxModem;
	}
}
