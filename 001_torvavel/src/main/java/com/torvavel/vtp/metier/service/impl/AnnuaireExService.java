/*
 * Exports active external subscribers to separator-joined text lines, and imports such a file back
 * into the subscriber, level and lookup tables. Both directions are driven by the ordered field
 * selection of an annuaire type. Export reads each selected bean property, turns id fields into
 * labels and hands batches per acquisition source to ExportAnnuaire. Import checks the file and an
 * optional size threshold, then splits each data line and validates its field count and required
 * fields. It then resolves the level hierarchy, then lookups (frais needs idniv1 from the levels),
 * then copies plain fields and saves the subscriber, flushing the session every 500 counted lines.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.MessageFormatter;
import com.torvavel.vtp.metier.Fission.Delimiteurs;
import com.torvavel.vtp.metier.Fission.ExportAnnuaire;
import com.torvavel.vtp.metier.Fission.ChampStructure;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IAnnuaireExService;
import com.torvavel.vtp.metier.service.IAnnuaireSelectionService;
import com.torvavel.vtp.metier.service.IFlushSessionService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.Exabonnes;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.Niveau3;
import com.torvavel.vtp.metier.stats.Niveau4;
import com.torvavel.vtp.metier.stats.Niveau5;
import com.torvavel.vtp.metier.stats.Niveau6;
import com.torvavel.vtp.metier.stats.Niveau7;
import com.torvavel.vtp.metier.stats.Niveau8;
import com.torvavel.vtp.metier.stats.Niveau9;
import com.torvavel.vtp.metier.stats.Site;
import com.torvavel.vtp.metier.stats.service.GeneralService;
import com.torvavel.vtp.metier.stats.service.IAbonnesExService;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

public class AnnuaireExService implements IAnnuaireExService {

	/**
	 * Collaborators are set through the setters at the end of the class; exporter and importer
	 * call them without null checks, so all must be set first.
	 */
	private IAbonnesExService abonnesExService;
	private IAnnexesService annexesService;
	private INiveauxService niveauxService;
	private IAnnuaireSelectionService annuaireSelectionService;
	private IJournalService journalService;
	private GeneralService generalService;
	private IPargenService pargenService;	
	private IFlushSessionService flushSessionService;

	/**
	 * Number of counted (non-empty) lines between two session flushes during import.
	 */
	private final static int FLUSH_SESSION_INTERVALLE = 500; 

	/**
	 * Builds one line per active subscriber and passes them to ExportAnnuaire.exporterLot. When
	 * the type covers all sources, a batch is cut each time the source changes between two
	 * consecutive subscribers. Each journal call marks start, cancellation or end.
	 */
	@Override
	public void exporter(final Integer idAnnuaireType) {
		
		journalService.creerJournal("", "MSG_ID_DEB_EXPORT_ANNUAIRE_EXT", "4", 4);
		
		// Export stops before any query if the application path parameter is null or blank.
		String repAppli = generalService.getParametres().getCheminAppli();
		if (repAppli == null || repAppli.trim().equals("")){
			journalService.creerJournal(MessageFormatter.formater( "LOG_1033", repAppli), "MSG_ID_ERR_CHEMIN_APPLI" , "4", 2);
			return;
		}
		
		List<Annuaireselection> annuairesSelection = annuaireSelectionService.getAnnuaireSelectionParAnnuaireType(idAnnuaireType);
		// A missing or empty selection cancels the export.
		if (annuairesSelection == null || annuairesSelection.isEmpty()){
			journalService.creerJournal( MessageFormatter.formater( "LOG_1034", idAnnuaireType), "MSG_ID_EXPORT_ANNUAIRE_EXTERNE_ANNULE", "4", 2);
			return;
		}
		
		// Separator and source settings come from the annuaire type of the first selection row;
		// all rows are fetched for the same type id.
		Annuairetype annuaireType = annuairesSelection.get(0).getIdannuairetype();
		// The separator is stored as a decimal character code, e.g. "59" gives ';' and "9" gives a
		// tab; a non-numeric value throws NumberFormatException.
		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
		char separateur = (char)separateurASCII;
				
		List<Exabonnes> abonnes = null;
		// A source of -1 means every source; any other value restricts the query to that source.
		if (annuaireType.getSourceacq().intValue() != -1){
			abonnes = abonnesExService.getAbonnesExActifsParSourceAcq(annuaireType.getSourceacq());
		} else {
			abonnes = abonnesExService.getAbonnesExActifs();	
		}
		
		ArrayList<String> abonneDonnees = new ArrayList<String>();
		String valeurs = "";
		String valeur;
		boolean toutesSourceAcq = false;
		
		Exabonnes ancienAbonne = null; 
		
		if (annuaireType.getSourceacq().intValue() == -1)
			toutesSourceAcq = true;
				
		// nbAbonnes and cptAbonnes are kept but not read by the loop below.
		int nbAbonnes = abonnes.size();
		int cptAbonnes = 0;
		for (Exabonnes abonne : abonnes) {
		
			if (toutesSourceAcq ){
				// Flushes the lines gathered so far under the previous subscriber's source before
				// starting the new one. Sources that recur non-consecutively in the list therefore
				// produce separate batches.
				if (ancienAbonne != null && !ancienAbonne.getSourceacq().equals(abonne.getSourceacq())){
					Integer sourceacq = ancienAbonne.getSourceacq(); 
					ExportAnnuaire.exporterLot(annuaireType, abonneDonnees, sourceacq, annuairesSelection, journalService, generalService, pargenService);
					abonneDonnees.clear();
				}
			}
			
			// Fields are emitted in the order of the selection list, which fixes the column order
			// of the exported line.
			for (Annuaireselection annuaire : annuairesSelection) {
				{
					
					String champ = annuaire.getChamp();
									
					try {
						// Any failure to read a property ends the whole export at once: no batch
						// of the current run is written and no end message is logged.
						valeur = BeanUtils.getProperty(abonne, champ);
					} catch (Exception e) {
						String msg = MessageFormatter.formater( "LOG_1035", champ, e.getMessage());
						String msgId = "MSG_ID_AVERT_CHAMP_INEXISTANT";
						journalService.creerJournal(msg, msgId, "4", 2);
						return;
					}
					
					if (valeur == null)
						valeur = "";
					
					else if (champ.length() > 5 && champ.substring(0,5).equals("idniv")	&& !valeur.equals("")) {
						// This branch is tested before the generic "id" one because "idniv…" names
						// also start with "id"; a level id is replaced by its stored label.
						Hierarchique niveau = this.niveauxService.getHierarchique(valeur);
						valeur = niveau.getLibelle();
					}
					
					else if (champ.length() > 2	&& champ.substring(0, 2).equals("id") && !valeur.equals("")) {	

						// An id of "0" is exported as an empty column rather than looked up.
						if (valeur.equals("0")){
							valeur = "";
						} else {
							Integer valeurInt = Integer.parseInt(valeur);
						
							// Only these five lookup fields are translated to labels; any other id
							// field falls to the last branch and is exported empty.
							if (champ.equals("idsite")) {
								Site site = this.annexesService.getSiteParId(valeurInt);
								valeur = site.getLibelle();
							} else if (champ.equals("idfonction")) {
								Fonction fonction = this.annexesService.getFonctionParId(valeurInt);
								valeur = fonction.getLibelle();
							} else if (champ.equals("idgenre")) {
								Genre genre = this.annexesService.getGenreParId(valeurInt);
								valeur = genre.getLibelle();
							} else if (champ.equals("idfrais")) {
								Frais frais = this.annexesService.getFraisParId(valeurInt);
								valeur = frais.getLibelle();
							} else if (champ.equals("idlangue")) {
								Langue langue = this.annexesService.getLangueParId(valeurInt);
								valeur = langue.getLibelle();
							} else	{
								valeur = "";
							}
						}
					}
					// Every value, including the last, is followed by the separator, e.g. "DUPONT"
					// and "Paris" with ';' give "DUPONT;Paris;".
					valeurs += valeur + separateur;
				}

			}
			// The accumulator is reset after each subscriber so the next line starts empty.
			abonneDonnees.add(valeurs);
			valeurs = "";
			ancienAbonne = abonne;
		}
		// ancienAbonne stays null only when the subscriber list is empty, in which case no batch
		// is exported and an empty-source message is logged instead.
		if (ancienAbonne != null){
			ExportAnnuaire.exporterLot(annuaireType, abonneDonnees, ancienAbonne.getSourceacq(), annuairesSelection, journalService, generalService, pargenService);
		} else {
			journalService.creerJournal(MessageFormatter.formater("LOG_1036", annuaireType.getSourceacq()), "MSG_ID_SOURCEACQ_VIDE", "4", 4);
		}
		
		// With all sources, abonneDonnees was cleared at each source change, so the reported count
		// is that of the last batch.
		journalService.creerJournal(MessageFormatter.formater( "LOG_1037", abonneDonnees.size()), "MSG_ID_FIN_EXPORT_ANNUAIRE_EXT", "4", 4);
	}

	/**
	 * Loads a delimited file for one acquisition source. Header lines are skipped, each data line
	 * is validated, then its levels, lookups and subscriber are written. On a complete read it
	 * optionally purges subscribers absent from the file and renames the file with a .bak
	 * extension.
	 */
	@Override
	public void importer(File file, Parai paraImportation) {
		
		if (file == null){
			String msg = "LOG_1038";
			String msgId = "MSG_ID_FICHIER_INTROUVABLE" ;
			journalService.creerJournal(msg, msgId, "4", 3);
			return;
		}
		
		if (! file.exists() ){
			String msg = MessageFormatter.formater( "LOG_1039", file.getAbsolutePath());
			String msgId = "MSG_ID_FICHIER_INTROUVABLE" ;
			journalService.creerJournal(msg, msgId, "4", 3);
			return;
		}
		
		// The source, the external annuaire type and the threshold all come from the import
		// parameters, and the selection is fetched by that type's counter.
		Sourceacq source = paraImportation.getSourceacq();
		
		journalService.creerJournal(source.getLibelle()+ "<br/>"+ file.getAbsolutePath() , "MSG_ID_DEB_INPORT_ANNUAIRE_EXT" , "4" , 4);
		
		Annuairetype annuaireTypeExterne = paraImportation.getAnnuaireTypeExterne();
		
		int annuaireTypeId = annuaireTypeExterne.getCompteur();
		int sourceAcq = paraImportation.getSourceacq().getSourceacq();
		
		List<Annuaireselection> annuairesSelection = annuaireSelectionService.getAnnuaireSelectionParAnnuaireType(annuaireTypeId);
		if (annuairesSelection == null || annuairesSelection.isEmpty()){
			journalService.creerJournal( MessageFormatter.formater( "LOG_1034", annuaireTypeId), "MSG_ID_IMPORT_ANNULE", "4", 2);
			return;
		}
		
		Annuairetype annuaireType = annuairesSelection.get(0).getIdannuairetype();
		
		// A delimiter code of -1 disables delimiter handling; any other value is cast to the
		// delimiter character.
		int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
		boolean isDelimiteur = delimiteurASCII != -1 ;
		char delimiteur = '\0';
		if (isDelimiteur )
			delimiteur = (char) delimiteurASCII;
		
		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
		char separateur = (char)separateurASCII;
		
		// exclureNBLigne and premiereLigne together give the number of leading counted lines to
		// skip, e.g. 2 and 1 skip the first three.
		int exclureNBLigne = annuaireType.getExclureligne();
		int premiereLigne = annuaireType.getPremiereligne();
		// Each valid line must hold exactly this many fields, one per selection row.
		int nbChampsModele = annuairesSelection.size();
		
		
		int seuilImportation = paraImportation.getSeuilimportannuaire();
	
		// The threshold compares the file's subscriber count with the active count for this source
		// as an integer percentage, e.g. 45 lines against 50 subscribers gives 4500/50 = 90. With
		// no subscribers the division throws and the ratio becomes 100. A count of -1 from a read
		// error yields a negative ratio, which is below any positive threshold.
		if (seuilImportation > 0){
			int nbAbo = abonnesExService.getNombreAbonnesExActifParSourceAcq(sourceAcq);
			int nbAboFichier = compterAbonnesFichier(file, exclureNBLigne, premiereLigne );
			
			double seuilRatio = 0;
			try{
				seuilRatio  = (nbAboFichier * 100) / nbAbo;
			} catch (ArithmeticException e){
				seuilRatio = 100.0;
			}
			if (seuilRatio < seuilImportation){
				journalService.creerJournal(MessageFormatter.formater("LOG_1040", seuilImportation, seuilRatio), "MSG_ID_IMPORT_ANNULE", "4", 3);
				return;
			}
		}
				
		// A missing encoding falls back to UTF8, and so does an unsupported one after a journal
		// entry.
		String encodage = annuaireType.getEncodage();

		if (encodage == null)
			encodage = "UTF8";
		else if (!Charset.isSupported(encodage)) {
			String msgEncodage = MessageFormatter.formater( "LOG_1013", encodage);
			String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";
			journalService.creerJournal(msgEncodage, msgIdEncodage, "4", 4);
			encodage = "UTF8";
		}
			
		
		// With delabononpresent set to 1, subscribers of the source are marked before the read;
		// the purge after the read uses that marking.
		if (paraImportation.getDelabononpresent().intValue() == 1) {
			int nbAPurger = abonnesExService.setAbonnesExMarquageNonPresent(sourceAcq);
			journalService.creerJournal(MessageFormatter.formater( "LOG_1041", nbAPurger, file.getAbsolutePath()), "MSG_ID_MARQUAGE_ABO_EXT_NON_PRESENT", "4", 4);
		}
		HashMap<String, Integer> champsNomEtPosition = null;
		
		// Field name to 1-based column position, then name to position plus maximum length taken
		// from the database columns.
		champsNomEtPosition = mapperPositions(annuairesSelection);
		
		HashMap<String, ChampStructure> champsStructure = null;
		
		champsStructure = construireStructure(champsNomEtPosition);
		
		for (ChampStructure unChamp: champsStructure.values()) {
		}
		
		
		// numLigne counts only non-empty lines; it drives header skipping, flush timing and the
		// final report.
		int numLigne = 0;
		int aboTraite = 0;
		boolean ligneASauter = false; 
		
		try 
		{ 
		    FileInputStream fis = new FileInputStream(file); 
		    
		    InputStreamReader isr = new InputStreamReader(fis, encodage);
		    BufferedReader br = new BufferedReader(isr);
		    String ligne = ""; 
		    try
		    {
			  while ( (ligne = br.readLine()) != null )
			  {
				  // Empty lines are neither counted nor checked for a flush.
				  if (ligne.length() == 0)
					  continue;
				  
				  
				  ligneASauter = (++numLigne == 1 && premiereLigne == 1 ) 
						|| (numLigne <= exclureNBLigne + premiereLigne);						

				  if ( ! ligneASauter )
				  {
					  
					  // The line is non-empty here, so reading its last character is in range. A
					  // single trailing separator is dropped so it is not counted as an extra
					  // field.
					  char c = ligne.charAt(ligne.length() - 1);
					  if (  c ==  separateur){
						  ligne  = ligne.substring(0, ligne.length() -1);
					  }
					  
					  // final marker so that split keeps trailing empty fields
					  ligne += String.valueOf(separateur) +  "#";
					  // The separator is quoted before being passed to split, so it is matched
					  // literally.
					  String[] donneesFichier = ligne.split(Pattern.quote(String.valueOf(separateur)));
					  
					  // Fields are split first and the delimiter is then handled on the resulting
					  // array.
					  if (isDelimiteur){
						  donneesFichier = Delimiteurs.appliquerDelimiteur(donneesFichier, delimiteur);
					  }
					  
				      boolean erreurSurNombreChamps = false;
					  boolean erreurChampsObligatoireVide = false; 
				      
		
					  // The required-field check runs only when the field count matches, since it
					  // indexes fields by position.
					  erreurSurNombreChamps = erreurNombreChamps(donneesFichier,nbChampsModele, file, numLigne, ligne);
					  
				      if ( ! erreurSurNombreChamps){
				    	  
				    	  erreurChampsObligatoireVide = erreurChampsObligatoires(donneesFichier,champsStructure,file, numLigne, ligne);
					  }
				      
				      if ( !erreurSurNombreChamps &&  ! erreurChampsObligatoireVide){
				    	  
				    	  Exabonnes abonne = null;
				    	  Exabonnes abonneExiste = null;
							
				  		
				    	  // An existing subscriber is looked up by number, name and source. The
				    	  // number and name are cut to their column sizes and a blank name is
				    	  // completed, exactly as sauverAbonne stores them, so the key matches the
				    	  // saved row.
				    	  ChampStructure numComp = champsStructure.get("numcomp");
				    	  ChampStructure nom = champsStructure.get("nom");
				    	  
				    	  if (numComp != null && nom != null){
				    		  
				    		  int posNumcomp    = numComp.getPosition(); 
				    		  int tailleNumComp = numComp.getTaille();
				    		  int posNom		= nom.getPosition();
				    		  int tailleNom		= nom.getTaille();
				    		  
				    		  // Positions are 1-based, hence the -1 when indexing the split
				    		  // fields.
				    		  String valNumComp  = donneesFichier[posNumcomp - 1];
				    		  String valNom		 = donneesFichier[posNom - 1];
				    		  
				    		  if (valNumComp.length() > tailleNumComp)
								valNumComp = valNumComp.substring(0, tailleNumComp);
				    		  
				    		  if (valNom.length() > tailleNom)
								valNom = valNom.substring(0, tailleNom);
				    		  
				    		  valNom =  completerNom(valNom, valNumComp);
				    		  
				    		  abonneExiste = abonnesExService.getAbonnesExParNumCompEtNomEtSource(valNumComp, valNom, sourceAcq);
				    	   }
				    	
						  	
						  	// Levels are recomputed for new subscribers and for existing ones,
						  	// except when the LDAP protocol has a configuration that disables
						  	// level updates.
						  	boolean majNiveaux = true;
						  	if (abonneExiste != null){						  		
						  		
						  		abonne = abonneExiste;
						  		
						  		Protocoleai pai = paraImportation.getProtocoleai();
						  		if (pai.getProtocoleai().equals(Protocoleai.PROTOCOLE_LDAP) && 
						  			pai.getLdap() != null && ! pai.getLdap().isMajNiveaux()){
						  			  majNiveaux = false;
					  			}
					  			else
					  			{   
					  				// Clearing idniv1 before recomputing removes the old level-1
					  				// link.
					  				abonne.setIdniv1(null);
					  			}
					  		}
					   		else
					    	{
					    		abonne = new Exabonnes();
					    	}
							  
							  boolean erreurSurMajNiveaux = false;
							  // A level failure skips both the lookups and the save for this line;
							  // the subscriber is not counted.
							  if (majNiveaux){
						    	  erreurSurMajNiveaux = majNiveaux(abonne, champsStructure, donneesFichier, sourceAcq, numLigne, file, ligne);	    	    	  
						      }
						      
						      if (! erreurSurMajNiveaux){
						    	  
						    	  // Lookups run after the levels because the frais lookup and
						    	  // creation use the subscriber's idniv1.
						    	  majAnnexes(abonne, champsStructure, donneesFichier, sourceAcq, numLigne, file);
						    	  
						    	  // Only a successful save increments aboTraite.
						    	  boolean estTraite = sauverAbonne(abonne, champsStructure, donneesFichier, sourceAcq,  annuairesSelection, numLigne);
						    	  if (estTraite)
						    		  aboTraite ++;
						      }				  
				      }

				  }
				  
				  
				  if (numLigne % FLUSH_SESSION_INTERVALLE == 0){
					  flushSessionService.flushSession();
				  }
				  
		      }
		    } finally{
				  // Readers are closed in reverse order of creation even when a line throws.
				  br.close(); 
			      isr.close(); 
		          fis.close();
		    }
		} catch (FileNotFoundException e) { 
			journalService.creerJournal(MessageFormatter.formater("LOG_1042", file.getAbsolutePath(), e.getMessage()), "MSG_ID_FICHIER_INTROUVABLE", "4", 2);
		    e.printStackTrace();
		    return;
		} catch (IOException e) { 
			journalService.creerJournal(MessageFormatter.formater("LOG_1042", file.getAbsolutePath(), e.getMessage()), "MSG_ID_FICHIER_INTROUVABLE", "4", 2);
		    e.printStackTrace();
		    return;
		} 
		
		// A read error has returned above, so the purge never runs on a partly read file.
		if (paraImportation.getDelabononpresent().intValue() == 1) {
			int nbPurge = abonnesExService.purgerAbonnesExImportAnnuaire(sourceAcq);
			journalService.creerJournal(MessageFormatter.formater( "LOG_1041", nbPurge, file.getAbsolutePath()), "MSG_ID_PURGE_ABO_EXT_NON_PRESENT", "4", 4);
		}
		
		// The processed file is renamed with this extension; a failed rename is logged but does
		// not stop the final report.
		String extension = "bak";
		if (! renommerFichier(file, extension)){
			journalService.creerJournal( MessageFormatter.formater( "LOG_1043", extension , file.getAbsolutePath()), "MSG_ID_ERR_RENOM_FIC", "4", 3);		
		}

		// The data line count is the counted lines minus the skipped header lines.
		String msgRapportFinImport = MessageFormatter.formater( "LOG_1044", aboTraite, numLigne-exclureNBLigne-premiereLigne);
		journalService.creerJournal(msgRapportFinImport, "MSG_ID_RAPPORT", "4", 4);
		journalService.creerJournal(source.getLibelle() + "<br/>" + file.getAbsolutePath(), "MSG_ID_FIN_INPORT_ANNUAIRE_EXT", "4", 4);
		
	}

	/**
	 * A blank name becomes "NUM " followed by the number, e.g. "  " with "1234" gives "NUM 1234".
	 * Both the lookup and the save use this so they agree.
	 */
	private String completerNom(String champNom, String numComp) {
		if (champNom.trim().equals("")){
			return "NUM " + numComp;
		}
		
		return champNom;
	}

	/**
	 * Counts the lines after the header for the threshold test. This count includes empty lines,
	 * unlike the import loop. It reads with the platform default charset and returns -1 after
	 * logging any failure.
	 */
	private int compterAbonnesFichier(File fichier, int nbExclureLigne, int premierLigne){
		int exclusionTotale = nbExclureLigne + premierLigne;
		int nbAbo = 0;
		
		try {			
			InputStream ips = new FileInputStream(fichier); 
			InputStreamReader ipsr = new InputStreamReader(ips);
			BufferedReader br = new BufferedReader(ipsr);
			
			while (br.readLine() != null) {
				// The first exclusionTotale lines only decrement the counter; every later line
				// counts as one subscriber.
				if (exclusionTotale == 0) {
					nbAbo++;
				} else {
					exclusionTotale --;
				}
			}

			br.close();
			ipsr.close();
			ips.close();
			
			return nbAbo;
		} catch (Exception e) {
			journalService.creerJournal(MessageFormatter.formater("LOG_1045", e.getMessage()), "MSG_ID_ERR_LECTURE_FIC", "4", 2);
			return -1;
		}
	}

	/**
	 * The split array always ends with the "#" marker element, hence length - 1. For example
	 * "a;b;#" gives three elements and two fields, matching a two-row selection.
	 */
	private boolean erreurNombreChamps(String[] donneesFichier,int nbChampsModele, File file, int numLigne, String ligne)
	{
		if ( (donneesFichier.length - 1) != nbChampsModele ){
			String msg = MessageFormatter.formater( "LOG_1046", (donneesFichier.length -1), file.getName(), numLigne, nbChampsModele, numLigne, ligne);
			String msgId = "MSG_ID_ERR_FIC_MODELE";
			journalService.creerJournal(msg, msgId, "4", 2);
			return true;
		}
		return false;
	}
	
	/**
	 * Both numcomp and idniv1 must be mapped in the selection and non-blank on the line. If either
	 * is absent from the selection, every line is rejected.
	 */
	private boolean erreurChampsObligatoires(String[] donneesFichier, HashMap<String, ChampStructure> champsStructure, File file, int numLigne, String ligne)
	{
		boolean erreurChampVide = false;
		
		{ 
			ChampStructure numComp = champsStructure.get("numcomp");
			ChampStructure niv1 = champsStructure.get("idniv1");
			
	    	  if (numComp != null && niv1 != null){
	    		  
	    		  int posNumComp   	= numComp.getPosition(); 
	    		  int posNiv1 		= niv1.getPosition();
	    		  
	    		  String valNumComp  = donneesFichier[posNumComp - 1];
	    		  String valNiv1	 = donneesFichier[posNiv1 - 1];
	    		  
		    	  if (valNumComp.trim().equals("") || valNiv1.trim().equals(""))
		    		  erreurChampVide =  true;
	    	  }
	    	  else
	    	  {
	    		  erreurChampVide =  true;
	    	  }
			
			if (erreurChampVide){
								
				String msg = MessageFormatter.formater( "LOG_1047", file.getName(), numLigne, ligne);
				String msgId = "MSG_ID_ERR_CHAMP_REQUIS_VIDE";
				journalService.creerJournal(msg, msgId, "4", 3);
			}
			return erreurChampVide;
		}
	}

	/**
	 * Maps each selected field name to its 1-based position; a duplicate name keeps the position
	 * of its last row.
	 */
	private HashMap<String, Integer> mapperPositions(List<Annuaireselection> annuairesSelection)
	{
		HashMap<String, Integer> champsNomEtPosition = new HashMap<String, Integer>();
		
		for (Annuaireselection annuaireSelection: annuairesSelection){
			
			String champ = annuaireSelection.getChamp();
			int pos = annuaireSelection.getPos();
			
			champsNomEtPosition.put(champ, pos);	
			
		}
		return champsNomEtPosition;
	}
	
	/**
	 * Builds name to position and size for selected fields that are columns of the external
	 * subscriber table; selected names that are not columns, such as "- - -", get no entry. Lookup
	 * and level fields carry labels in the file, so their size is that of the libelle column of
	 * the referenced table instead of the id column.
	 */
	private HashMap<String, ChampStructure> construireStructure (HashMap<String, Integer> champsNomEtPosition)
	{
		
		HashMap<String, ChampStructure> champsStructure = new HashMap<String, ChampStructure>();
		
		List<ChampStructure> abonnesExStructure = this.annuaireSelectionService.getStructureTable("vtp_stats.exabonnes");
		List<ChampStructure> fonctionsStructure = this.annuaireSelectionService.getStructureTable("vtp_stats.fonction");
		List<ChampStructure> fraisStructure = this.annuaireSelectionService.getStructureTable("vtp_stats.frais");
		List<ChampStructure> sitesStructure = this.annuaireSelectionService.getStructureTable("vtp_stats.site");
		List<ChampStructure> languesStructure = this.annuaireSelectionService.getStructureTable("vtp_stats.langue");
		List<ChampStructure> genresStructure = this.annuaireSelectionService.getStructureTable("vtp_stats.genre");	
		
		List<List<ChampStructure>> niveauxStructure = new ArrayList<List<ChampStructure>>();
		
		// Structures of the nine level tables, kept in order so that level N is at index N - 1.
		for (int niv= 1; niv <= 9; niv ++){
			List<ChampStructure> niveauStructure = this.annuaireSelectionService.getStructureTable("vtp_stats.niveau" + niv);
			niveauxStructure.add(niveauStructure);
		}
		
		for (ChampStructure champAbonne : abonnesExStructure){
			
			String nomChamp = champAbonne.getNomChamp();
			
			if (champsNomEtPosition.containsKey(champAbonne.getNomChamp())) {
				
				int posChamp = champsNomEtPosition.get(champAbonne.getNomChamp());
				int tailleChamp = champAbonne.getTaille();
				
				if (nomChamp.equals("idfonction")) 
				{
					for (ChampStructure fonctionStructure : fonctionsStructure) 
					{
						if (fonctionStructure.getNomChamp().equals("libelle")) 
						{
							tailleChamp = fonctionStructure.getTaille();
							break;
						}
					}
				}
				else if (nomChamp.equals("idfrais")) 
				{
					for (ChampStructure fraiStructure : fraisStructure) 
					{
						if (fraiStructure.getNomChamp().equals("libelle")) 
						{
							tailleChamp = fraiStructure.getTaille();
							break;
						}
					}
				}
				else if (nomChamp.equals("idsite")) 
				{
					for (ChampStructure siteStructure : sitesStructure)
					{
						if (siteStructure.getNomChamp().equals("libelle")) 
						{
							tailleChamp = siteStructure.getTaille();
							break;
						}
					}
				}
				else if (nomChamp.equals("idlangue")) 
				{
					for (ChampStructure langueStructure : languesStructure)
					{
						if (langueStructure.getNomChamp().equals("libelle")) 
						{
							tailleChamp = langueStructure.getTaille();
								break;
						}
					}
				}
				else if (nomChamp.equals("idgenre")) 
				{
					for (ChampStructure genreStructure : genresStructure) 
					{
						if (genreStructure.getNomChamp().equals("libelle")) 
						{
							tailleChamp = genreStructure.getTaille();
								break;
						}
					}
				}				
				else if (nomChamp.length() >= 5	&& nomChamp.substring(0, 5).equals("idniv")) {
					
					// The digit after "idniv" selects the level table, e.g. "idniv3" reads index
					// 2, the structure of niveau3.
					int numNiveau = Integer.parseInt(nomChamp.substring(5,6));
						
					for (ChampStructure champsNiveauStructure :niveauxStructure.get(numNiveau - 1) ) 
					{
						if (champsNiveauStructure.getNomChamp().equals("libelle")) 
						{
							tailleChamp = champsNiveauStructure.getTaille();
							break;
						}
					}						
				} 
				
				// When no libelle column is found, the size of the subscriber column is kept.
				ChampStructure champStructure = new ChampStructure();
				champStructure.setNomChamp(nomChamp);
				champStructure.setPosition(posChamp);
				champStructure.setTaille(tailleChamp);
					
				champsStructure.put(nomChamp, champStructure);
			}
		}
		
		return champsStructure;	
	}
	
	/**
	 * Resolves or creates, from level 1 down, each level named on the line and stores its id on
	 * the subscriber. A level is looked up by label, depth, source and parent id. Returns true
	 * when the line must be rejected: the parent is terminal, a save fails, or the deepest level
	 * exists but is not terminal.
	 */
	private boolean majNiveaux(Exabonnes abonne, HashMap<String, ChampStructure> champsStructure, String[] donneesFichier, 
			Integer sourceAcq, Integer numLigne, File file, String ligne)
	{
		String libelleNiv = null;
		String[] idNiv = new String[9];
		String idNivPere = null;
		Hierarchique[] niveaux = new Hierarchique[9];
		
		niveaux[0] = new Niveau1();
		niveaux[1] = new Niveau2();
		niveaux[2] = new Niveau3();
		niveaux[3] = new Niveau4();
		niveaux[4] = new Niveau5();
		niveaux[5] = new Niveau6();
		niveaux[6] = new Niveau7();
		niveaux[7] = new Niveau8();
		niveaux[8] = new Niveau9();
				
		// Only the leading run of mapped, non-empty level fields is processed, e.g. filled levels
		// 1, 2 and 4 give two levels.
		int niveauxMax = nombreNiveaux(champsStructure, donneesFichier);
		
		for (int i = 0; i<niveauxMax ; i ++) {
			
			
			{
				Object posNiv = champsStructure.get("idniv" + (i+1)).getPosition() ; 
								
				if (posNiv == null)
					break;
				
				int posNivInt = (Integer)posNiv;
				
					libelleNiv = donneesFichier[posNivInt - 1];
						
			}
				
			// Labels are cut to the libelle column size before the lookup so they match what is
			// stored.
			libelleNiv = tronquerValeur(libelleNiv, champsStructure.get("idniv" + (i+1)).getTaille(), numLigne);
			
			// Level 1 is looked up without a parent; deeper levels use the id just resolved for
			// the level above.
			if (i != 0)
				idNivPere = idNiv[i-1];
			else
				idNivPere = null;
			
			idNiv[i] = this.niveauxService.getIdNiveauParLibelle( libelleNiv, i +1, sourceAcq, idNivPere);
							
			if (idNiv[i] == null)
			{
				// A new id is requested from the parent id, and the label, purge flag and source
				// are set on the prepared level object.
				idNiv[i] = this.niveauxService.getNewIdNiveau(idNivPere);
				niveaux[i].setLibelle(libelleNiv);
				niveaux[i].setApurger(0);
				niveaux[i].setSourceacq(sourceAcq);

				// load the parent levels, identified by the prefix of the new id
				if (i != 0) 
					for (int j=0;j<i;j ++)		
						if (niveaux[j].getCle() == null)
						{
							// The code takes the first 3+3*j characters of the new id as the id of
							// level j+1, e.g. 3 characters for level 1 and 6 for level 2. These
							// parents are loaded from the store so the new level can link to them.
							niveaux[j] = this.niveauxService.getHierarchique(idNiv[i].substring(0, 3+(3*j)));
						}
								
				// Each new level gets its own id and links to every level above it; a new level 1
				// also starts with sautpage 1, domaine 0 and nbniv 1.
				switch (i) 
				{
					case 0:
						( (Niveau1) niveaux[i]).setSautpage(1);
						( (Niveau1) niveaux[i]).setDomaine(0);
						( (Niveau1) niveaux[i]).setNbniv(1);
						((Niveau1) niveaux[i]).setIdniv1(idNiv[i]); 
						break;
					case 1: ((Niveau2)niveaux[i]).setIdniv2( idNiv[i]);  ((Niveau2)niveaux[i]).setNiv1((Niveau1)niveaux[0]);	break;
					case 2: ((Niveau3)niveaux[i]).setIdniv3( idNiv[i]);  ((Niveau3)niveaux[i]).setNiv1((Niveau1)niveaux[0]); ((Niveau3)niveaux[i]).setNiv2((Niveau2)niveaux[1]); break;
					case 3: ((Niveau4)niveaux[i]).setIdniv4( idNiv[i]);  ((Niveau4)niveaux[i]).setNiv1((Niveau1)niveaux[0]); ((Niveau4)niveaux[i]).setNiv2((Niveau2)niveaux[1]); ((Niveau4)niveaux[i]).setNiv3((Niveau3)niveaux[2]); break;
					case 4: ((Niveau5)niveaux[i]).setIdniv5( idNiv[i]);  ((Niveau5)niveaux[i]).setNiv1((Niveau1)niveaux[0]); ((Niveau5)niveaux[i]).setNiv2((Niveau2)niveaux[1]); ((Niveau5)niveaux[i]).setNiv3((Niveau3)niveaux[2]);  ((Niveau5)niveaux[i]).setNiv4((Niveau4)niveaux[3]);  break;
					case 5: ((Niveau6)niveaux[i]).setIdniv6( idNiv[i]);  ((Niveau6)niveaux[i]).setNiv1((Niveau1)niveaux[0]); ((Niveau6)niveaux[i]).setNiv2((Niveau2)niveaux[1]); ((Niveau6)niveaux[i]).setNiv3((Niveau3)niveaux[2]); ((Niveau6)niveaux[i]).setNiv4((Niveau4)niveaux[3]);  ((Niveau6)niveaux[i]).setNiv5((Niveau5)niveaux[4]);  break;
					case 6: ((Niveau7)niveaux[i]).setIdniv7( idNiv[i]);  ((Niveau7)niveaux[i]).setNiv1((Niveau1)niveaux[0]); ((Niveau7)niveaux[i]).setNiv2((Niveau2)niveaux[1]); ((Niveau7)niveaux[i]).setNiv3((Niveau3)niveaux[2]); ((Niveau7)niveaux[i]).setNiv4((Niveau4)niveaux[3]);  ((Niveau7)niveaux[i]).setNiv5((Niveau5)niveaux[4]);  ((Niveau7)niveaux[i]).setNiv6((Niveau6)niveaux[5]); break;
					case 7: ((Niveau8)niveaux[i]).setIdniv8( idNiv[i]);  ((Niveau8)niveaux[i]).setNiv1((Niveau1)niveaux[0]); ((Niveau8)niveaux[i]).setNiv2((Niveau2)niveaux[1]); ((Niveau8)niveaux[i]).setNiv3((Niveau3)niveaux[2]); ((Niveau8)niveaux[i]).setNiv4((Niveau4)niveaux[3]);  ((Niveau8)niveaux[i]).setNiv5((Niveau5)niveaux[4]);  ((Niveau8)niveaux[i]).setNiv6((Niveau6)niveaux[5]); ((Niveau8)niveaux[i]).setNiv7((Niveau7)niveaux[6]); break;
					case 8: ((Niveau9)niveaux[i]).setIdniv9( idNiv[i]);  ((Niveau9)niveaux[i]).setNiv1((Niveau1)niveaux[0]); ((Niveau9)niveaux[i]).setNiv2((Niveau2)niveaux[1]); ((Niveau9)niveaux[i]).setNiv3((Niveau3)niveaux[2]); ((Niveau9)niveaux[i]).setNiv4((Niveau4)niveaux[3]);  ((Niveau9)niveaux[i]).setNiv5((Niveau5)niveaux[4]);  ((Niveau9)niveaux[i]).setNiv6((Niveau6)niveaux[5]); ((Niveau9)niveaux[i]).setNiv7((Niveau7)niveaux[6]); ((Niveau9)niveaux[i]).setNiv8((Niveau8)niveaux[7]); break;
				}
			
				boolean sauvegardeReussite = false;
				boolean sauvegardeAnnule = false;
				try
				{
					// Only the deepest level of the line is marked terminal.
					if(i + 1 == niveauxMax)
						niveaux[i].setTerminal(1);
					else
						niveaux[i].setTerminal(0);
					
					if ( i != 0 )
					{
						// A new level may not be placed under a terminal parent; the line is
						// rejected before any save of this level.
						int terminalPere = niveaux[i-1].getTerminal(); 
						if (terminalPere == 1) 
						{
							String msgErreurNiveauTerminal = MessageFormatter.formater("LOG_1048", i + 1, 
									niveaux[i].getCle() , niveaux[i-1].getCle() , numLigne, ligne); 
								
							journalService.creerJournal(msgErreurNiveauTerminal, "MSG_ID_ERR_AJOUT_NIVEAU", "4", 1);
							sauvegardeAnnule = true;
							return true;

						}
					}
					if ( ! sauvegardeAnnule )
					{
						this.niveauxService.saveNiveauSansControle(niveaux[i]);
						sauvegardeReussite = true;
					}
					
					if (this.pargenService.getPargen().isTransparencePbx())
					{
						String msg = MessageFormatter.formater("LOG_1049", (i + 1) , niveaux[i].getCle()  );
						journalService.creerJournal(msg, "MSG_ID_AJOUT_NIV", "4", 5);
					}
				}
				catch (TorvavelException e) 
				{
					String msg1050 = MessageFormatter.formater("LOG_1050", e.getMessage(), numLigne, ligne); 
					journalService.creerJournal(msg1050, "MSG_ID_ERR_SAUV_NIV", "4", 1);
							
					sauvegardeReussite = false;
				  
					e.printStackTrace();
					return true;
				}

				// After a deeper level is saved, level 1 records the greatest depth seen, e.g.
				// nbniv 2 rises to 3 when this line has three levels.
				if (sauvegardeReussite && i != 0)
					if (niveauxMax > ((Niveau1)niveaux[0]).getNbniv().intValue())
					{
						((Niveau1)niveaux[0]).setNbniv(niveauxMax);
						try 
						{
							
							this.niveauxService.mergeNiveauSansControle((Niveau1)niveaux[0]);
						} 
						catch (TorvavelException e) 
						{
							e.printStackTrace();
						}
					}
			}
			else
			{
				// An existing level that ends the line must be terminal, except at level 1;
				// otherwise the subscriber is rejected.
				if ( (i + 1) == niveauxMax )
				{
					niveaux[i] = this.niveauxService.getHierarchique( idNiv[i].substring(0, 3+3*i) );
					if( niveaux[i].getTerminal() == 0 && i != 0 )
					{
						String msgErreurNiveauNonTerminal = MessageFormatter.formater("LOG_1051", niveaux[i].getTerminal(), numLigne, ligne);
						journalService.creerJournal(msgErreurNiveauNonTerminal, "MSG_ID_AJOUT_ABO_ANNULE", "4", 2);
						return true;
					}							
				}
			}
			
			// The resolved id is written to the matching idnivN property; a reflection failure is
			// logged and the loop goes on.
			try {
				BeanUtils.setProperty(abonne, 
						"idniv" + (i+1), 
						idNiv[i]);
			} catch (IllegalAccessException e1) {	
				journalService.creerJournal(MessageFormatter.formater( "LOG_1052", e1.getMessage()), "MSG_ID_ERR_IMPORT_ANN_EXT", "4", 1);
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {			
				journalService.creerJournal(MessageFormatter.formater( "LOG_1052", e1.getMessage()), "MSG_ID_ERR_IMPORT_ANN_EXT", "4", 1);
				e1.printStackTrace();
			}
		}
		
		return false;
	}
	
	
	/**
	 * For each of site, fonction, frais, genre and langue mapped and non-empty on the line, the
	 * label is cut to its column size, looked up for the source and created when absent. Its id is
	 * then set on the subscriber. Save failures are logged and do not stop the line; the method
	 * always returns true.
	 */
	private boolean majAnnexes(Exabonnes abonne, HashMap<String, ChampStructure> champsStructure, String[] donneesFichier, 
			Integer sourceAcq, Integer numLigne, File file)
	{
		
		// The lookup rows reference the source as an entity carrying only its id.
		Sourceacq source = new Sourceacq();
		source.setSourceacq(sourceAcq);
		
		{
			String libelleSite = lireValeur("idsite", champsStructure, donneesFichier);
			
			if(libelleSite != null && !libelleSite.equals("")){
				
				libelleSite= tronquerValeur(libelleSite, champsStructure.get("idsite").getTaille(), numLigne);
				
				Site site = annexesService.getSiteParLibelleSource(libelleSite, sourceAcq);
				if(site == null){
					site = new Site();
					site.setApurger(0);
					site.setLibelle(libelleSite);
					site.setSourceacq(source);
					try {
						annexesService.saveSite(site);
					} catch (TorvavelException e) {
						journalService.creerJournal(MessageFormatter.formater( "LOG_1053", e.getMessage()), "ERREUR_INTERNE", "4", 2);
						e.printStackTrace();
					}
				}
				abonne.setIdsite(site.getIdcle());
			}
		}
		
		{
			String libelleFonction = lireValeur("idfonction", champsStructure, donneesFichier);
			if(libelleFonction != null && !libelleFonction.equals("")){
				
				libelleFonction = tronquerValeur(libelleFonction, champsStructure.get("idfonction").getTaille(), numLigne);
								
				Fonction fonction = annexesService.getFonctionParLibelleSource(libelleFonction, sourceAcq);			
				if(fonction == null){
					fonction = new Fonction();
					fonction.setApurger(0);
					fonction.setLibelle(libelleFonction);
					fonction.setSourceacq(source);
					try {
						annexesService.saveFonction(fonction);
					} catch (TorvavelException e) {
						journalService.creerJournal(MessageFormatter.formater( "LOG_1053", e.getMessage()), "ERREUR_INTERNE", "4", 2);
						e.printStackTrace();
					}
				}
				abonne.setIdfonction(fonction.getIdcle());
			}
		}
		
		{
			String libelleFrais =lireValeur("idfrais", champsStructure, donneesFichier);
			if(libelleFrais != null && !libelleFrais.equals("")){
				
				libelleFrais = tronquerValeur(libelleFrais, champsStructure.get("idfrais").getTaille(), numLigne);
				
				// Frais is also scoped by the subscriber's level-1 id, so the same label under
				// another level-1 gives a separate row.
				Frais frais = annexesService.getFraisParLibelleSource(libelleFrais, sourceAcq, abonne.getIdniv1());
				if(frais == null){
					frais = new Frais();
					frais.setApurger(0);
					frais.setLibelle(libelleFrais);
					frais.setSourceacq(source);
					frais.setIdniv1(abonne.getIdniv1());
					// A new frais starts with numniv1 -1 and zero remise and cout.
					frais.setNumniv1(-1);
					frais.setRemise(0D);
					frais.setCout(0D);
					try{
						annexesService.saveFrais(frais);
					} catch (TorvavelException e) {
						journalService.creerJournal(MessageFormatter.formater( "LOG_1053", e.getMessage()), "ERREUR_INTERNE", "4", 2);
						e.printStackTrace();
					}
				}
				abonne.setIdfrais(frais.getIdcle());
			}
		}
		
		{	
			String libelleGenre = lireValeur("idgenre", champsStructure, donneesFichier);
			if(libelleGenre!= null && !libelleGenre.equals("")){
				
				libelleGenre = tronquerValeur(libelleGenre, champsStructure.get("idgenre").getTaille(), numLigne);
								
				Genre genre = annexesService.getGenreParLibelleSource(libelleGenre, sourceAcq);
				if(genre == null){
					genre = new Genre();
					genre.setApurger(0);
					genre.setLibelle(libelleGenre);
					genre.setSourceacq(source);
					try {
						annexesService.saveGenre(genre);
					} catch (TorvavelException e) {
						journalService.creerJournal(MessageFormatter.formater( "LOG_1053", e.getMessage()), "ERREUR_INTERNE", "4", 2);
						e.printStackTrace();
					}
				}
				abonne.setIdgenre(genre.getIdcle());
			}
		}
		
		{
			String libelleLangue = lireValeur("idlangue", champsStructure, donneesFichier);
			if(libelleLangue != null && !libelleLangue.equals("")){
				
				libelleLangue = tronquerValeur(libelleLangue, champsStructure.get("idlangue").getTaille(), numLigne);
				
				Langue langue = annexesService.getLangueParLibelleSource(libelleLangue, sourceAcq);
				if(langue == null){
					langue = new Langue();
					langue.setApurger(0);
					langue.setLibelle(libelleLangue);
					langue.setSourceacq(source);
					try {
						annexesService.saveLangue(langue);
					} catch (TorvavelException e) {
						journalService.creerJournal(MessageFormatter.formater( "LOG_1053", e.getMessage()), "ERREUR_INTERNE", "4", 2);
						e.printStackTrace();
					}
				}
				abonne.setIdlangue(langue.getIdcle());
			}
		}
		
		return true;
	}

	/**
	 * Cuts a value to tailleMax characters, e.g. "ABCDEFG" with 5 gives "ABCDE"; the cut is logged
	 * only when the transparencePbx setting is on.
	 */
	private String tronquerValeur(String chaineATronque, int tailleMax, int numLigne)
	{
		String champ = chaineATronque;
		if (champ.length() > tailleMax)
		{
			champ = champ.substring(0, tailleMax);
			
			if (pargenService.getFirstPargen().isTransparencePbx())
			{
				String msgChampTronque = MessageFormatter.formater("LOG_1054", numLigne, chaineATronque, chaineATronque.length(), tailleMax);
				journalService.creerJournal(msgChampTronque, "MSG_ID_VAL_TRONQUEE", "4", 3);
			}
		}
		
		return champ;
	}

	/**
	 * Copies every selected plain field (names not starting with "id" and other than "- - -") from
	 * the line to the subscriber. It then sets the fixed nordre, purge and source values and
	 * saves. Returns false only when the save throws, which the caller uses to count processed
	 * lines.
	 */
	private boolean sauverAbonne(Exabonnes abonne, HashMap<String, ChampStructure> champsStructure, String[] donneesFichier,
			Integer sourceAcq, List<Annuaireselection> annuairesSelection, int numLigne){
	
		for(Annuaireselection annuaire : annuairesSelection){	
			if (!annuaire.getChamp().substring(0,2).equals("id") && ! annuaire.getChamp().equals("- - -"))
			{
				
				// A selected plain field with no column in the subscriber table has no structure
				// entry, so this lookup returns null.
				int pos = champsStructure.get(annuaire.getChamp()).getPosition(); 
				int tailleChamp = champsStructure.get(annuaire.getChamp()).getTaille();
				
			   String valeurChamp = donneesFichier[pos-1];
			   
			   // The name is completed from numcomp the same way as for the lookup in importer.
			   if (annuaire.getChamp().equals("nom")){
				   String valNumComp = donneesFichier[champsStructure.get("numcomp").getPosition() -1];
				   
				   valeurChamp = completerNom(valeurChamp, valNumComp);
			   }
			   
			   if (valeurChamp.length() > tailleChamp)
			   {
					valeurChamp = valeurChamp.substring(0, tailleChamp);
					
					if (pargenService.getFirstPargen().isTransparencePbx())
					{
						String msgChampTronque = MessageFormatter.formater("LOG_1055", numLigne, donneesFichier[pos- 1], donneesFichier[pos - 1].length(), 
								annuaire.getChamp(), tailleChamp);
						 
						journalService.creerJournal(msgChampTronque, "MSG_ID_CHAMP_TRONQUE", "4", 2);
					}
			   }
			   
			   try {
					BeanUtils.setProperty(abonne, annuaire.getChamp(), valeurChamp);
				} catch (IllegalAccessException e1) {

					journalService.creerJournal(MessageFormatter.formater( "LOG_1052", e1.getMessage()), "MSG_ID_ERR_IMPORT_ANN_EXT", "4", 1);
					e1.printStackTrace();
					
				} catch (InvocationTargetException e1) {
					journalService.creerJournal(MessageFormatter.formater( "LOG_1052", e1.getMessage()), "MSG_ID_ERR_IMPORT_ANN_EXT", "4", 1);
					e1.printStackTrace();
				}
			}
		}
		// Every saved subscriber is reset to nordre 0 and apurger 0, which clears the non-present
		// marking for the lines found in the file.
		abonne.setNordre(0);			
		abonne.setApurger(0);			
		abonne.setSourceacq(sourceAcq);
		
		try {
			this.abonnesExService.saveAbonnesExSansControle(abonne);
			return true;
		} catch (TorvavelException e) {
			journalService.creerJournal(MessageFormatter.formater("LOG_1056", numLigne, e.getMessage()), "MSG_ID_ERR_SAUV_MAJ_ABO", "4", 2);
			return false;
		}
	}

	/**
	 * Reads each selected property from the subscriber and prints the stack trace of any
	 * reflection failure; nothing is returned.
	 */
	@SuppressWarnings("unused")
	private void verifierChamps(Exabonnes abonne,	List<Annuaireselection> annuairesSelection){
		
		for(Annuaireselection annuaire : annuairesSelection){
			
			try {
				BeanUtils.getProperty(abonne, annuaire.getChamp());
			} catch (IllegalAccessException e) {
				
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Returns null when the field is not mapped; callers treat that like an empty value and leave
	 * the subscriber field unchanged.
	 */
	private String lireValeur(String champ, HashMap<String, ChampStructure>champsStructure, String[] donneesFichier){
		
		String valeur = null;
		
		ChampStructure champStructure = champsStructure.get(champ);
		
		if (champStructure != null)
		{
			int pos = champStructure.getPosition();
			valeur = donneesFichier[pos - 1];				
		}
		
		return valeur;
	}
	
	/**
	 * Counts levels from idniv1 upward, stopping at the first level that is unmapped or empty,
	 * e.g. values "A", "B", "" give 2, whatever follows.
	 */
	private int nombreNiveaux(HashMap<String, ChampStructure> champsStructure, String[] donnees )
	{
		int nbNiveaux = 0;
		for (int i = 0 ; i <  9 ; i ++)
		{
			ChampStructure champStructure = champsStructure.get("idniv" + (i + 1)); 
			if ( champStructure == null)
				break;
			
			Integer pos = champStructure.getPosition();
			pos  = pos.intValue(); 
			
			if (donnees[pos  - 1].equals(""))
				break;
			else
				nbNiveaux ++;		
		}
		
		return nbNiveaux;
	}
	
	/**
	 * Replaces the part after the last '.' of the absolute path, e.g. "/in/annuaire.csv" becomes
	 * "/in/annuaire.bak". A path without any '.' returns false without renaming. An existing
	 * target is deleted first, and the result is that of File.renameTo.
	 */
	private boolean renommerFichier(File fichier, String extension){
		String nomFichierComplet = fichier.getAbsolutePath(); 
		
		File fichierRenommer = null;
		
		// position of the last '.' in the path
		int posCar = -1;
		int posAncienCar = -1;
		// Each pass searches after the previous hit, so when indexOf returns -1, posAncienCar
		// holds the last '.' position.
		do {
			posAncienCar = posCar;
			posCar  = nomFichierComplet.indexOf('.', posCar + 1);
		} while (posCar != -1); 
		
		if (posAncienCar != -1)
		{
			String nouveauNom = nomFichierComplet.substring(0, posAncienCar);
			nouveauNom += "." + extension;
			fichierRenommer = new File(nouveauNom);
		}
			
		if (fichierRenommer != null)
		{
			if (fichierRenommer.exists())
			{
				try {
					fichierRenommer.delete();
					
				} catch (SecurityException se){

					journalService.creerJournal(fichierRenommer.getAbsolutePath(), "MSG_ID_ERR_SUP_FIC", "4", 4);
					se.printStackTrace();
				}
			}
			return fichier.renameTo(fichierRenommer);
		}		
		
		return false;
	}
	
	/**
	 * Accessors used to inject the collaborators listed at the top of the class.
	 */
	public IAbonnesExService getAbonnesExService() {
		return abonnesExService;
	}

	public void setAbonnesExService(IAbonnesExService abonnesExService) {
		this.abonnesExService = abonnesExService;
	}

	public IAnnexesService getAnnexesService() {
		return annexesService;
	}

	public void setAnnexesService(IAnnexesService annexesService) {
		this.annexesService = annexesService;
	}

	public INiveauxService getNiveauxService() {
		return niveauxService;
	}

	public void setNiveauxService(INiveauxService niveauxService) {
		this.niveauxService = niveauxService;
	}

	public IAnnuaireSelectionService getAnnuaireSelectionService() {
		return annuaireSelectionService;
	}

	public void setAnnuaireSelectionService(
			IAnnuaireSelectionService annuaireSelectionService) {
		this.annuaireSelectionService = annuaireSelectionService;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	public GeneralService getGeneralService() {
		return generalService;
	}

	public void setGeneralService(GeneralService generalService) {
		this.generalService = generalService;
	}

	public IPargenService getPargenService() {
		return pargenService;
	}

	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}

	public IFlushSessionService getFlushSessionService() {
		return flushSessionService;
	}

	public void setFlushSessionService(IFlushSessionService flushSessionService) {
		this.flushSessionService = flushSessionService;
	}
}
