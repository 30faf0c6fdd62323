package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.RechercheChambre;
import com.torvavel.vtp.metier.room.Reservation;

import java.util.Date;
import java.util.List;

/**
 * Persistence operations for Reservation records, including lookups by date range, room and
 * reservation group.
 */
public interface IReservationDao {

	/**
	 * Sauvegarde la réservation en base de données.
	 * 
	 * @param reservation la réservation à sauvegarder
	 */
	public void saveReservation(Reservation reservation);

	/**
	 * Mise à jour et fusion la réservation en base de données.
	 * 
	 * @param reservation la réservation à mettre à jour
	 */
	public void mergeReservation(Reservation reservation);

	/**
	 * Supprimer la réservation de la base de données.
	 * 
	 * @param reservation la réservation à supprimer
	 */
	public void deleteReservation(Reservation reservation);

	/**
	 * Retourne la réservation en cours aujourd'hui par l'identifiant de la chambre.
	 * 
	 * @param idChambre l'identifiant de la chambre
	 * @return la reservation en cours si elle existe, null autrement
	 */
	public Reservation getReservationAujourdhuiParIdChambre(Integer idChambre);

	/**
	 * Retourne les réservations de la base de données.
	 * 
	 * @return la liste des réservations
	 */
	public List<Reservation> getReservation();

	/**
	 * Retourne la réservation de la base de données par l'identifiant.
	 * 
	 * @param id l'identifiant
	 * @return la réservation
	 */
	public Reservation getReservationParId(Integer id);	
	
	/**
	 * Retourne les réservation qui ont lieu entre deux dates.
	 * * 
	 * @param dateDeb la date de début
	 * @param dateFin la date de fin
	 * @return la liste des réservations
	 */
	public List<Reservation> getReservationParDates(Date dateDeb, Date dateFin);
	
	/**
	 * Retourne le groupe de réservation par l'identifiant du groupe.
	 * * 
	 * @param idNiv l'identifiant du groupe de réservation
	 * @return le groupe de réservation
	 */
	public List<Reservation> getReservationParIdNiv(String idNiv);

	/**
	 * Retourne ''true'' si la réservation a été réaliser pour la plage de date donnée et pour la chambre.
	 * 
	 * @param dateEnvoie la date de réservation
	 * @param dateDebutSejour la date de début de séjour
	 * @param idChambre l'identifiant de la chambre
	 * 
	 * @return ''true'' si déjà réservée, false autrement
	 */
	public boolean isReservationDejaReservee(Date dateEnvoie, Date dateDebutSejour, Integer idChambre, Integer idEtablissement);
	
	/**
	 * Trouver les réservations par nom.
	 * 
	 * @param iden l'identifiant
	 * @param nomClient le nom du client
	 * @param critere1 le premier critère de recherche
	 * @param critere2 le second critère de recherche
	 * @return les réservations correspondant aux critères, sinon null
	 */
	public List<Reservation> getReservationParIdNiv(String iden, String nomClient,
			RechercheChambre critere1, RechercheChambre critere2);
	
	/**
	 * Returns the reservations of a room that are filtered by the given iden string.
	 */
	public List<Reservation> getReservationParIdChambre(Integer idChambre, String iden);
	
	/**
	 * Supprimer les réservations antérieur à aujourd'hui.
	 */
	public void deleteReservationAnterieur();

	/**
	 * Retourne la plus vieille réservation.
	 * 
	 * @return la réservation
	 */
	public Reservation getPlusVieilleReservation();
	
	/**
	 * Retourne la plus récente réservation.
	 * 
	 * @return la réservation
	 */
	public Reservation getPlusRecenteReservation();

}
