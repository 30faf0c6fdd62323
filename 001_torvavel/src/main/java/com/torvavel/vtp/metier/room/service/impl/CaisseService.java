/*
 * Service layer for cash-register entries (Caisse) that hands persistence to ICaisseDao. Saving
 * derives an etat from mode1, payment mode and action type, stores the row, then rebuilds the
 * subscriber's acompte or credit from a DAO sum and writes it back. Edits and deletions leave the
 * stored amount alone: the stored row is marked MODE_ANNULER, a negated MODE_SUPPRIMER copy is
 * saved, and an edit adds a fresh MODE_VALIDER row, all under one ordre. setDao must be called
 * before any method runs.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.dao.IAbonnesRoomDao;
import com.torvavel.vtp.metier.room.dao.ICaisseDao;
import com.torvavel.vtp.metier.room.service.ICaisseService;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class CaisseService implements ICaisseService {

	/**
	 * Injected through setDao and used by every operation, so calls fail with a
	 * NullPointerException until it is set.
	 */
	private ICaisseDao dao;
	private IAbonnesRoomDao abonnesRoomDao;

	public ICaisseDao getDao() {
		return dao;
	}

	public void setDao(ICaisseDao dao) {
		this.dao = dao;
	}

	@Override
	public void deleteCaisse(Caisse caisse) {
		dao.deleteCaisse(caisse);
	}

	@Override
	public Caisse getCaisseParId(Integer id) {
		return dao.getCaisseParId(id);
	}

	@Override
	public void mergeCaisse(Caisse caisse) {
		dao.mergeCaisse(caisse);
	}

	@Override
	public void saveCaisse(Caisse caisse) {
		// The flags are read before anything is saved, and a null typeaction throws here.
		Integer typeaction = caisse.getTypeaction();
		boolean isAcompteTel = typeaction.equals(Caisse.TYPE_ACTION_ACOMPTE_TEL);
		boolean isAvanceEtb = typeaction.equals(Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT);
		
		definirEtatCaisse(caisse);
		dao.saveCaisse(caisse);
		// A new entry takes its own generated compteur as ordre, so it heads its own group: a row
		// saved as compteur 57 gets ordre 57, and the merge persists that.
		if (caisse.getOrdre() == null){ // Apres la sauvegarde pour avoir l'ID
			caisse.setOrdre(caisse.getCompteur());
			dao.mergeCaisse(caisse);
		}
		mettreAJourAcompteEtCredit(caisse, isAcompteTel, isAvanceEtb);
	}

	/**
	 * Same save sequence without filling ordre, because modifierCaisse sets ordre itself; returns
	 * the same instance, now carrying its id.
	 */
	private Caisse enregistrerCaisse(Caisse caisse) {
		Integer typeaction = caisse.getTypeaction();
		boolean isAcompteTel = typeaction.equals(Caisse.TYPE_ACTION_ACOMPTE_TEL);
		boolean isAvanceEtb = typeaction.equals(Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT);
		
		definirEtatCaisse(caisse);
		dao.saveCaisse(caisse);
		mettreAJourAcompteEtCredit(caisse, isAcompteTel, isAvanceEtb);
		
		return caisse;
	}

	/**
	 * Totals come from a DAO sum query, not a running addition, so repeated calls give the same
	 * result. A null sum, returned when nothing matches, becomes 0.0. Only one of acompte or
	 * credit is recomputed; the other goes to the update with the value already on the abonne.
	 * Callers must attach a non-null abonne for these two action types.
	 */
	private void mettreAJourAcompteEtCredit(Caisse caisse, boolean isAcompteTel, boolean isAvanceEtb) {
		if (isAcompteTel || isAvanceEtb) {
			AbonnesRoom abonnesRoom = caisse.getAbonne();
			if (isAcompteTel) {
				Double acompte = this.getCaisseSommeMontantParAbonneIdEtTypeAction(abonnesRoom.getCompteur(), Caisse.TYPE_ACTION_ACOMPTE_TEL);
				if (acompte != null) {
					abonnesRoom.setAcompte(acompte);
				} else {
					abonnesRoom.setAcompte(0.0);
				}
			} else {
				Double credit = this.getCaisseSommeMontantParAbonneIdEtTypeAction(abonnesRoom.getCompteur(), Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT);
				if (credit != null) {
					abonnesRoom.setCredit(credit);
				} else {
					abonnesRoom.setCredit(0.0);
				}
			}
			// Both amounts are written in one DAO call keyed by the subscriber's compteur.
			dao.updaterAbonnesAcompteEtCredit(abonnesRoom.getCompteur(), abonnesRoom.getAcompte(),abonnesRoom.getCredit());
		}
		
	}

	/**
	 * Only MODE_VALIDER and MODE_SUPPRIMER rows get an etat; MODE_ANNULER rows keep the one they
	 * had. Pairs with no match keep their etat too: MDP_ACOMPTE_NON_REGLE on a facture changes
	 * nothing. A null mode1 or modepaiement throws.
	 */
	private void definirEtatCaisse(Caisse caisse) {
		// Positionne l'etat selon le mode de paiement et le type d'action
		if (caisse.getMode1().equals(Caisse.MODE_VALIDER) || caisse.getMode1().equals(Caisse.MODE_SUPPRIMER) ){
			Integer typeaction = caisse.getTypeaction();			
			Integer mdp = caisse.getModepaiement();
			
			boolean isAcompteTel = typeaction.equals(Caisse.TYPE_ACTION_ACOMPTE_TEL);
			boolean isAvanceEtb = typeaction.equals(Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT);
			boolean isFacture = typeaction.equals(Caisse.TYPE_ACTION_FACTURE);
			boolean isAcompteCoutFixe = typeaction.equals(Caisse.TYPE_ACTION_COUT_FIXE);

			if (mdp.equals(Caisse.MDP_CB) || mdp.equals(Caisse.MDP_CHEQUE) || mdp.equals(Caisse.MDP_ESPECE) || mdp.equals(Caisse.MDP_INCONNUE)){
				if (isAcompteTel || isAcompteCoutFixe){
					caisse.setEtat(Caisse.ETAT_ACOMPTE_ENCAISSE);
				} else if (isFacture){
					caisse.setEtat(Caisse.ETAT_FACTURE_ENCAISSEE);
				} else if (isAvanceEtb){
					caisse.setEtat(Caisse.ETAT_AVANCE_ETABLISSEMENT);
				}
			} else if (mdp.equals(Caisse.MDP_ACOMPTE_NON_REGLE)){
				if (isAcompteTel || isAcompteCoutFixe){
					caisse.setEtat(Caisse.ETAT_ACOMPTE_NON_REGLE);
				}
			} else if (mdp.equals(Caisse.MDP_FACTURE_NON_REGLEE)){
				caisse.setEtat(Caisse.ETAT_FACTURE_NON_REGLEE);
			} else if (mdp.equals(Caisse.MDP_FACTURE_NON_REMBOURSEE)){
				caisse.setEtat(Caisse.ETAT_FACTURE_NON_REMBOURSE);
			}
		}
	}

	/**
	 * The query methods from here down pass their arguments to the DAO unchanged.
	 */
	@Override
	public List<Caisse> getCaisseParIdCoutfixeEtMode1(Integer idcoutfixe, Integer mode1) {
		return dao.getCaisseParIdCoutfixeEtMode1(idcoutfixe, mode1);
	}

	@Override
	public List<Caisse> getCaisseParAbonneRoomIdEtMode1EtTypeAction(Integer idabonne, Integer mode1, Integer typeaction) {
		return dao.getCaisseParAbonneRoomIdEtMode1EtTypeAction(idabonne, mode1, typeaction);
	}

	@Override
	public Double getCaisseSommeMontantParAbonneIdEtTypeAction(Integer abonneid, Integer typeaction) {
		return dao.getCaisseSommeMontantParAbonneIdEtTypeAction(abonneid, typeaction);
	}

	public IAbonnesRoomDao getAbonnesRoomDao() {
		return abonnesRoomDao;
	}

	public void setAbonnesRoomDao(IAbonnesRoomDao abonnesRoomDao) {
		this.abonnesRoomDao = abonnesRoomDao;
	}

	@Override
	public List<Caisse> getCaisseParFacture(Integer facture, Integer idEtablissement, Timestamp dateDeb, Timestamp dateFin, String orderBy, boolean asc, boolean tracabilite) {
		return dao.getCaisseParFacture(facture, idEtablissement, dateDeb, dateFin, orderBy, asc, tracabilite);
	}

	@Override
	public List<Caisse> getCaisseParNom(String nom, Integer idEtablissement, Timestamp dateDeb, Timestamp dateFin, String orderBy, boolean asc, boolean tracabilite) {
		return dao.getCaisseParNom(nom, idEtablissement, dateDeb, dateFin, orderBy, asc, tracabilite);
	}

	@Override
	public void purgerCaisse(Caisse caisse) {
		dao.purgerCaisse(caisse);
	}

	@Override
	public void purgerCaisseParDate(Timestamp deb, Timestamp fin, Integer idEtablissement) {
		dao.purgerCaisseParDate(deb, fin, idEtablissement);
	}

	@Override
	public void updaterCaisseDepartAbonne(Chambre chambre) {
		dao.updaterCaisseDepartAbonne(chambre);
	}

	/**
	 * Runs the same steps as enregistrerCaisse (etat, save, totals) and leaves ordre as the caller
	 * set it.
	 */
	@Override
	public void saveCaisse(Caisse caisse, Integer mode) {
		Integer typeaction = caisse.getTypeaction();
		Integer mdp = caisse.getModepaiement();
		boolean isAcompteTel = typeaction.equals(Caisse.TYPE_ACTION_ACOMPTE_TEL);
		boolean isAvanceEtb = typeaction.equals(Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT);
		boolean isFacture = typeaction.equals(Caisse.TYPE_ACTION_FACTURE);
		boolean isAcompteCoutFixe = typeaction.equals(Caisse.TYPE_ACTION_COUT_FIXE);
		
		definirEtatCaisse(caisse);
		dao.saveCaisse(caisse);
		mettreAJourAcompteEtCredit(caisse, isAcompteTel, isAvanceEtb);
	}

	/**
	 * Synchronized on the service instance, so two edits through the same service cannot
	 * interleave their cancel, delete and validate steps.
	 */
	@Override
	public synchronized Caisse modifierCaisse(Caisse caisse) {
		// Unboxing means the incoming entry must already carry an ordre.
		int ordre = caisse.getOrdre();
		Timestamp dateModif = new Timestamp(new Date().getTime());//Date de la modification de la caisse
		// The new amount is forced positive, so the caller's sign is dropped: -30 becomes 30.
		caisse.setMontant(Math.abs(caisse.getMontant()));
        // Recuperer la caisse deja enregistre en base
		Caisse caisseAnnuler = dao.getCaisseParId(caisse.getCompteur());
		// Annuler la caisse deja enregistre en base
		caisseAnnuler.setMode1(Caisse.MODE_ANNULER);
		// The stored row, not the edited object, is marked as cancelled and keeps its stored
		// amount.
		dao.mergeCaisse(caisseAnnuler);
		// Creer une nouvelle caisse pour la suppression
		Caisse caisseSupprimer = copierCaisse(caisseAnnuler);
		caisseSupprimer.setCompteur(null); // Eviter que la caisse porte le meme id de la caisse deja enregistre, car incrementation
		caisseSupprimer.setMode1(Caisse.MODE_SUPPRIMER);
		// Negates the stored amount, so a row stored at 80.0 is offset by a -80.0 row.
		caisseSupprimer.setMontant(caisseAnnuler.getMontant() * -1);
		caisseSupprimer.setOrdre(ordre);
		caisseSupprimer.setDate1(dateModif);
		// This row goes straight to the DAO, so it keeps the etat copied from the stored row, and
		// no totals are recomputed yet.
		dao.saveCaisse(caisseSupprimer);
        // Creer une nouvelle caisse pour la valider
		Caisse caisseValider = copierCaisse(caisse);
		// Cas facture non remboursee
		if (caisseAnnuler.getModepaiement().equals(Caisse.MDP_FACTURE_NON_REMBOURSEE)){
			caisseValider.setMontant(caisseValider.getMontant()*-1);
		}
		caisseValider.setDate1(new Timestamp(new Date().getTime() + 1));//Eviter que le caisse aie la meme date que cella de la suppression
		caisseValider.setCompteur(null);
		caisseValider.setMode1(Caisse.MODE_VALIDER);
		caisseValider.setOrdre(ordre);

		// The totals are rebuilt once, after both new rows exist.
		return enregistrerCaisse(caisseValider);
	}

	/**
	 * BeanUtils makes a shallow copy, so the copy and the source share references such as the
	 * abonne. When copying fails the stack trace is printed and a partly filled copy is returned.
	 */
	private Caisse copierCaisse(Caisse caisse) {
		Caisse copie = new Caisse();
		try {
			BeanUtils.copyProperties(copie, caisse);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// An ordre of 0 becomes null, so the one-argument saveCaisse treats the copy as new and
		// fills ordre with its id.
		if (copie.getOrdre().equals(new Integer(0))){
			copie.setOrdre(null);
		}
		return copie;
	}

	@Override
	public void ajouterCaisse(Caisse caisse) {
		// Whatever its sign on input, the amount is stored positive, so -50 is saved as 50 with
		// ordre filled from the new id.
		caisse.setMontant(Math.abs(caisse.getMontant()));
		caisse.setMode1(Caisse.MODE_VALIDER);
		saveCaisse(caisse);
	}

	@Override
	public void supprimerCaisse(Caisse caisse) {
		// The object passed in is merged as given, without reloading it from the database.
		caisse.setMode1(Caisse.MODE_ANNULER);
		dao.mergeCaisse(caisse);

		// The deletion row is grouped under the cancelled row's id rather than its ordre, and a
		// null compteur throws when unboxed.
		int ordre = caisse.getCompteur();
		Caisse caisseSupprimer = copierCaisse(caisse);
		caisseSupprimer.setOrdre(ordre);
		// A row of 50.0 is offset by -50.0.
		double montant = caisseSupprimer.getMontant()*-1;
		caisseSupprimer.setMontant(montant);
		caisseSupprimer.setCompteur(null);//Eviter que la caisse porte le meme id de la caisse deja enregistre, car incrementation
		caisseSupprimer.setDate1(new Timestamp(new Date().getTime()));
		caisseSupprimer.setMode1(Caisse.MODE_SUPPRIMER);
		// ordre is already set, so saveCaisse keeps it, derives the MODE_SUPPRIMER etat and
		// rebuilds the subscriber totals.
		saveCaisse(caisseSupprimer);
	}

	@Override
	public void mergeCaisseParIdAbonnesEtTypeAction(Integer idAbonnesOld, Integer idAbonnesNew, Integer typeAction) {
		dao.mergeCaisseParIdAbonnesEtTypeAction(idAbonnesOld, idAbonnesNew, typeAction);
	}

	/**
	 * The query string goes to the DAO untouched.
	 */
	@Override
	public double calculTotalAcompte(String requete) {
		return dao.calculTotalAcompte(requete);
	}

	@Override
	public Caisse getPlusVieuxCaisse() {
		return dao.getPlusVieuxCaisse();
	}

	@Override
	public Caisse getPlusRecentCaisse() {
		return dao.getPlusRecentCaisse();
	}
}
