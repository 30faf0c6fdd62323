/*
 * Describes a named set of time slots (plage) with a sequence-generated id, an integer plageint
 * and the Tarif and Plage rows that refer to it. Deleting it through JPA also deletes those Tarif
 * and Plage rows, because both associations cascade removal. Instances sort by label without
 * regard to case. The three getPlageN helpers scan the Plage list, which is loaded in jours order,
 * and pick the entry whose jours is "1", "2" or "3".
 */
package com.torvavel.vtp.metier;

import java.util.Iterator;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_config")
public class Parplage implements java.io.Serializable, Comparable<Parplage> {

    /**
     * The id comes from vtp_config.parplage_plage_seq one value at a time (allocationSize 1), so
     * each insert asks the database sequence for the next number.
     */
    @Id
    @SequenceGenerator(name = "sequenceParplage", sequenceName = "vtp_config.parplage_plage_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceParplage")
    private Integer plage;
    private String libelle;
    private Integer plageint;
    /**
     * Cascade REMOVE only: deleting this Parplage deletes its tarifs, but saving it does not save
     * newly added Tarif objects.
     */
    @OneToMany(mappedBy = "plage", cascade = CascadeType.REMOVE)
    private List<Tarif> tarifs;
    @OneToMany(mappedBy = "plage", cascade = CascadeType.REMOVE)
    @OrderBy("jours")
    private List<Plage> plages;
    private static final long serialVersionUID = 1L;

    public Parplage() {
    }

    public Integer getPlage() {
        return this.plage;
    }

    public void setPlage(Integer plage) {
        this.plage = plage;
    }

    public String getLibelle() {
        return this.libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public Integer getPlageint() {
        return plageint;
    }

    public void setPlageint(Integer plageint) {
        this.plageint = plageint;
    }

    /**
     * Orders by libelle ignoring case, so "nuit" and "Nuit" compare as 0 and "abc" sorts before
     * "ABD"; a null libelle on either side throws.
     */
    @Override
    public int compareTo(Parplage o) {
        return libelle.compareToIgnoreCase(o.getLibelle());
    }

    public List<Plage> getPlages() {
        return plages;
    }

    public void setPlages(List<Plage> plages) {
        this.plages = plages;
    }

    public List<Tarif> getTarifs() {
        return tarifs;
    }

    public void setTarifs(List<Tarif> tarifs) {
        this.tarifs = tarifs;
    }

    /**
     * Retourne la plage dont les jours valent "1"
     */
    public Plage getPlage1() {
        // A null list gives null rather than an error; otherwise the first Plage in jours order
        // whose jours equals "1" is returned, or null if none matches. Comparing from the literal
        // side also copes with a Plage whose jours is null.
        if (plages != null) {
            Iterator<Plage> iterator = plages.iterator();
            while (iterator.hasNext()) {
                Plage p = iterator.next();
                if ("1".equals(p.getJours())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Retourne la plage dont les jours valent "2"
     */
    public Plage getPlage2() {
        // Same scan as getPlage1, but for jours "2".
        if (plages != null) {
            Iterator<Plage> iterator = plages.iterator();
            while (iterator.hasNext()) {
                Plage p = iterator.next();
                if ("2".equals(p.getJours())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Retourne la plage dont les jours valent "3"
     */
    public Plage getPlage3() {
        // Same scan for jours "3"; a list holding only "1" and "2" entries yields null.
        if (plages != null) {
            Iterator<Plage> iterator = plages.iterator();
            while (iterator.hasNext()) {
                Plage p = iterator.next();
                if ("3".equals(p.getJours())) {
                    return p;
                }
            }
        }
        return null;
    }
}
