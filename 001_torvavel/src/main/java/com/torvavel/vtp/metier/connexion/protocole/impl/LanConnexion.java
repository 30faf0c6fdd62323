/*
 * Copies up to three directory files from file-system paths into a folder, named as in the FTP
 * import. copierFichiersAnnuaire journals a start entry, then handles each non-null type in turn.
 * For each one it takes the path chosen by the type's getModele(), checks that the source exists,
 * builds the destination name and copies with copierFichier. It ends with a finish entry. A
 * missing source, an empty path or a failed copy sets the error flag read by isConnexionEnErreur,
 * which is never reset.
 */
package com.torvavel.vtp.metier.connexion.protocole.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;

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
	 * Indexed by each type's getModele() and filled in internal, external, fees order.
	 */
	private String[] chemins = new String[3];
	
	private Protocoleai protocoleai;
	
	private Annuairetype[] annuairesType = new Annuairetype[3];
	
	private IJournalService journalService;
	private Parai paraImportationLAN;
	
	private boolean erreur = false;
	
	public LanConnexion(Parai parai, IJournalService journalService){
		
		this.protocoleai = parai.getProtocoleai();
		
		this.paraImportationLAN = parai;
		this.journalService = journalService;
		this.annuairesType[0] = parai.getAnnuaireTypeInterne();
		this.annuairesType[1] = parai.getAnnuaireTypeExterne();
		this.annuairesType[2] = parai.getAnnuaireTypeFrais();
		
		this.chemins[0] = this.protocoleai.getCheminTypeAnnuaireInterne();
		this.chemins[1] = this.protocoleai.getCheminTypeAnnuaireExterne();
		this.chemins[2] = this.protocoleai.getCheminTypeAnnuaireFrais();
	}
	@Override
	public void copierFichiersAnnuaire(String repCopie) {
		
		journalService.creerJournal(paraImportationLAN.getSourceacq().getLibelle(),
				"MSG_ID_DEB_COPIE_LAN", "4", Integer.valueOf(4));
		
		// Copie des fichiers annuaires
		for(Annuairetype annuaireType:this.annuairesType){
			boolean estCopier = false;
			if(annuaireType != null){
				// A getModele() outside 0..2 throws ArrayIndexOutOfBoundsException, which leaves
				// the loop before the finish entry is journaled.
				String chemin = this.chemins[annuaireType.getModele()];
				// Test s'il y a quelque chose à copier
				if(chemin != null && !chemin.trim().equals("")){
					// The path may be relative, in which case it resolves against the working
					// directory.
					File fichierSource = new File(chemin);
					// Test existance du fichier source
					if(fichierSource.exists()){
						String nomModeleFichier = annuaireType.getFichier();
						int annuaireModele = annuaireType.getModele();
						
						int sourceacq = paraImportationLAN.getSourceacq().getSourceacq();
						File fichierDestination = construireFichierDestination(nomModeleFichier, annuaireModele, sourceacq, repCopie);
						
						//DEBUG
						System.out.println("fichierDestination:"+fichierDestination.getAbsolutePath());
						
						// Le fichier source est-il déjà le fichier de destination
						if(fichierSource.getAbsolutePath().equalsIgnoreCase(fichierDestination.getAbsolutePath())){
							// The source already sits at the destination (paths compared
							// case-insensitively), so it counts as copied; opening it for writing
							// would truncate the very file being read.
							estCopier = true;
						}else{
							estCopier = copierFichier(fichierSource, fichierDestination);
						}
						
						// A failed copy sets the error flag; the journal records the details.
						if(estCopier){
							journalService.creerJournal(fichierDestination.getAbsolutePath(),
									"MSG_ID_FICHIER_COPIER", "4", Integer.valueOf(4));
						}else{
							this.erreur = true;
						}
					}else{
						this.erreur = true;
						journalService.creerJournal(Light.Fission("LOG_1005",chemin),
								"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
					}
				}else{
					// Unlike the FTP import, an empty path counts as an error here. The journal
					// gets the key LOG_1006 as is, not a text built by Light.Fission.
					this.erreur = true;
					journalService.creerJournal("LOG_1006", "MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
				}
				
			}
			
		}
		
		journalService.creerJournal(paraImportationLAN.getSourceacq().getLibelle(),
				"MSG_ID_FIN_COPIE_LAN", "4", Integer.valueOf(4));
		
	}
	
/**
 * Uses the same scheme as in FtpConnexion: name "annu", model 2 and source 45 give annu-2-045.txt
 * under repCopie, and a source above 999 keeps only its last three digits.
 */
private File construireFichierDestination(String nomModeleFichier,
		int annuaireModele,int sourceacq, String repCopie) {
	File nouveauNomFichier = null;

	char carSep = File.separatorChar;
	
	StringBuilder nouveauChemin = new StringBuilder(repCopie);
	nouveauChemin.append(carSep);
	nouveauChemin.append(nomModeleFichier);
	nouveauChemin.append("-");
	nouveauChemin.append(annuaireModele);
	nouveauChemin.append("-");
	int tailleMin = 3;
	int tailleMax = 3;
	NumberFormat nf = NumberFormat.getInstance();
	nf.setMinimumIntegerDigits(tailleMin);
	nf.setMaximumIntegerDigits(tailleMax);
	nf.setGroupingUsed(false);
	String sourceAcqFormatter = nf.format(sourceacq);
	nouveauChemin.append(sourceAcqFormatter);
	nouveauChemin.append(".txt");

	nouveauNomFichier = new File(nouveauChemin.toString());

	return nouveauNomFichier;
}
	
	/**
	 * Returns true only when the whole source has been read and written, and FileOutputStream
	 * overwrites an existing destination. Copy errors are journaled and returned as false rather
	 * than thrown.
	 */
	private boolean copierFichier(File Source, File Destination){
		boolean resultat = false;
		
		FileInputStream fichierSource = null;
		FileOutputStream fichierDestination = null;
		try {
			fichierSource = new FileInputStream(Source);
			fichierDestination = new FileOutputStream(Destination);
			byte[] buffer = new byte[524288];
			int nbLecture;

			while ((nbLecture = fichierSource.read(buffer)) != -1) {
				fichierDestination.write(buffer, 0, nbLecture);
			}
			// Copie réussie : retour positif
			resultat = true;
		}catch (FileNotFoundException nf){
			journalService.creerJournal(Light.Fission("LOG_1004",nf.getMessage()),
					"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(2));
			nf.printStackTrace();
		}catch (IOException io){
			journalService.creerJournal(Light.Fission("LOG_1004",io.getMessage()),
					"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(2));
			io.printStackTrace();
		}finally {
			// Each stream is closed in its own try, so one failed close still lets the other run.
			// A close failure is journaled but does not change the result.
			try {
				fichierSource.close();
			} catch (Exception e) {
				journalService.creerJournal(Light.Fission("LOG_1007",Source.getAbsolutePath(),e.getMessage()),
						"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(4));
				e.printStackTrace();
			}
			try {
				fichierDestination.close();
			} catch (Exception e) {
				journalService.creerJournal(Light.Fission("LOG_1007",Destination.getAbsolutePath(),e.getMessage()),
						"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(4));
				e.printStackTrace();
			}
		}
		return resultat;
	}

	public String getRepCopie() {
		return repCopie;
	}

	public void setRepCopie(String repCopie) {
		this.repCopie = repCopie;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}
	@Override
	public boolean isConnexionEnErreur() {
		return this.erreur;
	}
}
