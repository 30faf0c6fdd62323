/*
 * A JPA entity in the vtp_stats schema that keeps one row per ticket involved in a junction of
 * ticket sets, with the call fields copied flat onto the row. It has no mapped relations: the
 * source and the ticket are plain integer columns, so loading a row never loads other entities.
 */
package com.torvavel.vtp.metier.stats;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/*
 * 
 * Jonction de tickets
 * Lorsqu'il y a des jonction de jeu de tickets, les tickets concernées sont stockçs dans cette table
 */
@Entity
@Table(schema = "vtp_stats")
public class Jonction {

    /**
     * The primary key comes from the vtp_stats.jonction_compteur_seq sequence. With allocationSize
     * 1, each insert reads one value from the sequence instead of numbering from a block reserved
     * in memory, and a new instance has a null compteur until it is persisted.
     */
    @Id
    @SequenceGenerator(name = "sequenceJonction", sequenceName = "vtp_stats.jonction_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceJonction")
    private Integer compteur;  //compteur

    /**
     * This is a raw integer key rather than a Sourceacq relation, so any code that needs the
     * source row must look it up itself.
     */
    private Integer sourceacq;  //source d'acquisition
    
    private Integer es;  //enregistrement speciale
    
    private String ligne;  //ligne appelante

    private String ncomp;  //ligne appelé

    /**
     * java.sql.Timestamp keeps the call time with sub-second precision and maps directly to a
     * timestamp column.
     */
    private Timestamp date1; //date d'appel
    
    private String poste;  //poste numero du poste
    
    private Integer sonnerie;  //Sonnerie dû à l'appel
    
    private String modeappel;  //mode appel, normal, con par etc...
    
    private String ticketbrut;   //ticket brut

    /**
     * Despite its name, this is not the primary key; rows are identified by compteur.
     */
    private String id; //ID de l'autocom
    
    /**
     * A plain integer with no mapped relation, so JPA enforces no link between this value and any
     * ticket row.
     */
    private Integer idticket; 

    public Jonction() {
    }
    
    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }   

    public Integer getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    public Integer getEs() {
        return es;
    }

    public void setEs(Integer es) {
        this.es = es;
    }    

    public String getLigne() {
        return ligne;
    }

    public void setLigne(String ligne) {
        this.ligne = ligne;
    }

    public String getNcomp() {
        return ncomp;
    }

    public void setNcomp(String ncomp) {
        this.ncomp = ncomp;
    }

    public Timestamp getDate1() {
        return date1;
    }

    public void setDate1(Timestamp date1) {
        this.date1 = date1;
    }

    public String getPoste() {
        return poste;
    }

    public void setPoste(String poste) {
        this.poste = poste;
    }

    public Integer getSonnerie() {
        return sonnerie;
    }

    public void setSonnerie(Integer sonnerie) {
        this.sonnerie = sonnerie;
    }

    public String getModeappel() {
        return modeappel;
    }

    public void setModeappel(String modeappel) {
        this.modeappel = modeappel;
    }

    public String getTicketbrut() {
        return ticketbrut;
    }

    public void setTicketbrut(String ticketbrut) {
        this.ticketbrut = ticketbrut;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIdticket() {
        return idticket;
    }

    public void setIdticket(Integer idticket) {
        this.idticket = idticket;
    }
    
    
    
}
