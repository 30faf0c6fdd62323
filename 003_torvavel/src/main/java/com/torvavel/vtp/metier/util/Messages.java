/*
 * Gives process-wide access to the Torvavel resource bundle through a lazily created instance. The
 * locale passed to the first getInstance call wins, and later locale arguments are ignored until
 * reset clears the instance. The bundle is a static field that the constructor replaces, while the
 * key map cache belongs to each instance.
 */
package com.torvavel.vtp.metier.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class Messages {

    private static ResourceBundle bundle = null;
    private static Messages instance = null;
    /**
     * Filled on the first getMap call and never refreshed, so it reflects the bundle as it was at
     * that moment.
     */
    private Map cache;
    public static String BUNDLE_NAME = "com.torvavel.vtp.metier.resources.internationalisation.Torvavel";

    private Messages(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String properties = "com.torvavel.vtp.metier.resources.internationalisation.Torvavel";
        bundle = ResourceBundle.getBundle(properties, locale);
    }

    /**
     * Loads the bundle with the default locale if none has been loaded yet.
     */
    public ResourceBundle getBundle() {
        if (bundle == null) {
            String properties = "com.torvavel.vtp.metier.resources.internationalisation.Torvavel";
            bundle = ResourceBundle.getBundle(properties, Locale.getDefault());
        }
        return bundle;
    }

    public static void reset() {
        instance = null;
    }

    public static Messages getInstance() {
        if (instance == null) {
            instance = new Messages(null);
        }
        return instance;
    }

    public static Messages getInstance(Locale locale) {
        if (instance == null) {
            instance = new Messages(locale);
        }
        return instance;
    }

    /**
     * A missing key throws MissingResourceException from ResourceBundle.
     */
    public String getString(String clee) {
        return getBundle().getString(clee);
    }

    /**
     * Arguments go through MessageFormatter, so apostrophes in the text stay literal; with no
     * arguments the raw text is returned.
     */
    public String getString(String clee, Object... msgArgs) {
        String val = getString(clee);
        if (msgArgs != null && msgArgs.length > 0) {
            return MessageFormatter.format(val, msgArgs);
        }
        return val;
    }

    private static Map<String, String> toMap(ResourceBundle resource) {
        Map<String, String> map = new HashMap<String, String>();
        Enumeration<String> keys = resource.getKeys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            map.put(key, resource.getString(key));
        }
        return map;
    }

    public Map getMap() {
        if (cache == null) {
            cache = toMap(getBundle());
        }
        return cache;
    }
}
