/*
 * Builds and sends the application's notification mails, each time from the mail settings that dao
 * returns: test and admin mails, dashboard mails, and an HTML log report. setJournauxParEmail
 * pulls journal entries for a date range per application code and counts them by type. It renders
 * a summary table plus one detail table per journal, then sends the page as an HTML attachment
 * with a short body. Send failures are not thrown to callers; they are written to the journal
 * through journalService, so dao, journalService, generalService and pargenService must be
 * injected through their setters before any send.
 */
package com.torvavel.vtp.metier.service.impl;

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
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.DateFormater;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.MessageFormatTorvavel;
import com.torvavel.vtp.metier.util.Messages;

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

@SuppressWarnings("unused")
public class MailService implements IMailService {

	/**
	 * Source of the mail settings; the sending methods read them again at the start of each call
	 * instead of caching them.
	 */
	private IMailDao dao;
	
	private IJournalService journalService;
	
	private IGeneralService generalService;
	
	/**
	 * Used only by setJournauxParEmail, to fetch the product name that may override the subject.
	 */
	private IPargenService pargenService;
	
	/**
	 * Path segments joined by getRepertoireTableauDeBord: REPERTOIRE_TB under the application
	 * root, then AUTO or MANUEL as the last folder.
	 */
	public static final String REPERTOIRE_TB = "tb";
	public static final String MANUEL = "manuel";
	public static final String AUTO = "auto";
	
	@Override
	public Paremail getParemail() {
		return dao.getParemail();
	}

	@Override
	public void setAlertParEmail() {
	}
	
	@Override
	public void envoyerMail(String sujet, String msg, String[] adresseDest, String fileHtml) {
		// Recipients are given by the caller; the settings come from dao. The fileHtml argument is
		// not read by this body.
		Paremail parEmail = dao.getParemail();
		
		Mail mail = null;
		// If the constructor throws, mail stays null and nothing is sent; if only setDestinataires
		// throws, mail is already assigned and the send below is still attempted.
		try {
			mail = new Mail(parEmail);
			mail.setDestinataires(adresseDest);
		} catch (Exception e) {
			e.printStackTrace();
			journalService.creerJournal("LOG_1064", "MSG_ID_ERR_MAIL", "4", 2);
		}
		
		if (mail != null) {
			try {
				// AddressException extends MessagingException, so its catch must come first.
				// Address errors are logged under LOG_1065 with the detail, and other messaging
				// errors with their raw localized message.
				mail.envoyerTestMail(sujet, msg);
			} catch (AddressException e) {
				journalService.creerJournal(
						JournalUtil.getInfo("LOG_1065", e.getLocalizedMessage()), 
						"MSG_ID_ERR_MAIL", 
						"4", 
						2);
				e.printStackTrace();
			} catch (MessagingException e) {
				e.printStackTrace();
				journalService.creerJournal(e.getLocalizedMessage(), "MSG_ID_ERR_MAIL", "4", 2);
			}
		}
	}

	/* **************************************************************************
	 *  METHODES : ENVOI TABLEAU DE BORD 
	 * **************************************************************************/
	@Override
	public synchronized void envoyerTableauDeBord(Emailprofil emails, Editiontb edition, General general, Ateliertb tb, PargenComplet pargen) {
		// The method is synchronized, so only one dashboard send runs at a time on this instance,
		// and the 2-second pause below is taken while the lock is held.
		Paremail parEmail = dao.getParemail();
		if (parEmail != null) {
				Mail mail = null;
				try {
					// The start of each dashboard send is logged, with the edition label, before
					// the mail is built, so a failure always follows a start entry.
					journalService.creerJournal(
							JournalUtil.getInfo("LOG_1066", edition.getLibelle()), 
							"INFO_TB_MAIL", 
							"4", 
							5);					
					mail = new Mail(parEmail, false);
					mail.envoyerTBParMail(emails, edition, general, tb, pargen);
					// A successful send is followed by a 2000 ms pause, so back-to-back callers
					// are spaced at least two seconds apart; an interruption of the pause is only
					// printed.
					try{ Thread.sleep(2000); } catch(Exception ex) { ex.printStackTrace(); }
				} catch(Exception ex) {
					ex.printStackTrace();
					// A SendFailedException with invalid addresses becomes a level-3 warning
					// listing them; any other failure, or one without an invalid-address list,
					// becomes a level-2 error with LOG_1068 and the exception.
					if (ex instanceof SendFailedException) {
						SendFailedException sfe = (SendFailedException)ex;
						
						String adressesErreur = "";
						if(sfe != null && sfe.getInvalidAddresses() != null) {
							for(int i = 0; i < sfe.getInvalidAddresses().length ; i++) {
								Address address = sfe.getInvalidAddresses()[i];
								// Each address is prefixed with a space, so two bad addresses give
								// " first second" for the LOG_1067 detail.
								adressesErreur += " " + address.toString();
							}
							journalService.creerJournal(
									JournalUtil.getInfo("LOG_1067", adressesErreur), 
									"MSG_ID_AVERT_MAIL", 
									"4", 
									3);
						} else {
							journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2, ex);	
						}
					} else {
						journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2, ex);
					}
				}
		} else {
			// Without mail settings nothing is sent, and a literal message is both printed and
			// journaled instead of a code.
			System.out.println("ERREUR PAREMAIL: AUCUN PAREMETRAGE MAIL DEFINI");
			journalService.creerJournal("ERREUR ENVOI MAIL: AUCUN PAREMETRAGE MAIL DEFINI", "MSG_ID_ERR_PARA_MAIL", "4", 2);
		}
	}

	/** 
	 * RAPPORT GENERAL
	 * mode : 1 = alarme, autre = normal
	 */
	@Override
	public void setJournauxParEmail(Date deb, Date fin, int mode) {
		// The whole report is built only when settings exist; with null settings the method
		// returns without sending or logging.
		Paremail parEmail = dao.getParemail();
		
		//pour les labels traduits
		Messages msg= Messages.getInstance();
		// Inline CSS for the tableJournaux class, shared by the summary table and every detail
		// table.
		String styleCSS = "<style type=\"text/css\">body{font-family: Arial;padding:0 0 0 0;font-size: 8.3pt;}.tableJournaux{border: 2px solid #6495ed;border-collapse: collapse;width: 100%;font-size: 8.3pt;}.tableJournaux th {font-size: 8.3pt;border: 1px solid #6495ed;text-align:center;background-color: #D0E3FA;}.tableJournaux td {border: 1px solid #6495ed;font-size: 8.3pt;text-align: center;}</style>";
		
		if (parEmail != null) {
			// Slots are fixed display positions, not application codes: 0, 1, 4 and 6 are always
			// filled, 8 and 9 only by option, and the rest stay null. Every later loop skips null
			// slots, so slot order sets both column order and section order.
			List<Journal>[] journaux = new List[10];
			int journauxMax = journaux.length;
			String[] journauxLabel = new String[journauxMax];
			
			Date aujourdhui = new Date();
			
			int idJournal = 0;
			
			General general = generalService.getGeneral();
			
				// Application codes are passed as strings; each fetch covers deb to fin. The
				// matching label is stored at the same index, which later doubles as the HTML
				// anchor id.
				List<Journal> collecteurJournal = journalService.getJournalExtraitParApplicationEtDate("5", deb, fin);
				idJournal = Integer.parseInt("5");
				journaux[0] = collecteurJournal;
				journauxLabel[0] = msg.getString("ID_LAB_COLLECTEUR");
			
				List<Journal> teleCollecteurJournal = journalService.getJournalExtraitParApplicationEtDate("6", deb, fin);
				idJournal = Integer.parseInt("6");
				journaux[1] = teleCollecteurJournal;
				journauxLabel[1] = msg.getString("ID_LAB_TELECOLLECTEUR");
			
				List<Journal> configurateurJournal = journalService.getJournalExtraitParApplicationEtDate("10", deb, fin);
				idJournal = Integer.parseInt("10");
				journaux[4] = configurateurJournal;
				journauxLabel[4] = msg.getString("ID_LAB_WEB");
			
			List<Journal> planificateurJournal = journalService.getJournalExtraitParApplicationEtDate("4", deb, fin);
			idJournal = Integer.parseInt("4");
			journaux[6] = planificateurJournal;
			journauxLabel[6] = msg.getString("ID_LAB_SUPERVISEUR");
			
			// The room-management journal is added only when the general settings report a hotel;
			// the journal for code 8 is added only when option 7 is set.
			if (general.hasHotel()) {
				List<Journal> roomManagementJournal = journalService.getJournalExtraitParApplicationEtDate("3", deb, fin);
				idJournal = Integer.parseInt("3");
				journaux[8] = roomManagementJournal;
				journauxLabel[8] = msg.getString("ID_LAB_ROOMMANAGEMENT");
			}
			
			if (general.isOption7Set()) {
				List<Journal> sipJournal = journalService.getJournalExtraitParApplicationEtDate("8", deb, fin);
				idJournal = Integer.parseInt("8");
				journaux[9] = sipJournal;
				journauxLabel[9] = msg.getString("ID_LAB_SIPSERVICE");
			}
			
			// Header, body and footer are built apart and joined in that order at the end. The
			// body receives the presentation block, then the summary table, then one section per
			// journal.
			StringBuilder pageHTML = new StringBuilder();
			StringBuilder pageHTMLHeader = new StringBuilder();
			StringBuilder pageHTMLBody = new StringBuilder();
			StringBuilder pageHTMLFooter = new StringBuilder();
			
			//PRESENTATION
			StringBuilder divPesentation = new StringBuilder();
			// Presentation block: product and serial number on the left, the edition time (now,
			// long date and medium time in the default locale) on the right, then the title and
			// the reported range.
			divPesentation.append("<table style=\"width:100%;font-size:8.3pt;margin:0 0 0 0;padding:0 0 0 0;\">").
				append("<tr><td style=\"text-align:left;\">").
				append(general.getProduit()+" - "+msg.getString("LABEL_NUM_SERIE") + " : "+ general.getSerie()).
				append("</td><td style=\"text-align:right;\">").
				append(msg.getString("LABEL_EDITION") +" "+ DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(aujourdhui)).
				append("</td></tr></table>").
				append("<div style=\"text-align:center;font-size:18pt;font-weight:bold;clear:both;margin-top:10px;margin-bottom:5px;\">").
				append(msg.getString("LABEL_TITRE_SYNTHESE_JOURNAUX") +" - "+ general.getProduit()).
				append("</div>").
				append("<div style=\"text-align:center;font-size:8.3pt;\">").
				append(msg.getString("LABEL_DU") +" "+ DateFormater.getDateFormatShort(deb) + " " + DateFormat.getTimeInstance(DateFormat.MEDIUM).format(deb) + " " + msg.getString("LABEL_AU") + " " + DateFormater.getDateFormatShort(fin) + " " + DateFormat.getTimeInstance(DateFormat.MEDIUM).format(fin)).
				append("</div>"). 
				append("<div style=\"text-align:left;font-size:8.3pt;font-weight:bold;margin-top:20px;\">").append(msg.getString("LABEL_SYNTHESE_JOURNAUX")).append("</div>"); 
				pageHTMLBody.append(divPesentation);
			
			pageHTMLFooter.append("</body></html>");
			
			// The header declares the same UTF-8 charset used for the mail body, and titles the
			// page with the EMAIL_SUJET text for the product.
			pageHTMLHeader.append("<html>").append("<head>").
				append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+ Mail.ENCODAGE_UTF_8 +"\" />").
				append("<title>").append(msg.getString("EMAIL_SUJET", general.getProduit())).append("</title>").
				append(styleCSS).append("</head>").
				append("<body>");
				
			
			//ENTETE DU TABLEAU
			StringBuilder tableHeader = new StringBuilder();
			// Built once and appended at the head of every detail table; the matching closing tag
			// is tableFooter.
			tableHeader.append("<table class=\"tableJournaux\" style=\"margin-bottom:20px;\">").
						append("<tr>").
							append("<th style=\"width:15%;\">").append(msg.getString("LABEL_DATE")).append("</th>").
							append("<th style=\"width:15%\">").append(msg.getString("LABEL_TYPE_EVENEMENTS")).append("</th>").
							append("<th style=\"width:15%;\">").append(msg.getString("LABEL_MESSAGE")).append("</th>").
							append("<th style=\"width:50%;\">").append(msg.getString("LABEL_INFORMATION")).append("</th>").
						append("</tr>");
			
			// Parallel to journaux: every filled slot gets a counter object in the same loop, so
			// the summary rows below can read jeListe wherever journaux is non-null.
			JournauxEvenements[] jeListe = new JournauxEvenements[journauxMax];
			for(int iJournal = 0; iJournal < journauxMax; iJournal++) {
				if(journaux[iJournal]!= null) {
					List<Journal> jListe = journaux[iJournal]; 
					JournauxEvenements je = new JournauxEvenements();
					for(Journal j : jListe) {
						// Errtype 1 counts as alert, 2 as error and 3 as warning; other types are
						// not counted but still appear in the detail tables. Errtypes 1, 2, 2 and
						// 5 give alert 1, error 2 and warning 0.
						switch(j.getErrtype()) {
							case 1: 
								je.incrementNbAlerte();
								break;
							case 2:
								je.incrementNbErreur();
								break;
							case 3:
								je.incrementNbAvertissement();
								break;
							default:
									
						}
					}
					jeListe[iJournal] = je;
				}
			}
			
			StringBuilder tableSynthese = new StringBuilder();
			// Summary table with one column per filled journal, including empty ones, which show
			// zeros. The header links point to the anchor of each detail section.
			tableSynthese.append("<table class=\"tableJournaux\" style=\"margin-bottom:20px;\">").
							append("<tr>").
									append("<th>").append(msg.getString("LABEL_TYPE_EVENEMENTS")).append("</th>");
									
									for(int iJournal = 0; iJournal < journauxMax; iJournal++) {
										if(journaux[iJournal]!= null) {
											//pour ancre
											tableSynthese.append("<th>"). 
												append("<a href=\"#"+ journauxLabel[iJournal] +"\">"+ journauxLabel[iJournal] +"</a>").
												append("</th>");
										}
									}
									tableSynthese.append("</tr>");
									
									tableSynthese.append("<tr>").
										append("<td>").append(msg.getString("TYPE_ERR_1")).append("</td>");
										for(int iJournal = 0; iJournal < journauxMax; iJournal++) {
											if(journaux[iJournal]!= null) {
											
												// Non-zero alert counts are shown bold red; the two
												// rows below use orange for errors and green for
												// warnings, the same colours as the detail rows.
												int alerte = jeListe[iJournal].getNbAlerte();
												String spanDeb = "";
												String spanFin = "";
												if(alerte > 0) {
													spanDeb = "<span style=\"color:#FF0000;font-weight:bold;\">";
													spanFin = "</span>";
												}
												tableSynthese.append("<td>").
													append(spanDeb).append( alerte).append(spanFin).
													 append("</td>");
											}
										}
									tableSynthese.append("</tr>");
									
									tableSynthese.append("<tr>").
										append("<td>").append(msg.getString("TYPE_ERR_2")).append("</td>");
										for(int iJournal = 0; iJournal < journauxMax; iJournal++) {
											if(journaux[iJournal]!= null) {
												int erreurs = jeListe[iJournal].getNbErreur();
												String spanDeb = "";
												String spanFin = "";
												if(erreurs > 0) {
													spanDeb = "<span style=\"color:#FF8000;font-weight:bold;\">";
													spanFin = "</span>";
												}
												tableSynthese.append("<td>").
													append(spanDeb).append(jeListe[iJournal].getNbErreur()).append(spanFin).
													append("</td>");
											}
										}
									tableSynthese.append("</tr>");
									
									tableSynthese.append("<tr>").
										append("<td>").append(msg.getString("TYPE_ERR_3")).append("</td>");
										for(int iJournal = 0; iJournal < journauxMax; iJournal++) {
											if(journaux[iJournal]!= null) {
												int avertissement = jeListe[iJournal].getNbAvertissement();
												String spanDeb = "";
												String spanFin = "";
												if(avertissement > 0) {
													spanDeb = "<span style=\"color:#00FF00;font-weight:bold;\">";
													spanFin = "</span>";
												}
												tableSynthese.append("<td>").
													append(spanDeb).
													append(avertissement).
													append(spanFin).
													append("</td>");
											}
										}
									tableSynthese.append("</tr>");
			 tableSynthese.append("</table>");
			
			pageHTMLBody.append(tableSynthese);
			
			
			//REMPLISSAGE DU BODY
			StringBuilder tableFooter = new StringBuilder();
			tableFooter.append("</table>");
			
			// A non-empty journal gets a full table. An empty journal gets a grey "empty" line
			// instead. Unfilled slots have a null label and produce nothing.
			for(int iJournal = 0; iJournal < journauxMax; iJournal++) {
				if(journaux[iJournal]!= null && journaux[iJournal].size() > 0) {
					StringBuilder table = new StringBuilder();
					// The div id equals the label, so it is the target of the summary header link
					// for this journal.
					table.append("<div id=\"" + journauxLabel[iJournal] + "\" style=\"font-weight:bold;font-size:8.3pt;\">").
						append(msg.getString("EMAIL_EXTRAIT") + " "+ journauxLabel[iJournal]).
						append("</div>");
					//ENTETE DU TABLEAU
					table.append(tableHeader);
					
					//LIGNES DU TABLEAU
					int ligne = 0;
						for(Journal journal : journaux[iJournal]) {
							
							/* TRADUCTION DE L INFORMATION : "id##param1@@param2" */
							String information = journal.getInformation();
							// Information is stored as "id##p1@@p2": the part before ## is a
							// message key and the rest holds @@-separated parameters. "K##a@@b"
							// looks up K and formats it with a and b; with no ## the whole text is
							// the key. A missing key keeps the raw text.
							if(information != null && information.length() > 0) {
								String[] idParams = information.split("##");
								String idLibelle = idParams[0];
								try {
									String info = msg.getString(idLibelle);
									if(idParams.length > 1) {
										String[] params = idParams[1].split("@@");
										info = MessageFormatTorvavel.format(info, (Object[])params);
									} 
									if(info != null) {
										information = info;
									}
								} catch(MissingResourceException ex) {
									
								}
							}
							
							// Short date followed by medium time, for example the short form of
							// the day then hours, minutes and seconds.
							Timestamp date = journal.getDateheure();
							String strDate = DateFormater.getDateFormatShort(date);
							
							strDate += " " + DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
							
							// The label comes from key TYPE_ERR_ plus the type number; only types
							// 1 to 3 are coloured.
							String errType = msg.getString("TYPE_ERR_"+ journal.getErrtype());
							switch(journal.getErrtype()) {
								case 1: errType =  "<span style=\"color:#FF0000;\">"+ errType +"</span>";
									break;
								case 2: errType =  "<span style=\"color:#FF8000;\">"+ errType +"</span>";
									break;
								case 3: errType =  "<span style=\"color:#00FF00;\">"+ errType +"</span>";
									break;
							}
							
							// The message id is translated when a key exists; any exception keeps
							// the raw id.
							String msgId = journal.getMessageid();
							try {
								msgId = msg.getString(msgId);
							} catch (Exception ex) {}
								
							String bgColor = "background-color: #EEEEEE;";
							// Post-increment gives white rows at 0, 2, 4 and grey rows at 1, 3;
							// the counter restarts for each journal.
							if(ligne++%2 == 0) {
								bgColor = "background-color:#FFFFFF;";
							}
							table.append("<tr>").
									append("<td style=\""+ "text-align:center;"+ bgColor +"\">").append(strDate).append("</td>").
									append("<td style=\""+ "text-align:center;"+ bgColor +"\">").append(errType).append("</td>").
									append("<td style=\""+ "text-align:center;"+ bgColor +"\">").append(msgId).append("</td>").
									append("<td style=\""+ "whitespace:nowarp;width:50%;text-align:left;"+ bgColor +"\">").append(information).append("</td>").
								  append("</tr>");
						}
					table.append(tableFooter);
					pageHTMLBody.append(table);
				} else {
					if(journauxLabel[iJournal] != null) {
						pageHTMLBody.append("<div style=\"font-weight:bold;color:#DADADA;margin-top:5px;margin-bottom:5px;font-size:8.3pt;\">").
							append(msg.getString("EMAIL_EXTRAIT") + " "+ journauxLabel[iJournal]).
							append("&nbsp;<span style=\"\">(" + msg.getString("LABEL_VIDE") + ")</span>").
							append("</div>");
					} 
				}
				
			}

			pageHTML.append(pageHTMLHeader).
				append(pageHTMLBody).
				append(pageHTMLFooter);
			
			
			Mail mail = null;
			
			try {
				// If the mail cannot be built from the settings, the failure is logged under
				// LOG_1068 and the report is dropped.
				mail = new Mail(parEmail);
			} catch (Exception ex) {
				ex.printStackTrace();
				journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2);
			}
			
			if (mail != null) {
				
				String corpsMsg = null;
				// Mode 1 is the alarm mode: the body is the EMAIL_MSG_ALARME text alone. Any other
				// mode wraps the report message and the warning text in minimal HTML.
				if(mode != 1) {
					StringBuilder texte = new StringBuilder();
					texte.append("<html><head></head><body>");
					texte.append(msg.getString("EMAIL_MESSAGE_RAPPORT_JOURNAUX", general.getProduit()));
					texte.append(msg.getString("EMAIL_MSG_AVERTISSEMENT"));
					texte.append("</body></html>");
					corpsMsg = texte.toString();
				} else {
					corpsMsg = msg.getString("EMAIL_MSG_ALARME", general.getProduit());
				}
				
				String htmlEncodage = pageHTML.toString();
				
				try {
					// The bytes are UTF-8 and are decoded as UTF-8, whatever the platform default
					// charset.
					corpsMsg = new String(corpsMsg.getBytes(Mail.ENCODAGE_UTF_8), Mail.ENCODAGE_UTF_8);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				try {
					String productName = general.getProduit();
					// The product name set in pargen, when present, replaces the general name in
					// the subject only. The body and the attachment keep general.getProduit().
					PargenComplet pargen = pargenService.getFirstPargenComplet();
					if(pargen.hasEmailProductName()) {
						productName = pargen.getEmailproductname();
					}
					// Subject key and attachment name both follow the mode; the attachment is the
					// full report page, named from the message key plus ".html".
					if(mode != 1) {
						mail.envoyerHTML(msg.getString("EMAIL_SUJET", productName), corpsMsg, htmlEncodage, msg.getString("EMAIL_NOM_FICHIER") +".html");
					} else {
						mail.envoyerHTML(msg.getString("EMAIL_SUJET_ALARME", productName), corpsMsg, htmlEncodage, msg.getString("EMAIL_NOM_FICHIER_ALARME") +".html");
					}
				} catch(Exception ex) {
					// Same failure handling as the dashboard send: invalid addresses give a
					// level-3 warning listing them, anything else a level-2 LOG_1068 error.
					if (ex instanceof SendFailedException) {
						SendFailedException sfe = (SendFailedException)ex;
						String adressesErreur = "";
						if(sfe.getInvalidAddresses() != null) {
							for(int i = 0; i < sfe.getInvalidAddresses().length ; i++) {
								Address address = sfe.getInvalidAddresses()[i];
								adressesErreur += " " + address.toString();
							}
							journalService.creerJournal(
									JournalUtil.getInfo("LOG_1067", adressesErreur), 
									"MSG_ID_AVERT_MAIL", 
									"4", 
									3);
						} else {
							journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2, ex);
						}
					} else {
						journalService.creerJournal("LOG_1068", "MSG_ID_ERR_PARA_MAIL", "4", 2, ex);
					}
					ex.printStackTrace();
				} 
			}
		}
	}
	

	/* **************************************************************************
	 * 	 FIN RAPPORT GENERAL
	 * **************************************************************************/
	/**
	 * Verifie si un email est correct
	 * @param email
	 * @return true si l'email est valide
	 */
	public static boolean estEmailAdresse(String email) {
		if(email!=null) {
			Pattern p = Pattern.compile("^.+@.+\\..+$");
			Matcher m = p.matcher(email.toUpperCase());
			return m.matches();
		} else {
			return false;
		}
	}
	
	/**
	 * Repertoire du tableau de bord : racine/tb/idmotpasse/(auto|manuel)
	 */
	public static String getRepertoireTableauDeBord(Editiontb e, General general) {
		// Root "/app" with id 12 and an automatic edition gives "/app/tb/12/auto"; the separator
		// is always a forward slash.
		String repUser = new StringBuilder().append(general.getCheminApplication()).append("/").append(REPERTOIRE_TB).append("/")
				.append(e.getIdmotpasse()).toString();
		if (e.isAuto()) {
			repUser = repUser + "/" + AUTO;
		} else {
			repUser = repUser + "/" + MANUEL;
		}
		return repUser;
	}
	
	/**
	 * Compteurs d'evenements par type pour un journal
	 */
	class JournauxEvenements {
		
		private String application;
		/**
		 * Counters start at zero and are only incremented by the report loop; the setters are not
		 * called in this class.
		 */
		private int nbAlerte = 0;
		private int nbErreur = 0;
		private int nbAvertissement = 0;
		
		public JournauxEvenements() {
			
		}
		
		public void incrementNbAlerte() {
			nbAlerte++;
		}
		
		public void incrementNbErreur() {
			nbErreur++;
		}
		
		public void incrementNbAvertissement() {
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
	
	//****************************************************************************
 	/* GETTER/SETTER */
	//****************************************************************************
	/**
	 * @return the dao
	 */
	public IMailDao getDao() {
		return dao;
	}

	/**
	 * @param dao the dao to set
	 */
	public void setDao(IMailDao dao) {
		this.dao = dao;
	}
	
	 /**
	  * @param generalService the generalService to set
	  */
	public void setGeneralService(IGeneralService generalService) {
		this.generalService = generalService;
	}
	 
	 /**
	  * @return the journalService
	  */
	 public IJournalService getJournalService() {
		 return journalService;
	 }

	 /**
	  * @param journalService the journalService to set
	  */
	 public void setJournalService(IJournalService journalService) {
		 this.journalService = journalService;
	 }

	/**
	 * @return the generalService
	 */
	public IGeneralService getGeneralService() {
		return generalService;
	}

	@Override
	public void setParemail(Paremail par) {
		// Settings are written through dao, which the sending methods read at the start of each
		// call.
		dao.setParemail(par);
	}
	@Override
	public void setTestEmail(String sujet, String msg, Paremail parEmail) {
		// Sends with the supplied settings instead of those from dao, and sets no recipients here;
		// failures are logged as in envoyerMail.
		Mail mail = null;
		try {
			mail = new Mail(parEmail);
		} catch (Exception e) {
			e.printStackTrace();
			journalService.creerJournal("LOG_1064", "MSG_ID_ERR_MAIL", "4", 2);
		}
		if (mail != null) {
			try {
				mail.envoyerTestMail(sujet, msg);
			} catch (AddressException e) {
				journalService.creerJournal(
						JournalUtil.getInfo("LOG_1065", e.getLocalizedMessage()), 
						"MSG_ID_ERR_MAIL", 
						"4", 
						2);
				e.printStackTrace();
			} catch (MessagingException e) {
				e.printStackTrace();
				journalService.creerJournal(e.getLocalizedMessage(), "MSG_ID_ERR_MAIL", "4", 2);
			}
		}
	}

	@Override
	public boolean getIsJournauxAvecAlerte(Date deb, Date fin) {
		// True when at least one alarm journal falls between deb and fin; a null or empty result
		// gives false.
		List<Journal> journauxAvecAlerte = journalService.getJournauxAvecAlarmeEtDate(deb, fin);
		if(journauxAvecAlerte != null && journauxAvecAlerte.size() > 0) {
			return true;
		}
		return false;
	}
	 
	/**
	 * Envoi d un mail a l'administrateur
	 * @param sujet
	 * @param msg
	 */
	@Override
	public void envoyerMailAdmins(String sujet, String msg) {
		// A null locale selects the default message bundle in the overload below.
		envoyerMailAdmins(sujet, msg, null);
	}
	 
	/**
	 * Envoi d un mail a l'administrateur
	 * @param sujet
	 * @param contenue
	 * @param locale
	 */
	@Override
	public void envoyerMailAdmins(String sujet, String contenue, Locale locale) {
		Paremail parEmail = dao.getParemail();
		Mail mail = null;
		try {
			mail = new Mail(parEmail);
			// Recipients are the three administrator fields of the stored settings; any failure
			// here, including null settings, is logged under LOG_1064.
			String[] destinataires = {parEmail.getAdministrateur1(), parEmail.getAdministrateur2(), parEmail.getAdministrateur3()};
			mail.setDestinataires(destinataires);
		} catch (Exception e) {
			e.printStackTrace();
			journalService.creerJournal("LOG_1064", "MSG_ID_ERR_MAIL", "4", 2);
		}
		if (mail != null) {
			try {
				// The locale chooses only the bundle for the warning footer; subject and content
				// are sent as the caller passed them.
				Messages crb = null;
				if(locale != null) {
					crb = Messages.getInstance(locale);
				} else {
					crb = Messages.getInstance();
				}
				StringBuilder texte = new StringBuilder();
				texte.append("<html><head></head><body>");
				 texte.append(contenue);
				 texte.append(crb.getString("EMAIL_MSG_AVERTISSEMENT"));
				 texte.append("</body></html>");
				mail.envoyerTestMail(sujet, texte.toString());
			} catch (AddressException e) {
				journalService.creerJournal(
						JournalUtil.getInfo("LOG_1065", e.getLocalizedMessage()), 
						"MSG_ID_ERR_MAIL", 
						"4", 
						2);
				e.printStackTrace();
			} catch (MessagingException e) {
				e.printStackTrace();
				journalService.creerJournal(e.getLocalizedMessage(), "MSG_ID_ERR_MAIL", "4", 2);
			}
		}
	}

	/**
	 * Recupere le PargenService
	 * @return pargenService
	 */
	public IPargenService getPargenService() {
		return pargenService;
	}

	/**
	 * Attribut le PargenService
	 * @param pargenService
	 */
	public void setPargenService(IPargenService pargenService) {
		// Must be set before setJournauxParEmail reaches its send step, where the subject override
		// is read.
		this.pargenService = pargenService;
	}
}
