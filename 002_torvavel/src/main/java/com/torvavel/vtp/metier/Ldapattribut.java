/*
 * Maps one attribute mapping of an LDAP directory profile to vtp_config.ldapattribut. It pairs a
 * VTP field name with an LDAP field name and a model number, and points back to the owning
 * Ldapannuaire.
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
 * Ldapattribut: Attribut LDAP.
 * 
 */
@Entity
@Table(schema = "vtp_config")
public class Ldapattribut implements Serializable
{
	@Id
	@SequenceGenerator(name = "ldapattributSeq", sequenceName = "vtp_config.ldapattribut_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ldapattributSeq")
	private Integer 	compteur;					// /< Identifiant unique.
	/**
	 * Both names are stored as given; nothing here checks that either field exists.
	 */
	private String 	champvtp;					// /< Nom du champ associé à la colonne VTP.
	private String 	champldap;					// /< Nom du champ associé à la colonne LDAP.
	private Integer	modele;						// /< Modèle associé au champ.

	/**
	 * Owning side of the profile link: this reference alone decides the idldapannuaire value that
	 * is written, whatever the profile's collection holds. No cascade is declared, so saving an
	 * attribute never saves its profile.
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

	public String getChampvtp()
	{
		return champvtp;
	}

	public void setChampvtp(String champvtp)
	{
		this.champvtp = champvtp;
	}

	public String getChampldap()
	{
		return champldap;
	}

	public void setChampldap(String champldap)
	{
		this.champldap = champldap;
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
