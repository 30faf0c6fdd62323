package com.torvavel.vtp.metier.room;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for the general row of the room base (vtp_room.general). Only the first row is read
 * (GeneralDao.getFirstGeneralRoom); version1 holds the version the room base is at.
 */
@Entity
@Table(schema = "vtp_room", name = "general")
public class GeneralRoom implements Serializable {

	/**
	 * allocationSize = 1 makes each insert take its id straight from
	 * vtp_room.general_compteur_seq, with no block of ids held in memory.
	 */
	@Id
	@SequenceGenerator(name = "sequenceGeneralRoom", sequenceName = "vtp_room.general_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGeneralRoom")
	private Integer compteur;
	/**
	 * Held as text, so a version with a letter suffix such as 4.60B fits; compare it as a string,
	 * not as a number.
	 */
	private String version1;

	private static final long serialVersionUID = 1L;

	public GeneralRoom() {
		super();
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getVersion1() {
		return version1;
	}

	public void setVersion1(String version1) {
		this.version1 = version1;
	}
}
