/*
 * Holds application settings as a Properties singleton loaded from conf/conf.properties under an
 * application directory. initialiser must run before getInstance. Otherwise getInstance creates an
 * instance with no properties loaded.
 */
package com.torvavel.vtp.metier.Over;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class Configuration extends Properties {
    private String cheminFichier;
    
    public static Configuration instance = null;
    
    public static final String NOM_APPLICATION = "roomservice.vesoul";
    
	public static Configuration getInstance() {
		if(instance ==null)
			instance = new Configuration();
		return instance;
	}
	
	
	private Configuration() {}
	
    /**
     * A read failure is printed and leaves this object with whatever was loaded, possibly nothing.
     * The reader is closed in finally either way.
     */
    public Configuration(String pathFile) {
        cheminFichier = pathFile;
		FileReader fr = null;
		try {
			fr = new FileReader(pathFile);
			load(fr);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}          
			}
		}

	}

    /**
     * Clearing instance first is what makes initialiser load again, since initialiser skips
     * loading when an instance exists.
     */
    public static void reinitialiser (String repApp) {
       instance = null;
       initialiser(repApp);
    }
    public static void initialiser (String repApp) {
    	if (instance == null) {
    		// For example, repApp "app" gives "app/conf/conf.properties" with the Unix separator.
    		instance = new Configuration(repApp+File.separator
            		+ "conf" +File.separator
            		+ "conf.properties");
    	}
    }
}
