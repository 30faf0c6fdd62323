package com.torvavel.telecollecteur;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.util.List;

/**
 * Protocole de télécollecte : chaque moyen d'accès aux tickets d'un périphérique (fichier local,
 * FTP, SFTP, HTTP, TCP, telnet, modem) l'implémente. Les méthodes qui rendent un booléen d'erreur
 * rendent true en cas d'échec.
 */
public interface IProtocoleTelecollecte {

	/**
	 * Connexion au périphérique.
	 * 
	 * @return true si la connexion est établie
	 */
	public boolean connecter();

	/** Fermeture de la connexion. */
	public void deconnecter();

	/**
	 * Liste des fichiers tickets présents sur le périphérique.
	 */
	public List<FichierTicket> listerFichiers() throws Exception;

	/**
	 * Télécharge un fichier du périphérique.
	 * 
	 * @param source
	 *            le chemin du fichier sur le périphérique
	 * @param destination
	 *            le chemin du fichier local
	 * @return true en cas d'erreur
	 */
	public boolean telecharger(String source, String destination);

	/**
	 * Supprime un fichier du périphérique.
	 * 
	 * @return true en cas d'erreur
	 */
	public boolean supprimer(File fichier);

	/**
	 * @return le nom du dernier fichier traité pour cette source
	 */
	public String getDernierFichierTraite(Sourceacq sourceAcq);

	/**
	 * Initialisation du protocole pour une source.
	 */
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen);

	/**
	 * @return le nombre maximum de fichiers à transférer par collecte, 0 pour aucune limite
	 */
	public int getLimiteFichiers();

	/**
	 * No contract is stated for gain. Note also that the booleans above differ in sense: connecter
	 * is true on success, while telecharger and supprimer are true on error.
	 */
	public int gain();

	/**
	 * @return true si l'état de la source doit être mis à jour quand la connexion échoue
	 */
	public boolean isMajEtatSurEchec();
}
