/*
 * Holds a group's total comm, duree and coutMaj, exposed through plain getters and setters.
 */
package com.torvavel.vtp.metier.stats.cumul;

public class FactureCumul
{
  /**
   * Totals start at zero rather than null, so an untouched instance reads as 0; the setters still
   * accept null.
   */
  private Integer comm     = 0;
  private Integer duree    = 0;
  private Double  coutMaj   = 0d;
  private String  groupe;

  public Integer getComm()
  {
    return comm;
  }

  public void setComm(Integer comm)
  {
    this.comm = comm;
  }

  public Integer getDuree()
  {
    return duree;
  }

  public void setDuree(Integer duree)
  {
    this.duree = duree;
  }

  public Double getCoutMaj()
  {
    return coutMaj;
  }

  public void setCoutMaj(Double coutMaj)
  {
    this.coutMaj = coutMaj;
  }

  public String getGroupe()
  {
    return groupe;
  }
  
  public void setGroupe(String groupe)
  {
    this.groupe = groupe;
  }
}
