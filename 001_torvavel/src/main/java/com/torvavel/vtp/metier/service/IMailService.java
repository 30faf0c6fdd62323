package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Paremail;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.Emailprofil;
import com.torvavel.vtp.metier.stats.General;

import java.util.Date;
import java.util.Locale;

/**
 * Service de la gestion des alertes sur la table journaux via email
 *
 */
public interface IMailService {
	
	/**
	 * Méthode de notification des journaux par email
	 * @param dateDebut
	 * @param dateFin
	 */
	public void setJournauxParEmail(Date dateDebut, Date dateFin,
			int modeAlerte);
	
	/**
	 * Cette méthode envoie un email de test au destinataire indiqué
	 * @param emailDestinataire
	 */
	public void setTestEmail(String subject,String emailDestinataire,Paremail paremail);
	
	/**
	 * Cette méthode vérifie les demandes d'alertes par email sur la table journaux pouvant être tolérées
	 */
	public void setAlertParEmail();
	
	/**
	 * Cette méthode permet de récupérer les paramètres d'alerte par email.
	 * @return Paremail
	 */
	public Paremail getParemail();
	
	/**
	 * Cette méthode permet de modifier les paramètres d'alerte par email.
	 */
	public void setParemail(Paremail p);
	
	
	/**
	 * Tells whether the journals between dateDebut and dateFin hold entries that call for an
	 * alert.
	 */
	public boolean getIsJournauxAvecAlerte(final Date dateDebut,
			final Date dateFin);
	
	/**
	 * Sends the dashboard of an edition to the recipient of emailprofil, on behalf of utilisateur.
	 */
	public void envoyerTableauDeBord(final Emailprofil emailprofil,
			final Editiontb editiontb, final General utilisateur, final Ateliertb ateliertb);
	
	/**
	 * message is an array of lines; codePdfJoint names the PDF to attach.
	 */
	public void envoyerMail(String destinataire, String objet, String[] message, String codePdfJoint);
	
	/**
	 * Sends to every administrator; the second overload also takes the Locale used for the mail.
	 */
	public void envoyerMailAdmins(String titre, String message);

	public void envoyerMailAdmins(String titre, String message,
			Locale locale);
}
