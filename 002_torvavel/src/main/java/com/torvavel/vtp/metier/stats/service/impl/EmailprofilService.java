/*
 * A service that forwards email-profile operations to its DAO, adding only a usage check before
 * deletion. The DAO is injected through setDao and is the only state.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Emailprofil;
import com.torvavel.vtp.metier.stats.dao.IEmailprofilDao;
import com.torvavel.vtp.metier.stats.service.IEmailprofilService;

import java.util.List;

public class EmailprofilService implements IEmailprofilService {

	private IEmailprofilDao dao;

	@Override
	public void deleteEmailprofil(Emailprofil e) throws TorvavelException {
	    // avant de supprimer l'email, on vérifie qu'il n'est pas utilisé
	    if (dao.isEmailInAteliertb(e.getCompteur())) {
	        // A profile still referenced in the ateliertb data is never deleted; the caller gets
	        // this message key as a TorvavelException.
	        throw new TorvavelException("ERREUR_EMAIL_PROFIL_UTILISE");
	    } else {
	        dao.deleteEmailprofil(e);
	    }
	}

	@Override
	public List<Emailprofil> getEmailProfils() {
		return dao.getEmailProfils();
	}

	@Override
	public List<Emailprofil> getEmailprofilParNiveau(String idniv) {
		return dao.getEmailprofilParNiveau(idniv);
	}

	@Override
	public void mergeEmailprofil(Emailprofil e) {
		dao.mergeEmailprofil(e);
	}

	@Override
	public void saveEmailprofil(Emailprofil e) {
		dao.saveEmailprofil(e);
	}
	
	public IEmailprofilDao getDao() {
		return dao;
	}

	public void setDao(IEmailprofilDao dao) {
		this.dao = dao;
	}

	@Override
	public Emailprofil getEmailprofilParId(Integer id) {
		return dao.getEmailprofilParId(id);
	}
}
