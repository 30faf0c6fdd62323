/*
 * Loads `<dir>/conf/conf.properties` into itself, then derives the port (default 18600), the
 * worker count (default 1) and the network card name written to `Crypt.NOM_CARTE_RSX`. A missing
 * file is logged and every default is kept.
 */
package com.torvavel.comengine;

import com.torvavel.comengine.Raised.JournalLogger;
import com.torvavel.vtp.metier.util.Crypt;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;

public class ComEngineConf extends Properties {

    private int port = 18600;
    private int nombreThreads = 1;

    /**
     * A non-numeric port or thread count throws from `applyConfig` and is caught here. The earlier
     * values are kept and the later keys are skipped, for example a bad port also leaves the card
     * name unset.
     */
    public ComEngineConf(String pathFile) {

	FileReader fr = null;
	try {
	    fr = new FileReader(pathFile + File.separator + "conf"
		    + File.separator + "conf.properties");
	    this.load(fr);
	    applyConfig();
	} catch (Exception e) {
	    JournalLogger.logError("LOG_1##" + pathFile,
		    "ERREUR_INTERNE", e);
	    e.printStackTrace();
	} finally {
	    if (fr != null)
		try {
		    fr.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
    }

    /**
     * Empty or absent keys are ignored, so their defaults remain; it can be called again after
     * `setProperty`.
     */
    public void applyConfig() {
	try {

	    String portStr = this.getProperty("port.comengine");

	    if ((portStr != null) && (portStr.length() > 0))
		port = Integer.valueOf(portStr);

	    String limiteTreadStr = this.getProperty("nombre.threadComEngine");
	    if ((limiteTreadStr != null) && (limiteTreadStr.length() > 0))
		nombreThreads = Integer.valueOf(limiteTreadStr);

	    String nomCarteRsx = this.getProperty("nom.carte.reseau");
	    // Writes a static field, so it affects every user of Crypt in the process.
	    if ((nomCarteRsx != null) && (nomCarteRsx.length() > 0))
		Crypt.NOM_CARTE_RSX = nomCarteRsx;

	} catch (MissingResourceException e) {

	}
    }

    public int getPort() {
	return port;
    }

    public int getNombreThreads() {
	return nombreThreads;
    }

}
