/*
 * Forwards each create, update, delete and lookup of Trancheipsip records to the DAO injected
 * through setDao, adding no logic of its own, so results, nulls and exceptions are whatever the
 * DAO produces.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Trancheipsip;
import com.torvavel.vtp.metier.dao.ITrancheipsipDao;
import com.torvavel.vtp.metier.service.ITrancheipsipService;

import java.util.List;

public class TrancheipsipService implements ITrancheipsipService {

	/**
	 * Null until setDao is called, and every operation dereferences it.
	 */
	private ITrancheipsipDao dao;

	public TrancheipsipService() {

	}

	@Override
	public void deleteTrancheipsip(final Trancheipsip entity) {
		this.dao.deleteTrancheipsip(entity);
	}

	@Override
	public void mergeTrancheipsip(final Trancheipsip entity) {
		this.dao.mergeTrancheipsip(entity);
	}

	@Override
	public void saveTrancheipsip(final Trancheipsip entity) {
		this.dao.saveTrancheipsip(entity);
	}

	@Override
	public List<Trancheipsip> getTrancheipsip() {
		return this.dao.getTrancheipsip();
	}

	@Override
	public Trancheipsip getTrancheipsipParId(final Integer id) {
		return this.dao.getTrancheipsipParId(id);
	}

	public ITrancheipsipDao getDao() {
		return this.dao;
	}

	public void setDao(final ITrancheipsipDao dao) {
		this.dao = dao;
	}

	/**
	 * The column name and direction are passed through untouched, so the DAO alone decides how
	 * orderBy is applied.
	 */
	@Override
	public List<Trancheipsip> getTrancheipsipParIdEntitesipOrderBy(final Integer identitesip, final String orderBy, final boolean asc) {
		return this.dao.getTrancheipsipParIdEntitesipOrderBy(identitesip, orderBy, asc);
	}

	@Override
	public Trancheipsip getTrancheipsipParSourceacq(final Integer trunksip, final Integer idtrancheipsip, final Integer sourceacq, final String adresse) {
		return this.dao.getTrancheipsipParSourceacq(trunksip, idtrancheipsip, sourceacq, adresse);
	}

	/**
	 * Same lookup shape as getTrancheipsipParSourceacq, but filtered by entity id instead of
	 * acquisition source; the other three arguments are the same.
	 */
	@Override
	public Trancheipsip getTrancheipsipConflitParEntitesip(final Integer trunksip, final Integer idtrancheipsip, final Integer identitesip, final String adresse) {
		return this.dao.getTrancheipsipConflitParEntitesip(trunksip, idtrancheipsip, identitesip, adresse);
	}

}
