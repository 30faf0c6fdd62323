/*
 * Declares data access for four record types, Remiseconsommation, Remiseduree, Remiseoptimisation
 * and Remiseselection. Each type has full listing, per-operator listing, save and delete, plus
 * bulk deletion keyed by an Integer id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Remiseconsommation;
import com.torvavel.vtp.metier.Remiseduree;
import com.torvavel.vtp.metier.Remiseoptimisation;
import com.torvavel.vtp.metier.Remiseselection;

import java.util.List;

/**
 * Only save and delete are declared for each of the four types; there is no merge method.
 */
public interface IRemiseDao {
    // Remiseconsommation
    public List<Remiseconsommation> getRemiseConsommation();
// Remiseduree
    public List<Remiseduree> getRemiseDuree();

    /**
     * Full listing of Remiseoptimisation, with no operator filter.
     */
    public List<Remiseoptimisation> getRemiseOptimisation();

// Remiseselection
    public List<Remiseselection> getRemiseSelection();

    public List<Remiseduree> getRemiseDureeParOperateur(Integer idOperateur);

    public List<Remiseoptimisation> getRemiseOptimisationParOperateur(Integer idOperateur);

    public List<Remiseselection> getRemiseSelectionParOperateur(Integer idOperateur);

    /**
     * The only per-operator lookup with an extra distinct flag, which the implementation receives
     * as given.
     */
    public List<Remiseconsommation> getRemiseConsommationParOperateur(Integer idOperateur, boolean distinct);

    // Remiseduree
    public void saveRemiseDuree(Remiseduree remiseduree);

    // Remiseoptimisation
    public void saveRemiseoptimisation(Remiseoptimisation remiseoptimisation);

    // Remiseselection
    public void saveRemiseselection(Remiseselection remiseselection);

// RemiseConsommation
    public void saveRemiseconsommation(Remiseconsommation remiseconsommation);
//Remiseduree

    public void deleteRemiseDuree(Remiseduree remiseduree);

    // Remiseoptimisation
    public void deleteRemiseoptimisation(Remiseoptimisation remiseoptimisation);

    // Remiseselection
    public void deleteRemiseselection(Remiseselection remiseselection);

// RemiseConsommation
    public void deleteRemiseconsommation(Remiseconsommation remiseconsommation);

// supprimer une clé en cascade
    public void supprimerRemiseDureeParOperateur(Integer sourcacqId);

    public void supprimerRemiseSelectionParOperateur(Integer sourcacqId);

    public void supprimerRemiseOptimisationParOperateur(Integer sourcacqId);

    /**
     * The name spells Consomation, not Consommation as the other methods here do, so callers must
     * use it exactly.
     */
    public void supprimerRemiseConsomationParOperateur(Integer sourcacqId);
}
