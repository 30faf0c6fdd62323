package com.torvavel.telecollecteur.util;

import com.torvavel.telecollecteur.TeleCollecteurApp;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Copy helpers return true on error and false on success, the opposite of the usual convention.
 */
public class TeleCollectUtil {
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Copie le fichier source vers le fichier destination
	 * 
	 * @param destination
	 *            chemin complet du fichier de destination
	 * @param source
	 *            chemin complet du fichier source
	 * @param concatenation
	 *            true si on souhaite concat\ufffdner les donn\ufffdes dans le
	 *            fichier de destination. False si on souhaite \ufffdcraser les
	 *            donn\ufffdes du fichier de destination
	 * @return False si la copie s\ufffdest bien pass\ufffdeTrue dans le cas
	 *         contraire
	 */
	public static boolean copyFile(File source, File destination,
			boolean concatenation, boolean decompression) {
		return copyFile(source.getPath(), destination.getPath(), concatenation,
				decompression);
	}

	private static InputStream openInputStream(String path)
			throws FileNotFoundException {

		// A path containing ".gz" anywhere, not only as its suffix, is opened through GZIP.
		if (getCompressionType(path).equalsIgnoreCase("gz")) {

			try {
				// The GZIP constructor reads the header immediately, so an empty or non-GZIP file
				// fails here and null is returned.
				GZIPInputStream isGzip = new GZIPInputStream(
						new FileInputStream(path));
				return isGzip;
			} catch (IOException e) {

				System.out
						.println("Le fichier compress\u00e9 ne contient peut \u00eatre pas de données ou n'est pas un fichier de type GZip <br/> "
								+ e.getMessage());
				e.printStackTrace();
				return null;
			}

		} else
			return new FileInputStream(path);
	}

	public static boolean copyFile(String source, String destination,
			boolean concatenation, boolean decompression) {
		InputStream is = null;
		OutputStream os = null;

		try {
			// Without decompression a .gz source is copied byte for byte, still compressed.
			if (decompression)
				is = openInputStream(source);
			else
				is = new FileInputStream(source);

			// concatenation true appends to the destination; false truncates it.
			os = new FileOutputStream(destination, concatenation);
		} catch (FileNotFoundException e) {
			Logger.createJournalErreur("LOG_196##" + e.getMessage(), "ERREUR_INTERNE");

			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
			Logger.createJournalErreur("LOG_196##" + t.getMessage(), "ERREUR_INTERNE");
		}
		/*
		 * si un des flux est null , on sort de la methode
		 */
		if (is == null || os == null) {
			Logger.createJournalErreur("LOG_197##" + is + "@@" + os, "ERREUR_INTERNE");
			// true signals failure here, matching copyStream's error flag.
			return true;
		}

		boolean erreur = false;
		erreur = copyStream(is, os);
		return erreur;

	}

	/**
	 * Always closes both streams, even on error; the caller must not reuse them.
	 */
	public static boolean copyStream(InputStream is, OutputStream os) {
		boolean erreur = false;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int nbLecture;
			while ((nbLecture = is.read(buffer)) != -1) {
				os.write(buffer, 0, nbLecture);
			}
		} catch (FileNotFoundException nf) {
			Logger.createJournalErreur("LOG_198##" + nf.getMessage(), "ERREUR_INTERNE");
			nf.printStackTrace();
			erreur = true;
		} catch (IOException io) {
			Logger.createJournalErreur("LOG_199##" + io.getMessage(), "ERREUR_INTERNE");
			io.printStackTrace();
			erreur = true;
		} catch (Throwable e) {
			Logger.createJournalErreur("LOG_199##" + e.getMessage(), "ERREUR_INTERNE");
			e.printStackTrace();
			erreur = true;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				Logger.createJournalErreur("LOG_200##" + e.getMessage(), "ERREUR_INTERNE");
				e.printStackTrace();
				erreur = true;
			}
			try {
				if (os != null) {
					// Flush before close so buffered output wrapping os reaches the file.
					os.flush();
					os.close();
				}
			} catch (Exception e) {
				Logger.createJournalErreur("LOG_200##" + e.getMessage(), "ERREUR_INTERNE");
				e.printStackTrace();
				erreur = true;
			}
		}
		return erreur;
	}

	public static String getCompressionType(String nomFichier) {
		if (nomFichier != null
				&& nomFichier.toLowerCase().indexOf(".gz") != -1)
			return "gz";
		else
			return "";
	}

	/**
	 * Ajoute le contenu du fichier source à la fin du fichier de destination
	 * 
	 * @param source
	 *            le chemin complet du fichier source
	 * @param destination
	 *            le chemin complet de destination
	 * @param decompression
	 *            true si le fichier source doit être décompressé (Gzip)
	 * @return false si la copie s'est bien passée, true dans le cas contraire
	 */
	public static boolean copyFile(String source, String destination,
			boolean decompression) {
		// This overload always appends the source to the destination.
		boolean concatenation = true;
		File concatenationSource = new File(destination);
		File ticketCopierSurServeur = new File(source);
		return copyFile(ticketCopierSurServeur, concatenationSource,
				concatenation, decompression);
	}

	/**
	 * Produces names like "034site012.txt" from the format type and acquisition source numbers.
	 */
	public static String buildFileName(Sourceacq source) {
		int formatTypeID = source.getFormatticket().getNumtype();
		int sourceAcqID = source.getSourceacq();

		StringBuilder nom = new StringBuilder();

		String formatTypeXXX = formatThreeDigits(formatTypeID);
		String sourceAcqYYY = formatThreeDigits(sourceAcqID);

		nom.append(formatTypeXXX);
		nom.append("site");
		nom.append(sourceAcqYYY);
		nom.append(".txt");

		return nom.toString();
	}

	/**
	 * Pads to three digits and keeps only the last three: 7 gives "007", 1234 gives "234"; locale
	 * digits may apply.
	 */
	public static String formatThreeDigits(int nombre) {

		int tailleMin = 3;
		int tailleMax = 3;

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		nf.setGroupingUsed(false);
		return nf.format(nombre);
	}

	/**
	 * Deplace le fichier se trouvant dans le repertoire Tel\ufffecollecteur vers le
	 * repertoire Collecteur
	 * 
	 * @param sourceTeleCollecteur
	 *            le chemin absolu du fichier
	 * @param repertoireApplication
	 *            le repertoire de l'application contenant le repertoire data
	 * @param sourceAcq
	 *            la source d'acquisition du fichier
	 * @return Valeur indiquant si l'op\ufffdration de d\ufffdplacement s'est bien
	 *         pass\ufffde
	 */

	public static synchronized boolean moveToCollectDirectory(
			String sourceTeleCollecteur, File repertoireApplication,
			Sourceacq sourceAcq) {
		// synchronized so two callers cannot pick the same free collector slot at once.
		if (sourceTeleCollecteur == null || sourceTeleCollecteur.trim().equals(""))
			return false;
		

		File fichierTeleCollecteur = new File(sourceTeleCollecteur);

		String formatage = fichierTeleCollecteur.getName();
		// Expects a name of the form "XXXsiteYYY.txt"; a name without "site" throws
		// ArrayIndexOutOfBoundsException at decoupage[1].
		String[] decoupage = formatage.split("site");
		
		String formatTicketID = decoupage[0];
		String sourceAcqID = decoupage[1];
				
		int MAX_THREAD_COLL = TeleCollecteurApp.nombreThreads;
		
		// certains types de tickets ne sont traités que par un seul thread collecteur
		Integer typeSpec = sourceAcq.getFormatticket().getTicspec();
		// These ticket types go only to collector slot 1, so their files are handled by a single
		// collector thread.
		if (typeSpec.equals(11) || typeSpec.equals(12) || typeSpec.equals(13) || typeSpec.equals(14) || typeSpec.equals(8)){
			MAX_THREAD_COLL = 1;
		}

		StringBuilder cheminCollecteurTXT;
		// Tries slots 1..MAX_THREAD_COLL in order, e.g. "034-1-site012.txt", then
		// "034-2-site012.txt", taking the first free one.
		for (int numThreadCollecteur = 1; numThreadCollecteur <= MAX_THREAD_COLL; numThreadCollecteur++) {			
			// reconstitution du nouveau nom
			String nouveauFormat = formatTicketID + "-" + numThreadCollecteur
					+ "-site" + sourceAcqID;
			
			
			// chemin du repertoire collecteur
			cheminCollecteurTXT = new StringBuilder().append(
					repertoireApplication.getAbsolutePath()).append(
					File.separator);
			cheminCollecteurTXT.append("data").append(File.separator);
			cheminCollecteurTXT.append(nouveauFormat);

			// A slot counts as busy if either its .txt or .tmp file exists; the .tmp name marks a
			// file being rewritten.
			File fichierCollecteurTXT = new File(cheminCollecteurTXT.toString());
			File fichierCollecteurTMP = new File(cheminCollecteurTXT.toString().replace(".txt", ".tmp"));

			// Le fichier \ufffdl'origine n'existe pas donc pas de d\ufffdplacement possible
			if (!fichierTeleCollecteur.exists())
				return false;
			// Si le fichier existe déjà pour ce thread collecteur, on essaie
			// le suivant
			if (!fichierCollecteurTXT.exists() && !fichierCollecteurTMP.exists())

			
			{// Ni le fichier txt ni le fichier temporaire n'existent donc on
				// peut le d\ufffdplacer
				boolean estDeplace = fichierTeleCollecteur
						.renameTo(fichierCollecteurTXT);

				if (estDeplace) {
					long tailleFichier = fichierCollecteurTXT.length();

					Logger.createJournalTransparencePbx("LOG_201##" + sourceAcq.getLibelle() + "@@"
							+ fichierTeleCollecteur.getAbsolutePath() + "@@"
							+ fichierCollecteurTXT.getAbsolutePath() + "@@"
							+ tailleFichier, "MSG_ID_FIC_DEPLACE");
				}

				return estDeplace;
			}
		}
		// Every slot was busy; the source file stays where it is.
		return false;
	}

	/**
	 * Rewrites the file with CRLF after every line, including the last; returns true on error.
	 */
	public static boolean normalizeLineEndings(String destination) {
		boolean erreur = false;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		BufferedWriter bw = null;
		File fichierTmp = new File(destination);
		String tmp = fichierTmp.getAbsoluteFile() + ".tmp";

		try {
			/*
			 * Changement de nom du fichier source vers un nom temporaire puis
			 * r\ufffdcriture de fichier au nom original. Ce traitement va se charger de
			 * reformater le fichier non compress\ufffd en ajoutant le CRLF en fin de ligne
			 * si il n'est pas pr\ufffdsend
			 */
			if (!fichierTmp.renameTo(new File(tmp)))
				throw new IOException("Renommage impossible : " + tmp);

			fis = new FileInputStream(tmp);
			isr = new InputStreamReader(fis);

			br = new BufferedReader(isr);
			// FileWriter and InputStreamReader use the platform default charset, so bytes outside
			// it may change.
			bw = new BufferedWriter(new FileWriter(destination));

			String ligne = "";
			while ((ligne = br.readLine()) != null) {
				// Ajoute le CRLF \ufffd la main
				bw.write(ligne + "\r\n");
			}
		} catch (Exception e) {
			Logger.createJournalErreur("LOG_199##" + e.getMessage(), "ERREUR_INTERNE");
			e.printStackTrace();
			erreur = true;
		} finally {
			try {
				if (br != null) {
					br.close();
				}

				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
				// The writer is closed last, so a close failure on the readers skips flushing it.
				if (bw != null) {
					bw.flush();
					bw.close();
				}
			} catch (IOException e) {
				Logger.createJournalErreur("LOG_200##" + e.getMessage(), "ERREUR_INTERNE");
				e.printStackTrace();
				erreur = true;
			}

			/* Suppression du fichier temporaire cr\ufffd pr\ufffdc\ufffddement */
			if (!erreur) {
				File fichierOriginal = new File(tmp);
				fichierOriginal.delete();
			}
		}
		return erreur;
	}

	public static List<String> getFilePaths(Protocole protocole,
			String cnxFtpPath) {
		List<String> cheminsRep = new ArrayList<String>();
		for (String cheminComplet : protocole.getCheminsFichier()) {
			try {
				// java.net.URL ne connait pas le protocole sftp
				if (cheminComplet.startsWith("sftp")) {
					cheminComplet = cheminComplet.replaceFirst("sftp", "ftp");
				}
				URL url = new URL(cheminComplet);

				String rep = url.getFile();
				cheminsRep.add(rep);
			} catch (MalformedURLException e) {
				// Unparsable entries are logged and skipped; the list may be shorter than the
				// input.
				e.printStackTrace();
				Logger.createJournalErreur(
						"LOG_157##" + cnxFtpPath,
						"MSG_ID_CNX_FTP_ERR", e);
			}
		}
		return cheminsRep;
	}
	public static void main(String[] args) {
		TeleCollectUtil.normalizeLineEndings("/TEST/034-1-site000.txt");
	}
}
