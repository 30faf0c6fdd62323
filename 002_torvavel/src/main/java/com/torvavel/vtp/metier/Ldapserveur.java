/*
 * Maps one configured LDAP server row in the vtp_config schema, holding its connection settings
 * and the set of directory entries (Ldapannuaire) attached to it. The counter key comes from its
 * own database sequence. Each Ldapannuaire row points back through its ldapServeur field, so that
 * side owns the link. isMajNiveaux turns the stored majniv integer into a flag without adding a
 * mapped property.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * <b>Table des serveurs LDAP connus pour les annuaires.</b>
 *
 */
@Entity
@Table(schema = "vtp_config")
public class Ldapserveur implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Encoding names kept as constants; the shown fields store only the integer utf8 column, so
     * any mapping between the two happens in callers.
     */
    public static final String ENCODAGE_ISO_8859_1 = "iso-8859-1";
    public static final String ENCODAGE_UTF_8 = "utf-8";
    
    @Id
    @SequenceGenerator(name = "ldapSeq", sequenceName = "vtp_config.ldapserveur_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ldapSeq")
    private Integer compteur;
    private String libelle;
    private Integer timeout;
    private Integer version;
    private Integer utf8;

    //mise a jour des niveaux depuis l'annuaire LDAP
    private Integer majniv = 1;
    
    /**
     * Cascade ALL carries persist, merge and remove from the server to its directories, so
     * deleting a server also deletes its Ldapannuaire rows. The set comes back ordered by compteur
     * when loaded.
     */
    @OneToMany(mappedBy = "ldapServeur", targetEntity = Ldapannuaire.class, cascade=CascadeType.ALL)
    @OrderBy(value = "compteur")
    private Set<Ldapannuaire> ldapannuaireCollection;
    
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

    public Integer getTimeout()
    {
	return timeout;
    }

    public void setTimeout(Integer timeout)
    {
	this.timeout = timeout;
    }

    public Integer getVersion()
    {
	return version;
    }

    public void setVersion(Integer version)
    {
	this.version = version;
    }

    public Integer getUtf8()
    {
        return utf8;
    }

    public void setUtf8(Integer utf8)
    {
        this.utf8 = utf8;
    }

    public Set<Ldapannuaire> getLdapannuaireCollection()
    {
        return ldapannuaireCollection;
    }

    public void setLdapannuaireCollection(Set<Ldapannuaire> ldapannuaireCollection)
    {
        this.ldapannuaireCollection = ldapannuaireCollection;
    }
    
    public Integer getMajniv()
    {
	return majniv;
    }

    public void setMajniv(Integer majniv)
    {
	this.majniv = majniv;
    }
    
    @Transient
    public boolean isMajNiveaux()
    {
	return majniv == 1;
    }

}
