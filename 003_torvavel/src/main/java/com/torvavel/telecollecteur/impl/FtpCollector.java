/*
 * Downloads ticket files from an FTP server whose address, port, credentials, file-name filter,
 * retry count and compression type come from the acquisition source's protocol settings.
 * connecter() parses the URL, logs in and moves to the remote directory. The listing and download
 * methods then reuse that one session. telecharger() reconnects between failed attempts, and
 * deconnecter() logs out and closes the socket. Every method shares the single FTPClient and the
 * host, path and port fields that connect() fills in.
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Collects files from an FTP server described by the source's protocol; the connection is opened
 * by connecter() and closed by deconnecter().
 */
public class FtpCollector implements IProtocoleTelecollecte {


	/**
	 * Created once in the constructor and reused by every reconnect, so connect() always reopens
	 * the same client object.
	 */
	private FTPClient ftpClient = null;
	private String url = null;
	private String host = null;
	private String path = null;
	/**
	 * -1 means no port is configured; connect() then takes the port from the URL, or the scheme's
	 * default port.
	 */
	private int port = -1;
	private String login = null;
	private String password = null;
	private Protocole protocole = null;
	private boolean regex = false;
	private Sourceacq sourceAcq = null;
	
	
	/**
	 * Copies the protocol settings once, so later edits to the protocol's URL, login or password
	 * are not seen by this instance.
	 */
	public FtpCollector(Sourceacq source) {
		this.sourceAcq = source;
		this.protocole = source.getProtocoleCom();
		this.regex = protocole.isExpReg();
		url = protocole.getCheminfichier();
		port = protocole.getPort();
		login = protocole.getLogin1();
		password = protocole.getPwd();
		ftpClient = new FTPClient();    
	}
	
	

	public boolean connecter()
	{
		return connect();
	}
		
	
	/**
	 * Returns true only when the server's last reply is a positive completion. Every failure,
	 * whether a malformed URL, an I/O error or a refusal, is logged and ends with the LOG_158
	 * journal entry.
	 */
	private boolean connect()
	{
		boolean res = false;
	    int connectTimeout = 10;
	    int defaultTimeout = 10;
	    int soTimeout = 10;
	    int dataTimeout = 120;
		URL u = null;
		
		try {
			u = new URL(url);
			host = u.getHost();
			
			int p = u.getPort();
			if (p != -1) port = p;
			if ((p == -1) && (port == -1)) port = u.getDefaultPort();
			path = u.getFile();
			if ((path == null) || (path.trim().length()<=0)) {
				path = null;
			} else {
				if (path.charAt(0) == '/') path = path.replaceFirst("/", "");
			}
			// The values above are in seconds. The connect and default timeouts must be set before
			// connect(), and the socket timeout after it, because the socket only exists once
			// connected.
			ftpClient.setConnectTimeout(connectTimeout*1000);
			ftpClient.setDefaultTimeout(defaultTimeout*1000);
			ftpClient.connect(host, port);
			ftpClient.setSoTimeout(soTimeout*1000);
			ftpClient.setDataTimeout(dataTimeout*1000);
			ftpClient.login(login, password);
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			// This reply code belongs to the last command sent, which is the setFileType call, not
			// the login.
			int reply = ftpClient.getReplyCode();

		    if(!FTPReply.isPositiveCompletion(reply)) {
		    	ftpClient.disconnect();
		        System.err.println("Le serveur FTP refuse la connexion");
		        Logger.createJournal("LOG_98##","MSG_ID_CNX_FTP_ERR");
		    } else {
		    	res = true;
		    	// When the URL has no path, the session stays in the server's login directory.
		    	if (path != null) {
		    		ftpClient.changeWorkingDirectory(path);
		    	}
				Logger.createJournalTransparencePbx(JournalUtil.getInfo("LOG_CNX_FTP_2",ftpClient.getSoTimeout(),ftpClient.getConnectTimeout(),ftpClient.getDefaultTimeout(),dataTimeout*1000,path,host,port) ,"MSG_ID_TELECOLLECTE");
		    }
		} catch (MalformedURLException e1) {
			Logger.createJournalErreur("LOG_157##"+url,"MSG_ID_CNX_FTP_ERR",e1);
			e1.printStackTrace();
		} catch (Exception e2) {
		    Logger.createJournalErreur("LOG_99##","MSG_ID_CNX_FTP_ERR",e2);
			e2.printStackTrace();
		}
		
		if (!res) {
	     	Logger.createJournalErreur("LOG_158##"+sourceAcq.getLibelle(), "MSG_ID_CNX_FTP_ERR");
		}
		return res;
	}
	

	/**
	 * Returns true on failure. It tries at most protocole.getEssai() times and stops after the
	 * first success. With 3 tries and a success on the second, exactly two downloads run. With 0
	 * tries the loop never runs and the method returns true.
	 */
	public boolean telecharger(String remote, String hote)
	{
		OutputStream os = null;
		InputStream is = null;
		boolean erreur = true;
		for (int essaiEnCours = 0;((essaiEnCours < protocole.getEssai()) && erreur);essaiEnCours++) {
			try {
				os=new FileOutputStream(hote);
				is = ftpClient.retrieveFileStream(remote);
				is = FileUtil.decompresser(is, protocole.getCompressiontype());
				if (is != null)
					erreur = TeleCollectUtil.copyStream(is, os);
			} catch (Exception e3) {
				e3.printStackTrace();
				erreur = true;
				Logger.createJournalErreur("LOG_199##"+e3.getMessage(), "ERREUR_INTERNE",e3);
			} finally {
				FileUtil.fermerFluxSansLog(is, os);
			      try {
					// completePendingCommand() reads the server's end-of-transfer reply. A
					// negative reply marks the attempt failed even when the local copy succeeded.
					if (!ftpClient.completePendingCommand()) {
					  erreur = true;
					  System.err.println("File transfer failed.");
					}
			      } catch (IOException e) {
					e.printStackTrace();
			      }
			}
			// A failed attempt forces a full logout and login before the next try. This also
			// happens after the last try.
			if (erreur) {
				disconnect();
				connect();
			}
		}
		return erreur;
		
	}
	
	
	public void deconnecter()
	{
		disconnect();
	}


	/**
	 * Logout is sent first, and the socket is closed only if it is still open. I/O errors are
	 * printed and not passed on.
	 */
	private void disconnect() {
		try 
		{
		    ftpClient.logout();
		    if (ftpClient.isConnected())
		    	ftpClient.disconnect();
		}
		catch(IOException f) 
		{
			f.printStackTrace();
		}
	}

	
	public String getDernierFichierTraite(Sourceacq sourceAcq) 
	{
		return sourceAcq.getProtocoleCom().getDernierfichiertraite();
	}

	
	/**
	 * Always returns false; this collector does no deletion here.
	 */
	public boolean supprimer(File fileAcqFtp)
	{
			return false;
	}

	
	
	public int getLimiteFichiers()
	{
		return 0;
	}

	
	public int gain() {
		return 0;
	}
	


	/**
	 * The protocol's sort-by-date flag chooses the listing. MLSD entries carry file metadata and
	 * the working directory, while a plain NLST listing gives names only.
	 */
	public List<FichierTicket> listerFichiers()
	{
			boolean isTrieParDate = protocole.isTrieDate();
			if (isTrieParDate)
			{
					List<FichierTicket> res;
					res = listDatedFiles();
					return res;
			} else {
					List<FichierTicket> res;
					res = listFileNames();
					return res;
			}
	}

	/**
	 * Files are kept by name. A regex must match the whole name, otherwise the name must start
	 * with the protocol's debutfichier value. On an I/O error, the files matched so far are
	 * returned.
	 */
	private List<FichierTicket> listDatedFiles()
	{
			List<FichierTicket> tickets = new ArrayList<FichierTicket>();
			try
			{
					String repWork = ftpClient.printWorkingDirectory();
					FTPFile[] fichiersFTP = ftpClient.mlistDir();
					for (FTPFile fichierFTP : fichiersFTP)
					{
							SimpleDateFormat formateur = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							FichierTicket f = new FichierTicket(fichierFTP, repWork);
							if (protocole.isExpReg())
							{
									// matches() requires a full match, so "TK\d+" accepts "TK001"
									// but not "TK001.dat". In prefix mode, "TK" accepts both.
									Pattern p = Pattern.compile(protocole.getDebutfichier());
									Matcher m = p.matcher(fichierFTP.getName());
									if (m.matches()) {
											tickets.add(f);
									}
							} else {
									if (fichierFTP.getName().startsWith(protocole.getDebutfichier()))
									{
											tickets.add(new FichierTicket(fichierFTP, repWork));
									}
							}
						
					}
					return tickets;
			} catch (IOException e){
					Logger.createJournalErreur(JournalUtil.getInfo("LOG_159"), "MSG_ID_TELECOLLECTE",e);
					e.printStackTrace();
			}
			return tickets;
	}
	
	private List<FichierTicket> listFileNames()
	{
			Pattern p = Pattern.compile(protocole.getDebutfichier());
			String[] files = null;
			List<FichierTicket> tickets = new ArrayList<FichierTicket>();
			try
			{
					files = ftpClient.listNames();
					// A null listing from the client gives an empty list rather than an error.
					if (files == null) return tickets;
					for (String file : files)
					{
							if (regex)
							{
									// gestion de l'accès au fichier par expression régulière
									Matcher m = p.matcher(file);
									if (m.matches()) {
										tickets.add(new FichierTicket(file));
									}
									
								} else {
									if (file.startsWith(protocole.getDebutfichier()))
									{
												tickets.add(new FichierTicket(file));
									}
								}
					}
					return tickets;
			} catch (IOException e){
					e.printStackTrace();
					// On an I/O error the partial list is still returned, so the caller cannot
					// tell an empty directory from a failed listing.
					Logger.createJournalErreur("LOG_159##", "MSG_ID_CNX_FTP",e);
			}
			return tickets;
	}

	
	@Override
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen) {
		
	}


	/**
	 * Always true for this collector, unlike the modem collector, which can return false outside
	 * its time windows.
	 */
	@Override
	public boolean isMajEtatSurEchec() {
		return true;
	}


}
