/*
 * Runs two test actions over services supplied through setters. One builds a directory connection
 * from a Parai record and copies directory files into a local folder. The other starts a full
 * purge for one acquisition source.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.connexion.protocole.ConnexionFactory;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.stats.service.IPurgeService;

public class Project implements ITestService
{
  /**
   * No constructor sets these fields; each stays null until its setter runs, and the test methods
   * use them without checks.
   */
  IParaiService paraiService;
  IJournalService journalService;
  ILdapService ldapService;
  IPurgeService purgeService;

  @Override
  public void testLdap()
  {
    // Reads the Parai record with id 0 and passes it, with the journal and LDAP services, to the
    // factory that builds the connection.
    Parai paraiLdap = this.paraiService.getParaiParId(0);
    paraiLdap.getProtocoleai();

    IProtocoleConnexion ldapConnexion = ConnexionFactory.getProtocoleConnexionAnnuaire(paraiLdap, this.journalService, this.ldapService);

    // The target is a Windows path fixed in the code.
    ldapConnexion.copierFichiersAnnuaire("c:\\\\VTP4\\IMPORT");
  }

  @Override
  public void testPurgeTotale(Integer sourceAcq)
  {
    // sourceAcq is passed on unchanged, null included.
    this.purgeService.purgeTotale(sourceAcq);
  }
  public IParaiService getParaiService()
  {
    return this.paraiService;
  }

  public void setParaiService(IParaiService paraiService)
  {
    this.paraiService = paraiService;
  }

  public IJournalService getJournalService()
  {
    return this.journalService;
  }

  public void setJournalService(IJournalService journalService)
  {
    this.journalService = journalService;
  }

  public ILdapService getLdapService()
  {
    return this.ldapService;
  }

  public void setLdapService(ILdapService ldapService)
  {
    this.ldapService = ldapService;
  }

  public IPurgeService getPurgeService() {
    return this.purgeService;
  }

  public void setPurgeService(IPurgeService purgeService) {
    this.purgeService = purgeService;
  }
}
