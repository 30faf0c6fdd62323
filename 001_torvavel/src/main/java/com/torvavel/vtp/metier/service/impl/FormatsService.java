/*
 * Formats records are managed through the formats DAO. The sources DAO is used only to block
 * deleting a format that a source still uses as its ticket format. The default format is the
 * record read with id 33.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.IFormatsDao;
import com.torvavel.vtp.metier.dao.ISourceacqDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IFormatsService;

import java.util.List;

public class FormatsService implements IFormatsService {

	private IFormatsDao dao;
	private ISourceacqDao daoSources;
	

	public List<Formats> getFormats() 
	{
		return dao.getFormats();
	}
	public IFormatsDao getDao() {
		return dao;
	}

	public void setDao(IFormatsDao dao) {
		this.dao = dao;
	}

	/**
	 * When estUtilise is true, TorvavelException "ERREUR_FORMAT_UTILISE" is thrown before any DAO
	 * delete, so the format stays stored.
	 */
	public void supprimerFormats(Formats f) throws TorvavelException 
	{
		// tester si ce format n'est pas utilisé par une source
		if (estUtilise(f))
			throw new TorvavelException("ERREUR_FORMAT_UTILISE");
		
		dao.supprimerFormats(f);
	}
	
	/**
	 * Sources are looked up by f's numtype, not its id. A null or empty result counts as unused.
	 */
	private boolean estUtilise(Formats f)
	{
		List<Sourceacq> l = daoSources.getSourceacqParFormatsTicket(f.getNumtype());
		if ((l != null ) && (l.size() > 0))
			return true;
		else
			return false;
	}
	

	public void saveFormats(Formats f) {
		dao.saveFormats(f);

	}

	public Formats getFormatsParId(Integer id) 
	{
		return dao.getFormatsParId(id);
	}

	/**
	 * Uses the same lookup as getFormatsParId with the fixed id 33, so the result is whatever the
	 * DAO returns for that id.
	 */
	public Formats getFormatsDefaut() 
	{
		return dao.getFormatsParId(33);
	}
	public ISourceacqDao getDaoSources() {
		return daoSources;
	}

	public void setDaoSources(ISourceacqDao daoSources) {
		this.daoSources = daoSources;
	}
	public Formats saveNouveauFormats(Formats f) 
	{
		return dao.saveNouveauFormats(f);
	}
	public List<Formats> getFormats(String rechercheChamp, String rechercheValeur) 
	{
		return dao.getFormats(rechercheChamp, rechercheValeur);
	}
	public Formats saveSelectFormats(Formats f) 
	{
		return dao.saveSelectFormats(f);
	}

}
