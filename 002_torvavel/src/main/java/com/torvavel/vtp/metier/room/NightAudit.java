package com.torvavel.vtp.metier.room;

import java.io.Serializable;

/**
 * One line of the night audit export: an occupied room with its guest, arrival date (dd-MM-yyyy),
 * extension, SDA and code. Not an entity: it is filled from a query by alias
 * (AbonnesRoomDao.getAbonnesNightAuditParEtablissement), so its property names are the aliases.
 */
public class NightAudit implements Serializable {

	/**
	 * Each property type must fit what the query returns for its alias, or aliasToBean fails to
	 * set the property.
	 */
	private String nom;
	private String prenom;
	private String chambre;
	/**
	 * Already formatted text, so sorting on it orders by the text and not by the date.
	 */
	private String datedeb;
	private String poste;
	/**
	 * sda and code come from a left join, so both are null for a room with no SDA.
	 */
	private String sda;
	/**
	 * An Integer and not an int, so that a room with no SDA can hold a null code.
	 */
	private Integer code;
	private String idniv1;

	private static final long serialVersionUID = 1L;

	/**
	 * aliasToBean needs this public no-argument constructor to build each row.
	 */
	public NightAudit() {
		super();
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public String getDatedeb() {
		return datedeb;
	}

	public void setDatedeb(String datedeb) {
		this.datedeb = datedeb;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public String getSda() {
		return sda;
	}

	public void setSda(String sda) {
		this.sda = sda;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getIdniv1() {
		return idniv1;
	}

	public void setIdniv1(String idniv1) {
		this.idniv1 = idniv1;
	}
}
