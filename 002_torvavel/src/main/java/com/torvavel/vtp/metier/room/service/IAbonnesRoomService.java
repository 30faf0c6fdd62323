package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.NightAudit;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Service contract for AbonnesRoom records: persistence, lookups by group, id, name or Wifi login,
 * and wake-up settings per group. Most lookups are scoped to an establishment id.
 */
public interface IAbonnesRoomService {
    void saveAbonnesRoom(AbonnesRoom abonneschambre);

    void mergeAbonnesRoom(AbonnesRoom abonneschambre);

    void deleteAbonnesRoom(AbonnesRoom abonneschambre);

    List<String> getAbonnesRoomGroupe(Integer etablissementId);

    AbonnesRoom getAbonnesRoomParId(Integer abonnesroomid);

    /**
     * Returns an untyped array, so callers must know the order and types of its elements from the
     * implementation.
     */
    Object[] getDateHeureReveilParGroupe(String groupe, Integer etablissementId);

    /**
     * Applies one wake-up date and time to every AbonnesRoom of the group in the given
     * establishment. The login is passed along with the change.
     */
    void mergeAbonneRoomDateHeureReveilParGrp(String groupe,
                                              Date dateheurereveil, String login, Integer etablissementId);

    /**
     * Only subscribers of the given group within the given establishment are returned. The same
     * group name in another establishment is not matched.
     */
    List<AbonnesRoom> getAbonnesRoomParGroupe(String groupe, Integer etablissementId);

    /**
     * Resolves the room or cabin a subscriber occupies from the subscriber id.
     */
    Chambre getChambresOuCabinesOccupeesParAbonnes(Integer abonnesId);

    /**
     * sauvegarde un abonnesRoom et met à jour le FIFO (si ajout et si activé) <br> il ne met pas à
     * jour l'annuaire. Une fois insérer dans la base il est nécessaire de vider la liste dans un
     * autre flux.
     *
     * @param abonneschambre à enregistré
     */
    void saveAbonnesGestionFifo(AbonnesRoom abonneschambre);

    /**
     * The boolean courant separates current subscribers from the wider set. The date bounds and
     * langue narrow the search further.
     */
    List<AbonnesRoom> getAbonnesParNom(String nom, Integer etablissementId, Timestamp dateDebut,
                                       Timestamp dateFin, String langue, boolean courant);

    /**
     * The niveau argument narrows the history of departed subscribers beyond the name match.
     */
    List<AbonnesRoom> getHistoriqueAbonnesPartiParNom(String nom, Integer etablissementId, Integer niveau);

    /**
     * Retourne les abonnés pour la night audit. </br> Construction de l'objet NightAudit.
     */
    List<NightAudit> getAbonnesNightAuditParEtablissement(Integer etablissementId);

    /**
     * Recherche un abonnes avec l'id donnée. La date de départ doit être null.
     *
     * @param idAbonnes Id de l'abonnes. en principe un numéro de dossier.
     * @return le premier abonnés qui correspond pas null sinon
     */
    AbonnesRoom getAbonnesRoomParIdDossier(String idAbonnes, Integer etablissementId);

    /**
     * Retour les abonnés en cours liés à l'établissement.
     *
     * @param etablissementId id de l'établissement
     * @return les abonnés de l'établissement.
     */
    List<AbonnesRoom> getAbonnesRoomParEtablissement(Integer etablissementId);

    /**
     * Recherche un abonnés par login Wifi.
     *
     * @param login          login of abonnesRoom.
     * @param etablissementId Etablissement.
     */
    AbonnesRoom getAbonnesRoomParLoginWifi(String login, Integer etablissementId);

    /**
     * Retourne les abonnés en cours qui ont le Wifi liés à l'établissement.
     *
     * @param etablissementId id de l'établissement
     * @return les abonnés de l'établissement.
     */
    List<AbonnesRoom> getAbonnesRoomAvecWifiParIdEtab(Integer etablissementId);

    /**
     * Recherche la tv active dans la chambre multiposte.
     *
     * @param chambreMultiPosteTV Chambre à vérifier
     * @return La tv active dans la chambre multiposte. Null si pas de tv active.
     */
    AbonnesRoom getAbonnesAvecTVActiveDansChambreAvecMuliPosteTV(Chambre chambreMultiPosteTV);
}
