/*
 * Declares Reservation persistence and lookups by id, by room, by an idNiv string and by a date
 * range. It also declares a boolean check over dates, room and reservation id, deletion of earlier
 * reservations, and retrieval of the oldest and newest reservation.
 */
package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.RechercheChambre;
import com.torvavel.vtp.metier.room.Reservation;

import java.util.Date;
import java.util.List;

public interface IReservationService {
    public void saveReservation(Reservation reservation);

    public void mergeReservation(Reservation reservation);

    public void deleteReservation(Reservation reservation);

    public List<Reservation> getReservation();

    public Reservation getReservationParId(Integer id);

    public Reservation getReservationAujourdhuiParIdChambre(Integer idChambre);

    public List<Reservation> getReservationParIdNiv(String idNiv);

    /**
     * The bounds here are java.util.Date, while the IFactureService searches take
     * java.sql.Timestamp.
     */
    public List<Reservation> getReservationParDates(Date dateDebut, Date dateFin);

    public boolean isReservationDejaReservee(Date dateDebut, Date dateFin,
            Integer idChambre, Integer idReservation);

    /**
     * This overload of getReservationParIdNiv adds a String sort column and two RechercheChambre
     * arguments.
     */
    public List<Reservation> getReservationParIdNiv(String idNiv, String orderBy,
            RechercheChambre recherche, RechercheChambre trierParNumeroChambre);

    public List<Reservation> getReservationParIdChambre(Integer idChambre,
            String orderBy);
    
	/**
	 * supprime les reservations antérieures.
	 */
	public void deleteReservationAnterieur();
    
    public Reservation getPlusVieilleReservation();
    
    public Reservation getPlusRecenteReservation();
    
}
