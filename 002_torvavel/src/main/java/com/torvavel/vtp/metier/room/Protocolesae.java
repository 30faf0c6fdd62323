package com.torvavel.vtp.metier.room;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity for vtp_room.protocolesae: the room-service protocol of a parsae
 * (Parsae.protocolesae). reinitmsgvocale says whether the PABX takes the voice-mail reset orders
 * (VMS, VMR); essai is the number of tries of an order.
 */
@Entity
@Table(schema = "vtp_room", name = "protocolesae")
public class Protocolesae implements Serializable {

	/**
	 * allocationSize = 1 makes each insert take its id straight from
	 * vtp_room.protocolesae_compteur_seq, with no block of ids held in memory.
	 */
	@Id
	@SequenceGenerator(name = "sequenceProtocolesae", sequenceName = "vtp_room.protocolesae_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceProtocolesae")
	private Integer compteur;
	/**
	 * Read it through isReinitMsgVocale: only 1 means yes, while null and every other value mean
	 * no.
	 */
	private Integer reinitmsgvocale = 0;
	/**
	 * Number of tries of an order before it is given up (Autocommande.isEtatcommandeEnEchecMax).
	 */
	private Integer essai;
	/**
	 * 1 while a try is in progress; IParsaeDao.mergeEssaiEnCoursAZero resets it to 0.
	 */
	private Integer essaiencours = 0;

	private static final long serialVersionUID = 1L;

	public Protocolesae() {
		super();
	}

	@Transient
	public boolean isReinitMsgVocale() {
		return reinitmsgvocale != null && reinitmsgvocale.intValue() == 1;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Integer getReinitmsgvocale() {
		return reinitmsgvocale;
	}

	public void setReinitmsgvocale(Integer reinitmsgvocale) {
		this.reinitmsgvocale = reinitmsgvocale;
	}

	public Integer getEssai() {
		return essai;
	}

	public void setEssai(Integer essai) {
		this.essai = essai;
	}

	public Integer getEssaiencours() {
		return essaiencours;
	}

	public void setEssaiencours(Integer essaiencours) {
		this.essaiencours = essaiencours;
	}
}
