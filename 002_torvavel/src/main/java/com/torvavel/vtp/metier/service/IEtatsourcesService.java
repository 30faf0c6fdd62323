/*
 * Declares save, merge, delete and lookups for Etatsources objects, plus three init methods that
 * each take an operateur id and a site id.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Etatsources;

import java.util.List;

public interface IEtatsourcesService{
	
	public void saveEtatsources(Etatsources etatsources);
	public void mergeEtatsources(Etatsources etatsources);
	public void deleteEtatsources(Etatsources etatsources);
	
	public List<Etatsources> getEtatsources();
	public Etatsources getEtatsourcesParId(Integer id);
	/**
	 * Returns a single Etatsources for a Sourceacq id, not a List.
	 */
	public Etatsources getEtatsourcesParSourceacq(Integer idSourceacq);
        
        /**
         * The three init methods share one signature and differ only by name.
         */
        public void initEtatSourceTeleCollecteur(Integer operateur, Integer site);
        public void initEtatSourceAnnuaire(Integer operateur, Integer site);
        public void initEtatSourceChambre(Integer operateur, Integer site);
    
}
