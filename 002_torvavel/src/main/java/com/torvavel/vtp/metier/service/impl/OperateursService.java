/*
 * Manages operators (Listeop). saveOperateur checks the state flag and the label, rejects a label
 * already used by another operator (ignoring case), then creates or updates through the DAO; every
 * other method hands its call straight to IListeopDao. Both uniqueness checks reload the full list
 * through getOperateurs, so they compare against whatever the DAO returns at that moment. The DAO
 * has no default and must be injected through setDao before any call.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.dao.IListeopDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IOperateursService;

import java.util.Iterator;
import java.util.List;

public class OperateursService implements IOperateursService {

	private IListeopDao dao;

	@Override
	public List<Listeop> getOperateurs() {
		return dao.getOperateurs();
	}

	public IListeopDao getDao() {
		return dao;
	}

	public void setDao(IListeopDao dao) {
		this.dao = dao;
	}

	/**
	 * An operator with no id is treated as new and one with an id as existing; all checks run
	 * before any DAO write, so a rejected operator leaves storage untouched.
	 */
	@Override
	public void saveOperateur(Listeop op) throws TorvavelException {
		if (op.getActif() == null) {
			throw new TorvavelException("ERREUR_ETAT_OBLIGATOIRE");
		}
		if (op.getLibelle() == null || op.getLibelle().equals("")) {
			throw new TorvavelException("ERREUR_LIBELLE_OBLIGATOIRE");
		}

		// For an update the operator's own row is excluded: with id 3 labelled "Alpha", saving id
		// 3 as "ALPHA" passes, while saving id 4 as "alpha" throws ERREUR_LIBELLE_EXISTANT.
		boolean conditionErreurUpdate = op.getOperateur() != null && isExistOperateurWithLibelleExceptItSelf(op.getLibelle(), op.getOperateur());
		boolean conditionErreurCreation = op.getOperateur() == null && isExistOperateurWithLibelleForCreation(op.getLibelle());
		if (conditionErreurUpdate || conditionErreurCreation) {
			throw new TorvavelException("ERREUR_LIBELLE_EXISTANT");

		} else {
			if(op.getOperateur() == null)
				dao.saveOperateur(op);
			else
				dao.mergeOperateur(op);
		}
	}

	/**
	 * Returns true when any stored operator has this label, compared without case; it is used for
	 * new operators, which have no id to exclude.
	 */
	public boolean isExistOperateurWithLibelleForCreation(String libelle) {
		List<Listeop> operateurs = getOperateurs();
		for (Iterator<Listeop> iterator = operateurs.iterator(); iterator.hasNext();) {
			Listeop op = iterator.next();
			if (op.getLibelle().equalsIgnoreCase(libelle)) {
				return true;
			}
		}
		return false;
	}

	public boolean isExistOperateurWithLibelleExceptItSelf(String libelle, Integer id) {
		List<Listeop> operateurs = getOperateurs();
		for (Iterator<Listeop> iterator = operateurs.iterator(); iterator.hasNext();) {
			Listeop op = iterator.next();
			// The stored id is unboxed and compared by numeric value with id, so two distinct
			// Integer objects holding the same number count as the same operator.
			if (op.getOperateur().intValue() != id && op.getLibelle().equalsIgnoreCase(libelle)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void deleteOperateur(Listeop op) throws TorvavelException {
		// pas de vérif actuelle
		dao.deleteOperateur(op);
	}

	@Override
	public int getNombreOperateursParLibelle(String libelle) {
		List<Listeop> l = dao.getOperateursParLibelle(libelle);
		// A null list from the DAO counts as zero operators.
		if (l != null) {
			return l.size();
		}
		return 0;
	}

	@Override
	public List<Listeop> getOperateursParLibelle(String libelle) {
		return dao.getOperateursParLibelle(libelle);
	}

	@Override
	public Listeop getOperateurParId(Integer id) {
		return dao.getOperateur(id);
	}

	@Override
	public List<Listeop> getOperateursActifEtSimulation() {
		return dao.getListeopActifEtSimulation();
	}

	@Override
	public List<Listeop> getOperateursParametreActifParSite(Integer idSite) {
		return dao.getOperateursParametreActifParSite(idSite);
	}

	@Override
	public List<Listeop> getOperateursParametreActifPourTousSites() {
		return dao.getOperateursParametreActifPourTousSite();
	}

	@Override
	public List<Listeop> getOperateursParametreActifSimu() {
		return dao.getOperateursParametreActifSimu();
	}

	@Override
	public List<Listeop> getListeopActif() {
		return dao.getListeopActif();
	}

	@Override
	public List<Listeop> getListeopSimulationParametre() {
		return dao.getListeopSimulationParametre();
	}

	@Override
	public List<Listeop> getOperateursParametreActifSimuParSite(Integer idSite) {
		return dao.getOperateursParametreActifSimuParSite(idSite);
	}

	@Override
	public List<Listeop> getOperateursParametreActifSimuPourTousSite() {
		return dao.getOperateursParametreActifSimuPourTousSite();
	}
}
