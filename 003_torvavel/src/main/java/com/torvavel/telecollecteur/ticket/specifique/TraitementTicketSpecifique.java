package com.torvavel.telecollecteur.ticket.specifique;

import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.ticket.specifique.format.TicketAlcatelOxe;
import com.torvavel.telecollecteur.ticket.specifique.format.TicketAlcatelOxeRaw;
import com.torvavel.telecollecteur.ticket.specifique.format.TicketAudioCodesMP;
import com.torvavel.telecollecteur.ticket.specifique.format.TicketAudioCodesSBC;
import com.torvavel.telecollecteur.ticket.specifique.format.TicketAvayaIpOffice;
import com.torvavel.telecollecteur.ticket.specifique.format.TicketCisco;
import com.torvavel.telecollecteur.ticket.specifique.format.TicketSwyx;
import com.torvavel.telecollecteur.ticket.specifique.format.TicketUnifyOpenscapeBusiness;
import com.torvavel.telecollecteur.util.BeanLocator;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifique;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifiqueService;
import com.torvavel.vtp.metier.util.Logger;

import java.io.File;

/**
 * C'est la classe qui permet d'orienter le fichier ticket vers le traitement specifique correspond au type de createur. 
 * Les types suivants sont pris en charge :
 * 
 *  1 Alcatel oxo (concaténation sans traitement)
 *  2 Alcatel oxe
 *  3 Cisco 
 *  12 Avaya IP Office
 *  13, 14 Swyx
 *  15 Unify OpenScape Business
 *  18 Alcatel oxe brut
 *  19 AudioCodes SBC
 *  20 AudioCodes MP
 *  
 */
public class TraitementTicketSpecifique {
	private File repertoire;
	@SuppressWarnings("unused")
	private TraitementTicketSpecifique(){}
	/**
	 * Constructeur, il faut y specifier le répertoire d'où se trouve le telecollecteur 
	 * @param repertoireApplication	Le répertoire d'où se trouve le telecollecteur en cours d'exécution
	 */
	public TraitementTicketSpecifique(File repertoireApplication){
		this.repertoire = repertoireApplication;
	}

	/**
	 * Cette methode retourne true si tout s'est passe sans erreur, et false en cas d'erreur
	 * Elle fonctionne selon le type de ticket en effectuant un traitement qui traduit un ticket brut en un ticket comprehensible par le telecollecteur.
	 * @param fichierSource	Le chemin complet du fichier brut, ainsi que le préfix.
	 * @param source	L'objet Sourceacq correspondant à la source de l'acquisition du fichier brut
	 * @return boolean l'etat du succes ou de l'échec du traitement sur le fichier, true si c'est un succes, false si ce n'est pas le cas.
	 */
	public boolean traiter(String fichierSource,Sourceacq source){
		return traiter(fichierSource,source,null);
	}
	/**
	 * Cette methode retourne true si tout s'est passe sans erreur, et false en cas d'erreur
	 * Elle fonctionne selon le type de ticket en effectuant un traitement qui traduit un ticket brut en un ticket comprehensible par le telecollecteur.
	 * 
     * @param fichierSource Le chemin complet du fichier brut, ainsi que le préfix
     * @param source L'objet Sourceacq correspondant à la source de l'acquisition du
     *            fichier brut
     * @param ticketFichierURL Objet contenant les informations liées à l'emplacement de
     *            la source brute, transmis aux types 18, 19 et 20.
     * @return boolean l'etat du succes ou de l'échec du traitement sur le fichier,
     *         true si c'est un succes, false si ce n'est pas le cas.
	 */
	public boolean traiter(String fichierSource,Sourceacq source,FichierTicket ticketFichierURL){
		
		// A null path, a missing file or a null source is logged with the path and the source
		// name, and false is returned before any work is done.
		if((null==fichierSource) || (!(new File(fichierSource).exists()) ) || (null==source)){           
            Logger.createJournalErreur("LOG_195"+ "##"+ fichierSource + "@@"+(source==null? "null" : source.getSourceacq()), "MSG_ID_TICKET_SPECIFIQUE");
            return false;	
		}
		/**Suppression du fichier Original précédent s'il existe*/
		supprimerOriginal(fichierSource);
		/**Lancement du traitement spécifique selon le type de ticket*/
		ITicketFormatSpecifique ticFormatSpec=null;
		
		// Unboxed by the switch, so a null ticspec throws a NullPointerException here instead of
		// returning false.
		Integer typeSpec=source.getFormatticket().getTicspec();
		boolean erreur=false;
		// Any code not listed leaves ticFormatSpec null, so nothing is processed and false is
		// returned.
		switch(typeSpec){
			// Alcatel OXO (1) has no specific treatment here: its tickets are concatenated as they are.
			case 1: break;
			case 2: ticFormatSpec=new TicketAlcatelOxe(repertoire.getAbsolutePath(),fichierSource,source); break;
			// The Cisco format alone also takes the path of "conf cisco.ini" in the conf folder
			// under the application directory.
			case 3: {String fichierConfig=repertoire.getAbsolutePath()+File.separator+"conf"+File.separator+"conf cisco.ini";
					ticFormatSpec=new TicketCisco(repertoire.getAbsolutePath(),fichierConfig,fichierSource,source); break;}
			
			case 12: ticFormatSpec=new TicketAvayaIpOffice(repertoire.getAbsolutePath(),fichierSource,source); break;
			// Codes 13 and 14 build the same Swyx handler.
			case 13:ticFormatSpec=new TicketSwyx(repertoire.getAbsolutePath(),fichierSource,source);break;
			case 14:ticFormatSpec=new TicketSwyx(repertoire.getAbsolutePath(),fichierSource,source);break;
			case 15:ticFormatSpec=new TicketUnifyOpenscapeBusiness(repertoire.getAbsolutePath(),fichierSource,source);break;
			// Only types 18, 19 and 20 receive ticketFichierURL, which may be null when the
			// three-argument overload is used.
			case 18: ticFormatSpec= new TicketAlcatelOxeRaw(repertoire.getAbsolutePath(),fichierSource,source,ticketFichierURL);break;
			case 19: ticFormatSpec= new TicketAudioCodesSBC(repertoire.getAbsolutePath(),fichierSource,source,ticketFichierURL);break;
			// Last case, so it needs no break.
			case 20: ticFormatSpec= new TicketAudioCodesMP(repertoire.getAbsolutePath(),fichierSource,source,ticketFichierURL);	                
		}
		if( ticFormatSpec!=null ){//s'il est null aucun traitement n'est requis
			ITicketFormatSpecifiqueService ticketFormatSpecifiqueService=(ITicketFormatSpecifiqueService)BeanLocator.getBean("ticketFormatSpecifiqueService");
			// Despite its name, erreur holds the service's result, and that result is returned as
			// is.
			erreur=ticketFormatSpecifiqueService.traitementFichier(ticFormatSpec);			
		}
		return erreur;
	}
	
	/**
	 * Deletes "<absolute path>.original" next to the source file, for example "/in/t.dat" gives
	 * "/in/t.dat.original"; the result of delete is ignored.
	 */
	private void supprimerOriginal(String fichierSource){
		File fileSource=new File(fichierSource);
		File fileOriginale=new File(fileSource.getAbsoluteFile()+".original");
		if(fileOriginale.exists()) fileOriginale.delete();		
	}
}
