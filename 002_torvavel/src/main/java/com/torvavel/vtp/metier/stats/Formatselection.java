/*
 * Maps one field selection of a Formattype: a champ name with its position ordre, keyed by
 * compteur from vtp_stats.formatsel_compteur_seq. The format reference is the owning side of
 * Formattype.selections, so the value written to the idformattype column comes from this field.
 */
package com.torvavel.vtp.metier.stats;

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
public class Formatselection implements Serializable {
    private static final long serialVersionUID = 1L;

    public Formatselection() {
	super();
    }

    @Id
    @SequenceGenerator(name="sequenceFormatsel", sequenceName = "vtp_stats.formatsel_compteur_seq", initialValue = 0, allocationSize = 1 )
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFormatsel")
    private Integer compteur;

    private String champ;
    /**
     * Formattype sorts its selections by this value when it loads them.
     */
    private Integer ordre;

    /**
     * Formattype's mappedBy names this field "format", so renaming it breaks that mapping.
     */
    @ManyToOne(targetEntity = Formattype.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "idformattype")
    private Formattype format;

    public Integer getCompteur() {
	return compteur;
    }

    public void setCompteur(Integer compteur) {
	this.compteur = compteur;
    }

    public String getChamp() {
	return champ;
    }

    public void setChamp(String champ) {
	this.champ = champ;
    }

    public Integer getOrdre() {
	return ordre;
    }

    public void setOrdre(Integer ordre) {
	this.ordre = ordre;
    }

    public Formattype getFormat() {
	return format;
    }

    public void setFormat(Formattype format) {
	this.format = format;
    }
}
