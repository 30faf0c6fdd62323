/*
 * JPA entity in schema vtp_config holding one raw ticket as received: its timestamp, acquisition
 * source number, raw text, format code and operator code, plus an optional link to a Ticket row.
 * The link is lazy, so reading getTicket outside an open persistence context may fail to load it,
 * while the raw fields are loaded with the row.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.stats.Ticket;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config")

public class Ticketbrut implements Serializable {

	/**
	 * Keys come from the tic sequence, fetched one at a time on each insert.
	 */
	@Id
	@SequenceGenerator(name="sequenceTicketbrut", sequenceName="vtp_config.tic_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceTicketbrut")
	private Integer compteur;
	private java.sql.Timestamp  date1;
	private Integer sourceacqtic;
	private String ticketbrut ;
	/**
	 * Joined through column idticket on Ticket's compteur and loaded lazily.
	 */
	@ManyToOne(targetEntity= Ticket.class, fetch=FetchType.LAZY)
	@JoinColumn(name="idticket", referencedColumnName="compteur")
	private Ticket ticket;
	/**
	 * Stored as a number only; nothing here reads or checks the code.
	 */
	private Integer formatticket;
	// le code opérateur
	private Integer operateur;
	
	private static final long serialVersionUID = 1;
	
	public Ticketbrut() {
		
	}

	// getter - setters
	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public java.sql.Timestamp  getDate1() {
		return date1;
	}

	public void setDate1(java.sql.Timestamp  date1) {
		this.date1 = date1;
	}

	public Integer getSourceacqtic() {
		return sourceacqtic;
	}

	public void setSourceacqtic(Integer sourceacqtic) {
		this.sourceacqtic = sourceacqtic;
	}

	public String getTicketbrut() {
		return ticketbrut;
	}

	public void setTicketbrut(String ticketbrut) {
		this.ticketbrut = ticketbrut;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	/**
	 * @return the formatticket
	 */
	public Integer getFormatticket() {
		return formatticket;
	}

	/**
	 * @param formatticket the formatticket to set
	 */
	public void setFormatticket(Integer formatticket) {
		this.formatticket = formatticket;
	}

	/**
	 * @return the operateur
	 */
	public Integer getOperateur() {
		return operateur;
	}

	/**
	 * @param operateur the operateur to set
	 */
	public void setOperateur(Integer operateur) {
		this.operateur = operateur;
	}

	

}
