package com.torvavel.vtp.metier.birt;

import com.torvavel.vtp.metier.Raised.Project;

public class CadrageUtils
{
   public static String formaterIpPourAffichage(String adresseIp)
   {
      // Returns whatever Project.was produces for this address.
      return Project.was (adresseIp);
   }
}
