package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.stats.cumul.FactureCumul;

import java.util.List;

public interface ITicketRoomService {
    public void saveTicketRoom(TicketRoom ticket);

    /**
     * Saves a ticket under a FIFO rule, as opposed to saveTicketRoom, which saves with no limit.
     */
    public void saveFifoTicket(TicketRoom ticket);

    public void deleteTicketRoom(TicketRoom ticket);

    public void mergeTicketRoom(TicketRoom ticket);

    /**
     * Updates the tickets of an abonné from its id and the dossier id, which are passed
     * separately.
     */
    public void mergeTicketRoomParIdAbonnes(Integer idAbonne, Integer idDossier);

    public List<TicketRoom> getTicketRoomByAbonne(Integer idAbonne);

    /**
     * retourne le nombre de ticket présents en base.
     * @return le nombre de ticket.
     */
    public long getNombreTicketEnBase();

    /**
     * retourne la somme du coût de toutes les communications d'un abonné.
     * @param idAbonne l'id de l'abonné.
     * @param idEtablissement l'id de l'établissement.
     * @return la somme des coûts des communications.
     */
    double getSumCout(Integer idAbonne, Integer idEtablissement);

    /**
     * retourne le montant de la somme des communications de l'abonné hors taxe
     * plus les taxes (tva) qui grève le montant de chaque communication.
     * @param idAbonnes l'id de l'abonné.
     * @param idEtablissement l'id de l'établissement.
     * @return le montant total des communications
     */
    public double getCoutCommunicationsAvecTva(Integer idAbonnes, Integer idEtablissement);

    /**
     * retourne le solde d'un dossier avec tva.
     * @param idDossier l'id du dossier.
     * @param idEtablissement l'id de l'établissement.
     * @return le montant.
     */
    public Double getSoldeAbonnesAvecTva(Integer idDossier, Integer idEtablissement);

    /**
     * retourne la durée totale de conversation en secondes pour un abonné donné.
     * @param idAbonne l'id de l'abonne.
     * @param idEtablissement l'id de l'établissement.
     * @return la durée totale de conversation en secondes.
     */
    public long getDureeConversation(Integer idAbonne, Integer idEtablissement);

    /**
     * compte le nombre de ticket pour un abonné donné.
     * @param idAbonne id de l'abonné concerné.
     * @return le nombre de ticket.
     */
    public long getNombreTicketAbonnes(Integer idAbonne);

    /**
     * renvoie le cumul d'un abonné.
     * @param idAbonne l'identifiant de l'abonné.
     * @param codeSensTicket
     * @return le cumul.
     */
    public FactureCumul getCumulParAbonnes(Integer idAbonne, String codeSensTicket);

    /**
     * retourne le cumul d'un groupe.
     * @param groupe le groupe concerné.
     * @param typeCompteur le type de compteur.
     * @return le cumul.
     */
    public FactureCumul getCumulParGroupe(String groupe, String typeCompteur);

    /**
     * retourne le détails d'un solde d'un dossier dans le tableau.<br>
     * double[0] = Solde des voix<br>
     * double[1] = Solde des majorations<br>
     * double[2] = Redevance des voix<br>
     * double[3] = Redevance des majorations.
     * @param idDossier l'id du dossier.
     * @param idEtablissement l'id de l'établissement.
     * @return le tableau.
     */
    public double[] getDetailsCompteAbonnesAvecTva(Integer idDossier, Integer idEtablissement);

}
