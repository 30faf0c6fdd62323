/*
 * Maps the same vtp_stats.ticket table as TicketExabonnes but with a flat subset of columns and no
 * associations, so loading it triggers no joins. The acquisition source is kept as its raw integer
 * id in sourceacqtic instead of a joined object. Every accessor is a plain getter or setter with
 * no formatting or masking.
 */
package com.torvavel.vtp.metier.stats;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@SuppressWarnings("serial")
@Entity
@Table(schema="vtp_stats", name="ticket")
public class TicketLightTB {

	
	/**
	 * Uses the same sequence and generator name as the other ticket entities on this table, so ids
	 * come from one shared counter.
	 */
	@Id
	@SequenceGenerator(name = "sequenceTicket", sequenceName = "vtp_stats.ticket_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceTicket")
	private Integer compteur;

	/**
	 * Holds the foreign-key value itself. The same column is mapped as a SourceacqLight
	 * association in TicketExabonnes.
	 */
	private Integer sourceacqtic;
	private Timestamp date1;
	private String numsite;
	/**
	 * Raw integer durations, left unformatted here; the hh:mm:ss text is produced only in
	 * TicketExabonnes.
	 */
	private Integer conversation;
	private Integer sonnerie;
	private String ligne;
	private Timestamp heure;
	/**
	 * Returned as stored. No masking decision is taken on it in this class, unlike getNcomp in
	 * TicketExabonnes.
	 */
	private Integer es;
	private String numsitees;
	private String transit1;
	private String transit2;
	private String transit3;
	private String transit4;
	private String transit5;
	
	public Integer getCompteur() {
		return compteur;
	}
	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}
	public Integer getSourceacqtic() {
		return sourceacqtic;
	}
	public void setSourceacqtic(Integer sourceacqtic) {
		this.sourceacqtic = sourceacqtic;
	}
	public Timestamp getDate1() {
		return date1;
	}
	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}
	public String getNumsite() {
		return numsite;
	}
	public void setNumsite(String numsite) {
		this.numsite = numsite;
	}
	public Integer getConversation() {
		return conversation;
	}
	public void setConversation(Integer conversation) {
		this.conversation = conversation;
	}
	public Integer getSonnerie() {
		return sonnerie;
	}
	public void setSonnerie(Integer sonnerie) {
		this.sonnerie = sonnerie;
	}
	public String getLigne() {
		return ligne;
	}
	public void setLigne(String ligne) {
		this.ligne = ligne;
	}
	public Timestamp getHeure() {
		return heure;
	}
	public void setHeure(Timestamp heure) {
		this.heure = heure;
	}
	public Integer getEs() {
		return es;
	}
	public void setEs(Integer es) {
		this.es = es;
	}
	public String getNumsitees() {
		return numsitees;
	}
	public void setNumsitees(String numsitees) {
		this.numsitees = numsitees;
	}
	public String getTransit1() {
		return transit1;
	}
	public void setTransit1(String transit1) {
		this.transit1 = transit1;
	}
	public String getTransit2() {
		return transit2;
	}
	public void setTransit2(String transit2) {
		this.transit2 = transit2;
	}
	public String getTransit3() {
		return transit3;
	}
	public void setTransit3(String transit3) {
		this.transit3 = transit3;
	}
	public String getTransit4() {
		return transit4;
	}
	public void setTransit4(String transit4) {
		this.transit4 = transit4;
	}
	public String getTransit5() {
		return transit5;
	}
	public void setTransit5(String transit5) {
		this.transit5 = transit5;
	}
	
	
	
	

}
