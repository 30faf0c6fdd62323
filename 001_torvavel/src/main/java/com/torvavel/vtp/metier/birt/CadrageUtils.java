package com.torvavel.vtp.metier.birt;

import com.torvavel.vtp.metier.Fission.material;

public class CadrageUtils {

    /**
     * Only delegates; callers get whatever material.a returns.
     */
    public static String formaterIpPourAffichage(String adresse){
        return material.a(adresse);
    }
}
