package com.torvavel.vtp.metier.dao;

import java.sql.ResultSet;

/**
 * Runs the query string as given and hands back the raw ResultSet; the caller reads it and closes
 * it.
 */
public interface ITableauExportDao {
    // renvoie un tableau de données avec une ligne d'entête et multiligne
    public ResultSet executeRequete(String requete, boolean afficherEntete, boolean accolades);
}
