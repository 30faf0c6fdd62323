/*
 * Maps one LDAP object class of a directory profile to vtp_config.ldapobjectclass: a label, a
 * model number and the owning Ldapannuaire.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Ldapobjectclass: Object class LDAP.
 * 
 */

@Entity
@Table(schema = "vtp_config")
public class Ldapobjectclass implements Serializable
{
	/**
	 * The key is taken one value at a time from vtp_config.ldapobjectclass_compteur_seq, and the
	 * profile's collection is ordered by this value.
	 */
	@Id
	@SequenceGenerator(name = "ldapobjectclassSeq", sequenceName = "vtp_config.ldapobjectclass_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ldapobjectclassSeq")
	private Integer	 compteur;				// /< Identifiant unique.
	private String		libelle;					// /< Libellé de l'object class.
	private Integer	modele;					// /< Modèle associé à l'object class.

	/**
	 * Owning side of the link, written to idldapannuaire. Set it to the profile whose collection
	 * holds this object; otherwise the cascade saves it with a different parent or with none.
	 */
	@ManyToOne
	@JoinColumn(name = "idldapannuaire")
	private Ldapannuaire ldapAnnuaire;			// /< Identifiant de l'annuaire LDAP.	
	
	private static final long serialVersionUID = 1L;
	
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

	public Integer getModele()
	{
		return modele;
	}

	public void setModele(Integer modele)
	{
		this.modele = modele;
	}

	public Ldapannuaire getLdapAnnuaire()
	{
		return ldapAnnuaire;
	}

	public void setLdapAnnuaire(Ldapannuaire ldapAnnuaire)
	{
		this.ldapAnnuaire = ldapAnnuaire;
	}
	
	
}
