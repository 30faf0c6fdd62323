/*
 * Carries one subscriber's poste, nom and prenom, five double measurements named mos, transit,
 * gigue, perte and signal, a comm value, and an ncomp number with its ncomplib text. It has no
 * logic beyond getters and setters.
 */
package com.torvavel.vtp.metier.stats.cumul;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB marshals this class as an XML root element; with the default access type its public getter
 * and setter pairs become the element's properties.
 */
@XmlRootElement
public class AbonnesCumulSip
{
  /**
   * idcle and comm are wrapper types, so they stay null when unset, while the double fields
   * default to 0.0.
   */
  private Integer idcle;
  private String poste;
  private String nom;
  private String prenom;
  private double mos;
  private double transit;
  private double gigue;
  private double perte;
  private double signal;

  private Integer comm;

  private String ncomp;
  private String ncomplib;

  public String getPoste()
  {
    return poste;
  }

  public void setPoste(String poste)
  {
    this.poste = poste;
  }

  public String getNom()
  {
    return nom;
  }

  public void setNom(String nom)
  {
    this.nom = nom;
  }

  public String getPrenom()
  {
    return prenom;
  }

  public void setPrenom(String prenom)
  {
    this.prenom = prenom;
  }

  public double getMos()
  {
    return mos;
  }

  public void setMos(double mos)
  {
    this.mos = mos;
  }

  public double getTransit()
  {
    return transit;
  }

  public void setTransit(double transit)
  {
    this.transit = transit;
  }

  public double getGigue()
  {
    return gigue;
  }

  public void setGigue(double gigue)
  {
    this.gigue = gigue;
  }

  public double getPerte()
  {
    return perte;
  }

  public void setPerte(double perte)
  {
    this.perte = perte;
  }

  public double getSignal()
  {
    return signal;
  }

  public void setSignal(double signal)
  {
    this.signal = signal;
  }

  public Integer getIdcle()
  {
    return idcle;
  }

  public void setIdcle(Integer idcle)
  {
    this.idcle = idcle;
  }

  public Integer getComm()
  {
    return comm;
  }

  public void setComm(Integer comm)
  {
    this.comm = comm;
  }

  public String getNcomp()
  {
    return ncomp;
  }

  public void setNcomp(String ncomp)
  {
    this.ncomp = ncomp;
  }

  public String getNcomplib()
  {
    return ncomplib;
  }

  public void setNcomplib(String ncomplib)
  {
    this.ncomplib = ncomplib;
  }

}
