/*
 * Holds, for one sourceacq number, a connection state and a configuration state for three channels
 * named ticket, annuaire and chambre, plus a time for each connection state. It is both a JPA
 * entity in vtp_config and a JAXB root element, so the same object can be stored and written as
 * XML. Unlike the other entities here, it does not implement Serializable.
 */
package com.torvavel.vtp.metier;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB and JPA both need a no-argument constructor; the implicit default one serves, since none is
 * declared.
 */
@XmlRootElement
@Entity
@Table(schema="vtp_config")
public class Etatsources {
    
    /**
     * Generated from vtp_config.etatsources_compteur_seq, one value per insert.
     */
    @Id
    @SequenceGenerator(name = "sequenceEtatsources",sequenceName = "vtp_config.etatsources_compteur_seq",initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceEtatsources")
    private Integer compteur;
    /**
     * A plain integer column, not a relation to Sourceacq; nothing here prevents two rows from
     * sharing the same value.
     */
    private Integer sourceacq;
    /**
     * All six state codes start at 0 on a new object; their other values are not defined in this
     * class.
     */
    private Integer etatconnexionticket = 0;
    private Integer etatconnexionannuaire = 0;
    private Integer etatconnexionchambre = 0;
    private Integer etatconfigticket = 0;
    private Integer etatconfigannuaire = 0;
    private Integer etatconfigchambre = 0;
    /**
     * The three timestamps start null, and each setter is independent, so changing a connection
     * state never updates its date; callers must set both.
     */
    private Timestamp dateetatconnexionticket;
    private Timestamp dateetatconnexionannuaire;
    private Timestamp dateetatconnexionchambre;
    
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
    
    public Integer getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    public Integer getEtatconnexionticket() {
        return etatconnexionticket;
    }

    public void setEtatconnexionticket(Integer etatconnexionticket) {
        this.etatconnexionticket = etatconnexionticket;
    }

    public Integer getEtatconnexionannuaire() {
        return etatconnexionannuaire;
    }

    public void setEtatconnexionannuaire(Integer etatconnexionannuaire) {
        this.etatconnexionannuaire = etatconnexionannuaire;
    }

    public Integer getEtatconnexionchambre() {
        return etatconnexionchambre;
    }

    public void setEtatconnexionchambre(Integer etatconnexionchambre) {
        this.etatconnexionchambre = etatconnexionchambre;
    }

    public Timestamp getDateetatconnexionticket() {
        return dateetatconnexionticket;
    }

    public void setDateetatconnexionticket(Timestamp dateetatconnexionticket) {
        this.dateetatconnexionticket = dateetatconnexionticket;
    }

    public Timestamp getDateetatconnexionannuaire() {
        return dateetatconnexionannuaire;
    }

    public void setDateetatconnexionannuaire(Timestamp dateetatconnexionannuaire) {
        this.dateetatconnexionannuaire = dateetatconnexionannuaire;
    }

    public Timestamp getDateetatconnexionchambre() {
        return dateetatconnexionchambre;
    }

    public void setDateetatconnexionchambre(Timestamp dateetatconnexionchambre) {
        this.dateetatconnexionchambre = dateetatconnexionchambre;
    }

    /**
     * The configuration states have no matching date field, unlike the connection states.
     */
    public Integer getEtatconfigticket() {
        return etatconfigticket;
    }

    public void setEtatconfigticket(Integer etatconfigticket) {
        this.etatconfigticket = etatconfigticket;
    }

    public Integer getEtatconfigannuaire() {
        return etatconfigannuaire;
    }

    public void setEtatconfigannuaire(Integer etatconfigannuaire) {
        this.etatconfigannuaire = etatconfigannuaire;
    }

    public Integer getEtatconfigchambre() {
        return etatconfigchambre;
    }

    public void setEtatconfigchambre(Integer etatconfigchambre) {
        this.etatconfigchambre = etatconfigchambre;
    }
}
