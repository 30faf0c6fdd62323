/*
 * Collects files from an FTP server with Apache Commons Net. The constructor reads the login,
 * password, port, path and regex flag from the source's protocol. connect() takes the host and
 * port from the first configured URL and logs in in binary mode; listerFichiers() gathers matching
 * remote files across the configured directories; telecharger() pulls one file into a local
 * destination, decompressing it on the way. All calls share one FTPClient, so connecter() must
 * succeed before listing or downloading, and a failed download closes and reopens that same
 * session.
 */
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Classe réalisant la tele-collecte des fichiers via le protocole FTP
 **/
public class MultiFtpConnexion implements IProtocoleTelecollecte {
	private FTPClient ftpClient = null;
	private String path = null;
	private String host = null;
	/**
	 * -1 means no port was set, in which case connect() fills it from the URL.
	 */
	private int port = -1;
	private String login = null;
	private String password = null;
	private Protocole protocole = null;
	private boolean useRegex = false;
	private Sourceacq sourceAcq = null;
	
	public MultiFtpConnexion(Sourceacq source) {
		sourceAcq = source;
		Protocole protocole = source.getProtocoleCom();
		this.protocole = protocole;
		useRegex = protocole.isExpReg();
		path = protocole.getCheminfichier();
		port = protocole.getPort();
		login = protocole.getLogin1();
		password = protocole.getPwd();
		ftpClient = new FTPClient();
	}
	
	public boolean connecter() {
		return connect();
	}
	
	/**
	 * Returns true only when the server's last reply is a positive completion; every failure is
	 * logged, followed by one more entry naming the source.
	 */
	private boolean connect() {
		boolean connecter = false;
		int connectTimeout = 10;
		int defaultTimeout = 10;
		int soTimeout = 10;
		int dataTimeout = 120;
		URL url = null;
		try {
			String[] cheminsFtp = protocole.getCheminsFichier();
			// A missing or empty path list is raised as MalformedURLException so that it shares
			// the bad-URL log entry.
			if(cheminsFtp == null || cheminsFtp.length == 0){
				throw new MalformedURLException();
			}
			String chemin1er = cheminsFtp[0];
			url = new URL(chemin1er);
			host = url.getHost();
			int portUrl = url.getPort();
			// le port de l'url a la priorité sur celui du protocole
			if(portUrl != -1){
				port = portUrl;
			}
			if(portUrl == -1 && port == -1){
				port = url.getDefaultPort();
			}
			// Timeouts are given in seconds and converted to milliseconds, so 10 becomes 10000 ms;
			// the socket timeout is set after connect() because it applies to the open socket.
			ftpClient.setConnectTimeout(connectTimeout * 1000);
			ftpClient.setDefaultTimeout(defaultTimeout * 1000);
	        ftpClient.connect(host, port);
	        ftpClient.setSoTimeout(soTimeout * 1000);
	        ftpClient.setDataTimeout(dataTimeout * 1000);
	        ftpClient.login(login, password);
	        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
	        // Only the reply to the last command, setFileType, is checked here.
	        int reponse = ftpClient.getReplyCode();
	        if (!FTPReply.isPositiveCompletion(reponse)) {
	        	ftpClient.disconnect();
	            System.err.println("Le serveur FTP refuse la connexion");
	            Logger.createJournal("LOG_98##", "MSG_ID_CNX_FTP_ERR");
	        }else{
	        	connecter = true;
	        	Logger.createJournalTransparencePbx(JournalUtil.getInfo("LOG_CNX_FTP_2", ftpClient.getSoTimeout() , ftpClient.getConnectTimeout(), ftpClient.getDefaultTimeout()
							, dataTimeout * 1000, "/", host, port), "MSG_ID_TELECOLLECTE");
	        }
		} catch (MalformedURLException e) {
			Logger.createJournalErreur("LOG_157##" + path, "MSG_ID_CNX_FTP_ERR", e);
			e.printStackTrace();
		} catch (Exception e) {
			Logger.createJournalErreur("LOG_99##", "MSG_ID_CNX_FTP_ERR", e);
			e.printStackTrace();
		}
		if(!connecter){
			Logger.createJournalErreur("LOG_158##" + sourceAcq.getLibelle(), "MSG_ID_CNX_FTP_ERR");
		}
		return connecter;
	}

	public boolean telecharger(String source, String destination) {
		OutputStream os  = null;
		InputStream is = null;
		boolean erreur = true;
		// Each attempt reopens and overwrites the destination, fetches the remote stream,
		// decompresses it by the protocol's compression type and copies it. A null stream after
		// decompression leaves erreur true. With getEssai() of 3 at most three attempts are made,
		// and the result is true on failure.
		for (int essaiEnCours = 0; essaiEnCours < this.protocole.getEssai() && erreur == true; essaiEnCours++) {
			try {
				os = new FileOutputStream(destination);
				is = ftpClient.retrieveFileStream(source);
				Logger.createJournalTransparencePbx(JournalUtil.getInfo("INFO_FICHIER_A_TELECHARGHER", source), "MSG_ID_TELECOLLECTE");
				is = FileUtil.decompresser(is, this.protocole.getCompressiontype());
				if(is != null){
					erreur = TeleCollectUtil.copyStream(is, os);
				}
			} catch (Exception e) {
				e.printStackTrace();
				erreur = true;
				Logger.createJournalErreur("LOG_199##" + e.getMessage(), "ERREUR_INTERNE", e);
			} finally{
				FileUtil.fermerFluxSansLog(is, os);
				try {
					// completePendingCommand() must follow every retrieveFileStream() to read the
					// transfer's closing reply, otherwise later commands on the session read the
					// wrong reply. A false result fails the attempt even when the copy itself
					// succeeded.
					if(!ftpClient.completePendingCommand()){
						erreur = true;
						System.err.println("File transfer failed.");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A failed attempt resets the session before the next try; connect()'s result is not
			// checked, so a failed reconnect shows up as the next attempt failing.
			if (erreur == true) {
				disconnect();
				connect();
			}
		}
		return erreur;
	}

	public void deconnecter() {
		disconnect();
	}
	
	
	private void disconnect() {
		try {
			// Logout is sent first; if it throws, disconnect is skipped and the exception is only
			// printed.
			ftpClient.logout();
			if (ftpClient.isConnected()) {
				ftpClient.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getDernierFichierTraite(Sourceacq sourceAcq) {
		return sourceAcq.getProtocoleCom().getDernierfichiertraite();
	}

	public boolean supprimer(File fichier) {
		return false;
	}
	
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen) {
		
	}
	
	public int gain() {
		return 0;
	}
	
	public int getLimiteFichiers() {
		return 0;
	}
	
	public boolean isMajEtatSurEchec(){
		return true;
	}
	
	public List<FichierTicket> listerFichiers() {
		// Date sorting needs timestamps, which the MLSD listing supplies and the name listing does
		// not.
		boolean isTrieParDate = protocole.isTrieDate();
		if(isTrieParDate){
			return listFtpFiles();
		}else{
			return listFileNames();
		}
	}
	
	public static void main(String[] args) {

	}
	
	/**
	 * Liste les objet FtpFile contenus dans un repertoire FTP
	 **/
	private List<FichierTicket> listFtpFiles() {
		List<FichierTicket> tickets = new ArrayList<FichierTicket>();
		try {
			ftpClient.printWorkingDirectory();
			// Each path from getFilePaths is listed in turn and matches are appended in listing
			// order; no sorting is done here.
			List<String> cheminsFicRep = TeleCollectUtil.getFilePaths(protocole, path);
			for(String cheminFicRep : cheminsFicRep){
				FTPFile[] fichiersFTP = ftpClient.mlistDir(cheminFicRep);
				System.out.println("--- LISTAGE DES FICHIERS FTP SANS FILTRE NI ORDRE REP = "+cheminFicRep);
				for (FTPFile fichierFTP : fichiersFTP) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					Date dateFichierFtp = new Date(fichierFTP.getTimestamp().getTimeInMillis());
					System.out.println("> url fichier FTP="+cheminFicRep+"/"+fichierFTP.getName()+" date="+sdf.format(dateFichierFtp));
					FichierTicket fichier = new FichierTicket(fichierFTP, cheminFicRep);
					// In regex mode the whole name must match getDebutfichier(): the pattern
					// TK.*\.dat accepts TK01.dat but not xTK01.dat. Otherwise the name must start
					// with that value.
					if(protocole.isExpReg()){
						Pattern p = Pattern.compile(protocole.getDebutfichier());
						Matcher m = p.matcher(fichierFTP.getName());
						if (m.matches()) {
							tickets.add(fichier);
						}
					}else if (fichierFTP.getName().startsWith(protocole.getDebutfichier())) {
						tickets.add(fichier);
					}
				}
			}
		} catch (IOException e) {
			Logger.createJournalErreur(JournalUtil.getInfo("LOG_159"), "MSG_ID_TELECOLLECTE", e);
			e.printStackTrace();
		}
		return tickets;

	}
	
	/**
	 * Liste les fichiers contenus dans un repertoire FTP ne prenant en compte que les noms des fichiers
	 **/
	private List<FichierTicket> listFileNames() {
		// The pattern is compiled up front even when useRegex is false, so the prefix must also be
		// a valid regex or a PatternSyntaxException leaves the method.
		Pattern p = Pattern.compile(protocole.getDebutfichier());
		String [] files = null;
		List<FichierTicket> tickets = new ArrayList<FichierTicket>();
		try {
			List<String> cheminsFicRep = TeleCollectUtil.getFilePaths(protocole, path);
			for(String cheminFicRep : cheminsFicRep){
				files = ftpClient.listNames(cheminFicRep);
				// listNames may return null when the server gives no listing; that folder is
				// skipped. A server may give the bare names: the directory is put back in front.
				if(files == null) {
					continue;
				}
				for(String file : files) {
					if(useRegex) {
						Matcher m = p.matcher(file);
						if (m.matches()) {
							tickets.add(new FichierTicket(file.indexOf('/') == -1 ? cheminFicRep + "/" + file : file));
						}
					}
					else if(file.startsWith(protocole.getDebutfichier())) {
						tickets.add(new FichierTicket(file.indexOf('/') == -1 ? cheminFicRep + "/" + file : file));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.createJournalErreur("LOG_159##", "MSG_ID_TELECOLLECTE", e);
		}
		return tickets;
	}
}
