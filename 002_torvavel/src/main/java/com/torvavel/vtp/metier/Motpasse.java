/*
 * Maps one user account row: a password, a name, two level identifiers, a domain, a poste, a
 * Profil link and a securise flag. It also carries the client page height and width, which are
 * transient and kept only in memory. Their setters keep the previous size unless given a positive
 * value. isInstallateur singles out the account whose counter is 0.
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
import javax.persistence.Transient;

/**
 * Table des mots de passe.
 * Chaque mot de passe est associé à un Profil et à un domaine.
 */
@Entity
@Table(schema = "vtp_config")
public class Motpasse implements Serializable
{
    /**
     * Static layout constants, not mapped columns; this class does not read them itself.
     */
    @Transient
    public static final int CLIENT_HEIGHT_OFFSET = 160;
    @Transient
    public static final int CLIENT_HEIGHT_DEFAUT = 500;
    @Transient
    public static final int CLIENT_WIDTH_OFFSET = 300;
    @Transient
    public static final int CLIENT_WIDTH_DEFAUT = 1180;

    private static final long serialVersionUID = 1L;

    /**
     * Key drawn from the motpasse sequence; isInstallateur tests it.
     */
    @Id
    @SequenceGenerator(name = "sequenceMDP", sequenceName = "vtp_config.motpasse_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMDP")
    private Integer compteur;

    /**
     * Mot de passe de connection
     */
    private String userpasse;

    /**
     * Nom de l'utilisateur.
     */
    private String nom;

    /**
     * Level identifiers, stored as text.
     */
    private String idniv1;
    private String idnivx;

    private Integer domaine;

    private String poste;

    /**
     * Joins the profil column to the Profil key. No cascade is set, so the Profil must be saved on
     * its own.
     */
    @ManyToOne
    @JoinColumn(name = "profil")
    private Profil profil;


    /**
     * DEFAUT = 0
     */
    private Integer securise = 0;


    /**
     * Hauteur de la page
     */
    @Transient
    private Integer clientHeight = 500;

    /**
     * Largeur de la page
     */
    @Transient
    private Integer clientWidth = 1000;

    /**
     * The page size is not stored, so a freshly loaded account starts at 500 high and 1000 wide.
     * This setter ignores null, 0 and negatives, e.g. setClientHeight(-1) leaves 500 in place.
     */
    @Transient
    public void setClientHeight(Integer clientHeight)
    {
        // The null check must come first, because comparing with 0 unboxes the value.
        if (clientHeight != null && clientHeight > 0)
            this.clientHeight = clientHeight;
    }

    @Transient
    public Integer getClientHeight()
    {
        return clientHeight;
    }

    @Transient
    public void setClientWidth(Integer clientWidth)
    {
        // Same rule for width: setClientWidth(1280) stores 1280, while setClientWidth(0) keeps the
        // previous width.
        if (clientWidth != null && clientWidth > 0)
            this.clientWidth = clientWidth;
    }

    @Transient
    public Integer getClientWidth()
    {
        return clientWidth;
    }

    public Integer getCompteur()
    {
        return compteur;
    }

    public void setCompteur(Integer compteur)
    {
        this.compteur = compteur;
    }

    public String getUserpasse()
    {
        return userpasse;
    }

    public void setUserpasse(String userpasse)
    {
        this.userpasse = userpasse;
    }

    public String getNom()
    {
        return nom;
    }

    public void setNom(String nom)
    {
        this.nom = nom;
    }

    public String getIdniv1()
    {
        return idniv1;
    }

    public void setIdniv1(String idniv1)
    {
        this.idniv1 = idniv1;
    }

    public String getIdnivx()
    {
        return idnivx;
    }

    public void setIdnivx(String idnivx)
    {
        this.idnivx = idnivx;
    }

    public Integer getDomaine()
    {
        return domaine;
    }

    public void setDomaine(Integer domaine)
    {
        this.domaine = domaine;
    }

    public String getPoste()
    {
        return poste;
    }

    public void setPoste(String poste)
    {
        this.poste = poste;
    }

    public Profil getProfil()
    {
        return profil;
    }

    public void setProfil(Profil profil)
    {
        this.profil = profil;
    }

    public boolean isInstallateur()
    {
        // True only when compteur equals 0. The comparison unboxes compteur, so an account with a
        // null counter throws NullPointerException.
        if (compteur == 0)
            return true;
        return false;
    }

    public Integer getSecurise()
    {
        return securise;
    }

    /**
     * The parameter is named securite but sets the securise column.
     */
    public void setSecurise(Integer securite)
    {
        this.securise = securite;
    }

}
