/*
 * Service for Parai records and their Protocoleai entries that passes each call straight to
 * IParaiDao, so no check is applied at this level. The DAO must be injected through setDao before
 * use.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.dao.IParaiDao;
import com.torvavel.vtp.metier.service.IParaiService;

import java.util.List;

public class ParaiService implements IParaiService {

	public ParaiService() {
		super();
	}

	private IParaiDao dao;


	public IParaiDao getDao() {
		return dao;
	}

	public void setDao(IParaiDao dao) {
		this.dao = dao;
	}

	@Override
	public void deleteParai(Parai parai) {
		dao.deleteParai(parai);

	}

	@Override
	public Parai getParaiParId(Integer parai) {
		return dao.getParaiParId(parai);
	}

	@Override
	public List<Parai> getParai() {
		return dao.getParai();
	}

	@Override
	public void mergeParai(Parai parai) {
		dao.mergeParai(parai);

	}

	@Override
	public void saveParai(Parai parai) {
		dao.saveParai(parai);

	}

	@Override
	public List<Parai> getParaiParSource(Integer sourceAcq) {
		return dao.getParaiParSource(sourceAcq);
	}

	@Override
	public void deleteProtocoleai(Protocoleai protocoleai) {
		dao.deleteProtocoleai(protocoleai);
	}

	/**
	 * Differs from getParaiParId only in the DAO method it calls.
	 */
	@Override
	public Parai getParaiParIdEager(Integer idParai) {
		return dao.getParaiParIdEager(idParai);
	}

}
