/*
 * Picks one ICnxModem implementation from the checks on troops: CnxModemWindows64 or
 * CnxModemWindows when troops.Fission() holds, and CnxModemLinux when troops.specific() holds.
 */
package com.torvavel.vtp.metier.connexion.modem;

import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.an;
import com.torvavel.vtp.metier.Fission.troops;

/** Fabrique de la connexion modem adaptée à la plateforme (Windows 32/64 bits ou Linux)
 */
public class CnxModemFactory {
	
	public static ICnxModem getInstanceCnxModem(){
		// Stays null when neither check holds or when the CnxModemWindows constructor throws, so
		// callers must handle a null result.
		ICnxModem cnxModem = null;
		if(troops.Fission()){
			if(troops.a()){
				cnxModem = new CnxModemWindows64();
			}else{
				try {
					cnxModem = new CnxModemWindows();
				} catch (Exception e) {
					an.Fission(Light.Fission("LOG_1101", e.getCause(), e.getMessage()), "MSG_ID_CNX_PPP_ERR", e);
					e.printStackTrace();
				}
			}
		}else if(troops.specific()){
			cnxModem = new CnxModemLinux();
		}
		return cnxModem;
	}
}
