package com.torvavel.vtp.metier.room.service;

/**
 * interface service du composant SAE.
 */
public interface ISaeService {

    /**
     * Gives access to the sub-services of the SAE component.
     */
    public IAutocommandeService getAutocommandeService();

    public IEtatsaeService getEtatsaeService();
}
