/*
 * Downloads up to three directory files over FTP into a local folder, one for each non-null
 * Annuairetype taken from the Parai. copierFichiersAnnuaire drives the work: for each type it
 * picks the remote path by the type's model number and splits the host from the remote path. It
 * then runs connexion, telechargerFichier and deconnexion in that order, so each file gets its own
 * session on the one shared FTPClient. telechargerFichier streams the file through copierFlux and
 * then reads the server's final reply. Only a refused or failed connection sets the error flag;
 * download problems go to the journal.
 */
package com.torvavel.vtp.metier.connexion.protocole.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.connexion.protocole.ConnexionFactory;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpConnexion implements IProtocoleConnexion {

	// adresse du serveur FTP
	private String adresseServeurFTP;
	// port (par défaut le port FTP)
	private Integer port = 21;
	// nom du user
	private String identifiant;
	// mot de passe de l'utilisateur
	private String mdp;
	/**
	 * Set on each copierFichiersAnnuaire call and written into the journal entry of every
	 * successful download.
	 */
	private String repCopie;
	
	private IJournalService journalService;
	/**
	 * One client serves every connect and disconnect cycle, and the timeouts set in the
	 * constructor stay on it across sessions.
	 */
	private FTPClient client = new FTPClient();
	private Parai paraImportationFTP;
	private Protocoleai protocoleai;
	
	/**
	 * Filled in internal, external, fees order, but the matching remote path is looked up by each
	 * type's getModele() and not by its slot here.
	 */
	private Annuairetype[] annuairesType = new Annuairetype[3];
	private String[] chemins = new String[3];
	
	/**
	 * Set only in copierFichiersAnnuaire when connexion() returns false, and never reset, so it
	 * covers every call made on this instance.
	 */
	private boolean erreur = false;
	
	public FtpConnexion(Parai parai, IJournalService journalService){
	
		this.paraImportationFTP = parai;
		this.protocoleai = parai.getProtocoleai();
		this.identifiant = this.protocoleai.getLogin1();
		this.mdp = this.protocoleai.getPwd();
		this.port = this.protocoleai.getPort();
		this.journalService = journalService;
		this.annuairesType[0] = parai.getAnnuaireTypeInterne();
		this.annuairesType[1] = parai.getAnnuaireTypeExterne();
		this.annuairesType[2] = parai.getAnnuaireTypeFrais();
		
		this.chemins[0] = this.protocoleai.getCheminTypeAnnuaireInterne();
		this.chemins[1] = this.protocoleai.getCheminTypeAnnuaireExterne();
		this.chemins[2] = this.protocoleai.getCheminTypeAnnuaireFrais();
		// Both values are 60 s, for opening the control connection and waiting for its replies;
		// the socket and data timeouts are set in connexion() once a socket exists.
		client.setConnectTimeout(60000);
		client.setDefaultTimeout(60000);
	}
	
	@Override
	public void copierFichiersAnnuaire(String repCopie){
		this.repCopie = repCopie;
		for(Annuairetype annuaireType:this.annuairesType){
			boolean estCopier = false;
			if(annuaireType != null){
				// getModele() must return 0, 1 or 2, otherwise this throws
				// ArrayIndexOutOfBoundsException.
				String cheminFTP = this.chemins[annuaireType.getModele()];
				String repFichierFTP = null;
				// Test s'il y a quelque chose à copier
				if(cheminFTP != null && !cheminFTP.trim().equals("")){
					
					// The name is built before the URL check, from the model number and the source
					// number (see construireFichierDestination).
					File fichierDestination = construireFichierDestination(annuaireType,this.paraImportationFTP.getSourceacq().getSourceacq(), repCopie);
					//DEBUG
					System.out.println("fichierDestination:"+fichierDestination.getAbsolutePath());
					// TEST URL
					Pattern p = Pattern.compile(ConnexionFactory.regexProtocoleURL);
		            Matcher m = p.matcher(cheminFTP);
		            // Worked example: if "//" starts at index 4, debutAdresse becomes 6, and a
		            // next "/" at index 10 gives a four-character host.
		            if ( m.matches() ) {
		            	// Récupérer l'adresse du serveur FTP
		            	int debutAdresse = cheminFTP.indexOf("//");
		            	debutAdresse += "//".length();
		            	// The path must hold a "/" after the host, otherwise indexOf returns -1
		            	// and substring throws.
		            	int finAdresse = cheminFTP.indexOf("/", debutAdresse);
		            	this.adresseServeurFTP = cheminFTP.substring(debutAdresse, finAdresse);
		            	//DEBUG
		            	System.out.println("serveur="+this.adresseServeurFTP);
		            	
		            	// Continuing the example, the remote path starts at 6 + 4 = 10, so it
		            	// keeps its leading "/".
		            	repFichierFTP = cheminFTP.substring(debutAdresse+this.adresseServeurFTP.length());
		            	//DEBUG
		            	System.out.println("repFichierFTP="+repFichierFTP);
		            	// When the connection is refused, nothing is downloaded for this type and
		            	// the loop moves on to the next one.
		            	if(connexion()){
			            	telechargerFichier(repFichierFTP, this.adresseServeurFTP, fichierDestination);
			            	deconnexion();
		            	}else{
		            		erreur = true;
		            	}
		            }else{
		            	//DEBUG
		            	System.out.println("url mal form\ufffde ="+cheminFTP);
		            }
				}else{
					//DEBUG
	            	System.out.println("Le chemin est vide ="+cheminFTP);
				}
				
			}
			
		}
	}

	/**
	 * Needs a logged-in session. retrieveFileStream returns null when the server refuses the
	 * transfer, and that case is journaled as a missing file. Otherwise copierFlux drains and
	 * closes the stream, and only then is completePendingCommand called, as commons-net requires,
	 * to read the transfer's final reply.
	 */
	private void telechargerFichier(String chemin,String serveur, File fichierDestination) {
		
		try{
			
			OutputStream output = null;
			
			InputStream input = this.client.retrieveFileStream(chemin);
			
			if(input != null){
				// FileOutputStream overwrites any existing local file with this name.
				output = new FileOutputStream(fichierDestination.getAbsoluteFile());
				copierFlux(input,output);
				// A false result means the final reply was not a success even though bytes were
				// copied, and that reply text is journaled.
				if(this.client.completePendingCommand()){
					journalService.creerJournal(Light.Fission("LOG_1000", repCopie),
							"MSG_ID_FICHIER_COPIER", "4", Integer.valueOf(4));
				}else{
					journalService.creerJournal(Light.Fission("LOG_1002", this.client.getReplyString()),
							"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
				}
			}else{
				journalService.creerJournal(Light.Fission("LOG_1001", chemin, serveur),
						"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(4));
				System.out.println("Le fichier n'existe pas sur le serveur FTP");
			}
			if(output != null){
				output.flush();
				output.close();
				
			}
			if(input != null)input.close();
			
		}catch (FileNotFoundException e){
			journalService.creerJournal(Light.Fission("LOG_1002", e.getMessage()),
					"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
			e.printStackTrace();
		}catch (IOException e){
			journalService.creerJournal(Light.Fission("LOG_1002", e.getMessage()),
					"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
		      e.printStackTrace();
		}
	}

	/**
	 * adresseServeurFTP must be set before this is called, which copierFichiersAnnuaire does.
	 * Success is judged on the reply code left by the last command, the login, and any 2xx code
	 * passes. Otherwise the refusal is journaled and the socket closed. An IOException returns
	 * false with only a stack trace.
	 */
	public boolean connexion(){
		try{
		      this.client.connect(adresseServeurFTP, this.port);
		      // The socket timeout applies to the socket that connect opened, so it must come
		      // after connect; data transfers get 120 s.
		      this.client.setSoTimeout(60000);
		      this.client.setDataTimeout(120000);
			  this.client.login(this.identifiant, this.mdp);
		      System.out.println("Connected to " + adresseServeurFTP);
		      System.out.print(this.client.getReplyString());

		      // verify success
		      int reponse = this.client.getReplyCode();
		      if (!FTPReply.isPositiveCompletion(reponse)) {

		    	journalService.creerJournal(Light.Fission("LOG_1003", client.getReplyString()),
		    			"MSG_ID_ERR_CNX_FTP", "4", Integer.valueOf(4));
		        this.client.disconnect();
		        System.err.println("Le serveur FTP refuse la connexion");
		        return false;
		      }else{
		    	  journalService.creerJournal(paraImportationFTP.getSourceacq().getLibelle()+"<br/>"+adresseServeurFTP,
		    			  "MSG_ID_CNX_FTP", "4", Integer.valueOf(4));
		      }
		      
		      return true;
		      
			}catch(IOException e){
				e.printStackTrace();
				return false;
			}
		
	}
		
	
	/**
	 * Logs out, then closes the socket only if it is still open. The disconnect is journaled only
	 * when the close succeeds, and an IOException from it is ignored.
	 */
	public void deconnexion(){
		if(this.client != null){
			try {
				this.client.logout();
				System.out.print(this.client.getReplyString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(client.isConnected()){
				try {
						this.client.disconnect();
						journalService.creerJournal(paraImportationFTP.getSourceacq().getLibelle()+"<br/>"+adresseServeurFTP,
								"MSG_ID_DCNX_FTP", "4", Integer.valueOf(4));
				}
				catch (IOException e) { /* ignore */}
			}
		}
	}
	
	/**
	 * Copie un flux d'entrée dans un flux de sortie, puis ferme les deux flux
	 * @param entree flux lu
	 * @param sortie flux écrit
	 * @return true si la copie a réussi
	 */
	private boolean copierFlux(InputStream entree, OutputStream sortie){
		boolean resultat = false;
		try {
			// 524288 bytes (512 KiB) per read; each pass writes only the nbLecture bytes actually
			// read, and read returns -1 only at end of stream.
			byte[] buffer = new byte[524288];
			int nbLecture;

			while ((nbLecture = entree.read(buffer)) != -1) {
				sortie.write(buffer, 0, nbLecture);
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
			// Each close has its own try, so a failure on the input still lets the output be
			// flushed and closed; close failures do not change the result.
			try {
				entree.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				sortie.flush();
				sortie.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultat;
	}
	

	/**
	 * Builds repCopie + separator + file name + "-" + model + "-" + three-digit source number +
	 * ".txt". For example, file "annu", model 1 and source 7 give annu-1-007.txt. Because at most
	 * 3 integer digits are allowed, NumberFormat keeps the low-order digits, so source 1234 gives
	 * 234.
	 */
	private File construireFichierDestination(Annuairetype annuaireType,
			int sourceacq, String repCopie) {
		File nouveauNomFichier = null;

		char carSep = File.separatorChar;
		
		String nomModeleFichier = annuaireType.getFichier();
		int annuaireModele = annuaireType.getModele();
		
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

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getIdentifiant() {
		return identifiant;
	}

	public void setIdentifiant(String identifiant) {
		this.identifiant = identifiant;
	}

	public String getMdp() {
		return mdp;
	}

	public void setMdp(String mdp) {
		this.mdp = mdp;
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

	public FTPClient getClient() {
		return client;
	}

	public void setClient(FTPClient client) {
		this.client = client;
	}

	@Override
	public boolean isConnexionEnErreur() {
		return this.erreur;
	}

		
}
