/*
 * Delegates Parlibelles storage and lookups to IParlibellesDao. It also resolves the Parlibelles
 * for a user in two steps: it first asks ISourceacqService for that user's sourceacq id, then
 * queries the DAO with that id. Collaborators are injected through setters. The dao and
 * sourceacqService fields must be set before the methods that use them are called.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.Parlibelles;
import com.torvavel.vtp.metier.dao.IParlibellesDao;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IParlibellesService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.util.List;

public class ParlibellesService implements IParlibellesService {

	private IParlibellesDao dao;
	private INiveauxService niveauxService;
	private IJournalService journalService;
	private ISourceacqService sourceacqService;
	@Override
	public void deleteParlibelles(Parlibelles entity) {
		dao.deleteParlibelles(entity);
	}

	@Override
	public void mergeParlibelles(Parlibelles entity) {
		dao.mergeParlibelles(entity);
	}

	@Override
	public void saveParlibelles(Parlibelles entity) {
		dao.saveParlibelles(entity);
	}

	@Override
	public List<Parlibelles> getParlibelles() {
		return dao.getParlibelles();
	}

	@Override
	public Parlibelles getParlibellesParId(Integer id) {

		return dao.getParlibellesParId(id);
	}

	public IParlibellesDao getDao() {
		return dao;
	}

	public void setDao(IParlibellesDao dao) {
		this.dao = dao;
	}

	@Override
	public Parlibelles getParlibellesParSourcacqId(Integer sourceacq) {
		return dao.getParlibellesParSourcacqId(sourceacq);
	}

	public INiveauxService getNiveauxService() {
		return niveauxService;
	}

	public void setNiveauxService(INiveauxService niveauxService) {
		this.niveauxService = niveauxService;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	@Override
	public Parlibelles getParlibellesParUser(Motpasse user) {
		// The result stays null when the user has no sourceacq, so callers must handle a null
		// result.
		Parlibelles libs = null;
		// -1 is the value this method treats as no sourceacq found. Any other value is used as an
		// id, so a result of 5 leads to getParlibellesParSourcacqId(5).
		int sourceacq = sourceacqService.getSourceacqParUser(user);
		if(sourceacq != -1){
			libs = dao.getParlibellesParSourcacqId(sourceacq);
		}
		return libs;
	}

	public ISourceacqService getSourceacqService() {
		return sourceacqService;
	}

	public void setSourceacqService(ISourceacqService sourceacqService) {
		this.sourceacqService = sourceacqService;
	}

	
}
