/*
 * Holds two Integer-keyed maps, one of String labels and one of int arrays, in a single object so
 * both can be returned together.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import java.util.Map;

public class RetourTB67 {

  private Map<Integer, String> libTransit;
  private Map<Integer, int[]>  tabCalculs;

  /**
   * The constructor and setters store the given map references, and the getters return them as
   * they are, so changes made on either side are seen by the other.
   */
  public RetourTB67( final Map<Integer, String> libTransit, final Map<Integer, int[]> tabCalculs ) {
    super();
    this.libTransit = libTransit;
    this.tabCalculs = tabCalculs;
  }

  /**
   * @return Renvoie l'libTransit.
   */
  public Map<Integer, String> getLibTransit() {
    return libTransit;
  }

  /**
   * @param libTransit
   *          L'libTransit À définir.
   */
  public void setLibTransit( final Map<Integer, String> libTransit ) {
    this.libTransit = libTransit;
  }

  /**
   * @return Renvoie l'tabCalculs.
   */
  public Map<Integer, int[]> getTabCalculs() {
    return tabCalculs;
  }

  /**
   * @param tabCalculs
   *          L'tabCalculs À définir.
   */
  public void setTabCalculs( final Map<Integer, int[]> tabCalculs ) {
    this.tabCalculs = tabCalculs;
  }

}
