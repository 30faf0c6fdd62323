/*
 * Dials, hangs up and lists connection entries on 32-bit Windows through one JDial held in a
 * static field, so every instance shares the dialer that the first constructor call creates.
 */
package com.torvavel.vtp.metier.connexion.modem;

import com.jmethod.jdlite.JDException;
import com.jmethod.jdlite.JDial;

import java.util.ArrayList;
import java.util.List;

public class CnxModemWindows extends ICnxModem
{
	private static JDial cnxModem = null;
	
	public CnxModemWindows() throws JDException
	{
		initModem();
	}
	
	@Override
	public int connexion()
	{
		System.out.println("Cnx. modem windows");
		if (cnxModem == null)
		{
			// Without a dialer nothing is dialed and 0 is returned; otherwise the result is
			// dialAsync's for the entry name stored by ICnxModem's connexion overloads.
			return 0;
		}
		
		int result = 0;
		result = cnxModem.dialAsync(cnxNom);
		
		return result;
	}
	
	private static void initModem() throws JDException
	{
		if (cnxModem == null)
		{
			cnxModem = new JDial();
		}
	}
	
	@Override
	public void deconnexion()
	{
		if (cnxModem == null)
		{
			return ;
		}
		cnxModem.hangUp(cnxNom);
	}
	
	@Override
	public List<String> getInterfaceCnx()
	{
		List<String> intfs = null;
		if (cnxModem != null)
		{
			String[] entries = cnxModem.getEntries();
			if (entries != null && entries.length > 0)
			{
				intfs = new ArrayList<String>();
				for (String entrie : entries)
				{
					intfs.add(entrie);
				}
			}
		}
		
		// Null, not an empty list, when there is no dialer or the dialer reports no entries.
		return intfs;
	}

}
