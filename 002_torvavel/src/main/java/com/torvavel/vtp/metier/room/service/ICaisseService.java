package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Chambre;

import java.sql.Timestamp;
import java.util.List;

/**
 * Service contract for Caisse rows, the sales, payments and deposits of the cash register.
 */
public interface ICaisseService {


    /**
     * supprime de la table de caisse les consommations retourné.
     */
    void deleteCaisse(Caisse caisse);

    /**
     * supprime de la table de caisse les consommations retourné. ATTENTION ne recalcul pas le montant
     * du compte du client.
     */
    void purgerCaisse(Caisse caisse);

    /**
     * supprime de la table de caisse, les ventes non encaissées sur une période. et avant la date
     * d'arrivée. ATTENTION ne recalcul pas le montant du compte du client. Attention les acomptes
     * encaissées ne sont pas supprimer.
     */
    void purgerCaisseParDate(Timestamp dateDebut, Timestamp dateFin, Integer etablisstementId);

    /**
     * The single-argument form records no user id. Use the two-argument form when the operator
     * must be stored.
     */
    void saveCaisse(Caisse caisse);

    void saveCaisse(Caisse caisse, Integer utilisateurId);

    void mergeCaisse(Caisse caisse);

    Caisse getCaisseParId(Integer id);

    /**
     * Finds Caisse rows by Coutfixe id and the mode1 value.
     */
    List<Caisse> getCaisseParIdCoutfixeEtMode1(Integer id, Integer mode);

    /**
     * Retour la liste des caisses correspondant à l'abonnés.
     *
     * @param abonnesRoomId l'id de l'abonnés.
     * @param mode          le mode à rechercher
     * @param type          le type d'action à rechercher
     * @return Si l'abonnes est null ou à null il envoie une liste vide.
     */
    List<Caisse> getCaisseParAbonneRoomIdEtMode1EtTypeAction(
            Integer abonnesRoomId, Integer mode, Integer type);

    /**
     * Recherche la somme des caisses pour l'abonné donnée et le type Action.
     */
    Double getCaisseSommeMontantParAbonneIdEtTypeAction(Integer abonnesRoomId, Integer typeAction);


    /**
     * Recherche dans la table de caisse les ventes ou les encaissements.
     *
     * @param nom          Nom du client ("Tous" pour tout le monde)
     * @param afficherTout vrau on affFicher l'historique
     * @param langue       "Tous" ou "Encaisser" ou "Vendu"
     */
    List<Caisse> getCaisseParNom(String nom, Integer etablissementId,
                                 Timestamp dateDebut, Timestamp dateFin, String langue, boolean afficherTout,
                                 boolean forLabo);

    /**
     * Same filters as getCaisseParNom, but matched on invoice number instead of customer name.
     */
    List<Caisse> getCaisseParFacture(Integer numeroFacture,
                                     Integer etablissementId, Timestamp dateDebut, Timestamp dateFin,
                                     String langue, boolean afficherTout, boolean forLabo);

    /**
     * Updates the cash rows of the room's subscriber as part of a departure.
     */
    void updaterCaisseDepartAbonne(Chambre chambre);

    /**
     * ajouter, modifier and supprimer sit beside save, merge and delete. modifierCaisse returns
     * the resulting Caisse, so callers should use it rather than the argument.
     */
    void ajouterCaisse(Caisse caisse);

    Caisse modifierCaisse(Caisse caisse);

    void supprimerCaisse(Caisse caisse);

    /**
     * Updates the rows of one subscriber and action type using the given id.
     */
    void mergeCaisseParIdAbonnesEtTypeAction(Integer abonnesId, Integer typeAction,
                                             Integer id);

    /**
     * Returns the deposit total for every subscriber of the group as a single double.
     */
    double calculTotalAcompte(String groupe);

    /**
     * The oldest and newest Caisse rows give the time span covered by the cash table.
     */
    Caisse getPlusVieuxCaisse();

    Caisse getPlusRecentCaisse();


}
