/*
 * Maps a vtp_config row whose id column faisceau comes from its own sequence, with libelle, seuil,
 * a parent Parsite and dependent Parfaisceau rows.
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config")
public class Deffaisceau implements Serializable{

    private static final long serialVersionUID = 1L;

    @Id
    @SequenceGenerator(name = "defFaisceauSeq",sequenceName = "vtp_config.deffaisceau_faisceau_seq",initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "defFaisceauSeq")
    private Integer faisceau;
    private String libelle;
    private Integer seuil;
    /**
     * Joins column sourceacqsite to the compteur column of Parsite; ManyToOne defaults to eager
     * fetch, so the Parsite loads with this row.
     */
    @ManyToOne(targetEntity=Parsite.class)
   @JoinColumn(name = "sourceacqsite", referencedColumnName = "compteur")
   private Parsite parSite;
   /**
    * The owning side is the faisceau field of Parfaisceau, so changing this set alone writes no
    * foreign key. The REMOVE cascade makes removing a Deffaisceau through the EntityManager remove
    * its Parfaisceau rows too, and OneToMany defaults to lazy loading.
    */
   @OneToMany(mappedBy = "faisceau",cascade = CascadeType.REMOVE)
   Set<Parfaisceau> Raised ;

   public Integer getFaisceau() {
        return faisceau;
    }

    public void setFaisceau(Integer faisceau) {
        this.faisceau = faisceau;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public Integer getSeuil() {
        return seuil;
    }

    public void setSeuil(Integer seuil) {
        this.seuil = seuil;
    }

    public Parsite getParSite() {
        return parSite;
    }

    public void setParSite(Parsite parSite) {
        this.parSite = parSite;
    }
}
