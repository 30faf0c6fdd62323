/*
 * Copies up to three directory files from local or network paths into a copy directory under
 * standardised names, and journals each outcome. The constructor pairs the internal, external and
 * expense directory types of the import settings with the three paths from the protocol settings.
 * copierFichiersAnnuaire writes a start entry, then processes each non-null type: it finds the
 * path through the type's getModele() value, builds the target name and copies the bytes unless
 * source and target are the same file. It ends with a closing entry. Empty paths, missing sources
 * and failed copies set the error flag that isConnexionEnErreur returns.
 */
package com.torvavel.vtp.metier.connexion.protocole.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;

public class LanConnexion implements IProtocoleConnexion {
	
	private String serveur;
	private String repCopie;
	/**
	 * Indexed by an Annuairetype's getModele() value, not by that type's position in
	 * annuairesType.
	 */
	private String []chemins=new String [3];//stocke les 3 chemins possibles
	private Protocoleai protocoleai;
	private Annuairetype []annuairesType=new Annuairetype[3];//stocke les 3 types possibles
	private IJournalService journalService;
	private Parai paraImportationLAN;
	/**
	 * Set on an empty path, a missing source or a failed copy, and never reset between calls.
	 */
	private boolean erreur=false;
	
	
	

	public LanConnexion(Parai parai,IJournalService journalService) {
		super();
		this.protocoleai=parai.getProtocoleai();
		this.paraImportationLAN=parai;
		this.journalService=journalService;
		this.annuairesType[0]=parai.getAnnuaireTypeInterne();
		this.annuairesType[1]=parai.getAnnuaireTypeExterne();
		this.annuairesType[2]=parai.getAnnuaireTypeFrais();
		chemins[0]=protocoleai.getCheminTypeAnnuaireInterne();
		chemins[1]=protocoleai.getCheminTypeAnnuaireExterne();
		chemins[2]=protocoleai.getCheminTypeAnnuaireFrais();
	}

	@Override
	public void copierFichiersAnnuaire(String repCopie) {
		// The start and end entries are written even when no type is configured and nothing is
		// copied.
		journalService.creerJournal(
				paraImportationLAN.getSourceacq().getLibelle(),
				"MSG_ID_DEB_COPIE_LAN", "4", Integer.valueOf(4));// debut de la copie
		for(Annuairetype annuaireType:this.annuairesType){
			boolean estCopier=false;
			File fichierSource;
			File fichierDestination;
			// A null type is skipped without setting the error flag.
			if(annuaireType!=null){
				//nous avons trouvé le bon type d'annuaire à indexer
				String chemin=chemins[annuaireType.getModele()];
				if(chemin!=null && !chemin.trim().equals("")){
					//nous avons trouver le chemin correspondant
					fichierSource=new File(chemin);
					if(fichierSource.exists()){
						//nous devons d'abord construire le nouveau nom du fichier à copier
						String nomModeleFichier=annuaireType.getFichier();
						int annuaireModele=annuaireType.getModele();
						int sourceacq=paraImportationLAN.getSourceacq().getSourceacq();
						fichierDestination=construireNomFichier(nomModeleFichier, annuaireModele, sourceacq, repCopie);
						System.out.println("fichierDestination:"+fichierDestination.getAbsolutePath());
						//on verifie si le fichier à copier ne pointe pas déjà sur celui destination
						if(fichierSource.getAbsolutePath().equalsIgnoreCase(fichierDestination.getAbsolutePath())){
							estCopier=true;
						}else{
							// A failed copy is journalled in copierFichier and sets
							// erreur.
							estCopier=this.copierFichier(fichierSource,fichierDestination);
							// copierFichier only journals the failure; the flag is set here.
							if(!estCopier){
								this.erreur=true;
							}
						}
						//on journalise la bonne reussie de la copie
						if(estCopier){
							journalService.creerJournal(
									fichierDestination.getAbsolutePath(),
									"MSG_ID_FICHIER_COPIER", "4", Integer.valueOf(4));
						}
					}
					else{//le fichier n'existe pas
						this.erreur=true;
						journalService.creerJournal(
								JournalUtil.getInfo("LOG_1005", chemin),
								"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
					}
				}
				else{
					this.erreur=true;
					// The key itself is journalled as the message, without going through
					// JournalUtil.getInfo.
					journalService.creerJournal(
							"LOG_1006",
							"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
				}
			}
			
		}
		journalService.creerJournal(
				paraImportationLAN.getSourceacq().getLibelle(),
				"MSG_ID_FIN_COPIE_LAN", "4", Integer.valueOf(4));//fin de la copie
	}
	
	/**
	 * Uses the same naming as the FTP copy. Example: "/copie", "annu", 2 and 15 give
	 * "/copie/annu-2-015.txt". A source number of four digits or more keeps only its last three.
	 */
	private File construireNomFichier(String nomModeleFichier,int annuaireModele,int sourceacq,String repCopie) {
		File nouveauNomFichier=null;
		char carSep=File.separatorChar;
		
		StringBuilder nouveauChemin=new StringBuilder(repCopie);
		nouveauChemin.append(carSep);
		nouveauChemin.append(nomModeleFichier);
		nouveauChemin.append("-");
		nouveauChemin.append(annuaireModele);
		nouveauChemin.append("-");
		//on rajoute l'indice source acquisition
		int tailleMin=3;
		int tailleMax=3;
		NumberFormat nf=NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		nf.setGroupingUsed(false);
		String sourceAcqFormatter=nf.format(sourceacq);
		nouveauChemin.append(sourceAcqFormatter);
		nouveauChemin.append(".txt");
		nouveauNomFichier=new File(nouveauChemin.toString());
		return nouveauNomFichier;
	}
    
    /**
     * Copie en local du fichier provenant de la source
     * @param Destination
     */
    private boolean  copierFichier(File Source,File Destination){
    	 // Returns true only when the whole source has been read to its end and written out.
    	 // Failures are journalled and reported through the false result.
    	 boolean resultat=false;
    	 FileInputStream fichierSource=null;
    	 FileOutputStream fichierDestination=null;
    	 try{
    		 fichierSource=new FileInputStream(Source);
    		 // Creates the destination, or truncates it if it exists, before any byte is read.
    		 fichierDestination=new FileOutputStream(Destination);
    		 byte[]buffer=new byte[524288];
    		 int nbLecture=0;
    		 while ((nbLecture=fichierSource.read(buffer))!=-1){
    			 fichierDestination.write(buffer,0,nbLecture);
    		 }
    		 resultat=true;
    	 }catch(FileNotFoundException nf){
    		 journalService.creerJournal(
						JournalUtil.getInfo("LOG_1004", nf.getMessage()),
						"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(2));
    		 nf.printStackTrace();
    	 }catch (IOException io){
    		 journalService.creerJournal(
						JournalUtil.getInfo("LOG_1004", io.getMessage()),
						"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(2));
    		 io.printStackTrace();
    	 }finally{
    		 // Each stream closes in its own try, so a failure closing the source still lets the
    		 // destination close. Each close failure is journalled with its file's path.
    		 try{
    			 fichierSource.close();
    		 }catch(Exception e){
    			 journalService.creerJournal(
    						JournalUtil.getInfo("LOG_1007",Source.getAbsolutePath(), e.getMessage()),
    						"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(4));
    			 e.printStackTrace();
    		 }
    		 try{
    			 fichierDestination.close();
    		 }catch(Exception e){
    			 journalService.creerJournal(
    						JournalUtil.getInfo("LOG_1007", Destination.getAbsolutePath(),e.getMessage()),
    						"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(4));
    			 e.printStackTrace();
    		 }
    	 }
    	 return resultat;
    }

	/**
	 * @return the repCopie
	 */
	public String getRepCopie() {
		return repCopie;
	}

	/**
	 * @param repCopie the repCopie to set
	 */
	public void setRepCopie(String repCopie) {
		this.repCopie = repCopie;
	}

	/**
	 * @return the journalService
	 */
	public IJournalService getJournalService() {
		return journalService;
	}

	/**
	 * @param journalService the journalService to set
	 */
	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	@Override
	public boolean isConnexionEnErreur() {
		return this.erreur;
	}

}
