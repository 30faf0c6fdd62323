/*
 * Declares data access for Margint records, addressed mostly by a ParopPK or by an operator id and
 * site id pair. Results come back as full Margint objects, lighter MargintLight views, a Set of
 * strings or a long count. Only getListIndicatifs declares the checked SQLException.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Margint;
import com.torvavel.vtp.metier.MargintLight;
import com.torvavel.vtp.metier.ParopPK;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface IMargintDao {
    public void saveMargint(Margint margint);
    public void mergeMargint(Margint margint);

    public void supprimerMargint(Margint margint);
    public void supprimerMargintParOperateurSite(Integer operateurId, Integer siteId);

    public List<Margint> getListMargintParParop(ParopPK parop);

    /**
     * Takes the number with separate operator and site ids and returns a List, so several matches
     * are possible. getMargintParNumero takes a ParopPK instead and yields at most one Margint.
     */
    public List<Margint> getMargintParIndicatifOperateurSite(String numero, Integer operateurId, Integer siteId);
    public Margint getMargintParNumero(String numero, ParopPK parop);

    // recherche sous forme de liste pour la requête
    public List<Margint> getListMargintParParop(ParopPK parop, String colonne, String debut, String fin, String nomZone, boolean recherchePartielle);

    // recherche sous forme de MargintLight
    public MargintLight getMargintLightParNumero(String numero, ParopPK parop);
    public Margint getMargintParPaysAvecCode_iso(String pays);

    public List<MargintLight> getListMargintLightParOperateur(Integer sourceId, Integer siteId);

    public Set<String> getListIndicatifs() throws SQLException;

    public long getNombreMargintParOpSite(ParopPK parop);
}
