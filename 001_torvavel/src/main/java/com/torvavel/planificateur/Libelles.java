/*
 * Exposes the com.torvavel.planificateur.Torvavel resource bundle, loaded once for the default
 * locale when the class initialises, either as single lookups or as a map of every key.
 */
package com.torvavel.planificateur;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class Libelles {;
  /**
   * If the bundle cannot be found, loading throws MissingResourceException during class
   * initialisation, and the class becomes unusable.
   */
  public static ResourceBundle bundle = ResourceBundle.getBundle("com.torvavel.planificateur.Torvavel");

   /**
    * retourne tous les libelle de la langue
    */
   public static Map<String, String> getAll(){

        Map<String,String> libelleMap = new HashMap<String, String>();

        Set<String> keys = bundle.keySet();
        String libelle;

        for(String key:keys) {
            libelle = bundle.getString(key);
            libelleMap.put(key, libelle);
        }

        return libelleMap;
   }

   /**
    * retourne le libelle d'une des cles
    */
   public static String get(String cle){

     // An unknown key throws MissingResourceException instead of returning null.
     return bundle.getString(cle);

   }


}
