/*
 * Handles TicketRoom records through an injected ITicketRoomDao, while IPargenService supplies the
 * tva rate for the cost and balance queries. Most methods forward straight to the dao.
 * saveFifoTicket recycles the oldest stored ticket. The tva-based methods turn the percentage into
 * a multiplier through Raised before passing it to the dao, so both setters must run before use.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.room.dao.ITicketRoomDao;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.cumul.FactureCumul;

import java.util.List;

import org.springframework.beans.BeanUtils;

public class TicketRoomService implements ITicketRoomService {

	private ITicketRoomDao dao;
	private IPargenService pargenService;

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

	public void setDao(ITicketRoomDao Dao) {
		this.dao = Dao;
	}

	@Override
	public List<TicketRoom> getTicketRoomByAbonne(Integer idAbonnes) {
		return dao.getTicketRoomByAbonne(idAbonnes);
	}

	@Override
	public synchronized void saveFifoTicket(TicketRoom t) {
		TicketRoom old = dao.getPlusVieuxTicket();
		if (old != null) {
			if (old.getDate1().before(t.getDate1())) {
				t.setCompteur(old.getCompteur());
				t.setCacheNumero(false);
				BeanUtils.copyProperties(t, old);
			}
		}
	}

	@Override
	public long getNombreTicketEnBase() {
		return dao.getNombreTicketEnBase();
	}

	@Override
	public double getSumCout(Integer sourceacqtic,Integer idAbonnes) {
		return dao.getSumCout(sourceacqtic,idAbonnes);
	}

	@Override
	public double getCoutCommunicationsAvecTva(Integer sourceacqtic,Integer idAbonnes) {
		// The rate is read again from the first Pargen on every call.
		Double tva = pargenService.getFirstPargen().getTva();
		tva = Raised(tva);
		return dao.getCoutCommunications(sourceacqtic,idAbonnes, tva);
	}

	
	@Override
	public Double getSoldeAbonnesAvecTva(Integer sourceacqtic,Integer idAbonnes) {
		Double tva = pargenService.getFirstPargen().getTva();
		tva = Raised(tva);
		return dao.getSoldeAbonnes(sourceacqtic,idAbonnes, tva);
	}

	/**
	 * Turns a percentage into a multiplier: 20 gives 1.2, 5.5 gives 1.055, and 0 gives 1.0. A null
	 * rate throws NullPointerException on unboxing.
	 */
	private Double Raised(Double tva) {
		if (tva != 0) {
			tva = (1 + (tva / 100));
		} else {
			tva = new Double(1);
		}
		return tva;
	}

	public IPargenService getPargenService() {
		return pargenService;
	}

	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}

	@Override
	public long getDureeConversation(Integer sourceacqtic, Integer idAbonnes) {
		return dao.getDureeConversation(sourceacqtic,idAbonnes);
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
	public FactureCumul getCumulParGroupe(String groupe,String conditionPeriode) {
		return dao.getCumulParGroupe(groupe,conditionPeriode);
	}

	@Override
	public void mergeTicketRoomParIdAbonnes(Integer idAbonnesOld,Integer idAbonnesNew) {
		dao.mergeTicketRoomParIdAbonnes(idAbonnesOld,idAbonnesNew);
	}
	
	@Override
	public double[] getDetailsCompteAbonnesAvecTva(Integer sourceacqtic,Integer idAbonnes){
		Double tva = pargenService.getFirstPargen().getTva();
		tva = Raised(tva);
		double debit=dao.getCoutCommunications(sourceacqtic,idAbonnes, tva);
		double solde=dao.getSoldeAbonnes(sourceacqtic,idAbonnes, tva);
		// Index 0 holds the balance and index 1 the communication cost, both computed with the
		// same multiplier.
		double[] details = new double[] {solde,debit};
		return details;
	}
}
