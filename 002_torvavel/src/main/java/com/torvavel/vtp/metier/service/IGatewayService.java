/*
 * Declares save, merge, delete and lookups for Gateway objects, by id, per Sourceacq site, or by
 * source id and String ref.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Gateway;

import java.util.List;

public interface IGatewayService {
	
	public void saveGateway(Gateway gateway);
	public void mergeGateway(Gateway gateway);
	public void deleteGateway(Gateway gateway);
	
	public List<Gateway> getGateway();
	public Gateway getGatewayParId(Integer id);
	/**
	 * Looks up one Gateway from an Integer source id and a String reference instead of a Gateway
	 * id.
	 */
	public Gateway getGatewayParSourceAndGateway(Integer idSrc, String ref);
	public List<Gateway> getGatewayParSourceacqSite(Integer idSourceSite);
	/**
	 * Same site filter as the previous method, with a sort field and a direction.
	 */
	public List<Gateway> getGatewayParSourceacqSiteOrderBy(Integer idSourceSite, String order, boolean croissant);

}
