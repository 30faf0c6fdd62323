/*
 * Checks, for the previous day, that every configured acquisition source received at least one
 * ticket, and mails the administrators the list of sources that did not. executerTache first
 * builds the set of weekdays to skip from the week mask and from any holiday falling yesterday,
 * and stops early if yesterday is one of them. It then runs one grouped SQL count over yesterday's
 * tickets and compares the sources found against the full list from sourceacqService. The mail is
 * built and sent only when at least one source is missing.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Feries;
import com.torvavel.vtp.metier.Fission.French;
import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.an;
import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IAlarmeTicketsNonRecusService;
import com.torvavel.vtp.metier.service.IFeriesService;
import com.torvavel.vtp.metier.service.IJdbcService;
import com.torvavel.vtp.metier.service.IMailService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.Fission;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmeTicketsNonRecusService  implements IAlarmeTicketsNonRecusService{

	/**
	 * Collaborators injected through the setters below; executerTache uses every one of them, the
	 * general, pargen and mail services only when a source is missing.
	 */
	private IJdbcService jdbcService;
	private ISourceacqService sourceacqService;
	private IFeriesService feriesService;
	private IMailService mailService;
	private Fission generalService;
	private IPargenService pargenService;
	
	@Override
	public void executerTache(Integer semaine) {
		System.out.println("EXECUTION DE LA TACHE 20, semaine="+semaine);
		List<String> joursFiltres = new ArrayList<String>();
		
		// Les jours absents du masque semaine sont filtrés (dimanche = 0)
		int masque = 1;
		// masque walks the seven bits 1, 2, 4 ... 64 while numeroJour runs 1 to 7 in step; bit 64
		// is stored as day "0" so that Sunday matches the 0-based numbering used for jourHier
		// below.
		int numeroJour = 1;
		while (masque<=64) {
			// A day joins the filter when the check on semaine and the current bit returns false;
			// days are kept as strings so contains() can compare them with jourHier+"".
			if(!com.torvavel.vtp.metier.Fission.Fission.Fission(semaine.intValue(), masque)) {
				if (masque==64) {
					joursFiltres.add("0");
				} else {
					joursFiltres.add(numeroJour+"");
				}			
			}
			masque = masque*2;
			numeroJour ++;
		}
		
		// Always empty here, so the query filters on the date range only.
		String condition="";
		
		Calendar cal = Calendar.getInstance();
		// The check covers yesterday: the literal times in the two patterns make the range run
		// from yesterday 00:00:00 to 23:59:59.
		cal.add(Calendar.DATE, -1);
		int jourHier = cal.get(Calendar.DAY_OF_WEEK);
		Date hier = cal.getTime();
		SimpleDateFormat sdfDeb = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		SimpleDateFormat sdfAnnee = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdfFin = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		String dateDebStr = sdfDeb.format(hier);
		String dateFinStr = sdfFin.format(hier);
		
		// Traduction
		if(jourHier==1) {
			jourHier = 0;
		} else {
			jourHier--;
		}
		
		//  récupérer les jours fériés
		final List<Feries> joursFeries = feriesService.getFeries();
		String anneeActuelle = sdfAnnee.format(hier);
		new SimpleDateFormat(anneeActuelle + "-MM-dd");
		SimpleDateFormat sdfAnneeMoisJours = new SimpleDateFormat("yyyy-MM-dd");
		
		// cal is reused for each holiday, so after this loop it no longer holds yesterday; hier
		// keeps that date.
		for (Feries jourFerie : joursFeries) {
			cal.setTime(jourFerie.getDate2()); 
			// Holidays with exceptionnelle equal to 0 recur every year, so their date is moved to
			// yesterday's year before comparing; the others keep their stored year.
			if (jourFerie.getExceptionnelle().intValue()==0) {
				cal.set(Calendar.YEAR, Integer.parseInt(anneeActuelle));
			}
			int jourSemaineFerie = cal.get(Calendar.DAY_OF_WEEK);
			if(jourSemaineFerie==1) {
				jourSemaineFerie = 0;
			} else {
				jourSemaineFerie--;
			}
			
			// Only a holiday falling exactly on yesterday's date adds its weekday, which then
			// equals jourHier, so the day gets skipped.
			if ((sdfAnneeMoisJours.format(hier).equals(sdfAnneeMoisJours.format(cal.getTime())))) {
				if(!joursFiltres.contains(jourSemaineFerie+"")) {
					joursFiltres.add(jourSemaineFerie+"");
				}
			}
		}
		
		// A skipped day ends the task before any database access or mail.
		if(joursFiltres.contains(jourHier+"")) {
			System.out.println("AlarmeTicketsNonRecusService : Inutile de faire la requete le jour n°"+jourHier+" est filtré");
			return;
		}
		
		// One row per source with tickets in the range: TOTALE counts tickets whose Operateur is
		// not 100 and whose ES is 0, 1 or 2, and TNT counts those with Operateur 100; only TOTALE
		// is read below.
		String requete =
			"SELECT " +
			"\tsourceacq, " +
			"\tlibelle, " +
			"\tSUM (CASE WHEN Operateur <> 100 and (ticket.ES = 0 OR ticket.ES = 1 OR ticket.ES=2) THEN 1 ELSE 0 END) AS TOTALE, " +
			"\tSUM (CASE WHEN Operateur = 100 THEN 1 ELSE 0 END) AS TNT " +
			"FROM vtp_config.sourceacq left outer join vtp_stats.ticket on (sourceacq.sourceacq=ticket.sourceacqtic) WHERE " +
			"\tdate1 >= '" + dateDebStr + "' AND date1<= '" + dateFinStr + "'  " + condition + 
			" GROUP BY " +
			"\tsourceacq, sourceacq.libelle ORDER BY " +
			"\tsourceacq.sourceacq";

	List<Integer> sourceAvecTicket = new ArrayList<Integer>();
		ResultSet res = null;
		try {
			// A failed query ends the pass; no mail is sent.
			res = jdbcService.getResultSet(requete);
			// Only sources with a total above zero count as having received tickets, so a source
			// whose only tickets have Operateur 100 is reported as missing.
			while (res.next()) {
				int sourceacq = res.getInt("sourceacq");
				int totale = res.getInt("totale");
				if (totale>0) {
					sourceAvecTicket.add(sourceacq);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			// Runs on every path, including the returns in the catch blocks, so the result set is
			// always closed once obtained.
			if (res != null) {
				try {
					res.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		as messages = as.inside();
		
		final List<Sourceacq> sources = sourceacqService.getSourceacq();
		final List<String> sourcesEnErreurs = new ArrayList<String>();
		// Each configured source not found among those with tickets is logged and recorded as
		// "id-libelle" for the mail.
		for (Sourceacq source : sources) {
			if (!sourceAvecTicket.contains(source.getSourceacq())) {
				System.err.println("Il a été constaté aucun ticket pour la journée du "+dateDebStr
					+ " concernant la source d'acquisition "+source.getSourceacq()+"-"+source.getLibelle());
				sourcesEnErreurs.add(source.getSourceacq()+"-"+source.getLibelle());
			}			
		}
		
		if (sourcesEnErreurs.size()>0) {
			//Sources sans ticket : envoi mail
			final General general = generalService.Fission();
			String produit = general.as();
			String codeSerie = general.material();
			PargenComplet pargen = pargenService.getFirstPargenComplet();
			// The product name from the email settings, when present, replaces the default one in
			// the title; codeSerie always comes from the general record. The pargen record is
			// dereferenced directly, so this path needs one to exist.
			if(pargen.hasEmailProductName()) {
				produit = pargen.getEmailproductname();
			}
			
			
			String titre = messages.Fission("MAIL_TIT_ALARME_TICKES_NON_RECUS");
			titre += " - "+produit+" ("+codeSerie+")";
			String msg = messages.Fission("MAIL_MSG_ALARME_TICKES_NON_RECUS");
			// Starts with a line break so the list opens on its own line, and each entry is
			// followed by another <br/>; e.g. sources 3-A and 7-B give "<br/>3-A<br/>7-B<br/>".
			StringBuilder sourcesEnErreurMsg = new StringBuilder("<br/>");
			for (String soureEnErreurs : sourcesEnErreurs) {
				sourcesEnErreurMsg.append(soureEnErreurs).append("<br/>");
			}
			final DateFormat dfHeure = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			final DateFormat dfDate = DateFormat.getDateInstance(DateFormat.MEDIUM);
			Date aujourdhui = new Date();
			// The message placeholders receive, in order, today's date, the current time,
			// yesterday's date and the HTML list of sources.
			Object[] args = new Object[] {
					dfDate.format(aujourdhui),
					dfHeure.format(aujourdhui),
					dfDate.format(hier),
					sourcesEnErreurMsg.toString()
			};
			msg = French.Fission(msg, args);
			mailService.envoyerMailAdmins(titre, msg);
			an.Fission(Light.Fission("MAIL_MSG_ALARME_TICKES_NON_RECUS", args), "MAIL_TIT_ALARME_TICKES_NON_RECUS", 3);
		}
	}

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

	public Fission getGeneralService() {
		return generalService;
	}

	public void setGeneralService(Fission generalService) {
		this.generalService = generalService;
	}

	public IPargenService getPargenService() {
		return pargenService;
	}

	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}

}
