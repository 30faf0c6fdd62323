package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Profilqos;

import java.util.List;

/**
 * Persistence contract for Profilqos entities, plus a check on whether a profile is still
 * referenced before it is deleted.
 */
public interface IProfilqosDao {

    /**
     * Sauvegarde un nouveau profil QoS.
     * @param p Le profil à sauvegarder.
     */
    void saveProfilqos(Profilqos p);

     /** Sauvegarde ou met à jour un profil QoS. */
    void saveOrUpdateProfilqos(Profilqos p);

    /** Met à jour un profil QoS existant. */
    void mergeProfilqos(Profilqos p);

    /** Supprime un profil QoS. */
    void deleteProfilqos(Profilqos p);

    /** Retourne la liste de tous les profils QoS. */
    List<Profilqos> getProfilqos();

    /** Recherche un profil QoS par son identifiant. */
    Profilqos getProfilqosParId(Integer id);

    /**
      * Vérifie si une expression SQL 'select' est valide.
      * @param expression L'expression SQL à vérifier.
      * @return true si l'expression est valide, false sinon.
      */
    boolean isExpressionSelectValide(String expression);

    /**
     * Vérifie si un profil QoS est utilisé par au moins un atelier.
     * @param idAtelier L'identifiant à vérifier.
     * @return true si le profil est utilisé, false sinon.
     */
    boolean isUsedByAteliertb(Integer idAtelier);

}
