/*
 * Passes each gateway call straight to the IGatewayDao given through setDao and adds no logic of
 * its own, so filtering, ordering and null results are whatever that DAO returns.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Gateway;
import com.torvavel.vtp.metier.dao.IGatewayDao;
import com.torvavel.vtp.metier.service.IGatewayService;

import java.util.List;

/**
 * Service of the gateway records (bean gatewayService): delegates to IGatewayDao.
 */
public class GatewayService implements IGatewayService {

	/**
	 * Must be set through setDao before any other method runs; while it is null, every delegating
	 * method throws a NullPointerException.
	 */
	private IGatewayDao dao;

	@Override
	public void saveGateway(Gateway gateway) {
		dao.saveGateway(gateway);
	}

	@Override
	public void mergeGateway(Gateway gateway) {
		dao.mergeGateway(gateway);
	}

	@Override
	public void deleteGateway(Gateway gateway) {
		dao.deleteGateway(gateway);
	}

	@Override
	public List<Gateway> getGateway() {
		return dao.getGateway();
	}

	@Override
	public Gateway getGatewayParId(Integer id) {
		return dao.getGatewayParId(id);
	}

	@Override
	public Gateway getGatewayParSourceAndGateway(Integer idSrc, String ref) {
		return dao.getGatewayParSourceAndGateway(idSrc, ref);
	}

	@Override
	public List<Gateway> getGatewayParSourceacqSite(Integer idSourceSite) {
		return dao.getGatewayParSourceacqSite(idSourceSite);
	}

	@Override
	public List<Gateway> getGatewayParSourceacqSiteOrderBy(Integer idSourceSite, String order, boolean croissant) {
		// The order name and the croissant flag are passed on unchanged, so how they are checked
		// and applied is left to the DAO.
		return dao.getGatewayParSourceacqSiteOrderBy(idSourceSite, order, croissant);
	}

	public IGatewayDao getDao() {
		return dao;
	}

	public void setDao(IGatewayDao dao) {
		this.dao = dao;
	}
}
