/*
 * Declares Protocolesip save, merge and delete, plus lookups by id or as a full list.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Protocolesip;

import java.util.List;

public interface IProtocolesipService {

	public void saveProtocolesip(Protocolesip protocolesip);

	public void mergeProtocolesip(Protocolesip protocolesip);

	public void deleteProtocolesip(Protocolesip protocolesip);

	public List<Protocolesip> getProtocolesip();

	public Protocolesip getProtocolesipParId(Integer id);
}
