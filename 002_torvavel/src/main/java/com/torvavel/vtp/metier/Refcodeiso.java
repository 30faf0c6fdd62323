/*
 * Maps one row of a vtp_config table to a JPA entity pairing an Integer codeiso with a pays string
 * under a sequence-generated key, with plain accessors and no logic.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The persistent class for the REFCODEISO database table.
 * 
 */
@Entity
@Table(schema = "vtp_config")
public class Refcodeiso implements Serializable {

    /**
     * The key is drawn from its own sequence one value per insert and is null until persist. The
     * class sets no uniqueness rule on codeiso, so whether two rows can share one depends on the
     * table alone.
     */
    @Id
    @SequenceGenerator(name = "refCodeisoSeq", sequenceName = "vtp_config.refcodeiso_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "refCodeisoSeq")
    private Integer compteur;

    private Integer codeiso;

    private String pays;

    private static final long serialVersionUID = 1L;

    public Refcodeiso() {
        super();
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getCodeiso() {
        return codeiso;
    }

    public void setCodeiso(Integer codeiso) {
        this.codeiso = codeiso;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

}
