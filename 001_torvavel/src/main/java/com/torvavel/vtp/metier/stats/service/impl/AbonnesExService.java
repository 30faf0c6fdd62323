/*
 * Service layer for Exabonnes records that forwards almost every call to the IAbonnesExDao held in
 * its single field, so setDao must run before any other method. Only the two save methods add
 * logic. Both first look up a stored record by numcomp, nom and sourceacq: saveAbonnesEx refuses a
 * match that carries another key, while saveAbonnesExSansControle takes over the match's key and
 * merges. Results, nulls and counts from the dao are returned unchanged.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Exabonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.dao.IAbonnesExDao;
import com.torvavel.vtp.metier.stats.service.IAbonnesExService;

import java.sql.Date;
import java.util.List;

/** Service pour l'entité abonnes ex */
public class AbonnesExService implements IAbonnesExService {

	/**
	 * This is the service's only state, and every delegating method dereferences it, so it stays
	 * null until setDao injects it.
	 */
	private IAbonnesExDao dao;

	public IAbonnesExDao getDao() {
		return dao;
	}

	public void setDao(IAbonnesExDao dao) {
		this.dao = dao;
	}

	@Override
	public void saveAbonnesEx(Exabonnes abonnes) throws TorvavelException {
		// On vérifie qu'il n'existe pas un autre abonnes avec le même numéro,
		// le même nom et la même source
		Exabonnes c = dao.getAbonnesExParNumCompEtNomEtSource(abonnes.getNumcomp(),
				abonnes.getNom(), abonnes.getSourceacq());
		if (c != null) {
			// A match is accepted only when it is the same record. With stored idcle 7 and
			// incoming idcle 7, the code falls through to the save. With incoming idcle 8, or a
			// new record whose idcle is null, it throws ERREUR_ABONNES_EXISTANT and nothing is
			// written.
			if (!c.getIdcle().equals(abonnes.getIdcle())) {
				// Un abonnes existe et son ID est différent, donc c'est un
				// doublon => erreur
				throw new TorvavelException("ERREUR_ABONNES_EXISTANT");
			}
		}
		// maintenant on enregistre le abonnes
		dao.saveAbonnesEx(abonnes);
	}

	@Override
	public void deleteAbonnesEx(Exabonnes abonnes) {
		dao.deleteAbonnesEx(abonnes);
	}

	@Override
	public void mergeAbonnesEx(Exabonnes abonnes) {
		dao.mergeAbonnesEx(abonnes);
	}

	@Override
	public List<Exabonnes> getAbonnesExActifsParSourceAcq(Integer sourceAcq) {
		return dao.getAbonnesExActifsParSourceAcq(sourceAcq);
	}

	@Override
	public List<Exabonnes> getAbonnesExActifs() {
		return dao.getAbonnesExActifs();
	}

	@Override
	/** Non implémenté : ne fait rien */
	public void deplacerAbonnesEx(List<Exabonnes> abonnes, Hierarchique niveau,
			Date dateSuiviComm,boolean faireSuivreComm){

	}

	@Override
	public Exabonnes getAbonnesEx(String nom, String poste, Integer sourceAcq) {
		// Non implémenté dans le service
		return null;
	}

	@Override
	public Exabonnes getAbonnesExParNumComp(String numcomp, Integer sourceacq) {
		// Non implémenté dans le service
		return null;
	}

	@Override
	public List<ChampDescriptor> getAbonnesExStructure() {
		return this.dao.getAbonnesExStructure();
	}

	@Override
	public List<Exabonnes> getAbonnesExParNiveau(String idNiv) {
		return this.dao.getAbonnesExParNiveau(idNiv);
	}

	@Override
	public List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(
			String idNiv, String numComp, String nom, String prenom) {
		return this.dao.getAbonnesExParNiveauEtRecherchePrincipale(idNiv, numComp, nom, prenom);
	}

	@Override
	public Exabonnes getAbonnesExParNumCompEtNomEtSource(String numComp,
			String nom, Integer sourceacq) {
		return this.dao.getAbonnesExParNumCompEtNomEtSource(numComp, nom, sourceacq);
	}

	@Override
	public Exabonnes getAbonnnesExParId(Integer id) {
		return this.dao.getAbonnnesExParId(id);
	}

	@Override
	public Integer getNombreAbonnesEx(){
		return dao.getNombreAbonnesEx();
	}

	@Override
	public Integer getNombreAbonnesExActifParSourceAcq(Integer sourceAcq){
		return this.dao.getNombreAbonnesExActifParSourceAcq(sourceAcq);
	}

    /**
     * The Integer overload returns whatever count the dao reports for the given mode, while the
     * Exabonnes overload below acts on one record and returns nothing.
     */
    @Override
    public Integer purgerAbonnesEx(Integer mode) {
    	return this.dao.purgerAbonnesEx(mode);
    }

    @Override
    public void purgerAbonnesEx(Exabonnes abonnes) {
    	this.dao.purgerAbonnesEx(abonnes);
    }

    @Override
    public Integer purgerAbonnesExImportAnnuaire(Integer sourceAcq) {
    	return this.dao.purgerAbonnesExImportAnnuaire(sourceAcq);
    }

    @Override
    public Integer purgerTotalementAbonnesEx() {
    	return this.dao.purgerTotalementAbonnesEx();
    }

    @Override
    public Integer purgerTotalementAbonnesExParSourceAcq(Integer sourceAcq) {
    	return this.dao.purgerTotalementAbonnesExParSourceAcq(sourceAcq);
    }

	@Override
	public Integer setAbonnesExMarquageNonPresent(Integer sourceacq) {
		return dao.setAbonnesExMarquageNonPresent(sourceacq);
	} 
	
	
	@Override
	public void saveAbonnesExSansControle(Exabonnes abonne) throws TorvavelException {
		// This uses the same triple lookup as saveAbonnesEx, but a match turns the call into an
		// update instead of an error. Saving the same numcomp, nom and sourceacq twice therefore
		// merges into the stored record rather than saving a second one.
		Exabonnes existant = dao.getAbonnesExParNumCompEtNomEtSource(abonne.getNumcomp(), abonne.getNom(), abonne.getSourceacq());
		if (existant != null){
			// Overwriting the incoming key with the stored one makes the merge target the existing
			// record. For example, with incoming idcle null and stored idcle 12, record 12 is
			// updated with the new values.
			abonne.setIdcle(existant.getIdcle());
			dao.mergeAbonnesEx(abonne);
		} else {
			dao.saveAbonnesEx(abonne);
		}
	}

	@Override
	public void supprimerAbonnesEx(Exabonnes abonnes) {
		dao.supprimerAbonnesEx(abonnes);
	}

	@Override
	public List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(String idNiv, RechercheSQL recherche) {
		return dao.getAbonnesExParNiveauEtRecherchePrincipale(idNiv, recherche);
	}
}
