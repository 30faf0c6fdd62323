package com.torvavel.telecollecteur;

import org.apache.commons.net.ftp.FTPFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Un fichier ticket présent sur le périphérique : son nom, son répertoire et, quand le protocole
 * la donne, sa date de modification.
 */
public class FichierTicket {

	private String nom;

	private String chemin;

	private Date date;

	/**
	 * @param chemin
	 *            le chemin du fichier sur le périphérique (ou son URL), sans date connue
	 */
	public FichierTicket(String chemin) {
		this.chemin = chemin;
		// Both separator styles are accepted. With neither present the index is -1, so
		// substring(0) keeps the whole path. A null path throws here.
		int separateur = Math.max(chemin.lastIndexOf('/'), chemin.lastIndexOf('\\'));
		this.nom = chemin.substring(separateur + 1);
	}

	/**
	 * @param nom
	 *            le nom du fichier
	 * @param repertoire
	 *            le répertoire du fichier sur le périphérique, vide si aucun
	 * @param dateModification
	 *            la date de modification en millisecondes
	 */
	public FichierTicket(String nom, String repertoire, long dateModification) {
		this.nom = nom;
		this.chemin = construireChemin(repertoire, nom);
		this.date = new Date(dateModification);
	}

	/**
	 * @param fichier
	 *            une entrée d'un listage FTP
	 * @param repertoire
	 *            le répertoire listé
	 */
	public FichierTicket(FTPFile fichier, String repertoire) {
		this.nom = fichier.getName();
		this.chemin = construireChemin(repertoire, nom);
		// FTP listings may omit the timestamp. The date then stays null, getDateMillis gives 0 and
		// getDateFormatee gives "".
		if (fichier.getTimestamp() != null) {
			this.date = fichier.getTimestamp().getTime();
		}
	}

	private static String construireChemin(String repertoire, String nom) {
		// A null or empty directory gives the bare name. A trailing slash is not doubled: "in/" or
		// "in" with "a.txt" both give "in/a.txt".
		if (repertoire == null || repertoire.length() == 0) {
			return nom;
		}
		if (repertoire.endsWith("/")) {
			return repertoire + nom;
		}
		return repertoire + "/" + nom;
	}

	/**
	 * @return la date de modification en millisecondes, 0 si elle n'est pas connue
	 */
	public long getDateMillis() {
		return date == null ? 0L : date.getTime();
	}

	/**
	 * @return le chemin complet du fichier sur le périphérique
	 */
	public String getChemin() {
		return chemin;
	}

	/**
	 * @return le nom du fichier
	 */
	public String getNom() {
		return nom;
	}

	/**
	 * @return la date de modification au format yyyy/MM/dd HH:mm:ss, vide si elle n'est pas connue
	 */
	public String getDateFormatee() {
		if (date == null) {
			return "";
		}
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. It formats in
		// the JVM's default time zone.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
	}

	/**
	 * @return la date de modification, null si elle n'est pas connue
	 */
	public Date getDate() {
		return date;
	}
}
