package com.torvavel.vtp.metier.Fission;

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

public class StreamUtils {
	public static final int COMPRESSION_NONE = 0;
	public static final int COMPRESSION_Z = 1;
	public static final int COMPRESSION_GZIP = 2;
	
	/**
	 * Size of each read in copyStream; it changes only the chunking, never the copied bytes.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;
	
	public static void main(String[] args) {
		
	}

	/**
	 * Fermeture des streams d'entrée et de sortie
	 */
	synchronized public static void closeStreams(InputStream is, OutputStream os) {
		// Close errors are swallowed; the output stream is flushed before closing so buffered
		// bytes are written.
		if (is != null) {
			// Either stream may be null and is then skipped; the output is still closed when
			// closing the input throws IOException.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		if (os != null) {
			try {
				os.flush();
				os.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Copie des données du flux d'entrée dans le flux de sortie, puis
	 * fermeture des deux flux
	 * 
	 * @param is
	 *            EntreeFichier
	 * @param os
	 *            SortieFichier
	 * @return
	 *        True Si une erreur est survenue lors du traitement
	 */
	synchronized public static boolean copyStream(InputStream is, OutputStream os, IJournalService journalService, String application) {
			//Par défaut, pas d'erreur
			boolean erreur = false;
			// Both streams are always closed in finally, even after a failure, so callers must not
			// reuse them.
			try {
				// copyStream and closeStreams are both static synchronized and share the class
				// lock, so only one copy runs at a time across all threads and closeStreams waits
				// for it.
				byte buffer[] = new byte[BUFFER_SIZE];
				int nbLecture = 0;
				// Only the nbLecture bytes actually read are written, since the last read may fill
				// the buffer partly.
				while ((nbLecture = is.read(buffer)) != -1) {
					os.write(buffer, 0, nbLecture);
				}
			} catch (FileNotFoundException nf) {
				// Every failure is logged, printed and turned into a true result; no exception
				// from the copy leaves this method.
				journalService.creerJournal(nf.getMessage(), "MSG_ID_ERR_FLUX_INEXISTANT",
						application, 2);
				nf.printStackTrace();
				erreur = true;
			} catch (IOException io) {
				journalService.creerJournal(io.getMessage(), "MSG_ID_ERR_COPIE_FLUX",
						application, 2);
				io.printStackTrace();
				erreur = true;
			} catch (Throwable e) {
				journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_COPIE_FLUX",
						application, 2);
				e.printStackTrace();
				erreur = true;
			} finally {
				// Each stream has its own try, so a failed input close still lets the output be
				// flushed and closed.
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_FERM_FLUX",
							application, 2);
					e.printStackTrace();
					// A close failure also marks the copy as failed, so true can mean data was
					// copied but not flushed.
					erreur = true;
				}
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (Exception e) {
					journalService.creerJournal(e.getMessage(), "MSG_ID_ERR_FERM_FLUX",
							application, 2);
					e.printStackTrace();
					erreur = true;
				}
			}
			return erreur;
	}

	/**
	 * Format un nombre sur un minimum minDigits et un maximum
	 * maxDigits chiffres, sans séparateur de milliers
	 */
	public static String formatNumber(long nombre, int minDigits, int maxDigits){
		// Digits beyond maxDigits are dropped from the left: 1234 with max 3 gives "234".
		NumberFormat nf = NumberFormat.getInstance();
		// Short values are zero-padded and negatives keep their sign: 7 with min 3 gives "007", -7
		// gives "-007".
		nf.setMinimumIntegerDigits(minDigits);
		nf.setMaximumIntegerDigits(maxDigits);
		nf.setGroupingUsed(false);
		return nf.format(nombre);
	}
	
	/**
	 * Déplace un fichier dans le répertoire de destination
	 * @return
	 * 		true si le déplacement (et l'éventuelle suppression de la destination) a réussi
	 */
	public static boolean moveFile(String cheminFichier, String repDestination, boolean ecraser) throws IOException, TorvavelException {
		File fichier = new File(cheminFichier);
		// A missing source throws, while a failed rename only returns false.
		if(!fichier.exists()) {
            throw new TorvavelException("LOG_1005", cheminFichier);
		}
		//Chemin de destination -> Chemin de dest + nom du fichier
		String destination = repDestination + File.separator + fichier.getName();
		File fichierDestination = new File(destination);
		boolean delete = true;
		// When the target is overwritten but cannot be deleted, renameTo is still attempted and
		// the result is false.
		if(ecraser && fichierDestination.exists()) {
			delete = fichierDestination.delete();
		}
		// Without ecraser an existing target stops the move with LOG_1097 before anything is
		// changed.
		if(fichierDestination.exists() && !ecraser) {
            throw new TorvavelException("LOG_1097", fichierDestination.getAbsolutePath(), repDestination);
		}
		
		// renameTo reports failure through its result and does not throw.
		boolean estDeplace = fichier.renameTo(fichierDestination);
		// Returns false whenever renameTo fails, which can happen across file systems.
		return estDeplace && delete;
	}

	/**
	 * Cette méthode va s'occuper de l'export de l'annuaire fourni dans le fichier spécifié dans le pargen
	 */
	public static void exportAnnuaire(Annuairetype annuaireType, ArrayList<String> donnees, Integer sourceAcq, List<Annuaireselection> annuairesSelection,
			IJournalService journalService, IGeneralService generalService, IPargenService pargenService) {
		// getFirstPargen must not return null, since its fields are read unconditionally below.
		Pargen pargen = pargenService.getFirstPargen();
		String encodage = annuaireType.getEncodage();
		Integer modele = annuaireType.getModele();
		String repAppli = generalService.getGeneral().getCheminApplication();
		
		File dirExport= null;
		String annuaireNom = null;
		
		String dir = pargen.getDestexpann();
		
		//Export vers le répertoire défini dans le pargen
		if(Validations.repertoireExiste(dir)) {
			dirExport = new File(dir);
			// The pargen name is used only with the pargen directory; the default folder always
			// pairs with the file name from annuaireType.
			annuaireNom = pargen.getNomexpann();
		}
		//Export du répertoire du programme par défaut
		else {
			dirExport = new File(repAppli + File.separator + "export");
			annuaireNom = annuaireType.getFichier();
		}
		

		
		//Contrôle sur l'arborescence d'export
		if(!dirExport.exists()){
			// mkdir creates only the last level, so with a missing parent the folder is not
			// created and opening the file below fails with LOG_1096.
			try{
				// The mkdir result is not checked; only a SecurityException stops the export.
				dirExport.mkdir();
				journalService.creerJournal(MessageBuilder.build("LOG_1094", dirExport),
						"MSG_ID_REP_EXPORT_INEXISTANT", "4",
						4);
			} catch (SecurityException e) {
				journalService.creerJournal(MessageBuilder.build("LOG_1095", dirExport),
						"MSG_ID_ERR_CREER_REP_EXPORT", "4", 2, e);
				return;
			}
		}
		
		//Export de l'annuaire
		if(annuaireNom == null) {
			annuaireNom = "Annuaire";
		}
		// A missing and an unsupported encoding both fall back to UTF8; only the unsupported case
		// is logged.
		if(encodage == null){
			encodage = "UTF8";
		}
		else if(!Charset.isSupported(encodage)){
			String msgEncodage = MessageBuilder.build("LOG_1013", encodage);
			String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";
			journalService.creerJournal(msgEncodage, msgIdEncodage, "4", 4);
			encodage = "UTF8";
		}
		
		int tailleMin = 3;
		int tailleMax = 3;
		
		// sourceAcq must not be null, as format rejects a null value with
		// IllegalArgumentException.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		nf.setGroupingUsed(false);
		
		// The source is forced to exactly three digits, so 2 gives "002" and 1002 gives "002" as
		// well.
		String sourceAcqFormatter = nf.format(sourceAcq);
		
		// Pattern <name>-<modele>-<source>.txt, for example Annuaire-1-002.txt with no name,
		// modele 1 and source 2; a null modele is written as "null".
		String nomFichierReconstruit = dirExport.getAbsolutePath()+File.separator+annuaireNom+
				"-"+modele+"-"+sourceAcqFormatter+
				".txt";
		
		PrintWriter pw = null;
		File fichier = new File(nomFichierReconstruit);
		// Logged before the open, so a failed open leaves a start message without an end message.
		journalService.creerJournal(nomFichierReconstruit, "MSG_ID_DEB_CREER_FIC_ANNUAIRE",
				"4", 4);
		try {
			// PrintWriter truncates an existing file of the same name.
			pw = new PrintWriter(fichier, encodage);
		} catch (Exception e) {
			journalService.creerJournal(MessageBuilder.build("LOG_1096", fichier.getAbsolutePath(), e.getMessage()),
					"MSG_ID_ERR_OUV_FIC", "4", 2);
			e.printStackTrace();
			return;
		}
		
		try {
			//Ajout d'une première ligne avec les entêtes des colonnes
			if(annuaireType.getPremiereligne().intValue() == 1) {
				// Separator and delimiter are stored as decimal character codes, for example "59"
				// gives ';'.
				int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
				// A non-numeric code throws NumberFormatException out of the method; finally still
				// closes the file, which stays empty, and no end message is logged.
				int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
				char separateur = (char)separateurASCII;
				char delimiteur = (char)delimiteurASCII;
				// Only the header is built with the configured characters; each data line is
				// written exactly as given.
				CsvLineBuilder csvFormater = new CsvLineBuilder(separateur,delimiteur);
				for (Annuaireselection annuaire : annuairesSelection) {
					csvFormater.append(annuaire.getChamp());
				}
				pw.println(csvFormater.build());
			}
			
			//Ajout des données
			for (String donnee : donnees) {
				// println adds the platform line separator, so line endings depend on the system
				// running the export.
				pw.println(donnee);
			}
		} finally {
			// pw is always non-null here, because a failed open returned earlier.
			pw.flush();
			pw.close();
		}
		// PrintWriter hides write errors instead of throwing, so this end message is logged even
		// if a write failed.
		journalService.creerJournal("", "MSG_ID_FIN_CREER_FIC_ANNUAIRE",
				"4", 4);
	}
	

	/**
	 * Retourne une chaîne de caractère avec un première lettre en minuscule
	 */
	public static String decapitalize(String val){
		// Throws on an empty or null string; replaceFirst with "." matches any first character
		// except a line break.
		return val.replaceFirst(".", (val.charAt(0)+"").toLowerCase() );
	}


	/**
	 * Retourne un tableau du chemin des fichiers bruts et du répertoire temporaire d'export de PABX Alcatel OXO.
	 * Ces chemins sont calculés en analysant le chemin de l'application.
	 * 
	 * @return
	 * 		Un tableau composé de<ol>
	 * 		<li>	0 : le chemin des fichiers bruts 	</li>
	 * 		<li>	1 : le chemin des fichiers tmp 		</li>
	 *		</ol>
	 * @throws TorvavelException 
	 */
	public static String[] getOxoPaths(General general, Parsae parsae) throws TorvavelException{
		// A null source acquisition inside parsae still fails with NullPointerException.
		if((general != null) && (parsae != null))
			return getOxoPaths(general,parsae.getSourceacq().getSourceacq().intValue());
		// A null general or parsae is reported as a TorvavelException rather than a
		// NullPointerException.
		throw new TorvavelException(new NullPointerException().getMessage());
	}

	/**
	 * Retourne un tableau du chemin des fichiers bruts et du répertoire temporaire d'export de PABX Alcatel OXO.
	 * Ces chemins sont calculés en analysant le chemin de l'application.
	 * 
	 * @return
	 * 		Un tableau composé de<ol>
	 * 		<li>	0 : le chemin des fichiers bruts 	</li>
	 * 		<li>	1 : le chemin des fichiers tmp 		</li>
	 *		</ol>
	 * @throws TorvavelException 
	 */
	public static String[] getOxoPaths(General general, int sourceacq) throws TorvavelException{
		return getPaths(general,sourceacq,Parsae.ALCATEL_OXO);
	}

	/**
	 * Retourne un tableau du chemin des fichiers bruts et du répertoire temporaire d'export de PABX Alcatel.
	 * Ces chemins sont calculés en analysant le chemin de l'application.
	 * 
	 * @return
	 * 		Un tableau composé de<ol>
	 * 		<li>	0 : le chemin des fichiers bruts 	</li>
	 * 		<li>	1 : le chemin des fichiers tmp 		</li>
	 *		</ol>
	 * @throws TorvavelException 
	 */
	public static String[] getPaths(General general, Parsae parsae) throws TorvavelException{
		// The version must equal ALCATEL_OXO or ALCATEL_OXE, otherwise getPaths throws.
		if((general != null) && (parsae != null))
			return getPaths(general,parsae.getSourceacq().getSourceacq().intValue(),parsae.getVersionpabx().intValue());
		throw new TorvavelException(new NullPointerException().getMessage());
	}

	/**
	 * Retourne un tableau du chemin des fichiers bruts et du répertoire temporaire d'export de PABX Alcatel OXE.
	 * Ces chemins sont calculés en analysant le chemin de l'application.
	 * 
	 * @return
	 * 		Un tableau composé de<ol>
	 * 		<li>	0 : le chemin des fichiers bruts 	</li>
	 * 		<li>	1 : le chemin des fichiers tmp 		</li>
	 *		</ol>
	 * @throws TorvavelException 
	 */
	public static String[] getOxePaths(General general, Parsae parsae) throws TorvavelException{
		if((general != null) && (parsae != null))
			return getOxePaths(general,parsae.getSourceacq().getSourceacq().intValue());
		throw new TorvavelException(new NullPointerException().getMessage());
	}

	/**
	 * Retourne un tableau du chemin des fichiers bruts et du répertoire temporaire d'export de PABX Alcatel OXE.
	 * Ces chemins sont calculés en analysant le chemin de l'application.
	 * 
	 * @return
	 * 		Un tableau composé de<ol>
	 * 		<li>	0 : le chemin des fichiers bruts 	</li>
	 * 		<li>	1 : le chemin des fichiers tmp 		</li>
	 *		</ol>
	 * @throws TorvavelException 
	 */
	public static String[] getOxePaths(General general, int sourceacq) throws TorvavelException{
		return getPaths(general,sourceacq,Parsae.ALCATEL_OXE);
	}

	/**
	 * Retourne un tableau du chemin des fichiers bruts et du répertoire temporaire d'export de PABX Alcatel.
	 * Ces chemins sont calculés en analysant le chemin de l'application.
	 * Les répertoires sont créés s'ils n'existent pas.
	 * 
	 * @param typeAlcatel
	 * 		Parsae.ALCATEL_OXO ou Parsae.ALCATEL_OXE
	 * @return
	 * 		Un tableau composé de<ol>
	 * 		<li>	0 : le chemin des fichiers bruts 	</li>
	 * 		<li>	1 : le chemin des fichiers tmp 		</li>
	 *		</ol>
	 * @throws TorvavelException 
	 */
	public static String[] getPaths(General general, int sourceacq, int typeAlcatel) throws TorvavelException{
		// general must not be null; only the overloads taking a Parsae check it.
		String cheminapp = general.getCheminApplication();
		String[] cheminsAlcatel = new String[2];


		// Tested before any folder is created, so a bad application path creates nothing.
		if(!Validations.estRepertoire(cheminapp))
			throw new TorvavelException("ERREUR_CHEMIN_APP_DETAIL");		
		
		//Alcatel OXO
		String repAlcatel;
		if(Parsae.ALCATEL_OXO == typeAlcatel)
			repAlcatel="oxo";
		//Alcatel OXE
		else if(Parsae.ALCATEL_OXE == typeAlcatel)
			repAlcatel ="oxe";
		else
			throw new TorvavelException("Le type de PABX est inconnu pour déterminer le chemin SMDR");

		// Layout is <app>/sources/roomservice/<oxo|oxe>/<sourceacq>, with a shared tmp folder
		// beside the source folders.
		String repertoireExport = 
				cheminapp +File.separator+ "sources" +
				File.separator + "roomservice"+File.separator+repAlcatel;
		
		//Mettre à jour le chemin d' export des tickets avec le nouveau repertoire brut
		String cheminExportTicketBrut = repertoireExport+File.separator + String.valueOf(sourceacq);
		/* Creation du répertoire d'export des tickets bruts*/
		File repExport = new File(cheminExportTicketBrut);
		// mkdirs results are not checked, so the returned paths may not exist.
		if (!repExport.exists())
			repExport.mkdirs();
		cheminsAlcatel[0] = cheminExportTicketBrut;
		
		//Mettre à jour le chemin d' export des tickets avec le nouveau repertoire temporaire 
		String cheminExportTicketTmp = repertoireExport+File.separator + "tmp";
		
		/* Creation du répertoire d'export temporaire des tickets*/
		File tmpExport = new File(cheminExportTicketTmp);
		if (!tmpExport.exists())
			tmpExport.mkdirs();
		cheminsAlcatel[1] = cheminExportTicketTmp;
		
		// Example, with / as separator: application /app, OXE and source 3 give
		// [/app/sources/roomservice/oxe/3, /app/sources/roomservice/oxe/tmp].
		return cheminsAlcatel;	
	}

	/**
	 * Retourne une instance de GZIPInputStream sur le fichier, ou null en cas d'erreur
	 */
	public static InputStream openGzipFile(String source)throws FileNotFoundException{
		// FileNotFoundException is an IOException, so a missing file is caught below and also
		// gives null instead of throwing.
		GZIPInputStream isGzip = null;
		FileInputStream fis = null;
		try {
			// On an unreadable or non-GZIP file this returns null, and the FileInputStream opened
			// here is closed.
			fis = new FileInputStream(source);
			// The constructor reads the GZIP header at once, so an empty or non-GZIP file fails
			// here.
			isGzip = new GZIPInputStream(fis);
		} catch (IOException e) {
			System.out.println("Le fichier compressé ne contient peut être pas de données ou n'est pas un fichier de type GZip <br/> "+e.getMessage());
			e.printStackTrace();
			// Only fis needs closing on failure; on success the returned stream wraps fis and the
			// caller must close it.
			closeStreams(fis, null);
		}
		return isGzip;
	}


	/**
	 * @return
	 * 		InputStream InputStream décompressé
	 * @throws Exception
	 */
	public static InputStream decompress(InputStream is, Integer compressionType) throws Exception{
		// Unknown compression codes fall back to the raw stream without an error.
		if(compressionType == null || compressionType == COMPRESSION_NONE)
			return is;
		// Comparing the Integer with int constants unboxes it, which would throw on null without
		// the test above.
		if(compressionType == COMPRESSION_Z)
			return openZ(is);
		if(compressionType == COMPRESSION_GZIP)
			return openGzip(is);
		return is;
	}
	
	/**
	 * Retourne un InputStream qui décompresse le format GZIP
	 * @throws IOException 
	 */
	public static InputStream openGzip(InputStream is) throws IOException{
		// Reads the header immediately, so a non-GZIP stream throws here; closing the result also
		// closes is.
		return new GZIPInputStream(is);
	}

	/**
	 * Retourne un InputStream qui décompresse le format Z
	 * @throws IOException 
	 */
	private static InputStream openZ(InputStream is) throws IOException{
		return new ZCompressorInputStream(is);
	}
	
	/**
	 * Construit un nom de fichier selon le type d'Annuaire et le PABX à collecter
	 * @return
	 * 		NomAnnuaire-Modèle-SourceAcq<br/> Exemple : Activs-1-002
	 */
	public static String buildFileName(Annuairetype annuaireType, int sourceacq){
		// Same three-digit rule as exportAnnuaire; only the ".txt" suffix and directory differ.
		String sourceacqFormated = StreamUtils.formatNumber(sourceacq, 3, 3);
		
		Integer modele = annuaireType.getModele();
		String prefix = annuaireType.getFichier();
		return prefix+"-"+modele+"-"+sourceacqFormated;
	}
}
