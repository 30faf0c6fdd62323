package com.torvavel.vtp.metier.stats.service.impl;

/**
 * Holder pairing a table of computed integers with a two-dimensional top-10 table of strings.
 */
public class RetourTB66 {

  private int[][]      tabCalcul;
  private String[][] top10;

  /**
   * Both arrays are kept by reference, so later changes made by the caller are visible through the
   * getters.
   */
  public RetourTB66( final int[][] tabCalcul, final String[][] top10 ) {
    super();
    this.tabCalcul = tabCalcul;
    this.top10 = top10;
  }

  /**
   * @return Renvoie l'tabCalcul.
   */
  public int[][] getTabCalcul() {
    return tabCalcul;
  }

  /**
   * @param tabCalcul
   *          L'tabCalcul À définir.
   */
  public void setTabCalcul( final int[][] tabCalcul ) {
    this.tabCalcul = tabCalcul;
  }

  /**
   * @return Renvoie l'top10.
   */
  public String[][] getTop10() {
    return top10;
  }

  /**
   * @param top10
   *          L'top10 À définir.
   */
  public void setTop10( final String[][] top10 ) {
    this.top10 = top10;
  }

}
