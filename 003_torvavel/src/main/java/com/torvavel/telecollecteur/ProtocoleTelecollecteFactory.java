package com.torvavel.telecollecteur;

import com.torvavel.telecollecteur.impl.FtpCollector;
import com.torvavel.telecollecteur.impl.HttpConnexion;
import com.torvavel.telecollecteur.impl.LocalConnexion;
import com.torvavel.telecollecteur.impl.ModemCollector;
import com.torvavel.telecollecteur.impl.MultiFtpConnexion;
import com.torvavel.telecollecteur.impl.PppConnexion;
import com.torvavel.telecollecteur.impl.SftpCollector;
import com.torvavel.telecollecteur.impl.TcpCollector;
import com.torvavel.telecollecteur.impl.TcpTicketReceiver;
import com.torvavel.telecollecteur.impl.TelnetConnexion;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;

/**
 * Choix du protocole de télécollecte d'une source d'acquisition : d'après le type de protocole de
 * la source (fichier, réseau, PPP, TCP) et, pour les chemins donnés sous forme d'URL, d'après le
 * schéma de la première URL (http, https, ftp, sftp).
 */
public class ProtocoleTelecollecteFactory {

	/**
	 * The source's protocol and its numeric type must be non-null; intValue unboxes the type.
	 */
	public static IProtocoleTelecollecte getProtocole(Sourceacq source) {
		Protocole protocole = source.getProtocoleCom();
		int type = protocole.getProtocole().intValue();
		// The scheme is computed for every type, the file type included.
		String schema = schema(protocole);

		switch (type) {
		case Protocole.FICHIER_PROTOCOLE:
			return new LocalConnexion(source);
		// Only http and https lead to PppConnexion. Any other scheme, including none, gives
		// ModemCollector.
		case Protocole.PPP_PROTOCOLE:
			// liaison modem, puis HTTP ou FTP sur la liaison
			if (schema.equals("http") || schema.equals("https")) {
				return new PppConnexion(source);
			}
			return new ModemCollector(source);
		case Protocole.TCP_PROTOCOLE:
			// Telnet is tested first, so a protocol flagged both telnet and TCP server is handled
			// as telnet.
			if (protocole.isTelnet()) {
				return new TelnetConnexion(source);
			}
			if (protocole.isTcpServeur()) {
				return new TcpTicketReceiver(source);
			}
			return new TcpCollector(source);
		// Catches every other type value. A path that is not a URL, or has an unrecognised scheme,
		// falls back to LocalConnexion.
		default:
			// LAN_PROTOCOLE et HTTP_FTP_PROTOCOLE
			if (schema.equals("http") || schema.equals("https")) {
				return new HttpConnexion(source);
			}
			if (schema.equals("sftp")) {
				return new SftpCollector(source);
			}
			if (schema.equals("ftp")) {
				// Several paths are handled only for ftp. Other schemes are chosen from the first
				// path alone.
				if (protocole.isMultiCheminFichier()) {
					return new MultiFtpConnexion(source);
				}
				return new FtpCollector(source);
			}
			return new LocalConnexion(source);
		}
	}

	/**
	 * @return le schéma en minuscules de la première URL du chemin de la source, vide si le chemin
	 *         n'est pas une URL
	 */
	private static String schema(Protocole protocole) {
		String[] chemins = protocole.getCheminsFichier();
		if (chemins == null || chemins.length == 0) {
			return "";
		}
		String chemin = chemins[0].trim();
		int separateur = chemin.indexOf("://");
		if (separateur <= 0) {
			return "";
		}
		return chemin.substring(0, separateur).toLowerCase();
	}
}
