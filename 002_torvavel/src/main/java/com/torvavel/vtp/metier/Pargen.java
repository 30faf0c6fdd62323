/*
 * Holds one row of general settings in vtp_config: two double values and several integer flags
 * that start at zero, a set of string settings and a pair of timestamps. The key compteur has no
 * generator, so a caller must assign it before persisting. Two helpers turn integer columns into
 * booleans: isTransparencePbx reads transparencepbx and stores the answer in a transient field,
 * and isOptionPhreaking reads the value mapped from column initrecalcul. PargenComplet declares
 * these same fields plus four others.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Classe Pargen
 */
@Entity
@Table( schema = "vtp_config")
public class Pargen  implements Serializable{

@Id
private Integer compteur;;
/**
 * These defaults apply only to objects built with new; loading a row replaces them, and a null
 * stored in one of the Integer columns comes back as null, not 0.
 */
private double couttaxe = 0;
private Integer modetaxe = 0;
private double tva = 0;
private Integer taxezero = 0;
private Integer durzero = 0;
private Integer activepasse = 0;
private String version1;
/**
 * hdebcollectgen through hfincollectgen2 and hrautoprint are kept as plain strings; nothing here
 * parses or checks them.
 */
private String hdebcollectgen;
private String hfincollectgen;
private String hdebcollectgen2;
private String hfincollectgen2;
private String nomexpann;
private String destexpann;
private String destsauvegarde;
private String destarchivage;
private String destexpbrut;
private String nomexpbrut;
private Integer transparencepbx;
/**
 * Nothing here orders the two timestamps against each other.
 */
private Timestamp datedebrecalcul;
private Timestamp datefinrecalcul;
private String hrautoprint;

/**
 * The field name differs from its column: phreaking is read from and written to initrecalcul.
 */
@Column(name = "initrecalcul")
private Integer phreaking;

    /**
     * Not persisted; it only caches the last result of isTransparencePbx and differs from the
     * Integer field transparencepbx by case alone.
     */
    @Transient
    private boolean transparencePbx;
  

    private static final long serialVersionUID = 1L;

    /**
     * Derives the flag from the stored integer on every call, so it reflects setTransparencepbx at
     * once: 0 gives false, 2 gives true.
     */
    public boolean isTransparencePbx() {
        if( transparencepbx.intValue() != 0 )
            transparencePbx = true;
        else
            transparencePbx = false;
        return transparencePbx;
    }

        /**
     * Constructeur Pargen
     */
    public Pargen() {
        
    }


    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer value) {
        this.compteur = value;
    }

    public double getCouttaxe() {
        return couttaxe;
    }

    public void setCouttaxe(double value) {
        this.couttaxe = value;
    }

    public Integer getModetaxe() {
        return modetaxe;
    }

    public void setModetaxe(Integer value) {
        this.modetaxe = value;
    }

    public double getTva() {
        return tva;
    }

    public void setTva(double value) {
        this.tva = value;
    }

    public Integer getTaxezero() {
        return taxezero;
    }

    public void setTaxezero(Integer value) {
        this.taxezero = value;
    }

    public Integer getDurzero() {
        return durzero;
    }

    public void setDurzero(Integer value) {
        this.durzero = value;
    }

    public Integer getActivepasse() {
        return activepasse;
    }

    public void setActivepasse(Integer value) {
        this.activepasse = value;
    }

    public String getVersion1() {
        return version1;
    }

    public void setVersion1(String value) {
        this.version1 = value;
    }

    public String getHdebcollectgen() {
        return hdebcollectgen;
    }

    public void setHdebcollectgen(String value) {
        this.hdebcollectgen = value;
    }

    public String getHfincollectgen() {
        return hfincollectgen;
    }

    public void setHfincollectgen(String value) {
        this.hfincollectgen = value;
    }

    public String getNomexpann() {
        return nomexpann;
    }

    public void setNomexpann(String value) {
        this.nomexpann = value;
    }

    public String getDestexpann() {
        return destexpann;
    }

    public void setDestexpann(String value) {
        this.destexpann = value;
    }

    public String getDestsauvegarde() {
        return destsauvegarde;
    }

    public void setDestsauvegarde(String value) {
        this.destsauvegarde = value;
    }

    public String getDestarchivage() {
        return destarchivage;
    }

    public void setDestarchivage(String value) {
        this.destarchivage = value;
    }

    public String getDestexpbrut() {
        return destexpbrut;
    }

    public void setDestexpbrut(String value) {
        this.destexpbrut = value;
    }

    public String getNomexpbrut() {
        return nomexpbrut;
    }

    public void setNomexpbrut(String value) {
        this.nomexpbrut = value;
    }

    public Integer getTransparencepbx() {
        return transparencepbx;
    }

    /**
     * Changing this value alters what the next isTransparencePbx call returns.
     */
    public void setTransparencepbx(Integer value) {
        this.transparencepbx = value;
    }

    public String getHdebcollectgen2() {
        return hdebcollectgen2;
    }

    public void setHdebcollectgen2(String hdebcollectgen2) {
        this.hdebcollectgen2 = hdebcollectgen2;
    }

    public String getHfincollectgen2() {
        return hfincollectgen2;
    }

    public void setHfincollectgen2(String hfincollectgen2) {
        this.hfincollectgen2 = hfincollectgen2;
    }

    public Timestamp getDatedebrecalcul() {
        return datedebrecalcul;
    }

    public void setDatedebrecalcul(Timestamp datedebrecalcul) {
        this.datedebrecalcul = datedebrecalcul;
    }

    public Timestamp getDatefinrecalcul() {
        return datefinrecalcul;
    }

    public void setDatefinrecalcul(Timestamp datefinrecalcul) {
        this.datefinrecalcul = datefinrecalcul;
    }
    public String getHrautoprint() {
        return hrautoprint;
    }

    public void setHrautoprint(String hrautoprint) {
        this.hrautoprint = hrautoprint;
    }

    public Integer getPhreaking() {
        return phreaking;
    }

    public void setPhreaking(Integer phreaking) {
        this.phreaking = phreaking;
    }

    /**
     * Unboxes phreaking for the comparison only after the null check, so only exactly 1 counts:
     * null gives false, 1 gives true, 2 gives false.
     */
    public boolean isOptionPhreaking() {
        if( phreaking == null )
            return false;                
        return phreaking == 1;
    }
    
}
