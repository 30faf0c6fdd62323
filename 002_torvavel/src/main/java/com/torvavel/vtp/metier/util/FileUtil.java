package com.torvavel.vtp.metier.util;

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

public class FileUtil {
	/**
	 * Number of bytes read per pass when copying streams.
	 */
	private static final int BUFFER_SIZE = 8192 ;
	/**
		* Ferme les flux sans logguer les logs pour une utilisation generique
		* 
		* @param is
		* @param os
	 */
	public static synchronized void fermerFluxSansLog(InputStream is, OutputStream os) {
		// Close errors are ignored so that a failing input stream still lets the output be flushed
		// and closed.
		try {
			if (is != null) is.close() ;
		} catch (IOException e) {}
		try {
			if (os != null) {
				os.flush() ;
				os.close() ;
			}
		} catch (IOException e) {}
	}

	public static final int COMPRESSION_AUCUNE = 0 ;
	public static final int COMPRESSION_Z = 1 ;
	public static final int COMPRESSION_GZIP = 2 ;

	public static void main(String[] args) {}

	/**
		* Copie de flux d'entree vers le flux de sortie. S'assure de fermer les flux en sortie, si un probleme survient ou non.
		*/
	public static synchronized boolean copierFlux(InputStream is, OutputStream os, IJournalService journalService, String application) {
		boolean err = false ;
		try {
			byte[] buffer = new byte[BUFFER_SIZE] ;
			int nbLecture ;
			// read returns -1 only at end of stream; a read of 0 bytes writes nothing and the loop
			// continues.
			while ((nbLecture = is.read(buffer)) != -1) {
				os.write(buffer, 0, nbLecture) ;
			}
		} catch (FileNotFoundException nf) {
			journalService.creerJournal(nf.getMessage(), "MSG_ID_ERR_FLUX_INEXISTANT", application, Integer.valueOf(2)) ;
			nf.printStackTrace() ;
			err = true ;
		} catch (IOException io) {
			journalService.creerJournal(io.getMessage(), "MSG_ID_ERR_COPIE_FLUX", application, Integer.valueOf(2)) ;
			io.printStackTrace() ;
			err = true ;
		} catch (Throwable e) {
			journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_COPIE_FLUX", application, Integer.valueOf(2)) ;
			e.printStackTrace() ;
			err = true ;
		} finally {
			// Fermer proprement les flux
			try {
				if (is != null) is.close() ;
			} catch (Exception e) {
				journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_FERM_FLUX", application, Integer.valueOf(2)) ;
				e.printStackTrace() ;
				err = true ;
			}
			try {
				if (os != null) {
					os.flush() ;
					os.close() ;
				}
			} catch (Exception e) {
				journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_FERM_FLUX", application, Integer.valueOf(2)) ;
				e.printStackTrace() ;
				err = true ;
			}
		}
		return err ;
	}

	/**
	 * For example nombre 7 with 3 and 3 digits gives "007". The maximum keeps only the low-order
	 * digits, so 1234 gives "234". The output follows the default locale.
	 */
	public static String formaterNombre(long nombre, int minDigits, int maxDigits) {
		NumberFormat nf = NumberFormat.getInstance() ;
		nf.setMinimumIntegerDigits(minDigits) ;
		nf.setMaximumIntegerDigits(maxDigits) ;
		nf.setGroupingUsed(false) ;
		return nf.format(nombre) ;
	}

	public static boolean deplacerFichier(String cheminFichier, String repDestination, boolean ecraserElmtDest) throws IOException, TorvavelException {
		File fichier = new File(cheminFichier) ;
		// verification de l'existence du fichier à dépalcer
		boolean estDeplace = false ;
		// The source file must exist; otherwise LOG_1005 is thrown before the destination is
		// touched.
		if (!fichier.exists()) { throw new TorvavelException("LOG_1005", cheminFichier) ; }

		// Supprimer la destination
		String destination = repDestination + File.separator + fichier.getName() ;
		File fichierDestination = new File(destination) ;
		boolean delete = true ;
		// Removes the existing destination first only when overwriting is allowed. If that delete
		// fails, the rename is still tried, but the method returns false.
		if (ecraserElmtDest && fichierDestination.exists()) delete = fichierDestination.delete() ;

		// Déplacer le fichier
		if (fichierDestination.exists() && !ecraserElmtDest) {
			// ne pas se substituer au fichier à déplacer
			throw new TorvavelException("LOG_1097", fichierDestination.getAbsolutePath(), repDestination) ;
		}

		// renameTo may fail, for example across file systems, and reports this only by returning
		// false.
		estDeplace = fichier.renameTo(fichierDestination) ;
		if (!estDeplace || !delete) { return false ; }
		return true ;
	}

	/**
		* Cree le fichier d'annuaire
		* 
		* @param annuaireType
		* @param donnees : buffer
		* @param sourceAcq
		* @param annuairesSelection : entetes des l'annuaire
		*/
	public static void creerFichierAnnuaire(Annuairetype annuaireType, ArrayList<String> donnees, Integer sourceAcq, List<Annuaireselection> annuairesSelection,
			IJournalService journalService, IGeneralService generalService, IPargenService pargenService) {
		Pargen pargen = pargenService.getFirstPargen() ;
		String encodage = annuaireType.getEncodage() ;
		Integer modele = annuaireType.getModele() ;
		String repAppli = generalService.getGeneral().getCheminApplication() ;
		File dirExport = null ;
		String annuaireNom = null ;
		String dir = pargen.getDestexpann() ;
		if (ControlUtil.isRepertoireValide(dir)) {
			dirExport = new File(dir) ;
			annuaireNom = pargen.getNomexpann() ;
		} else {
			dirExport = new File(repAppli + File.separator + "export") ;
			annuaireNom = annuaireType.getFichier() ;
		}
		// Controle du répertoire d'export
		if (!dirExport.exists()) {
			try {
				// mkdir creates only the last directory level, and its false result is not
				// checked.
				dirExport.mkdir() ;
				journalService.creerJournal(JournalUtil.getInfo("LOG_1094", dirExport), "MSG_ID_REP_EXPORT_INEXISTANT", "4", Integer.valueOf(4)) ;
			} catch (SecurityException e) {
				journalService.creerJournal(JournalUtil.getInfo("LOG_1095", dirExport), "MSG_ID_ERR_CREER_REP_EXPORT", "4", Integer.valueOf(2), e) ;
				return ;
			}
		}

		// Controle des données
		if (annuaireNom == null) annuaireNom = "Annuaire" ;
		if (encodage == null) {
			// Si pas d'encodage prend l'UTF8 par défaut
			encodage = "UTF8" ;
		} else if (!Charset.isSupported(encodage)) {
			String msgEncodage = JournalUtil.getInfo("LOG_1013", encodage) ;
			String msgIdEncodage = "MSG_ID_ERR_ENCODAGE" ;
			journalService.creerJournal(msgEncodage, msgIdEncodage, "4", Integer.valueOf(4)) ;
			encodage = "UTF8" ;
		}

		// Formatage du nom du fichier
		int tailleMin = 3 ;
		int tailleMax = 3 ;

		NumberFormat nf = NumberFormat.getInstance() ;
		nf.setMinimumIntegerDigits(tailleMin) ;
		nf.setMaximumIntegerDigits(tailleMax) ;
		nf.setGroupingUsed(false) ;

		// A three-digit code, e.g. source 5 gives "005". A null sourceAcq makes format throw
		// IllegalArgumentException.
		String sourceAcqFormatter = nf.format(sourceAcq) ;

		// The name follows the pattern name-model-source.txt, e.g. Annuaire-2-005.txt.
		String nomFichierReconstruit = dirExport.getAbsolutePath() + File.separator + annuaireNom + "-" + modele + "-" + sourceAcqFormatter + ".txt" ;
		PrintWriter pw = null ;
		File fichier = new File(nomFichierReconstruit) ;
		// ouvrir le canal d ecriture
		journalService.creerJournal(nomFichierReconstruit, "MSG_ID_DEB_CREER_FIC_ANNUAIRE", "4", Integer.valueOf(4)) ;
		try {
			pw = new PrintWriter(fichier,encodage) ;
		} catch (Exception e) {
			journalService.creerJournal(JournalUtil.getInfo("LOG_1096", fichier.getAbsolutePath(), e.getMessage()), "MSG_ID_ERR_OUV_FIC", "4", Integer.valueOf(2)
					) ;
			e.printStackTrace() ;
			return ;
		}
		try {
			// créer la premiere ligne de type ERGO SYSTEM
			// Construire l'entete avec les annotations Alcatel (Caption identifiant une colonne dans l'annuaire)
			if (annuaireType.getPremiereligne() == 1) {
				// Premiere ligne de nom de colonne activee
				// Recuperation du separateur et delimiteur
				int separateurASCII = Integer.parseInt(annuaireType.getSeparateur()) ;
				int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur()) ;
				char separateur = (char) separateurASCII ;
				char delimiteur = (char) delimiteurASCII ;
				CsvFormater csvFormater = new CsvFormater(separateur, delimiteur) ;
				for (Annuaireselection annuaire : annuairesSelection) {
					csvFormater.ajouterValeur(annuaire.getChamp()) ;
				}
				pw.println(csvFormater.getValeurs()) ;
			}
			// Ajout du contenu
			for (String donnee : donnees) {
				pw.println(donnee) ;
			}
		} finally {
			// Runs on success or failure, so the file is always closed once it has been opened.
			pw.flush() ;
			pw.close() ;
		}
		journalService.creerJournal("", "MSG_ID_FIN_CREER_FIC_ANNUAIRE", "4", Integer.valueOf(4)) ;
	}

	/**
		* Met la premiere lettre du terme en parametres en minuscule
		* 
		* @param val
		* @return
	 */
	public static String minuscule1erLettre(String val) {
		// Throws on an empty string because charAt(0) fails. "." skips a leading line terminator,
		// so the first other character is replaced.
		return val.replaceFirst(".", (val.charAt(0) + "").toLowerCase()) ;
	}

	/**
		* Retourne les chemins d'archivage et le chemin temporaire des tickets OXO envoyés par le serveur OXO
	 * @throws TorvavelException 
		* 
		* @param general
		* @param parsae
		* @return
	 */
	public static String[] getCheminsTicketOxoSMDR(General general, Parsae parsae) throws TorvavelException {
		if (general != null && parsae != null) {
			return getCheminsTicketOxoSMDR(general, parsae.getSourceacq().getSourceacq()) ;
		} else {
			// A NullPointerException created without a message has a null message, so the
			// TorvavelException carries no text.
			throw new TorvavelException(new NullPointerException().getMessage()) ;
		}
	}

	/**
		* Retourne les chemins d'archivage et le chemin temporaire des tickets OXO envoyés par le serveur OXO
	 * @throws TorvavelException 
		* 
		* @param general
		* @param sourceacq
		* @return
	 */
	public static String[] getCheminsTicketOxoSMDR(General general, int sourceacq) throws TorvavelException {
		return getCheminsTicketsSMDR(general, sourceacq, Parsae.ALCATEL_OXO) ;
	}

	/**
		* Retourne les chemins d'archivage et le chemin temporaire des tickets selon la version du PABX
	 * @throws TorvavelException 
		* 
		* @param general
		* @param parsae
		* @return
	 */
	public static String[] getCheminsTicketSMDR(General general, Parsae parsae) throws TorvavelException {
		if (general != null && parsae != null) {
			return getCheminsTicketsSMDR(general, parsae.getSourceacq().getSourceacq(), parsae.getVersionpabx()) ;
		} else {
			throw new TorvavelException(new NullPointerException().getMessage()) ;
		}
	}

	/**
		* Retourne les chemins d'archivage et le chemin temporaire des tickets OXE envoyés par le serveur OXE
	 * @throws TorvavelException 
		* 
		* @param general
		* @param parsae
		* @return
	 */
	public static String[] getCheminsTicketOxeSMDR(General general, Parsae parsae) throws TorvavelException {
		if (general != null && parsae != null) {
			return getCheminsTicketOxeSMDR(general, parsae.getSourceacq().getSourceacq()) ;
		} else {
			throw new TorvavelException(new NullPointerException().getMessage()) ;
		}
	}

	/**
		* Retourne les chemins d'archivage et le chemin temporaire des tickets OXE envoyés par le serveur OXE
	 * @throws TorvavelException 
		* 
		* @param general
		* @param sourceacq
		* @return
	 */
	public static String[] getCheminsTicketOxeSMDR(General general, int sourceacq) throws TorvavelException {
		return getCheminsTicketsSMDR(general, sourceacq, Parsae.ALCATEL_OXE) ;
	}

	/**
		* 
		* Retourne les chemins d'archivage et le chemin temporaire des tickets
	 * @throws TorvavelException 
		* 
		* @param general
		* @param sourceacq
		* @param typeAlcatel
		* @return
	 */
	public static String[] getCheminsTicketsSMDR(General general, int sourceacq, int typeAlcatel) throws TorvavelException {
		String cheminapp = general.getCheminApplication() ;
		if (!ControlUtil.isCheminApplicationValide(cheminapp)) { throw new TorvavelException("ERREUR_CHEMIN_APP_DETAIL") ; }
		String repAlcatel ;
		if (Parsae.ALCATEL_OXO == typeAlcatel)
			repAlcatel = "oxo" ;
		else if (Parsae.ALCATEL_OXE == typeAlcatel)
			repAlcatel = "oxe" ;
		else
			throw new TorvavelException("Le type de PABX est inconnu pour déterminer le chemin SMDR") ;
		// For example, with the application path and OXO, this gives
		// <app>/sources/roomservice/oxo/12 and <app>/sources/roomservice/oxo/tmp.
		String repertoireExport = cheminapp + File.separator + "sources" + File.separator + "roomservice" + File.separator + repAlcatel ;
		String cheminExportTicketBrut = repertoireExport + File.separator + sourceacq ;
		File repExport = new File(cheminExportTicketBrut) ;
		if (!repExport.exists()) repExport.mkdirs() ;
		String cheminExportTicketTmp = repertoireExport + File.separator + "tmp" ;
		File tmpExport = new File(cheminExportTicketTmp) ;
		if (!tmpExport.exists()) tmpExport.mkdirs() ;
		String[] chemins = { cheminExportTicketBrut, cheminExportTicketTmp } ;
		return chemins ;
	}

	public static InputStream decompresser(String source) throws FileNotFoundException {
		GZIPInputStream isGzip ;
		FileInputStream fis = null ;
		try {
			// The GZIP header is read here, so a file that is empty or not GZIP fails now and
			// gives null instead of an exception.
			fis = new FileInputStream(source) ;
			isGzip = new GZIPInputStream(fis) ;
			return isGzip ;
		} catch (IOException e) {
			fermerFluxSansLog(fis, null) ;
			System.out.println("Le fichier compressé ne contient peut être pas de données ou n'est pas un fichier de type GZip <br/> " + e.getMessage()) ;
			e.printStackTrace() ;
			return null ;
		}
	}

	/**
		* Decompresse le flux en entree
		* 
		* @param is
		* @param compressionType
		* @return
		* @throws Exception
	 */
	public static InputStream decompresser(InputStream is, Integer compressionType) throws Exception {
		// Null and unknown compression codes both return the stream unchanged.
		if (compressionType == null || compressionType.intValue() == COMPRESSION_AUCUNE) {
			return is ;
		} else if (compressionType.intValue() == COMPRESSION_Z) {
			return decompresserZFile(is) ;
		} else if (compressionType.intValue() == COMPRESSION_GZIP) {
			return decompresserGZIP(is) ;
		} else {
			return is ;
		}
	}

	/**
		* Décompression GZIP
		* 
		* @param is
		* @return
		* @throws IOException
	 */
	public static InputStream decompresserGZIP(InputStream is) throws IOException {
		return new GZIPInputStream(is) ;
	}

	/**
		* Décompression Z ( demande le JAR : commons-compress )
		* 
		* @param is
		* @return
		* @throws IOException
	 */
	private static InputStream decompresserZFile(InputStream is) throws IOException {
		ZCompressorInputStream zIn = new ZCompressorInputStream(is) ;
		return zIn ;
	}

	/**
		* Retourne le nom du fichier recu
		* 
		* @param annuaireType
		* @param sourceacq
		* @return
	 */
	public static String getAnnuaireFilenameImport(Annuairetype annuaireType, int sourceacq) {
		String sourceacqFormated = formaterNombre(sourceacq, 3, 3) ;
		Integer modele = annuaireType.getModele() ;
		String prefix = annuaireType.getFichier() ;
		return "" + prefix + "-" + modele + "-" + sourceacqFormated ;
	}
}
