package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Trancheipsip;

import java.util.List;

/**
 * Interface associée aux opérations sur les Trancheipsip
 */
public interface ITrancheipsipDao {

    /**
     * Sauve une Trancheipsip
     * @param entity la Trancheipsip à sauver
     */
    public void saveTrancheipsip ( Trancheipsip entity );

    /**
     * Merge une Trancheipsip
     * @param entity la Trancheipsip à merger
     */
    public void mergeTrancheipsip ( Trancheipsip entity );

    /**
     * Supprime la Trancheipsip donnée
     * @param entity la Trancheipsip à supprimer
     */
    public void deleteTrancheipsip ( Trancheipsip entity );

    /**
     * Retourne la liste complète des Trancheipsip de la base de données
     * @return la liste complète des Trancheipsip de la base de données
     */
    public List<Trancheipsip> getTrancheipsip ();

    /**
     * Retourne la Trancheipsip associée à l'id donné
     * @param id l'id de la Trancheipsip
     * @return la Trancheipsip associée à l'id donné
     */
    public Trancheipsip getTrancheipsipParId ( Integer id );

    /**
     * Retourne l'ensemble des Trancheipsip associées à une Entitesip donnée triée sur un champ donnée
     * @param idEntitesip l'id de l'Entitesip
     * @param champ le champ de la table Trancheipsip sur lequel le tri est effectué.
     * @param croissant le tri est ascendant si croissant vaut true, sinon descendant
     * @return la liste des Trancheipsip associées à l'Entitesip donnée, triée sur le champ donné
     */
    public List<Trancheipsip> getTrancheipsipParIdEntitesipOrderBy ( Integer idEntitesip, String champ, boolean croissant );

    /**
     * Retourne une Trancheipsip si une tranche existe déjà au niveau de la sourceacq, de l'opérateur et du libellé dans l'operateur.
     * @param idSourceAcq l'id de la source d'acquisition
     * @param idOperateur l'id de l'opérateur
     * @param idTypeTranche le type de tranche téléphonique
     * @param libelle le libellé de la tranche
     * @return null s'il n'existe pas déjà une tranche dans l'opérateur du type et du libellé, sinon la première tranche correspondant à ces critères.
     */
    public Trancheipsip getTrancheipsipParSourceacq(
            Integer idSourceAcq, Integer idOperateur, Integer idTypeTranche, String libelle);

    /**
     * Retourne une Trancheipsip si une autre Trancheipsip a déjà le même libellé ou les mêmes caractéristiques dans la même Entitesip.
     * @param idEntiteSip l'id de l'Entitesip
     * @param idSourceAcq l'id de la source d'acquisition
     * @param idTypeTranche le type de tranche téléphonique
     * @param libelle le libellé de la tranche
     * @return la Trancheipsip en conflit
     */
    public Trancheipsip getTrancheipsipConflitParEntitesip(
            Integer idEntiteSip, Integer idSourceAcq, Integer idTypeTranche, String libelle);

}
