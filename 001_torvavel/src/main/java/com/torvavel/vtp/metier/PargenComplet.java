package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The Class PargenComplet.
 */
@Entity
@Table(schema = "vtp_config", name = "pargen")
public class PargenComplet implements Serializable {

    /** The compteur. */
    @Id
    private Integer compteur;

    /** The couttaxe. */
    private double couttaxe = 0;

    /** The modetaxe. */
    private Integer modetaxe = 0;

    /** The tva. */
    private double tva = 0;

    /** The taxezero. */
    private Integer taxezero = 0;

    /** The durzero. */
    private Integer durzero = 0;

    /** The activepasse. */
    private Integer activepasse = 0;

    /** The version1. */
    private String version1;

    /** The hdebcollectgen. */
    private String hdebcollectgen;

    /** The hfincollectgen. */
    private String hfincollectgen;

    /** The hdebcollectgen2. */
    private String hdebcollectgen2;

    /** The hfincollectgen2. */
    private String hfincollectgen2;

    /** The nomexpann. */
    private String nomexpann;

    /** The destexpann. */
    private String destexpann;

    /** The destsauvegarde. */
    private String destsauvegarde;

    /** The destarchivage. */
    private String destarchivage;

    /** The destexpbrut. */
    private String destexpbrut;

    /** The nomexpbrut. */
    private String nomexpbrut;

    /** The transparencepbx. */
    private Integer transparencepbx;

    /** The datedebrecalcul. */
    private Timestamp datedebrecalcul;

    /** The datefinrecalcul. */
    private Timestamp datefinrecalcul;

    /** The hrautoprint. */
    private String hrautoprint;

    /** The notebaspage. */
    private String notebaspage;

    /** The ctrlintegriteauto. */
    private Integer ctrlintegriteauto;

    /** The phreaking. */
    @Column(name = "initrecalcul")
    private Integer phreaking;

    /** The transparence pbx. */
    @Transient
    private boolean transparencePbx;

    /** The ctrl integrite auto. */
    @Transient
    private boolean ctrlIntegriteAuto;

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Checks if is transparence pbx.
     *
     * @return true, if is transparence pbx
     */
    public boolean isTransparencePbx() {
        // Null and 0 both read as off, and any other value, negative ones included, reads as on.
        // The null test must stay first, because the comparison with 0 unboxes the Integer and
        // would throw NullPointerException on null.
        if (transparencepbx != null && transparencepbx != 0) {
            transparencePbx = true;
        } else {
            transparencePbx = false;
        }
        // The transient field has no setter and is refreshed on every call, so it only mirrors
        // transparencepbx as of the last call here. It is never written to the table.
        return transparencePbx;
    }

    /**
     * Checks if is ctrl integrite auto.
     *
     * @return true, if is ctrl integrite auto
     */
    public boolean isCtrlIntegriteAuto() {
        // Same rule as isTransparencePbx: null or 0 gives false, and any other value gives true.
        // The null test must come before the unboxing comparison.
        if (ctrlintegriteauto != null && ctrlintegriteauto != 0) {
            ctrlIntegriteAuto = true;
        } else {
            ctrlIntegriteAuto = false;
        }
        // Recomputed from ctrlintegriteauto on each call; the transient copy is not persisted.
        return ctrlIntegriteAuto;
    }

    /**
     * Gets the compteur.
     *
     * @return the compteur
     */
    public Integer getCompteur() {
        return compteur;
    }

    /**
     * Sets the compteur.
     *
     * @param compteur the compteur to set
     */
    public void setCompteur(Integer compteur) {
        // Primary key of the pargen row in schema vtp_config. No generation strategy is declared,
        // so the value must be set before the entity is persisted.
        this.compteur = compteur;
    }

    /**
     * Gets the couttaxe.
     *
     * @return the couttaxe
     */
    public double getCouttaxe() {
        // Primitive double, so it is never null. The initializer 0 only holds for instances built
        // with new; since the mapping annotations sit on fields, a loaded row writes its column
        // value straight into the field.
        return couttaxe;
    }

    /**
     * Sets the couttaxe.
     *
     * @param couttaxe the couttaxe to set
     */
    public void setCouttaxe(double couttaxe) {
        this.couttaxe = couttaxe;
    }

    /**
     * Gets the modetaxe.
     *
     * @return the modetaxe
     */
    public Integer getModetaxe() {
        // Boxed, unlike couttaxe and tva. It starts at 0 for new instances but can become null
        // through this setter or a loaded row.
        return modetaxe;
    }

    /**
     * Sets the modetaxe.
     *
     * @param modetaxe the modetaxe to set
     */
    public void setModetaxe(Integer modetaxe) {
        this.modetaxe = modetaxe;
    }

    /**
     * Gets the tva.
     *
     * @return the tva
     */
    public double getTva() {
        return tva;
    }

    /**
     * Sets the tva.
     *
     * @param tva the tva to set
     */
    public void setTva(double tva) {
        this.tva = tva;
    }

    /**
     * Gets the taxezero.
     *
     * @return the taxezero
     */
    public Integer getTaxezero() {
        return taxezero;
    }

    /**
     * Sets the taxezero.
     *
     * @param taxezero the taxezero to set
     */
    public void setTaxezero(Integer taxezero) {
        this.taxezero = taxezero;
    }

    /**
     * Gets the durzero.
     *
     * @return the durzero
     */
    public Integer getDurzero() {
        return durzero;
    }

    /**
     * Sets the durzero.
     *
     * @param durzero the durzero to set
     */
    public void setDurzero(Integer durzero) {
        this.durzero = durzero;
    }

    /**
     * Gets the activepasse.
     *
     * @return the activepasse
     */
    public Integer getActivepasse() {
        return activepasse;
    }

    /**
     * Sets the activepasse.
     *
     * @param activepasse the activepasse to set
     */
    public void setActivepasse(Integer activepasse) {
        this.activepasse = activepasse;
    }

    /**
     * Gets the version1.
     *
     * @return the version1
     */
    public String getVersion1() {
        return version1;
    }

    /**
     * Sets the version1.
     *
     * @param version1 the version1 to set
     */
    public void setVersion1(String version1) {
        this.version1 = version1;
    }

    /**
     * Gets the hdebcollectgen.
     *
     * @return the hdebcollectgen
     */
    public String getHdebcollectgen() {
        return hdebcollectgen;
    }

    /**
     * Sets the hdebcollectgen.
     *
     * @param hdebcollectgen the hdebcollectgen to set
     */
    public void setHdebcollectgen(String hdebcollectgen) {
        this.hdebcollectgen = hdebcollectgen;
    }

    /**
     * Gets the hfincollectgen.
     *
     * @return the hfincollectgen
     */
    public String getHfincollectgen() {
        return hfincollectgen;
    }

    /**
     * Sets the hfincollectgen.
     *
     * @param hfincollectgen the hfincollectgen to set
     */
    public void setHfincollectgen(String hfincollectgen) {
        this.hfincollectgen = hfincollectgen;
    }

    /**
     * Gets the hdebcollectgen2.
     *
     * @return the hdebcollectgen2
     */
    public String getHdebcollectgen2() {
        return hdebcollectgen2;
    }

    /**
     * Sets the hdebcollectgen2.
     *
     * @param hdebcollectgen2 the hdebcollectgen2 to set
     */
    public void setHdebcollectgen2(String hdebcollectgen2) {
        this.hdebcollectgen2 = hdebcollectgen2;
    }

    /**
     * Gets the hfincollectgen2.
     *
     * @return the hfincollectgen2
     */
    public String getHfincollectgen2() {
        return hfincollectgen2;
    }

    /**
     * Sets the hfincollectgen2.
     *
     * @param hfincollectgen2 the hfincollectgen2 to set
     */
    public void setHfincollectgen2(String hfincollectgen2) {
        this.hfincollectgen2 = hfincollectgen2;
    }

    /**
     * Gets the nomexpann.
     *
     * @return the nomexpann
     */
    public String getNomexpann() {
        return nomexpann;
    }

    /**
     * Sets the nomexpann.
     *
     * @param nomexpann the nomexpann to set
     */
    public void setNomexpann(String nomexpann) {
        this.nomexpann = nomexpann;
    }

    /**
     * Gets the destexpann.
     *
     * @return the destexpann
     */
    public String getDestexpann() {
        return destexpann;
    }

    /**
     * Sets the destexpann.
     *
     * @param destexpann the destexpann to set
     */
    public void setDestexpann(String destexpann) {
        this.destexpann = destexpann;
    }

    /**
     * Gets the destsauvegarde.
     *
     * @return the destsauvegarde
     */
    public String getDestsauvegarde() {
        return destsauvegarde;
    }

    /**
     * Sets the destsauvegarde.
     *
     * @param destsauvegarde the destsauvegarde to set
     */
    public void setDestsauvegarde(String destsauvegarde) {
        this.destsauvegarde = destsauvegarde;
    }

    /**
     * Gets the destarchivage.
     *
     * @return the destarchivage
     */
    public String getDestarchivage() {
        return destarchivage;
    }

    /**
     * Sets the destarchivage.
     *
     * @param destarchivage the destarchivage to set
     */
    public void setDestarchivage(String destarchivage) {
        this.destarchivage = destarchivage;
    }

    /**
     * Gets the destexpbrut.
     *
     * @return the destexpbrut
     */
    public String getDestexpbrut() {
        return destexpbrut;
    }

    /**
     * Sets the destexpbrut.
     *
     * @param destexpbrut the destexpbrut to set
     */
    public void setDestexpbrut(String destexpbrut) {
        this.destexpbrut = destexpbrut;
    }

    /**
     * Gets the nomexpbrut.
     *
     * @return the nomexpbrut
     */
    public String getNomexpbrut() {
        return nomexpbrut;
    }

    /**
     * Sets the nomexpbrut.
     *
     * @param nomexpbrut the nomexpbrut to set
     */
    public void setNomexpbrut(String nomexpbrut) {
        this.nomexpbrut = nomexpbrut;
    }

    /**
     * Gets the transparencepbx.
     *
     * @return the transparencepbx
     */
    public Integer getTransparencepbx() {
        // Raw column value, which may be null. A yes/no reading should go through
        // isTransparencePbx, which maps null and 0 to false.
        return transparencepbx;
    }

    /**
     * Sets the transparencepbx.
     *
     * @param transparencepbx the transparencepbx to set
     */
    public void setTransparencepbx(Integer transparencepbx) {
        this.transparencepbx = transparencepbx;
    }

    /**
     * Gets the datedebrecalcul.
     *
     * @return the datedebrecalcul
     */
    public Timestamp getDatedebrecalcul() {
        return datedebrecalcul;
    }

    /**
     * Sets the datedebrecalcul.
     *
     * @param datedebrecalcul the datedebrecalcul to set
     */
    public void setDatedebrecalcul(Timestamp datedebrecalcul) {
        this.datedebrecalcul = datedebrecalcul;
    }

    /**
     * Gets the datefinrecalcul.
     *
     * @return the datefinrecalcul
     */
    public Timestamp getDatefinrecalcul() {
        return datefinrecalcul;
    }

    /**
     * Sets the datefinrecalcul.
     *
     * @param datefinrecalcul the datefinrecalcul to set
     */
    public void setDatefinrecalcul(Timestamp datefinrecalcul) {
        this.datefinrecalcul = datefinrecalcul;
    }

    /**
     * Gets the hrautoprint.
     *
     * @return the hrautoprint
     */
    public String getHrautoprint() {
        return hrautoprint;
    }

    /**
     * Sets the hrautoprint.
     *
     * @param hrautoprint the hrautoprint to set
     */
    public void setHrautoprint(String hrautoprint) {
        this.hrautoprint = hrautoprint;
    }

    /**
     * Gets the ctrlintegriteauto.
     *
     * @return the ctrlintegriteauto
     */
    public Integer getCtrlintegriteauto() {
        // Raw column value, which may be null. isCtrlIntegriteAuto maps null and 0 to false.
        return ctrlintegriteauto;
    }

    /**
     * Sets the ctrlintegriteauto.
     *
     * @param ctrlintegriteauto the ctrlintegriteauto to set
     */
    public void setCtrlintegriteauto(Integer ctrlintegriteauto) {
        this.ctrlintegriteauto = ctrlintegriteauto;
    }

    /**
     * Gets the phreaking.
     *
     * @return the phreaking
     */
    public Integer getPhreaking() {
        // Holds the initrecalcul column through the @Column mapping on the field, so the property
        // name and the column name differ.
        return phreaking;
    }

    /**
     * Sets the phreaking.
     *
     * @param phreaking the phreaking to set
     */
    public void setPhreaking(Integer phreaking) {
        this.phreaking = phreaking;
    }

    /**
     * Checks if is option phreaking.
     *
     * @return true, if is option phreaking
     */
    public boolean isOptionPhreaking() {
        // This guard is needed because phreaking == 1 unboxes the Integer, and a null column value
        // would otherwise throw NullPointerException.
        if (phreaking == null) {
            return false;
        }
        // Only exactly 1 counts as set, unlike the other flags. A value of 2 or -1 gives false
        // here, while isTransparencePbx would give true for the same value.
        return phreaking == 1;
    }

    /**
     * Gets the notebaspage.
     *
     * @return the notebaspage
     */
    public String getNotebaspage() {
        return notebaspage;
    }

    /**
     * Sets the notebaspage.
     *
     * @param notebaspage the notebaspage to set
     */
    public void setNotebaspage(String notebaspage) {
        this.notebaspage = notebaspage;
    }
}
