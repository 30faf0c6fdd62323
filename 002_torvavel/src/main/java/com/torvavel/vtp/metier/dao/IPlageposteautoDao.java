package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Plageposteauto;

import java.util.List;

/**
 * DAO for Plageposteauto, automatic station number ranges.
 */
public interface IPlageposteautoDao {
    public void savePlageposteauto(Plageposteauto plageposteauto);
    public void mergePlageposteauto(Plageposteauto plageposteauto);
    public void deletePlageposteauto(Plageposteauto plageposteauto);
    public List<Plageposteauto> getPlageposteauto();
    public Plageposteauto getPlageposteautoParId(Integer idPlageauto);

    // -- rechercher la plage de postes pour savoir si elle contient déjà ce poste --//
    public Plageposteauto getPlageposteContenantPoste(String numPoste);

    // retourne une liste d'entités triée par ordre ascendant ou descendant
    public List getEntitiesOrderBy(Class InstanceClass, String nomZone, boolean estAscendant);
}
