/*
 * Maps an entity in the vtp_stats schema whose table takes the entity name, because @Table gives
 * only the schema. It is keyed by idcle from vtp_stats.fonction_idcle_seq and holds a label, a
 * purge marker and a Sourceacq. It serves as one of the IAnnexes types through its getLibelle and
 * getSourceacq.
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
public class Fonction implements IAnnexes, Serializable {
    private static final long serialVersionUID = 1L;

    public Fonction() {
	super();
    }

    @Id
    @SequenceGenerator(name="sequenceFonction", sequenceName = "vtp_stats.fonction_idcle_seq", initialValue = 0, allocationSize = 1 )
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFonction")
    private Integer idcle;
    private String libelle;
    /**
     * No default here, so apurger is null on a new instance.
     */
    private Integer apurger;
    /**
     * Loaded eagerly with each Fonction through the sourceacq column, so getSourceacq returns the
     * loaded object and does not trigger a deferred load.
     */
    @ManyToOne(targetEntity = Sourceacq.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "sourceacq")
    private Sourceacq sourceacq;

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

    @Override
    public Sourceacq getSourceacq() {
	return sourceacq;
    }

    public void setSourceacq(Sourceacq sourceacq) {
	this.sourceacq = sourceacq;
    }

}
