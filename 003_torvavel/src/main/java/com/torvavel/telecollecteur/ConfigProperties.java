package com.torvavel.telecollecteur;

import com.torvavel.vtp.metier.util.Logger;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Classe intervenant dans le chargement des propriétés
 */
public class ConfigProperties extends Properties {

    /**
     * Kept so the source file of these properties can be known after construction.
     */
    private String path;

    /**
     * Charger les propriétés depuis un fichier
     * 
     * @param pathFile
     *            le chemin du fichier
     */
    public ConfigProperties(String pathFile) {
        path = pathFile;
        FileReader fr = null;
        try {
            fr = new FileReader(pathFile);
            load(fr);
        } catch (Exception e) {
            // A missing or unreadable file is logged and swallowed, so the object is left empty or
            // partly loaded and callers fall back to their defaults.
            Logger.createJournalErreur("LOG_1##"
                    + pathFile, "ERREUR_INTERNE", e);
            e.printStackTrace();
        } finally {
            // on s'assure bien de refermer le flux
            if (fr != null) {
                // Closing is done in finally so the reader is released even when load fails.
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
