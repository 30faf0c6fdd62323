/*
 * Declares Surveillancesip save, merge, delete, listing and by-id load, along with by-id variants
 * whose names list the associated data they come with. It also declares two boolean reference
 * checks on a Profilqos or Parsip id, lists of active records, and a generic sorted query.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Surveillancesip;

import java.util.List;

public interface ISurveillancesipDao {
    public void saveSurveillancesip(Surveillancesip surveillancesip);

    public void mergeSurveillancesip(Surveillancesip surveillancesip);

    public void deleteSurveillancesip(Surveillancesip surveillancesip);

    public List<Surveillancesip> getSurveillancesip();

    public Surveillancesip getSurveillancesipParId(Integer id);

    public Surveillancesip getSurveillancesipParIdAvecProfilqosEtParsip(Integer id);

    // retourne une liste d'entités triée par ordre ascendant ou descendant
    public List getEntitiesOrderBy(Class InstanceClass, String nomZone, boolean estAscendant);

    /**
     * Returns only whether a match exists, not the matching records.
     */
    public boolean isSurveillancesipParProfilqosId(Integer profilqosId);

    public boolean isSurveillancesipParParsipId(Integer parsipId);

    /**
     * Returns a List of records, with no id parameter, unlike the by-id variants.
     */
    public List<Surveillancesip> getSurveillancesipActiveAvecJointures();

    public Surveillancesip getSurveillancesipParIdAvecAnalysesip(Integer id);

    public Surveillancesip getSurveillancesipParIdAvecGestionalertesip(Integer id);

    public List<Surveillancesip> getSurveillancesipActiveAvecGestionalerte();
}
