/*
 * Declares access to Margnat objects keyed by operateur and site: save and merge throw
 * TorvavelException, removal one at a time or per operateur and site, sorted lists per ParopPK,
 * single lookups, Light views, a Set of numeros and a count.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Margnat;
import com.torvavel.vtp.metier.MargnatLight;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface IMargnatService {
	
	public void saveMargnat(Margnat margnat) throws TorvavelException;
	/**
	 * Spelled mergeMargant; callers must use this exact name.
	 */
	public void mergeMargant(Margnat margant) throws TorvavelException;
	public void supprimerMargnat(Margnat margnat);
	/**
	 * Takes the same two ids as supprimerMargnatParOperateurSite but is a separate call.
	 */
	public void supprimerZABPQParOperateurSite(Integer operaeurId, Integer siteId);
	public void supprimerMargnatParOperateurSite(Integer paropId, Integer siteId);
	
	public List<Margnat> getListMargantParParop(ParopPK paropId, String champTri, boolean ordreCroissant);
        public Margnat getMargnatParNumeroOperateurSite(String numero, Integer operaeurId, Integer siteId);
        /**
         * Same parameters as getListMargantParParop, namely a ParopPK, a sort field and a
         * direction.
         */
        public List<Margnat> getListMargnatParParopOrderBy(ParopPK id, String champTri, boolean ordreCroissant);
        public Margnat getMargnatParNumeroEtParop(String requete, ParopPK id);
        /**
         * Overload taking a valeur filter, two sort field names and an actif flag.
         */
        public List<Margnat> getListMargantParParop(ParopPK paropId, String valeur, String champTriA, String champTriB, boolean actif);
        
        /**
         * Unlike getMargnatParNumeroEtParop, takes operateur and site as Integers rather than a
         * ParopPK.
         */
        public MargnatLight getMargnatLightParNumeroEtParop(String numero, Integer operateurId, Integer siteId);
        public List<MargnatLight> getListMargnatLightParOperateur(Integer operateurId);
        
        /**
         * Declares SQLException and returns a Set, so numeros come back without duplicates.
         */
        public Set<String> getListNumeros() throws SQLException;
        
        public long getNombreMargnatParOpSite(ParopPK operateurId);
}
