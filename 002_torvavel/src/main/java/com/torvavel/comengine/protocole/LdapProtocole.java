/*
 * Writes name attributes to LDAP entries for a subscriber, an SDA line or a room, based on an
 * AutocommandeStats record. Each update loads its domain objects through services fetched from
 * Project, works out the entry key, and merges the values through ILdapService over the
 * LdapConnexion built in the constructor. connect opens that connexion and disconnect closes it.
 * Every update returns true on failure and false on success. Lookup failures are logged as
 * warnings and raised as TorvavelException; other exceptions are logged as errors here.
 */
package com.torvavel.comengine.protocole;

import com.torvavel.comengine.Project;
import com.torvavel.comengine.Raised.JournalLogger;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.connexion.protocole.impl.LdapConnexion;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;

import javax.naming.NamingEnumeration;

public class LdapProtocole implements Protocole {

	/**
	 * Field initializers run before the constructor body, so journalService and ldapService are
	 * already set when the constructor passes them to LdapConnexion.
	 */
	private ILdapService ldapService = (ILdapService) Project.getBean("ldapService");
	private IJournalService journalService = (IJournalService) Project.getBean("journalService");
	private IAutocommandeStatsService autocommandeStatsService = (IAutocommandeStatsService) Project.getBean("autocommandeStatsService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) Project.getBean("abonnesRoomService");
	private IChambreService chambreService = (IChambreService) Project.getBean("chambreService");
	private ISdaService sdaService = (ISdaService) Project.getBean("sdaService");
	private IAbonnesService abonnesService = (IAbonnesService) Project.getBean("abonnesService");

	private LdapConnexion connexion = null;
	
	// constructeur private forcing la donnée du parai comme paramètre
	@SuppressWarnings("unused")
	private LdapProtocole() {
	}
		
	public LdapProtocole(Parai parai) {
		connexion = new LdapConnexion(parai,journalService,"7",ldapService);
	}
	
	@Override
	public boolean connect() {
		// Returns the connexion's own result unchanged.
		return connexion.connexion();
	}

	@Override
	public boolean disconnect() {
		connexion.deconnexion();
		// Returns true whatever deconnexion did.
		return true;
	}

	@Override
	public boolean updateAbonne(AutocommandeStats ac) {
		try {
			AbonnesRoom abonneRoom = findAbonne(ac);
			String nom = abonneRoom.getNom();
			nom = ((nom!=null && !nom.isEmpty()) ? nom : " ");
			String prenom = abonneRoom.getPrenom();
			prenom = ((prenom!=null && !prenom.isEmpty()) ? prenom : " ");
			Chambre chambre = findChambreByAbonne(abonneRoom);
			String cleuid = computeCleUid(chambre, null, ac);
	        String[][] champsVtp = {{"nom",nom},{"nom-display",nom},{"prenom",prenom},{"prenom-display",prenom}};
			ldapService.mergeLdapAttributs(connexion,cleuid,champsVtp);
		} catch (TorvavelException ce) {
			// Every helper in this class logs a warning before throwing this exception, so this
			// path adds no second journal entry.
			return true;
		} catch (Exception e) {
			JournalLogger.logError(e.getMessage(), "MSG_ID_ERREUR_MAJ_LDAP",e);
			return true;
		}
		return false;
	}

	@Override
	public boolean updateSda(AutocommandeStats ac, Sda sda) {
		try {
			Chambre chambre = findChambre(ac.getIdcle());
			String nom = chambre.getChambre();
			nom = ((nom!=null && !nom.isEmpty()) ? nom : " ");
			String cleuid = computeCleUid(chambre, sda, ac);
	        String[][] champsVtp = {{"nom",nom},{"nom-display",nom},{"prenom"," "},{"prenom-display"," "}};
			ldapService.mergeLdapAttributs(connexion,cleuid,champsVtp);
		} catch (TorvavelException ce) {
			return true;
		} catch (Exception e) {
			JournalLogger.logError(e.getMessage(), "MSG_ID_ERREUR_MAJ_LDAP",e);
			return true;
		}
		return false;
		
	}

	@Override
	public boolean updateChambre(AutocommandeStats ac) {
		try {
			Chambre chambre = findChambre(ac.getIdcle());
			String nom = chambre.getChambre();
			nom = ((nom!=null && !nom.isEmpty()) ? nom : " ");
			String cleuid = chambre.getCleinterne();
			cleuid = "cleUid="+cleuid;
	        String[][] champsVtp = {{"nom",nom},{"nom-display",nom},{"prenom"," "},{"prenom-display"," "}};
			ldapService.mergeLdapAttributs(connexion,cleuid,champsVtp);
		} catch (TorvavelException ce) {
			return true;
		} catch (Exception e) {
			JournalLogger.logError(e.getMessage(), "MSG_ID_ERREUR_MAJ_LDAP",e);
			return true;
		}
		return false;
	}

	// -----------------------------------------------------------------------------------------
	private AbonnesRoom findAbonne(AutocommandeStats ac) throws TorvavelException {
		AbonnesRoom abonneRoom = abonnesRoomService.getAbonnesRoomParId(ac.getIdcle());
		if (abonneRoom==null) {
			JournalLogger.logWarning("LOG_38##"+ac.getIdcle(), "MSG_ID_ERREUR_MAJ_LDAP");
			throw new TorvavelException("Impossible de modifier les attributs ldap.<br/>L'abonn\ufffd ("+ac.getIdcle()+") n'existe pas");
		}
		return abonneRoom;
	}
	// -----------------------------------------------------------------------------------------
	private Chambre findChambreByAbonne(AbonnesRoom abonneRoom) throws TorvavelException {
		// Looks the room up by the subscriber's compteur. When none is found, it is logged with
		// tag LOG_39.
		Chambre chambre = chambreService.getChambreOuCabineParIdAbonne(abonneRoom.getCompteur());
		if (chambre==null) {
			JournalLogger.logWarning("LOG_39##"+abonneRoom.getCompteur(), "MSG_ID_ERREUR_MAJ_LDAP");
			throw new TorvavelException("Impossible de modifier les attributs ldap.<br/>L'abonn\ufffd ("+abonneRoom.getCompteur()+") n'est plus dans une chambre ");
		}
		return chambre;
	}
	// -----------------------------------------------------------------------------------------
	private Chambre findChambre(Integer id) throws TorvavelException {
		// A missing room id is logged with tag LOG_40 before the throw.
		Chambre chambre = chambreService.getChambreParId(id);
		if (chambre==null) {
			JournalLogger.logWarning("LOG_40##"+id, "MSG_ID_ERREUR_MAJ_LDAP");
			throw new TorvavelException("Impossible de modifier les attributs ldap.<br/>La Chambre ("+id+") n'existe pas ");
		}
		return chambre;
	}
	/**
	 * LDAP : c'est par le poste de la chambre ou bien du SDA que l'on connait le compte
	 * */
	private String computeCleUid(Chambre chambre, Sda sda, AutocommandeStats ac) throws TorvavelException {
		boolean forceAiPoste = chambre.getEtablissement().isForceAiPoste();
		String cleuid = null;
		if (forceAiPoste) {
			String poste = chambre.getPoste();
			Integer sourceacq = ac.getSourceacq();
			Abonnes abonnes = abonnesService.getAbonnesParPosteSansNiveauXXX(poste, sourceacq);
			if (abonnes==null) {
				JournalLogger.logWarning("LOG_41##"+chambre.getChambre()+"@@"+poste+"@@"+sourceacq, "MSG_ID_ERREUR_MAJ_LDAP");		
				throw new TorvavelException("MAJ ATTR LDAP IMPOSSIBLE : L'abonn\u00e9 de la chambre ("+chambre.getChambre()+") recherché par poste ("+poste+") et sourceacq("+sourceacq+") n'existe pas");
			} 
			cleuid = abonnes.getCleinterne();
		} else {
			if (sda==null) {
				// Reached only when the caller passed null, as updateAbonne always does. updateSda
				// may also pass null.
				sda = sdaService.getSdaParIdChambre(chambre.getCompteur());  // recherche s'il y a une ligne pour cette chambre
			}
			if (sda==null) {
				String poste = chambre.getPoste();
				Integer sourceacq = ac.getSourceacq();
				// recherche par le poste de la chambre
				Abonnes abonnes = abonnesService.getAbonnesParPosteSansNiveauXXX(chambre.getPoste(), ac.getSourceacq());
				if (abonnes==null) {
					JournalLogger.logWarning("LOG_41##"+chambre.getChambre()+"@@"+poste+"@@"+sourceacq, "MSG_ID_ERREUR_MAJ_LDAP");		
					throw new TorvavelException("MAJ ATTR LDAP IMPOSSIBLE : L'abonn\u00e9 de la chambre ("+chambre.getChambre()+") recherché par poste ("+poste+") et sourceacq("+sourceacq+") n'existe pas");
				}
				cleuid = abonnes.getCleinterne();
			} else {
				String poste = sda.getSda();
				int sourceacq = sda.getSourceacq();
				// recherche par le numéro et la source d'acquisition du SDA
				Abonnes abonne = abonnesService.getAbonnesParPosteSansNiveauXXX(poste, sourceacq);
				if (abonne==null) {
					JournalLogger.logWarning("LOG_41##"+chambre.getChambre()+"@@"+poste+"@@"+sourceacq, "MSG_ID_ERREUR_MAJ_LDAP");		
					throw new TorvavelException("MAJ ATTR LDAP IMPOSSIBLE : L'abonn\u00e9 de la chambre ("+chambre.getChambre()+") recherch\ufffd par poste ("+poste+") et sourceacq("+sourceacq+") n'existe pas");
				}
				cleuid = abonne.getCleinterne();
			}
		}
		// A missing or blank key makes the method log and throw. The message carries the compteur,
		// surname and first name of the room's subscriber after the LDAP_42 tag.
		if (cleuid==null || cleuid.trim().isEmpty()) {
			String msg = "LDAP_42##"+chambre.getAbonnes().getCompteur()+"@@"+chambre.getAbonnes().getNom()+"@@"+chambre.getAbonnes().getPrenom();
			JournalLogger.logWarning(msg, "MSG_ID_ERREUR_MAJ_LDAP");
			throw new TorvavelException(msg);
		}
		// For example, a cleinterne of "X1" gives "cleUid=X1".
		cleuid = "cleUid="+cleuid;
		return cleuid;
	}
	
	/**
	 * Connects, then searches a fixed cn with an objectclass filter. It rewrites givenName in
	 * utf-8 only if the search returned non-null. Any exception is printed and swallowed, and the
	 * method never disconnects.
	 */
	public void testLdapModification()  {
		String cleUid = "cleUid=ABO 000 00000000,ou=people,ou=local,o=AASTRA,dc=DOMAIN,dc=com";
		String cn = "cn=MARTIN PAUL,dc=pbx.example";
		connect();
	    String[][] champsVtp = {{"givenName","smith"}};
	    try {
	    	NamingEnumeration search = connexion.getLdapObject(cn,"objectclass=user");
	    	System.out.println("recherche="+search);
	    	if ( search != null ) {
		    	connexion.modifierAttributs(cn, champsVtp, "utf-8");
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Loads the parai record with id 1 eagerly, builds the protocol on it and runs the test
	 * modification.
	 */
	public static void main(String[] args) {
			
	IParaiService ps = (IParaiService) Project.getBean("paraiService");
	Parai parai = ps.getParaiParIdEager(1);
	
	LdapProtocole lp = new LdapProtocole(parai);
	lp.testLdapModification();

	}
}
