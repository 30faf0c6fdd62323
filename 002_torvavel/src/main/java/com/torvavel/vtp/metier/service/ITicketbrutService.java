/*
 * Declares storage and maintenance of Ticketbrut records: lookup by id, by date range, or oldest
 * and newest, saving, deletion by day, range or ticket id, and export of a date range to files.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Ticketbrut;

import java.io.File;
import java.sql.Date;
import java.util.List;

public interface ITicketbrutService {
	Ticketbrut getTicketbrutParId(java.lang.Integer id);
	void saveTicketbrut(Ticketbrut ticketbrut);
	public void deleteJoursTicket(java.sql.Date datePallier);
	Ticketbrut getPlusVieuxTicketbrut();
	Ticketbrut getPlusRecentTicketbrut();
	/**
	 * Saves with an int bound, nombreEnregFifo, passed alongside the ticket.
	 */
	void saveFifoTicketbrut(Ticketbrut ticketbrut, int nombreEnregFifo);
	List<Ticketbrut> getTicketbrutParDate(Date dateDebut, Date dateFin);
	/**
	 * Returns the produced files as a list. The separator is an int code, and the method declares
	 * a plain Exception, so callers must catch broadly.
	 */
	List<File> exportTicketBrut(Date dateDebut, Date dateFin, int sepCSV,
			Integer numoper, boolean suke) throws Exception;
	/**
	 * Deletes over a date range, filtered by an Integer numoper and the suke flag, and returns an
	 * Integer.
	 */
	Integer deleteTicketBrut(Date dateDebut, Date dateFin, Integer numoper,
			boolean suke);
	void deleteTicketBrutParIdTicket(Integer idTicket);
}
