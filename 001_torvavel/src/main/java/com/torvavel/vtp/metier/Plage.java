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

/**
 * classe correspondant à la table plage qui représente la déclaration des plages horaires.
 */
@Entity
@BatchSize(size = 0)
@Table(schema = "vtp_config")
public class Plage implements Serializable {

    /**
     * Values returned by getTypeTarif. A Plage whose three tariff slots are not all the same gets
     * TARIF_REDUIT_NORMAL.
     */
    public final static int TARIF_REDUIT = 0;
    public final static int TARIF_NORMAL = 1;
    public final static int TARIF_REDUIT_NORMAL = 2;
    @Id
    @SequenceGenerator(name = "sequencePlage", sequenceName = "vtp_config.plage_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequencePlage")
    private Integer compteur;
    /**
     * The join goes through the "plage" column of Parplage rather than its primary key, so several
     * Plage rows can share one Parplage.
     */
    @ManyToOne(targetEntity = com.torvavel.vtp.metier.Parplage.class)
    @JoinColumn(name = "plage", referencedColumnName = "plage")
    private Parplage plage;
    private String jours;
    /**
     * Each of the three slots is a start, end and tariff triple. Start and end are "HH:mm" strings
     * that heureEnSecondes parses, and the tariff is "0" or "1" as read by getTypeTarif.
     */
    private String zonedeb1;
    private String zonefin1;
    private String typetarif1;
    private String zonedeb2;
    private String zonefin2;
    private String typetarif2;
    private String zonedeb3;
    private String zonefin3;
    private String typetarif3;
    private static final long serialVersionUID = 1L;

    /**
     * recuperation de l'identifiant du la table plage
     * @return
     */
    public Integer getCompteur() {
        return compteur;
    }

    /**
     * Positionnement de l'identifiant du la table plage
     * @param compteur
     */
    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    /**
     * Récuperation de la classe parplage
     * @return
     */
    public Parplage getPlage() {
        return plage;
    }

    /**
     * Positionnement de la classe parplage
     * @param plage
     */
    public void setPlage(Parplage plage) {
        this.plage = plage;
    }

    /**
     * recuperation des jours de la semaine
     * @return
     */
    public String getJours() {
        return jours;
    }

    /**
     * Positionnement des jours de la semaine
     * @param jours
     */
    public void setJours(String jours) {
        this.jours = jours;
    }

    /**
     * Récuperation de la zone de début de la plage horaire une
     * @return
     */
    public String getZonedeb1() {
        return zonedeb1;
    }

    /**
     * Positionnement de la zone de début de la plage horaire une
     * @param zonedeb1
     */
    public void setZonedeb1(String zonedeb1) {
        this.zonedeb1 = zonedeb1;
    }

    /**
     * Récuperation de la zone de fin de la plage horaire une
     * @return
     */
    public String getZonefin1() {
        return zonefin1;
    }

    /**
     * Positionnement de la zone de fin de la plage horaire une
     * @param zonefin1
     */
    public void setZonefin1(String zonefin1) {
        this.zonefin1 = zonefin1;
    }

    /**
     * Récuperation du type de tarification de la plage horaire une
     * @return
     */
    public String getTypetarif1() {
        return typetarif1;
    }

    /**
     * Positionnement du type de tarification de la plage horaire une
     * @param typetarif1
     */
    public void setTypetarif1(String typetarif1) {
        this.typetarif1 = typetarif1;
    }

    /**
     * Récuperation de la zone de début de la plage horaire deux
     * @return
     */
    public String getZonedeb2() {
        return zonedeb2;
    }

    /**
     * Positionnement de la zone de début de la plage horaire deux
     * @param zonedeb2
     */
    public void setZonedeb2(String zonedeb2) {
        this.zonedeb2 = zonedeb2;
    }

    /**
     * Récuperation de la zone de fin de la plage horaire deux
     * @return
     */
    public String getZonefin2() {
        return zonefin2;
    }

    /**
     * Positionnement de la zone de fin de la plage horaire deux
     * @param zonefin2
     */
    public void setZonefin2(String zonefin2) {
        this.zonefin2 = zonefin2;
    }

    /**
     * Récuperation du type de tarification de la plage horaire deux
     * @return
     */
    public String getTypetarif2() {
        return typetarif2;
    }

    /**
     * Positionnement du type de tarification de la plage horaire deux
     * @param typetarif2
     */
    public void setTypetarif2(String typetarif2) {
        this.typetarif2 = typetarif2;
    }

    /**
     * Récuperation de la zone de début de la plage horaire trois
     * @return
     */
    public String getZonedeb3() {
        return zonedeb3;
    }

    /**
     * Positionnement de la zone de début de la plage horaire trois
     * @param zonedeb3
     */
    public void setZonedeb3(String zonedeb3) {
        this.zonedeb3 = zonedeb3;
    }

    /**
     * Récuperation de la zone de fin de la plage horaire trois
     * @return
     */
    public String getZonefin3() {
        return zonefin3;
    }

    /**
     * Positionnement de la zone de fin de la plage horaire trois
     * @param zonefin3
     */
    public void setZonefin3(String zonefin3) {
        this.zonefin3 = zonefin3;
    }

    /**
     * Récuperation du type de tarification de la plage horaire trois
     * @return
     */
    public String getTypetarif3() {
        return typetarif3;
    }

    /**
     * Positionnement du type de tarification de la plage horaire trois
     * @param typetarif3
     */
    public void setTypetarif3(String typetarif3) {
        this.typetarif3 = typetarif3;
    }

    /**
     * Transformation de la chaine en secondes
     * @return nombre de secondes de la 1ère zone de début
     */
    public int getZonedeb1EnSeconde() {
        return heureEnSecondes(zonedeb1);
    }

    /**
     * Transformation de la chaine en secondes
     * @return nombre de secondes de la 2ème zone de début
     */
    public int getZonedeb2EnSeconde() {
        return heureEnSecondes(zonedeb2);
    }

    /**
     * Transformation de la chaine en secondes
     * @return nombre de secondes de la 3ème zone de début
     */
    public int getZonedeb3EnSeconde() {
        return heureEnSecondes(zonedeb3);
    }

    /**
     *Transformation de la chaine en secondes
     * @return nombre de secondes de la 1ère zone de fin
     */
    public int getZonefin1EnSeconde() {
        return heureEnSecondes(zonefin1);
    }

    /**
     *Transformation de la chaine en secondes
     * @return nombre de secondes de la 2ème zone de fin
     */
    public int getZonefin2EnSeconde() {
        return heureEnSecondes(zonefin2);
    }

    /**
     * Transformation de la chaine en secondes
     * @return nombre de secondes de la 3ème zone de fin
     */
    public int getZonefin3EnSeconde() {
        return heureEnSecondes(zonefin3);
    }

    /**
     * Transforme une heure au format HH:mm en nombre de secondes depuis minuit
     * @param  heure contenant l'heure de la plage horaire
     * @return nombre de secondes correspondant à l'heure
     */
    private int heureEnSecondes(String heure) {
        // A null heure throws NullPointerException. A string without ':' throws
        // ArrayIndexOutOfBoundsException on temp[1].
        String[] temp = heure.split(":");
        // Non-numeric parts throw NumberFormatException. The hour and minute ranges are not
        // checked, so "25:90" gives 95400.
        Integer h = Integer.valueOf(temp[0]);
        Integer minutes = Integer.valueOf(temp[1]);
        int second = h * 60 * 60 + minutes * 60;
        return second;
    }

    /**
     * Récupération du type de tarification lié à la plage
     * @return tarif
     */
    public int getTypeTarif(){
        if(typetarif1.equals("0") && typetarif2.equals("0") && typetarif3.equals("0")){
            return Plage.TARIF_REDUIT;
        }
        else if(typetarif1.equals("1") && typetarif2.equals("1") && typetarif3.equals("1")){
            return Plage.TARIF_NORMAL;
        }
        else{
            return Plage.TARIF_REDUIT_NORMAL;
        }
    }
       
}
