package com.torvavel.vtp.metier.birt;

public class CadrageUtils
{
   public static String formaterIpPourAffichage(String adresseIp)
   {
      // Same as util.CadrageUtils, which strips the padding zeros of each part of the address.
      return com.torvavel.vtp.metier.util.CadrageUtils.formaterIpPourAffichage (adresseIp);
   }
}
