/*
 * Groups two services behind one object, and callers reach the IAutocommandeService and
 * IEtatsaeService through its getters. Both are filled only through the setters, so each getter
 * returns null until its setter has run.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IEtatsaeService;
import com.torvavel.vtp.metier.room.service.ISaeService;

/**
 *@Description : Object Sae 
 *Pattern Mediateur ou Facade
 *
 */
public class SaeService implements ISaeService {
	
	private IAutocommandeService autocommandeService;
	
	private IEtatsaeService etatsaeService;

	
	@Override
	public IAutocommandeService getAutocommandeService() {
		return autocommandeService;
	}

	public void setAutocommandeService(
			IAutocommandeService autocommandeService) {
		this.autocommandeService = autocommandeService;
	}

	@Override
	public IEtatsaeService getEtatsaeService() {
		return etatsaeService;
	}

	public void setEtatsaeService(IEtatsaeService etatsaeService) {
		this.etatsaeService = etatsaeService;
	}
}
