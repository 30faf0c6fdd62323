/*
 * Exposes reservation operations by forwarding each call to the injected reservation DAO, with no
 * checks, filtering or transformation in between. Any validation, such as overlap detection,
 * therefore happens in the DAO or in callers, and the DAO must be set through setDao before use.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.RechercheChambre;
import com.torvavel.vtp.metier.room.Reservation;
import com.torvavel.vtp.metier.room.dao.IReservationDao;
import com.torvavel.vtp.metier.room.service.IReservationService;

import java.util.Date;
import java.util.List;

public class ReservationService implements IReservationService {

    private IReservationDao dao;

    @Override
    public void deleteReservation(Reservation entity) {
        dao.deleteReservation(entity);
    }

    @Override
    public void mergeReservation(Reservation entity) {
        dao.mergeReservation(entity);
    }

    @Override
    public void saveReservation(Reservation entity) {
        // Saving does not consult isReservationDejaReservee, so a caller that must avoid
        // overlapping bookings has to call it first.
        dao.saveReservation(entity);
    }

    @Override
    public List<Reservation> getReservation() {
        return dao.getReservation();
    }
    
    @Override
    public Reservation getReservationParId(Integer id) {
    	return dao.getReservationParId(id);
    }

    public IReservationDao getDao() {
        return dao;
    }

    public void setDao(IReservationDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Reservation> getReservationParIdNiv(String idNiv) {
        return dao.getReservationParIdNiv(idNiv);
    }

    @Override
    public List<Reservation> getReservationParDates(Date dateDeb, Date dateFin) {
        return dao.getReservationParDates(dateDeb, dateFin);
    }

    @Override
    public boolean isReservationDejaReservee(Date dateDeb, Date dateFin, Integer idRes, Integer idChambre) {
        return dao.isReservationDejaReservee(dateDeb, dateFin, idRes, idChambre);
    }

    @Override
    public Reservation getReservationAujourdhuiParIdChambre(Integer idChambre) {
        return dao.getReservationAujourdhuiParIdChambre(idChambre);
    }

    @Override
    public List<Reservation> getReservationParIdChambre(Integer idChambre, String rechNom) {
        return dao.getReservationParIdChambre(idChambre, rechNom);
    }

    /**
     * An overload of the single-argument getReservationParIdNiv that also passes a name filter and
     * two RechercheChambre criteria to the DAO.
     */
    @Override
    public List<Reservation> getReservationParIdNiv(String str, String nomRech, RechercheChambre rc, RechercheChambre rcPrevues) {
        return dao.getReservationParIdNiv(str, nomRech, rc, rcPrevues);
    }

    /**
     * Takes no date, so what counts as earlier is decided inside the DAO.
     */
    @Override
    public void deleteReservationAnterieur() {
        dao.deleteReservationAnterieur();
    }
    
    @Override
    public Reservation getPlusRecenteReservation() {
    	return dao.getPlusRecenteReservation();
    }

    @Override
    public Reservation getPlusVieilleReservation() {
    	return dao.getPlusVieilleReservation();
    }
}
