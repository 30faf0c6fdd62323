/*
 * Keeps the application settings in one shared Properties object, loaded from
 * repApp/conf/conf.properties by init or reload and read back through getInstance.
 */
package com.torvavel.vtp.metier.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class AppProperties extends Properties {

    /**
     * Le chemin vers le fichier de configuration
     * repAppli/conf/conf.properties
     */
    private String configPath;

    /**
     * Shared by getInstance, init and reload; init only loads a file while this is null.
     */
    public static AppProperties instance = null;

    public static final String APP_ID = "roomservice.vesoul";

    /**
     * Called before init, this installs an empty instance that a later init keeps; only reload
     * replaces it.
     */
    public static AppProperties getInstance() {
        if (instance == null) {
            instance = new AppProperties();
        }
        return instance;
    }

    private AppProperties() {
        super();
    }



    public AppProperties(String pathFile) {
        configPath = pathFile;
        FileReader reader = null;
        try {
            reader = new FileReader(pathFile);
            this.load(reader);
        } catch (Exception e) {
            // A missing or unreadable file is only printed, leaving the object empty.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    
    public static void reload(String repApp) {
        instance = null;
        init(repApp);
    }


    public static void init(String repApp) {
        if (instance == null) {
            instance = new AppProperties(repApp + File.separator + "conf"
                                         + File.separator + "conf.properties");
        }
    }

}
