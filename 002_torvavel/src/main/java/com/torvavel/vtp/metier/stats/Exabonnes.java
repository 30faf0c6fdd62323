/*
 * Maps one row of the vtp_stats.exabonnes table as a JPA entity, keyed by idcle. Most fields are
 * plain column values read and written through matching getters and setters. Several fields carry
 * defaults on a new instance: attribut is "LA", most Integer codes are 0 and purgeautorisee is 1.
 * A row saved without setting them therefore stores those values rather than null. Beside the
 * columns, the class holds label strings that are not stored, and a boolean view of purgeautorisee
 * that the two purge accessors keep in step with the stored Integer.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_stats", name = "exabonnes")
public class Exabonnes implements Serializable {
    private static final long serialVersionUID = 1L;

    public Exabonnes() {
        super();
    }

    /**
     * The key comes from vtp_stats.exabonnes_idcle_seq with allocationSize 1, so the provider
     * reads the sequence once per new entity. idcle stays null on a new instance until persisting
     * assigns it.
     */
    @Id
    @SequenceGenerator(name="sequenceExabonnes", sequenceName = "vtp_stats.exabonnes_idcle_seq", initialValue = 0, allocationSize = 1 )
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceExabonnes")
    private Integer idcle;
    private String numcomp;
    private String poste;
    private String nom;
    private String prenom;
    private String adresse;
    private String etype;
    private String numpart;
    private String codecompl;
    /**
     * These defaults apply only to instances built with the constructor; loading a row overwrites
     * them with its column values, including null.
     */
    private String attribut = "LA";
    private String attributmessage;
    private String notes;
    private String email;
    private String libre1;
    private String libre2;
    private String libre3;
    private String libre4;
    private String libre5;
    private String libre6;
    private String libre7;
    private String libre8;
    private String message1;
    private String message2;
    private String clemessagerie;
    private String idniv1;
    /**
     * Starting these codes at 0 means a new instance saves 0 in these columns unless a setter
     * passes null.
     */
    private Integer idsite = 0;
    private Integer idfonction = 0;
    private Integer idgenre = 0;
    private Integer idfrais = 0;
    private Integer idlangue = 0;
    private Integer apurger = 0;
    private Integer sourceacq = 0;
    private String cleinterne;
    /**
     * nordre has no default, so unlike the neighbouring Integer codes it is null on a new
     * instance.
     */
    private Integer nordre;
    /**
     * This is the persisted form of the purge flag: isPurgeAutorisee reads exactly 1 as allowed
     * and any other value as not allowed.
     */
    private Integer purgeautorisee = 1;
    /**
     * Not a column. It is a copy of purgeautorisee that isPurgeAutorisee rebuilds on each call, so
     * between calls it holds whatever the last boolean getter or setter left.
     */
    @Transient
    private boolean purgeAutorisee;

    public Integer getIdcle() {
	return idcle;
    }
    public void setIdcle(Integer idcle) {
	this.idcle = idcle;
    }
    public String getNumcomp() {
	return numcomp;
    }
    public void setNumcomp(String entprise) {
	this.numcomp = entprise;
    }
    public String getPoste() {
	return poste;
    }
    public void setPoste(String poste) {
	this.poste = poste;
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
    public String getAdresse() {
	return adresse;
    }
    public void setAdresse(String adresse) {
	this.adresse = adresse;
    }
    public String getEtype() {
	return etype;
    }
    public void setEtype(String etype) {
	this.etype = etype;
    }
    public String getNumpart() {
	return numpart;
    }
    public void setNumpart(String numpart) {
	this.numpart = numpart;
    }
    public String getCodecompl() {
	return codecompl;
    }
    public void setCodecompl(String codecompl) {
	this.codecompl = codecompl;
    }
    public String getAttribut() {
	return attribut;
    }
    public void setAttribut(String attribut) {
	this.attribut = attribut;
    }
    public String getAttributmessage() {
	return attributmessage;
    }
    public void setAttributmessage(String attributmessage) {
	this.attributmessage = attributmessage;
    }
    public String getNotes() {
	return notes;
    }
    public void setNotes(String notes) {
	this.notes = notes;
    }
    public String getEmail() {
	return email;
    }
    public void setEmail(String email) {
	this.email = email;
    }
    public String getLibre1() {
	return libre1;
    }
    public void setLibre1(String libre1) {
	this.libre1 = libre1;
    }
    public String getLibre2() {
	return libre2;
    }
    public void setLibre2(String libre2) {
	this.libre2 = libre2;
    }

    public String getLibre3() {
	return libre3;
    }

    public void setLibre3(String libre3) {
	this.libre3 = libre3;
    }

    public String getLibre4() {
	return libre4;
    }

    public void setLibre4(String libre4) {
	this.libre4 = libre4;
    }

    public String getLibre5() {
	return libre5;
    }

    public void setLibre5(String libre5) {
	this.libre5 = libre5;
    }

    public String getLibre6() {
	return libre6;
    }

    public void setLibre6(String libre6) {
	this.libre6 = libre6;
    }

    public String getLibre7() {
	return libre7;
    }

    public void setLibre7(String libre7) {
	this.libre7 = libre7;
    }

    public String getLibre8() {
	return libre8;
    }

    public void setLibre8(String libre8) {
	this.libre8 = libre8;
    }

    public String getMessage1() {
	return message1;
    }

    public void setMessage1(String message1) {
	this.message1 = message1;
    }

    public String getMessage2() {
	return message2;
    }

    public void setMessage2(String message2) {
	this.message2 = message2;
    }

    public String getClemessagerie() {
	return clemessagerie;
    }

    public void setClemessagerie(String clemessagerie) {
	this.clemessagerie = clemessagerie;
    }

    public String getIdniv1() {
	return idniv1;
    }

    public void setIdniv1(String idniv1) {
	this.idniv1 = idniv1;
    }

    public Integer getIdsite() {
	return idsite;
    }

    public void setIdsite(Integer idsite) {
	this.idsite = idsite;
    }

    public Integer getIdfonction() {
	return idfonction;
    }

    public void setIdfonction(Integer idfonction) {
	this.idfonction = idfonction;
    }

    public Integer getIdgenre() {
	return idgenre;
    }

    public void setIdgenre(Integer idgenre) {
	this.idgenre = idgenre;
    }

    public Integer getIdfrais() {
	return idfrais;
    }

    public void setIdfrais(Integer idfrais) {
	this.idfrais = idfrais;
    }

    public Integer getIdlangue() {
	return idlangue;
    }

    public void setIdlangue(Integer idlangue) {
	this.idlangue = idlangue;
    }

    public Integer getApurger() {
	return apurger;
    }

    public void setApurger(Integer apurger) {
	this.apurger = apurger;
    }

    public Integer getSourceacq() {
	return sourceacq;
    }

    public void setSourceacq(Integer sourceacq) {
	this.sourceacq = sourceacq;
    }

    public String getCleinterne() {
	return cleinterne;
    }

    public void setCleinterne(String cleinterne) {
	this.cleinterne = cleinterne;
    }

    public Integer getNordre() {
	return nordre;
    }

    public void setNordre(Integer ordre) {
	this.nordre = ordre;
    }

    @Transient
    private String libelleGenre;
    @Transient
    private String libelleSite;
    @Transient
    private String libelleLangue;
    @Transient
    private String libelleFonction;
    @Transient
    private String libelleFrais;
    @Transient
    private String libelleSource;

    public String getLibelleGenre() {
	return libelleGenre;
    }
    public void setLibelleGenre(String libelleGenre) {
	this.libelleGenre = libelleGenre;
    }
    public String getLibelleSite() {
	return libelleSite;
    }
    public void setLibelleSite(String libelleSite) {
	this.libelleSite = libelleSite;
    }
    public String getLibelleLangue() {
	return libelleLangue;
    }
    public void setLibelleLangue(String libelleLangue) {
	this.libelleLangue = libelleLangue;
    }
    public String getLibelleFonction() {
	return libelleFonction;
    }
    public void setLibelleFonction(String libelleFonction) {
	this.libelleFonction = libelleFonction;
    }
    public String getLibelleFrais() {
	return libelleFrais;
    }
    public void setLibelleFrais(String libelleFrais) {
	this.libelleFrais = libelleFrais;
    }
    public String getLibelleSource() {
	return libelleSource;
    }
    public void setLibelleSource(String libelleSource) {
	this.libelleSource = libelleSource;
    }
    public Integer getPurgeautorisee() {
	return purgeautorisee;
    }
    /**
     * Sets only the Integer; the boolean field catches up at the next isPurgeAutorisee call.
     */
    public void setPurgeautorisee(Integer purgeautorisee) {
	this.purgeautorisee = purgeautorisee;
    }
    public boolean isPurgeAutorisee() {

	// Comparing the boxed Integer with 1 unboxes it, so purgeautorisee must not be null here.
	// Example: 1 gives true, while 0 or 2 gives false. The boolean is recomputed from the Integer
	// on every call, so a value stored with setPurgeautorisee is seen here.
	if (purgeautorisee != 1) {
	    purgeAutorisee = false;
	} else {
	    purgeAutorisee = true;
	}

	return purgeAutorisee;
    }
    /**
     * Writes both fields so they agree: true stores 1 and false stores 0, which is the value that
     * gets persisted.
     */
    public void setPurgeAutorisee(boolean purgeAutorisee) {
	this.purgeAutorisee = purgeAutorisee;

	if (purgeAutorisee) {
	    this.purgeautorisee = 1;
	} else {
	    this.purgeautorisee = 0;
	}
    }
}
