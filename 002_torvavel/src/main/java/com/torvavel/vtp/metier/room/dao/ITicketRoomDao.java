package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.stats.cumul.FactureCumul;

import java.util.List;

/**
 * Persistence and aggregate queries for TicketRoom records, keyed by subscriber id and
 * establishment.
 */
public interface ITicketRoomDao {
	
	/**
	 * Bulk update of the tickets of one subscriber within one establishment.
	 */
	public void mergeTicketRoomParIdAbonnes(Integer id, Integer idEtab);

	public void saveTicketRoom(TicketRoom ticketRoom);
	
	public void deleteTicketRoom(TicketRoom ticketRoom);

	public void mergeTicketRoom(TicketRoom ticketRoom);

	public List<TicketRoom> getTicketRoomByAbonne(Integer id);

	public TicketRoom getPlusVieuxTicket();

	/**
	 * Counts all tickets, across every subscriber and establishment.
	 */
	public long getNombreTicketEnBase();

	/**
	 * Calculer le total des taxes du ticket.
	 * 
	 * @param id l'identifiant de l'abonnes
	 * @return le total des taxes
	 */
	public double getSumCout(Integer id, Integer idEtablissement);

	/**
	 * Calculer le total des communications du ticket.
	 * 
	 * @param id l'identifiant de l'abonnes
	 * @param idEtablissement l'identifiant de l'établissement
	 * @param tauxTVA le taux de taxe
	 * @return le total des coûts du ticket des communications
	 */
	public double getCoutCommunications(Integer id, Integer idEtablissement, Double tauxTVA);

	/**
	 * Calculer le solde des abonnés
	 * 
	 * @param id l'identifiant de l'abonnes
	 * @param idEtablissement l'établissement ticket
	 * @param tva le taux de tva des taxes
	 * 
	 * @return le solde de l'abonnés
	 */
	public Double getSoldeAbonnes(Integer id, Integer idEtablissement, Double tva);

	/**
	 * Calculer la durée accumulée en seconde de toutes les lignes d'un abonnés.
	 * 
	 * @param id l'identifiant de l'abonnes
	 * @param idEtablissement l'identifiant de l'établissement
	 * @return la durée en seconde des communications accumulé
	 */
	public long getDureeConversation(Integer id, Integer idEtablissement);

	/**
	 * Retourner le nombre de ticket d'un abonné.
	 * 
	 * @param id l'identifiant de l'abonné
	 * @return le nombre de ticket
	 */
	public long getNombreTicketAbonnes(Integer id);

	/**
	 * Retourner le cumul pour un abonnés au regarde de la date du début de calcul .
	 * 
	 * @param id identifiant de l'abonné
	 * @param dateDeb la date de début
	 * @return le cumul
	 */
	public FactureCumul getCumulParAbonnes(Integer id, String dateDeb);

	/**
	 * Retourner le cumul pour un groupe d'abonné au regarde de la date du début de calcul .
	 * 
	 * @param groupe le groupe d'abonné
	 * @param dateDeb la date
	 * @return le cumul
	 */
	public FactureCumul getCumulParGroupe(final String groupe, final String dateDeb);

}
