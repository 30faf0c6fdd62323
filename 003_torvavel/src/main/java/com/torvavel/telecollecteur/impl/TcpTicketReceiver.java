/*
 * Receives tickets from a client over a TCP server socket and appends them to a per-source
 * "sources" file, which TeleCollectUtil.moveToCollectDirectory then moves to the collect
 * directory. The constructor takes only the port and the protocol; initialiser must run before any
 * reading to size buffers, build paths and reload the last saved ticket, and connecter must open
 * serverSocket before telecharger. telecharger picks one of two paths from the format's ticspec.
 * One path copies the raw stream to tickets.txt and post-processes it, and the other slides a
 * ticket-length window over the bytes. Both paths share the socket fields, the output stream,
 * bytesRead and lastTicket across calls.
 */
package com.torvavel.telecollecteur.impl;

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
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Gestion du port TCP. */
public class TcpTicketReceiver implements com.torvavel.telecollecteur.IProtocoleTelecollecte {
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
	/**
	 * Static, so it is shared by every receiver; it gates all timestamped console tracing.
	 */
	private static boolean verbose = true;
	private ServerSocket serverSocket = null;
	private Socket clientSocket = null;
	private String logReference = null;
	private int port = -1;
	private Protocole protocol;
	private Sourceacq currentSource;
	/**
	 * Applied to serverSocket in connecter, so accept() gives up with SocketTimeoutException after
	 * 5000 ms without a client.
	 */
	private int acceptTimeout = 5000;
	private int bufferSize = 0;
	/**
	 * Sized to one ticket by initialiser, then replaced by a 30000-byte array once copyTickets or
	 * copyTicketsSimple runs.
	 */
	private byte[] readBuffer = null;
	private int ticketLength = 0;
	private int ticketStart = 48;
	private int ticketEnd = 10;
	private String sourcesFilePath = null;
	private String sourceDir = null;
	private String lastTicketFilePath = null;
	private File appDir = null;
	private OutputStream output = null;
	/**
	 * Holds the last ticketLength characters received; it persists across processBuffer calls, so
	 * a ticket split over two reads is still seen whole.
	 */
	private StringBuilder window = new StringBuilder();
	private boolean transPabx = false;
	/**
	 * Wait between two full rounds of failed attempts in connecter.
	 */
	private final long reconnectDelaySeconds = 60L; // 60 sec
	/**
	 * Public and static: one inactivity threshold shared by all instances and changeable from
	 * outside.
	 */
	public static long inactivityMinutes = 5L; // 5 minutes
	public static boolean traceEnabled = true;
	private final long pollDelayMs = 500L;
	private String lastTicket = null;
	private Date lastTicketTime = null;
	/**
	 * Modes are compared with protocol.getCertificat(); only "2" (MODE_SAVE_LAST) changes
	 * behaviour here, turning on duplicate filtering and persistence of the last ticket.
	 */
	private final String MODE_NONE = "0";
	private final String MODE_ONE = "1";
	private final String MODE_SAVE_LAST = "2";
	/**
	 * Set true only when the saved last ticket file exists but cannot be read.
	 */
	private boolean loadFailed = false;
	/**
	 * Source given to the constructor; the copy paths take labels and the format from it, while
	 * currentSource comes from initialiser and can be swapped through setSource.
	 */
	private Sourceacq initialSource = null;
	private com.torvavel.telecollecteur.ticket.specifique.TraitementTicketSpecifique specificHandler = null;

	public TcpTicketReceiver(final Sourceacq source) {
		// Only the protocol, port and initial source are kept here; paths and buffers stay unset
		// until initialiser runs.
		final Protocole protocole = source.getProtocoleCom();
		this.initialSource = source;
		this.protocol = protocole;
		port = protocole.getPort();
	}

	@Override
	public void initialiser(final Sourceacq sourceacq, final File repAppli, final Pargen pargen) {
		currentSource = sourceacq;
		final Formats format = sourceacq.getFormatticket();
		// On lit un ticket par lecture (soit 1)
		ticketLength = format.getLong1();
		// One ticket per read: with a long1 of 120, each socket read returns at most 120 bytes.
		bufferSize = ticketLength * 1;
		readBuffer = new byte[bufferSize];
		ticketStart = format.getDebut();
		ticketEnd = format.getFin();
		appDir = repAppli;
		final String concaTicketsNom = TeleCollectUtil.buildFileName(sourceacq);
		// The sources file lives under appDir/sources, named by TeleCollectUtil.buildFileName for
		// this source.
		sourcesFilePath = appDir.getAbsolutePath() + File.separator + "sources" + File.separator + concaTicketsNom;
		sourceDir = appDir.getAbsolutePath() + File.separator + "source" + sourceacq.getSourceacq();
		lastTicketFilePath = sourceDir + File.separator + "dernier_buftic_lu.txt";
		// Must follow the assignment of lastTicketFilePath, which loadLastTicket reads.
		lastTicket = loadLastTicket();
		setTransPabx(pargen.isTransparencePbx());

		// Lancer la classe pour la gestion des ticket suivant un modèle
		specificHandler = new com.torvavel.telecollecteur.ticket.specifique.TraitementTicketSpecifique(repAppli);
	}

	/** Lit le flux du client et découpe les tickets à la volée dans le fichier sources. */
	public void readTickets() {
		// Waits up to acceptTimeout for one client, feeds each read to processBuffer with a 500 ms
		// pause, and runs the idle check when the client closes. Any error other than an accept
		// timeout closes the output and rebuilds the server socket.
		int read = 0;
		try {
			System.out.println("En attente de connexion client ! (port:" + serverSocket.getLocalPort() + ")");
			// No client socket timeout is set on this path, so after accept() each read blocks
			// until data arrives or the client closes.
			clientSocket = serverSocket.accept();

			System.out.println("serverSocket.getReceiveBufferSize()=" + serverSocket.getReceiveBufferSize());

			while ((read = clientSocket.getInputStream().read(readBuffer)) != -1) {
				// Clears lastActivity so that the idle timer starts again from the next end of
				// stream.
				resetIdleTimer();
				processBuffer(readBuffer, read);
				pause(pollDelayMs);
			}

			if (read == -1)
				checkIdleTimeout();
		}
		// Temps écoulé car acceptTimeout atteint !
		catch (final SocketTimeoutException exception) {
			// Toujours pas de connexion depuis acceptTimeout
		} catch (final Exception e) {
			e.printStackTrace();
			// Error path: the save stream is closed first, then the server socket is reopened
			// through deconnecter and connecter.
			Logger.createJournalErreur("LOG_179##" + e.getMessage() + "@@" + e.getCause(), "ERREUR_INTERNE", e);

			// On ferme d'abord le flux de sauvegarde
			try {
				if (output != null) {
					output.flush();
					output.close();
				}
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
			// Connexion fermée.
			deconnecter();

			// Nouvelle connexion
			connecter();
		}
		// Runs after every outcome, including an accept timeout, because none of the catch blocks
		// return.
		TeleCollectUtil.moveToCollectDirectory(sourcesFilePath, appDir, currentSource);
	}

	private int bytesRead = -1;

	/** Copie tout le flux du client dans "tickets.txt", puis le concatène aux sources. */
	public void copyTickets() {
		// Dumps everything the client sends into tickets.txt, then passes that file to the
		// specific handler, appends it to the sources file and moves the sources file. A client
		// that stays connected is reused by the next call.
		if (verbose)
			System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port + "] : COPIE TICKET ...");
		final String uriTickets = sourceDir + File.separator + "tickets.txt";
		// Reset on every call to the format's type1 value, which is what getDernierFichierTraite
		// then reports.
		lastTicket = initialSource.getFormatticket().getType1();
		try {
			// A value of -1 means no open client. Any other value means the previous call stopped
			// on a read timeout, so the same clientSocket is read again without a new accept().
			if (bytesRead == -1) {
				if (verbose)
					System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
						+ "] : ATTENTE CONNEXION SOCKET CLIENT (ATTENTE MAX EN MILLISECONDES = " + acceptTimeout + ")");
				clientSocket = serverSocket.accept();
				bytesRead = 0;
				// Si la Socket n'envoie pas de données dans les 5000 millisecondes : SocketTimeoutException
				clientSocket.setSoTimeout(5000);
			}

			if (verbose) {
				final StringBuilder sb = new StringBuilder();
				/* @formatter:off */
				sb.append(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port + "]")
						.append(" Client connecté OK, lecture DATA : ")
						.append(" IP=" + (clientSocket.getInetAddress() != null ? clientSocket.getInetAddress().getHostAddress() : "?"))
						.append(" port=" + clientSocket.getPort())
						.append(" keepAlive" + clientSocket.getKeepAlive())
						.append(" tcpNoDelay=" + clientSocket.getTcpNoDelay())
						.append(" SoTimeout=" + clientSocket.getSoTimeout()) // Si pas paramétré 0
						.append(" isBound=" + clientSocket.isBound())
						.append(" isConnected=" + clientSocket.isConnected())
						.append(" OOBInline=" + clientSocket.getOOBInline())
				;
				/* @formatter:on */
				System.out.println(sb.toString());
			}

			byte[] bytes = new byte[30000];
			readBuffer = bytes;
			// Append mode keeps any earlier content of tickets.txt that was not yet concatenated
			// and deleted.
			output = new FileOutputStream(new File(uriTickets), true);

			while ((bytesRead = clientSocket.getInputStream().read(readBuffer)) != -1) {
				resetIdleTimer();
				output.write(readBuffer, 0, bytesRead);
			}

			// Reached only when the client closed its side.
			flushAndClose();

			if (bytesRead == -1)
				checkIdleTimeout();
		}
		// Temps écoulé sans données reçues
		catch (final SocketTimeoutException exception) {
			// Normal exit while a client is connected but silent; the connection stays open.
			if (verbose)
				System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
					+ "] : TIMEOUT AUCUNES DONNEES DEPUIS (" + acceptTimeout + ")");
			try {
				flushAndClose();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
		} catch (final Exception e) {
			// Forces a fresh accept() on the next call, since the server socket is rebuilt below.
			bytesRead = -1;
			if (verbose)
				System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
					+ "] : Erreur pendant la lecture/écriture des données de la socket client, cause=" + e.getMessage());
			e.printStackTrace();
			Logger.createJournalErreur("LOG_179##" + e.getMessage() + "@@" + e.getCause(), "ERREUR_INTERNE", e);
			// On ferme d'abord le flux de sauvegarde (ticket incomplet)
			try {
				flushAndClose();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
			// Connexion fermée
			deconnecter();
			// Nouvelle connexion
			connecter();
		}

		// === Controle si le fichier EXISTE et si TAILLE FICHIER > 0
		final File fichierTicket = new File(uriTickets);
		// Runs after every outcome, so data gathered before a timeout or an error is still
		// handled.
		if (fichierTicket.exists() && fichierTicket.length() > 0) {
			// -- Formatage du ticket!
			boolean erreurTicketFormatSpecifique = specificHandler.traiter(uriTickets, initialSource);

			boolean erreurConcatenation = false;
			// When traiter returns true, concatenation is skipped, but erreurConcatenation stays
			// false, so tickets.txt is still deleted below.
			if (!erreurTicketFormatSpecifique) {
				// The final true asks copyFile to append tickets.txt to the sources file;
				// tickets.txt is deleted only when copyFile returns false.
				erreurConcatenation = TeleCollectUtil.copyFile(uriTickets, sourcesFilePath, true);
			}

			if (!erreurConcatenation) {
				// .. Supprimer le ticket du chemin
				final File fichierTicketCheminServeur = new File(uriTickets);
				if (fichierTicketCheminServeur.exists())
					fichierTicketCheminServeur.delete();
			}
		}

		final File fichierTicketSources = new File(sourcesFilePath);
		// An empty or absent sources file is left alone.
		if (fichierTicketSources.exists() && fichierTicketSources.length() > 0) {
			// -- Sauvegarde du ticket!
			TeleCollectUtil.moveToCollectDirectory(this.sourcesFilePath, appDir, currentSource);
		}
	}

	/** Parcours les tickets, en traitant chaque lecture du client aussitôt reçue. */
	public void copyTicketsSimple() {
		// Like copyTickets, but it processes tickets.txt after every single read and then reopens
		// it in append mode. Neither the accept nor the reads here set a client socket timeout, so
		// reads block until data arrives or the client closes.
		final String uriTickets = sourceDir + File.separator + "tickets.txt";
		lastTicket = initialSource.getFormatticket().getType1();
		try {
			System.out.println("READ VALUE AVANT CONNEXION=" + bytesRead);
			if (bytesRead == -1) {
				System.out.println("---- ATTENTE CONNEXION CLIENT 5 Secondes ----");
				clientSocket = serverSocket.accept();

				System.out.println("getReceiveBufferSize client=" + clientSocket.getReceiveBufferSize());
				System.out.println("getReceiveBufferSize server=" + serverSocket.getReceiveBufferSize());
			}

			byte[] bytes = new byte[30000];
			readBuffer = bytes;
			output = new FileOutputStream(new File(uriTickets), true);

			while ((bytesRead = clientSocket.getInputStream().read(readBuffer)) != -1) {

				resetIdleTimer();

				output.write(readBuffer, 0, bytesRead);
				System.out.println("read client=" + bytesRead);

				// tickets.txt must be flushed and closed before traiter and copyFile read it.
				flushAndClose();

				// === Controle si le fichier EXISTE et si TAILLE FICHIER > 0
				final File fichierTicket = new File(uriTickets);
				if (fichierTicket.exists() && fichierTicket.length() > 0) {
					// -- Formatage du ticket!
					boolean erreurTicketFormatSpecifique = specificHandler.traiter(uriTickets, initialSource);

					boolean erreurConcatenation = false;
					if (!erreurTicketFormatSpecifique) {
						erreurConcatenation = TeleCollectUtil.copyFile(uriTickets, sourcesFilePath,
							true);
					}

					if (!erreurConcatenation) {
						// .. Supprimer le ticket du chemin
						final File fichierTicketCheminServeur = new File(uriTickets);
						if (fichierTicketCheminServeur.exists())
							fichierTicketCheminServeur.delete();
					}
				}

				final File fichierTicketSources = new File(sourcesFilePath);
				if (fichierTicketSources.exists() && fichierTicketSources.length() > 0) {
					// -- Sauvegarde du ticket!
					TeleCollectUtil.moveToCollectDirectory(sourcesFilePath, appDir, currentSource);
				}

				// Reopened so that the next read appends to a fresh stream.
				output = new FileOutputStream(new File(uriTickets), true);
			}
			flushAndClose();

			if (bytesRead == -1)
				checkIdleTimeout();
		}
		// Temps écoulé car acceptTimeout atteint !
		catch (final SocketTimeoutException exception) {
			// .. Fermeture du flux de sauvegarde
			try {
				flushAndClose();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
		} catch (final Exception e) {
			bytesRead = -1;
			e.printStackTrace();
			Logger.createJournalErreur("LOG_179##" + e.getMessage() + "@@" + e.getCause(), "ERREUR_INTERNE", e);
			// On ferme d'abord le flux de sauvegarde (ticket incomplet)
			try {
				flushAndClose();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
			// Connexion fermée
			deconnecter();
			// Nouvelle connexion
			connecter();
		}

		// === Controle si le fichier EXISTE et si TAILLE FICHIER > 0
		final File fichierTicket = new File(uriTickets);
		// Handles whatever was left in tickets.txt when the loop ended on a timeout, an error or
		// end of stream.
		if (fichierTicket.exists() && fichierTicket.length() > 0) {
			// -- Formatage du ticket!
			boolean erreurTicketFormatSpecifique = specificHandler.traiter(uriTickets, initialSource);

			boolean erreurConcatenation = false;
			if (!erreurTicketFormatSpecifique) {
				erreurConcatenation = TeleCollectUtil.copyFile(uriTickets, sourcesFilePath, true);
			}

			if (!erreurConcatenation) {
				// .. Supprimer le ticket du chemin
				final File fichierTicketCheminServeur = new File(uriTickets);
				if (fichierTicketCheminServeur.exists())
					fichierTicketCheminServeur.delete();
			}
		}

		final File fichierTicketSources = new File(sourcesFilePath);
		if (fichierTicketSources.exists() && fichierTicketSources.length() > 0) {
			// .. Sauvegarde du ticket!
			TeleCollectUtil.moveToCollectDirectory(sourcesFilePath, appDir, currentSource);
		}
	}

	/**
	 * Console dump of the client socket flags; it handles a null clientSocket.
	 */
	private void printSocketState() {
		System.out.println("------- ETAT CLIENT SOCKET -------");
		if (clientSocket != null) {
			System.out.println("isBound() = " + clientSocket.isBound());
			System.out.println("isClosed() = " + clientSocket.isClosed());
			System.out.println("isConnected() = " + clientSocket.isConnected());
			System.out.println("isInputShutdown() = " + clientSocket.isInputShutdown());
			System.out.println("isOutputShutdown() = " + clientSocket.isOutputShutdown());
		} else {
			System.out.println("clientSocket == NULL");
		}
		System.out.println("-------------------------- -------");
	}

	/**
	 * A null value means the inactivity timer has not started yet.
	 */
	private Date lastActivity = null;

	private void resetIdleTimer() {
		lastActivity = null;
	}

	/**
	 * The first call after a reset only stamps lastActivity; later calls measure from that stamp.
	 * With inactivityMinutes = 5, the limit is 5*60*1000 = 300000 ms, so a gap of 301000 ms closes
	 * and reopens the server socket. Each check is preceded by a 1 s pause.
	 */
	private void checkIdleTimeout() {
		pause(1000L);
		if (lastActivity == null)
			lastActivity = new Date();
		else {
			final Date delaiFin = new Date();
			final long delai = delaiFin.getTime() - lastActivity.getTime();
			if (delai > inactivityMinutes * 60L * 1000L) {
				resetIdleTimer();
				if (verbose)
					System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
						+ "] : Délai d'inactivité atteint, délai en minutes [" + inactivityMinutes + "]");
				// Connexion fermée car délai d'inactivité dépassé
				deconnecter();
				// Nouvelle connexion
				connecter();
			}
		}
	}

	/** Ferme le flux de sauvegarde. */
	private void flushAndClose() throws IOException {
		// The field still points at the closed stream afterwards; callers open a new stream before
		// writing again.
		if (output != null) {
			output.flush();
			output.close();
		}
	}

	/** Temporise traitement. */
	private void pause(final long millis) {
		// Thread.sleep clears the interrupt flag when it throws; the interruption is only printed.
		try {
			Thread.sleep(millis);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean telecharger(final String source, final String destination) {
		final Formats format = currentSource.getFormatticket();
		// A ticspec of 12 or 15 takes the raw copy path; every other value takes the
		// sliding-window path.
		final int typeSpec = format.getTicspec();
		if (typeSpec == 12 || typeSpec == 15)
			copyTickets();
		else
			readTickets();
		// Returns false whichever path ran.
		return false;
	}

	@Override
	public void deconnecter() {
		// Only the listening socket is closed here; clientSocket and the output stream are left as
		// they are.
		if (verbose)
			System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
				+ "] : Déconnexion en cours ...");
		try {
			if (serverSocket != null)
				serverSocket.close();
			if (verbose)
				System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
					+ "] : Déconnexion OK");
		} catch (final IOException e) {
			Logger.createJournalErreur("LOG_174##" + logReference + "@@" + port, "MSG_ID_DECNX_TCP_ERR", e);
			if (verbose)
				System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
					+ "] : Erreur de déconnexion, cause=" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public String getDernierFichierTraite(final Sourceacq sourceAcq) {
		// This is the format's type1 value after a copy path has run, or else the text of the last
		// ticket saved by saveTicket or loaded from disk.
		return lastTicket;
	}

	@Override
	public boolean supprimer(final File f) {
		return false;
	}

	@Override
	public List<com.torvavel.telecollecteur.FichierTicket> listerFichiers() {
		// Returns null rather than an empty list.
		return null;
	}

	/** Ouvre la socket serveur, en réessayant jusqu'à ce qu'elle soit lancée. */
	@Override
	public boolean connecter() {
		// Does not return until the socket opens. Each round makes up to protocol.getEssai()
		// attempts with a 10 s pause after each failure, followed by a 60 s wait. With an essai of
		// 3, a failing port costs 3 × 10 s + 60 s per round.
		boolean connecter = false;
		do {
			for (int essai = 0; essai < protocol.getEssai().intValue() && !connecter; essai++) {
				if (verbose)
					System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
						+ "] : CONNEXION TIMEOUT EN MILLISECONDS =[" + acceptTimeout + "], essai n°" + (essai + 1) + "/" + protocol.getEssai());
				try {
					// 1/ On crée un socket serveur (port d'écoute imposé).
					this.serverSocket = new ServerSocket(port);

					// 2/ accept() lèvera SocketTimeoutException après acceptTimeout
					serverSocket.setSoTimeout(acceptTimeout);

					if (verbose) {
						StringBuilder sb = new StringBuilder();
						sb.append(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port + "] ")
								.append(" INFO SOCKET SERVEUR :")
								.append(" SoTimeout=" + serverSocket.getSoTimeout())
								.append(" isBound" + serverSocket.isBound());
						System.out.println(sb.toString());
					}

					// A newly opened server starts with a cleared idle timer.
					resetIdleTimer();
					connecter = true;
					Logger.createJournal("LOG_175##" + logReference + "@@" + port + "@@" + inactivityMinutes + "@@" + traceEnabled, "MSG_ID_CNX_TCP_OK");
					if (verbose)
						System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
							+ "] : Serveur lancé OK");
				} catch (final Exception e) {
					// LOG_154 - Transparence Hybride TCP-IP
					if (isTransPabx())
						Logger.createJournalErreur("LOG_154##" + currentSource.getLibelle() + "@@" + logReference + "@@" + port, "MSG_ID_CNX_TCP_ERR", e);
					if (verbose)
						System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
							+ "] : Exception au lancement de la socket serveur, cause=" + e.getMessage());
					e.printStackTrace();
					pause(10000L);
				}
			}
			if (!connecter) {
				if (verbose)
					System.out.println(dateFormat.format(new Date()) + " > SERVEUR TCP [" + initialSource.getLibelle() + "] port=[" + port
						+ "] : Impossible de se connecter sur la source, nouvelle tentative dans " + reconnectDelaySeconds + " secondes");
				// LOG_176
				Logger.createJournalErreur("LOG_176##" + currentSource.getLibelle() + "@@" + reconnectDelaySeconds, "MSG_ID_CNX_TCP_ERR");
				// Attendre un délai avant de retenter une connexion
				pause(reconnectDelaySeconds * 1000);
			}
		} while (!connecter);

		return connecter;
	}

	/** Source actuellement chargée. */
	public Sourceacq getSource() {
		return currentSource;
	}

	public void setSource(final Sourceacq sourceacq) {
		currentSource = sourceacq;
	}

	/**
	 * Each byte becomes a char in the range 0–255 and is appended to window. The window is trimmed
	 * from the front to ticketLength characters and, once full, checked against the ticket format
	 * and controlTicket. With ticketLength 4 and input "xABCD", the window goes "xABC" then
	 * "ABCD", and only that second window can match.
	 */
	private void processBuffer(final byte[] buffer, final int read) throws IOException {
		for (int i = 0; i < read; i++) {
			// Ajouter le caractère lu à la chaîne en cours
			char c = (char) (buffer[i] & 0xFF);
			window.append(c);
			// .. Supprimer les premiers caractères si la chaîne dépasse la longueur du ticket
			if (window.length() > ticketLength)
				while (window.length() > ticketLength)
					window.deleteCharAt(0);

			// .. Vérifier en tête ET en queue si c'est un ticket !
			if (window.length() == ticketLength) {
				String chaine = window.toString();
				int typeFormatTicket = TicketService
					.getTypeFormat(currentSource.getFormatticket());
				if (TicketService.isTicketFormat(currentSource.getFormatticket(), typeFormatTicket,
					chaine))
					if (currentSource.getFormatticket().controlTicket(chaine)) {
						// .. Sauvegarde fichier sources
						saveTicket(0, window.length(), window.toString().getBytes(StandardCharsets.ISO_8859_1));
						// The sources file is moved after each accepted ticket, so it holds at
						// most one ticket at a time.
						TeleCollectUtil.moveToCollectDirectory(sourcesFilePath, appDir, currentSource);
						// Clearing the window stops the matched bytes from being part of the next
						// candidate ticket.
						window.delete(0, window.length());
					}
			}
		}
	}

	/** Afficher contenu du buffer. */
	private void printBuffer(final int offset, final int len, final byte[] buffer) throws IOException {
		// Prints bytes offset to offset+len-1 to standard output.
		for (int i = offset; i < offset + len; i++) {
			final char c = (char) buffer[i];
			System.out.print(c);
		}

	}

	/** Sauvegarde le ticket s'il diffère du dernier ticket. */
	private void saveTicket(final int offset, final int len, final byte[] buffer) throws IOException {
		// Construction du ticket encours!
		StringBuilder ticketEncours = new StringBuilder();
		// Rebuilds the ticket as text in the same byte-to-char way as processBuffer, so it can be
		// compared with lastTicket.
		for (int i = offset; i < offset + len; i++) {
			final char c = (char) (buffer[i] & 0xFF);
			ticketEncours.append(c);
		}
		// lastTicket, lastTicketTime and the saved copy on disk change only when the ticket is
		// written.
		if (isNewTicket(ticketEncours.toString())) {
			lastTicket = ticketEncours.toString();
			lastTicketTime = new Date();
			// Opened in append mode and closed right after the write, so the following
			// moveToCollectDirectory sees a complete file.
			output = new FileOutputStream(new File(sourcesFilePath), true);
			output.write(buffer, offset, len);
			output.flush();
			output.close();
			saveLastTicket(lastTicket);
		}
	}

	private boolean isNewTicket(final String ticketEncours) {
		// Outside mode "2", every ticket counts as new. In mode "2", a ticket equal to lastTicket,
		// including one reloaded from disk at start-up, is dropped.
		if (!protocol.getCertificat().equals(MODE_SAVE_LAST))
			return true;
		else {
			// Pas encore de dernier ticket!
			if (lastTicket == null)
				return true;
			if (lastTicket.equals(ticketEncours))
				return false;
			else
				return true;
		}
	}

	/** Sauvegarde le dernier ticket lu. */
	private void saveLastTicket(final String dernierTicketLu) {
		// Does nothing outside mode "2".
		if (!protocol.getCertificat().equals(MODE_SAVE_LAST))
			return;
		try {
			// Overwrite mode (false): the file only ever holds the latest ticket.
			final FileOutputStream os = new FileOutputStream(new File(lastTicketFilePath), false);
			try {
				// ISO-8859-1 yields one byte per char, so length() is also the byte count written.
				os.write(dernierTicketLu.getBytes(StandardCharsets.ISO_8859_1), 0, dernierTicketLu.length());
			} finally {
				os.flush();
				os.close();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			final StringBuilder msg = new StringBuilder();
			msg.append("Impossible de sauvegarder le dernier ticket lu du buffer BUFTIC").append("<br/>")
				.append("N° de la source: " + currentSource).append("<br/>")
				.append("Chemin complet du ticket: " + lastTicketFilePath).append("<br/>")
				.append("Détails du ticket: " + dernierTicketLu);
			Logger.createJournalErreur("LOG_177##" + currentSource + "@@" + lastTicketFilePath + "@@" + dernierTicketLu, "MSG_ID_ERR_SAUV_BUFTIC", e);
		}
	}

	/** Charge le dernier ticket lu sauvegardé. */
	private String loadLastTicket() {
		// Returns null outside mode "2", when the file is absent, or when reading fails. Each byte
		// read becomes one char, which mirrors how saveLastTicket wrote it.
		if (!protocol.getCertificat().equals(MODE_SAVE_LAST))
			return null;
		// .. Vérifier si le chemin du dernier ticket lu existe
		final File fichierDernierTicketLu = new File(lastTicketFilePath);
		if (fichierDernierTicketLu.exists()) {
			String ticketSauvegarder = null;
			try {
				final FileInputStream fis = new FileInputStream(fichierDernierTicketLu);
				try {
					final StringBuilder save = new StringBuilder();
					int c = -1;
					while ((c = fis.read()) != -1)
						save.append((char) c);
					ticketSauvegarder = save.toString();
					System.out.println("!!!!!! DERNIER TICKET CHARGER !!!!!!");
					return ticketSauvegarder;
				} finally {
					fis.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
				final StringBuilder msg = new StringBuilder();
				msg.append("Impossible de charger le dernier ticket lu du buffer BUFTIC").append("<br/>")
					.append("N\ufffd de la source: " + currentSource).append("<br/>")
					.append("Chemin complet du ticket: " + lastTicketFilePath);
				Logger.createJournalErreur("LOG_178##" + currentSource + "@@" + lastTicketFilePath, "MSG_ID_ERR_CHARGE_BUFTIC", e);
				loadFailed = true;
			}
		}

		return null;
	}

	public boolean isTransPabx() {
		return transPabx;
	}

	public void setTransPabx(boolean transPabx) {
		this.transPabx = transPabx;
	}

	public String getCurrentTicket() {
		return lastTicket;
	}

	/**
	 * Changes the value that isNewTicket compares against in mode "2".
	 */
	public void setCurrentTicket(String dernierTicketLu) {
		lastTicket = dernierTicketLu;
	}

	/**
	 * Set only by saveTicket; it stays null until a ticket is written.
	 */
	public Date getLastTicketTime() {
		return lastTicketTime;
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
