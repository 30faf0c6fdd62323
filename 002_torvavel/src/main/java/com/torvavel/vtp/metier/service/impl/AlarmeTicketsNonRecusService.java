/*
 * Checks whether yesterday produced tickets for every acquisition source and emails the
 * administrators when some produced none. The single method, executerTache, first builds a set of
 * filtered weekdays from the semaine bit mask and adds yesterday's weekday if yesterday matches a
 * holiday. When yesterday is filtered it returns at once. Otherwise it counts yesterday's tickets
 * per source with one SQL query, compares the result with the configured source list, and for
 * missing sources builds a localized mail, sends it and writes a journal entry. The six
 * collaborator services are injected through setters and must be set before the task runs.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Feries;
import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IAlarmeTicketsNonRecusService;
import com.torvavel.vtp.metier.service.IFeriesService;
import com.torvavel.vtp.metier.service.IJdbcService;
import com.torvavel.vtp.metier.service.IMailService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.AlgoUtil;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Logger;
import com.torvavel.vtp.metier.util.MessageFormatTorvavel;
import com.torvavel.vtp.metier.util.Messages;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmeTicketsNonRecusService implements IAlarmeTicketsNonRecusService {

  private IJdbcService     jdbcService;
  private ISourceacqService sourceacqService;
  private IFeriesService   feriesService;
  private IMailService     mailService;
  private IGeneralService  generalService;
  private IPargenService   pargenService;
  
  @Override
  public void executerTache(Integer semaine) {
    // Trace line only; the task identifies itself as task 20 on standard output.
    System.out.println("EXECUTION DE LA TACHE 20, semaine=" + semaine);
    
    // Holds weekday numbers as strings in the JDBC convention used below: "0" for Sunday, "1" for
    // Monday up to "6" for Saturday.
    List<String> joursFiltres = new ArrayList<String>();
    
    // ************************************************************************
    // Détermination de la liste des jours filtrés
    // ************************************************************************
    int i, j;
    // i walks the seven bits 1, 2, 4, 8, 16, 32, 64 while j counts 1 to 7, so bit 1 maps to day
    // "1" (Monday) and bit 32 to day "6" (Saturday).
    for (i = 1, j = 1; i <= 64; i *= 2, j++) {
      // A day is filtered only when AlgoUtil.xor returns false for its bit; the bit 64 case is
      // stored as "0" because Sunday is 0, not 7, in this numbering.
      if (AlgoUtil.xor(semaine, i) == false) {
        if (i == 64)
          joursFiltres.add("0");
        else
          joursFiltres.add("" + j);
      }
    }
    
    // ************************************************************************
    // Calcul de la date d'hier
    // ************************************************************************
    String condition = "";
    
    // The calendar is moved back one day, so everything below is about yesterday, whatever time
    // the task runs.
    Calendar cal = Calendar.getInstance(); // creates calendar
    cal.add(Calendar.DATE, -1); // returns current date minus 1 day
    int jourHier = cal.get(Calendar.DAY_OF_WEEK);
    Date hier = cal.getTime();
    // The pattern letters cover only the date; "00:00:00" and "23:59:59" are literal text, so the
    // two strings bound the whole of yesterday for the date1 range in the query.
    SimpleDateFormat sdfDeb = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    SimpleDateFormat sdfAnnee = new SimpleDateFormat("yyyy");
    SimpleDateFormat sdfFin = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
    
    String dateDebStr = sdfDeb.format(hier);
    String dateFinStr = sdfFin.format(hier);
    
    // Décalage car en jdbc, dimanche = 0 et non 1
    if (jourHier == 1) {
      jourHier = 0;
    }
    else {
      // Example: Calendar gives Monday as 2, which becomes 1, and Saturday as 7, which becomes 6,
      // matching the filter list.
      jourHier--;
    }
    
    // ************************************************************************
    // Si la journée d'hier est une journée fériée, elle doit être considérée comme "filtrée"
    // ************************************************************************
    List<Feries> joursFeries = feriesService.getFeries();
    String anneeActuelle = sdfAnnee.format(hier);
    SimpleDateFormat sdfAnneeMoisJoursPourErreur = new SimpleDateFormat(anneeActuelle + "-MM-dd");
    SimpleDateFormat sdfAnneeMoisJours = new SimpleDateFormat("yyyy-MM-dd");
    
    // The shared calendar is reused for each holiday; this is safe because yesterday was already
    // captured in hier and jourHier.
    for (Feries jourFerie : joursFeries) {
      cal.setTime(jourFerie.getDate2());
      
      // Si le jour férié n'est pas exceptionnel alors on le ramène à l'année du jour
      if (jourFerie.getExceptionnelle().intValue() == 0) {
        // Moving a recurring holiday to yesterday's year lets the same stored date match every
        // year; exceptional holidays keep their own year.
        cal.set(Calendar.YEAR, Integer.parseInt(anneeActuelle));
      }
      
      int jourSemaineFerie = cal.get(Calendar.DAY_OF_WEEK);
      // Décalage car en jdbc, dimanche = 0 et non 1
      if (jourSemaineFerie == 1) {
        jourSemaineFerie = 0;
      }
      else {
        jourSemaineFerie--;
      }
      
      // Only the year-month-day parts are compared, so the time stored with a holiday does not
      // matter. On a match the holiday's weekday, which equals yesterday's, is added so the check
      // below skips the run.
      if (sdfAnneeMoisJours.format(hier).equals(sdfAnneeMoisJours.format(cal.getTime()))) {
        if (!joursFiltres.contains(jourSemaineFerie))
          joursFiltres.add(jourSemaineFerie + "");
      }
    }
    
    // A filtered day, whether from the mask or from a holiday, ends the task with no query, no
    // mail and no journal entry.
    if (joursFiltres.contains(jourHier + "")) {
      System.out.println("AlarmeTicketsNonRecusService : Inutile de faire la requete le jour n°" + jourHier
          + " est filtré");
      return;
    }
    
    // ************************************************************************
    // Lancement de la requete sur la table ticket permettant de compter le nombre de tickets par journée avec en clef
    // primaire la source d'acquisition
    // ************************************************************************
    String requete = "" //
        + "SELECT " //
        + "\tsourceacq, " //
        + "\tlibelle, " //
        + "\tSUM (CASE WHEN Operateur <> 100 and (ticket.ES = 0 OR ticket.ES = 1 OR ticket.ES=2) THEN 1 ELSE 0 END) AS TOTALE, " //
        + "\tSUM (CASE WHEN Operateur = 100 THEN 1 ELSE 0 END) AS TNT "//
        + "FROM vtp_config.sourceacq left outer join vtp_stats.ticket on (sourceacq.sourceacq=ticket.sourceacqtic) "//
        + "WHERE " //
        + "\tdate1 >= '" + dateDebStr + "'" //
        + " AND date1<= '" + dateFinStr + "' " //
        + " " + condition + " " //
        + "GROUP BY " //
        + "\tsourceacq, " //
        + "sourceacq.libelle " //
        + "ORDER BY " //
        + "\tsourceacq.sourceacq" //
        + "";
    
    // Gets the ids of sources whose TOTALE is above zero; TOTALE counts yesterday's tickets whose
    // Operateur is not 100 and whose ES is 0, 1 or 2. The TNT column is computed but never read
    // here.
    List<Integer> sourceAvecTicket = new ArrayList<Integer>();
    
    ResultSet res = null;
    try {
      res = jdbcService.getResultSet(requete);
      while (res.next()) {
        int sourceacq = res.getInt("sourceacq");
        int totale = res.getInt("totale");
        if (totale > 0)
          sourceAvecTicket.add(sourceacq);
      }
    }
    catch ( SQLException e ) {
      e.printStackTrace();
      return;
    }
    catch ( Exception e ) {
      e.printStackTrace();
      return;
    }
    finally {
      // Runs on both the normal path and the early returns, so the result set is closed in every
      // case; a close failure is only printed.
      if (res != null)
        try {
          res.close();
        }
        catch ( SQLException e ) {
          e.printStackTrace();
        }
    }
    
    Messages crb = Messages.getInstance();
    List<Sourceacq> sources = sourceacqService.getSourceacq();
    List<String> sourcesEnErreurs = new ArrayList<String>();
    // Every configured source absent from the query result is reported, including sources the
    // query returned with TOTALE 0, each as "id-label".
    for (Sourceacq source : sources) {
      if (!sourceAvecTicket.contains(source.getSourceacq())) {
        System.err.println("Il a été constaté aucun ticket pour la journée du " + dateDebStr
            + " concernant la source d'acquisition " + source.getSourceacq() + "-" + source.getLibelle());
        sourcesEnErreurs.add(source.getSourceacq() + "-" + source.getLibelle());
      }
    }
    
    // Mail and journal are only produced when at least one source is missing; otherwise the task
    // ends silently.
    if (sourcesEnErreurs.size() > 0) {
      General general = generalService.getGeneral();
      String produit = general.getProduit();
      String codeSerie = general.getSerie();
      
      PargenComplet pargen = pargenService.getFirstPargenComplet();
      // A product name set in the general parameters replaces the one from the stats configuration
      // in the mail title.
      if (pargen.hasEmailProductName()) {
        produit = pargen.getEmailproductname();
      }
      
      String titre = crb.getString("MAIL_TIT_ALARME_TICKES_NON_RECUS");
      // Title form: localized title, " - ", product, then the series code in parentheses.
      titre = titre + " - " + produit + " (" + codeSerie + ")";
      String msg = crb.getString("MAIL_MSG_ALARME_TICKES_NON_RECUS");
      // Builds an HTML list. Example: sources "3-A" and "7-B" give "<br/>3-A<br/>7-B<br/>".
      StringBuilder sourcesEnErreurMsg = new StringBuilder("<br/>");
      for (String soureEnErreurs : sourcesEnErreurs) {
        sourcesEnErreurMsg.append(soureEnErreurs).append("<br/>");
      }
      // java.text.DateFormat.FULL = 0 java.text.DateFormat.LONG = 1 java.text.DateFormat.MEDIUM = 2
      // java.text.DateFormat.SHORT = 3
      DateFormat dfHeure = DateFormat.getTimeInstance(DateFormat.MEDIUM);
      DateFormat dfDate = DateFormat.getDateInstance(DateFormat.MEDIUM);
      Date aujourdhui = new Date();
      // Positional arguments in this order: today's date, current time, yesterday's date, the HTML
      // source list. The same array feeds the journal entry, so the mail and the journal get the
      // same values.
      Object[] args = new Object[] { dfDate.format(aujourdhui), dfHeure.format(aujourdhui), dfDate.format(hier),
          sourcesEnErreurMsg.toString() };
      msg = MessageFormatTorvavel.format(msg, args);
      
      // envoyer un mail aux administrateurs
      mailService.envoyerMailAdmins(titre, msg);
      
      // journaliser
      Logger.createJournal(JournalUtil.getInfo("MAIL_MSG_ALARME_TICKES_NON_RECUS", args), "MAIL_TIT_ALARME_TICKES_NON_RECUS",
          3);
      
      return;
    }
    
    return;
  }
  
  /**
   * Plain accessors for the injected services; mail, general and parameter services are only
   * reached when a source is missing.
   */
  public IJdbcService getJdbcService() {
    return jdbcService;
  }
  
  public void setJdbcService(IJdbcService jdbcService) {
    this.jdbcService = jdbcService;
  }
  
  public ISourceacqService getSourceacqService() {
    return sourceacqService;
  }
  
  public void setSourceacqService(ISourceacqService sourceacqService) {
    this.sourceacqService = sourceacqService;
  }
  
  public IFeriesService getFeriesService() {
    return feriesService;
  }
  
  public void setFeriesService(IFeriesService feriesService) {
    this.feriesService = feriesService;
  }

  public IMailService getMailService() {
    return mailService;
  }

  public void setMailService(IMailService mailService) {
    this.mailService = mailService;
  }

  public IGeneralService getGeneralService() {
    return generalService;
  }

  public void setGeneralService(IGeneralService generalService) {
    this.generalService = generalService;
  }

  public IPargenService getPargenService() {
    return pargenService;
  }

  public void setPargenService(IPargenService pargenService) {
    this.pargenService = pargenService;
  }

}
