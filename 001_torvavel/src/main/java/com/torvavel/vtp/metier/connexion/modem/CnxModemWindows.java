/*
 * Dials and hangs up the inherited cnxNom entry through one JDial shared by every instance, and
 * lists the dial entries that JDial reports.
 */
package com.torvavel.vtp.metier.connexion.modem;

import com.jmethod.jdlite.JDException;
import com.jmethod.jdlite.JDial;

import java.util.ArrayList;
import java.util.List;

/** Connexion modem sous Windows
 */
public class CnxModemWindows extends ICnxModem {
	
	/**
	 * Static, so the first constructor call creates it and every later instance reuses it.
	 */
	private static JDial cnxModem;
	
	/**
	 * Throws JDException when JDial cannot be created, and the factory then catches it and returns
	 * null.
	 */
	public CnxModemWindows() throws JDException{
		super();
		initialiserModem();
	}
	
	@Override
	public int connexion() {
		
		System.out.println("Cnx. modem windows");
		
		if(cnxModem == null) return 0;
		int result = 0;
		result = cnxModem.dialAsync(cnxNom);
		return result;
	}

	private static void initialiserModem() throws JDException {
		if(cnxModem == null) cnxModem = new JDial();
	}

	@Override
	public void deconnexion() {
		if(cnxModem == null) return ;
		cnxModem.hangUp(cnxNom);
	}

	@Override
	public List<String> getInterfaceCnx() {
		// Stays null, not an empty list, when JDial reports no entries or the array is empty.
		List<String> intfs = null;
		if(cnxModem != null) {
			String[] entries = cnxModem.getEntries();
			if(entries != null && entries.length >  0){
				intfs = new ArrayList<String>();
				    for(String entrie: entries){
					intfs.add(entrie);
				}
			}
		}
		return intfs;
	}
	


}
