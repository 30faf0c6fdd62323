package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Tarifdefaut;

import java.util.List;

/**
 * Interface associée aux opérations sur les Tarifdefaut.
 */
public interface ITarifdefautDao {

    /**
     * Sauve l'objet donné.
     *
     * @param tarifdefaut le Tarifdefaut à sauver
     */
    public void saveTarifdefaut(Tarifdefaut tarifdefaut);

    /**
     * Merge l'objet donné.
     *
     * @param tarifdefaut le Tarifdefaut à merger
     */
    public void mergeTarifdefaut(Tarifdefaut tarifdefaut);

    /**
     * Supprime l'objet donné.
     *
     * @param tarifdefaut le Tarifdefaut à supprimer
     */
    public void supprimerTarifDefaut(Tarifdefaut tarifdefaut);

    /**
     * Retourne tous les Tarifdefaut de l'opérateur donné.
     *
     * @param idOperateur l'id de l'opérateur
     * @return tous les Tarifdefaut de l'opérateur donné.
     */
    public List<Tarifdefaut> getTarifDefautParOperateur(Integer idOperateur);

    /**
     * Supprime le tarif par défaut de l'opérateur donné
     *
     * @param idOperateur l'id de l'opérateur
     */
    public void supprimerTarifDefautParOperateur(Integer idOperateur);

    /**
     * Retourne tous les Tarifdefaut.
     *
     * @return les Tarifdefaut
     */
    public List<Tarifdefaut> getTarifDefauts();

    /**
     * Retourne le tarif par défaut d'une STR pour un opérateur donné.
     *
     * @param idOperateur l'id de l'opérateur
     * @param idSourceAcqSite l'id de la STR
     * @return le tarif par défaut de la STR pour l'opérateur donné.
     */
    public Tarifdefaut getTarifDefautParOperateuretSourceacqsite(Integer idOperateur, Integer idSourceAcqSite);
}
