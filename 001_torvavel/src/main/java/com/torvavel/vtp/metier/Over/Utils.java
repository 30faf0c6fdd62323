package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.compressors.z.ZCompressorInputStream;

/**
 * Cette classe regroupe des traitements utiles pour l'application. Chaque
 * méthode a une fonction bien définie.
 * 
 */
public class Utils {
	/**
	 * Codes accepted by decompress; any other value leaves the stream unchanged.
	 */
	public final static int NONE = 0;
	public final static int Z = 1;
	public final static int GZIP = 2;

	private static final int BUFFER_SIZE = 8 * 1024;

	public static void main(String[] args) {

	}

	/**
	 * Fermeture sécurisée des flux en entrée et en sortie.
	 * 
	 * @param is
	 *            Le flux en entrée
	 * @param os
	 *            Le flux en sortie
	 */
	public synchronized static void closeStreams(InputStream is, OutputStream os) {
		// Close errors are ignored, so closing one stream never stops the other being closed.
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
		}
		try {
			if (os != null) {
				// Flushing before close pushes out any buffered output before the stream is
				// released.
				os.flush();
				os.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Copie sécurisée du flux is vers le flux os
	 * 
	 * @param is
	 *            Le flux en entrée
	 * @param os
	 *            Le flux en sortie
	 * @param journalService
	 *            Service de journalisation
	 * @param application
	 *            Application appelante
	 * 
	 * @return true si traitement en erreur et false si tout s'est bien passé
	 */
	public synchronized static boolean copyStream(InputStream is,
			OutputStream os, IJournalService journalService, String application) {
		boolean erreur = false;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int nbLecture;
			// Only the byte count returned by read is written, so a partial last buffer adds no
			// stale bytes.
			while ((nbLecture = is.read(buffer)) != -1)
				os.write(buffer, 0, nbLecture);
		} catch (FileNotFoundException nf) {
			journalService.creerJournal(nf.getMessage(),
					"MSG_ID_ERR_FLUX_INEXISTANT", application, Integer.valueOf(2));
			nf.printStackTrace();
			erreur = true;
		} catch (IOException io) {
			journalService.creerJournal(io.getMessage(),
					"MSG_ID_ERR_COPIE_FLUX", application, Integer.valueOf(2));
			io.printStackTrace();
			erreur = true;
		} catch (Throwable e) {
			journalService.creerJournal(e.getMessage(),
					"MSG_ID_ERR_COPIE_FLUX", application, Integer.valueOf(2));
			e.printStackTrace();
			erreur = true;
		} finally {
			// Both streams are closed whether or not the copy failed, so callers must not reuse
			// them afterwards.
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
				journalService.creerJournal(e.getMessage(),
						"MSG_ID_ERR_FERM_FLUX", application, Integer.valueOf(2));
				e.printStackTrace();
				erreur = true;
			}
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception e) {
				journalService.creerJournal(e.getMessage(),
						"MSG_ID_ERR_FERM_FLUX", application, Integer.valueOf(2));
				e.printStackTrace();
				erreur = true;
			}
		}

		// The meaning is inverted: true means failure.
		return erreur;
	}

	/**
	 * Formate un entier long en un entier en passant les valeurs minimales et
	 * maximales souhaitées
	 * 
	 * @param nombre
	 *            long
	 * @param minDigits
	 *            taille minimale du nombre formaté
	 * @param maxDigits
	 *            taille maximale du nombre formaté
	 * @return un nombre entier formaté en String
	 */
	public static String formatNumber(long nombre, int minDigits, int maxDigits) {
		// The default-locale format with grouping off gives digits only, for example 7 with min 3
		// becomes 007. Digits above maxDigits are dropped from the left, so 1234 with max 3
		// becomes 234.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(minDigits);
		nf.setMaximumIntegerDigits(maxDigits);
		nf.setGroupingUsed(false);
		return nf.format(nombre);
	}

	/**
	 * Déplace le fichier d'un répertoire à un autre.
	 * 
	 * Le paramètre ecraser indique si le fichier déplacé remplace un fichier
	 * existant ou pas.
	 * <ul>
	 * <li>S'il remplace le fichier de même nom existant, il supprime le fichier
	 * avant de déplacer</li>
	 * <li>S'il ne remplace pas le fichier de même nom existant, il lève une
	 * exception</li>
	 * </ul>
	 * 
	 * @param cheminFichier
	 *            Chemin du fichier à déplacer
	 * @param repDestination
	 *            Répertoire destination du fichier
	 * @param ecraser
	 *            si true, écrase le fichier destination s'il existe
	 * @return true si traitement validé sinon false
	 * 
	 * @throws IOException
	 * @throws TorvavelException
	 */
	public static boolean moveFile(String cheminFichier, String repDestination,
			boolean ecraser) throws IOException, TorvavelException {
		File fichier = new File(cheminFichier);
		if (!fichier.exists()) {
			throw new TorvavelException("LOG_1005", cheminFichier);
		}

		// The destination keeps the source's file name.
		String destination = repDestination + File.separator
				+ fichier.getName();
		File fichierDestination = new File(destination);
		boolean delete = true;
		if (ecraser) {
			if (fichierDestination.exists()) {
				// A failed delete is remembered and makes the result false even if the rename then
				// works.
				delete = fichierDestination.delete();
			}
		}

		// Without overwrite an existing target throws instead of returning false. With overwrite,
		// a target that could not be deleted falls through to renameTo.
		if (fichierDestination.exists() && (!ecraser)) {
			throw new TorvavelException("LOG_1097", fichierDestination
					.getAbsolutePath(), repDestination);
		}

		// renameTo may fail across file systems or volumes, and then false is returned with no
		// exception.
		boolean estDeplace = fichier.renameTo(fichierDestination);
		return (estDeplace && delete);
	}

	/**
	 * Exporter une liste de donnée en un fichier d'annuaire
	 * 
	 * @param annuaireType
	 *            Type annuaire pour retrouver le modèle, l'encodage
	 * @param donnees
	 *            Liste des données à sauvegarder
	 * @param sourceAcq
	 *            Indentifiant de la source acquisition
	 * @param annuairesSelection
	 *            Sélection des différentes colonnes à sauvegarder
	 * @param journalService
	 *            Service pour journaliser les opérations
	 * @param generalService
	 *            Service pour obtenir le chemin de l'application
	 * @param pargenService
	 *            Service pour obtenir le paramétrage général
	 */
	public static void exportAnnuaire(Annuairetype annuaireType,
			ArrayList<String> donnees, Integer sourceAcq,
			List<Annuaireselection> annuairesSelection,
			IJournalService journalService,
			IGeneralService generalService,
			IPargenService pargenService) {

		Pargen pargen = pargenService.getFirstPargen();

		String encodage = annuaireType.getEncodage();
		Integer modele = annuaireType.getModele();
		String repAppli = generalService.getGeneral().getCheminApplication();

		File dirExport = null; // Le répertoire d'export
		String annuaireNom = null; // Le nom de l'annuaire

		// recherche du dossier de destination des exports
		String dir = pargen.getDestexpann();
		// Any existing path is accepted here, even a plain file, in which case no export directory
		// is created.
		if (Light.fileExists(dir)) {// Utiliser le chemin défini en paramétrage

			dirExport = new File(dir);
			annuaireNom = pargen.getNomexpann();
		} else {
			/*
			 * Utiliser le chemin par défaut pour l'export annuaire.
			 */
			dirExport = new File(repAppli + File.separator + "export");
			annuaireNom = annuaireType.getFichier();
		}

		/*
		 * Recherche ou création du dossier d'export.
		 */
		if (!dirExport.exists()) {
			try {
				// mkdir makes only the last level of the path, and its false result is not
				// checked. The creation log is written even when the call fails.
				dirExport.mkdir();
				journalService.creerJournal(MessageCodec.buildMessage(
						"LOG_1094", dirExport),
						"MSG_ID_REP_EXPORT_INEXISTANT", "4",
						Integer.valueOf(4));
			} catch (SecurityException e) {
				journalService.creerJournal(
						MessageCodec.buildMessage("LOG_1095", dirExport),
						"MSG_ID_ERR_CREER_REP_EXPORT", "4",
						Integer.valueOf(2), e);
				return;
			}
		}

		// The configured name or the type's file name may be null, so a fixed default is used.
		if (annuaireNom == null) {
			annuaireNom = "Annuaire";
		}
		/**
		 * <ul>
		 * <li>Si l'encodage n'est pas précisé on met utf8 par défaut</li>
		 * <li>Si l'encodage précisé par l'utilisateur n'est pas supporté, on
		 * met utf8 par défaut</li>
		 * <li>Sinon, on utilise l'encodage précisé</li>
		 * </ul>
		 */
		if (encodage == null) {
			encodage = "UTF8";
		} else {
			// Charset.isSupported throws for an illegal name rather than returning false, so the
			// UTF8 fallback only covers legal but unsupported names.
			if (!Charset.isSupported(encodage)) {
				String msgEncodage = MessageCodec.buildMessage("LOG_1013", encodage);
				String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";

				journalService.creerJournal( msgEncodage,
						msgIdEncodage, "4", Integer.valueOf(4));

				encodage = "UTF8";
			}
		}

		int tailleMin = 3;
		int tailleMax = 3;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		nf.setGroupingUsed(false);
		// sourceAcq is padded or cut to exactly 3 digits, so 7 becomes 007 and 1042 becomes 042,
		// and two sources can then map to the same file.
		String sourceAcqFormatter = nf.format(sourceAcq);

		// The file name has the form nom-modele-NNN.txt; an existing file with that name is
		// overwritten.
		String nomFichierReconstruit = dirExport.getAbsolutePath()
				+ File.separator + annuaireNom + "-" + modele + "-"
				+ sourceAcqFormatter + ".txt";
		PrintWriter pw = null;
		File fichier = null;
		fichier = new File(nomFichierReconstruit);
		journalService.creerJournal(nomFichierReconstruit,
				"MSG_ID_DEB_CREER_FIC_ANNUAIRE", "4", Integer.valueOf(4));
		try {
			// An invalid encoding or an unwritable file ends up here, and the method returns
			// without writing anything.
			pw = new PrintWriter(fichier, encodage);
		} catch (Exception e) {
			journalService.creerJournal(MessageCodec.buildMessage("LOG_1096",  fichier
					.getAbsolutePath(), e.getMessage()),
					"MSG_ID_ERR_OUV_FIC", "4", Integer.valueOf(2));
			e.printStackTrace();
			return;
		}

		try {
			int separateurASCII;
			int delimiteurASCII;

			// The header row is written only when getPremiereligne is 1. The separator and
			// delimiter are held as decimal character codes, for example "59" gives ';'.
			if (annuaireType.getPremiereligne() == 1) {
				// A non-numeric separator or delimiter throws NumberFormatException out of the
				// method; the finally block still closes the writer.
				separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
				delimiteurASCII = Integer
						.parseInt(annuaireType.getDelimiteur());
				char separateur = (char) separateurASCII;
				char delimiteur = (char) delimiteurASCII;

				CsvLineBuilder csvFormater = new CsvLineBuilder(
						separateur, delimiteur);

				for (Annuaireselection annuaire : annuairesSelection) {
					csvFormater.add(annuaire.getChamp());
				}
				pw.println(csvFormater.result());
			}

			// Each data row is written as given, without escaping, so callers must pass lines
			// already formatted.
			for (String donnee : donnees) {
				pw.println(donnee);
			}
		} finally {
			// PrintWriter does not throw on write errors, so a disk failure is not reported here.
			pw.flush();
			pw.close();
		}
		journalService.creerJournal("",
				"MSG_ID_FIN_CREER_FIC_ANNUAIRE", "4", Integer.valueOf(4));

	}

	/**
	 * Mets la première lettre de la chaine passée en paramètre en minuscule.
	 * 
	 * @param val
	 *            (String) valeur de départ
	 * @return (String) val avec le premier caractère en minuscule si cela est
	 *         possible.
	 */
	public static String lowerFirstChar(String val) {
		// This fails on null or on an empty string. The regex "." does not match a line
		// terminator, so when the first character is a newline the next character is lowered
		// instead.
		return val.replaceFirst(".", (val.charAt(0) + "").toLowerCase());
	}

	/**
	 * <p>
	 * Permet d'obtenir les valeurs de deux chemins utilisés pour le type
	 * Alcatel OXO de la source acquisition en cours de traitement.
	 * </p>
	 * 
	 * @param general
	 *            (General) général pour obtenir le chemin de l'application.
	 * @param parsae
	 *            (Parsae) source acquisition en cours de traitement.
	 * @return String[]
	 * @throws TorvavelException
	 *             (TorvavelException)
	 */
	public static String[] getPaths(General general, Parsae parsae)
			throws TorvavelException {
		if ((general == null) || (parsae == null)) {
			// The exception message is null, because a new NullPointerException has no message.
			throw new TorvavelException(new NullPointerException().getMessage());
		}

		// A Parsae whose source or its id is null causes a NullPointerException.
		return getPathsOxo(general, parsae.getSourceacq().getSourceacq()
				.intValue());

	}

	/**
	 * <p>
	 * Permet d'obtenir les valeurs de deux chemins utilisés pour le type
	 * Alcatel OXO.
	 * </p>
	 * 
	 * @param general
	 *            (General) général pour obtenir le chemin de l'application.
	 * @param sourceacq
	 *            (int) identifiant de la source acquisition.
	 * 
	 * @return String[]
	 * @throws TorvavelException
	 *             (TorvavelException)
	 */
	public static String[] getPathsOxo(General general, int sourceacq)
			throws TorvavelException {

		return createPaths(general, sourceacq, Parsae.ALCATEL_OXO);
	}

	/**
	 * <p>
	 * Permet d'obtenir les valeurs de deux chemins utilisés pour le type
	 * Alcatel de la source acquisition en cours de traitement, d'après la
	 * version PABX de celle-ci.
	 * </p>
	 * 
	 * @param general
	 *            (General) Général pour obtenir le chemin de l'application.
	 * @param parsae
	 *            (Parsae) Source acquisition en cours de traitement.
	 * @return String[]
	 * @throws TorvavelException
	 *             (TorvavelException)
	 */
	public static String[] getPathsByVersion(General general, Parsae parsae)
			throws TorvavelException {
		if ((general == null) || (parsae == null)) {
			throw new TorvavelException(new NullPointerException().getMessage());
		}

		return createPaths(general, parsae.getSourceacq().getSourceacq()
				.intValue(), parsae.getVersionpabx().intValue());

	}

	/**
	 * <p>
	 * Permet d'obtenir les valeurs de deux chemins utilisés pour le type
	 * Alcatel OXE.
	 * </p>
	 * 
	 * @param general
	 *            (General) général pour obtenir le chemin de l'application.
	 * @param parsae
	 *            (Parsae) source acquisition.
	 * 
	 * @return String[]
	 * @throws TorvavelException
	 *             (TorvavelException)
	 */
	public static String[] getPathsOxe(General general, Parsae parsae)
			throws TorvavelException {
		if ((general == null) || (parsae == null)) {
			throw new TorvavelException(new NullPointerException().getMessage());
		}

		return getPathsOxe(general, parsae.getSourceacq().getSourceacq()
				.intValue());

	}

	/**
	 * <p>
	 * Permet d'obtenir les valeurs de deux chemins utilisés pour le type
	 * Alcatel OXE.
	 * </p>
	 * 
	 * @param general
	 *            (General) général pour obtenir le chemin de l'application.
	 * @param sourceacq
	 *            (int) identifiant de la source acquisition.
	 * 
	 * @return String[]
	 * @throws TorvavelException
	 *             (TorvavelException)
	 */
	public static String[] getPathsOxe(General general, int sourceacq)
			throws TorvavelException {
		return createPaths(general, sourceacq, Parsae.ALCATEL_OXE);
	}

	/**
	 * <p>
	 * Permet la création des valeurs de deux chemins utilisés pour le type
	 * Alcatel passé en paramètre.
	 * </p>
	 * 
	 * @param general
	 *            (General) général pour obtenir le chemin de l'application.
	 * @param sourceacq
	 *            (int) identifiant de la source acquisition.
	 * @param typeAlcatel
	 *            (int) type de la source acquisition. Prend valeur :
	 *            {@link Parsae#ALCATEL_OXE} ou {@link Parsae#ALCATEL_OXO}
	 * 
	 * @return String[]
	 * @throws TorvavelException
	 *             (TorvavelException)
	 */
	public static String[] createPaths(General general, int sourceacq,
			int typeAlcatel) throws TorvavelException {
		String cheminapp = general.getCheminApplication();

		if (!Light.isDirectory(cheminapp)) {
			throw new TorvavelException("ERREUR_CHEMIN_APP_DETAIL");
		}

		String repAlcatel;
		// Only the OXO and OXE types map to a directory; any other type throws.
		if (Parsae.ALCATEL_OXO == typeAlcatel) {
			repAlcatel = "oxo";
		} else if (Parsae.ALCATEL_OXE == typeAlcatel) {
			repAlcatel = "oxe";
		} else {
			throw new TorvavelException(
					"Le type de PABX est inconnu pour déterminer le chemin SMDR");
		}

		String repertoireExport = cheminapp + File.separator + "sources"
				+ File.separator + "roomservice" + File.separator + repAlcatel;

		// Chemin dossier d'export des fichiers bruts
		String cheminExportTicketBrut = repertoireExport + File.separator
				+ String.valueOf(sourceacq);
		File repExport = new File(cheminExportTicketBrut);

		if (!repExport.exists()) {
			// Failed directory creation is ignored, so the returned paths may not exist.
			repExport.mkdirs();
		}

		// Chemin dossier d'export des fichiers temporaires
		String cheminExportTicketTmp = repertoireExport + File.separator
				+ "tmp";
		File tmpExport = new File(cheminExportTicketTmp);

		if (!tmpExport.exists()) {
			tmpExport.mkdirs();
		}

		return new String[] { cheminExportTicketBrut, cheminExportTicketTmp };
	}

	/**
	 * Ouvre un flux de décompression GZIP sur le fichier source.
	 * 
	 * @param source
	 *            chemin du fichier compressé en GZIP
	 * @return le flux de décompression, ou null si le fichier ne peut être lu
	 *         comme un fichier GZip.
	 * @exception FileNotFoundException
	 *                déclarée par la signature.
	 */
	public static InputStream openGzipFile(String source)
			throws FileNotFoundException {
		FileInputStream fis = null;
		try {
			// If the file is missing, FileNotFoundException propagates to the caller. Any other
			// IOException, such as a bad GZIP header, returns null instead.
			fis = new FileInputStream(source);
			InputStream isGzip = new GZIPInputStream(fis);
			return isGzip;
		} catch (IOException e) {
			closeStreams(fis, null);
			System.out
					.println("Le fichier compressé ne contient peut être pas de données ou n'est pas un fichier de type GZip <br/> "
							+ e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Decompresse le flux IS s'il est de type Z ou GZIP.
	 * 
	 * @param is
	 *            Le flux à décompresser
	 * @param compressionType
	 *            Le type de compression à vérifier
	 * @return Le flux décompressé qui doit être fermé une fois utilisé ou le
	 *         flux IS si pas de compression ou type inconnu.
	 * @throws Exception
	 *             Si problème lors de la décompression.
	 */
	public static InputStream decompress(InputStream is,
			Integer compressionType) throws Exception {
		// Comparing against the int constants unboxes compressionType, which is safe only because
		// of the null check first.
		if (compressionType == null || compressionType == NONE) {
			return is;
		}
		if (compressionType == Z) {
			return openZStream(is);
		}
		if (compressionType == GZIP) {
			return openGzipStream(is);
		}

		return is;
	}

	/**
	 * Ouvre un flux GZIP sur le flux is.
	 * 
	 * @param is
	 *            Le flux GZIP à extraire.
	 * @return Le flux extrait. IS peut contenir d'autres compressions.
	 * 
	 * @throws IOException
	 *             Si problème au niveau de l'ouverture du flux.
	 */
	public static InputStream openGzipStream(InputStream is) throws IOException {
		// The GZIP header is read here, so a stream that is not GZIP fails at once with
		// IOException.
		return new GZIPInputStream(is);
	}

	/**
	 * Ouvre un flux de type Z sur le flux is.
	 * 
	 * @param is
	 *            Le flux à extraire.
	 * @return Le flux extrait. IS peut contenir d'autres compressions.
	 * 
	 * @throws IOException
	 *             Si problème au niveau de l'ouverture du flux.
	 */
	private static InputStream openZStream(InputStream is) throws IOException {
		ZCompressorInputStream zIn = new ZCompressorInputStream(is);
		return zIn;
	}
}
