/*
 * Maps one settings row of the vtp_config schema whose integer fields sit beside links to a
 * Sourceacq, three Annuairetype rows and a Protocoleai. The JPA provider fills the key from a
 * sequence and resolves each many-to-one link through its own join column when the row is loaded.
 * Only the Protocoleai link cascades, so the Sourceacq and Annuairetype rows must be persisted
 * separately before a Parai points to them. niv1Libelle is never stored and is left for callers to
 * fill.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
@Table( schema = "vtp_config")
public class Parai implements Serializable {

    /**
     * The sequence vtp_config.parai_compteur_seq is called once per insert, as allocationSize is
     * 1, so compteur is null until the row is persisted.
     */
    @Id
    @SequenceGenerator(name = "paraiSeq", sequenceName = "vtp_config.parai_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "paraiSeq")
    private Integer compteur;

    private Integer versionpabx;

    private Integer tempsreel;

    /**
     * Joins on the sourceacq column of Sourceacq rather than on a compteur key, so that column
     * must hold one value per Sourceacq row for the link to resolve to a single entity.
     */
    @ManyToOne(targetEntity = Sourceacq.class)
    @JoinColumn(name = "sourceacq", referencedColumnName = "sourceacq")
    private Sourceacq sourceacq;

    private Integer cryptage;

    private Integer purgeannuaire;

    /**
     * The three Annuairetype links share one target type and differ only by join column:
     * idannuairetype0, idannuairetype1 and idannuairetype2 feed annuaireTypeInterne,
     * annuaireTypeExterne and annuaireTypeFrais in that order, all loaded together with the row.
     */
    @ManyToOne(targetEntity = Annuairetype.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "idannuairetype0", referencedColumnName = "compteur")
    private Annuairetype annuaireTypeInterne;

    @ManyToOne(targetEntity = Annuairetype.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "idannuairetype1", referencedColumnName = "compteur")
    private Annuairetype annuaireTypeExterne;

    @ManyToOne(targetEntity = Annuairetype.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "idannuairetype2", referencedColumnName = "compteur")
    private Annuairetype annuaireTypeFrais;

    private Integer delabononpresent;

    private Integer seuilimportannuaire;

    /**
     * Cascade ALL carries every session operation on this Parai, delete included, to the linked
     * Protocoleai, so deleting a Parai also deletes its Protocoleai even if another row still
     * points to it.
     */
    @ManyToOne(targetEntity = Protocoleai.class)
    @Cascade(value = org.hibernate.annotations.CascadeType.ALL)
    @JoinColumn(name = "protocoleai", referencedColumnName = "compteur")
    private Protocoleai protocoleai;
    
    private String niv1 = null;
    
    /**
     * Excluded from persistence, so it is null after every load until a caller sets it through
     * setNiv1Libelle.
     */
    @Transient
    private String niv1Libelle;

    private static final long serialVersionUID = 1L;

    @Transient
    public String getNiv1Libelle() {
        return niv1Libelle;
    }

    @Transient
    public void setNiv1Libelle(String niv1Libelle) {
        this.niv1Libelle = niv1Libelle;
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer value) {
        this.compteur = value;
    }

    public Integer getVersionpabx() {
        return versionpabx;
    }

    public void setVersionpabx(Integer value) {
        this.versionpabx = value;
    }

    public Integer getTempsreel() {
        return tempsreel;
    }

    public void setTempsreel(Integer value) {
        this.tempsreel = value;
    }

    public Integer getCryptage() {
        return cryptage;
    }

    public void setCryptage(Integer value) {
        this.cryptage = value;
    }

    public Integer getDelabononpresent() {
        return delabononpresent;
    }

    public void setDelabononpresent(Integer value) {
        this.delabononpresent = value;
    }

    public Integer getSeuilimportannuaire() {
        return seuilimportannuaire;
    }

    public void setSeuilimportannuaire(Integer value) {
        this.seuilimportannuaire = value;
    }

    public Protocoleai getProtocoleai() {
        return protocoleai;
    }

    public void setProtocoleai(Protocoleai protocoleai) {
        this.protocoleai = protocoleai;
    }

    public Annuairetype getAnnuaireTypeInterne() {
        return annuaireTypeInterne;
    }

    public void setAnnuaireTypeInterne(Annuairetype annuaireTypeInterne) {
        this.annuaireTypeInterne = annuaireTypeInterne;
    }

    public Annuairetype getAnnuaireTypeExterne() {
        return annuaireTypeExterne;
    }

    public void setAnnuaireTypeExterne(Annuairetype annuaireTypeExterne) {
        this.annuaireTypeExterne = annuaireTypeExterne;
    }

    public Annuairetype getAnnuaireTypeFrais() {
        return annuaireTypeFrais;
    }

    public void setAnnuaireTypeFrais(Annuairetype annuaireTypeFrais) {
        this.annuaireTypeFrais = annuaireTypeFrais;
    }

    public Integer getPurgeannuaire() {
        return purgeannuaire;
    }

    public void setPurgeannuaire(Integer purgeannuaire) {
        this.purgeannuaire = purgeannuaire;
    }

    public Sourceacq getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Sourceacq sourceacq) {
        this.sourceacq = sourceacq;
    }

    public String getNiv1() {
        return niv1;
    }

    public void setNiv1(String niv1) {
        this.niv1 = niv1;
    }
    
    

    

}
