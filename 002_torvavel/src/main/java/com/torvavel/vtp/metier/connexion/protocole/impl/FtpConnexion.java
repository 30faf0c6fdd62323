/*
 * Downloads up to three directory files from FTP servers into a local copy directory and records
 * each step through the journal service. The constructor reads the login, password, port and the
 * three remote paths from the protocol settings, and pairs them with the internal, external and
 * expense directory types of the import settings. For each non-null type, copierFichiersAnnuaire
 * checks its path against the factory's URL pattern and splits it into a host and a remote path.
 * It then calls connexion, telechargerFichier and deconnexion in that order, all on one shared
 * FTPClient, with the host held in adresseServeurFTP. Only a failed connection marks the object as
 * in error.
 */
package com.torvavel.vtp.metier.connexion.protocole.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.connexion.protocole.ConnexionFactory;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.util.JournalUtil;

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

	private String adresseServeurFTP;
	private Integer port=21;
	private String identifiant;
	private String mdp;
	private String repCopie;
	private IJournalService journalService;
	/**
	 * The same client is connected, used and disconnected again for every file that
	 * copierFichiersAnnuaire downloads.
	 */
	private FTPClient client=new FTPClient();
	private Parai paraImportationFTP;
	private Protocoleai protocoleai;
	/**
	 * An entry here finds its remote path in chemins through its getModele() value, not through
	 * its own position in this array.
	 */
	private Annuairetype []annuairesType=new Annuairetype[3];//stocke les 3 types possibles
	private String[]chemins=new String [3];//stocke les 3 chemins possibles
	/**
	 * Set only when connexion() returns false and never cleared, so one refused server keeps
	 * isConnexionEnErreur true for the rest of this object's life.
	 */
	private boolean erreur=false;
	

	public FtpConnexion(Parai parai,IJournalService journalService) {
		super();
		this.paraImportationFTP=parai;
		this.protocoleai=parai.getProtocoleai();
		this.identifiant=protocoleai.getLogin1();
		this.mdp=protocoleai.getPwd();
		this.port=protocoleai.getPort();
		this.journalService=journalService;
		annuairesType[0]=parai.getAnnuaireTypeInterne();
		annuairesType[1]=parai.getAnnuaireTypeExterne();
		annuairesType[2]=parai.getAnnuaireTypeFrais();
		chemins[0]=protocoleai.getCheminTypeAnnuaireInterne();
		chemins[1]=protocoleai.getCheminTypeAnnuaireExterne();
		chemins[2]=protocoleai.getCheminTypeAnnuaireFrais();
		// Both values are in milliseconds and apply only to this client; a client supplied later
		// through setClient does not get them.
		client.setConnectTimeout(60000);
		client.setDefaultTimeout(60000);
	}


	@Override
	public void copierFichiersAnnuaire(String repCopie) {
		this.repCopie=repCopie;
		for (Annuairetype annuaireType:this.annuairesType) {
			boolean estCopier=false;
		 	File fichierDestination;
		 	if(annuaireType!=null){
		 		
		 		// getModele() must be 0, 1 or 2 because it indexes the three-slot chemins array. A
		 		// blank path is only printed: it is neither journalled nor counted as an error.
		 		String cheminFTP=chemins[annuaireType.getModele()];
		 		String repFichierFTP=null;
		 		if(cheminFTP!=null && !cheminFTP.trim().equals("")){
		 			//creation du nom du fichier cible
		 			fichierDestination=construireFichierDestination(annuaireType,paraImportationFTP.getSourceacq().getSourceacq(),repCopie);
		 			System.out.println("fichierDestination:"+fichierDestination.getAbsolutePath());
		 			// verifier la syntaxe du chemin de fichier distant et extraire la partie serveur
		 			Pattern p = Pattern.compile(ConnexionFactory.regexProtocoleURL);
		             Matcher m = p.matcher(cheminFTP);
		             if(m.matches()){
		            	 int debutAdresse=0;
		            	 int finAdresse=0;
		            	 debutAdresse=cheminFTP.indexOf("//");
		            	 debutAdresse+="//".length();
		            	 finAdresse=cheminFTP.indexOf("/",debutAdresse);
		            	 adresseServeurFTP=cheminFTP.substring(debutAdresse, finAdresse);
		            	 System.out.println("serveur="+adresseServeurFTP);
		            	 // The remote path keeps its leading slash and is passed unchanged to
		            	 // retrieveFileStream.
		            	 repFichierFTP=cheminFTP.substring(debutAdresse+adresseServeurFTP.length());
		            	 System.out.println("repFichierFTP="+repFichierFTP);
		            	 //recuperation du fichier
		            	 if(this.connexion()){
		            		 this.telechargerFichier(repFichierFTP, adresseServeurFTP, fichierDestination);
		            		 this.deconnexion();
		            	 }else{
		            		 erreur=true;
		            	 }
		             }else{
		            	 System.out.println("url mal form\ufffde ="+cheminFTP); 
		             }
		 		}
		 		else{
		 			System.out.println("Le chemin est vide ="+cheminFTP);
		 		}
		 	}
		}
	}
	
	/**
	 * Streams the remote file into fichierDestination, then journals success, a failed transfer or
	 * a missing file. Every IOException is caught and journalled here, so the caller never sees a
	 * failure.
	 */
	private void telechargerFichier(String chemin,String serveur,File fichierDestination) {
		try{
			 OutputStream output=null;
			 // A null stream means the server did not open the data transfer, which is treated as
			 // a missing remote file.
			 InputStream input=client.retrieveFileStream(chemin);
			 if(input!=null){
				 output =  new FileOutputStream(fichierDestination.getAbsoluteFile());
				 this.copierFlux(input, output);
				 // copierFlux has already closed both streams, so completePendingCommand can read
				 // the server's final reply for the transfer. The success entry carries the copy
				 // directory, not the file name.
				 if(client.completePendingCommand()){
					 journalService.creerJournal(JournalUtil.getInfo("LOG_1000", this.repCopie),
							"MSG_ID_FICHIER_COPIER", "4", Integer.valueOf(4));
				 }else{
					 journalService.creerJournal(JournalUtil.getInfo("LOG_1002", client.getReplyString()),
							"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
				 }
				 
			 }
			 else{
				 journalService.creerJournal(JournalUtil.getInfo("LOG_1001", chemin,serveur),
							"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(4));
				 System.out.println("Le fichier n'existe pas sur le serveur FTP");
			 }
			 if(output!=null){
				 output.flush();
				 output.close();
			 }
			 if(input!=null){
				 input.close();
			 }
		} catch (FileNotFoundException e) {
			journalService.creerJournal(JournalUtil.getInfo("LOG_1002",e.getMessage()),
					"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
			e.printStackTrace();
		}catch (IOException e) {
			journalService.creerJournal(JournalUtil.getInfo("LOG_1002",e.getMessage()),
					"MSG_ID_FICHIER_INTROUVABLE", "4", Integer.valueOf(2));
			e.printStackTrace();
		}
	}

	/**
	 * ouvre une connexion ftp vers un server
	 * @return
	 */
	public boolean connexion(){
		
		try {
			// The host comes from the field last set by copierFichiersAnnuaire, and the port from
			// the constructor or setPort.
			client.connect(adresseServeurFTP,port);
			// These timeouts are set after connect because they apply to the open control socket
			// and to later data connections.
			client.setSoTimeout(60000);
			client.setDataTimeout(120000);
			client.login(identifiant,mdp);
			System.out.println("Connected to "+adresseServeurFTP);
			System.out.print(client.getReplyString());
			// The reply code is the one from the login command, so a rejected login ends here even
			// though login's own boolean result is ignored.
			int reponse=client.getReplyCode();
			if(!FTPReply.isPositiveCompletion(reponse)){
				
				 journalService.creerJournal(JournalUtil.getInfo("LOG_1003",client.getReplyString()),
					"MSG_ID_ERR_CNX_FTP", "4", Integer.valueOf(4));
				client.disconnect();
				System.err.println("Le serveur FTP refuse la connexion");
				return false;
			}
			 journalService.creerJournal(paraImportationFTP.getSourceacq().getLibelle()+"<br/>"+this.adresseServeurFTP,
						"MSG_ID_CNX_FTP", "4", Integer.valueOf(4));
			return true;
		} catch (IOException e){
			e.printStackTrace();
			return false;
		}
		
		
	}
	
	/**
	 * fermeture de la connexion ftp vers un serveur
	 */
	public void deconnexion(){
		
		if(client!=null){
			try {
				// Logging out first lets the server end the session. If that fails, the error is
				// printed and the disconnect below is still attempted.
				client.logout();
				System.out.print(client.getReplyString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(client.isConnected()){
				try
				{
					client.disconnect();
					// The disconnect is journalled only when disconnect() does not throw.
					journalService.creerJournal(paraImportationFTP.getSourceacq().getLibelle()+"<br/>"+this.adresseServeurFTP,
							"MSG_ID_DCNX_FTP", "4", Integer.valueOf(4));
				}
				catch(IOException ioe) {
					// do nothing
				}
			}
		}
	}
	 /**
     * copie le flux entre les flux donnés
     * @param is
     * @param os
     * @return
     */
    private boolean copierFlux(InputStream is,OutputStream os){
   	 boolean resultat=false;
   	 try{
   		 byte[]buffer=new byte[524288];
   		int nbLecture=0;
   		 while ((nbLecture=is.read(buffer))!=-1){
   			 // Only nbLecture bytes are written each pass, because the last read usually fills
   			 // just part of the buffer.
   			 os.write(buffer, 0, nbLecture);
   		 }
   		 // Reached only when read returns -1 at the end of the stream.
   		 resultat=true;
   	 }catch(FileNotFoundException nf){
   		 journalService.creerJournal(JournalUtil.getInfo("LOG_1004",nf.getMessage()),
					"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(2));
   		 nf.printStackTrace();
   	 }catch (IOException io){
   		 journalService.creerJournal(JournalUtil.getInfo("LOG_1004",io.getMessage()),
					"MSG_ID_ERR_COPIE_LAN", "4", Integer.valueOf(2));
   		 io.printStackTrace();
   	 }finally{
   		 // Each stream closes in its own try, so a failure on the input still lets the output be
   		 // flushed and closed.
   		 try{
   			 is.close();
   		 }catch(Exception e){
   			 e.printStackTrace();
   		 }
   		 try{
   			 os.flush();
   			 os.close();
   		 }catch(Exception e){
   			 e.printStackTrace();
   		 }
   	 }
   	 return resultat;
    }
	
	/**
	 * Builds repCopie/fichier-modele-NNN.txt, where NNN is the acquisition source number on
	 * exactly three digits. Example: "/copie", "annu", 1 and 7 give "/copie/annu-1-007.txt".
	 */
	private File construireFichierDestination(Annuairetype annuaireType,int sourceacq,String repCopie) {
		File nouveauNomFichier=null;
		char carSep=File.separatorChar	;
		String nomModeleFichier;
		int annuaireModele;
		nomModeleFichier=annuaireType.getFichier();
		annuaireModele=annuaireType.getModele();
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
		// Because the maximum is three digits, high-order digits are dropped: 1234 is written as
		// "234". Grouping is off, so no separator appears.
		nf.setMaximumIntegerDigits(tailleMax);
		nf.setGroupingUsed(false);
		String sourceAcqFormatter=nf.format(sourceacq);
		nouveauChemin.append(sourceAcqFormatter);
		nouveauChemin.append(".txt");
		nouveauNomFichier=new File(nouveauChemin.toString());
		return nouveauNomFichier;
	}
	
	/**
	 * @return the port
	 */
	public Integer getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(Integer port) {
		// Overrides the port read from the protocol settings for the next connexion() call.
		this.port = port;
	}

	/**
	 * @return the identifiant
	 */
	public String getIdentifiant() {
		return identifiant;
	}

	/**
	 * @param identifiant the identifiant to set
	 */
	public void setIdentifiant(String identifiant) {
		this.identifiant = identifiant;
	}

	/**
	 * @return the mdp
	 */
	public String getMdp() {
		return mdp;
	}

	/**
	 * @param mdp the mdp to set
	 */
	public void setMdp(String mdp) {
		this.mdp = mdp;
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

	/**
	 * @return the client
	 */
	public FTPClient getClient() {
		return client;
	}

	/**
	 * @param client the client to set
	 */
	public void setClient(FTPClient client) {
		// The replacement client is used by every later connexion, download and deconnexion.
		this.client = client;
	}


	/**
	 * Reports only failed connections; missing remote files and failed transfers are journalled
	 * but do not set this flag.
	 */
	@Override
	public boolean isConnexionEnErreur() {
		return this.erreur;
	}

}
