/*
 * Maps a PABX front office to vtp_config.frontoffice, holding its label, listening port and
 * protocol code, and exposes the establishments that point to it through an eagerly loaded inverse
 * collection.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.room.Etablissement;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Frontoffice : Front-office des PABX
 * 
 */
@Entity
@Table(schema = "vtp_config")
public class Frontoffice implements Serializable
{
	@Transient
	public static int PROTOCOLE_SIGEMS = 0;			// /< Protocole SIGEMS.
	@Transient
	public static int PROTOCOLE_HL7_MLLP =	1;		// /< Protocole HL7 MLLP.
	
	@Id
	@SequenceGenerator(name = "sequenceFrontoffice", sequenceName = "vtp_config.frontoffice_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFrontoffice")
	private Integer compteur;
	private String libelle;
	/**
	 * A new instance starts with port 18701 and the SIGEMS code 0; values read from the database
	 * replace these defaults.
	 */
	private Integer port = 18701;			// /< Port.
	private Integer protocole = PROTOCOLE_SIGEMS;		// /< Protocole.

	private static final long serialVersionUID = 1L;
	
	/**
	 * Inverse side of Etablissement.frontoffice: the foreign key is written from each
	 * establishment, so adding to this set alone changes nothing in the database. EAGER loads
	 * every linked establishment together with the front office.
	 */
	@OneToMany(mappedBy = "frontoffice", fetch = FetchType.EAGER)
	private Set<Etablissement> etablissements;

	public Integer getCompteur()
	{
		return compteur;
	}
	
	public void setCompteur(Integer compteur)
	{
		this.compteur = compteur;
	}
	
	public String getLibelle()
	{
		return libelle;
	}
	
	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
	}
	
	public Integer getPort()
	{
		return port;
	}
	
	public void setPort(Integer port)
	{
		this.port = port;
	}
	
	public Integer getProtocole()
	{
		return protocole;
	}
	
	public void setProtocole(Integer protocole)
	{
		this.protocole = protocole;
	}

	public Set<Etablissement> getEtablissements()
	{
		return etablissements;
	}

	public void setEtablissements(Set<Etablissement> etablissements)
	{
		this.etablissements = etablissements;
	}
}
