/*
 * Maps vtp_stats.ticket with a reduced set of columns and an eagerly loaded AbonnesSortantLight
 * subscriber joined through the idcle column. Unlike TicketExabonnes, ncomp is a plain column here
 * and is returned without masking. No getter formats durations or cost.
 */
package com.torvavel.vtp.metier.stats;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@SuppressWarnings("serial")
@Entity
@Table(schema="vtp_stats", name="ticket")
public class TicketSortantLight {
	
	@Id
	@SequenceGenerator(name = "sequenceTicket", sequenceName = "vtp_stats.ticket_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceTicket")
	private Integer compteur;

	/**
	 * No referencedColumnName is given, so under JPA rules idcle points at the primary key of
	 * AbonnesSortantLight.
	 */
	@ManyToOne(targetEntity = AbonnesSortantLight.class, fetch=FetchType.EAGER)
	@JoinColumn(name="idcle")
	private AbonnesSortantLight abonnes;
	
	private String postetic;
	private Timestamp date1;
	/**
	 * Read directly from the ticket row; getNcomp returns it as stored, with no masking.
	 */
	private String ncomp;
	private Integer conversation;
	
	/**
	 * Not computed by this class. getConversationFormate returns whatever a caller last passed to
	 * the setter, or null if none was set.
	 */
	@Transient
	private String conversationFormate;
	
	private double cout;
	
	private Integer es;
	
	private String destination;
	
	@Transient
	private final static SimpleDateFormat dateSansHeure = new SimpleDateFormat("dd/MM/yyyy");
	
	@Transient
	private final static SimpleDateFormat heureSansDate = new SimpleDateFormat("HH:mm:ss"); 
	
	private static final long serialVersionUID = 1L;
	
	
	public Integer getCompteur() {
		return compteur;
	}
	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}
	public AbonnesSortantLight getAbonnes() {
		return abonnes;
	}
	public void setAbonnes(AbonnesSortantLight abonnes) {
		this.abonnes = abonnes;
	}
	public String getPostetic() {
		return postetic;
	}
	public void setPostetic(String postetic) {
		this.postetic = postetic;
	}
	public Timestamp getDate1() {
		return date1;
	}
	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}
	public String getNcomp() {
		return ncomp;
	}
	public void setNcomp(String ncomp) {
		this.ncomp = ncomp;
	}
	public Integer getConversation() {
		return conversation;
	}
	public void setConversation(Integer conversation) {
		this.conversation = conversation;
	}
	public String getConversationFormate() {
		return conversationFormate;
	}
	public void setConversationFormate(String conversationFormate) {
		this.conversationFormate = conversationFormate;
	}
	public double getCout() {
		return cout;
	}
	public void setCout(double cout) {
		this.cout = cout;
	}
	public Integer getEs() {
		return es;
	}
	public void setEs(Integer es) {
		this.es = es;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	
	
}
