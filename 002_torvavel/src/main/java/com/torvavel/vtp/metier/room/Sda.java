package com.torvavel.vtp.metier.room;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * JPA entity for vtp_room.sda. Its room link is kept as copied plain values (idchambre, chambre,
 * poste) rather than an association, so they reflect the room only at the time activer was called.
 */
@Entity
@Table(name = "sda", schema = "vtp_room")
public class Sda implements Serializable {
    
    @Id
    @SequenceGenerator(name = "sequenceSda", sequenceName = "vtp_room.sda_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceSda")
    private Integer compteur;
    
    private String sda;

    private String poste;
    /**
     * code, sourceacq, partage and virtuel start at 0 and physique starts at "0000", so a new
     * instance carries these values unless they are set otherwise.
     */
    private Integer code=0;
    private String physique="0000";
    private Integer sourceacq=0;
    /**
     * Initialised when the object is built. liberer and activer also reset it to the current time.
     */
    private Timestamp  date1=new Timestamp(new Date().getTime());
    private String zabpq;
    private String chambre;
    private Integer idchambre;
    
    /**
     * No fetch type is given, so the JPA default for ManyToOne (eager) applies.
     */
    @ManyToOne
    @JoinColumn(name = "idparsae")
    private Parsae parsae;
    private Integer idetablissement;
    
    private Integer partage = 0;
    private Integer virtuel = 0;
    private static final long serialVersionUID = 1L;
	
    @Transient
    public void liberer() {
        setChambre(null);
        setPoste(null);
        setCode(0);
        setIdchambre(null);
        setDate1(new Timestamp(new Date().getTime()));
    }
    
    @Transient
    public void activer(Chambre chambre, Integer code) {
        setDate1(new Timestamp(new Date().getTime()));
        setIdchambre(chambre.getCompteur());
        setChambre(chambre.getChambre());
        setPoste(chambre.getPoste());
        setCode(code);
    }
    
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

    /**
     * @return the sda
     */
    public String getSda() {
        return sda;
    }

    /**
     * @param sda the sda to set
     */
    public void setSda(String sda) {
        this.sda = sda;
    }

    /**
     * @return the poste
     */
    public String getPoste() {
        return poste;
    }

    /**
     * @param poste the poste to set
     */
    public void setPoste(String poste) {
        this.poste = poste;
    }

    /**
     * @return the code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * @return the physique
     */
    public String getPhysique() {
        return physique;
    }

    /**
     * @param physique the physique to set
     */
    public void setPhysique(String physique) {
        this.physique = physique;
    }

    /**
     * @return the sourceacq
     */
    public Integer getSourceacq() {
        return sourceacq;
    }

    /**
     * @param sourceacq the sourceacq to set
     */
    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    /**
     * @return the date1
     */
    public Timestamp getDate1() {
        return date1;
    }

    /**
     * @param date1 the date1 to set
     */
    public void setDate1(Timestamp date1) {
        this.date1 = date1;
    }

    /**
     * @return the zabpq
     */
    public String getZabpq() {
        return zabpq;
    }

    /**
     * @param zabpq the zabpq to set
     */
    public void setZabpq(String zabpq) {
        this.zabpq = zabpq;
    }

    /**
     * @return the chambre
     */
    public String getChambre() {
        return chambre;
    }

    /**
     * @param chambre the chambre to set
     */
    public void setChambre(String chambre) {
        this.chambre = chambre;
    }

    /**
     * @return the idchambre
     */
    public Integer getIdchambre() {
        return idchambre;
    }

    /**
     * @param idchambre the idchambre to set
     */
    public void setIdchambre(Integer idchambre) {
        this.idchambre = idchambre;
    }

    /**
     * @return the parsae
     */
    public Parsae getParsae() {
        return parsae;
    }

    /**
     * @param parsae the parsae to set
     */
    public void setParsae(Parsae parsae) {
        this.parsae = parsae;
    }

    /**
     * @return the idetablissement
     */
    public Integer getIdetablissement() {
        return idetablissement;
    }

    /**
     * @param idetablissement the idetablissement to set
     */
    public void setIdetablissement(Integer idetablissement) {
        this.idetablissement = idetablissement;
    }

    /**
     * @return the partage
     */
    public Integer getPartage() {
        return partage;
    }

    /**
     * @param partage the partage to set
     */
    public void setPartage(Integer partage) {
        this.partage = partage;
    }

    /**
     * @return the virtuel
     */
    public Integer getVirtuel() {
        return virtuel;
    }

    /**
     * @param virtuel the virtuel to set
     */
    public void setVirtuel(Integer virtuel) {
        this.virtuel = virtuel;
    }

   
}
