package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesCoutfixe;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Parcoutfixe;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Service contract for fixed costs. Parcoutfixe holds the cost definitions per establishment, and
 * Coutfixe holds the costs charged to each subscriber.
 */
public interface ICoutfixeService {

    Parcoutfixe getParcoutfixeParId(Integer id);

    void saveParcoutfixe(Parcoutfixe parcoutfixe) throws TorvavelException;


    void mergeParcoutfixe(Parcoutfixe parcoutfixe) throws TorvavelException;

    void deleteParcoutfixe(Parcoutfixe parcoutfixe) throws TorvavelException;

    List<Parcoutfixe> getParcoutfixeParIdEtablissement(Integer etablissementId);

    Parcoutfixe getParcoutfixeParLibelle(Integer etablissementId, String libelle);

    /**
     * Orders the costs by a keyword, motcle. The OrderBy variant below takes a field name instead.
     */
    List<Parcoutfixe> getParcoutfixeOrderBy(Integer etablissemetId, String motcle);

    List<Parcoutfixe> getParcoutfixeParFamilleId(Integer id);

    List<Parcoutfixe> getParcoutfixeAuto(Integer etablissemetId);


    /**
     * avecAuto decides whether automatic costs (see getParcoutfixeAuto) are included.
     */
    List<Parcoutfixe> getParcoutfixeParIdEtablissementOrderBy(Integer etablissemetId,
                                                                      String champ, boolean avecAuto);

    List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieTv(Integer etablissemetId);

    List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieWifi(Integer etablissemetId);

    /**
     * TV category costs limited to one frequence value.
     */
    List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieTvEtFrequence(Integer etablissemetId, Integer frequence);

    /**
     * Wifi fixed costs of a subscriber for one frequence value.
     */
    List<Coutfixe> getCoutfixeWifiParAbonneRoomIdEtFrequence(Integer abonnesId, Integer frequence);

    Coutfixe getCoutfixe(Integer id);

    void saveCoutfixe(Coutfixe coutfixe);

    void mergeCoutfixe(Coutfixe coutfixe);

    void deleteCoutfixe(Coutfixe coutfixe);

    List<Coutfixe> getCoutfixeParAbonneRoomId(Integer abonnesId);

    /**
     * Calcul les coûts TTC par abonnes de tous les services autres en ajoutant ; les appels
     * téléphoniques, les services vocaux les services globals et les transferts.<br>
     *
     * @param groupe             du client
     * @param dateFinSupplement  Date à partir de laquelle il faudra retirer la valeur de la conso.
     * @return Retourne 0.0 si il y a des problèmes.
     */
    double calculAutresConsommationsTTC(String groupe, Date dateFinSupplement,
                                        boolean avecForfait, boolean avecOrdreCautionAt);

    /**
     * Calcul les coûts HT par abonnés de tous les services autres en ajoutant ; les appels
     * téléphoniques, les services vocaux les services globals et les transferts.<br>
     *
     * @param groupe             du client
     * @return souci si erreur
     */
    double calculAutresConsommationsHT(String groupe, Date dateFinSupplement,
                                       boolean avecForfait, boolean avecOrdreCautionAt);

    /**
     * TV only. The Wifi variant follows, and getCoutfixeParAbonneRoomId returns both kinds.
     */
    List<Coutfixe> getCoutfixeTvParAbonneRoomId(Integer abonnesId);

    List<Coutfixe> getCoutfixeWifiParAbonneRoomId(Integer abonnesId);

    /**
     * Liste des éléments coutfixes
     */
    List<Coutfixe> getCoutfixeTvParAbonneRoomIdEtFrequence(Integer abonnesId, Integer typeForfaitTVOuDeconnexionTV);

    /**
     * Caution and package entries only, per service.
     */
    List<Coutfixe> getCoutfixeTvParAbonneRoomIdCautionEtForfait(Integer abonnesId);

    List<Coutfixe> getCoutfixeWifiParAbonneRoomIdCautionEtForfait(Integer abonnesId);

    /**
     * Balances and credits are returned as Long, so they may be null.
     */
    Long getSoldeTvParAbonnesRoom(Integer abonnesroomId);

    Long getSoldeWifiParAbonnesRoom(Integer abonnesroomId);

    Long getCreditTvParAbonnesRoom(Integer abonnesroomId);

    Long getCreditWifiParAbonnesRoom(Integer abonnesroomId);

    /**
     * Latest TV deactivation record of the subscriber.
     */
    Coutfixe getCoutfixeTvDerniereDesativationParAbonneId(Integer abonnesId);

    Coutfixe getCoutfixeWifiDerniereDesativationParAbonneId(Integer abonnesroomId);

    /**
     * All fixed costs of a subscriber except TV and Wifi disconnection entries.
     */
    List<Coutfixe> getCoutfixeParAbonneRoomIdSansCoutfixeDeconnexionTvEtWifi(Integer abonnesId);

    /**
     * Updates the TV disconnection package of the subscriber. The next method does the same for
     * Wifi.
     */
    void mergeCoutfixeForfaitDeconnexionTvParAbonneId(Integer abonnesId);

    void mergeCoutfixeForfaitDeconnexionWifiParAbonneId(Integer abonneRoomId);


    /**
     * Latest TV fixed cost of the subscriber. The Wifi counterpart follows.
     */
    Coutfixe getLastCoutfixeTvParAbonneId(Integer abonnesId);

    Coutfixe getLastCoutfixeWifiParAbonneId(Integer abonnesId);


    /**
     * Mise à jour du restant des forfaits tv et Wifi après facture d'un abonné.
     *
     * @param abonnesroomId de l'abonné
     */
    void mergeRemboursementForfaitParAbonneroomId(Integer abonnesroomId);

    /**
     * Calcul le remboursement du forfait en fonction d'une date.
     *
     * @param abonnesroomId abonnesRoom associé aux forfaits.
     * @param avecForfait        Avec le remboursement du forfait tv
     * @param avecOrdreCautionAt Avec le remboursement du forfait wifi
     * @param dateDebut           début de la période
     * @param dateFin             fin de la période (non inclu dans la période. la date est à 0h.)
     */
    void calculRemboursementForfaitPourFactureParAbonneroomId(Integer abonnesroomId,
                                                              boolean avecOrdreCautionAt, boolean avecForfait, Date dateDebut,
                                                              Date dateFin);

    /**
     * Calcul le remboursement du forfait en fonction d'une date. Permet de selectionner un ou lot ou
     * tous les forfaits.
     *
     * @param groupe             Nom du groupe ou null.
     * @param etablissementId    Etablissement uniquement si groupe non null.
     * @param avecOrdreCautionAt Avec le remboursement du forfait tv
     * @param avecForfait        Avec le remboursement du forfait tv
     * @param dateDebut           début de la période (inclu dans la période)
     * @param dateFin             fin de la période (non inclu dans la période. la date est à 0h.)
     */
    void calculRemboursementForfaitPourFactureParAbonneroomGroupeEtEtablissement(String groupe,
                                                                                 Integer etablissementId, boolean avecOrdreCautionAt, boolean avecForfait,
                                                                                 Date dateDebut, Date dateFin);

    /**
     * Calcul du remboursement forfaitaire pour a période de coupure pour une chambre.
     *
     * @param abonnesroomId id de l'abonneRoom de la chambre.
     * @param avecForfait        true si on veut mettre à jour le forfait TV
     * @param avecOrdreCautionAt true si on veut mettre à jour le forfait WIFI
     */
    void calculRemboursementForfaitParAbonneroomId(Integer abonnesroomId,
                                                   boolean avecOrdreCautionAt, boolean avecForfait);

    /**
     * A utiliser à la correction des factures d'acomptes. Elle ne sert uniquement pour remettre à
     * jour la date (et non le forfait). Attention on ne continue pas à décompter le forfait
     * restant.<br> Supprimer d'abord les factures. Ensuite Pointer la base et retirer les erreurs,
     * les noms. Ensuite ou lance ce traitement. Il mettre à jour la bonne date dutiltilise.
     */
    void calculReaffectationFofaitParAbonneroomId(Integer abonnesroomId, Date dateDebut, Date dateFin);

    /**
     * Returns the last TV cost date for the subscriber, given a Coutfixe id.
     */
    Date getLastDateCoutfixeTvParAbonneId(Integer abonnesroomId, Long coutfixeId);

    Date getLastDateCoutfixeWifiParAbonneId(Integer abonnesroomId, Long coutfixeId);

    /**
     * Counts the subscriber's TV packages.
     */
    Long getCoutfixeNombreFofaitTv(Integer abonnesroomId);

    /**
     * Counts the subscriber's Wifi packages.
     */
    Long getCoutfixeNombreFofaitWifi(Integer abonnesroomId);

    /**
     * Recherche tous les divers forfaits abonnés et les met dans un dictionnaire par l'id des
     * abonnes.
     */
    Map<Integer, AbonnesCoutfixe> getMapAbonnesCoutfixeParIdetablissement(Integer etablissementId);

}
