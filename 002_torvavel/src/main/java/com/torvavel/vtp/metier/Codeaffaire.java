/*
 * Maps a row of the vtp_config schema that holds a string pcode, two integers lcode and lpabx, and
 * a link to one Sourceacq row, keyed by a database-generated integer. The class only carries state
 * through getters and setters, so any rule on these values lives in the code that reads or writes
 * them.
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

@Entity
@Table(schema="vtp_config")
public class Codeaffaire implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Left null on a new object and filled at persist from vtp_config.codeaffaire_compteur_seq;
     * allocationSize 1 means each insert takes exactly one sequence value, with no preallocated
     * block.
     */
    @Id
    @SequenceGenerator(name = "codeAffaireSeq",sequenceName = "vtp_config.codeaffaire_compteur_seq",initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "codeAffaireSeq")
    private Integer compteur;
    private String pcode;
    private Integer lcode;
    private Integer lpabx;
    /**
     * EAGER loads the Sourceacq together with each Codeaffaire; the join matches column sourceacq
     * here against the sourceacq column of Sourceacq.
     */
    @ManyToOne(targetEntity=Sourceacq.class,fetch = FetchType.EAGER)
    @JoinColumn(name = "sourceacq", referencedColumnName = "sourceacq")
    private Sourceacq sourceacq;
    
    /**
     * @return the compteur
     */
    public Integer getCompteur() {
        return compteur;
    }

    /**
     * @param compteur the compteur to set
     */
    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }
    
    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public Integer getLcode() {
        return lcode;
    }

    public void setLcode(Integer lcode) {
        this.lcode = lcode;
    }

    public Integer getLpabx() {
        return lpabx;
    }

    public void setLpabx(Integer lpabx) {
        this.lpabx = lpabx;
    }
    
    public Sourceacq getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Sourceacq sourceacq) {
        this.sourceacq = sourceacq;
    }
}
