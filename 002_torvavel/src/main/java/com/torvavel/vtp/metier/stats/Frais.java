/*
 * Maps an IAnnexes entity of the vtp_stats schema, keyed by idcle from vtp_stats.frais_idcle_seq.
 * It holds a label, a purge marker, numniv1 and idniv1, an eagerly loaded Sourceacq, an article
 * string, and two amounts, remise and cout. Like Fonction, it supplies getLibelle and getSourceacq
 * for IAnnexes.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Sourceacq;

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

@Entity
@Table(schema = "vtp_stats")
public class Frais implements IAnnexes, Serializable {

    public Frais() {
    }

    @Id
    @SequenceGenerator(name="sequenceFrais", sequenceName = "vtp_stats.frais_idcle_seq", initialValue = 0, allocationSize = 1 )
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFrais")
    private Integer idcle;
    private String libelle;
    private Integer apurger;
    private Integer numniv1;
    private String idniv1;
    /**
     * Loaded eagerly with each Frais through the sourceacq column, so getSourceacq returns the
     * loaded object.
     */
    @ManyToOne(targetEntity = Sourceacq.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "sourceacq")
    private Sourceacq sourceacq;
    private String article;
    /**
     * remise and cout are primitive doubles, so they start at 0.0 and cannot hold null, unlike the
     * Integer fields here, which start as null.
     */
    private double remise;
    private double cout;
    private static final long serialVersionUID = 1L;

    public Integer getIdcle() {
	return idcle;
    }

    public void setIdcle(Integer idcle) {
	this.idcle = idcle;
    }

    @Override
    public String getLibelle() {
	return libelle;
    }

    public void setLibelle(String libelle) {
	this.libelle = libelle;
    }

    public Integer getApurger() {
	return apurger;
    }

    public void setApurger(Integer apurger) {
	this.apurger = apurger;
    }

    public Integer getNumniv1() {
	return numniv1;
    }

    public void setNumniv1(Integer numniv1) {
	this.numniv1 = numniv1;
    }

    public String getIdniv1() {
	return idniv1;
    }

    public void setIdniv1(String niv1) {
	this.idniv1 = niv1;
    }

    @Override
    public Sourceacq getSourceacq() {
	return sourceacq;
    }

    public void setSourceacq(Sourceacq sourceacq) {
	this.sourceacq = sourceacq;
    }

    public String getArticle() {
	return article;
    }

    public void setArticle(String article) {
	this.article = article;
    }

    public double getRemise() {
	return remise;
    }

    public void setRemise(double remise) {
	this.remise = remise;
    }

    public double getCout() {
	return cout;
    }

    public void setCout(double cout) {
	this.cout = cout;
    }

}
