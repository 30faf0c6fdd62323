/*
 * Maps the table pargen of vtp_config with every field Pargen declares plus notebaspage,
 * tbemailbody, ctrlintegriteauto and emailproductname. The key is assigned by the caller, as no
 * generator is set. Boolean helpers wrap the integer flags: isTransparencePbx and
 * isCtrlIntegriteAuto tolerate null and cache their answer in transient fields, isOptionPhreaking
 * accepts only 1, and hasEmailProductName tests for a non-blank string. The transient fields never
 * reach the database and are rewritten on each helper call.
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
 * Classe PargenComplet
 */
@Entity
@Table(name="pargen", schema= "vtp_config")
public class PargenComplet  implements Serializable{

    /**
     * compteur has no generator, so the caller supplies it before persisting.
     */
    @Id
    private Integer compteur;;
    /**
     * Field defaults hold only for new instances; loading a row overwrites them, and a null stored
     * in an Integer column comes back as null.
     */
    private double couttaxe = 0;
    private Integer modetaxe = 0;
    private double tva = 0;
    private Integer taxezero = 0;
    private Integer durzero = 0;
    private Integer activepasse = 0;
    private String version1;
    /**
     * hdebcollectgen through hfincollectgen2 and hrautoprint are plain strings with no parsing
     * here.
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
     * Nothing here checks that datedebrecalcul comes before datefinrecalcul.
     */
    private Timestamp datedebrecalcul;
    private Timestamp datefinrecalcul;
    private String hrautoprint;
    /**
     * These four columns exist in this class and not in Pargen.
     */
    private String notebaspage;
    private String tbemailbody;
    /**
     * Stored as an Integer so the column may be null; isCtrlIntegriteAuto folds it into a boolean.
     */
    private Integer ctrlintegriteauto;
    private String emailproductname;
    
    /**
     * Field phreaking maps to column initrecalcul; the names do not match.
     */
    @Column(name = "initrecalcul")
    private Integer phreaking;
    
        /**
         * Both transient booleans only keep the last helper result and differ from the Integer
         * fields transparencepbx and ctrlintegriteauto by case alone, so the persisted values are
         * the all-lowercase Integer fields.
         */
        @Transient
    private boolean transparencePbx;

    @Transient
    private boolean ctrlIntegriteAuto;

    
    private static final long serialVersionUID = 1L;

    /**
     * A null transparencepbx yields false. Any non-zero value, such as 3, yields true.
     */
    public boolean isTransparencePbx() {
        // Checks for null before unboxing, then writes the transient field so it mirrors the value
        // last returned.
        if( transparencepbx != null && transparencepbx.intValue() != 0 )
            transparencePbx = true;
        else
            transparencePbx = false;
        return transparencePbx;
    }

    
    /**
     * null and 0 give false, and any other value gives true.
     */
    public boolean isCtrlIntegriteAuto() {
        // Writes ctrlIntegriteAuto on every call, so the transient field is current only right
        // after this method runs.
        if( ctrlintegriteauto != null && ctrlintegriteauto.intValue() != 0 )
            ctrlIntegriteAuto = true;
        else
            ctrlIntegriteAuto = false;
        return ctrlIntegriteAuto;
    }

    /**
     * Whitespace-only names count as absent: null, an empty string and three spaces give false,
     * while " X " gives true because trim leaves a letter.
     */
    @Transient
    public boolean hasEmailProductName(){
        return (emailproductname != null && !emailproductname.trim().isEmpty());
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
     * Changes the result of the next isTransparencePbx call.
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

    public Integer getCtrlintegriteauto() {
        return ctrlintegriteauto;
    }

    /**
     * Changes the result of the next isCtrlIntegriteAuto call.
     */
    public void setCtrlintegriteauto(Integer ctrlintegriteauto) {
        this.ctrlintegriteauto = ctrlintegriteauto;
    }

    public Integer getPhreaking() {
        return phreaking;
    }

    public void setPhreaking(Integer phreaking) {
        this.phreaking = phreaking;
    }

    /**
     * Unboxes only after the null check, so only exactly 1 is true: 0 and 2 give false.
     */
    public boolean isOptionPhreaking() {
        if( phreaking == null )
            return false;                
        return phreaking == 1;
    }
    
    public String getNotebaspage() {
        return notebaspage;
    }

    public void setNotebaspage(String notebaspage) {
        this.notebaspage = notebaspage;
    }
    
    public String getTbemailbody() {
        return tbemailbody;
    }

    public void setTbemailbody(String tbemailbody) {
        this.tbemailbody = tbemailbody;
    }
    
    public String getEmailproductname() {
        return emailproductname;
    }

    /**
     * Read by hasEmailProductName, which treats whitespace-only text as missing.
     */
    public void setEmailproductname(String emailproductname) {
        this.emailproductname = emailproductname;
    }

}
