/*
 * Collects files over a PPP dial-up link by pairing a modem connection with an HttpConnexion that
 * carries the file listing and downloads. connecter can gate attempts on the TeleCollecteurApp
 * time windows, then tryConnect makes up to the protocol's attempt count of tries. Each try tears
 * down both layers, dials the modem, waits WAIT_MILLIS and opens HTTP. The modem and httpConnexion
 * fields are shared by all methods, so listerFichiers and telecharger need a successful connecter
 * first, and a failed download redials before returning.
 */
package com.torvavel.telecollecteur.impl;

import com.torvavel.telecollecteur.TeleCollecteurApp;
import com.torvavel.telecollecteur.run.TeleCollecteurRunnable;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.connexion.modem.CnxModemFactory;
import com.torvavel.vtp.metier.connexion.modem.ICnxModem;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Logger;

import java.io.File;
import java.util.List;

public class PppConnexion implements com.torvavel.telecollecteur.IProtocoleTelecollecte
{
	/**
	 * Fetched from CnxModemFactory on each connectModem call and null until the first dial, which
	 * disconnectModem allows for.
	 */
	private ICnxModem modem;

	/**
	 * Connection name handed to the modem dial, read from the protocol at construction.
	 */
	private String pppConnection = null;

	private Protocole protocole = null;

	private boolean expReg = false;

	private Sourceacq source = null;

	/**
	 * Wait in milliseconds (15 s) between a successful dial and opening HTTP, used both on first
	 * connect and when redialing after a failed download.
	 */
	private static final long WAIT_MILLIS = 15000;


	/**
	 * Replaced by a new instance on every connectHttp call.
	 */
	private HttpConnexion httpConnexion;

	public PppConnexion(Sourceacq source)
	{
		Protocole protocole = source.getProtocoleCom();
		this.source = source;
		this.expReg = protocole.isExpReg();
		this.protocole = protocole;
		pppConnection = protocole.getConnexionppp();
		protocole.getPppBuffer();
	}

	/**
	 * Builds a fresh HttpConnexion; any exception is journaled and reported as false instead of
	 * propagating.
	 */
	private boolean connectHttp()
	{
		boolean connecter = false;
		try
		{
			httpConnexion = new HttpConnexion(source);
			connecter = httpConnexion.connecter();

		} catch (Exception e)
		{
			Logger.createJournalErreur("LOG_99##", "MSG_ID_CNX_PPP_ERR", e);
			e.printStackTrace();
		}
		return connecter;
	}

	/**
	 * Returns true on error, as HttpConnexion reports it. On error it rebuilds the link (close
	 * HTTP, hang up, redial, wait 15 s, reopen HTTP) so the next call starts on a new connection,
	 * but the returned value still reports this download's failure and the reconnect result is not
	 * returned.
	 */
	@Override
	public boolean telecharger(String source, String destination)
	{
		boolean erreur = true;
		erreur = httpConnexion.telecharger(source, destination);
		if (erreur)
		{
			pause(1000);

			closeHttp();
			disconnectModem();

			pause(2000);
			if (connectModem())
			{
				pause(WAIT_MILLIS);
				connectHttp();
			}
		}
		return erreur;
	}

	private void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void deconnecter()
	{
		closeHttp();
		disconnectModem();
	}

	@Override
	public String getDernierFichierTraite(Sourceacq sourceAcq)
	{
		return sourceAcq.getProtocoleCom().getDernierfichiertraite();
	}

	/**
	 * Always false: this link never removes files from the source.
	 */
	@Override
	public boolean supprimer(File fichier)
	{
		return false;
	}

	@Override
	public List<com.torvavel.telecollecteur.FichierTicket> listerFichiers() throws Exception
	{
		List<com.torvavel.telecollecteur.FichierTicket> liste = httpConnexion.listerFichiers();
		return liste;
	}

	/**
	 * Maps the modem's result code to a journal entry and counts only 1 and -20 as connected. If
	 * the factory returns no modem or connexion throws, result stays 0 and is journaled as an
	 * error. Example: -20 logs LOG_168 under the OK id and returns true, while -30 logs LOG_169
	 * and returns false.
	 */
	public boolean connectModem()
	{
		Logger.createJournal(JournalUtil.getInfo("MSG_CNX_PPP_EN_COURS", source.getLibelle()), "MSG_ID_CNX_PPP");

		pause(1000);

		modem = CnxModemFactory.getInstanceCnxModem();

		int result = 0;
		if (modem != null)
		{
			try
			{
				result = modem.connexion(pppConnection);
			} catch (Exception e)
			{
				Logger.createJournalErreur(e.getMessage(), "MSG_ID_CNX_PPP_ERR", e);
			}
		}
		if (result == 1)
		{
			Logger.createJournal("LOG_166##" + source.getLibelle(), "MSG_ID_CNX_PPP_OK");
		}
		else if (result == -40)
		{
			Logger.createJournalErreur("LOG_167##" + source.getLibelle(), "MSG_ID_CNX_PPP_ERR");
		}
		else if (result == -20)
		{
			Logger.createJournal("LOG_168##" + source.getLibelle(), "MSG_ID_CNX_PPP_OK");
		}
		else if (result == -30)
		{
			Logger.createJournal("LOG_169##" + source.getLibelle(), "MSG_ID_CNX_PPP_ERR");
		}
		else if (result == -10)
		{
			// The -10 entry also carries the connection name after "@@", with an extra level
			// argument of 3.
			Logger.createJournal("LOG_170##" + source.getLibelle() + "@@" + pppConnection, "MSG_ID_CNX_PPP_ERR", 3);
		}
		else
		{
			Logger.createJournalErreur("LOG_171##" + source.getLibelle(), "MSG_ID_CNX_PPP_ERR");
		}

		return result == 1 || result == -20;
	}


	/**
	 * Waits 1 s before hanging up; does nothing if no modem was ever obtained.
	 */
	public void disconnectModem()
	{
		pause(1000);

		if (modem != null)
		{
			modem.deconnexion();
		}
	}

	private void closeHttp()
	{
		if (httpConnexion != null)
		{
			httpConnexion.deconnecter();
		}
	}

	@Override
	public boolean connecter()
	{
		int essaieEnCours = protocole.getEssaiencours();
		ISourceacqService sourceacqService = (ISourceacqService) com.torvavel.telecollecteur.util.BeanLocator.getBean("sourceacqService");
		boolean plageAutorise = true;
		// When this mode is active, the current attempt number is taken from the TeleCollecteurApp
		// checks and saved through mergeProtocole. Outside those checks no connection is attempted
		// and connecter() then reports false.
		if (TeleCollecteurRunnable.plagePpp == 1)
		{
			// Example: inside window 1 with a saved counter of 2, the counter becomes 1, is merged
			// and a connection is tried. Inside window 1 with the counter already 1, no branch
			// before the last matches, so nothing is attempted until the next window or until both
			// windows end and the counter is reset to 0.
			if (TeleCollecteurApp.isDansPlage1() && essaieEnCours != 1)
			{
				essaieEnCours = 1;
				protocole.setEssaiencours(essaieEnCours);
				sourceacqService.mergeProtocole(protocole);
			}
			else if (TeleCollecteurApp.isDansPlage2() && essaieEnCours != 2)
			{
				essaieEnCours = 2;
				protocole.setEssaiencours(essaieEnCours);
				sourceacqService.mergeProtocole(protocole);
			}
			else if (!TeleCollecteurApp.isDansPlage1() && !TeleCollecteurApp.isDansPlage2())
			{
				essaieEnCours = 0;
				protocole.setEssaiencours(essaieEnCours);
				sourceacqService.mergeProtocole(protocole);
				plageAutorise = false;
			}
			else
			{
				plageAutorise = false;
			}

			if (plageAutorise)
			{
				System.out.println("PLAGE PPP AUTORISEE");
				return tryConnect();
			}
			else
			{
				System.out.println("PLAGE PPP NON-AUTORISEE");
				connected = false;
				return false;
			}
		}

		return tryConnect();
	}

	/**
	 * Example: with getEssai() 3 and every try failing, tries 0, 1 and 2 run and LOG_158 is
	 * written once; a value of 0 or less runs no try and returns false.
	 */
	private boolean tryConnect()
	{
		int essaiMax = protocole.getEssai();
		int essai = 0;
		boolean connecter = false;
		while (essai < essaiMax && !connecter)
		{
			System.out.println("Tentative cnx n\ufffd" + essai);
			connecter = attemptConnection();
			essai++;
		}

		if (!connecter)
		{
			Logger.createJournalErreur("LOG_158##" + source.getLibelle(), "MSG_ID_CNX_PPP_ERR");
		}
		return connecter;
	}

	/**
	 * Tears everything down first so each try starts with no open link; HTTP is opened only after
	 * a successful dial and the 15 s wait.
	 */
	private boolean attemptConnection()
	{
		boolean connecter;
		disconnectModem();
		closeHttp();
		connecter = connectModem();
		if (connecter)
		{
			pause(WAIT_MILLIS);
			connecter = connectHttp();
		}
		return connecter;
	}


	@Override
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen)
	{

	}

	@Override
	public int gain()
	{
		return 0;
	}

	@Override
	public int getLimiteFichiers()
	{
		return 0;
	}

	/**
	 * Starts true and becomes false only when connecter refuses outside the allowed windows;
	 * isMajEtatSurEchec returns it.
	 */
	private boolean connected = true;

	@Override
	public boolean isMajEtatSurEchec()
	{
		return connected;
	}
}
