/*
 * Declares access to Margint objects keyed by operateur and site, given as separate Integers or as
 * a ParopPK: save and merge throw TorvavelException, plus removal, lists, single lookups, Light
 * views and counts.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Margint;
import com.torvavel.vtp.metier.MargintLight;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface IMargintService {
	
	public void saveMargint(Margint margint) throws TorvavelException;
	public void mergeMargint(Margint margint) throws TorvavelException;
	public void supprimerMargint(Margint margint);
	public void supprimerMargintParOperateurSite(Integer operateurId, Integer siteId);
	
	public List<Margint> getListMargintParParop(ParopPK operateurId);
	/**
	 * Takes operateur and site as two Integers, where most other lookups take a ParopPK.
	 */
	public Margint getMargintParIndicatifOperateurSite(String indicatif, Integer idOperateur, Integer idSite);   
	public Margint getMargintParNumero(String numero, ParopPK parop); 
        /**
         * Overload that adds numero, debut and fin filters and a sort field with direction.
         */
        public List<Margint> getListMargintParParop(ParopPK parop, String numero, String debut, String fin, String champTri, boolean ordreCroissant);
        
        public MargintLight getMargintLightParNumero(String numero, ParopPK parop);
        
        public Margint getMargintParPaysAvecCode_iso(String codeIso);

        public List<MargintLight> getListMargintLightParOperateur(Integer operateurId, Integer siteId);
         
        /**
         * The only method here that declares SQLException; the Set holds no duplicate Strings.
         */
        public Set<String> getListIndicatifs() throws SQLException;
        
        /**
         * Returns a primitive long count for one ParopPK.
         */
        public long getNombreMargintParOpSite(ParopPK operateurId);
};
