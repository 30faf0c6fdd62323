/*
 * Declares a series of void moulinette operations, one per version label, taking no argument, a
 * versionBase string or a Pargen. The interface itself fixes no call order among them. A separate
 * start-up variant of the 480B step sits beside the plain one.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Pargen;

public interface IMoulinetteVtpConfigDao {
    public void moulinetteVersion402A00();

    public void moulinetteVersion404A00();

    public void moulinetteVersion404B00();

    public void moulinetteVersion405A00();

    public void moulinetteVersion410B00();

    public void moulinetteVersion410C00();

    public void moulinetteVersion410F00();

    public void moulinetteVersion420B00();

    public void moulinetteVersion430A00();

    public void moulinetteVersion430A03();

    public void moulinetteVersion430C00();

    /**
     * The 430F00, 440A00 and 440E00 steps take a versionBase string as their only input.
     */
    public void moulinetteVersion430F00(String versionBase);

    public void moulinetteVersion440A00(String versionBase);

    public void moulinetteVersion440E00(String versionBase);

    public void moulinetteVersion450A00();

    public void moulinetteVersion460B00();

    public void moulinetteVersion460D00();

    public void moulinetteVersion460E00();

    public void moulinetteVersion480B00();

    // 480B: si un profil administrateur avec des initiales est déjà présent, on actualise le numtype des scripts correspondant à celui de ce profil
    public void moulinetteProfil480B00AuDemarrage();

    /**
     * The 480C00, 480D00 and 480E00 steps each receive a Pargen instance rather than no argument.
     */
    public void moulinetteVersion480C00(Pargen pargen);

    public void moulinetteVersion480D00(Pargen pargen);

    public void moulinetteVersion480E00(Pargen pargen);
}
