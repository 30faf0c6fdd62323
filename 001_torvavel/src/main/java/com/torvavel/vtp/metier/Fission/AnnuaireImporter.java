/*
 * Test entry points wired with services through setters. testLdap reads the parameter record with
 * id 0, asks ConnexionFactory for the directory connection that matches it, and has that
 * connection copy the directory files into a fixed import folder. testPurgeTotale passes a source
 * number straight to the purge service. The services are plain fields with no default, so each one
 * must be set before the method that uses it is called.
 */
package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.connexion.protocole.ConnexionFactory;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.stats.service.IPurgeService;
import com.torvavel.vtp.metier.util.ITestService;

public class AnnuaireImporter implements ITestService{
	
	IParaiService paraiService;
	IJournalService journalService;
	ILdapService ldapService;
	IPurgeService purgeService;
	

	@Override
	public void testLdap() 
	{
		// Lecture de l'enregistrement parai de l'annuaire puis copie des fichiers de l'annuaire

		Parai paraiLdap = paraiService.getParaiParId(0);
		paraiLdap.getProtocoleai();
		// The connection is built from the record plus the journal and LDAP services, so both must
		// already be set when testLdap runs.
		IProtocoleConnexion ldapConnexion = ConnexionFactory.getProtocoleConnexionAnnuaire(paraiLdap, journalService, ldapService);
		ldapConnexion.copierFichiersAnnuaire("c:\\\\VTP4\\IMPORT");
		
		
	}

    @Override
    public void testPurgeTotale(Integer sourceAcq) {
        purgeService.purgeTotale(sourceAcq);
    }

    public IParaiService getParaiService() {
		return paraiService;
	}

	public void setParaiService(IParaiService paraiService) {
		this.paraiService = paraiService;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	public ILdapService getLdapService() {
		return ldapService;
	}

	public void setLdapService(ILdapService ldapService) {
		this.ldapService = ldapService;
	}

    public IPurgeService getPurgeService() {
        return purgeService;
    }

    public void setPurgeService(IPurgeService purgeService) {
        this.purgeService = purgeService;
    }
}
