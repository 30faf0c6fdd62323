package com.torvavel.telecollecteur.impl;

import com.torvavel.telecollecteur.IProtocoleTelecollecte;
import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.util.FileUtil;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Logger;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects ticket files over SFTP through JSch. connecter() must succeed before listerFichiers()
 * or telecharger() are called, because both use the sftpChannel it sets.
 */
public class SftpCollector implements IProtocoleTelecollecte {

	private JSch jsch = null;
	private Session session = null;
	private ChannelSftp sftpChannel;
	private String remotePath = null;
	private String host = null;
	private int port = -1;
	private String login = null;
	private String password = null;

	private Protocole protocole = null;
	private boolean expReg = false;

	private Sourceacq sourceAcq = null;

	/**
	 * Chemin courant de la collecte.
	 */
	private String currentPath = null;

	public SftpCollector(Sourceacq source) {
		sourceAcq = source;
		Protocole protocole = source.getProtocoleCom();
		this.protocole = protocole;
		expReg = protocole.isExpReg();
		remotePath = protocole.getCheminfichier();
		port = protocole.getPort();
		login = protocole.getLogin1();
		password = protocole.getPwd();
		jsch = new JSch();

		protocole.setTriedate(1);
	}

	@Override
	public String getDernierFichierTraite(Sourceacq sourceAcq) {

		return sourceAcq.getProtocoleCom().getDernierfichiertraite();
	}

	@Override
	public List<FichierTicket> listerFichiers() throws Exception {
		boolean isTrieParDate = protocole.isTrieDate();

		if (isTrieParDate) {
			return listByDate();
		}

		return listByName();
	}

	@Override
	public boolean telecharger(String source, String destination) {
		boolean erreur = true;
		OutputStream os = null;
		InputStream is = null;

		// Makes at most getEssai() attempts and stops at the first one that sets erreur to false.
		// A null stream from decompresser leaves erreur true and causes another attempt. Returns
		// true only when every attempt failed.
		for (int essaiEnCours = 0; essaiEnCours < protocole.getEssai().intValue()
				&& erreur; essaiEnCours++) {

			try {
				os = new FileOutputStream(destination);
				Logger.createJournalTransparencePbx(JournalUtil.getInfo(
						"INFO_FICHIER_A_TELECHARGHER", source),
						"MSG_ID_TELECOLLECTE");

				is = sftpChannel.get(source);
				is = FileUtil.decompresser(is, protocole.getCompressiontype());

				if (is != null) {
					erreur = TeleCollectUtil.copyStream(is, os);
				}
			} catch (Exception e) {
				e.printStackTrace();
				erreur = true;
				Logger.createJournalErreur("LOG_199##" + e.getMessage(),
						"ERREUR_INTERNE", e);
			} finally {
				FileUtil.fermerFluxSansLog(is, os);
			}

			if (erreur) {
				// déconnexion de la source
				deconnecter();

				// nouvelle reconnexion
				connecter();
			}
		}

		return erreur;
	}

	@Override
	public boolean connecter() {
		boolean connecter = false;

		/*
		 * Les paramètres de connexion sont : - l'adresse IP - le port - le login
		 * - le password
		 * 
		 * Le chemin du premier fichier ou répertoire est considéré comme le
		 * chemin du répertoire de récupération des fichiers distants (besoin de
		 * l'URL pour récupérer l'adresse IP et le numéro de port).
		 */
		URL url = null;
		try {
			String[] urls = protocole.getCheminsFichier();
			if (urls != null && urls.length != 0) {
				String firstUrl = urls[0];

				// on remplace le "SFTP" par "FTP" pour lecture dans l'objet URL
				firstUrl = firstUrl.replaceFirst("sftp", "ftp");
				// java.net.URL has no handler for the sftp scheme and would throw
				// MalformedURLException, so the scheme is rewritten to ftp only to parse host,
				// port and path. The replacement is case-sensitive and applies to the first "sftp"
				// anywhere in the string.
				url = new URL(firstUrl);

				String path = url.getPath();

				// mémorisation du chemin
				currentPath = path;

				host = url.getHost();
				int portUrl = url.getPort();

				// le port de l'URL, s'il est renseigné, remplace celui des
				// paramètres de la source
				if (portUrl != -1) {
					port = portUrl;
				}

				// si le port n'est pas renseigné dans l'URL et que la propriété
				// port
				// n'est pas renseignée => on considère le port SFTP par défaut,
				// soit 22
				if (portUrl == -1 && port == -1) {
					port = 22;
				}

				// A host listed in known_hosts is checked against its keys there, and only their
				// key types are negotiated; a host it does not list is accepted as before, and
				// its key is then added to known_hosts if that file exists.
				jsch.setKnownHosts(System.getProperty("user.home")
						+ File.separator + ".ssh" + File.separator
						+ "known_hosts");
				// known_hosts stores a host on a non-default port as "[host]:port", so the lookup
				// name must take that form, e.g. "[h]:2222". On port 22 the bare host is used.
				HostKey[] clesConnues = jsch.getHostKeyRepository().getHostKey(
						port == 22 ? host : "[" + host + "]:" + port, null);
				session = jsch.getSession(login, host, port);
				session.setPassword(password);

				java.util.Properties config = new java.util.Properties();
				config.put("StrictHostKeyChecking",
						clesConnues != null && clesConnues.length > 0 ? "yes" : "no");
				if (clesConnues != null && clesConnues.length > 0) {
					java.util.Set<String> types = new java.util.LinkedHashSet<String>();
					for (HostKey cle : clesConnues) {
						types.add(cle.getType());
					}
					config.put("server_host_key", String.join(",", types));
				}
				session.setConfig(config);

				session.connect();

			} else {
				throw new MalformedURLException();
			}

			Channel channel = session.openChannel("sftp");
			channel.connect();

			sftpChannel = (ChannelSftp) channel;
			connecter = true;

			Logger.createJournalTransparencePbx(
					JournalUtil.getInfo(
							"LOG_CNX_OK",
							sourceAcq.getLibelle(),
							sourceAcq.getSourceacq(),
							"SFTP",
							"Host=" + host + "<br>" + "Port=" + port
									+ "<br>" + "User=" + login),
					"MSG_ID_TELECOLLECTE");

		} catch (MalformedURLException e) {
			Logger.createJournalErreur("LOG_157##" + remotePath,
					"MSG_ID_CNX_SFTP_ERR", e);

			e.printStackTrace();
			return connecter;
		} catch (Exception e) {
			Logger.createJournalErreur("LOG_99##",
					"MSG_ID_CNX_FTP_ERR", e);

			e.printStackTrace();
			return connecter;
		} finally {
			// This also runs after the return in either catch block. Every failed attempt,
			// including an empty URL list, therefore ends by dropping the session and logging
			// LOG_158 on top of the specific error.
			if (!connecter) {
				// déconnexion de la source
				deconnecter();

				Logger.createJournalErreur("LOG_158##"
						+ sourceAcq.getLibelle(),
						"MSG_ID_CNX_SFTP_ERR");
			}
		}

		return connecter;
	}

	/**
	 * Récupération de la liste des fichiers remote trié par date.
	 * 
	 * @return
	 */
	private List<FichierTicket> listByDate() {

		List<FichierTicket> tickets = new ArrayList<FichierTicket>();

		try {

			List<String> cheminsFicRep = TeleCollectUtil
					.getFilePaths(
							protocole,
							remotePath);

			for (String cheminFicRep : cheminsFicRep) {

				// lecture de tous les fichiers contenus dans le répertoire
				// remote
				Vector<ChannelSftp.LsEntry> list = new Vector<ChannelSftp.LsEntry>();
				try {
					list = sftpChannel.ls(cheminFicRep);
				} catch (SftpException e) {

					Logger.createJournalTransparencePbx(
							JournalUtil
									.getInfo(
											"TELECOLLECTEUR_PROTOCOLE_MULTI_REP_NON_TROUVE",
											cheminFicRep),
							"MSG_ID_TELECOLLECTE");

					// Only this exact message skips the directory explicitly. Any other
					// SftpException also leaves list empty, so that directory adds no files and
					// the remaining directories are still read.
					if (e.getMessage().equals(
							"2: No such file")) {
						continue;
					}
				}

				// et seulement des fichiers qui correspondent au paramètre
				// "débutFichier"
				for (ChannelSftp.LsEntry entry : list) {
					int timeEnSec = entry.getAttrs().getMTime();
					// The multiplication is done in long so the result cannot overflow int, e.g.
					// 1700000000 s becomes 1700000000000 ms.
					long timeEnMilis = timeEnSec * 1000L;
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					new Date(timeEnMilis);
					String nom = entry.getFilename();

					// on ajoute le répertoire dans lequel se trouve le fichier
					// pour le cas où plusieurs répertoires sont définis en
					// configuration
					FichierTicket fichier = new FichierTicket(nom,
							cheminFicRep, timeEnMilis);

					// The regex flag is read live from protocole here, whereas listByName uses the
					// value captured in the constructor. The pattern must match the whole name,
					// not just a prefix.
					if (protocole.isExpReg()) {

						Pattern p = Pattern.compile(protocole
								.getDebutfichier());
						Matcher m = p.matcher(nom);

						if (m.matches()) {
							tickets.add(fichier);
						}
						continue;
					}

					if (nom.startsWith(protocole.getDebutfichier())) {
						tickets.add(fichier);
					}
				}
			}

			return tickets;

		} catch (Exception e) {
			Logger.createJournalErreur(
					JournalUtil.getInfo("LOG_159"),
					"MSG_ID_TELECOLLECTE", e);

			e.printStackTrace();
		}

		return tickets;
	}

	/**
	 * Récupération de la liste des fichiers remote.
	 * 
	 * @return
	 */
	private List<FichierTicket> listByName() {
		// Compiled before the try even when expReg is false, so debutFichier must be valid regex
		// syntax. A PatternSyntaxException leaves this method uncaught.
		Pattern p = Pattern.compile(protocole.getDebutfichier());
		List<FichierTicket> tickets = new ArrayList<FichierTicket>();

		// Only SftpException is caught. One unreadable directory ends the listing and returns the
		// tickets from the directories before it, whereas listByDate skips that directory and
		// carries on.
		try {

			List<String> cheminsFicRep = TeleCollectUtil
					.getFilePaths(
							protocole,
							remotePath);

			for (String cheminFicRep : cheminsFicRep) {

				// lecture de tous les fichiers contenus dans le répertoire
				// remote
				Vector<ChannelSftp.LsEntry> list = new Vector<ChannelSftp.LsEntry>();
				list = sftpChannel.ls(cheminFicRep);

				// et seulement des fichiers qui correspondent au paramètre
				// "débutFichier"
				for (ChannelSftp.LsEntry entry : list) {
					String filename = entry.getFilename();

					if (expReg) {
						Matcher m = p.matcher(filename);

						if (m.matches()) {
							tickets.add(new FichierTicket(filename));
						}
						continue;
					}

					if (filename.startsWith(protocole.getDebutfichier())) {
						tickets.add(new FichierTicket(filename));
					}
				}
			}

			return tickets;

		} catch (SftpException e) {
			e.printStackTrace();
			Logger.createJournalErreur("LOG_159##",
					"MSG_ID_TELECOLLECTE", e);
		}

		return tickets;
	}

	@Override
	// On ferme une session SSH en fermant l'objet session ainsi que le flux
	// d'E/S de la session.
	public void deconnecter() {
		// The session field is not reset to null, so later calls disconnect the same session
		// again.
		if (session != null) {
			session.disconnect();
		}
	}

	@Override
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen) {

	}

	@Override
	public int getLimiteFichiers() {
		return 0;
	}

	@Override
	public boolean supprimer(File fichier) {
		return false;
	}

	@Override
	public int gain() {
		return 0;
	}

	@Override
	public boolean isMajEtatSurEchec() {
		return true;
	}

}
