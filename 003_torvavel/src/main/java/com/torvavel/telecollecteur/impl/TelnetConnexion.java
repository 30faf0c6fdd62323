/*
 * Drives a telnet session with a PBX to export call-ticket files. connecter loads prompts and
 * commands from an INI section, connects, starts run on a reader thread and walks the login, cd,
 * save and compress dialogue, each step sending a command and waiting in readUntil for its prompt.
 * The reader thread appends incoming text to received for readUntil or, while telecharger has set
 * receiving, passes each chunk to processChunk, which writes it to the destination file until the
 * end prompt appears. Calls go connecter, then listerFichiers and telecharger, then deconnecter.
 */
package com.torvavel.telecollecteur.impl;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.OSDetection;
import com.torvavel.vtp.metier.util.Logger;
import com.torvavel.vtp.metier.util.SpringContextManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetConnexion implements com.torvavel.telecollecteur.IProtocoleTelecollecte, Runnable
{
	private String remoteFile = null;

	private String host = "127.0.0.1";

	private String configDir = null;

	private int port = 23;

	private String login = null;

	private String password = null;

	private Protocole protocole = null;

	private boolean expReg = false;

	private Sourceacq source = null;

	private InputStream input = null;

	private PrintStream writer = null;

	private String lineEnd = "\r\n";

	private TelnetClient telnet = new TelnetClient();

	private byte[] buffer = new byte[1024];

	/**
	 * Text gathered by the reader thread outside file copies; readUntil polls it and empties it
	 * once its prompt is found or the wait gives up.
	 */
	private volatile String received = "";

	private final Object receivedLock = new Object();

	private IniFile config;


	private String configFile = "conf alcatel oxe.ini";

	private final String section = "TELNET-4400-OXE";

	private int maxRetries = 10;

	private String defaultIndex = "0";

	private String defaultCount = "10";

	private String loginPrompt = "login:";

	private String passwordPrompt = "Password:";

	private String shellPrompt = ">";

	private String cdCommand = "cd /usr4/account";

	private String cdPrompt = ">";

	private String saveCommand = "account save";

	private String savePrompt = ">";

	private String compressCommand = "account compress";

	private String compressPrompt = ">";

	private String listCommand = "cat ACCOUNT.LIS";

	private String listPrompt = ">";

	private String viewCommand = "accview -v -tf";

	private String endPrompt = ">";

	private String exitCommand = "exit";

	/**
	 * Configured in seconds, then turned by initMaxTpsLecture into a count of pollDelay polls; it
	 * is both readUntil's stall limit and the download idle limit.
	 */
	private int maxReadTime = 30;

	/**
	 * Milliseconds between readUntil checks; maxReadTime * pollDelay gives the idle timeout in
	 * milliseconds.
	 */
	private final long pollDelay = 100;

	/**
	 * Set by telecharger to send reader output to processChunk instead of received; cleared when
	 * the copy ends, times out or fails to close.
	 */
	private volatile boolean receiving = false;

	/**
	 * Refreshed on every copied chunk; telecharger compares it with the clock to detect silence.
	 */
	private volatile long lastChunkTime = 0;

	private String destination = null;

	private FileOutputStream fileStream = null;

	/**
	 * Last chunk written, so processChunk can find an end prompt split across two reads and count
	 * identical repeats.
	 */
	private String previousChunk = "";

	private int sameChunkCount = 0;

	/**
	 * Set on idle timeout or when closing the file fails; telecharger reports it and resets it.
	 */
	private boolean copyFailed = false;

	/**
	 * Stays 0 unless LIMITE-FICHIER is set in the configuration; getLimiteFichiers returns it.
	 */
	private int fileLimit = 0;

	public static void main(String[] args) throws InterruptedException
	{
		TelnetConnexion t = new TelnetConnexion("203.0.113.8", 5009, "user", "PASSWORD");
		t.connecter();
		t.telecharger("TAXAVIOA.DAT", "C:\\usr\\local\\vtp-manager\\source0\\TAXAVIOA.DAT");
		Thread.sleep(1000);
		t.deconnecter();
	}

	private TelnetConnexion()
	{
		login = "account1";
		password = "PASSWORD";

	}

	private TelnetConnexion(String host, int port, String login, String password)
	{
		this.host = host;
		this.port = port;
		this.login = login;
		this.password = password;
	}

	/**
	 * Reads repAppli/conf/configFile and replaces every prompt and command default with the
	 * section's values. Any exception, including a non-numeric LIMITE-FICHIER, is journaled and
	 * returns false, so connecter stops before opening a socket. A non-numeric MAX_TPS_LECTURE
	 * instead falls back to 30 s. Example: MAX_TPS_LECTURE 5 becomes 50 polls.
	 */
	private boolean loadConfig(String repAppli)
	{
		String uriFicConf = null;
		try
		{
			uriFicConf = repAppli + File.separator + "conf" + File.separator + configFile;

			config = new IniFile(true);
			config.charger(uriFicConf);

			loginPrompt = config.getProprietee(section, "R_open");
			passwordPrompt = config.getProprietee(section, "R_login");
			shellPrompt = config.getProprietee(section, "R_password");

			cdCommand = config.getProprietee(section, "S_cd");
			cdPrompt = config.getProprietee(section, "R_cd");

			saveCommand = config.getProprietee(section, "S_cmd1");
			savePrompt = config.getProprietee(section, "R_cmd1");

			compressCommand = config.getProprietee(section, "S_cmd2");
			compressPrompt = config.getProprietee(section, "R_cmd2");

			listCommand = config.getProprietee(section, "S_cmd3");
			listPrompt = config.getProprietee(section, "R_cmd3");

			viewCommand = config.getProprietee(section, "S_cmd4");
			endPrompt = config.getProprietee(section, "R_cmd4");

			exitCommand = config.getProprietee(section, "S_exit");

			String limiteFic = config.getProprietee(section, "LIMITE-FICHIER");
			if (limiteFic != null && !limiteFic.trim().isEmpty())
			{
				fileLimit = Integer.parseInt(limiteFic);
			}


			String maxTpsLecture = config.getProprietee(section, "MAX_TPS_LECTURE");
			if (maxTpsLecture != null && !maxTpsLecture.trim().isEmpty())
			{
				try
				{
					maxReadTime = Integer.parseInt(maxTpsLecture);
				} catch (Exception e)
				{
					maxReadTime = 30;
				}
				initMaxTpsLecture();

			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.createJournalErreur("LOG_115##ALCATEL OXE@@" + uriFicConf, "MSG_ID_TELNET_CNX", e);
			return false;
		}
		return true;

	}

	public TelnetConnexion(Sourceacq source)
	{
		this.source = source;

		Protocole protocole = source.getProtocoleCom();
		this.protocole = protocole;
		this.expReg = protocole.isExpReg();
		this.login = protocole.getLogin1();
		this.password = protocole.getPwd();

		String ip = protocole.getCheminfichier();
		String[] url = ip.split(":");

		if (url != null && url.length == 2)
		{
			this.host = url[0];

			String strPort = url[1];
			if (strPort != null)
			{
				this.port = Integer.parseInt(strPort);
			}
		}

		if (OSDetection.isWindows())
		{
			lineEnd = "\r\n";
		}
		else if (OSDetection.isLinux())
		{
			lineEnd = "\n";
		}
		else if (OSDetection.isMac())
		{
			lineEnd = "\r";
		}

		initMaxTpsLecture();
	}

	// Turns the read timeout from seconds into a number of 100 ms polls
	private void initMaxTpsLecture()
	{
		System.out.println("private void initMaxTpsLecture() :");
		System.out.println("MAX_TPS_LECTURE (AVANT)=" + maxReadTime);

		// Example: 30 s divided by 0.1 gives 300 polls of 100 ms.
		maxReadTime = (int) (maxReadTime / 0.1);
		System.out.println("MAX_TPS_LECTURE (APRES)=" + maxReadTime);
	}

	/**
	 * Each step sends a command and then waits for its prompt. The first wait that fails journals
	 * the expected prompt and an excerpt of what came back, and returns false at once. The
	 * password appears only as **** in these entries. The reader thread must be started before the
	 * first readUntil, since only it fills received.
	 */
	@Override
	public boolean connecter()
	{
		boolean connecter = false;
		try
		{
			com.torvavel.vtp.metier.stats.service.IGeneralService generalService = (com.torvavel.vtp.metier.stats.service.IGeneralService) SpringContextManager.getBean("generalService");
			String repApp = generalService.getGeneral().getCheminApplication();

			if (!loadConfig(repApp))
			{
				return false;
			}


			// Connection timeout of 30 s, given in milliseconds.
			telnet.setConnectTimeout(30000);
			telnet.connect(host, port);

			input = telnet.getInputStream();
			writer = new PrintStream(telnet.getOutputStream());

			Thread t = new Thread(this);
			t.start();

			ReponseLecture reponseTelNet = readUntil(loginPrompt, false);
			if (!reponseTelNet.isLectureOk())
			{
				Logger.createJournalErreur("LOG_147##" + reponseTelNet.getReponseCourte() + "@@" + loginPrompt, "MSG_ID_TELNET_CNX");
				return false;
			}
			send(login + lineEnd);

			reponseTelNet = readUntil(passwordPrompt, false);
			if (!reponseTelNet.isLectureOk())
			{
				Logger.createJournalErreur("LOG_148##" + reponseTelNet.getReponseCourte() + "@@" + passwordPrompt + "@@" + login, "MSG_ID_TELNET_CNX");
				return false;
			}

			send(password + lineEnd);

			reponseTelNet = readUntil(shellPrompt, false);
			if (!reponseTelNet.isLectureOk())
			{
				Logger.createJournalErreur("LOG_148##" + reponseTelNet.getReponseCourte() + "@@" + shellPrompt + "@@" + "****", "MSG_ID_TELNET_CNX");
				return false;
			}

			send(cdCommand + lineEnd);

			reponseTelNet = readUntil(cdPrompt, false);
			if (!reponseTelNet.isLectureOk())
			{
				Logger.createJournalErreur("LOG_148##" + reponseTelNet.getReponseCourte() + "@@" + cdPrompt + "@@" + cdCommand, "MSG_ID_TELNET_CNX");
				return false;
			}

			send(saveCommand + lineEnd);

			reponseTelNet = readUntil(savePrompt, false);
			if (!reponseTelNet.isLectureOk())
			{
				Logger.createJournalErreur("LOG_148##" + reponseTelNet.getReponseCourte() + "@@" + savePrompt + "@@" + saveCommand, "MSG_ID_TELNET_CNX");
				return false;
			}

			send(compressCommand + lineEnd);

			reponseTelNet = readUntil(compressPrompt, false);
			if (!reponseTelNet.isLectureOk())
			{
				Logger.createJournalErreur("LOG_148##" + reponseTelNet.getReponseCourte() + "@@" + compressPrompt + "@@" + compressCommand, "MSG_ID_TELNET_CNX");
				return false;
			}
			connecter = true;
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.createJournalErreur("LOG_180##", "MSG_ID_TELNET_CNX", e);
			connecter = false;
		}
		return connecter;
	}

	/**
	 * Sets receiving before sending the view command so the reader thread sends all output to
	 * processChunk. If the file cannot be opened here, processChunk tries again on the first
	 * chunk. Silence is checked once per second, so with 300 polls the copy is dropped after about
	 * 30 to 31 s with no data. Returns true on error.
	 */
	@Override
	public boolean telecharger(String source, String destination)
	{
		boolean erreur = false;

		try
		{
			fileStream = new FileOutputStream(destination);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		receiving = true;
		previousChunk = "";
		this.destination = destination;

		pause(1000);
		lastChunkTime = System.currentTimeMillis();
		send(viewCommand + " " + source + lineEnd);
		// Blocks until processChunk clears the flag. If the end prompt never arrives, the other
		// ways out are the repeated-chunk limit and no output for maxReadTime polls.
		while (receiving)
		{
			pause(1000);
			if (receiving && System.currentTimeMillis() - lastChunkTime > maxReadTime * pollDelay)
			{
				receiving = false;
				copyFailed = true;
				try
				{
					if (fileStream != null)
					{
						fileStream.close();
						fileStream = null;
					}
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		erreur = copyFailed;
		if (erreur)
		{
			copyFailed = false;
			Logger.createJournalErreur("LOG_181##", "MSG_ID_TELNET_COPIE_FICHIER");
			return true;
		}
		else
		{
			// A successful copy returns false: true means an error, as the caller reads it.
			return false;
		}

	}

	/**
	 * The exit command is sent without a line ending, then the client waits 3 s before closing the
	 * socket.
	 */
	@Override
	public void deconnecter()
	{
		try
		{
			send(exitCommand);
			try
			{
				Thread.sleep(3000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			telnet.disconnect();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String getDernierFichierTraite(Sourceacq sourceAcq)
	{
		return sourceAcq.getProtocoleCom().getDernierfichiertraite();
	}

	@Override
	public boolean supprimer(File fichier)
	{
		return false;
	}

	/**
	 * Finds names made of TAX, any five characters and .DAT anywhere in the listing output, such
	 * as TAXAVIOA.DAT. Returns null when the prompt wait fails and an empty list when nothing
	 * matches; a name printed twice gives two entries.
	 */
	@Override
	public List<com.torvavel.telecollecteur.FichierTicket> listerFichiers()
	{
		List<String> tickets = new ArrayList<String>();
		send(listCommand + lineEnd);
		ReponseLecture rep = readUntil(listPrompt, false);
		if (!rep.isLectureOk())
		{
			Logger.createJournalErreur("LOG_148##" + rep.getReponse() + "@@" + listPrompt + "@@" + listCommand, "MSG_ID_TELNET_COPIE_FICHIER");
			return null;
		}
		String fichiersTelnet = rep.getReponse();

		Pattern pat = Pattern.compile("TAX.{5}\\.DAT");
		Matcher mat = pat.matcher(fichiersTelnet);
		while (mat.find())
		{
			String fic = mat.group();
			tickets.add(fic);
		}

		List<com.torvavel.telecollecteur.FichierTicket> fichiers = new ArrayList<com.torvavel.telecollecteur.FichierTicket>();
		if (tickets != null && tickets.size() > 0)
		{
			for (String ticket : tickets)
			{
				fichiers.add(new com.torvavel.telecollecteur.FichierTicket(ticket));
			}

			return fichiers;
		}
		else
		{
			return fichiers;
		}
	}

	@Override
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen)
	{
	}

	/**
	 * Runs on the thread started by connecter and reads until the stream returns -1 or throws.
	 * Bytes are decoded with the platform default charset, one buffer of up to 1024 bytes at a
	 * time.
	 */
	@Override
	public void run()
	{
		InputStream instr = input;
		try
		{
			int ret_read = 0;
			do
			{
				ret_read = instr.read(buffer);
				if (ret_read > 0)
				{
					String luTmp = new String(buffer, 0, ret_read);
					if (receiving)
					{
						processChunk(luTmp);
					}
					else
					{
						// received is reassigned here and in readUntil, so both lock on
						// receivedLock to serialize access to the field.
						synchronized (receivedLock)
						{
							String previous = received;
							received = previous + luTmp;
						}
					}
				}
			}
			while (ret_read >= 0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Journals every command as sent, except the password line, which appears as ****.
	 */
	public void send(String value)
	{
		String logged = value;
		if (password != null && value.equals(password + lineEnd))
		{
			logged = "****";
		}
		Logger.createJournalTransparencePbx("LOG_119##" + logged, "MSG_ID_DIALOG_PBX");
		writer.print(value.toCharArray());
		writer.flush();
	}

	/**
	 * Polls every pollDelay until the pattern appears (in regex mode, until the whole buffer
	 * matches) or received stays unchanged for maxReadTime polls in a row; any new output restarts
	 * that count. It then takes and empties received under the lock, and fails on a stall or on
	 * the incorrect-login message. Example: 300 polls means 30 s of silence.
	 */
	private synchronized ReponseLecture readUntil(String pattern, boolean expreg)
	{
		int compteur = 0;
		boolean conditionDeSortie = false;
		boolean lectureOk = true;
		Pattern pat = null;
		String derniereLecture = null;
		if (expreg)
		{
			pat = Pattern.compile(pattern);
		}
		do
		{
			derniereLecture = received;
			pause(pollDelay);
			if (expreg)
			{
				Matcher mat = pat.matcher(received);
				conditionDeSortie = !mat.matches();
			}
			else
			{
				conditionDeSortie = received.indexOf(pattern) == -1;
			}
			if (derniereLecture.equals(received))
			{
				compteur++;
			}
			else
			{
				compteur = 0;
			}
		}
		while (conditionDeSortie && compteur < maxReadTime);
		String copie;
		synchronized (receivedLock)
		{
			copie = received;
			received = "";
		}
		if (compteur >= maxReadTime)
		{
			System.err.println("Impossible de trouver une condition de sortie fin de la lecture ");
			lectureOk = false;
		}
		else if (copie.indexOf("Sorry, incorrect login") != -1)
		{
			lectureOk = false;
		}
		String msgTrans = excerpt(copie);
		Logger.createJournalTransparencePbx("LOG_121##" + msgTrans, "MSG_ID_DIALOG_PBX");
		return new ReponseLecture(copie, lectureOk);
	}

	/**
	 * Keeps at most the last 100 characters, prefixed with "..." when cut, and wraps them in
	 * <pre>; null or blank text gives an empty string. Example: a 250-character reply keeps
	 * characters 150 to 249.
	 */
	private String excerpt(String message)
	{
		String msgTrans = "";
		if (message != null && !message.trim().isEmpty())
		{
			int lg = message.length();
			if (lg - 100 > 0)
			{
				msgTrans = message.substring(lg - 100, lg);
				msgTrans = "..." + msgTrans;
			}
			else
			{
				msgTrans = message;
			}
			msgTrans = "<pre>" + msgTrans + "</pre>";
		}
		return msgTrans;
	}

	private void pause(long mili)
	{
		try
		{
			Thread.sleep(mili);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int gain()
	{
		return 0;
	}

	/**
	 * Runs on the reader thread, and each chunk is written before the end check, so the end prompt
	 * text itself lands in the file. Checking previous plus current chunk finds a prompt split
	 * across two reads.
	 */
	public void processChunk(String flux)
	{
		lastChunkTime = System.currentTimeMillis();
		pause(pollDelay);
		try
		{
			if (fileStream == null)
			{
				fileStream = new FileOutputStream(destination);
			}
			fileStream.write(flux.getBytes());
			if (previousChunk.equals(flux))
			{
				sameChunkCount++;
			}

			// Escape when one identical chunk has repeated more than maxReadTime times.
			boolean sortieDeSecours = sameChunkCount > maxReadTime;

			String fluxCompare = previousChunk + flux;
			previousChunk = flux;
			if (fluxCompare.indexOf(endPrompt) != -1 || sortieDeSecours)
			{
				previousChunk = "";
				String msgTrans = excerpt(fluxCompare);
				Logger.createJournalTransparencePbx("LOG_121##" + msgTrans, "MSG_ID_DIALOG_PBX");
				try
				{
					if (fileStream != null)
					{
						fileStream.flush();
						fileStream.close();
						fileStream = null;
					}

				} catch (IOException e)
				{
					Logger.createJournalErreur("LOG_181##", "MSG_ID_DIALOG_PBX", e);
					receiving = false;
					e.printStackTrace();
					copyFailed = true;
				}
				receiving = false;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			try
			{
				if (fileStream != null)
				{
					fileStream.flush();
					fileStream.close();
					fileStream = null;
				}
				receiving = false;
			} catch (Exception e2)
			{
				receiving = false;
				e2.printStackTrace();
				copyFailed = true;
			}
		}
	}

	@Override
	public int getLimiteFichiers()
	{
		System.out.println("LIMITE_FICHIER=" + fileLimit);
		return fileLimit;
	}

	/**
	 * Always true for this protocol.
	 */
	@Override
	public boolean isMajEtatSurEchec()
	{
		return true;
	}
}
