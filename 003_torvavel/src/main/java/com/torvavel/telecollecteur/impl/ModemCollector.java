/*
 * Collects ticket files over FTP after opening a dial-up PPP link through the modem connection
 * returned by CnxModemFactory. connecter() first applies the optional PPP time-window rule, then
 * retries connectUrl(). Each try hangs up, dials, parses the URL, waits waitSeconds and logs in
 * with a fresh FTPClient. listerFichiers() and telecharger() retry on the shared client.
 * telecharger() redials the modem and reconnects FTP between failed downloads, and in passive mode
 * deletes each collected file from the server. The static timeouts and wait apply to every
 * instance.
 */
package com.torvavel.telecollecteur.impl;

import com.torvavel.telecollecteur.TeleCollecteurApp;
import com.torvavel.telecollecteur.IProtocoleTelecollecte;
import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.run.TeleCollecteurRunnable;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.connexion.modem.CnxModemFactory;
import com.torvavel.vtp.metier.connexion.modem.ICnxModem;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.OSDetection;
import com.torvavel.vtp.metier.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class ModemCollector implements IProtocoleTelecollecte {

	/** le client ftp d'accès */
	private FTPClient ftpClient = null;
	/** le cnx modem */
	private ICnxModem modem;
	/** le nom de la cnx modem */
	private String pppConnection = null;
	/** l'url */
	private String urlPath = null;
	/** le host d'accès ftp */
	private String host = null;
	/** le path ftp d'accès*/
	private String path = null;
	/** le port de connexion */
	private int port = -1;
	/** le login pour se connecter au serveur FTP */
	private String login = null;
	/** le password pour se connecter au serveur FTP */
	private String password = null;
	/** le protocole de la source d'acquisition */
	private Protocole protocole = null;
	/** le flag pour forcer l'utilisation de regex */
	private boolean regex = false;
	/** la source d'acquisition */
	private Sourceacq sourceAcq = null;
	/** le mode de connexion : classique = 1 / passif = 2 */
	private boolean passiveMode = false;
	
	/** l'attente entre le démarrage de la connexion modem et la connexion FTP */
    public static long waitSeconds = 20;
    /** le soTimeout */
    public static int soTimeoutSeconds = 60;
    /** le timeout par défaut */
    public static int defaultTimeoutSeconds = 60;
    /** le connectTimeout */
    public static int connectTimeoutSeconds = 60;
    /** le dataTimeout */
    public static int dataTimeoutSeconds = 120;
    public static Integer cachedValue = null;

	
	/**
	 * Reads all settings from the protocol once. The FTP client is not created here but in each
	 * connectFtp() call, so ftpClient stays null until the first dial succeeds.
	 */
	public ModemCollector(Sourceacq source) {
		Protocole protocol = source.getProtocoleCom();
		sourceAcq = source;
		regex = protocol.isExpReg();
		protocole = protocol;
		pppConnection = protocol.getConnexionppp();
		urlPath = protocol.getCheminfichier();
		port = protocol.getPort();
		login = protocol.getLogin1();
		password = protocol.getPwd();
		String mode = protocol.getPppBuffer();
		if ("2".equals(mode)) passiveMode = true;
	}

	/**
	 * Expects host, port and path to be set already by connectUrl(). It builds a new client on
	 * every call, so a broken previous session is never reused.
	 */
	private boolean connectFtp()
	{
		boolean res = false;
	    
		try 
		{
			ftpClient = new FTPClient();
			ftpClient.setConnectTimeout(connectTimeoutSeconds*1000);
			ftpClient.setDefaultTimeout(defaultTimeoutSeconds*1000);
			ftpClient.connect(host, port);
			// Passive mode is requested right after the control connection opens. It governs the
			// data connections used later by listing and retrieval.
			if (passiveMode) ftpClient.enterLocalPassiveMode();
			ftpClient.setSoTimeout(soTimeoutSeconds*1000);
			ftpClient.setDataTimeout(dataTimeoutSeconds*1000);
			ftpClient.login(login, password);
			int reply = ftpClient.getReplyCode();
		    // This reply comes from the login command. Binary mode and the directory change are
		    // only applied once the login is accepted.
		    if(!FTPReply.isPositiveCompletion(reply)) 
			{
		    	ftpClient.disconnect();
		        System.err.println("Le serveur FTP refuse la connexion");
		        Logger.createJournal("LOG_98##","MSG_ID_CNX_PPP_ERR");
		    } else {
		    	res = true;
		    	ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
		    	if (path != null) {
		    		ftpClient.changeWorkingDirectory(path);
		    	}
		    	Logger.createJournalTransparencePbx(JournalUtil.getInfo("LOG_CNX_FTP",ftpClient.getSoTimeout(),ftpClient.getConnectTimeout(),ftpClient.getDefaultTimeout(),dataTimeoutSeconds*1000,path) ,"MSG_ID_CNX_PPP");
		    }
		} 
		catch (Exception e2) 
		{
		    Logger.createJournalErreur("LOG_99##","MSG_ID_CNX_PPP_ERR",e2);
			e2.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Returns true on failure, after at most protocole.getEssai() attempts. Unlike the plain FTP
	 * collector, the retrieved stream is copied as is, with no decompression.
	 */
	public boolean telecharger(String remote, String hote)
	{
		boolean erreur = true;
		OutputStream os = null;
		InputStream is = null;
		for (int essaiEnCours = 0;((essaiEnCours < protocole.getEssai()) && erreur);essaiEnCours++) {
			try {
				// creation du fichier sur le disque
				os=new FileOutputStream(hote);
				is = ftpClient.retrieveFileStream(remote);
				erreur = TeleCollectUtil.copyStream(is, os);
				if (!ftpClient.completePendingCommand()) 
				{
					erreur = true;
					System.err.println("File transfer failed.");
					Logger.createJournalErreur("LOG_100##"+remote, "MSG_ID_CNX_PPP_ERR");
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Logger.createJournalErreur("LOG_100##"+remote,"MSG_ID_CNX_PPP_ERR",e1);
				erreur = true;
			} catch (IOException e2) {
				Logger.createJournalErreur("LOG_100##"+remote,"MSG_ID_CNX_PPP_ERR",e2);
				e2.printStackTrace();
				erreur = true;
			}
			
			// dans le mode passif, le controller va supprimer en direct le fichier qu'il a collecté
			if (passiveMode && !erreur) {
				// The local step runs only on the OS detected by OSDetection.isLinux(); its failure
				// stops the server-side delete.
				if (OSDetection.isLinux()) erreur = TeleCollectUtil.normalizeLineEndings(hote);
				try {
					if (!erreur) erreur = !ftpClient.deleteFile(remote);
				} catch (IOException e) {
					Logger.createJournalErreur("LOG_156##"+remote,"MSG_ID_CNX_PPP_ERR",e);
					e.printStackTrace();
					erreur = true;
				}
				if (erreur) Logger.createJournalErreur("LOG_156##"+remote,"MSG_ID_CNX_PPP_ERR");
			}
			// Recovery tears down both layers: FTP logout, then modem hang-up, then a redial with
			// pauses of 1 s and 2 s. FTP is reconnected only if the dial succeeds, after
			// waitSeconds. The connectFtp() result is ignored, so the next attempt simply fails
			// again if the login did not work.
			if (erreur) {
				pause(1000);
				logoutFtp();
				disconnectModem();
				pause(2000);
				boolean res = connectModem();
				if (res) {
					pause(waitSeconds*1000);
					connectFtp();
				}
			}
		}
		
		return erreur;
	}
	
	
	/**
	 * An interrupt ends the wait early and is only printed. Callers carry on as if the full delay
	 * had passed.
	 */
	private void pause(long millis)
	{
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	public void deconnecter()
	{
		logoutFtp();
		disconnectModem();
	}


	public String getDernierFichierTraite(Sourceacq sourceAcq) 
	{
		// In passive mode, collected files are deleted from the server, so an empty string is
		// returned instead of the stored name of the last processed file.
		if (passiveMode)
		{
			return "";
		} else {
			return sourceAcq.getProtocoleCom().getDernierfichiertraite();
		}
	}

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


	public List<FichierTicket> listerFichiers()
	{
		String[] files = null;
		List<String> tickets = new ArrayList<String>();
		Pattern p = Pattern.compile(protocole.getDebutfichier());

		boolean erreur = true;
		// Listing is retried without reconnecting. A null NLST result is turned into an
		// IOException carrying the server reply, so it is retried like an I/O error. Names matched
		// on a failed attempt stay in the list.
		for (int essaiEnCours = 0;((essaiEnCours < protocole.getEssai()) && erreur);essaiEnCours++) {
			// recuperation de la liste des tickets presents sur le serveur FTP
			Logger.createJournalTransparencePbx(JournalUtil.getInfo("LOG_FTP_RECUP_LISTE_FICHIERS",essaiEnCours+1,protocole.getEssai(),sourceAcq.getLibelle()) ,"MSG_ID_CNX_PPP");
			try 
			{
				files = ftpClient.listNames();
				if (files == null) throw new IOException("listNames: " + ftpClient.getReplyString());
				for (String file : files)
				{
						// gestion de l'acces au fichier par expression reguliere
						if (regex)
						{
								Matcher m = p.matcher(file);
								if (m.matches()) 
								{
									tickets.add(file);
								}
						// gestion de l'acces au fichier par debut de nom
						} else {
							if (file.startsWith(protocole.getDebutfichier()))
							{
									tickets.add(file);
							}
						}
				}
				erreur = false;
			}
			catch (IOException e) 
			{
					erreur = true;
					Logger.createJournalErreur("LOG_159##", "MSG_ID_CNX_PPP_ERR",e);
					e.printStackTrace();
			}
		}	
		
	   List<FichierTicket> fichiers = new ArrayList<FichierTicket>();
	    
	   // The matched names are wrapped as FichierTicket objects. If every attempt failed, the list
	   // is empty or holds only what was matched before the failure.
	   if ((tickets != null) && (tickets.size()>0)) {
				for (String fichier : tickets)
				{
						fichiers.add(new FichierTicket(fichier));
				}
				return fichiers;
	   }
	   return fichiers;
	}

	
	/**
	 * The result stays 0 when the factory gives no modem or the dial throws, and that falls into
	 * the final "other" branch. Only results 1 and -20 count as connected; -40, -30, -10 and any
	 * other value each log their own entry and return false.
	 */
	public boolean connectModem()
	{
		boolean res = false;
		pause(1000);
		Logger.createJournal(JournalUtil.getInfo("MSG_CNX_PPP_EN_COURS",sourceAcq.getLibelle()), "MSG_ID_CNX_PPP");
		modem = CnxModemFactory.getInstanceCnxModem();
		int result = 0;
		if(modem != null)
		{
			try
			{
				result = modem.connexion(pppConnection);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
	           	Logger.createJournalErreur("LOG_1016##"+sourceAcq.getLibelle(),"MSG_ID_CNX_PPP_ERR",e);
			}
		}
			
		if (result == 1)
		{
			Logger.createJournal("LOG_166##"+sourceAcq.getLibelle(),"MSG_ID_CNX_PPP_OK");
		} else if (result == -40) {
			Logger.createJournalErreur("LOG_167##"+sourceAcq.getLibelle(), "MSG_ID_CNX_PPP_ERR");
		} else if (result == -20) {
			Logger.createJournal("LOG_168##"+sourceAcq.getLibelle(), "MSG_ID_CNX_PPP_OK");
		} else if (result == -30) {
			Logger.createJournal("LOG_169##"+sourceAcq.getLibelle(), "MSG_ID_CNX_PPP_ERR");
		} else if (result == -10) {
			Logger.createJournal("LOG_170##"+sourceAcq.getLibelle()+"@@"+pppConnection,"MSG_ID_CNX_PPP_ERR",3);
		} else {
			Logger.createJournalErreur("LOG_171##"+sourceAcq.getLibelle(),"MSG_ID_CNX_PPP_ERR");
		}
		if ((result == 1) || (result==-20))
			res = true;
		
		return res;
	}

	
	/**
	 * deconnexion du modem
	 */
	public void disconnectModem()
	{
		pause(1000);
		// The modem is only set by connectModem(), so before any dial this just pauses for 1 s.
		if (modem != null)
			modem.deconnexion();
	}

	private void logoutFtp()
	{
		try 
		{
			// A null check is needed because the client is only created once a dial has reached
			// connectFtp().
			if (ftpClient != null) 
			{
			    ftpClient.logout();
			    if (ftpClient.isConnected())
			    	ftpClient.disconnect();
			}
		}
		catch(IOException c) 
		{
			c.printStackTrace();
		}
	}
	
	
	/**
	 * Set to false only when connecter() finds the PPP time window closed, and never reset
	 * afterwards in this instance. isMajEtatSurEchec() reports this value.
	 */
	private boolean available = true;


	@Override
	public boolean connecter() {
		// filtrage sur plage horaire : hors plage autorisée, pas de connexion ppp
		// et le compteur d'essais en cours du protocole est mis à jour
		int essaieEnCours = protocole.getEssaiencours();
		ISourceacqService sacs = (ISourceacqService)com.torvavel.telecollecteur.util.BeanLocator.getBean("sourceacqService");
		boolean plageAutorise = true;
		// With time windows enabled, a dial happens only on the first call after entering window 1
		// or window 2, when the stored try counter differs from the window number. Example: the
		// counter is 0 and window 1 opens, so the counter becomes 1, is saved and a dial follows.
		// A later call in the same window finds 1 and refuses. Outside both windows the counter is
		// reset to 0 and saved.
		if(TeleCollecteurRunnable.plagePpp == 1)
		{
			if (TeleCollecteurApp.isDansPlage1() && (essaieEnCours != 1))
			{
				essaieEnCours = 1;
				protocole.setEssaiencours(essaieEnCours);
				sacs.mergeProtocole(protocole);
			}
			else if (TeleCollecteurApp.isDansPlage2() && (essaieEnCours != 2))
			{
				essaieEnCours = 2;
				protocole.setEssaiencours(essaieEnCours);
				sacs.mergeProtocole(protocole);
			}
			else if (!TeleCollecteurApp.isDansPlage1() && !TeleCollecteurApp.isDansPlage2())
			{
				essaieEnCours = 0;
				protocole.setEssaiencours(essaieEnCours);
				sacs.mergeProtocole(protocole);
				plageAutorise = false;
			}
			else
				plageAutorise = false;	
			if(plageAutorise)
			{
				System.out.println("PLAGE PPP AUTORISEE");
				return connectWithRetries();
			}
			else
				System.out.println("PLAGE PPP NON-AUTORISEE");
				available = false;
				return false;
		} 
		else 
			return connectWithRetries();
	}

	/**
	 * connexion avec essais 
	 */
	private boolean connectWithRetries() 
	{
		// Each try calls connectUrl(), which hangs up and redials from scratch. With getEssai() at
		// 0 no dial happens and the failure is logged.
		int essaiMax = protocole.getEssai();
		int essai = 0;
		boolean connecter = false;
		while ((essai < essaiMax) && !connecter) 
		{
			System.out.println("Tentative cnx n°"+essai);
			connecter = connectUrl();
			essai++;
		}
		if (!connecter)
			Logger.createJournalErreur("LOG_158##"+sourceAcq.getLibelle(),"MSG_ID_CNX_PPP_ERR");

		return connecter;
	}

	/**
	 * connexion à l'url du hote via le modem
	 */
	private boolean connectUrl()
	{
		boolean connecter;
		URL u = null;
		// Any previous modem link and FTP session are closed first, so each try starts from a
		// clean state. The URL is parsed only after a successful dial.
		disconnectModem();
		logoutFtp();
		connecter = connectModem();
		if (connecter) 
		{
			try 
			{
				u = new URL(urlPath);
				host = u.getHost();
				int p = u.getPort();
				if (p != -1) port = p;
				// As in the plain FTP collector, a port in the URL overrides the configured one.
				// The overwritten port field then keeps that value for later tries.
				if ((p == -1) && (port == -1)) port = u.getDefaultPort();
				path = u.getFile();
				if ((path == null) || (path.trim().length()<=0)) 
				{
					path = null;
				} else {
					if (path.charAt(0) == '/') path = path.replaceFirst("/", "");
				}
				pause(waitSeconds*1000);
				connecter = connectFtp();
			} 
			catch (MalformedURLException e1) 
			{
				Logger.createJournalErreur("LOG_157##"+urlPath,"MSG_ID_CNX_PPP_ERR",e1);
				e1.printStackTrace();
				connecter = false;
			} 
		}
		return connecter;
	}


	@Override
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen) {
		
	}

	/**
	 * @return available
	 */
	@Override
	public boolean isMajEtatSurEchec() {
		return available;
	}
	
	
}
