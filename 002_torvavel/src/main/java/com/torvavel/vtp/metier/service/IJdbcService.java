/*
 * Declares raw database access: inspecting the columns of a table, checking that schemas and
 * tables exist, running SQL strings, and creating, dropping or altering tables and columns by
 * schema and table name.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Over.ChampDescriptor;

import java.sql.ResultSet;
import java.util.Map;

public interface IJdbcService {

    /**
     * Returns the ChampDescriptor of each column in a Map keyed by String.
     */
    public Map<String, ChampDescriptor> getTableColonneStructure(String nomTable);

    public boolean isSchemaExiste(String schema);

    public boolean isTableExiste(String schema, String table);

    /**
     * Returns a java.sql.ResultSet without declaring a checked exception, unlike getResultSet
     * below.
     */
    public ResultSet executeRequete(String requete);

    public void creerChamp(String schema, String table, String nomColonne, String definition) throws Exception;

    public void creerTable(String schema, String table, String definition) throws Exception;

    public void dropTable(String schema, String table, String option) throws Exception;

    public void setChampSansControleSurType(String schema, String table, String nomColonne, String definition) throws Exception;

    /**
     * Takes the column length as a separate Integer next to the definition String.
     */
    public void setChampLongueur(String schema, String table, String nomColonne, String definition, Integer longueur) throws Exception;

    public ResultSet getResultSet(String requete) throws Exception;

    /**
     * Same signature as getResultSet; only the name marks the use of a new session.
     */
    public ResultSet getResultSetAvecNouvelleSession(String requete) throws Exception;

    public void execute(String requete);
}
