/*
 * Maps one row of a table in the vtp_config schema to a JPA entity. The entity holds an address, a
 * port, a login, a password, two Integer counters, a protocol code, an optional link to an
 * Ldapserveur row, a basedn string, a connexionppp string and three path columns. The @Id sits on
 * a field, so the provider reads and writes the fields directly. The getters and setters are plain
 * accessors for callers. The class holds no logic of its own, and basedn is exposed under two
 * property names.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_config")
public class Protocoleai implements Serializable {

    @Transient
    public static final Integer PROTOCOLE_LAN  = 0;

    @Transient
    public static final Integer PROTOCOLE_HTTP_FTP = 1;
    
    @Transient
    public static final Integer PROTOCOLE_LDAP = 2;

    @Transient
    public static final Integer PROTOCOLE_TCP = 3;

    /**
     * The key is drawn from the named database sequence one value per insert (allocationSize 1).
     * It stays null on an instance built with new until the entity is persisted.
     */
    @Id
    @SequenceGenerator(name = "protocoleaiSeq", sequenceName = "vtp_config.protocoleai_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "protocoleaiSeq")
    private Integer compteur;

    private String adresse;

    private Integer port;

    private String login1;

    private String pwd;

    private Integer essai;

    private Integer essaiencours;

    private Integer protocoleai;
    
    /**
     * Optional many-to-one link. The idldap column holds the compteur of the referenced row and
     * may be null, in which case getLdap returns null.
     */
    @ManyToOne(targetEntity = Ldapserveur.class)
    @JoinColumn(name = "idldap", referencedColumnName = "compteur", nullable = true)
    private Ldapserveur ldap;
    
    private String basedn;
    
    /**
     * Starts null explicitly, which is the same as the default for a reference field.
     */
    private String connexionppp = null;
    
    @Column(name="chemintype0")
    private String cheminTypeAnnuaireInterne;

    @Column(name="chemintype1")
    private String cheminTypeAnnuaireExterne;

    @Column(name="chemintype2")
    private String cheminTypeAnnuaireFrais;

    private static final long serialVersionUID = 1L;

    public Protocoleai() {
        super();
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getLogin1() {
        return login1;
    }

    public void setLogin1(String login1) {
        this.login1 = login1;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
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

    public Integer getProtocoleai() {
        return protocoleai;
    }

    public void setProtocoleai(Integer protocoleai) {
        this.protocoleai = protocoleai;
    }

    public Ldapserveur getLdap() {
        return ldap;
    }

    public void setLdap(Ldapserveur ldap) {
        this.ldap = ldap;
    }

    public String getBasedn() {
        return basedn;
    }

    public void setBasedn(String basedn) {
        this.basedn = basedn;
    }

    /**
     * Second name for basedn with no column of its own: it reads and writes the same field. For
     * example, setLibPbxTcp("x") makes getBasedn() return "x", and "x" is stored in the basedn
     * column.
     */
    @Transient
    public String getLibPbxTcp() {
        return basedn;
    }

    @Transient
    public void setLibPbxTcp(String libPbxTcp) {
        this.basedn = libPbxTcp;
    }

    public String getCheminTypeAnnuaireInterne() {
        return cheminTypeAnnuaireInterne;
    }

    public void setCheminTypeAnnuaireInterne(String cheminTypeAnnuaireInterne) {
        this.cheminTypeAnnuaireInterne = cheminTypeAnnuaireInterne;
    }

    public String getCheminTypeAnnuaireExterne() {
        return cheminTypeAnnuaireExterne;
    }

    public void setCheminTypeAnnuaireExterne(String cheminTypeAnnuaireExterne) {
        this.cheminTypeAnnuaireExterne = cheminTypeAnnuaireExterne;
    }

    public String getCheminTypeAnnuaireFrais() {
        return cheminTypeAnnuaireFrais;
    }

    public String getConnexionppp() {
		return connexionppp;
	}

	public void setConnexionppp(String connexionppp) {
		this.connexionppp = connexionppp;
	}

	public void setCheminTypeAnnuaireFrais(String cheminTypeAnnuaireFrais) {
        this.cheminTypeAnnuaireFrais = cheminTypeAnnuaireFrais;
    }

	
}
