/*
 * Deletes records from the subscriber, external subscriber, hierarchical level and annex tables
 * (fonction, frais, genre, langue, site) through injected services, and records each step in the
 * journal. purge runs the mode-dependent purges, while purgeTotale runs the total purges either
 * over all data or for one acquisition source. Both methods call the services in the same fixed
 * order. Each returned deletion count is turned into a message with JournalUtil.getInfo, and every
 * run is bracketed by start and end journal entries. All five collaborators must be set through
 * the setters before either method is called.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.stats.service.IAbonnesExService;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.torvavel.vtp.metier.stats.service.IPurgeService;
import com.torvavel.vtp.metier.util.JournalUtil;

public class PurgeService implements IPurgeService {

  /**
   * These collaborators are assigned only through the setters below, so a purge called while one
   * is still null fails at its first use with a NullPointerException.
   */
  private IAbonnesService   abonnesService;
  private IAbonnesExService abonnesExService;
  private IAnnexesService   annexesService;
  private INiveauxService   niveauxService;
  private IJournalService   journalService;

  /**
   * Only modes 1 and 2 are accepted; mode is unboxed for the comparison, so a null mode throws
   * NullPointerException before anything is logged.
   */
  @Override
  public void purge( Integer mode ) {
    // Any other value, such as 0 or 3, writes a single journal entry built from LOG_1085 and the
    // mode, and nothing is deleted.
    if ( mode != 1 && mode != 2 ) {
      String msg = JournalUtil.getInfo( "LOG_1085", mode );
      String msgId = "MSG_ID_PURGE_MODE_INEXISTANT";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( ( 3 ) ) );
    }
    else {
      int nbSuppression = 0;
      // The start and end entries carry only an identifier, with an empty message text.
      journalService.creerJournal( "", "MSG_ID_DEB_PURGE", "4", Integer.valueOf( 4 ) );
      // Each step overwrites nbSuppression with the service's count, formats it with its own
      // message key and journals it before the next service is called; if a service throws, the
      // remaining purges and the end entry are skipped.
      nbSuppression = abonnesService.purgerAbonnes( mode );
      String msg = JournalUtil.getInfo( "LOG_1086", Integer.valueOf( nbSuppression ) );
      String msgId = "MSG_ID_INFO_SUP_ABO_INT";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
      // mode is passed only to the two subscriber purges; the level and annex purges below take no
      // argument and run the same way for both modes.
      nbSuppression = abonnesExService.purgerAbonnesEx( mode );
      msg = JournalUtil.getInfo( "LOG_1087", Integer.valueOf( nbSuppression ) );
      msgId = "MSG_ID_INFO_SUP_ABO_EXT";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
      nbSuppression = niveauxService.purgerHierarchiques();
      msg = JournalUtil.getInfo( "LOG_1088", Integer.valueOf( nbSuppression ) );
      msgId = "MSG_ID_INFO_SUP_NIV";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
      nbSuppression = annexesService.purgerFonction();
      msg = JournalUtil.getInfo( "LOG_1089", Integer.valueOf( nbSuppression ) );
      msgId = "MSG_ID_INFO_SUPP_FONC";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
      nbSuppression = annexesService.purgerFrais();
      msg = JournalUtil.getInfo( "LOG_1090", Integer.valueOf( nbSuppression ) );
      msgId = "MSG_ID_INFO_SUP_FRAIS";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
      nbSuppression = annexesService.purgerGenre();
      msg = JournalUtil.getInfo( "LOG_1091", Integer.valueOf( nbSuppression ) );
      msgId = "MSG_ID_INFO_SUP_GENRE";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
      nbSuppression = annexesService.purgerLangue();
      msg = JournalUtil.getInfo( "LOG_1092", Integer.valueOf( nbSuppression ) );
      msgId = "MSG_ID_INFO_SUP_LANGUE";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
      nbSuppression = annexesService.purgerSite();
      msg = JournalUtil.getInfo( "LOG_1093", Integer.valueOf( nbSuppression ) );
      msgId = "MSG_ID_INFO_SUP_SITE";
      journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
      // Reached only once all eight purges have returned, so its presence in the journal shows the
      // whole run completed.
      journalService.creerJournal( "", "MSG_ID_FIN_PURGE", "4", Integer.valueOf( 4 ) );
    }
  }

  /**
   * sourceAcq -1 selects the whole-table purge for each step, and any other value selects the
   * variant restricted to that acquisition source; a null sourceAcq throws NullPointerException at
   * the first comparison, just after the start entry is written.
   */
  @Override
  public void purgeTotale( final Integer sourceAcq ) {
    int nbSuppression = 0;
    String msg = null;
    String msgId = null;
    journalService.creerJournal( "", "MSG_ID_DEB_PURGE_TOTALE_ANNUAIRE", "4", Integer.valueOf( 4 ) );
    // For example, sourceAcq 5 calls purgerTotalementAbonnesParSourceAcq(5) here and the
    // ParSourceAcq variant at every later step except the language one.
    if ( sourceAcq == -1 )
      nbSuppression = abonnesService.purgerTotalementAbonnes();
    else
      nbSuppression = abonnesService.purgerTotalementAbonnesParSourceAcq( sourceAcq );
    msg = JournalUtil.getInfo( "LOG_1086", Integer.valueOf( nbSuppression ) );
    msgId = "MSG_ID_PURGE_TOTALE_ABO_INT";
    journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
    if ( sourceAcq == -1 )
      nbSuppression = abonnesExService.purgerTotalementAbonnesEx();
    else
      nbSuppression = abonnesExService.purgerTotalementAbonnesExParSourceAcq( sourceAcq );
    msg = JournalUtil.getInfo( "LOG_1087", Integer.valueOf( nbSuppression ) );
    msgId = "MSG_ID_PURGE_TOTALE_ABO_EXT";
    journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
    if ( sourceAcq == -1 )
      nbSuppression = niveauxService.purgerTotalementHierarchiques();
    else
      nbSuppression = niveauxService.purgerTotalementHierarchiquesParSourceAcq( sourceAcq );
    msg = JournalUtil.getInfo( "LOG_1088", Integer.valueOf( nbSuppression ) );
    msgId = "MSG_ID_PURGE_TOTALE_NIV";
    journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
    // From the level step onward, each message is also printed to standard output after it has
    // been journaled.
    System.out.println( msg );
    if ( sourceAcq == -1 )
      nbSuppression = annexesService.purgerTotalementFonction();
    else
      nbSuppression = annexesService.purgerTotalementFonctionParSourceAcq( sourceAcq );
    msg = JournalUtil.getInfo( "LOG_1089", Integer.valueOf( nbSuppression ) );
    msgId = "MSG_ID_PURGE_TOTALE_FONC";
    journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
    System.out.println( msg );
    if ( sourceAcq == -1 )
      nbSuppression = annexesService.purgerTotalementFrais();
    else
      nbSuppression = annexesService.purgerTotalementFraisParSourceAcq( sourceAcq );
    msg = JournalUtil.getInfo( "LOG_1090", Integer.valueOf( nbSuppression ) );
    msgId = "MSG_ID_PURGE_TOTALE_FRAIS";
    journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
    System.out.println( msg );
    if ( sourceAcq == -1 )
      nbSuppression = annexesService.purgerTotalementGenre();
    else
      nbSuppression = annexesService.purgerTotalementGenreParSourceAcq( sourceAcq );
    msg = JournalUtil.getInfo( "LOG_1091", Integer.valueOf( nbSuppression ) );
    msgId = "MSG_ID_PURGE_TOTALE_GENRES";
    journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
    System.out.println( msg );
    // The language purge has no per-source variant here, so it always empties the whole language
    // data whatever sourceAcq is.
    nbSuppression = annexesService.purgerTotalementLangue();
    msg = JournalUtil.getInfo( "LOG_1092", Integer.valueOf( nbSuppression ) );
    msgId = "MSG_ID_PURGE_TOTALE_LANGUE";
    journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
    System.out.println( msg );
    if ( sourceAcq == -1 )
      nbSuppression = annexesService.purgerTotalementSite();
    else
      nbSuppression = annexesService.purgerTotalementSiteParSourceAcq( sourceAcq );
    msg = JournalUtil.getInfo( "LOG_1093", Integer.valueOf( nbSuppression ) );
    msgId = "MSG_ID_PURGE_TOTALE_SITE";
    journalService.creerJournal( msg, msgId, "4", Integer.valueOf( 4 ) );
    System.out.println( msg );
    // Written only if every step above returned without throwing.
    journalService.creerJournal( "", "MSG_ID_FIN_PURGE_TOTALE_ANNUAIRE", "4", Integer.valueOf( 4 ) );
  }

  /**
   * @return Renvoie l'abonnesService.
   */
  public IAbonnesService getAbonnesService() {
    return abonnesService;
  }

  /**
   * @param abonnesService
   *          L'abonnesService À définir.
   */
  public void setAbonnesService( final IAbonnesService abonnesService ) {
    this.abonnesService = abonnesService;
  }

  /**
   * @return Renvoie l'annexesService.
   */
  public IAnnexesService getAnnexesService() {
    return annexesService;
  }

  /**
   * @param annexesService
   *          L'annexesService À définir.
   */
  public void setAnnexesService( final IAnnexesService annexesService ) {
    this.annexesService = annexesService;
  }

  /**
   * @return Renvoie l'niveauxService.
   */
  public INiveauxService getNiveauxService() {
    return niveauxService;
  }

  /**
   * @param niveauxService
   *          L'niveauxService À définir.
   */
  public void setNiveauxService( final INiveauxService niveauxService ) {
    this.niveauxService = niveauxService;
  }

  /**
   * @return Renvoie l'journalService.
   */
  public IJournalService getJournalService() {
    return journalService;
  }

  /**
   * @param journalService
   *          L'journalService À définir.
   */
  public void setJournalService( final IJournalService journalService ) {
    this.journalService = journalService;
  }

  /**
   * @return Renvoie l'abonnesExService.
   */
  public IAbonnesExService getAbonnesExService() {
    return abonnesExService;
  }

  /**
   * @param abonnesExService
   *          L'abonnesExService À définir.
   */
  public void setAbonnesExService( final IAbonnesExService abonnesExService ) {
    this.abonnesExService = abonnesExService;
  }

}
