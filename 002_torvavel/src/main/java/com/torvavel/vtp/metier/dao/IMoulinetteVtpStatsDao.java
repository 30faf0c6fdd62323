package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.stats.General;

/**
 * Migration steps for the Stats database, each named after the version it applies.
 */
public interface IMoulinetteVtpStatsDao {
    // mise à jour du nouveau paramètre posteObtenuId au moment de la mise à jour de VTP Stats
    public void moulinetteMajPosteObtenu();
    // -- Méthodes pour le passage des versions de Stats --//
    public void moulinetteVersion400B();

    public void moulinetteVersion402A00();

    public void moulinetteVersion404A00();

    public void moulinetteVersion404B00();

    public void moulinetteVersion404C00();

    public void moulinetteVersion410B01();

    public void moulinetteVersion410D00();

    public void moulinetteVersion410F00();

    public void moulinetteVersion410G01();

    public void moulinetteVersion420B00();

    public void moulinetteVersion430B00();

    public void moulinetteVersion430D00();

    public void moulinetteVersion430F00();

    public void moulinetteVersion440D00();

    public void moulinetteVersion450A00();

    public void moulinetteVersion450A01();

    public void moulinetteVersion450C00();

    /**
     * Only step here that takes a General object.
     */
    public void moulinetteVersion470B00(General general);

    public void moulinetteVersion480A00();

    public void moulinetteVersion480D00();
}
