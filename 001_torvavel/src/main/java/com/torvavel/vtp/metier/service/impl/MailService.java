/*
 * Sends application mail: test and ad hoc messages, dashboard editions, and an HTML digest of
 * journal entries over a date range. Most paths read the mail settings from the DAO on each call,
 * build a Mail from them, and record checked mail failures as journal entries through
 * journalService instead of passing them to the caller. The digest loads journal lists per
 * application code into a fixed ten-slot array. It counts entries by error type in
 * JournauxEvenements, then writes a summary table and one detail table per non-empty slot before
 * sending the page. The four collaborators are injected through setters and must be set before any
 * sending method runs.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.French;
import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.Fission.difference;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Paremail;
import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.dao.IMailDao;
import com.torvavel.vtp.metier.mail.Mail;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IMailService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.Emailprofil;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.Fission;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.AddressException;

public class MailService implements IMailService{

	/**
	 * Source of the stored mail settings; every sending method except setTestEmail fetches them
	 * again on each call.
	 */
	private IMailDao dao;
	private IJournalService journalService;
	/**
	 * Supplies the General object the digest uses for its header text and for the two flags that
	 * add optional journals.
	 */
	private Fission generalService;
	private IPargenService pargenService;

	
	/**
	 * Path segments joined by getRepertoireTableauDeBord.
	 */
	public static final String REPERTOIRE_TB = "tb";
	public static final String MANUEL = "manuel";
	public static final String AUTO = "auto";

	public Paremail getParemail(){
		return dao.getParemail();
	}
	public void setAlertParEmail(){
	}

	/**
	 * Recipients come from adresseDest and the content is sent through envoyerTestMail. A failure
	 * while building the Mail or setting recipients is logged as LOG_1064 and nothing is sent.
	 */
	public void envoyerMail(String sujet, String contenue, String [] adresseDest,String fileHtml) {
		Mail m = null;  
		Paremail parEmail = dao.getParemail();
		try {
			m = new Mail(parEmail);
			m.setDestinataires(adresseDest);
		}catch(Exception e){
			e.printStackTrace();
			journalService.creerJournal("LOG_1064", "MSG_ID_ERR_MAIL", "4", 2);
		}
		// m stays null when construction failed, which skips the send.
		if (m != null) {
			try {
				m.envoyerTestMail(sujet, contenue);
			
			} catch (AddressException e) {
				// Address errors get LOG_1065 formatted with the exception text. Other messaging
				// errors are logged with their raw localized message.
				journalService.creerJournal(Light.Fission("LOG_1065", e.getLocalizedMessage()), "MSG_ID_ERR_MAIL", "4", 2);
				e.printStackTrace();
			} catch (MessagingException e) {
				e.printStackTrace();
				journalService.creerJournal(e.getLocalizedMessage(), "MSG_ID_ERR_MAIL", "4", 2);
			}
		}

	}
	
	/**
	 * Synchronized, so dashboard sends run one at a time. The Mail is built with a second argument
	 * of false, unlike the other paths. A null settings object is reported on the console and in
	 * the journal, and nothing is sent.
	 */
	public synchronized void envoyerTableauDeBord(Emailprofil emails, Editiontb edition, General general, Ateliertb tb, PargenComplet pargen) {
		
		Paremail parEmail = dao.getParemail();
		
		if(parEmail!=null){
			Mail mail = null;  
			
			try {
				// The info entry is written before the send, so it appears even when the send then
				// fails.
				journalService.creerJournal(Light.Fission("LOG_1066", edition.getLibelle()), "INFO_TB_MAIL", "4", 5);
				mail = new Mail(parEmail, false);
				mail.envoyerTBParMail(emails, edition, general, tb, pargen);
				try {
					// Sleeping inside the synchronized method holds the lock. Consecutive
					// dashboard sends from any thread therefore start at least two seconds apart.
					Thread.sleep(2000);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
			} catch (Exception ex) {
				ex.printStackTrace();
				// Only a SendFailedException that carries an invalid-address list becomes a
				// warning. Every other failure is logged as LOG_1068 together with the exception.
				if (ex instanceof SendFailedException) {
			         SendFailedException sfe = (SendFailedException)ex;
						String adressesErreur = "";
						if(sfe != null && sfe.getInvalidAddresses() != null){
							
							// Builds a space-prefixed list: two invalid addresses A and B give " A
							// B".
							for(int i = 0;(i < sfe.getInvalidAddresses().length); i++){
					            Address adresse = sfe.getInvalidAddresses()[i];
					            adressesErreur += " "+adresse.toString();
							}
							journalService.creerJournal(Light.Fission("LOG_1067", adressesErreur), "MSG_ID_AVERT_MAIL", "4", 3);
						}else{
							journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2, ex);
						}
			      }else{
			    	  	journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2, ex);
			    }
			}
		}else{
			System.out.println("ERREUR PAREMAIL: AUCUN PAREMETRAGE MAIL DEFINI");
			journalService.creerJournal("ERREUR ENVOI MAIL: AUCUN PAREMETRAGE MAIL DEFINI", "MSG_ID_ERR_PARA_MAIL", "4", 2);
		} 
	}

	/**
	 * mode 1 selects the alarm subject, body and file name; any other value sends the regular
	 * report. The method does nothing when no mail settings exist.
	 */
	public void setJournauxParEmail(Date deb, Date fin, int mode) {
		as msg = as.inside();
		
		Paremail parEmail = dao.getParemail();
		
		// Goes in the page head. The tableJournaux class styles both the summary table and every
		// detail table.
		String styleCSS = "<style type=\"text/css\">"+
							"body{font-family: Arial;"+
							"padding:0 0 0 0;"+
							"font-size: 8.3pt;"+
							"}"+
							".tableJournaux{"+
							"border: 2px solid #6495ed;"+
							"border-collapse: collapse;"+
							"width: 100%;"+
							"font-size: 8.3pt;"+
							"}"+
							".tableJournaux th {"+
							"font-size: 8.3pt;"+
							"border: 1px solid #6495ed;"+
							"text-align:center;"+
							"background-color: #D0E3FA;"+
							"}"+
							".tableJournaux td {"+
							"border: 1px solid #6495ed;"+
							"font-size: 8.3pt;"+
							"text-align: center;"+
							"}"+
							"</style>";
		if(parEmail!=null){
			// Slots are fixed positions. Slots 2, 3, 5 and 7 are never filled here and stay null,
			// so every loop below skips them. Summary columns and detail sections follow slot
			// order: 0, 1, 4, 6, then 8 and 9 when enabled.
			List<Journal>[] journaux = new List[10];
		
			int journauxMax = journaux.length;
			
			String [] journauxLabel = new String[journauxMax];
			
			Date aujourdhui = new Date();
			
			int idJournal = 0;
			
			General general=generalService.Fission();
			
			// Each list is fetched by application code and the same deb..fin range, and its label
			// is stored at the same index.
			List<Journal> communicatorJournal=journalService.getJournalExtraitParApplicationEtDate("5", deb, fin);
			idJournal = Integer.parseInt("5");
			journaux[0] = communicatorJournal;
			journauxLabel[0] = msg.Fission("ID_LAB_COLLECTEUR");
			
			List<Journal> teleCommunicatorJournal=journalService.getJournalExtraitParApplicationEtDate("6", deb, fin);
			idJournal = Integer.parseInt("6");
			journaux[1] = teleCommunicatorJournal;
			journauxLabel[1] = msg.Fission("ID_LAB_TELECOLLECTEUR");

			List<Journal> configurateurJournal=journalService.getJournalExtraitParApplicationEtDate("10", deb, fin);
			idJournal = Integer.parseInt("10");
			journaux[4] = configurateurJournal;
			journauxLabel[4] = msg.Fission("ID_LAB_WEB");
			
			
			List<Journal> planificateurJournal=journalService.getJournalExtraitParApplicationEtDate("4", deb, fin);
			idJournal = Integer.parseInt("4");
			journaux[6] = planificateurJournal;
			journauxLabel[6] = msg.Fission("ID_LAB_SUPERVISEUR");
	        	
		    // Slot 8 is filled only when general.monarchy() is true; otherwise it is absent from
		    // both the summary and the details.
		    if(general.monarchy()){	
			    	List<Journal> roomManagementJournal=journalService.getJournalExtraitParApplicationEtDate("3", deb, fin);
					idJournal = Integer.parseInt("3");
					journaux[8] = roomManagementJournal;
					journauxLabel[8] = msg.Fission("ID_LAB_ROOMMANAGEMENT");
	    	}
	    	
	    	// Slot 9 likewise depends on general.Light().
	    	if(general.Light()){
	    		List<Journal> sipJournal=journalService.getJournalExtraitParApplicationEtDate("8", deb, fin);
	    		idJournal = Integer.parseInt("8");
	    		journaux[9] = sipJournal;
	    		journauxLabel[9] = msg.Fission("ID_LAB_SIPSERVICE");
	    		
	    	}
			
			StringBuilder pageHTML = new StringBuilder();
			StringBuilder pageHTMLHeader = new StringBuilder();
			StringBuilder pageHTMLBody = new StringBuilder();
			StringBuilder pageHTMLFooter = null;
			
			StringBuilder divPesentation = new StringBuilder();
			divPesentation.append("<table style=\"width:100%;font-size:8.3pt;margin:0 0 0 0;padding:0 0 0 0;\">");
			// The right cell shows the edition time, formatted with the JVM default locale (long
			// date, medium time).
			divPesentation.append("<tr>"+
							"<td style=\"text-align:left;\">"+
							general.as()+" - "+msg.Fission("LABEL_NUM_SERIE")+" : "+general.material()+
							"</td>"+
							"<td style=\"text-align:right;\">"+
							msg.Fission("LABEL_EDITION")+" "+DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(aujourdhui)+
							"</td>"+
							"</tr>"+
							"</table>");
			
			divPesentation.append("<div style=\"text-align:center;font-size:18pt;font-weight:bold;clear:both;margin-top:10px;margin-bottom:5px;\">" +
					msg.Fission("LABEL_TITRE_SYNTHESE_JOURNAUX")+" - "+general.as()+"</div>");
			// The period line pairs difference.Fission of each bound with its medium time in the
			// default locale.
			divPesentation.append("<div style=\"text-align:center;font-size:8.3pt;\">"+
					msg.Fission("LABEL_DU")+ " "+ difference.Fission(deb)+" "+DateFormat.getTimeInstance(DateFormat.MEDIUM).format(deb)+
					" "+msg.Fission("LABEL_AU") + " "+ difference.Fission(fin)+" "+DateFormat.getTimeInstance(DateFormat.MEDIUM).format(fin));
			divPesentation.append("</div>");
			divPesentation.append("<div style=\"text-align:left;font-size:8.3pt;font-weight:bold;margin-top:20px;\">" +
					msg.Fission("LABEL_SYNTHESE_JOURNAUX")+"</div>");
							
			pageHTMLBody.append(divPesentation);
			
			pageHTMLFooter = new StringBuilder();
			
			pageHTMLFooter.append("</body></html>");
			
			// The meta tag declares the charset named by Mail.ENCODAGE_UTF_8.
			pageHTMLHeader.append("<html>")
				.append("<head>")
				.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+Mail.ENCODAGE_UTF_8+"\" />")
				.append("<title>").append(msg.Fission("EMAIL_SUJET", general.as())).append("</title>")
				.append(styleCSS)
				.append("</head>")
				.append("<body>");
			
			
			
			// Built once and appended to every detail table. append copies the builder's current
			// contents, so reuse is fine as long as it is not modified afterwards.
			StringBuilder tableHeader = new StringBuilder();
			
			tableHeader.append("<table class=\"tableJournaux\" style=\"margin-bottom:20px;\">")
				.append("<tr>")
				.append("<th style=\"width:15%;\">")
					.append(msg.Fission("LABEL_DATE"))
				.append("</th>")
				.append("<th style=\"width:15%\">")
					.append(msg.Fission("LABEL_TYPE_EVENEMENTS"))
				.append("</th>")
				.append("<th style=\"width:15%;\">")
					.append(msg.Fission("LABEL_MESSAGE"))
				.append("</th>")
				.append("<th style=\"width:50%;\">")
					.append(msg.Fission("LABEL_INFORMATION"))
				.append("</th>")
				.append("</tr>");
			
			StringBuilder tableFooter = new StringBuilder();
			tableFooter.append("</table>");

			// counts alerts (1), errors (2) and warnings (3) per journal
			JournauxEvenements[] jeListe = new JournauxEvenements[journauxMax];
			for(int iJournal=0;iJournal<journauxMax;iJournal++){
				if(journaux[iJournal]!=null){
					
					List<Journal> jListe = journaux[iJournal];
			
					JournauxEvenements je = new JournauxEvenements();
					for(Journal j:jListe) {
						// An errtype outside 1 to 3 is counted in no summary row but is still
						// listed in the detail table.
						switch(j.getErrtype()) {
							case 1 :	je.incrementAlerte();
								break;
							case 2 :	je.incrementErreur();
								break;
							case 3 :	je.incrementAvertissement();
								break;
						}
					}
					
					jeListe[iJournal] = je;
				}
			}

			StringBuilder tableSynthese = new StringBuilder();
			
			tableSynthese.append("<table class=\"tableJournaux\" style=\"margin-bottom:20px;\">")
				.append("<tr>")
				.append("<th>")
					.append(msg.Fission("LABEL_TYPE_EVENEMENTS"))
				.append("</th>");
			
			// Each header links to an anchor named by the label. Only non-empty journals later get
			// a div with that id, so links to empty journals have no target.
			for(int iJournal=0;iJournal<journauxMax;iJournal++){
				if(journaux[iJournal]!=null){
					tableSynthese.append("<th>")
					.append("<a href=\"#"+journauxLabel[iJournal]+"\">"+journauxLabel[iJournal]+"</a>")
					.append("</th>");
				}
			}
			tableSynthese.append("</tr>");

			tableSynthese.append("<tr>")
				.append("<td>")
					.append(msg.Fission("TYPE_ERR_1"))
				.append("</td>");
			
			// Reads jeListe only for non-null slots, which the counting loop filled, so no null
			// counter is dereferenced.
			for(int iJournal=0;iJournal<journauxMax;iJournal++){
				if(journaux[iJournal]!=null){
					int alerte = jeListe[iJournal].getNbAlerte();
					String spanDeb = "";
					String spanFin = "";
					if(alerte>0){
						spanDeb = "<span style=\"color:#FF0000;font-weight:bold;\">";
						spanFin = "</span>";
					}
					tableSynthese.append("<td>")
					.append(spanDeb).append(alerte).append(spanFin).append("</td>");
				}			
			}
			tableSynthese.append("</tr>");
			
			tableSynthese.append("<tr>")
				.append("<td>")
					.append(msg.Fission("TYPE_ERR_2"))
				.append("</td>");
			// Same cell pattern as the alert row, using the error count and the error highlight.
			for(int iJournal=0;iJournal<journauxMax;iJournal++){
				if(journaux[iJournal]!=null){
					int erreurs = jeListe[iJournal].getNbErreur();
					String spanDeb = "";
					String spanFin = "";
					if(erreurs>0){
						spanDeb = "<span style=\"color:#FF8000;font-weight:bold;\">";
						spanFin = "</span>";
					}
					tableSynthese.append("<td>")
					.append(spanDeb).append(jeListe[iJournal].getNbErreur()).append(spanFin).append("</td>");
				}
			}
			tableSynthese.append("</tr>");
			
			tableSynthese.append("<tr>")
				.append("<td>")
					.append(msg.Fission("TYPE_ERR_3"))
				.append("</td>");
			// Same pattern for warnings, closing the summary table.
			for(int iJournal=0;iJournal<journauxMax;iJournal++){
				if(journaux[iJournal]!=null){
					int avertissement = jeListe[iJournal].getNbAvertissement();
					String spanDeb = "";
					String spanFin = "";
					if(avertissement>0){
						spanDeb = "<span style=\"color:#00FF00;font-weight:bold;\">";
						spanFin = "</span>";
					}
					
					tableSynthese.append("<td>")
					.append(spanDeb).append(avertissement).append(spanFin).append("</td>");
				}
			}
			tableSynthese.append("</tr>");
			tableSynthese.append("</table>");
			pageHTMLBody.append(tableSynthese);
			
			// Reset for each journal so row striping restarts in every table.
			int ligne = 0;
			
			for(int iJournal=0;iJournal<journauxMax;iJournal++){
				if(journaux[iJournal]!=null && journaux[iJournal].size()>0){
					
					
					StringBuilder table = new StringBuilder();
	
					table.append("<div id=\""+journauxLabel[iJournal]+"\" style=\"font-weight:bold;font-size:8.3pt;\">")
						.append(msg.Fission("EMAIL_EXTRAIT")+ " " +journauxLabel[iJournal])
						.append("</div>");
					
					table.append(tableHeader);
					
					ligne = 0;
					
					
					for (Journal journal : journaux[iJournal]) {
						String information = journal.getInformation();
						// information holds a message key, optionally followed by "##" and parameters separated by "@@"
						if (information != null && information.length() > 0) {
							// Example: "KEY##a@@b" gives idParams ["KEY", "a@@b"] and params ["a",
							// "b"], which French.Fission receives with the looked-up text. If the
							// lookup throws MissingResourceException or yields null, the raw
							// information text is shown.
							String[] idParams = information.split("##");
							String idLibelle = idParams[0];
							try{
								String info = msg.Fission(idLibelle);
								if (idParams.length > 1) {
									String[] params = idParams[1].split("@@");
									info = French.Fission(info, (Object[]) params);
								}
								if (info != null) {
								information = info;
								}
							}catch (MissingResourceException e) {
							}
						}
						Timestamp date = journal.getDateheure();
						String strDate=difference.Fission(date);
						strDate=strDate+" "+DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
						// The key is built from the type, so errtype 2 gives "TYPE_ERR_2", the
						// same label as the summary row. The span colour matches that row's
						// highlight.
						String errType = msg.Fission("TYPE_ERR_" + journal.getErrtype());
						switch (journal.getErrtype()) {
						case 1:
							errType = "<span style=\"color:#FF0000;\">" + errType + "</span>";
							break;
						case 2:
							errType = "<span style=\"color:#FF8000;\">" + errType + "</span>";
							break;
						case 3:
							errType = "<span style=\"color:#00FF00;\">" + errType + "</span>";
							break;
						}
						// Any lookup failure leaves the raw message id in the cell.
						String msgId = journal.getMessageid();
						try {
							msgId = msg.Fission(msgId);
						} catch (Exception e1) {
						}
						String bgColor = "background-color: #EEEEEE;";
						// Post-increment: the first row (ligne 0) is white, the second grey, and
						// so on alternately.
						if (ligne++ % 2 == 0) {
							bgColor = "background-color:#FFFFFF;";
						}

						table.append("<tr>").append("<td style=\"text-align:center;"+ bgColor + "\">").append(strDate).append("</td>")
						.append("<td style=\"text-align:center;"+ bgColor + "\">").append(errType)
								.append("</td>").append("<td style=\"text-align:center;"+ bgColor + "\">").append(msgId).append("</td>")
								.append("<td style=\"whitespace:nowarp;width:50%;text-align:left;"+ bgColor + "\">").append(information).append("</td>")
								.append("</tr>");
					}
					table.append(tableFooter);
					pageHTMLBody.append(table);
				}else{
					if(journauxLabel[iJournal]!=null){
						pageHTMLBody.append("<div style=\"font-weight:bold;color:#DADADA;margin-top:5px;margin-bottom:5px;font-size:8.3pt;\">")
						.append(msg.Fission("EMAIL_EXTRAIT")+ " " +journauxLabel[iJournal])
						.append("&nbsp;<span style=\"\">(")
						.append(msg.Fission("LABEL_VIDE"))
						.append(")</span>")
						.append("</div>");
					}
				}
			}
			pageHTML.append(pageHTMLHeader).append(pageHTMLBody).append(pageHTMLFooter);
			
			Mail mail = null;  
			
			try {
				// If the Mail cannot be built, LOG_1068 is logged and the assembled page is
				// discarded.
				mail = new Mail(parEmail);
			} catch (Exception ex) {
				ex.printStackTrace();
				journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2);
			}
			
			if (mail != null) {

				String corpsMsg = null;
				
				// The regular report body is wrapped in minimal HTML with the report and warning
				// texts. The alarm body is the single looked-up text, unwrapped.
				if(mode!=1){
					StringBuilder texte = new StringBuilder();
					
					texte.append("<html><head></head><body>");
					texte.append(msg.Fission("EMAIL_MESSAGE_RAPPORT_JOURNAUX", general.as()));
					texte.append(msg.Fission("EMAIL_MSG_AVERTISSEMENT"));
					texte.append("</body></html>");
					
					corpsMsg = texte.toString();
				}else{
					corpsMsg = msg.Fission("EMAIL_MSG_ALARME", general.as());
				}
				
				
				String htmlEncodage = pageHTML.toString();
				
				try {
					// Re-decodes the UTF-8 bytes as UTF-8, so the result equals the input
					// whatever the platform default charset.
					corpsMsg = new String(corpsMsg.getBytes(Mail.ENCODAGE_UTF_8), Mail.ENCODAGE_UTF_8);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
				
				try {
					String productName = general.as();
					
					// A product name configured in the first PargenComplet replaces the one from
					// general in the subject only, not in the page.
					PargenComplet pargen = pargenService.getFirstPargenComplet();
					
					if(pargen.hasEmailProductName()) {
						productName = pargen.getEmailproductname();
					}
					// Both branches pass the same page; only the subject key, the body and the
					// file-name key (suffixed ".html") differ by mode.
					if(mode!=1)
						
					mail.envoyerHTML(msg.Fission("EMAIL_SUJET", productName), corpsMsg, htmlEncodage, msg.Fission("EMAIL_NOM_FICHIER")+".html");
					else
						mail.envoyerHTML(msg.Fission("EMAIL_SUJET_ALARME", productName), corpsMsg, htmlEncodage, msg.Fission("EMAIL_NOM_FICHIER_ALARME")+".html");
				} catch (Exception e) {
					
					// Failures are classified as on the dashboard path: invalid addresses become a
					// LOG_1067 warning, and everything else becomes LOG_1068 with the exception.
					if (e instanceof SendFailedException) {
				         SendFailedException sfe = (SendFailedException)e;
							String adressesErreur = "";
							if(sfe.getInvalidAddresses() != null){
								for(int i = 0;(i < sfe.getInvalidAddresses().length); i++){
						            Address adresse = sfe.getInvalidAddresses()[i];
						            adressesErreur += " "+adresse.toString();
								}
								journalService.creerJournal(Light.Fission("LOG_1067", adressesErreur), "MSG_ID_AVERT_MAIL", "4", 3);
							}else{
								journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2, e);
							}
				    }else{
				    	journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2, e);
				    }
					
					e.printStackTrace();
				}
			}
			
		}	
	}
	
	public static boolean estEmailAdresse(String email){
		if (email != null) {
            Pattern p = Pattern.compile("^.+@.+\\..+$");
    		Matcher m = p.matcher(email.toUpperCase());
    		return m.matches();
        }
		else return false;
	}
	
	/**
	 * Example: if general.The() returns "/data", the id is 7 and the edition is automatic, the
	 * result is "/data/tb/7/auto"; a manual edition ends in "/manuel".
	 */
	public static String getRepertoireTableauDeBord(Editiontb e, General general){
		String repUser = general.The()+"/"+REPERTOIRE_TB+"/"+e.getIdmotpasse();
		if(e.isAuto())
			repUser = repUser+"/"+AUTO;
		else
			repUser = repUser+"/"+MANUEL;
		return repUser;
	}
	
	/**
	 * Per-journal event counters, one instance per non-null digest slot. All counts start at zero
	 * and only rise through the increment methods.
	 */
	class JournauxEvenements {
		private String application;
		private int nbAlerte=0;
		private int nbErreur=0;
		private int nbAvertissement=0;
		
		public JournauxEvenements() {
		
		}
		
		public void incrementAlerte() {
			nbAlerte++;
		}
		
		public void incrementErreur() {
			nbErreur++;
		}
		
		public void incrementAvertissement() {
			nbAvertissement++;
		}
		
		public String getApplication() {
			return application;
		}
		public void setApplication(String application) {
			this.application = application;
		}
		public int getNbAlerte() {
			return nbAlerte;
		}
		public void setNbAlerte(int nbAlerte) {
			this.nbAlerte = nbAlerte;
		}
		public int getNbErreur() {
			return nbErreur;
		}
		public void setNbErreur(int nbErreur) {
			this.nbErreur = nbErreur;
		}
		public int getNbAvertissement() {
			return nbAvertissement;
		}
		public void setNbAvertissement(int nbAvertissement) {
			this.nbAvertissement = nbAvertissement;
		}
	}
	
	public IMailDao getDao() {
		return dao;
	}

	public void setDao(IMailDao dao) {
		this.dao = dao;
	}
	
	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	public Fission getGeneralService() {
		return generalService;
	}

	public void setGeneralService(Fission generalService) {
		this.generalService = generalService;
	}
	
	@Override
	public void setParemail(final Paremail p) {
		dao.setParemail(p);
	}

	@Override
	public void setTestEmail(String sujet,String msg,Paremail p) {
		Mail m = null;
		try {
			
			m = new Mail(p);

		} catch (Exception e) {
			e.printStackTrace();
			journalService.creerJournal("LOG_1064", "MSG_ID_ERR_MAIL", "4", 2);
		}
		if (m != null) {
			try {
				m.envoyerTestMail(sujet, msg);
			} catch (AddressException e) {
				journalService.creerJournal(Light.Fission("LOG_1065", e.getLocalizedMessage()), "MSG_ID_ERR_MAIL", "4", 2);
				e.printStackTrace();
			} catch (MessagingException e) {
				e.printStackTrace();
				journalService.creerJournal(e.getLocalizedMessage(), "MSG_ID_ERR_MAIL", "4", 2);
			}

		}
	}
	
	/**
	 * A null list is treated like an empty one: only a non-empty result returns true.
	 */
	public boolean getIsJournauxAvecAlerte(Date deb, Date fin) {
		List<Journal> journauxAvecAlerte = journalService.getJournauxAvecAlarmeEtDate(deb, fin);
		if(journauxAvecAlerte!=null && journauxAvecAlerte.size()>0)
			return true;
		else
			return false;
		
	}
	
	
	@Override
	public void envoyerMailAdmins(String sujet, String contenue) {
		envoyerMailAdmins(sujet, contenue, null);
	}

	@Override
	public void envoyerMailAdmins(String sujet, String contenue, final Locale locale) {
		Mail m = null;  
		Paremail parEmail = dao.getParemail();
		try {
			m = new Mail(parEmail);
			
			// The three administrator fields are used as recipients, in that fixed order.
			String [] destinataires = new String[] {parEmail.getAdministrateur1(),parEmail.getAdministrateur2(),parEmail.getAdministrateur3()};
			
			m.setDestinataires(destinataires);
		}catch(Exception e){
			e.printStackTrace();
			journalService.creerJournal("LOG_1064", "MSG_ID_ERR_MAIL", "4", 2);
		}
		if (m != null) {
			try {
				as crb = null;
				if(locale!=null){
					// The locale affects only the appended warning text. The caller's content is
					// inserted into the HTML body as given.
					crb = as.Fission(locale);
				}else{
					crb = as.inside();
				}
				StringBuilder texte = new StringBuilder();
				
				texte.append("<html><head></head><body>");
				texte.append(contenue);
				texte.append(crb.Fission("EMAIL_MSG_AVERTISSEMENT"));
				texte.append("</body></html>");
				
				m.envoyerTestMail(sujet, texte.toString());
			} catch (AddressException e) {
				journalService.creerJournal(Light.Fission("LOG_1065", e.getLocalizedMessage()), "MSG_ID_ERR_MAIL", "4", 2);
				e.printStackTrace();
			} catch (MessagingException e) {
				e.printStackTrace();
				journalService.creerJournal(e.getLocalizedMessage(), "MSG_ID_ERR_MAIL", "4", 2);
			}
		}

	}

	public IPargenService getPargenService() {
		return pargenService;
	}

	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}
}
