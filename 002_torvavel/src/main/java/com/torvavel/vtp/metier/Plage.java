/*
 * Persistent daily tariff schedule in vtp_config, made of a jours value plus three zones, each
 * with a start time, an end time and a tariff code. The zone times are "HH:mm" strings, which the
 * EnSeconde getters convert to seconds since midnight through toSeconds. getTypeTarif reduces the
 * three codes to one of the three TARIF_ constants. Each row belongs to a Parplage.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;

@BatchSize(size = 0)
@Entity
@Table(schema = "vtp_config")
public class Plage implements Serializable {

    /**
     * These are the results of getTypeTarif: 0 when all three zones use code "0", 1 when all three
     * use "1", and 2 for any other combination.
     */
    public final static int TARIF_REDUIT = 0;
    public final static int TARIF_NORMAL = 1;
    public final static int TARIF_REDUIT_NORMAL = 2;

    private @Id
    @SequenceGenerator(name = "sequencePlage", sequenceName = "vtp_config.plage_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequencePlage")
    Integer compteur;

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    /**
     * Joins through this table's plage column to the column of the same name in Parplage.
     */
    private @ManyToOne(targetEntity = Parplage.class)
    @JoinColumn(name = "plage", referencedColumnName = "plage")
    Parplage plage;

    public Parplage getPlage() {
        return plage;
    }

    public void setPlage(Parplage plage) {
        this.plage = plage;
    }
    private String jours;

    public String getJours() {
        return jours;
    }

    public void setJours(String jours) {
        this.jours = jours;
    }

    public Plage() {
    }
    private static final long serialVersionUID = 1L;
    private String zonedeb1;
    private String zonefin1;
    private String typetarif1;

    public String getZonedeb1() {
        return zonedeb1;
    }

    public void setZonedeb1(String zonedeb1) {
        this.zonedeb1 = zonedeb1;
    }

    public String getZonefin1() {
        return zonefin1;
    }

    public void setZonefin1(String zonefin1) {
        this.zonefin1 = zonefin1;
    }

    public String getTypetarif1() {
        return typetarif1;
    }

    public void setTypetarif1(String typetarif1) {
        this.typetarif1 = typetarif1;
    }
    private String zonedeb2;
    private String zonefin2;
    private String typetarif2;

    public String getZonedeb2() {
        return zonedeb2;
    }

    public void setZonedeb2(String zonedeb2) {
        this.zonedeb2 = zonedeb2;
    }

    public String getZonefin2() {
        return zonefin2;
    }

    public void setZonefin2(String zonefin2) {
        this.zonefin2 = zonefin2;
    }

    public String getTypetarif2() {
        return typetarif2;
    }

    public void setTypetarif2(String typetarif2) {
        this.typetarif2 = typetarif2;
    }
    private String zonedeb3;
    private String zonefin3;
    private String typetarif3;

    public String getZonedeb3() {
        return zonedeb3;
    }

    public void setZonedeb3(String zonedeb3) {
        this.zonedeb3 = zonedeb3;
    }

    public String getZonefin3() {
        return zonefin3;
    }

    public void setZonefin3(String zonefin3) {
        this.zonefin3 = zonefin3;
    }

    public String getTypetarif3() {
        return typetarif3;
    }

    public void setTypetarif3(String typetarif3) {
        this.typetarif3 = typetarif3;
    }

    /**
     * Each of these six getters parses its zone string again on every call; no result is cached.
     */
    public int getZonedeb1EnSeconde() {
        return toSeconds(zonedeb1);
    }

    public int getZonedeb2EnSeconde() {
        return toSeconds(zonedeb2);
    }

    public int getZonedeb3EnSeconde() {
        return toSeconds(zonedeb3);
    }

    public int getZonefin1EnSeconde() {
        return toSeconds(zonefin1);
    }

    public int getZonefin2EnSeconde() {
        return toSeconds(zonefin2);
    }

    public int getZonefin3EnSeconde() {
        return toSeconds(zonefin3);
    }

    // Converts "HH:mm" into seconds since midnight
    private int toSeconds(String heure) {
        // Splitting "08:30" gives ["08","30"], so the result is 8*3600 + 30*60 = 30600. A null
        // value throws, a value without a colon fails when temp[1] is read, and anything after a
        // second colon, such as seconds, is ignored.
        String temp[] = heure.split(":");
        Integer h = Integer.valueOf(temp[0]);
        Integer minutes = Integer.valueOf(temp[1]);
        // The largest valid time, 23:59, gives 23*3600 + 59*60 = 86340, well within int range.
        int second = (h * 60 * 60) + minutes * 60;
        return second;
    }

    public int getTypeTarif() {

        // The codes are compared as strings, so all three typetarif fields must be non-null or
        // this throws. For "0","1","0" neither test passes, and TARIF_REDUIT_NORMAL is returned.
        if (typetarif1.equals("0") && typetarif2.equals("0") && typetarif3.equals("0")) {
            return TARIF_REDUIT;
        }
        if (typetarif1.equals("1") && typetarif2.equals("1") && typetarif3.equals("1")) {
            return TARIF_NORMAL;
        }

        return TARIF_REDUIT_NORMAL;
    }

}
