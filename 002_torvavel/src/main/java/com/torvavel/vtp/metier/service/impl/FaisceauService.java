/*
 * Checks and stores Faisceau ranges for an acquisition site. Storage goes to the IFaisceauDao and
 * the range rules to the IFaisceauControl, and both must be set through the setters before use.
 * saveOrUpdateFaisceau is the only method with logic: it checks the start/end pair, then checks
 * the range against the site's existing faisceaux, and only then writes.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Faisceau;
import com.torvavel.vtp.metier.control.IFaisceauControl;
import com.torvavel.vtp.metier.dao.IFaisceauDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IFaisceauService;

import java.util.List;

public class FaisceauService implements IFaisceauService
{
	private IFaisceauDao dao;
	private IFaisceauControl control;
	
	@Override
	public void deleteFaisceau(Faisceau f)
	{
		dao.deleteFaisceau(f);
	}

	@Override
	public List<Faisceau> getFaisceauxParSourceacqSite(Integer idSite)
	{
		return dao.getFaisceauParSourceacqSite(idSite);
	}

	@Override
	public void saveOrUpdateFaisceau(Faisceau f)
	throws TorvavelException
	{
		// A start/end pair that the control rejects fails with ERREUR_SAISIE before any lookup is
		// made.
		if (!control.controlCoherencePlage(f.getDebut(),f.getFin()))
		{
			throw new TorvavelException("ERREUR_SAISIE");	
		}
		
		Integer idSite = f.getParop().getPk().getSourceacqsite();
		
		List<Faisceau> l = getFaisceauxParSourceacqSite(idSite);
		
		// The candidate is compared with every faisceau already stored for the same site; if it is
		// rejected, ERREUR_PLAGE_INTERSECTION is thrown and nothing is written.
		if (control.isCorrectPlage(f,l))
		{
			// A null compteur means the entity has no key yet, so it is inserted; otherwise it is
			// merged.
			if (f.getCompteur()==null)
			{
				dao.saveFaisceau(f);		
			}
			else
			{
				dao.mergeFaisceau(f);
			}			
		}	
		else
		{
			throw new TorvavelException("ERREUR_PLAGE_INTERSECTION");
		}
	}

	@Override
	public Faisceau getFaisceauParSourceacqSiteEtLigne(Integer idSite,
			String ligne)
	{
		return dao.getFaisceauParSourceacqSiteEtLigne(idSite, ligne);
	}

	public IFaisceauDao getDao()
	{
		return dao;
	}

	public void setDao(IFaisceauDao dao)
	{
		this.dao = dao;
	}

	public IFaisceauControl getControl()
	{
		return control;
	}

	public void setControl(IFaisceauControl control)
	{
		this.control = control;
	}

}
