/*
 * Lazily created single instance that serves localized strings from one resource bundle, loaded
 * for the requested locale or for the default one. The bundle sits in a static field, while the
 * key/value cache belongs to the instance. Because of this, reset drops the cache, and the next
 * getInstance builds a new instance that reloads the bundle. getString reads a key and, when
 * arguments are given, passes the pattern to MessageFormatTorvavel.
 */
package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.util.MessageFormatTorvavel;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 *
 * Récupère le package code pays (FR/EN,DE ...) pour l'internationalisation
 *
 *
 */
public class Internationalisation
{
    private static ResourceBundle bundle = null;
    private static Internationalisation instance = null;

    private Map cache;

    public static String BUNDLE_NAME = "com.torvavel.vtp.metier.resources.internationalisation.Torvavel";

    private Internationalisation(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String properties = "com.torvavel.vtp.metier.resources.internationalisation.Torvavel";
        bundle = ResourceBundle.getBundle(properties, locale);
}

public ResourceBundle getBundle() {
        if (bundle == null) {
            String properties = "com.torvavel.vtp.metier.resources.internationalisation.Torvavel";
            bundle = ResourceBundle.getBundle(properties, Locale.getDefault());
        }
        return bundle;
    }
    public static void reset(){
        instance = null;
    }
    public static Internationalisation getInstance(){
        if(instance == null){
            instance = new Internationalisation(null);
        }
        return instance;
    }
    /**
     * The locale only counts on the first call after startup or reset. Later calls return the
     * existing instance whatever locale they pass.
     */
    public static Internationalisation getInstance(Locale locale){
        if(instance == null){
            instance = new Internationalisation(locale);
        }
        return instance;
    }
    /**
     * Récupère la chaîne du bundle correspondant à la clé
     * @param clee
     */
public String getString(String clee)
{
        // ResourceBundle.getString throws MissingResourceException when the key is absent.
        return getBundle().getString(clee);
    }

/**
 * Récupère la chaine de caractères pour une clé et les paramètres associés
 * @param clee
 * @param msgArgs
 * @return La chaine de caractères internationnalisée
 */
public String getString(String clee, Object... msgArgs)
{
      String val = getString(clee);
      if (msgArgs != null && msgArgs.length > 0) {
          return MessageFormatTorvavel.format(val, msgArgs);
       }
       return val;
    }


/**
 * getKeys also walks parent bundles, so the map holds every key visible through this bundle.
 */
private static Map<String, String> toMap(ResourceBundle resource) {
       Map<String, String> map = new HashMap<String, String>();

       Enumeration<String> keys = resource.getKeys();
       while (keys.hasMoreElements()) {
           String key = keys.nextElement();
           map.put(key, resource.getString(key));
         }

       return map;
     }

public Map getCache() {
       if (cache == null) {
           cache = toMap(getBundle());
        }
       return cache;
     }
}
