/*
 * Handles call tickets of room subscribers by delegating to ITicketRoomDao. The cost and balance
 * queries are given a VAT coefficient derived from the rate in the first general-parameter record
 * of IPargenService. saveFifoTicket reuses the slot of the oldest stored ticket for a newer one.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.room.dao.ITicketRoomDao;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.cumul.FactureCumul;

import java.util.List;

import org.springframework.beans.BeanUtils;

public class TicketRoomService implements ITicketRoomService
{
	private ITicketRoomDao dao;

	@Override
	public void deleteTicketRoom(TicketRoom t) {
		dao.deleteTicketRoom(t);
	}

	@Override
	public void mergeTicketRoom(TicketRoom t) {
		dao.mergeTicketRoom(t);
	}

	@Override
	public void saveTicketRoom(TicketRoom t) {
		dao.saveTicketRoom(t);
	}

	public ITicketRoomDao getDao() {
		return dao;
	}

	public void setDao(ITicketRoomDao dao) {
		this.dao = dao;
	}

	@Override
	public List<TicketRoom> getTicketRoomByAbonne(Integer idAbonnes) {
		return dao.getTicketRoomByAbonne(idAbonnes);
	}

	@Override
	public synchronized void saveFifoTicket(TicketRoom t) {
		// The method is synchronized on this instance, so two concurrent calls cannot both pick
		// the same oldest ticket. When that ticket's date1 is before the new one's, the new ticket
		// takes its compteur and its properties are copied onto the old one. Otherwise nothing is
		// done.
		TicketRoom old = dao.getPlusVieuxTicket();
		if (old != null && old.getDate1().before(t.getDate1())) {
			t.setCompteur(old.getCompteur());
			t.setCacheNumero(false);
			BeanUtils.copyProperties(t, old);
		}
	}

	@Override
	public long getNombreTicketEnBase() {
		return dao.getNombreTicketEnBase();
	}

	@Override
	public double getSumCout(Integer sourceacqtic, Integer idAbonnes) {
		return dao.getSumCout(sourceacqtic, idAbonnes);
	}

	@Override
	public double getCoutCommunicationsAvecTva(Integer sourceacqtic, Integer idAbonnes) {
		Double tva = pargenService.getFirstPargen().getTva();
		tva = coefficientTva(tva);
		return dao.getCoutCommunications(sourceacqtic, idAbonnes, tva);
	}

	@Override
	public Double getSoldeAbonnesAvecTva(Integer sourceacqtic, Integer idAbonnes) {
		Double tva = pargenService.getFirstPargen().getTva();
		tva = coefficientTva(tva);
		return dao.getSoldeAbonnes(sourceacqtic, idAbonnes, tva);
	}

	private Double coefficientTva(Double tva) {
		// Turns a percentage into a multiplier. For example, 20 gives 1.2 and 5.5 gives 1.055,
		// while a rate of 0 gives 1, which leaves amounts unchanged.
		if (tva != 0d)
			tva = 1d + (tva / 100d);
		else 
			tva = 1d;
		return tva;
	}

	private IPargenService pargenService;

	public IPargenService getPargenService() {
		return pargenService;
	}

	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}

	@Override
	public long getDureeConversation(Integer sourceacqtic, Integer idAbonnes) {
		return dao.getDureeConversation(sourceacqtic, idAbonnes);
	}

	@Override
	public long getNombreTicketAbonnes(Integer idAbonnes) {
		return dao.getNombreTicketAbonnes(idAbonnes);
	}

	@Override
	public FactureCumul getCumulParAbonnes(Integer idAbonnes, String conditionPeriode) {
		return dao.getCumulParAbonnes(idAbonnes, conditionPeriode);
	}

	@Override
	public FactureCumul getCumulParGroupe(String groupe, String conditionPeriode) {
		return dao.getCumulParGroupe(groupe, conditionPeriode);
	}



	@Override
	public void mergeTicketRoomParIdAbonnes(Integer idAbonnesOld, Integer idAbonnesNew) {
		dao.mergeTicketRoomParIdAbonnes(idAbonnesOld, idAbonnesNew);
	}

	@Override
	public double[] getDetailsCompteAbonnesAvecTva(Integer sourceacqtic, Integer idAbonnes) {
		Double tva = pargenService.getFirstPargen().getTva();
		tva = coefficientTva(tva);
		double debit = dao.getCoutCommunications(sourceacqtic, idAbonnes, tva);
		double solde = dao.getSoldeAbonnes(sourceacqtic, idAbonnes, tva);
		// Index 0 holds the balance and index 1 holds the communication cost, both computed with
		// the same VAT coefficient.
		return new double[] {solde, debit};
	}
}
