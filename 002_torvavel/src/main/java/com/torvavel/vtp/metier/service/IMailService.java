/*
 * Declares the mail operations: sending journals, test messages, alerts, dashboards and free
 * messages, checking for alerts between two Dates, and getting or setting the Paremail settings.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Paremail;
import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.Emailprofil;
import com.torvavel.vtp.metier.stats.General;

import java.util.Date;
import java.util.Locale;

public interface IMailService{
	
	/**
	 * The classeur argument is a primitive int placed after the two Date bounds.
	 */
	public void setJournauxParEmail(Date debut, Date fin, int classeur);
	public void setTestEmail(String mail, String sujet, Paremail paremail);
	public void setAlertParEmail();
	
	public boolean getIsJournauxAvecAlerte(Date debut, Date fin);
	public void envoyerTableauDeBord(Emailprofil emailProfil, Editiontb editionTb, General general, Ateliertb atelierTb, PargenComplet pargen);
	/**
	 * fichier is a String array, so several values can be passed in one call.
	 */
	public void envoyerMail(String destinataire, String objet, String[] fichier, String message);
	public void envoyerMailAdmins(String objet, String message, Locale locale);
	/**
	 * Overload of envoyerMailAdmins without a Locale.
	 */
	public void envoyerMailAdmins(String objet, String message);
        
	public Paremail getParemail();
	public void setParemail(Paremail paremail);
        
}
