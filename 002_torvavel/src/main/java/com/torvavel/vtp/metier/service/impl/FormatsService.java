/*
 * Manages Formats entities through IFormatsDao and uses ISourceacqDao only to guard deletion. Most
 * methods forward to the formats DAO. supprimerFormats first asks the sources DAO whether any
 * Sourceacq refers to the format's numtype, and refuses with ERREUR_FORMAT_UTILISE if one does.
 * Both DAOs are injected by setters and must be set before use.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.IFormatsDao;
import com.torvavel.vtp.metier.dao.ISourceacqDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IFormatsService;

import java.util.List;

public class FormatsService implements IFormatsService
{

	private IFormatsDao dao;
	private ISourceacqDao daoSources; 

	@Override
	public List<Formats> getFormats()
	{
		return dao.getFormats();
	}

	public IFormatsDao getDao()
	{
		return dao;
	}

	public void setDao(IFormatsDao dao)
	{
		this.dao = dao;
	}

	@Override
	public void supprimerFormats(Formats f) throws TorvavelException
	{
		if (isFormatUtilise(f))
		{
			throw new TorvavelException("ERREUR_FORMAT_UTILISE");
		}
		dao.supprimerFormats(f);
	}

	/**
	 * Searches sources by the format's numtype, not by its id. A null or empty result means the
	 * format is unused; a single match is enough to count it as in use.
	 */
	private boolean isFormatUtilise(Formats f)
	{
		List<Sourceacq> l = daoSources.getSourceacqParFormatsTicket(f.getNumtype());

		if (l != null && l.size() > 0)
		{
			return true;
		}
		else
			return false;
	}

	@Override
	public void saveFormats(Formats f)
	{
		dao.saveFormats(f);
	}

	@Override
	public Formats getFormatsParId(Integer id)
	{
		return dao.getFormatsParId(id);
	}
	
	@Override
	public Formats getFormatsDefaut()
	{
		// The default is whatever the DAO returns for the fixed id 33, which may be null if no
		// such row exists.
		return dao.getFormatsParId(33);
	}

	public ISourceacqDao getDaoSources()
	{
		return daoSources;
	}

	public void setDaoSources(ISourceacqDao daoSources)
	{
		this.daoSources = daoSources;
	}

	@Override
	public Formats saveNouveauFormats(Formats f)
	{
		return dao.saveNouveauFormats(f);
	}

	@Override
	public List<Formats> getFormats(String rechercheChamp,String rechercheValeur)
	{
		return dao.getFormats(rechercheChamp, rechercheValeur);
	}

	@Override
	public Formats saveSelectFormats(Formats f)
	{
		return dao.saveSelectFormats(f);
	}
	
}
