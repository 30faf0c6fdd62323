/*
 * Maps a SIP alert-handling setting to vtp_config.gestionalertesip: a last date, an email profile
 * id and three counters with defaults. The accessors only read and write these fields, and nothing
 * links them to one another.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Gestionalertesip : gestion des alertes SIP
 * 
 */
@Entity
@Table(schema = "vtp_config")
public class Gestionalertesip implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	@Id
	@SequenceGenerator(name = "sequenceGestionalertesip", sequenceName = "vtp_config.gestionalertesip_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGestionalertesip")
	private Integer compteur;								// /< Identifiant.
	
	/**
	 * java.sql.Timestamp, so it maps to a timestamp column; it starts null until set.
	 */
	private Timestamp	date1;								// /< Dernière date.
	/**
	 * A plain Integer id, not a JPA relationship, so the profile is neither loaded nor checked.
	 */
	private Integer idemailprofil;							// /< Identifiant du profil.
	/**
	 * The defaults 1, 0 and 5 apply only to instances built with new; an entity loaded from the
	 * table takes the stored values, including null.
	 */
	private Integer nbalerte = 1;								// /< Nombre d'alerte avant intensification.
	private Integer p1 = 0;									// /< P1.
	private Integer pas = 5;									// /< Pas.
	
	public Integer getCompteur()
	{
		return compteur;
	}

	public void setCompteur(Integer compteur)
	{
		this.compteur = compteur;
	}

	public Timestamp getDate1()
	{
		return date1;
	}

	public void setDate1(Timestamp date1)
	{
		this.date1 = date1;
	}

	public Integer getIdemailprofil()
	{
		return idemailprofil;
	}

	public void setIdemailprofil(Integer idemailprofil)
	{
		this.idemailprofil = idemailprofil;
	}

	public Integer getNbalerte()
	{
		return nbalerte;
	}

	public void setNbalerte(Integer nbalerte)
	{
		this.nbalerte = nbalerte;
	}

	public Integer getP1()
	{
		return p1;
	}

	public void setP1(Integer p1)
	{
		this.p1 = p1;
	}

	public Integer getPas()
	{
		return pas;
	}

	public void setPas(Integer pas)
	{
		this.pas = pas;
	}
}
