package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.ParopPK;

import java.util.List;

/**
 * DAO for Parop, operator parameters keyed by site and operator.
 */
public interface IParopDao {
    public List<Parop> getListParop();

    // supprime le lien avec le module
    public boolean deleteParop(Parop parop);

    /**
     * Separate insert and update methods, unlike the save and merge pairs in the other DAOs.
     */
    public void saveParametres(Parop parop);

    public List<Parop> getListParopParSite(Integer idSite);

    public void updateParametres(Parop parop);

    // clé composée; si la clé est égale à null ou que composant est à null -> exception
    public Parop getParametreOperateurParId(ParopPK parop);

    // initialise les objets transients de Parop
    public void initTransientObjects(List<Parop> listParop);

    public void initTransientObjects(Parop parametreoperateur);

    /**
     * The name says list, but it returns one Parop for the given site and operator pair.
     */
    public Parop getListParopParSiteOperateur(Integer idSite, Integer idSource);

    public List<Parop> getListParopParOperateur(Integer idSource);
}
