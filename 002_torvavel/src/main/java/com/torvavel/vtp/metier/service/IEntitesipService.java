/*
 * Declares save, merge, delete and lookups for Entitesip objects, including paired Sans and Avec
 * Trunk lists for one sourceacq.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Entitesip;

import java.util.List;

public interface IEntitesipService {
	
	public void saveEntitesip(Entitesip entitesip);
	public void mergeEntitesip(Entitesip entitesip);
	public void deleteEntitesip(Entitesip entitesip);
	
	public List<Entitesip> getEntitesip();
	public Entitesip getEntitesipParId(Integer id);
	/**
	 * Takes a primitive int, so a null sourceacq cannot be passed, unlike the Integer used
	 * elsewhere.
	 */
	public List<Entitesip> getEntitesipSansTrunkEtSourceacq(int sourceacq);
	public List<Entitesip> getEntitesipAvecTrunkEtSourceacq(int sourceacq);
        /**
         * Adds a chassis flag and a sort field with direction to the sourceacq lookup.
         */
        public List<Entitesip> getEntitesipParSourceacqOrderBy(Integer sourceacqId, boolean chassis, String champTri, boolean ordreCroissant);
}
