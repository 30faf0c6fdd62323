/*
 * Forwards each format-type query and update to IFormattypeDao with its arguments unchanged. The
 * class adds no checks or transformations of its own. Its only state is the DAO, which must be
 * injected through setDao before any call. Lookups combine the idMotpasse, call-type and mode
 * values given by the caller.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.stats.Formatselection;
import com.torvavel.vtp.metier.stats.Formattype;
import com.torvavel.vtp.metier.stats.dao.IFormattypeDao;
import com.torvavel.vtp.metier.stats.service.IFormattypeService;

import java.util.List;
import java.util.Set;

public class FormattypeService implements IFormattypeService {

	private IFormattypeDao dao;
	
	@Override
	public Formattype getFormattypeParId(Integer id) {
		return dao.getFormattypeParId(id);
	}

	public IFormattypeDao getDao() {
		return dao;
	}

	public void setDao(IFormattypeDao dao) {
		this.dao = dao;
	}

	@Override
	public Formattype getFormatTypeParIdMotpasseTypeEtParDefaut(Integer idMotpasse, Integer type, Integer mode) {
		return dao.getFormatTypeParIdMotpasseTypeEtParDefaut(idMotpasse, type, mode);
	}

	@Override
	public void mergeFormattype(Formattype f) {
		dao.mergeFormattype(f);
	}

	@Override
	public void saveFormattype(Formattype f) {
		dao.saveFormattype(f);
	}

	@Override
	public void deleteFormattype(Formattype f) {
		dao.deleteFormattype(f);
	}

	@Override
	public void deleteFormatselectionCollection(Set<Formatselection> fs) {
		dao.deleteFormatselectionCollection(fs);
	}

	@Override
	public List<Formattype> getFormattypeParIdMotpasseEtTypeAppel(Integer idMotpasse, Integer type, Integer mode) {
		return dao.getFormattypeParIdMotpasseEtTypeAppel(idMotpasse, type, mode);
	}
	
	@Override
	public void setDefautParIdMotpasseEtTypeAppel(Integer defaut, Integer idMotpasse, Integer type, Integer mode) {
		// The default flag goes first, and the remaining keys follow in the same order the DAO
		// receives them.
		dao.setDefautParIdMotpasseEtTypeAppel(defaut, idMotpasse, type, mode);
	}

	@Override
	public List<Formattype> getFormattypeParIdMotpasseEtTypeAppelSansFavoris(Integer idMotpasse, Integer type,
			Integer mode) {
		// Same keys as getFormattypeParIdMotpasseEtTypeAppel; the DAO method decides which
		// favourites are left out.
		return dao.getFormattypeParIdMotpasseEtTypeAppelSansFavoris(idMotpasse, type, mode);
	}

    @Override
    public Formattype getFormatTypeParTypeAppelEtMode(Integer typeAppel, Integer mode) {
        return dao.getFormatTypeParTypeAppelEtMode(typeAppel, mode);
    }
}
