/*
 * Declares data access for Margnat records, plus a ZABPQ deletion, addressed either by a ParopPK
 * or by separate operator and site ids. Lookups return Margnat lists, a single Margnat or
 * MargnatLight, a Set of strings or a long count.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Margnat;
import com.torvavel.vtp.metier.MargnatLight;
import com.torvavel.vtp.metier.ParopPK;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface IMargnatDao {
    public void saveMargnat(Margnat margnat);
    public void mergeMargant(Margnat margant);

    public void supprimerMargnat(Margnat margnat);
    public void supprimerZABPQParOperateurSite(Integer sourceId, Integer siteId);
    public void supprimerMargnatParOperateurSite(Integer sourceId, Integer siteId);

    public List<Margnat> getListMargantParParop(ParopPK parop, String colonne, boolean recherchePartielle);

    public List<Margnat> getMargnatParNumeroOperateurSite(String numero, Integer operateurId, Integer siteId);
    /**
     * Takes the same three parameters as the three-argument getListMargantParParop but is a
     * separate method, chosen by name.
     */
    public List<Margnat> getListMargnatParParopOrderBy(ParopPK parop, String colonne, boolean recherchePartielle);
    public Margnat getMargnatParNumeroEtParop(String numero, ParopPK parop);

    // recherche sous forme de liste pour la requête
    public List<Margnat> getListMargantParParop(ParopPK parop, String debut, String fin, String nomZone, boolean recherchePartielle);

    // recherche sous forme de MargnatLight
    public MargnatLight getMargnatLightParNumeroEtParop(String numero, Integer operateurId, Integer siteId);

    /**
     * Takes only a source id, while the Margint counterpart also takes a site id.
     */
    public List<MargnatLight> getListMargnatLightParOperateur(Integer sourceId);

    /**
     * The only method in this contract declaring SQLException, so callers must catch or rethrow
     * it.
     */
    public Set<String> getListNumeros() throws SQLException;

    public long getNombreMargnatParOpSite(ParopPK parop);
}
