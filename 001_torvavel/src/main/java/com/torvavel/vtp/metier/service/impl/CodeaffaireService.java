/*
 * Business codes are stored and read through the DAO. Deletes and lookups go straight to it. Saves
 * and merges first pass estUnique, and throw TorvavelException "ERREUR_CODEAFF_UNIQUE" when the
 * same source already has the code under another counter.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Codeaffaire;
import com.torvavel.vtp.metier.dao.ICodeaffaireDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.ICodeaffaireService;

import java.util.Iterator;
import java.util.List;

public class CodeaffaireService implements ICodeaffaireService 
{

	private ICodeaffaireDao dao;

	public void deleteCodeaffaire(Codeaffaire c)
	{
		dao.deleteCodeaffaire(c);
	}

	public Codeaffaire getCodeaffaireParId(Integer id) 
	{
		return dao.getCodeaffaireParId(id);
	}

	public List<Codeaffaire> getCodeaffaires() 
	{
		return dao.getCodeaffaires();
	}

	/**
	 * The uniqueness check runs before the DAO call, so a conflicting record never reaches
	 * storage.
	 */
	public void mergeCodeaffaire(Codeaffaire c) throws TorvavelException
	{
		// tester si il n'y a pas un doublon
		if (!estUnique(c))
			throw new TorvavelException("ERREUR_CODEAFF_UNIQUE");
		dao.mergeCodeaffaire(c);
	}

	public void saveCodeaffaire(Codeaffaire c) throws TorvavelException
	{
		// tester si il n'y a pas un doublon
		if (!estUnique(c))
			throw new TorvavelException("ERREUR_CODEAFF_UNIQUE");
		dao.saveCodeaffaire(c);

	}

	public ICodeaffaireDao getDao() 
	{
		return dao;
	}

	public void setDao(ICodeaffaireDao dao) 
	{
		this.dao = dao;
	}

	public List<Codeaffaire> getCodeaffaireParSourceacq(Integer idSourceacq) 
	{
		return dao.getCodeaffaireParSourceacq(idSourceacq);
	}
	/**
	 * Returns false at the first code of c's source with an equal pcode but a different compteur.
	 * An equal compteur passes, so merging a record onto itself is accepted. Example: stored pcode
	 * "A", compteur 5; saving "A" with 5 passes, "A" with 6 fails.
	 */
	private boolean estUnique( Codeaffaire c)
	{
		List<Codeaffaire> l = getCodeaffaireParSourceacq(c.getSourceacq().getSourceacq());
		Iterator<Codeaffaire> iterator = l.iterator();
		while (iterator.hasNext())
		{
			Codeaffaire codeaffaire = iterator.next();
			if (c.getPcode().equals(codeaffaire.getPcode()))
			{
				// même code trouvé...
				if (!codeaffaire.getCompteur().equals(c.getCompteur()))
				{
					return false;
				}
			}
		}
		return true;
	}

}
