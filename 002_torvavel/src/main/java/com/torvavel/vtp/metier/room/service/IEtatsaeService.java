package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Etatconnexion;
import com.torvavel.vtp.metier.room.Etatsae;

import java.util.List;

/**
 * Service contract for station states (Etatsae) and connection states (Etatconnexion).
 */
public interface IEtatsaeService {
    void saveEtatsae(Etatsae etatsae);

    void mergeEtatsae(Etatsae etatsae);

    void deleteEtatsae(Etatsae etatsae);

    List<Etatsae> getEtatsae();

    Etatsae getEtatsaeParId(Integer etatsaeId);

    /**
     * Recherche l'état des postes parsae de la chambre donnée.
     */
    Etatsae getEtatsaeParIdChambre(Integer chambreId);

    /**
     * Creates or updates an error state from a type, a message, a room, a line and an
     * establishment.
     */
    void saveOrUpdateEtatsaeEnErreur(String typeErreur, String message,
                                     Integer chambreId, String ligne, Integer etablissementId);

    /**
     * Reports whether any station state is in error.
     */
    boolean isEtatSaeEnErreur();

    void saveEtatconnexion(Etatconnexion etatconnexion);

    void mergeEtatconnexion(Etatconnexion etatconnexion);

    /**
     * Remet tous les états de connexions à 0. En principe cela ne doit si produire que si la batterie
     * est à 0. il faut donc remettre escaliade/wakeup. Car il n'y a pas de connexion entre erreur de
     * synchro et la batterie.
     */
    void mergeEtatconnexionAZeroPourTous();

    /**
     * Reports whether any connection state is in error.
     */
    boolean isEtatconnexionEnErreur();

    /**
     * Connection state for the given acquisition source id.
     */
    Etatconnexion getEtatconnexionParSourceacq(Integer id);

    /**
     * Returns the error type as an Etatsae.SaeTypeErreur.
     */
    Etatsae.SaeTypeErreur getEtatSaeErreur();

    /**
     * Resets the state commands of every station in the establishment.
     */
    void mergeEtatsaeReinitCommandeParIdEtab(Integer id);

    /**
     * Deletes states that are not linked to any room.
     */
    void deleteEtatsaeSansChambre();

}
