/*
 * Static helpers for stream and file work: closing and copying streams with failures written to
 * the journal service, moving a file, writing an exportAnnuaire text file, building room-service
 * directory pairs under the application path, and opening GZip or Z-compressed input. The class
 * holds no mutable state, only constants. The getRoomServiceDirs overloads all end in the
 * three-argument version, which checks the application path with CheckUtils.isValidDirectory and
 * creates the returned directories as a side effect.
 */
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

public class StreamUtils {
	/**
	 * Compression codes read by decompress; COMPRESSION_OTHER and any other value fall through and
	 * return the stream unchanged.
	 */
	public final static int COMPRESSION_NONE = 0;
	public final static int COMPRESSION_Z = 1;
	public final static int COMPRESSION_OTHER = 2;
	private static final int BUFFER_SIZE=8192;

	public static void main(String[] args) {
	}

	/**
	 * Synchronized and static, so concurrent calls lock on StreamUtils.class. Close failures are
	 * swallowed, and the output stream is flushed before closing so buffered bytes are written.
	 */
	public static synchronized void closeStreams(InputStream is, OutputStream os) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException ex) {
				// do not log warning. It can happen.
			}
		}
		if (os != null) {
			try {
				os.flush();
				os.close();
			} catch (IOException ex) {
				// do not log warning. It can happen.
			}
		}
	}

	/**
	 * Returns true when something went wrong, false on success. Copies in 8192-byte chunks until
	 * read returns -1. Both streams are closed in finally even on success, so callers cannot reuse
	 * them. A close failure also sets the error flag.
	 */
	public static synchronized boolean copyStream(InputStream is, OutputStream os,
			IJournalService journalService,String application) {	
		boolean erreur =false;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int nbLecture;

			while ( (nbLecture = is.read( buffer ) ) != -1 ) {
				os.write( buffer, 0, nbLecture );
			}
		} catch(FileNotFoundException nf){
			// FileNotFoundException is caught before IOException because it is a subclass; each
			// case logs with its own message id at level 2.
			journalService.creerJournal(nf.getMessage(),"MSG_ID_ERR_FLUX_INEXISTANT",application,2);
			erreur = true;
			nf.printStackTrace();
		}catch(IOException io){
			journalService.creerJournal(io.getMessage(),"MSG_ID_ERR_COPIE_FLUX",application,2);
			erreur = true;
			io.printStackTrace();
		}catch (Throwable e) {
			journalService.creerJournal(e.getMessage(),"MSG_ID_ERR_COPIE_FLUX",application,2);
			erreur = true;
			e.printStackTrace();
		} finally {
			// clean up the streams.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception ex) {
				journalService.creerJournal(ex.getMessage(),"MSG_ID_ERR_FERM_FLUX",application,2);
				ex.printStackTrace();
				erreur = true;
			}

			try {
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (Exception ex) {
				journalService.creerJournal(ex.getMessage(),"MSG_ID_ERR_FERM_FLUX",application,2);
				ex.printStackTrace();
				erreur = true;
			}
		}
		return erreur;
	}



	/**
	 * For example, nombre 7 with min and max 3 gives "007". A maximum of 3 drops high-order
	 * digits, so 1234 gives "234".
	 */
	public static String formatNumber(final long nombre,final int minDigits,final int maxDigits){
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(minDigits);
		nf.setMaximumIntegerDigits(maxDigits);
		// On enleve la virgule
		nf.setGroupingUsed(false);
		return nf.format(nombre);	
	}


	/**
	 * Méthode permettant de déplacer un fichier d'un répertoire à un autre
	 * @param cheminFichier
	 * @param repDestination
	 * @param ecraser
	 * @return true si le fichier a été déplacé, false sinon
	 * @throws IOException
	 * @throws TorvavelException 
	 */
	public static boolean moveFile(String cheminFichier, String repDestination, boolean ecraser)
			throws IOException, TorvavelException {
		
		File fichier = new File(cheminFichier);

		// A missing source raises LOG_1005 before the destination is looked at.
		if (!fichier.exists()) {
			throw new TorvavelException("LOG_1005",cheminFichier);
		}
		String destination = repDestination + File.separator + fichier.getName();

		File fichierDestination = new File(destination);
		boolean delete = true;
		// With overwrite, an existing target is deleted first. The delete result is kept, so a
		// failed delete makes the method return false even if the rename succeeds.
		if ((ecraser) && (fichierDestination.exists())) {
			delete = fichierDestination.delete();
		}

		// Without overwrite, an existing target raises LOG_1097 and nothing is moved.
		if ((fichierDestination.exists()) && (ecraser ==false)) {
			throw new TorvavelException("LOG_1097",fichierDestination.getAbsolutePath(),repDestination);
		}

		boolean estDeplace = fichier.renameTo(fichierDestination);
		if ((estDeplace) && (delete)) {
			return true;
		}
		
		return false;
	}

	public static void exportAnnuaire(Annuairetype annuaireType,
			ArrayList<String> donnees,
			Integer sourceAcq,
			List<Annuaireselection> annuairesSelection,
			IJournalService journalService,
			IGeneralService generalService,
			IPargenService pargenService) {
		
		Pargen pargen = pargenService.getFirstPargen();
		String encodage = annuaireType.getEncodage();
		Integer modele = annuaireType.getModele();

		String repAppli = generalService.getGeneral().getCheminApplication() ;
		File dirExport =null;
		String annuaireNom="";

		// The Pargen directory and file name are used only when that path exists. Otherwise the
		// file goes to <application path>/export under the type's file name.
		String dir = pargen.getDestexpann();
		if(CheckUtils.pathExists(dir)){
			dirExport= new File(dir);
			annuaireNom=pargen.getNomexpann();
		}else{
			dirExport= new File(repAppli+File.separator+"export");
			annuaireNom=annuaireType.getFichier();
		}

		if (!dirExport.exists()) {
			try {
				// mkdir creates only the last path level and its result is not checked. Only a
				// SecurityException stops the export.
				dirExport.mkdir(); 

				String msgRepertoire = MessageCodec.buildMessage("LOG_1094",dirExport);
				String msgIdRepertoire = "MSG_ID_REP_EXPORT_INEXISTANT";
				journalService.creerJournal(msgRepertoire, msgIdRepertoire,"4",4);
			}catch(SecurityException e){

				String msgRepertoire = MessageCodec.buildMessage("LOG_1095", dirExport);
				String msgIdRepertoire = "MSG_ID_ERR_CREER_REP_EXPORT";

				journalService.creerJournal(msgRepertoire,msgIdRepertoire, "4",2,e);
				return;
			}
		}
		if (annuaireNom == null) {
			annuaireNom = "Annuaire";
		}

		// A null or unsupported encoding falls back to UTF8; only the unsupported case is logged.
		if (encodage == null) {
			encodage = "UTF8";
		} else if (!Charset.isSupported(encodage)){
			String msgEncodage = MessageCodec.buildMessage("LOG_1013",encodage);
			String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";
			journalService.creerJournal(msgEncodage, msgIdEncodage, "4", 4);
			encodage = "UTF8";
		}

		// Formatage du numéro de source d'acquisition sur 3 chiffres.

		int tailleMin = 3;
		int tailleMax = 3;

		// The source number is fixed to exactly three digits, so 5 becomes "005" and 1234 becomes
		// "234".
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		// On enleve la virgule
		nf.setGroupingUsed(false);
		String sourceAcqFormatter = nf.format(sourceAcq);		
		




		// For example, directory /x, name Annuaire, modele 2 and source 5 give
		// /x/Annuaire-2-005.txt.
		String nomFichierReconstruit = dirExport.getAbsolutePath()
				+ File.separator
				+ annuaireNom
				+ "-"
				+ modele
				+ "-"
				+ sourceAcqFormatter
				+".txt";
		PrintWriter pw = null;

		File fichier = new File(nomFichierReconstruit);

		String msgExport = nomFichierReconstruit;
		String msgIdExport = "MSG_ID_DEB_CREER_FIC_ANNUAIRE";
		journalService.creerJournal(msgExport,msgIdExport,"4",4);
		try
		{
			// The named-charset PrintWriter constructor fails on an unopenable file or unknown
			// charset. Either failure is logged and the export stops.
			pw = new PrintWriter(fichier,encodage);
			
		} catch(Exception e)
		{
			journalService.creerJournal(MessageCodec.buildMessage("LOG_1096", fichier.getAbsolutePath(), e.getMessage()),
					"MSG_ID_ERR_OUV_FIC",
					"4",2);
			e.printStackTrace();
			return;
		}

		try{
			//on ajoute la premiere ligne
			if (annuaireType.getPremiereligne() == 1) {

				// Separator and delimiter are stored as decimal character codes, for example "59"
				// for ';' and "34" for '"'. The header line joins each selection's field in list
				// order.
				int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
				int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
				char separateur = (char) separateurASCII;
				char delimiteur = (char) delimiteurASCII;
				FieldJoiner csvFormater = new FieldJoiner(separateur,delimiteur);

				for(Annuaireselection annuaire : annuairesSelection){
					csvFormater.append(annuaire.getChamp());
				}
				pw.println(csvFormater.build());
			}
			
			for (String donnee : donnees) {
				pw.println(donnee);
			}

		}finally{
			// The writer is flushed and closed even if writing throws. The end-of-file journal
			// entry is written only when no exception escaped.
			pw.flush();
			pw.close();
		}

		journalService.creerJournal("","MSG_ID_FIN_CREER_FIC_ANNUAIRE","4",4);
		
	}

	/**
	 * Lowercases only the first character, so "Nom" becomes "nom". The regex "." matches that
	 * first character. val must be non-empty because charAt(0) is read.
	 */
	public static String decapitalize(String val){
		return val.replaceFirst(".",((Character)val.charAt(0)).toString().toLowerCase());
	}

	/**
	 * Takes the source number from the Parsae and always uses the OXO directory layout.
	 */
	public static String[] getRoomServiceDirs(General general, Parsae parsae) throws TorvavelException {
		if (general == null || parsae == null) {
			throw new TorvavelException(new NullPointerException().getMessage());
		}
		return getRoomServiceDirs(general,parsae.getSourceacq().getSourceacq());
	}

	public static String[] getRoomServiceDirs(General general, int sourceacq) throws TorvavelException {
		return getRoomServiceDirs(general,sourceacq,Parsae.ALCATEL_OXO);
	}

	/**
	 * Uses the Parsae's versionpabx as the PABX type, so it must equal ALCATEL_OXO or ALCATEL_OXE
	 * or the three-argument version throws.
	 */
	public static String[] getRoomServiceDirsForPabx(General general, Parsae parsae) throws TorvavelException {
		if (general == null || parsae == null) {
			throw new TorvavelException(new NullPointerException().getMessage());
		}
		return getRoomServiceDirs(general,parsae.getSourceacq().getSourceacq(), parsae.getVersionpabx());
	}

	public static String[] getRoomServiceDirsOxe(General general, Parsae parsae) throws TorvavelException {
		if (general == null || parsae == null) {
			throw new TorvavelException(new NullPointerException().getMessage());
		}
		return getRoomServiceDirsOxe(general,parsae.getSourceacq().getSourceacq());
	}

	public static String[] getRoomServiceDirsOxe(General general, int sourceacq) throws TorvavelException {
		return getRoomServiceDirs(general,sourceacq,Parsae.ALCATEL_OXE);
	}

	/**
	 * Returns {raw directory, tmp directory}. For example, application path /app, sourceacq 12 and
	 * OXO give /app/sources/roomservice/oxo/12 and /app/sources/roomservice/oxo/tmp. The tmp
	 * directory is shared by every source of the same PABX type.
	 */
	public static String[] getRoomServiceDirs(General general, int sourceacq, int typeAlcatel) throws TorvavelException{
		String repertoireExport;

		String cheminapp = general.getCheminApplication();
		// Checked before any path is built, so an invalid application path never creates
		// directories.
		if (!CheckUtils.isValidDirectory(cheminapp)) {
			throw new TorvavelException("ERREUR_CHEMIN_APP_DETAIL");
		}
		String repAlcatel;
		if (Parsae.ALCATEL_OXO==typeAlcatel){
			repAlcatel="oxo";
		}else if (Parsae.ALCATEL_OXE==typeAlcatel){
			repAlcatel="oxe";
		}else{
			throw new TorvavelException("Le type de PABX est inconnu pour déterminer le chemin SMDR");
		}


		repertoireExport =  cheminapp+File.separator+"sources" 
				+File.separator+"roomservice"+File.separator+repAlcatel;
		String cheminExportTicketBrut = repertoireExport+File.separator+String.valueOf(sourceacq);



		// Both directories are created on demand, so calling this method has file-system effects
		// even if the caller only needs the paths.
		File repExport= new File(cheminExportTicketBrut);
		if(!repExport.exists()){
			repExport.mkdirs();
		}

		String cheminExportTicketTmp =  repertoireExport+File.separator+"tmp";


		File tmpExport= new File(cheminExportTicketTmp);
		if(!tmpExport.exists()){
			tmpExport.mkdirs();
		}
		return new String[]{cheminExportTicketBrut,cheminExportTicketTmp};
	}

	public static InputStream openGzip(String source)
			throws FileNotFoundException {
		GZIPInputStream isGzip;
		FileInputStream fis = null;
		try {
			// The GZIPInputStream constructor reads the header, so an empty or non-GZip file fails
			// here. FileNotFoundException is an IOException, so a missing file is caught too. In
			// every failure the file stream is closed and null is returned, so callers must test
			// for null.
			fis = new FileInputStream(source);
			isGzip = new GZIPInputStream(fis);
			return isGzip;
		} catch (IOException e) {
			closeStreams(fis, null);
			System.out.println("Le fichier compressé ne contient peut être pas de données ou n'est pas un fichier de type GZip"
					+ " <br/> "+ e.getMessage());
			e.printStackTrace();
		}
		return null;
	}	

	/**
	 * decompresse les données brut
	 * 
	 * @param is
	 * @param compressionType
	 * @return
	 * @throws Exception
	 */
	public static InputStream decompress(InputStream is, Integer compressionType)
			throws Exception {

		// A null type counts as no compression. The Z stream wraps the given stream, and its
		// constructor can throw an IOException, which propagates to the caller.
		if (compressionType == null || compressionType == COMPRESSION_NONE) {
			return is;
		} else if (compressionType == COMPRESSION_Z) {
			return openZCompressed(is);
		}
		return is;
	}

	private static InputStream openZCompressed(InputStream is) throws IOException {

		ZCompressorInputStream zIn = new ZCompressorInputStream(is);
		return zIn;
	}



}
