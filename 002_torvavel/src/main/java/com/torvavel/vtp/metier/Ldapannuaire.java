/*
 * Maps an LDAP directory profile to vtp_config.ldapannuaire. It holds naming values for the
 * organisation, the site and three organisational units, the LDAP server it uses, and the
 * attribute mappings and object classes that belong to it. The profile cascades operations to its
 * two child collections, while each child holds the foreign key back to the profile, so both sides
 * must be set when a child is added.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Ldapannuaire: Profil d'annuaire LDAP.
 * 
 */
@Entity
@Table(schema = "vtp_config")
public class Ldapannuaire implements Serializable
{
	@Id
	@SequenceGenerator(name = "ldapannuaireSeq", sequenceName = "vtp_config.ldapannuaire_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ldapannuaireSeq")
	private Integer	compteur;					// /< Identifiant unique.
	private String		libelle;						// /< Libellé.
	private String		organisation;				// /< Organisation LDAP.
	private String		site;							// /< Site LDAP.
	private String		uniteorginterne;			// /< Unité organisationnelle interne.
	private String		uniteorgexterne;			// /< Unité organisationnelle externe.
	private String		uniteorgchambre;			// /< Unité organisationnelle chambre.

	/**
	 * Owning side of the link to the server, written to idldapserveur; with no fetch type given,
	 * JPA loads a many-to-one eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "idldapserveur")
	private Ldapserveur ldapServeur;				// /< Identifiant du serveur LDAP.
	
	/**
	 * Inverse side of Ldapattribut.ldapAnnuaire. An attribute added here is saved through the
	 * cascade, but its idldapannuaire is set only if setLdapAnnuaire was called on it.
	 * CascadeType.ALL also removes the attributes when the profile is removed. The attributes are
	 * loaded in compteur order.
	 */
	@OneToMany(mappedBy = "ldapAnnuaire", targetEntity = Ldapattribut.class, cascade = CascadeType.ALL)
	@OrderBy("compteur")
	private Set<Ldapattribut>	ldapattributCollection;
	
	/**
	 * Same pattern for object classes: cascaded with the profile, keyed by
	 * Ldapobjectclass.ldapAnnuaire and ordered by compteur when loaded.
	 */
	@OneToMany(mappedBy = "ldapAnnuaire", targetEntity = Ldapobjectclass.class, cascade = CascadeType.ALL)
	@OrderBy("compteur")
	private Set<Ldapobjectclass> ldapobjectclassCollection;
	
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

	public String getOrganisation()
	{
		return organisation;
	}

	public void setOrganisation(String organisation)
	{
		this.organisation = organisation;
	}

	public String getSite()
	{
		return site;
	}

	public void setSite(String site)
	{
		this.site = site;
	}

	public String getUniteorginterne()
	{
		return uniteorginterne;
	}

	public void setUniteorginterne(String uniteorginterne)
	{
		this.uniteorginterne = uniteorginterne;
	}

	public String getUniteorgexterne()
	{
		return uniteorgexterne;
	}

	public void setUniteorgexterne(String uniteorgexterne)
	{
		this.uniteorgexterne = uniteorgexterne;
	}

	public String getUniteorgchambre()
	{
		return uniteorgchambre;
	}

	public void setUniteorgchambre(String uniteorgchambre)
	{
		this.uniteorgchambre = uniteorgchambre;
	}

	public Ldapserveur getLdapServeur()
	{
		return ldapServeur;
	}

	public void setLdapServeur(Ldapserveur ldapServeur)
	{
		this.ldapServeur = ldapServeur;
	}

	public Set<Ldapattribut> getLdapattributCollection()
	{
		return ldapattributCollection;
	}

	/**
	 * Replaces the collection reference; each child in the new set still needs its own back
	 * reference to this profile.
	 */
	public void setLdapattributCollection(Set<Ldapattribut> ldapattributCollection)
	{
		this.ldapattributCollection = ldapattributCollection;
	}

	public Set<Ldapobjectclass> getLdapobjectclassCollection()
	{
		return ldapobjectclassCollection;
	}

	public void setLdapobjectclassCollection(Set<Ldapobjectclass> ldapobjectclassCollection)
	{
		this.ldapobjectclassCollection = ldapobjectclassCollection;
	}
	
	
}
