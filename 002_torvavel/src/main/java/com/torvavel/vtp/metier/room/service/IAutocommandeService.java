package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;

import java.sql.Timestamp;
import java.util.List;

/**
 * Service contract for Autocommande rows, the commands queued for room stations and picked up per
 * Parsae.
 */
public interface IAutocommandeService {
    void saveAutocommande(Autocommande autocommande);

    void mergeAutocommande(Autocommande autocommande);

    void deleteAutocommande(Autocommande autocommande);


    List<Autocommande> getAutocommande();

    List<Autocommande> getAutocommandeParIdChambre(Integer chambreId);

    Autocommande getAutocommandeParId(Integer autocommandeId);

    /**
     * Queues a command for the room from a raw command text, without an explicit frequency.
     */
    Autocommande saveAutocommande(Chambre chambre, String sql);

    /**
     * Same as the two-argument form, with an explicit frequency for repeated commands.
     */
    Autocommande saveAutocommande(Chambre chambre, String sql, Integer frequence);

    List<Parsae> getParsaeEnAttente();

    List<Autocommande> getAutocommandeParIdParsae(Integer parsaeId);

    /**
     * Queues wake-up opening commands for every room of a group in one establishment.
     */
    void cdeOuvreReveilGrp(String groupe, Timestamp dateHeureReveil,
                           String reveilLibelle, Integer etablissemetId, Integer frequence);

    /**
     * commande envoyer à tout les poste pour la mise à jour de l'état du solde.
     */
    void cdeEtatSoldeAbonne(Chambre chambres);

    /**
     * commande envoyer au poste pour l'ouverture de la SDA.
     */
    void cdeOuvrirSda(Chambre chambre, Integer sdaId);

    /**
     * Commande envoyée aux postes pour couper ou établir la ligne en sortie.
     */
    void cdeCoupureLigne(Chambre chambre);

    /**
     * Departure variants differ only in whether the directory is updated as well. This plain one
     * does not touch it.
     */
    void cdeDepartAbonne(Chambre chambre);

    void cdeDepartAbonneAvecMajAnnuaire(Chambre chambre);

    void cdeLibererSdaAvecMajAnnuaire(Chambre chambre);

    /**
     * ouvrirReveil chooses whether the wake-up is opened as part of the arrival command.
     */
    void cdeArriverAbonneAvecMajAnnuaire(Chambre currentChambre, boolean ouvrirReveil);

    void cdeEtatDesPostesParIdEtablissement(Integer etablissementId);

    /**
     * Closes the wake-up commands of one room, identified by its label, group and establishment.
     */
    void mergeAutocommandePourFermetureReveilParChambreLibelle(
            String chambreLibelle, String groupe, Integer etablissementId);

    /**
     * Removes commands that are finished, so the pending queue only holds outstanding work.
     */
    void deleteAutocommandeTerminer();

    void cdeResynchroniser(Chambre chambre);

    /**
     * List form of cdeResynchroniser, for resynchronising several rooms in one call.
     */
    void cdeResynchroniser(List<Chambre> chambres);

    void cdeLibererSda(Sda sda);

    /**
     * Opens the station only when the subscriber has no deposit recorded.
     */
    void cdeOuvrirPosteSiAucunAcompte(Chambre chambre);

    void cdeModifierAbonne(Chambre chambre);

    /**
     * Recherche les autocommandes qui n'ont pas été pris par Parsae. Donc les commandes qui sont en
     * attente.
     */
    List<Autocommande> getAutocommandeActiveParIdParsae(Integer parsaeId);


}
