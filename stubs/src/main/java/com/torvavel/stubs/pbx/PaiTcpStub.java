package com.torvavel.stubs.pbx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the PBX's TCP directory interface (the "PAI" of an MC6500), the peer that the Com
 * Engine's TcpProtocole writes to and that the scheduler's directory import (TcpConnexionMC6500)
 * reads. No registry serves one. Frames end with '\r' and each gets one reply line ending with '\r':
 * "DS002" opens the session and gets "OK"; "ID" + password gets "OK" when the password is the
 * expected one. Then:
 * "ME" + a 225-character record + a non-empty key gets "OK" (the ME frames it accepted can be read
 * back through getTramesME());
 * the lists it holds are read one entry a frame: "LA4..." companies, "LA5..." groupings,
 * "LA1..."/"LA2..."/"LA3..." kinds, functions and sites (it holds none of these), each followed by
 * "AS" for the next entry, with "34" once the list is done; "RE" then "FS" read the internal
 * records, with "19" once done ("RE" + "EXTERNE", the external records: it holds none). The
 * entries are written at the fixed positions the import reads.
 * Anything else, or a frame before the session is opened and identified, gets "KO".
 */
public class PaiTcpStub {

	/** Length of the record that TcpProtocole sends after "ME" (FicheInterne). */
	public static final int LONGUEUR_FICHE = 225;

	private final String motDePasse;

	private final ServerSocket serverSocket;

	private final List<String> tramesME = Collections.synchronizedList(new ArrayList<String>());

	private final List<String> societes = new ArrayList<String>();
	private final List<String> groupements = new ArrayList<String>();
	private final List<String> fiches = new ArrayList<String>();

	/**
	 * Listens on the loopback address; port 0 picks a free port (see getPort()).
	 */
	public PaiTcpStub(int port, String motDePasse) throws IOException {
		this.motDePasse = motDePasse;
		this.serverSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * The ME frames accepted so far, without "ME" and without the final '\r'.
	 */
	public List<String> getTramesME() {
		synchronized (tramesME) {
			return new ArrayList<String>(tramesME);
		}
	}

	/** A company: its number (3 characters), its code and its label. */
	public void ajouterSociete(String numero, String sigle, String libelle) {
		societes.add(champs(10, numero, 3, sigle, 8, libelle, 40));
	}

	/** A second-level grouping of a company, given by the company's number. */
	public void ajouterGroupement(String numeroSociete, String sigle, String libelle) {
		groupements.add(champs(13, numeroSociete, 3, sigle, 8, libelle, 20));
	}

	/** An internal record: a post of a company and one of its groupings, given by their codes. */
	public void ajouterFiche(String nom, String prenom, String poste, String societe, String groupement) {
		char[] fiche = new char[238];
		Arrays.fill(fiche, ' ');
		ecrire(fiche, 2 + 5, nom, 20);
		ecrire(fiche, 2 + 25, prenom, 12);
		ecrire(fiche, 2 + 37, poste, 6);
		ecrire(fiche, 2 + 51, groupement, 8);
		ecrire(fiche, 2 + 59, societe, 8);
		ecrire(fiche, 233, String.format("%05d", fiches.size() + 1), 5);
		fiches.add(new String(fiche));
	}

	private static String champs(int debut, String a, int la, String b, int lb, String c, int lc) {
		char[] trame = new char[debut + la + lb + lc];
		Arrays.fill(trame, ' ');
		ecrire(trame, debut, a, la);
		ecrire(trame, debut + la, b, lb);
		ecrire(trame, debut + la + lb, c, lc);
		return new String(trame);
	}

	private static void ecrire(char[] trame, int position, String valeur, int longueur) {
		for (int i = 0; i < valeur.length() && i < longueur; i++) {
			trame[position + i] = valeur.charAt(i);
		}
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				accepter();
			}
		}, "pai-tcp-stub");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	private void accepter() {
		while (!serverSocket.isClosed()) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					dialoguer(socket);
				}
			}, "pai-tcp-stub-client");
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * One session: DS002, then ID, then any number of ME or list frames, until the client closes.
	 */
	private void dialoguer(Socket socket) {
		boolean session = false;
		boolean identifie = false;
		List<String> liste = null;
		String fin = null;
		int suivant = 0;
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String trame;
			while ((trame = lireTrame(in)) != null) {
				String reponse = "KO";
				if (trame.equals("DS002")) {
					session = true;
					reponse = "OK";
				} else if (session && trame.startsWith("ID")) {
					identifie = trame.substring(2).equals(motDePasse);
					reponse = identifie ? "OK" : "KO";
				} else if (identifie && trame.startsWith("ME")
						&& trame.length() > 2 + LONGUEUR_FICHE) {
					tramesME.add(trame.substring(2));
					reponse = "OK";
				} else if (identifie && (trame.startsWith("LA") || trame.startsWith("RE"))) {
					liste = trame.startsWith("LA4") ? societes : trame.startsWith("LA5") ? groupements
							: trame.equals("RE") ? fiches : new ArrayList<String>();
					fin = trame.startsWith("RE") ? "19" : "34";
					suivant = 0;
					reponse = suivant < liste.size() ? liste.get(suivant++) : fin;
				} else if (identifie && liste != null && (trame.equals("AS") || trame.equals("FS"))) {
					reponse = suivant < liste.size() ? liste.get(suivant++) : fin;
				}
				out.write((reponse + "\r").getBytes(Charset.defaultCharset()));
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads up to '\r'; returns null at the end of the stream.
	 */
	private static String lireTrame(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\r') {
				return new String(buffer.toByteArray(), Charset.defaultCharset());
			}
			buffer.write(c);
		}
		return null;
	}
}
