/*
 * Provides margcourt queries and writes over IMargcourtDao, and checks that one operator does not
 * use a number twice before a merge or save. Single-result lookups take the first row of the DAO
 * list and return null for an empty list. mergeMargcourt and saveMargcourt both call numeroUnique
 * and throw TorvavelException with a message key when it fails.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Margcourt;
import com.torvavel.vtp.metier.MargcourtLight;
import com.torvavel.vtp.metier.dao.IMargcourtDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IMargcourtService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MargcourtService implements IMargcourtService{
	
	private IMargcourtDao dao;
	

	public List<Margcourt> getListMargcourtParOperateur(Integer idOperateur){
			return dao.getListMargcourtParOperateur(idOperateur);
	}
	
	/**
	 * When the DAO returns several rows for this number and operator, only the first is returned;
	 * an empty list gives null.
	 */
	public Margcourt getMargcourtParNumeroOperateur(String numero, Integer IdOperateur){
		List tmp= dao.getMargcourtParNumeroOperateur(numero, IdOperateur);
		
		if(tmp.size()>0) return (new ArrayList(tmp).iterator().next()!= null ? (Margcourt)new ArrayList(tmp).iterator().next() : null);
		else return null;
		
	}
	
	public void mergeMargcourt(Margcourt m) throws TorvavelException{
			// The same rule applies to merges, so changing a record to a number already held by
			// another of the operator's records is rejected.
			if(!numeroUnique(m)) throw new TorvavelException("ERREUR_MARGNAT_NUMERO_UNIQUE");
			dao.mergeMargcourt(m);
	}
	
	public void saveMargcourt(Margcourt m)throws TorvavelException{
			if(!numeroUnique(m)) throw new TorvavelException("ERREUR_MARGNAT_NUMERO_UNIQUE");
			else dao.saveMargcourt(m);
	}
	
	public void supprimerMargcourt(Margcourt m){
		dao.supprimerMargcourt(m);
	}

	public IMargcourtDao getDao() {
			return dao;
	}
	public void setDao(IMargcourtDao dao) {
			this.dao = dao;
	}
	
	// Vérifie qu'aucun autre margcourt de l'opérateur ne porte déjà ce numéro
	private boolean numeroUnique(Margcourt m) throws TorvavelException{
		// For a new record with a null compteur, any match fails. For a stored record, a match
		// with a different compteur fails. Example: m with compteur 5 passes when the only match
		// has compteur 5 and fails when one has compteur 7.
		List verif=dao.getMargcourtParNumeroOperateur(m.getNumero(), m.getOperateur().getOperateur());
		for (Iterator iterator = verif.iterator(); iterator.hasNext();) {
			Margcourt margcourt = (Margcourt) iterator.next();
			if(m.getCompteur()!=null&&margcourt.getCompteur().intValue()!=m.getCompteur().intValue())
					return false;
			else if(m.getCompteur()==null) return false;
		}
		return true;
	}

	@Override
	public void supprimerMargcourtParOperateur(Integer operateur) {
		this.dao.supprimerMargcourtParOperateur(operateur);
	}


	/**
	 * Retourne le margcourt ayant le numero spécifié
	 * Attention, le numero ne devrait pas etre unique pour l'ensemble de la table
	 * @param numero
	 * @return
	 */
	public Margcourt getMargcourtParNumero(String numero){
		return this.dao.getMargcourtParNumero(numero);
	}


	@Override
	public List<Margcourt> getListMargcourtParOperateur(Integer idOperateur,String numero,String zonet, String orderBy, boolean asc) {
		return this.dao.getListMargcourtParOperateur(idOperateur,numero,zonet, orderBy, asc);
	}


	@Override
	public MargcourtLight getMargcourtLightParNumeroOperateur(String numero,Integer idOperateur) {
		List tmp= dao.getMargcourtLightParNumeroOperateur(numero, idOperateur);
		
		// Same first-row rule as getMargcourtParNumeroOperateur, applied to the light objects.
		if(tmp.size()>0) return (new ArrayList(tmp).iterator().next()!= null ? (MargcourtLight)new ArrayList(tmp).iterator().next() : null);
		else return null;
	}
}
