/*
 * Holds the connection settings for one TV controller in the vtp_room schema: address, port,
 * protocol code and account number, each with a default, plus the establishments linked to it and
 * its pending automatic commands. Hibernate filters and orders the command set when it loads it,
 * so the set holds only rows with etatcommande at most 0.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Etablissement;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Where;

@Entity
@Table(schema = "vtp_room")
public class Partv implements Serializable {

    /**
     * Protocol codes 0, 1 and 2 for the protocole field; static fields are never mapped as
     * columns.
     */
    @Transient
    public static int PROTOCOLE_LOCATEL = 0;
    @Transient
    public static int PROTOCOLE_EONA = 1;
    @Transient
    public static int PROTOCOLE_WISI = 2;

    @Id
    @SequenceGenerator(name = "sequencePartv", sequenceName = "vtp_room.partv_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequencePartv")
    private Integer compteur;
    private String libelle;
    /**
     * These defaults apply to an instance created in Java: port 9891, protocol code 0, account
     * number 6 and the loopback address; values loaded from the database replace them.
     */
    private Integer port = 9891;
    private Integer protocole = PROTOCOLE_LOCATEL;
    private static final long serialVersionUID = 1L;

    private int accountnumber = 6;
    private String adresse = "127.0.0.1";
    /**
     * Fetched eagerly with each Partv, through the partv field on Etablissement.
     */
    @OneToMany(mappedBy = "partv", fetch = FetchType.EAGER)
    private Set<Etablissement> etablissements;
    /**
     * Loaded lazily and keeps only commands with etatcommande 0 or lower, ordered by highest
     * priorite first, then lower etatcommande, then lower compteur; a command with priorite 2 and
     * state 0 comes before one with priorite 1 and state -1.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "partv")
    @Where(clause = "etatcommande<=0")
    @OrderBy("priorite desc,etatcommande asc,compteur asc")
    private Set<Autocommandetv> autocommande;

    public Partv() {
    }

    public Integer getCompteur() {
        return this.compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getLibelle() {
        return this.libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public Integer getPort() {
        return this.port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getProtocole() {
        return this.protocole;
    }

    public void setProtocole(Integer protocole) {
        this.protocole = protocole;
    }

    public Set<Etablissement> getEtablissements() {
        return this.etablissements;
    }

    public void setEtablissements(Set<Etablissement> etablissements) {
        this.etablissements = etablissements;
    }

    public Set<Autocommandetv> getAutocommande() {
        return autocommande;
    }

    public void setAutocommande(Set<Autocommandetv> autocommande) {
        this.autocommande = autocommande;
    }

    public int getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(int accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }
}
