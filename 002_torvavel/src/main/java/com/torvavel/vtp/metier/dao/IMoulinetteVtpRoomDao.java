/*
 * Declares void moulinette operations named by version label, plus moulinetteClefUnique, which
 * takes a MoulinetteInfo. Declaration order differs from version order, and the interface sets no
 * call sequence.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.MoulinetteInfo;

public interface IMoulinetteVtpRoomDao {
    /**
     * The only step here that takes a flag; analyseListeNoire goes to the implementation
     * unchanged.
     */
    public void moulinetteVersion450A02(boolean analyseListeNoire);

    public void moulinetteVersion430B05();

    public void moulinetteVersion403A();

    public void moulinetteVersion404A();

    public void moulinetteClefUnique(MoulinetteInfo moulinetteInfo);

    public void moulinetteVersion404C();

    public void moulinetteVersion410C00();

    // 410F00 - nettoyage de la table Informationag devenue caduque - autorisée seulement pour le compte VTP DEMO
    public void moulinetteVersion410F00();

    public void moulinetteVersion430D03();

    public void moulinetteVersion440B02();

    public void moulinetteVersion450D03();

    public void moulinetteVersion460A03();

    public void moulinetteVersion460B00();

    public void moulinetteVersion460C00();

    public void moulinetteVersion470D00();
}
