package com.torvavel.telecollecteur.impl;

import com.torvavel.telecollecteur.IProtocoleTelecollecte;
import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.stats.service.impl.TicketService;
import com.torvavel.vtp.metier.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;

/**
 * Receives fixed-length tickets pushed over a raw TCP socket and appends them to a per-source
 * file. initialiser() must run before connecter() and readData(). It allocates readBuffer and sets
 * currentSource, which connection-failure logging reads.
 */
public class TcpCollector implements IProtocoleTelecollecte {

	private Socket socket;

	private String ip = null;
	private int port = -1;

	private Protocole protocole;

	private Sourceacq currentSource;

	private int soTimeout = 5 * 1000;

	private int bufferSize = 0;

	private byte readBuffer[] = null;

	private int ticketLength = 0;

	private int debut = 48;

	private int fin = 10;

	private String ticketFile = null;

	private String sourceDir = null;

	private String lastTicketPath = null;

	private File repAppli = null;

	private OutputStream outputStream = null;

	private StringBuilder ticketBuffer = new StringBuilder();

	private boolean transPabx = false;

	private final long retryDelaySeconds = 60;

	// temps d'attente en minutes
	public static long maxIdleMinutes = 15L;

	// keepalive des connexions avec le certificat "0"
	public static boolean keepAliveDefault = true;

	/**
	 * Flag indiquant le keepalive utilisé pour les certificats autres que "0"
	 * (par défaut à true).
	 */
	public static boolean keepAliveOther = true;

	/*
	 * Si true, un timeout de lecture déclenche le contrôle du délai
	 * d'inactivité.
	 */
	public static boolean stopOnTimeout = true;

	private final long readPauseMs = 500;

	private String lastTicket = null;

	private Date lastTicketDate = null;

	private final String CERTIFICAT_0 = "0";
	private final String CERTIFICAT_1 = "1";
	private final String CERTIFICAT_2 = "2";

	private boolean bufticLoadFailed = false;

	private Sourceacq sourceAcq = null;

	public TcpCollector(Sourceacq source) {
		sourceAcq = source;

		Protocole protocole = source.getProtocoleCom();
		this.protocole = protocole;
		ip = protocole.getCheminfichier();
		// "host:9100" gives that host and port 9100, and a non-numeric port throws
		// NumberFormatException. A value with more than one colon, such as an IPv6 literal, is
		// kept whole as ip and takes its port from the protocol.
		String[] parts = ip.split(":");
		if ((parts != null) && (parts.length == 2)) {
			ip = parts[0];
			String strPort = parts[1];
			if (strPort != null) {
				port = Integer.parseInt(strPort);
			}
			else {
				port = protocole.getPort();
			}
		} else {
			port = protocole.getPort();
		}

		System.out.println("IP=" + ip);
		System.out.println("PORT=" + port);
	}

	@Override
	public void initialiser(Sourceacq sourceacq, File repAppli, Pargen pargen) {
		currentSource = sourceacq;
		Formats format = sourceacq.getFormatticket();
		ticketLength = format.getLong1();
		// One read takes up to 100 tickets' worth, e.g. 80-character tickets give an 8000-byte
		// buffer.
		bufferSize = ticketLength * 100;
		readBuffer = new byte[bufferSize];
		debut = format.getDebut();
		fin = format.getFin();

		this.repAppli = repAppli;

		String concaTicketsNom = TeleCollectUtil
				.buildFileName(sourceacq);

		ticketFile = this.repAppli.getAbsolutePath() + File.separator
				+ "sources" + File.separator + concaTicketsNom;

		sourceDir = this.repAppli.getAbsolutePath() + File.separator + "source"
				+ sourceacq.getSourceacq();
		// Must be set before loadLastTicket(), which reads this path.
		lastTicketPath = sourceDir + File.separator + "dernier_buftic_lu.txt";

		// on charge le dernier ticket en mémoire pour le certificat "2"
		lastTicket = loadLastTicket();

		// mémorisation du mode transparence PBX
		setTransPabx(pargen.isTransparencePbx());
	}

	public void readData() {

		applySoTimeout();
		int read = 0;
		try {
			// tant que l'on reçoit des données on traite les tickets
			while ((read = socket.getInputStream().read(readBuffer)) != -1) {
				resetIdleTimer();

				processBytes(readBuffer, read);

				// attente avant nouvel essai de lecture
				pause(readPauseMs);
			}

			// fin du flux : contrôle du délai d'inactivité
			if (read == -1) {
				checkIdle();
			}
		} catch (SocketTimeoutException ste) {
			if (stopOnTimeout) {
				// attente en minute si plus de message
				checkIdle();
			}
		} catch (SocketException e) {
			e.printStackTrace();
			Logger.createJournalErreur(
					"LOG_172##" + e.getMessage() + "@@"
							+ e.getCause(),
					"CONNEXION_EN_ERREUR", e);

			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Both failure paths close the ticket file stream and reconnect, and connecter()
			// blocks until it succeeds.
			deconnecter();
			connecter();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.createJournalErreur(
					"LOG_172##" + e.getMessage() + "@@"
							+ e.getCause(),
					"CONNEXION_EN_ERREUR", e);

			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			deconnecter();
			connecter();
		}

		// copie des ticket dans supervisa
		TeleCollectUtil.moveToCollectDirectory(ticketFile, repAppli, currentSource);
	}

	/**
	 * Date de début du délai d'attente.
	 */
	private Date idleSince = null;

	private void resetIdleTimer() {
		idleSince = null;
	}

	/**
	 * Si on dépasse le temps imparti en minutes => on se reconnecte à la
	 * source.
	 */
	private void checkIdle() {

		// on temporise en attendant quelques millisecondes que des messages
		// fusent...
		pause(1000);

		// The first idle call only records the start time, and a later call past the limit
		// reconnects, e.g. 15 minutes = 900000 ms. Each call first sleeps 1 s.
		if (idleSince == null) {
			idleSince = new Date();
		} else {
			Date delaiFin = new Date();
			long delai = delaiFin.getTime() - idleSince.getTime();
			if (delai > (maxIdleMinutes * 60L * 1000L)) {
				resetIdleTimer();

				// déconnexion de la source
				deconnecter();

				// nouvelle reconnexion
				connecter();
			}
		}
	}

	/**
	 * Permet de temporiser...
	 * 
	 * @param millis
	 *            le temps en millisecondes.
	 */
	private void pause(long millis) {
		try {
			// An interruption is swallowed and the interrupt status is cleared, so the thread
			// keeps running.
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}

	private void applySoTimeout() {
		try {
			if (socket != null) {
				socket.setSoTimeout(soTimeout);
			}
		} catch (SocketException e) {
			Logger.createJournalErreur(
					"LOG_173##" + e.getMessage() + "@@"
							+ e.getCause(),
					"MSG_ID_INIT_SOCKET_TCP_ERR", e);

			e.printStackTrace();
		}
	}

	@Override
	public boolean telecharger(String sSource, String sDestination) {
		// Ignores both arguments. Each call runs one read pass and always returns false.
		readData();
		return false;
	}

	@Override
	public void deconnecter() {
		try {
			if (socket != null) {
				socket.close();
				Logger.createJournal("LOG_174##" + ip + "@@"
						+ port, "LIBELLE_BOUTON_DECONNEXION");
			}
		} catch (IOException e) {
			Logger.createJournalErreur("LOG_174##" + ip + "@@"
					+ port, "MSG_ID_DECNX_TCP_ERR", e);
			e.printStackTrace();
		}
	}

	@Override
	public String getDernierFichierTraite(Sourceacq sourceAcq) {
		// Returns the text of the last ticket, not a file name. It stays null until a ticket is
		// saved or loaded.
		return lastTicket;
	}

	@Override
	public boolean supprimer(File fichier) {
		return false;
	}

	@Override
	public List<FichierTicket> listerFichiers() {
		return null;
	}

	@Override
	public boolean connecter() {
		boolean connecter = false;
		int essai = 0;

		// Never returns false. It retries forever in series of getEssai() attempts, waiting 10 s
		// after each failure and 60 s between series, e.g. 3 attempts cost about 90 s per series.
		// The calling thread blocks until a socket opens.
		do {
			// même déroulement global que pour FTP
			for (essai = 0; essai < protocole.getEssai().intValue()
					&& !connecter; essai++) {
				try {
					socket = new Socket(ip, port);
					socket.setSoTimeout(soTimeout);

					// keepalive selon le certificat
					if (protocole.getCertificat().equals(CERTIFICAT_0)) {
						socket.setKeepAlive(keepAliveDefault);
					} else {// autres périphériques (CERTIFICAT_1 etc.)
						socket.setKeepAlive(keepAliveOther);
					}

					resetIdleTimer();

					connecter = true;

					Logger.createJournal("LOG_175##" + ip + "@@"
							+ port + "@@"
							+ maxIdleMinutes + "@@"
							+ socket.getKeepAlive(), "MSG_ID_CNX_TCP_OK");
				} catch (Exception e) {
					Logger.createJournalErreur("LOG_154##" + currentSource.getLibelle()
							+ "@@" + ip + "@@"
							+ port, "MSG_ID_CNX_TCP_ERR",
							e);
					e.printStackTrace();
					pause(10000);
				}
			}

			if (!connecter) {
				Logger.createJournalErreur("LOG_176##" + currentSource.getLibelle()
						+ "@@" + retryDelaySeconds,
						"MSG_ID_CNX_TCP_ERR");

				try {
					// temporisation avant une nouvelle série d'essais
					Thread.sleep(retryDelaySeconds * 1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}

		} while (!connecter);

		return connecter;
	}

	public Sourceacq getSource() {
		return currentSource;
	}

	public void setSource(Sourceacq sourceacq) {
		this.currentSource = sourceacq;
	}

	/**
	 * Traite les bytes reçus caractère par caractère : le buffer glissant garde
	 * les derniers caractères reçus, sur la longueur d'un ticket.
	 * 
	 * @param bytes
	 * @param read
	 * @throws IOException
	 */
	private void processBytes(byte[] bytes, int read) throws IOException {

		for (int i = 0; i < read; i++) {
			// Casting a byte to char sign-extends it, so bytes 0x80 and above become
			// U+FF80..U+FFFF. Only ASCII passes through the window and getBytes() unchanged.
			char c = (char) bytes[i];

			ticketBuffer.append(c);

			// Keeps a sliding window of the last ticketLength characters, e.g. with length 4,
			// "ABCDE" leaves "BCDE". An accepted ticket empties the window. After a rejected one
			// it keeps sliding, logging one error for each further byte until a ticket matches.
			while (ticketBuffer.length() > ticketLength) {
				ticketBuffer.deleteCharAt(0);
			}

			if (ticketBuffer.length() == ticketLength) {
				String chaine = ticketBuffer.toString();

				int typeFormatTicket = TicketService
						.getTypeFormat(currentSource.getFormatticket());

				// vérification que le format du ticket reçu correspond à celui
				// attendu lors de la configuration de la source
				// sinon on n'enregistre pas le ticket...

				if (TicketService.isTicketFormat(currentSource.getFormatticket(), typeFormatTicket, chaine)) {
					if (currentSource.getFormatticket().controlTicket(chaine)) {
						// The acknowledgement is sent before the ticket is written, so the peer is
						// acknowledged even if saving then fails.
						sendAck();
						saveTicket(0, ticketBuffer.length(), ticketBuffer.toString().getBytes());

						// copie des ticket dans supervisa
						TeleCollectUtil.moveToCollectDirectory(ticketFile,	repAppli, currentSource);

						// on supprime l'intégralité du buffer
						ticketBuffer.delete(0, ticketBuffer.length());
					} else {
						// indique à l'utilisateur que le format du ticket reçu ne correspond pas à celui paramétré
						// dans la GUI et en conséquence ne prend pas à la collecte
						Logger.createJournalErreur("MSG_INFO_TELECOLLECTE_FORMAT_TICKET_INCORRECT"
								+ "##" + currentSource.getSourceacq()
								+ "@@" + currentSource.getFormatticket()
										.getNumtype(),
								"MSG_ID_DIALOG_PBX");
					}
				} else {
					// indique à l'utilisateur que le paramétrage de la source dans la GUI n'est pas le bon
					Logger.createJournalErreur("MSG_INFO_TELECOLLECTE_FORMAT_TICKET_INCORRECT"
							+ "##" + currentSource.getSourceacq()
							+ "@@" + currentSource.getFormatticket()
									.getNumtype(),
							"MSG_ID_DIALOG_PBX");
				}
			}
		}

	}

	/**
	 * Affiche les bytes du buffer sur la sortie standard.
	 * 
	 * @param offset
	 * @param len
	 * @param buffer
	 * @throws IOException
	 */
	private void printBytes(int offset, int len, byte[] buffer)
			throws IOException {

		for (int j = offset; j < offset + len; j++) {
			char c = (char) buffer[j];
			System.out.print(c);
		}
	}

	private void sendAck() throws IOException {

		// Pour le certificat "2", il faut envoyer un caractère d'acquittement
		// après réception du ticket
		if (protocole.getCertificat().equals(CERTIFICAT_2)) {
			System.out.println("acquittement envoy\ufffd");
			PrintWriter p = new PrintWriter(socket.getOutputStream());
			// Character 6 is the ASCII ACK code. The writer is left open, because closing it would
			// close the socket's stream.
			p.write(6);
			p.flush();
		}
	}

	/**
	 * Enregistre les bytes du ticket pour la source courante dans le fichier
	 * des tickets de la source.
	 * 
	 * @param offset
	 * @param len
	 * @param buffer
	 * @throws IOException
	 */
	private void saveTicket(int offset, int len, byte[] buffer)
			throws IOException {

		// lecture du ticket, sauvegarde resp. dans le fichier TXT
		StringBuilder ticketEncours = new StringBuilder();
		for (int i = offset; i < offset + len; i++) {
			char c = (char) buffer[i];
			ticketEncours.append(c);
		}

		// Duplicates are dropped only for certificate "2", and only against the immediately
		// previous ticket. The same ticket arriving after a different one is kept.
		if (isNewTicket(ticketEncours.toString())) {
			// dernier ticket lu & Date de l'enregistrement
			lastTicket = ticketEncours.toString();
			lastTicketDate = new Date();

			// certificat 2 : sauvegarde du dernier ticket lu (si impossible
			// de le sauvegarder alors on log)
			saveLastTicket(lastTicket);

			// Opened in append mode, so each ticket is added to the end of the source's file.
			outputStream = new FileOutputStream(new File(ticketFile), true);
			outputStream.write(buffer, offset, len);
			outputStream.flush();
			outputStream.close();
		}
	}

	/**
	 * Indique si le ticket est nouveau : pour le certificat 2, un ticket
	 * identique au dernier ticket lu est ignoré.
	 * 
	 * @param ticketEncours
	 * @return
	 */
	private boolean isNewTicket(String ticketEncours) {
		if (!protocole.getCertificat().equals(CERTIFICAT_2)) {
			return true;
		}

		if (lastTicket == null) {
			return true;
		}

		if (lastTicket.equals(ticketEncours)) {
			return false;
		}

		return true;
	}

	/**
	 * Sauvegarde du dernier ticket lu.
	 * 
	 * @param dernierTicketLu
	 */
	private void saveLastTicket(String dernierTicketLu) {
		if (!protocole.getCertificat().equals(CERTIFICAT_2)) {
			return;
		}

		try {
			// Opened with append false, so the file only ever holds the last ticket. Errors are
			// logged and not rethrown, so saveTicket() still appends the ticket.
			FileOutputStream os = new FileOutputStream(new File(lastTicketPath), false);
			try {
				os.write(dernierTicketLu.getBytes(), 0, dernierTicketLu.length());
			} finally {
				os.flush();
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

			StringBuilder msg = new StringBuilder();
			msg.append("Impossible de sauvegarder le dernier ticket lu du buffer BUFTIC")
					.append("<br/>")
					.append("N\ufffd de la source: " + currentSource)
					.append("<br/>")
					.append("Chemin complet du ticket: " + lastTicketPath)
					.append("<br/>")
					.append("D\ufffdtails du ticket: " + dernierTicketLu);

			Logger.createJournalErreur(
					"LOG_177##" + currentSource + "@@"
							+ lastTicketPath + "@@"
							+ dernierTicketLu,
					"MSG_ID_ERR_SAUV_BUFTIC", e);
		}
	}

	/**
	 * Chargement en mémoire du dernier ticket lu.
	 * 
	 * @return la chaine du dernier ticket lu, null si impossible à charger le
	 *         buffer du ticket.
	 */
	private String loadLastTicket() {
		// Returns null when the certificate is not "2", when the file is missing, or when reading
		// fails. Only a read failure sets bufticLoadFailed.
		if (!protocole.getCertificat().equals(CERTIFICAT_2)) {
			return null;
		}

		File fichierDernierTicketLu = new File(lastTicketPath);

		if (!fichierDernierTicketLu.exists()) {
			return null;
		}

		String ticketSauvegarder = null;

		try {
			FileInputStream fis = new FileInputStream(fichierDernierTicketLu);

			try {
				StringBuilder save = new StringBuilder();
				int c = -1;
				while ((c = fis.read()) != -1) {
					save.append((char) c);
				}

				ticketSauvegarder = save.toString();
				System.out.println("!!!!!! DERNIER TICKET CHARGER !!!!!!");

				return ticketSauvegarder;
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();

			StringBuilder msg = new StringBuilder();
			msg.append(
					"Impossible de charger le dernier ticket lu du buffer BUFTIC")
					.append("<br/>").append("N\ufffd de la source: " + currentSource)
					.append("<br/>")
					.append("Chemin complet du ticket: " + lastTicketPath);

			Logger.createJournalErreur(
					"LOG_178##" + currentSource + "@@"
							+ lastTicketPath,
					"MSG_ID_ERR_CHARGE_BUFTIC", e);

			bufticLoadFailed = true;
		}

		return null;
	}

	public boolean isTransPabx() {
		return transPabx;
	}

	public void setTransPabx(boolean transPabx) {
		this.transPabx = transPabx;
	}

	public String getLastTicket() {
		return lastTicket;
	}

	public void setLastTicket(String dernierTicketLu) {
		this.lastTicket = dernierTicketLu;
	}

	public Date getLastTicketDate() {
		return lastTicketDate;
	}

	public int getTicketLength() {
		return ticketLength;
	}

	@Override
	public int gain() {
		return 0;
	}

	@Override
	public int getLimiteFichiers() {
		return 0;
	}

	@Override
	public boolean isMajEtatSurEchec() {
		return true;
	}

}
