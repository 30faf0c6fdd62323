/*
 * Declares the operations on Analysesip objects: save, merge, delete and lookups, plus checks on
 * whether an Entitesip id or a Parsip id is still referenced, and a label builder.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.util.List;
import java.util.ResourceBundle;

public interface IAnalysesipService {
	
	public void saveAnalysesip(Analysesip analysesip);
	public void mergeAnalysesip(Analysesip analysesip);
	public void deleteAnalysesip(Analysesip analysesip);
	
	public List<Analysesip> getAnalysesip();
	public Analysesip getAnalysesipParId(Integer analysesipId);
	
	/**
	 * Returns a List of String built from the given classeurs and analyse id; sauvegarde is a flag
	 * the caller chooses.
	 */
	public List<String> gestionRequete(List<String> classeurs, Integer analyseId, boolean sauvegarde);

    public boolean isAnalysesipUtiliseeParEntitesip(Integer entitesipId);
    /**
     * Works from an Entitesip id rather than an Analysesip instance, so it can act on many records
     * in one call.
     */
    public void mergeAnalysesipEntiteANullParEntitesip(Integer entitesipId);

    public boolean isAnalysesipUtiliseeParParsip(Integer parsipId);
    /**
     * Needs a ResourceBundle and an INiveauxService from the caller, so a label can only be built
     * where both are at hand.
     */
    public String getLibelleAnalysesip(Integer analysesipId, ResourceBundle bundle, INiveauxService niveauxService);
}
