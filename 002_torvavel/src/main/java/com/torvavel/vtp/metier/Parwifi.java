/*
 * Persistent settings for one remote endpoint in the vtp_room schema: a label, a target address
 * and port, a protocol code and a login1/pwd pair, plus two inverse one-to-many links.
 * Etablissement rows that point at it through their parwifi field load together with it. The
 * Autocommandewifi rows that point at it load only when first accessed, and only those whose
 * etatcommande is at most 0.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.room.Autocommandewifi;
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
public class Parwifi implements Serializable {

    /**
     * This static is mutable and shared by every instance; each new object copies its value into
     * protocole at the moment the object is constructed.
     */
    public static @Transient int PROTOCOLE_UCOPIA = 0;

    /**
     * With allocationSize 1, each insert draws the next value of vtp_room.parwifi_compteur_seq, so
     * ids follow that sequence one to one.
     */
    private @Id
    @SequenceGenerator(name = "sequenceParwifi", sequenceName = "vtp_room.parwifi_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceParwifi")
    Integer compteur;
    private String libelle;
    /**
     * Defaults to 443 and is stored apart from adresse, which carries its own port; setting one
     * leaves the other unchanged.
     */
    private Integer port = 443;
    private Integer protocole = PROTOCOLE_UCOPIA;

    public Parwifi() {
    }
    private static final long serialVersionUID = 1L;
    private String adresse = "https://127.0.0.1:443/deleg/api_admin_deleg.php";

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getProtocole() {
        return protocole;
    }

    public void setProtocole(Integer protocole) {
        this.protocole = protocole;
    }

    private @OneToMany(mappedBy = "parwifi", fetch = FetchType.EAGER)
    Set<Etablissement> etablissements;

    public Set<Etablissement> getEtablissements() {
        return etablissements;
    }

    public void setEtablissements(Set<Etablissement> etablissements) {
        this.etablissements = etablissements;
    }

    /**
     * Holds only commands with etatcommande <= 0, highest priorite first, then lowest
     * etatcommande, with lowest compteur as the tie-breaker. Because the set is lazy, it has to be
     * read while the persistence session is still open.
     */
    private @OneToMany(fetch = FetchType.LAZY, mappedBy = "parwifi")
    @Where(clause = "etatcommande<=0")
    @OrderBy("priorite desc,etatcommande asc,compteur asc")
    Set<Autocommandewifi> autocommande;

    public Set<Autocommandewifi> getAutocommande() {
        return autocommande;
    }

    public void setAutocommande(Set<Autocommandewifi> autocommande) {
        this.autocommande = autocommande;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    private String login1;

    public String getLogin1() {
        return login1;
    }

    public void setLogin1(String login1) {
        this.login1 = login1;
    }

    private String pwd;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
