package com.torvavel.vtp.metier.birt;

import com.torvavel.vtp.metier.Fission.PaddingUtils;

public class CadrageUtils {

    /**
     * Only delegates; callers get whatever PaddingUtils.parseAddress returns.
     */
    public static String formaterIpPourAffichage(String adresse){
        return PaddingUtils.parseAddress(adresse);
    }
}
