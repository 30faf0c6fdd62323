package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Tarif;

import java.util.List;

/**
 * Interface associée aux opérations sur les Tarifs.
 */
public interface ITarifDao {

    /**
     * Supprime un Tarif.
     *
     * @param tarif Tarif à supprimer
     */
    public void supprimerTarif(Tarif tarif);

    /**
     * Enregistre un nouvel Tarif.
     *
     * @param tarif Tarif à enregistrer
     */
    public void saveTarif(Tarif tarif);

    /**
     * Met à jour le Tarif donné.
     *
     * @param tarif le Tarif à mettre à jour.
     */
    public void mergeTarif(Tarif tarif);

    /**
     * Retourne l'ensemble des Tarifs associés à un opérateur
     *
     * @param idOperateur l'opérateur concerné
     * @return l'ensemble des Tarifs associés
     */
    public List<Tarif> getTarifParOperateur(Integer idOperateur);

    /**
     * Retourne l'ensemble des Tarifs associés à un opérateur en fonction de la
     * zonet.
     *
     * @param idOperateur l'opérateur concerné
     * @param zonet la zonet des Tarifs
     * @return l'ensemble des Tarifs associés
     */
    public List<Tarif> getTarifParOperateurZonet(Integer idOperateur, String zonet);

    /**
     * Retourne le tarif donné
     *
     * @param id l'id du tarif
     * @return le Tarif
     */
    public Tarif getTarifParId(Integer id);

    /**
     * Retourne l'ensemble des Tarifs associés à un opérateur triés par libellé
     * croissant
     *
     * @param idOperateur l'opérateur concerné
     * @return l'ensemble des Tarifs associés
     */
    public List<Tarif> getTarifParOperateurOrderByLibelle(Integer idOperateur);

    /**
     * Supprime tous les tarifs de type national associés à un operateur
     *
     * @param idOperateur l'opérateur concerné
     */
    public void supprimerTarifNatParOperateur(Integer idOperateur);

    /**
     * Supprime tous les tarifs de type international associés à un operateur
     *
     * @param idOperateur l'opérateur concerné
     */
    public void supprimerTarifIntParOperateur(Integer idOperateur);

    /**
     * Retourne l'ensemble des Tarifs associés à un opérateur en fonction de la
     * zonet et du libelle.
     *
     * @param idOperateur l'opérateur concerné
     * @param zonet1 la zonet
     * @param libelle le libelle
     * @param ordre le sens de l'ordre
     * @return l'ensemble des Tarifs associés
     */
    public List<Tarif> getTarifParOperateurEtZonetEtLibelle(Integer idOperateur, String zonet1, String libelle, String ordre, boolean asc);

    /**
     * Returns the Tarifs of the given operator sorted on the property named by champ, ascending
     * when asc is true and descending otherwise. The interface puts no check on champ, so each
     * implementation decides which property names it accepts and what an unknown name does.
     */
    public List<Tarif> getTarifParOperateur(Integer idOperateur, String champ, boolean asc);

    /**
     * Returns the Tarifs of the given operator restricted to one time slot, identified by
     * idPlageHoraire. This is a separate overload from the sorted lookup above, and the parameter
     * order is operator first, then slot.
     */
    public List<Tarif> getTarifParOperateurEtPlageHoraire(Integer idOperateur, Integer idPlageHoraire);
    
}
