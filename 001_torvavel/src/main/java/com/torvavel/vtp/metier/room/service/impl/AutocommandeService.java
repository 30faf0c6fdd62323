/*
 * Turns room events (arrival, departure, balance changes, line cuts, group wake-up and
 * resynchronisation) into queued Autocommande rows for a room's telephone exchange, which are
 * persisted through IAutocommandeDao. Each high-level cde* method decides which command codes
 * apply and calls saveAutocommande(Chambre, String, Integer). That method builds the row from the
 * room, its Parsae, its Sda and the subscriber balance, and returns null without saving when the
 * code does not apply. The collaborating services are injected through setters and must be set
 * before the methods that use them run. Rows are saved in the order in which each cde* method
 * calls saveAutocommande.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.dao.IAutocommandeDao;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IParsaeService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AutocommandeService implements IAutocommandeService {

	private IAutocommandeDao dao;
	private IParsaeService parsaeService;
	private ISdaService sdaService;
	private ITicketRoomService ticketRoomService;
	private IChambreService chambreService;
	private IAutocommandeStatsService autocommandeStatsService;
	private IGeneralService generalService;
	
	/**
	 * The plain CRUD and lookup methods pass straight to the DAO with no checks, so
	 * saveAutocommande(Autocommande) bypasses every command rule applied by the overloads below.
	 */
	@Override
	public void deleteAutocommande(Autocommande entity) {
		dao.deleteAutocommande(entity);
	}

	@Override
	public void mergeAutocommande(Autocommande entity) {
		dao.mergeAutocommande(entity);
	}

	@Override
	public void saveAutocommande(Autocommande entity) {
		dao.saveAutocommande(entity);
	}

	@Override
	public List<Autocommande> getAutocommande() {
		return dao.getAutocommande();
	}

	@Override
	public Autocommande getAutocommandeParId(Integer id) {
		return dao.getAutocommandeParId(id);
	}

	public IAutocommandeDao getDao() {
		return dao;
	}

	public void setDao(IAutocommandeDao dao) {
		this.dao = dao;
	}

	@Override
	public Autocommande saveAutocommande(Chambre chambre, String cde) {
		// This overload defaults the action to 0 and is used by the balance and line-cut flows;
		// arrival passes 1, departure 2, modification 3 and cdeLibererSda 4.
		return saveAutocommande(chambre, cde, 0);
	}

	/**
	 * Falls back to the default Parsae for the room's acquisition source when the room has none.
	 * The result may still be null, and each caller below treats null as an unknown exchange
	 * rather than failing.
	 */
	private Parsae resolveParsae(Chambre chambre){		
		Parsae parsae = chambre.getParsae();
		if (parsae == null) {
			Parsae parsaeParDefaut = parsaeService.getParsaeDefautEtParSourceacq(chambre.getSourceacq().getSourceacq());
			if (parsaeParDefaut != null) {
				parsae = parsaeParDefaut;
			}
		}
		return parsae;
	}
	
	@Override
	public Autocommande saveAutocommande(Chambre chambre, String cde, Integer action) {
		// Rooms with a non-zero couloir get no commands at all, and the null return is how callers
		// learn that nothing was queued.
		if (chambre.getCouloir() != 0) {
			return null;
		}
		// Common fields are copied from the room before the code-specific checks; the branches
		// below may overwrite sda and code, or reject the command entirely.
		Autocommande ac = new Autocommande();
		ac.setIdchambre(chambre.getCompteur());
		ac.setChambre(chambre.getChambre());
		ac.setCommande(cde);
		ac.setPoste(chambre.getPoste());
		ac.setSourceacq(chambre.getSourceacq().getSourceacq());
		ac.setAction(action);

		if (chambre.getAbonnes() != null) {
			ac.setIdabonnes(chambre.getAbonnes().getCompteur());
		}

		Parsae parsae = resolveParsae(chambre);		
		ac.setParsae(parsae);		
		// The SDA lookup runs for every code, so sda, physique and code are prefilled whenever the
		// room has an SDA; sda.getCode() must then be non-null because toString() is called on it.
		Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
		if (sda != null) {
			ac.setSda(sda.getSda());
			ac.setPhysique(sda.getPhysique());
			ac.setCode(sda.getCode().toString());
		}

		
		// Dispatches on the exact command string. An unlisted code such as CRP, OPP, CLR, CLL,
		// OPL, SUN or SUP skips all checks and is saved with just the common fields.
		if (cde.equals("STP")) {
			ac.setPriorite(1);
		} else if (cde.equals("PRV")) {
			ac.setPriorite(1);
			// Exchanges of type ALCATEL_OXO or ALCATEL_OXE accept PRV as is. Any other or unknown
			// exchange also needs a prepayment target, and because of short-circuiting
			// setSdaPrepaiement only runs, and only overwrites ac.sda, in that case.
			if ((parsae == null || (parsae.getVersionpabx() != Parsae.ALCATEL_OXO && 
					parsae.getVersionpabx() != Parsae.ALCATEL_OXE)) && 
					setSdaPrepaiement(ac, chambre) == false) {
					return null;						
			}
		} else if (cde.equals("PRS")) { 
			// PRS is saved only when the establishment prepays by SDA and the room has one, or
			// prepays by poste.
			if (!setSdaPrepaiement(ac, chambre) ) {
				return null;					
			}
			
		} else if (cde.equals("SDA") || cde.equals("SDL")) {
			// SDA and SDL need an SDA on the room; otherwise nothing is saved.
			if (sda == null) {
				return null;
			} else {
				ac.setSda(sda.getSda());
			}
			
		} else if (cde.equals("COD")) {
			// COD prefers the SDA code. Without an SDA, an ALCATEL_OXE exchange rejects it, other
			// exchanges fall back to the subscriber's own code, and with no subscriber code the
			// command is dropped.
			if (sda != null) {
				ac.setCode(sda.getCode().toString());
				ac.setSda(sda.getSda());
			} else {
				if(parsae != null && parsae.getVersionpabx() == Parsae.ALCATEL_OXE)
					return null;
				else if (chambre.getAbonnes() != null && chambre.getAbonnes().getCode() != null)
					ac.setCode(chambre.getAbonnes().getCode().toString());
				else
					return null;
			}
		} else if (cde.equals("COL")) {
			if (sda == null)
				return null;
			// COL always sends the fixed code "0000" against the room's SDA, the same value that
			// cdeLibererSda uses.
			ac.setCode("0000");
			ac.setSda(sda.getSda());
		} else if (cde.equals("OPR")) {
			// OPR combines the subscriber's wake-up date with the hour string; the room must have
			// a subscriber, since getAbonnes() is dereferenced here without a check.
			GregorianCalendar gcDr = new GregorianCalendar();
			Date dr = chambre.getAbonnes().getDatereveil();
			if (dr == null)
				return null;
			String hr = chambre.getAbonnes().getHeurereveil();
			if (hr == null || hr.isEmpty())
				return null;
			// "07:30" gives hour 7 and minute 30. A value without a colon throws
			// ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException, and both
			// exceptions propagate to the caller.
			String[] hmr = hr.split(":");
			int heure = Integer.parseInt(hmr[0]);
			int minute = Integer.parseInt(hmr[1]);
			gcDr.setTime(dr);
			gcDr.set(GregorianCalendar.HOUR_OF_DAY, heure);
			gcDr.set(GregorianCalendar.MINUTE, minute);
			gcDr.set(GregorianCalendar.SECOND, 0);
			gcDr.set(GregorianCalendar.MILLISECOND, 0);
			dr = gcDr.getTime();
			Date now = new Date();
			// A wake-up time at or before now is refused, so no past alarm is queued.
			if (dr.compareTo(now) <= 0) {
				return null;
			} else {
				long tdr = dr.getTime();
				long tnow = now.getTime();
				long tdif = tdr - tnow;
				// nombre de jours (en millisecondes) jusqu'au reveil, arrondi au jour superieur
				int nbReveil = (int)(tdif / 86400000L + 1L);
				ac.setHrreveil(hr);
				ac.setNbreveil(nbReveil);
				// Only the hour string and the day count carry the computed schedule; the stored
				// date is the epoch Timestamp(0).
				ac.setDatereveil(new Timestamp(0));
			}
		} else if (cde.equals("PRC")) {
			if (!setSdaPrepaiement(ac, chambre)) {
				return null;
			} else {
				// PRC needs a prepayment target and a subscriber, since getAbonnes() is
				// dereferenced; the raw balance including tax goes into credit2.
				double dSolde = ticketRoomService.getSoldeAbonnesAvecTva(chambre.getSourceacq().getSourceacq(), chambre
						.getAbonnes().getCompteur());
				ac.setCredit2(dSolde);
				// A zero or negative balance gives credit 0, and a positive one is rounded half up
				// and multiplied by 10: 12.4 becomes 12 and then 120, and 12.5 becomes 13 and then
				// 130.
				int solde = 0;
				if (dSolde > 0) {
					solde = (int) (dSolde + 0.5);
				}
				ac.setCredit(solde*10);
			}
		} else if (cde.equals("PRC(0)")) {
			if (!setSdaPrepaiement(ac, chambre)){
				return null;
			} else {
				// PRC(0) is stored as a PRC with both credits set to zero, so the saved rows only
				// ever carry PRC.
				ac.setCommande("PRC");
				ac.setCredit(0);
				ac.setCredit2(0.0);
			}
		} else if (cde.equals("CLP")) {
			Etablissement etb = chambre.getEtablissement();
			// In a prepayment establishment (SDA mode with an SDA present, or poste mode), CLP is
			// accepted only with action 2, the departure flow; with action 0 or 1 it is dropped.
			if ((etb.isPrepaiementSda() && sda != null) || etb.isPrepaiementPoste()) {
				if (action != 2) return null;
			}
		} else if (cde.equals("VMS") || cde.equals("VMR")) {
			// The voice-mail codes need a known Parsae whose protocol allows message
			// reinitialisation.
			if (parsae == null || !parsae.getProtocolesae().isReinitMsgVocale())
				return null;
		}
		
		// Returns the entity given back by the DAO, which cdeOuvreReveilGrp tests for non-null.
		return dao.saveAutocommande(ac);
	}

	/**
	 * Chooses the prepayment target. SDA mode takes priority over poste mode and fails when the
	 * room has no SDA; poste mode uses the room's poste as the sda value. With neither option it
	 * returns false and leaves ac unchanged.
	 */
	private boolean setSdaPrepaiement(Autocommande ac, Chambre chambre) {
		if (chambre.getEtablissement().isPrepaiementSda()) {
			Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
			if (sda == null) {
				return false;
			} else {
				ac.setSda(sda.getSda());
			}
		} else if (chambre.getEtablissement().isPrepaiementPoste()) {
			ac.setSda(chambre.getPoste());
		} else {
			return false;
		}
		return true;
	}

	public IParsaeService getParsaeService() {
		return parsaeService;
	}

	public void setParsaeService(IParsaeService parsaeService) {
		this.parsaeService = parsaeService;
	}

	public ISdaService getSdaService() {
		return sdaService;
	}

	public void setSdaService(ISdaService sdaService) {
		this.sdaService = sdaService;
	}

	@Override
	public List<Autocommande> getAutocommandeParIdParsae(Integer idParsae) {
		return dao.getAutocommandeParIdParsae(idParsae);
	}	
	
	@Override
	public List<Parsae> getParsaeEnAttente() {
		return dao.getParsaeEnAttente();
	}

	public ITicketRoomService getTicketRoomService() {
		return ticketRoomService;
	}

	public void setTicketRoomService(ITicketRoomService ticketRoomService) {
		this.ticketRoomService = ticketRoomService;
	}

	@Override
	public void cdeOuvreReveilGrp(String groupe, Timestamp dateReveil, String heureReveil, Integer idEtb, Integer action) {
		// Applies one wake-up setting to every room that the DAO returns for the group within that
		// establishment.
		List<Chambre> chambres = dao.getChambreReveilGrp(groupe, idEtb);
		// ouvrir ou fermer le reveil sur toutes les chambres du groupe
		for (Chambre chambre : chambres) {			
			// A missing hour, an empty hour or a missing date means closing: CLR is queued, and
			// the DAO merge for the room runs only if CLR was actually saved.
			if (heureReveil==null || heureReveil.isEmpty() || dateReveil == null) {
				if(saveAutocommande(chambre, "CLR", action) != null) {
					dao.mergeAutocommandePourFermetureReveilParChambreLibelle(chambre.getChambre(), chambre.getPoste(), chambre.getSourceacq().getSourceacq());
				}				
			} else {
				// Opening runs the same DAO merge first and then queues OPR, which can still be
				// dropped if the time is already past.
				dao.mergeAutocommandePourFermetureReveilParChambreLibelle(chambre.getChambre(), chambre.getPoste(), chambre.getSourceacq().getSourceacq());
				saveAutocommande(chambre, "OPR", action);
			}
		}
	}

	@Override
	public void cdeDepartAbonneAvecMajAnnuaire(Chambre chambre) {
		// The departure commands come first, then the directory stats entry, then SUN and SUP with
		// action 2.
		cdeDepartAbonne(chambre);
		// saver cde d'annuaire
		autocommandeStatsService.saveAutocommandeStats(chambre, AutocommandeStats.Commandes.CDE_DEPART_CHAMBRE);
		saveSunAutocommande(chambre, 2);
		saveAutocommande(chambre, "SUP", 2);
	}
	
	@Override
	public void cdeDepartAbonne(Chambre chambre){
		// fermer le poste si ce n'est pas une chambre multi-poste
		if(!chambreService.isChambreMultiPoste(chambre)) {
			saveAutocommande(chambre, "CLP", 2);
		}
		// commandes pour la fermeture de fin d'abonnement
		saveAutocommande(chambre, "CLR", 2);
		saveAutocommande(chambre, "CLL", 2);
		// isCodeActif stays false when the room has no SDA, so COL below is never sent for such a
		// room.
		boolean isCodeActif = false;
		boolean isSda = false;
		Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
		if (sda != null) {
			isSda = true;
			if (chambre.isCodeActif()) {
				isCodeActif = true;
			}
		}
	
		// en cas de prepaiement remettre le credit a zero
		if (chambre.getEtablissement().isOptionPrepaiement()) {		
			// Both commands still go through setSdaPrepaiement, so they are dropped when the
			// establishment has neither SDA nor poste prepayment mode.
			saveAutocommande(chambre, "PRS",  2);
			saveAutocommande(chambre, "PRC(0)",  2);
		}
		// cdes pour les chambres avec une sda
		if (isSda) {
			// desactiver le code si activer
			if (isCodeActif) {
				saveAutocommande(chambre, "COL",  2);
			}
			
			saveAutocommande(chambre, "SDL",  2);
		}
		
		// reinitialiser le message vocal
		saveAutocommande(chambre, "VMR",  2);
	}
	
	@Override
	public void cdeEtatSoldeAbonne(Chambre chambre) {
		// The SDA is looked up once here and reused by the final saveOppSiOccupee call.
		Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());		
		if (chambre.getEtablissement().isOptionPrepaiement()) {
			// The balance stays 0 when there is no subscriber, which sends every branch below to
			// its closing path.
			double dSolde = 0;
			if (chambre.getAbonnes() != null) {				
				dSolde = ticketRoomService.getSoldeAbonnesAvecTva(chambre.getSourceacq().getSourceacq(), chambre
						.getAbonnes().getCompteur());
			}
			// prepaiement par sda			
			if (chambre.getEtablissement().isPrepaiementSda() && sda != null) {
				// si on a opte pour le mot de passe
				if (chambre.getEtablissement().isCodeConfidentiel() && chambre.isCodeActif()) {
					// With an active confidential code under SDA prepayment, the code is pushed
					// first, then the prepayment target, then either the credit with OPP or a zero
					// credit.
					saveAutocommande(chambre, "COD");
					saveAutocommande(chambre, "PRS");
					if (dSolde > 0) {
						saveAutocommande(chambre, "PRC");
						saveAutocommande(chambre, "OPP");
					} else {
						saveAutocommande(chambre, "PRC(0)");
						if(!chambreService.isChambreMultiPoste(chambre))
							saveAutocommande(chambre, "CLP");
						Parsae parsae = resolveParsae(chambre);
						// After a zero balance, OPP is still queued when the exchange config is
						// unknown or allows OPP message diffusion.
						if(parsae == null || parsae.isOPPDiffusionMessage() == true)
							saveAutocommande(chambre, "OPP");
					}
				} else {
					if (dSolde > 0) {
						saveAutocommande(chambre, "OPP");
						saveAutocommande(chambre, "PRS");
						saveAutocommande(chambre, "PRC");
					} else {
						saveAutocommande(chambre, "PRS");
						saveAutocommande(chambre, "PRC(0)");
						// Unlike the coded branch above, this branch sends CLP even for
						// multi-poste rooms.
						saveAutocommande(chambre, "CLP");
						Parsae parsae = resolveParsae(chambre);
						if(parsae == null || parsae.isOPPDiffusionMessage() == true)
							saveAutocommande(chambre, "OPP");
					}
				}
			} else {
				// prepaiement par poste 
				if (dSolde > 0) {
					// For poste prepayment or rooms without an SDA, a positive balance opens the
					// poste, and PRS and PRC follow only in poste mode.
					saveAutocommande(chambre, "OPP");
					if (chambre.getEtablissement().isPrepaiementPoste()) {
						saveAutocommande(chambre, "PRS");
						saveAutocommande(chambre, "PRC");
					}
				} else {
					if (chambre.getEtablissement().isPrepaiementPoste()) {
						saveAutocommande(chambre, "PRS");
						saveAutocommande(chambre, "PRC(0)");	
					}					
					saveAutocommande(chambre, "CLP");
				}											
			}
		} else {			
			// Without the prepayment option, the balance alone chooses between opening with OPP
			// and closing with CLP, or with COL for coded multi-poste rooms.
			double dSolde = 0;
			if (chambre.getAbonnes() != null) {				
				dSolde = ticketRoomService.getSoldeAbonnesAvecTva(chambre.getSourceacq().getSourceacq(), chambre
						.getAbonnes().getCompteur());
			}
			
			if (sda != null) {					
				// si on a opte pour le mot de passe 
				if (chambre.getEtablissement().isCodeConfidentiel() && chambre.isCodeActif()) {
					if (dSolde > 0) {
						saveAutocommande(chambre, "COD");
						saveAutocommande(chambre, "OPP");
					} else {
						saveColOuClp(chambre);
					}
				} else {
					if (dSolde > 0) {
						saveAutocommande(chambre, "OPP");
					} else {
						saveAutocommande(chambre, "CLP");
					}
				}			
			} else {						
				if (dSolde > 0) {
					saveAutocommande(chambre, "OPP");
				} else {
					saveAutocommande(chambre, "CLP");
				}		
			}
		}
		// This always runs last, so an occupied room in an establishment without acomptes ends
		// with OPP even after a CLP queued above.
		saveOppSiOccupee(chambre, sda);		
	}

	private void saveColOuClp(Chambre chambre) {
		// Multi-poste rooms get COL where single-poste rooms get CLP.
		if(chambreService.isChambreMultiPoste(chambre))
			saveAutocommande(chambre, "COL");
		else
			saveAutocommande(chambre, "CLP");
	}

	public IChambreService getChambreService() {
		return chambreService;
	}

	public void setChambreService(IChambreService chambreService) {
		this.chambreService = chambreService;
	}

	@Override
	public void cdeCoupureLigne(Chambre chambre) {
		// Cabins skip line cutting when the establishment's cabsansacompte option is set.
		if (chambre.isCabine() && chambre.getEtablissement().isCabsansacompteOption()) 
			return;		
		double dSolde = 0;		
		if (chambre.getAbonnes() != null) {
			dSolde = ticketRoomService.getSoldeAbonnesAvecTva(chambre.getSourceacq().getSourceacq(), chambre
					.getAbonnes().getCompteur());
		}
		// The line is cut when the balance is at or under the threshold: with a threshold of 0, a
		// balance of 0 or a room with no subscriber is cut, while 0.01 is not.
		if (dSolde <= chambre.getEtablissement().getSeuilcoupure()) {
			if (chambre.getEtablissement().isOptionPrepaiement()) {
				// In prepayment mode only multi-poste rooms get COL, and single-poste rooms get no
				// CLP here; in both cases the credit is zeroed with PRS and PRC(0).
				if (chambreService.isChambreMultiPoste(chambre))
					saveAutocommande(chambre, "COL");
				saveAutocommande(chambre, "PRS");
				saveAutocommande(chambre, "PRC(0)");
			} else {
				if (chambreService.isChambreMultiPoste(chambre))
					saveAutocommande(chambre, "COL");
				else
					saveAutocommande(chambre, "CLP");
			}	
		}
	}

	@Override
	public void mergeAutocommandePourFermetureReveilParChambreLibelle(String chambre, String poste, Integer sourceacq) {
		dao.mergeAutocommandePourFermetureReveilParChambreLibelle(chambre, poste, sourceacq);
	}

	@Override
	public void cdeEtatDesPostesParIdEtablissement(Integer idEtb) {
		List<Chambre> chambres = chambreService.getChambresParIdEtablissement(idEtb, null);
		for(Chambre chambre : chambres){
			// STP and PRV are queued for each room of the establishment, one room after another.
			saveAutocommande(chambre, "STP");
			saveAutocommande(chambre, "PRV");
		}
			
	}

	@Override
	public void deleteAutocommandeTerminer() {
		dao.deleteAutocommandeTerminer();		
	}

	@Override
	public void cdeLibererSdaAvecMajAnnuaire(Chambre chambre) {
		// COL is queued only for rooms with an active code and always before SDL; two stats
		// entries are recorded afterwards.
		if (chambre.isCodeActif()) {
			saveAutocommande(chambre, "COL");
		}
		saveAutocommande(chambre, "SDL");
		// saver cde d'annuaire
		autocommandeStatsService.saveAutocommandeStats(chambre, AutocommandeStats.Commandes.CDE_LIBERER_SDA_CHAMBRE);
		// coupler avec la mise a jour de la fiche chambre
		autocommandeStatsService.saveAutocommandeStats(chambre, AutocommandeStats.Commandes.CDE_MAJ_FICHE_CHAMBRE);				
	}

	@Override
	public void cdeArriverAbonneAvecMajAnnuaire(Chambre chambre, boolean reveilGrp) {
		// saver cde d'annuaire
		autocommandeStatsService.saveAutocommandeStats(chambre, AutocommandeStats.Commandes.CDE_MAJ_FICHE_CHAMBRE);		
		// The arrival commands are queued before SUN with action 1.
		saveArriveeAbonne(chambre, reveilGrp);
		saveSunAutocommande(chambre, 1);
	}	

	@Override
	public void cdeModifierAbonne(Chambre chambre) {
		// A modification only re-sends SUN, with action 3.
		saveSunAutocommande(chambre, 3);
	}

	private void saveSunAutocommande(Chambre chambre, int action) {
		// Récuperer la config parsae de la chambre
		Parsae parsae = resolveParsae(chambre);
		// Ne pas gérer la commande SUN si le PABX n'est pas un ALCATEL OXO et que l'interactivite annuaire est desactivee
		if (parsae != null && parsae.getVersionpabx() != Parsae.ALCATEL_OXO 
				&& !chambre.getEtablissement().isInteractiviteAnnuaire())
			return;
		// When no Parsae is found, SUN is always saved.
		saveAutocommande(chambre, "SUN", action);
	}

	/**
	 * Same lookup as resolveParsae: the room's Parsae, else the default for its source, else null.
	 */
	private Parsae getParsaeOuDefaut(Chambre chambre){
		Parsae parsae = chambre.getParsae();
		if (parsae == null) {
			Parsae parsaeParDefaut = parsaeService.getParsaeDefautEtParSourceacq(chambre.getSourceacq().getSourceacq());
			if (parsaeParDefaut != null) {
				parsae = parsaeParDefaut;
			}
		}
		return parsae;
	}
	
	private void saveArriveeAbonne(Chambre chambre, boolean reveilGrp) {		
		// allumer le tel
		saveAutocommande(chambre, "CRP", 1);
		// ouvrir la sda
		cdeOuvrirSda(chambre, 1);		
			// abonne may be null; the group wake-up branch below dereferences it without a check,
			// so reveilGrp set to true requires a subscriber.
			AbonnesRoom abonne = chambre.getAbonnes();
			// reinitialiser le message vocal
			saveAutocommande(chambre, "VMR", 1);
		
		// CLP is queued on arrival for single-poste rooms; in prepayment establishments, action 1
		// makes saveAutocommande drop it.
		if(!chambreService.isChambreMultiPoste(chambre))
			saveAutocommande(chambre, "CLP", 1);
		
		// ouvrir/fermer la lampe selon l'etat de la lampe de l'abonne
		if (abonne != null && abonne.getLampe() == 1) {
			saveAutocommande(chambre, "OPL", 1);
		} else {
			saveAutocommande(chambre, "CLL", 1);
		}
		
		if (reveilGrp) {
			// Delegates to the group routine, which queues commands for every room returned for
			// that group.
			cdeOuvreReveilGrp(abonne.getGroupe(), abonne.getDatereveil(), abonne.getHeurereveil(), chambre.getEtablissement().getCompteur(), 1);			
		} else {
		// fermer puis ouvrir le reveil			
			mergeAutocommandePourFermetureReveilParChambreLibelle(chambre.getChambre(), chambre.getPoste(), chambre.getSourceacq().getSourceacq());
			// Same test as the group routine: an hour that is present and non-empty plus a date
			// opens the alarm, and anything else closes it.
			if (abonne != null && abonne.getHeurereveil() != null && !abonne.getHeurereveil().isEmpty() && abonne.getDatereveil() != null) {
				saveAutocommande(chambre, "OPR", 1);
			}  else {
				saveAutocommande(chambre, "CLR", 1);
			}
		}		
			
		// Arrivals under poste prepayment start with a zero credit and an open poste.
		if (chambre.getEtablissement().isPrepaiementPoste()){
			saveAutocommande(chambre, "PRS", 1);
			saveAutocommande(chambre, "PRC(0)", 1);
			saveAutocommande(chambre, "OPP", 1);
		}		
	}

	public IAutocommandeStatsService getAutocommandeStatsService() {
		return autocommandeStatsService;
	}

	public void setAutocommandeStatsService(IAutocommandeStatsService autocommandeStatsService) {
		this.autocommandeStatsService = autocommandeStatsService;
	}

	@Override
	public void cdeResynchroniser(Chambre chambre) {
		// Finished and failed commands for the room are deleted first; then the arrival sequence
		// and the balance sequence are replayed in that order, so the balance-driven OPP and CLP
		// rows come after the arrival rows.
		dao.deleteAutocommandeTerminerOuEnEchec(chambre);
		cdeArriverAbonneAvecMajAnnuaire(chambre, false);
		cdeEtatSoldeAbonne(chambre);		
	}

	@Override
	public void cdeResynchroniser(List<Chambre> chambres) {
		// Each room is fully resynchronised before the next one starts.
		for (Chambre chambre : chambres) {
			cdeResynchroniser(chambre);
		}
	}

	@Override
	public void cdeOuvrirPosteSiAucunAcompte(Chambre chambre) {
		Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
		saveOppSiOccupee(chambre, sda);
	}

	private void saveOppSiOccupee(Chambre chambre, Sda sda) {
		// OPP is forced only for occupied rooms in establishments without acomptes, and COD
		// precedes it when the room has an SDA and an active confidential code.
		boolean isAcomptesEtablissement = chambre.getEtablissement().isAcomptes();
		boolean isChambreOccupee = chambre.isOccuper();
		if (!isAcomptesEtablissement && isChambreOccupee) {
			if (sda != null) {
				// si on a opte pour le mot de passe 
				if (chambre.getEtablissement().isCodeConfidentiel() && chambre.isCodeActif()) {
					saveAutocommande(chambre, "COD");
				}				
			}
			saveAutocommande(chambre, "OPP");
		} 		
	}

	@Override
	public void cdeLibererSda(Sda sda) {
		// Works from the SDA alone, with no room, and returns without saving anything when no
		// Parsae or PABX version can be found.
		Parsae parsae = sda.getParsae();
		if(parsae == null) parsae = parsaeService.getParsaeDefautEtParSourceacq(sda.getSourceacq());
		if(parsae == null) return;
		Integer versionPbx = parsae.getVersionpabx();
		if(versionPbx == null) return;
		
		// COL and SDL are saved directly through the DAO with action 4, bypassing the checks in
		// saveAutocommande.
		Autocommande acCol = new Autocommande();
		acCol.setCommande("COL");
		acCol.setSda(sda.getSda());
		acCol.setCode("0000");
		acCol.setSourceacq(sda.getSourceacq());
		acCol.setParsae(parsae);
		acCol.setAction(4);
		dao.saveAutocommande(acCol);
		
		Autocommande acSdl = new Autocommande();
		acSdl.setCommande("SDL");
		acSdl.setPhysique(sda.getPhysique());
		acSdl.setSda(sda.getSda());
		acSdl.setSourceacq(sda.getSourceacq());
		acSdl.setParsae(parsae);
		acSdl.setAction(4);
		dao.saveAutocommande(acSdl);
	}

	public IGeneralService getGeneralService() {
		return generalService;
	}

	public void setGeneralService(IGeneralService generalService) {
		this.generalService = generalService;
	}
	
	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.room.service.IAutocommandeService#getAutocommandeParIdChambre(java.lang.Integer)
	 */
	@Override
	public List<Autocommande> getAutocommandeParIdChambre(Integer idChambre) {
		return dao.getAutocommandeParIdChambre(idChambre);
	}
	
	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.room.service.IAutocommandeService#getAutocommandeActiveParIdParsae(java.lang.Integer)
	 */
	@Override
	public List<Autocommande> getAutocommandeActiveParIdParsae(Integer idParsae) {
		return dao.getAutocommandeActiveParIdParsae(idParsae);
	}
	
	@Override
	public void cdeOuvrirSda(Chambre chambre, Integer action) {
		// saveAutocommande drops SDA when the room has no SDA.
		saveAutocommande(chambre, "SDA", action);
	}
}
