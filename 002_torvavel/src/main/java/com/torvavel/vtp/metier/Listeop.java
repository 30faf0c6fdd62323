/*
 * Maps one operator row with its activity state (actif) and two cost values, and supplies views of
 * that state for web pages. actif is read as a three-way code: 1 is active, 2 is simulation and 0
 * is inactive. The is* tests, the string property etatStr and the HTML attribute from getDisabled
 * all derive from it. Natural order follows the operateur key.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_config")
public class Listeop implements Serializable, Comparable<Listeop>
{

    private static final long serialVersionUID = 1L;

    @Id
    @SequenceGenerator(name = "sequence", sequenceName = "vtp_config.listeop_operateur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequence")
    private Integer operateur;
    private String libelle;
    private Integer actif;

    /**
     * Not persisted; it lives only as long as the object.
     */
    @Transient
    private String etat;

    /**
     * Both stored cost doubles start at 0 for a new object.
     */
    private double coutappold = 0;
    
    private double coutappnew = 0;
    
    
    public Integer getOperateur()
    {
	return operateur;
    }

    public void setOperateur(Integer operateur)
    {
	this.operateur = operateur;
    }

    public String getLibelle()
    {
	return libelle;
    }

    public void setLibelle(String libelle)
    {
	this.libelle = libelle;
    }

    public Integer getActif()
    {
	return actif;
    }

    public void setActif(Integer actif)
    {
	this.actif = actif;
    }
    
    /**
     * These tests unbox actif, so they need it non-null. A value outside 0–2 makes all three
     * false.
     */
    public boolean isSimulation()
    {
	return actif == 2;
    }
    
    public boolean isActif()
    {
	return actif == 1;
    }
    public boolean isInactif()
    {
	return actif == 0;
    }

    public String getEtat()
    {
	return etat;
    }

    public void setEtat(String etat)
    {
	this.etat = etat;
    }
    
    /**
     * String form of actif for form binding, e.g. actif 2 gives "2". setEtatStr parses it back
     * with Integer.valueOf, which throws NumberFormatException on non-numeric text such as "".
     */
    public String getEtatStr()
    {
	return actif.toString();
    }

    public void setEtatStr(String et)
    {
	this.actif = Integer.valueOf(et);
    }

    @Override
    public int compareTo(Listeop o)
    {
	// The sign of the difference gives ascending operateur order, e.g. 3 against 7 gives -4. Both
	// keys must be non-null.
	return getOperateur() - o.getOperateur();
    }

    public double getCoutappold() {
        return coutappold;
    }

    public void setCoutappold(double coutappold) {
        this.coutappold = coutappold;
    }

    public double getCoutappnew() {
        return coutappnew;
    }

    public void setCoutappnew(double coutappnew) {
        this.coutappnew = coutappnew;
    }

    /**
     * Not persisted; getDisabled computes its value from actif and never reads this field.
     */
    @Transient
    private String disabled;
    
    /**
     * Parametre html desactivant le select sur la page web quand l'operateur
     * n'est ni actif ni en simulation.
     */
    public String getDisabled()
    {
	// For example, actif 0 yields the disabled attribute, while actif 1 or 2 yields the empty
	// string.
	return (isActif()||isSimulation()) ? "" : "disabled=\"disabled\"";
    }

    public void setDisabled(String disabled)
    {
        this.disabled = disabled;
    }
}
