package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Phreaking;

import java.util.List;

 /**
 * Interface définissant les opérations de persistance pour l'entité {@link Phreaking}.
 */
public interface IPhreakingDao {

    // --- Méthodes CRUD de base ---
    /**
     * Retourne la liste de tous les enregistrements Phreaking.
     * @return Une liste de {@link Phreaking}.
     */
    List<Phreaking> getPhreakings();

    /**
     * Supprime un enregistrement Phreaking.
     * @param phreaking L'enregistrement Phreaking à supprimer.
     */
    void supprimerPhreaking(Phreaking phreaking);

    /**
     * Sauvegarde un enregistrement Phreaking.
     * @param phreaking L'enregistrement à sauvegarder.
     */
    void savePhreaking(Phreaking phreaking);

    /**
     * Met à jour un enregistrement Phreaking.
     * @param phreaking L'enregistrement à mettre à jour.
     */
    void mergePhreaking(Phreaking phreaking);

    // --- Méthodes de recherche ---
    /**
     * Recherche un enregistrement Phreaking par son identifiant.
     * @param id L'identifiant (Integer) de l'enregistrement.
     * @return L'enregistrement {@link Phreaking} trouvé.
     */
    Phreaking getPhreakingParId(Integer id);

    /**
     * Recherche un enregistrement Phreaking par son poste source.
     * @param idPosteSource L'ID du poste source.
     * @param posteSource Le nom/identifiant du poste source.
     * @return L'enregistrement {@link Phreaking} trouvé.
     */
    Phreaking getPhreakingParPosteSource(Integer idPosteSource, String posteSource);

    // --- Autres méthodes ---
     /**
     * Réinitialise les enregistrements Phreaking.
     */
    void reInit();
}
