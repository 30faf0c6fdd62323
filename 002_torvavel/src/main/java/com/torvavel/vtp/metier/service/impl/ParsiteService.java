/*
 * Manages Parsite records through IParsiteDao while enforcing two rules. Before a save or merge, a
 * site number must be unique, ignoring case, within its sourceacq. A site may not be deleted while
 * any Parop or Deffaisceau still references it. The service also lists the sites linked to an
 * operator by going through that operator's Parop entries. All three DAOs are injected by setters
 * and must be set before use.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Deffaisceau;
import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.Parsite;
import com.torvavel.vtp.metier.dao.IDeffaisceauDao;
import com.torvavel.vtp.metier.dao.IParopDao;
import com.torvavel.vtp.metier.dao.IParsiteDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IParsiteService;

import java.util.ArrayList;
import java.util.List;

public class ParsiteService implements IParsiteService {

	private IParsiteDao dao;
	private IParopDao daoParop;
	private IDeffaisceauDao daoDefFaisceau;

	public IDeffaisceauDao getDaoDefFaisceau() {
		return daoDefFaisceau;
	}

	public void setDaoDefFaisceau(IDeffaisceauDao daoDefFaisceau) {
		this.daoDefFaisceau = daoDefFaisceau;
	}

	@Override
	public List<Parsite> getParsites() {
		return dao.getParsites();
	}

	public IParsiteDao getDao() {
		return dao;
	}

	public void setDao(IParsiteDao dao) {
		this.dao = dao;
	}

	@Override
	public List<Parsite> getParsiteParSource(Integer idSource) {
		return dao.getParsiteParSource(idSource);
	}

	@Override
	public void mergeParsite(Parsite p) throws TorvavelException {
		
		// Checks against every stored site except the one with the same compteur, so re-saving an
		// existing site does not conflict with itself.
		if (!isNumeroSiteUnique(p)) {
			throw new TorvavelException("ERREUR_SITE_NON_UNIQUE");
		}
		
		dao.mergeParsite(p);
	}

	@Override
	public void saveParsite(Parsite p) throws TorvavelException {

		if (!isNumeroSiteUnique(p)) {
			throw new TorvavelException("ERREUR_SITE_NON_UNIQUE");
		}
		
		// A non-null compteur marks a site that already exists, so it is merged. A null compteur
		// means a new site, which gets a plain save.
		if(p.getCompteur() != null){
			dao.mergeParsite(p);
		}
		else{
			dao.saveParsite(p);
		}
	}
	@Override
	public void supprimerParsite(Parsite p) throws TorvavelException {
		
		if(isUsedByParop(p)){
			throw new TorvavelException("ERREUR_SITE_UTILISE");
		}
		if(isUsedByDeffaisceau(p)){
			throw new TorvavelException("ERREUR_SITE_UTILISE");
		}
		dao.supprimerParsite(p);

	}

	public boolean isLibelleSiteUnique(Parsite s) {
		List<Parsite> l = getParsites();

		for (Parsite parsite : l) {
			// Loaded sites must have a non-null compteur and libelle. A new site with a null
			// compteur is compared against all of them.
			if(!parsite.getCompteur().equals(s.getCompteur())){
				if (parsite.getLibelle().equalsIgnoreCase(s.getLibelle()))
					return false;						
			}
		}
		
		return true;
	}

	public boolean isNumeroSiteUnique(Parsite s) {
		List<Parsite> l = getParsites();

		// Without a sourceacq the check is skipped and the number counts as unique. For example, a
		// stored site numbered a12 in sourceacq 4 blocks a new A12 in sourceacq 4, but not one in
		// sourceacq 5.
		if(s.getSourceacq() != null)
		{
			for (Parsite parsite : l) {
				if(!parsite.getCompteur().equals(s.getCompteur())){
					if (parsite.getNumsite().equalsIgnoreCase(s.getNumsite())
							&& (parsite.getSourceacq().getSourceacq().intValue() == s
									.getSourceacq().getSourceacq().intValue())) {
						return false;
					}
				}	
			}
		}	
		return true;
	}
	
	
	public boolean isUsedByParop(Parsite s){
		List<Parop> l = daoParop.getListParopParSite(s.getCompteur());
		if(l != null && l.size()>0){
			return true;
		}
		
		return false;
	}
	
	public boolean isUsedByDeffaisceau(Parsite s){
		List<Deffaisceau> l = daoDefFaisceau.getDeffaisceauParSite(s.getCompteur());
		if(l != null && l.size()>0){
			return true;
		}
		
		return false;
	}
	

	public IParopDao getDaoParop() {
		return daoParop;
	}

	public void setDaoParop(IParopDao daoParop) {
		this.daoParop = daoParop;
	}

	@Override
	public Parsite getParsiteParSourceEtNumSite(Integer idSource, String numsite) {
		
		return dao.getParsiteParSourceEtNumSite(idSource, numsite);
	}

	@Override
	public Parsite getParsiteParId(Integer id) {
		return dao.getParsiteParId(id);
	}

	@Override
	public List<Parsite> getParsiteParOperateur(Integer idOperateur) {
		List<Parop> l = daoParop.getListParopParOperateur(idOperateur);
		List<Parsite> result = new ArrayList<Parsite>();
		// Does one site lookup per Parop, in list order, so a site referenced by several Parop
		// entries appears more than once.
		for(Parop parop:l){
			Parsite p = this.getParsiteParId(parop.getPk().getSourceacqsite());
			result.add(p);
		}
		return result;
	}
}
