/*
 * Dials, hangs up and lists Windows dial-up entries through JNA calls to rasapi32, for 64-bit
 * JVMs. connexion keeps the handle from Rasapi32Util.dialEntry in a field and deconnexion hangs up
 * that handle, so hanging up only acts after a connexion on the same instance. getInterfaceCnx
 * enumerates entries with two RasEnumEntries calls, the first to learn the count and the second to
 * fill an array sized from it.
 */
package com.torvavel.vtp.metier.connexion.modem;

import com.torvavel.vtp.metier.connexion.modem.ras.RasDialApi;
import com.sun.jna.platform.win32.Rasapi32Util;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.LongByReference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CnxModemWindows64 extends ICnxModem
{
	/**
	 * Null until connexion gets a handle; it is not cleared after hanging up.
	 */
	private WinNT.HANDLE handle;
	
	public static void main(String[] args)
	{
		CnxModemWindows64 c = new CnxModemWindows64();
		c.getInterfaceCnx();
	}

	@Override
	public int connexion()
	{
		handle = Rasapi32Util.dialEntry(cnxNom);
		
		if (handle == null)
		{
			// 0 when dialEntry gave no handle, 1 otherwise.
			return 0;
		}
		
		return 1;
	}
	
	@Override
	public void deconnexion()
	{
		if (handle != null)
		{
			try
			{
				Rasapi32Util.hangupRasConnection(handle);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<String> getInterfaceCnx()
	{
		List<String> interfaces = new ArrayList<String>();
		
		LongByReference lpcb = new LongByReference();
		
		LongByReference lpcEntries = new LongByReference(0L);
		
		RasDialApi.LPRASENTRYNAME lprasentryname = new RasDialApi.LPRASENTRYNAME();
		
		// Premier appel sans tampon pour obtenir le nombre d'entrées
		int retour = RasDialApi.INSTANCE.RasEnumEntriesW(null, null, null, lpcb, lpcEntries);
		System.out.println("lpcb=" + lpcb.getValue());
		System.out.println("retour= " + retour);
		System.out.println("lpcEntries.getValue()=" + lpcEntries.getValue());
		// The sizing call leaves the entry count in lpcEntries; the cast assumes it fits in an
		// int.
		int nbInterface = (int) lpcEntries.getValue();
		String interfaceNom = null;
		if (nbInterface > 0)
		{
			// toArray lays nbInterface structures out contiguously, each with dwSize set by the
			// no-argument constructor, so the array can be passed to native code as one buffer.
			RasDialApi.LPRASENTRYNAME[] lprasentrynames = (RasDialApi.LPRASENTRYNAME[]) lprasentryname.toArray(nbInterface);
			
			// The buffer size passed is the first element's dwSize times the entry count.
			lpcb = new LongByReference((long) lprasentrynames[0].dwSize * nbInterface);
			retour = RasDialApi.INSTANCE.RasEnumEntriesA(null, null, lprasentrynames, lpcb, lpcEntries);
			// Any nonzero return counts as failure and yields the empty list.
			if (retour != 0)
			{
				return interfaces;
			}
			for (int i = 0; i < lprasentrynames.length; i++)
			{
				byte[] donnees = lprasentrynames[i].szEntryName;
				try
				{
					// szEntryName is a fixed 257-byte buffer, so trim drops the trailing zero
					// bytes: "Office" followed by 251 zeros becomes "Office".
					interfaceNom = new String(donnees, "CP1252").trim();
					interfaces.add(interfaceNom);
					System.out.println();
					System.out.println(interfaceNom);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return interfaces;
	}
}
