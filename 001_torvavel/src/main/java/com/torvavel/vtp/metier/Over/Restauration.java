/*
 * Implements test operations on services injected through the setters. testLdap reads the
 * directory parameters with id 0, gets a connection from ConnexionFactory and copies the directory
 * files into a fixed Windows import folder. testPurgeTotale runs a full purge for one acquisition
 * source.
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

public class Restauration implements ITestService {
	/**
	 * These four fields start null. The matching setters must be called before the test methods,
	 * which dereference them.
	 */
	IParaiService paraiService;
	IJournalService journalService;
	ILdapService ldapService;
	IPurgeService purgeService;
	/**
	 * ConnexionFactory chooses the connection type from the id 0 parameters and receives the
	 * journal and LDAP services.
	 */
	@Override
	public void testLdap() {

		//On recupere les parametres de l'annuaire
		Parai paraiLdap = paraiService.getParaiParId(0);
	
		//On recupere l'ancien protocole de connexion
		paraiLdap.getProtocoleai();
	
		//Si c'est un protocole de type requete on utilisera juste les requetes
		IProtocoleConnexion ldapConnexion = ConnexionFactory
				.getProtocoleConnexionAnnuaire(paraiLdap, journalService, ldapService);
		
		//On importe tous les fichiers de l'annuaire
		ldapConnexion.copierFichiersAnnuaire("c:\\\\VTP4\\IMPORT");
		
		

	}

	/**
	 * sourceAcq is passed to purgeTotale unchanged, including null.
	 */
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
