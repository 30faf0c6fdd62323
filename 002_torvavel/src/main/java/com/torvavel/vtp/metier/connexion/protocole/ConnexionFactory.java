/*
 * Builds the directory-file connection matching the protocol id in a Parai's Protocoleai: 0 gives
 * a LAN connection, 2 LDAP and 3 MC6500 TCP. For id 1 it parses, as URLs, the paths of whichever
 * of the getAnnuaireTypeInterne, Externe and Frais directories are set, and returns an FTP
 * connection only when the resulting flag ends true. Ids outside these cases get null.
 */
package com.torvavel.vtp.metier.connexion.protocole;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.connexion.protocole.impl.FtpConnexion;
import com.torvavel.vtp.metier.connexion.protocole.impl.LanConnexion;
import com.torvavel.vtp.metier.connexion.protocole.impl.LdapConnexion;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.TcpConnexionMC6500;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;

import java.net.MalformedURLException;
import java.net.URL;

public class ConnexionFactory {

	public static String regexProtocoleURL = "(((file|gopher|news|nntp|telnet|http|ftp|https|ftps|sftp)://)|(www\\.))+(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(/[a-zA-Z0-9\\&amp;%_\\./-~-]*)?";

	/**
	 * Compared against Protocoleai.getProtocoleai() in the switch below.
	 */
	private static final int LAN_PROTOCOLE = 0;
	private static final int HTTP_FTP_PROTOCOLE = 1;
	private static final int LDAP_PROTOCOLE = 2;
	private static final int TCP_PROTOCOLE = 3;

	public static IProtocoleConnexion getProtocoleConnexionAnnuaire(
			Parai parai, IJournalService journalService,
			ILdapService ldapService) {
		IProtocoleConnexion protocoleConnexion = null;

		Protocoleai protocoleai = parai.getProtocoleai();
		int protocoleId = protocoleai.getProtocoleai();

		switch (protocoleId) {
		case LAN_PROTOCOLE:
			protocoleConnexion = new LanConnexion(parai, journalService);
			break;
		case HTTP_FTP_PROTOCOLE:

			URL urlAI = null;
			URL urlAE = null;
			URL urlAF = null;

			String urlProtocoleAI = null;
			String urlProtocoleAE = null;
			String urlProtocoleAF = null;

			String cheminAI = null;
			String cheminAE = null;
			String cheminAF = null;

			boolean estProtocoleFTP = false;
			boolean estProtocoleHTTP = false;

			// Détermine le protocole à partir des URL des annuaires renseignés
			if (parai.getAnnuaireTypeInterne() != null) {
				cheminAI = parai.getProtocoleai()
						.getCheminTypeAnnuaireInterne();
				try {
					urlAI = new URL(cheminAI);
					urlProtocoleAI = urlAI.getProtocol();
					// Each parsed URL overwrites estProtocoleFTP: ftp sets it, http or https
					// clears it, any other scheme leaves it alone. The last configured directory
					// therefore decides; for example an internal ftp path followed by an external
					// https path gives no FTP connection.
					if (urlProtocoleAI.equals("ftp")) {
						estProtocoleFTP = true;
					} else if (urlProtocoleAI.equals("http")
							|| urlProtocoleAI.equals("https")) {
						estProtocoleFTP = false;
					}
				} catch (MalformedURLException e) {
					// A malformed path is journaled with its text and leaves the flag as it was,
					// so the following directories still decide.
					journalService.creerJournal(cheminAI, "MSG_ID_ERR_URL", "4",
							4);
				}
			}

			if (parai.getAnnuaireTypeExterne() != null) {
				cheminAE = parai.getProtocoleai()
						.getCheminTypeAnnuaireExterne();
				try {
					urlAE = new URL(cheminAE);
					urlProtocoleAE = urlAE.getProtocol();
					if (urlProtocoleAE.equals("ftp")) {
						estProtocoleFTP = true;
					} else if (urlProtocoleAE.equals("http")
							|| urlProtocoleAE.equals("https")) {
						estProtocoleFTP = false;
					}
				} catch (MalformedURLException e) {
					journalService.creerJournal(cheminAE, "MSG_ID_ERR_URL", "4",
							4);

					System.out.println("erreur ! url mal form\ufffde");
				}
			}

			if (parai.getAnnuaireTypeFrais() != null) {
				cheminAF = parai.getProtocoleai().getCheminTypeAnnuaireFrais();
				try {
					urlAF = new URL(cheminAF);
					urlProtocoleAF = urlAF.getProtocol();
					if (urlProtocoleAF.equals("ftp")) {
						estProtocoleFTP = true;
					} else if (urlProtocoleAF.equals("http")
							|| urlProtocoleAF.equals("https")) {
						estProtocoleFTP = false;
					}
				} catch (MalformedURLException e) {
					journalService.creerJournal(cheminAF, "MSG_ID_ERR_URL", "4",
							4);

					System.out.println("erreur ! url mal form\ufffde");
				}
			}

			// With the flag false this case ends with protocoleConnexion still null, so HTTP-only
			// or unparseable paths produce no connection.
			if (estProtocoleFTP) {
				protocoleConnexion = new FtpConnexion(parai, journalService);
			}
			break;
		case LDAP_PROTOCOLE:
			protocoleConnexion = new LdapConnexion(parai, journalService, "4",
					ldapService);
			break;
		case TCP_PROTOCOLE:
			protocoleConnexion = new TcpConnexionMC6500(parai, journalService);
			break;

		default:
			break;
		}

		// Null for the HTTP or unparseable case above and for any id other than 0 to 3; callers
		// must check.
		return protocoleConnexion;
	}

}
