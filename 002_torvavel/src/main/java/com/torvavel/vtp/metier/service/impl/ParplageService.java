/*
 * Delegates Parplage storage to IParplageDao. It refuses deletion while the stored range still has
 * tarifs, and getParplageInitPlage returns a Parplage whose plages collection has already been
 * accessed.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.dao.IParplageDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IParplageService;

import java.util.List;

public class ParplageService implements IParplageService {

	private IParplageDao dao;
	@Override
	public void deleteParplage(Parplage p) throws TorvavelException {
		// Reloads the range by its id instead of using the passed object, so the tarif check sees
		// the stored state. It is also the reloaded instance that gets deleted; a null or empty
		// tarif set allows deletion.
		Parplage pBDD = getParplage(p.getPlage());
		if(pBDD.getTarifs() != null && pBDD.getTarifs().size() > 0){
			throw new TorvavelException("PARPLAGE_SUPPRESSION_IMPOSSIBLE_CONTRAINTE");
		}
		dao.deleteParplage(pBDD);
	}

	@Override
	public List<Parplage> getAllParplage() {
		
		return dao.getAllParplage();
	}

	@Override
	public Parplage getParplage(Integer idPlage) {
	
		return dao.getParplage(idPlage);
	}
	@Override
	public Parplage getParplageInitPlage(Integer id) {
		Parplage p = dao.getParplage(id);
		p.getPlages();
		if(p.getPlages() != null && p.getPlages().size() > 0){
			// touch the collection so it is loaded
			p.getPlages().iterator().next();
		}
		return p;
	}

	@Override
	public void mergeParplage(Parplage p) {
		dao.mergeParplage(p);
	}

	@Override
	public void saveParplage(Parplage p) {	
		dao.saveParplage(p);
	}

	public IParplageDao getDao() {
		return dao;
	}

	public void setDao(IParplageDao dao) {
		this.dao = dao;
	}

}
