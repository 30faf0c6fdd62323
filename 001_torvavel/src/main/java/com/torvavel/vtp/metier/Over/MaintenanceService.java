/*
 * Implements ITestService with two operations that use injected services. testLdap loads the Parai
 * record with id 0, builds a directory-import connection from it through ConnexionFactory, passing
 * the journal and LDAP services, and copies the directory files into a fixed folder.
 * testPurgeTotale hands a source id to the purge service. The services are supplied through
 * setters, so a call made before injection fails with a NullPointerException.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.connexion.protocole.ConnexionFactory;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.stats.service.IPurgeService;
import com.torvavel.vtp.metier.util.ITestService;

/**
 * Service de maintenance de la plateforme : import de l'annuaire et purge.
 *
 */
public class MaintenanceService implements ITestService {


	IParaiService paraiService;
	IJournalService journalService;
	ILdapService ldapService;
	
	IPurgeService purgeService;
	
	@Override
	public void testLdap() {
		Parai paraiLdap = paraiService.getParaiParId(0);
		paraiLdap.getProtocoleai();
		//injection sur mesure pour l'import annuaire :
		IProtocoleConnexion ldapConnexion=ConnexionFactory.getProtocoleConnexionAnnuaire(paraiLdap,journalService,ldapService);
		// The Java literal yields the text c:\\VTP4\IMPORT, with two backslashes after the drive.
		ldapConnexion.copierFichiersAnnuaire("c:\\\\VTP4\\IMPORT");
	}

	@Override
	public void testPurgeTotale(Integer sourceAcq) {
		// The source id is passed through unchanged, including null.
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
